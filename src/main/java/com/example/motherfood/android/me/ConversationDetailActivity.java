package com.example.motherfood.android.me;

import android.content.Intent;
import android.os.Bundle;

import com.example.motherfood.R;
import com.example.motherfood.base.BaseActivity;
import com.example.motherfood.base.PageName;
import com.umeng.fb.fragment.FeedbackFragment;

@PageName(value = "意见反馈")
public class ConversationDetailActivity extends BaseActivity {

	private FeedbackFragment mFeedbackFragment;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_conversation_detail);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitle(R.string.feed_back_title);
		super.onCreate(savedInstanceState);

		// On recreation the fragment is restored by the system, so a new one is only added on
		// first creation; otherwise the restored one is kept.
		if (savedInstanceState == null) {
			String conversation_id = getIntent().getStringExtra(
					"conversation_id");
			mFeedbackFragment = FeedbackFragment.newInstance(conversation_id);
			replaceFragment(R.id.container, mFeedbackFragment, false);
		} else {
			mFeedbackFragment = (FeedbackFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Refreshes the fragment added on first creation or restored on recreation.
		mFeedbackFragment.refresh();
	}

}
