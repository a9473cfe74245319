// Stand-in for the Umeng feedback SDK's FeedbackFragment: the conversation's replies, a text box and a
// send button, built in code; sending and refresh() sync the conversation with the service.
package com.umeng.fb.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.ArrayList;
import java.util.List;

/**
 * refresh() shows the stored replies at once and shows them again when the background sync reports
 * back, so a new user reply appears before the service has it. Input that is empty after trimming
 * is never added. Developer replies are left-aligned and user replies right-aligned.
 */
public class FeedbackFragment extends Fragment implements SyncListener {
	private Conversation conversation;
	private List<Reply> replies = new ArrayList<Reply>();
	private EditText input;
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return replies.size();
		}

		@Override
		public Object getItem(int position) {
			return replies.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
			Reply reply = replies.get(position);
			tv.setPadding(24, 16, 24, 16);
			tv.setGravity("dev_reply".equals(reply.type) ? Gravity.LEFT : Gravity.RIGHT);
			tv.setText(reply.content);
			return tv;
		}
	};

	public static FeedbackFragment newInstance(String conversationId) {
		FeedbackFragment fragment = new FeedbackFragment();
		Bundle args = new Bundle();
		args.putString("conversation_id", conversationId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		conversation = new Conversation(getActivity(), getArguments().getString("conversation_id"));
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		ListView list = new ListView(getActivity());
		list.setAdapter(adapter);
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(getActivity());
		input = new EditText(getActivity());
		input.setHint("请输入您的反馈意见");
		bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(getActivity());
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					return;
				}
				conversation.addUserReply(text);
				input.setText("");
				refresh();
			}
		});
		bar.addView(send);
		root.addView(bar);
		refresh();
		return root;
	}

	public void refresh() {
		show();
		conversation.sync(this);
	}

	private void show() {
		replies = conversation.getReplyList();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onReceiveDevReply(List<Reply> replies) {
		show();
	}

	@Override
	public void onSendUserReply(List<Reply> replies) {
		show();
	}
}
