/*
 * Lets the user rate and write a comment on one ordered dish, then submit it. The dish comes from
 * the "info" extra. Its name, cook and picture fill the header. A counter tracks how many of 120
 * characters remain. Submitting restarts loader 0. onCreateLoader reads the current text and star
 * rating into a SubmitEvaluationInfo. On success it posts EvaluateSuccessEvent and
 * OrderListRefreshEvent and closes.
 */
package com.example.motherfood.android.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.motherfood.R;
import com.example.motherfood.base.BaseLoadActivity;
import com.example.motherfood.base.BaseParams;
import com.example.motherfood.entity.BaseEntity;
import com.example.motherfood.entity.EvaluateSuccessEvent;
import com.example.motherfood.entity.OrderEvaluationItem;
import com.example.motherfood.event.OrderListRefreshEvent;
import com.example.motherfood.loader.SubmitEvaluationLoader;
import com.example.motherfood.util.BitmapHelp;
import com.example.motherfood.util.ToastUtil;
import com.example.motherfood.util.Tools;
import com.example.motherfood.util.UriUtil;

import de.greenrobot.event.EventBus;

public class OrderEvaluateDetailActivity extends BaseLoadActivity<BaseEntity> implements TextWatcher, RatingBar.OnRatingBarChangeListener {
	private RatingBar ratingBar;
	private EditText et_comment;
	private ImageView iv_dish_pic;
	private TextView tv_dish_name, tv_mom_name, tv_count;
	private OrderEvaluationItem info;
	private ScrollView sv;

	/**
	 * Has no message handling; it is used only to delay the scroll in changeScrollView.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Scrolls 300 ms after the comment box is touched; the target y is the view's own height,
	 * which ScrollView clamps to its bottom edge.
	 */
	private void changeScrollView() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				sv.scrollTo(0, sv.getHeight());
			}
		}, 300);
	}

	@Override
	protected void initIntentData(Bundle bundle) {
		info = (OrderEvaluationItem) bundle.getSerializable("info");
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_order_evaluate_detail);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitle("评价");
		super.onCreate(savedInstanceState);
		findViewById(R.id.tv_submit).setOnClickListener(this);
		sv = (ScrollView) findViewById(R.id.sv);
		tv_dish_name = (TextView) findViewById(R.id.tv_dish_name);
		tv_mom_name = (TextView) findViewById(R.id.tv_mom_name);
		tv_count = (TextView) findViewById(R.id.tv_count);
		iv_dish_pic = (ImageView) findViewById(R.id.iv_dish_pic);
		et_comment = (EditText) findViewById(R.id.et_comment);
		et_comment.setOnClickListener(this);
		et_comment.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Returning false leaves the touch unconsumed, so the EditText still gets focus
				// and places the cursor as usual.
				changeScrollView();
				return false;
			}
		});
		et_comment.addTextChangedListener(this);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		ratingBar.setOnRatingBarChangeListener(this);
		// Called once here so the counter shows the full 120 before any typing.
		setTvCount();

		Tools.setSafeText(tv_dish_name, info.dish_name);
		Tools.setSafeText(tv_mom_name, info.mom_name);
		imageLoader.displayImage(info.dish_pic + "!dish", iv_dish_pic, BitmapHelp.getDisplayImageOptions(R.drawable.img_defulat_bg_big));
	}

	private void setTvCount() {
		// Counts the untrimmed text: 15 characters typed, spaces included, shows 105 remaining.
		tv_count.setText("还可输入" + (120 - et_comment.getText().toString().length()) + "字");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_submit:
				// A comment made only of spaces counts as empty and is not submitted.
				if (Tools.isEmpty(et_comment.getText().toString().trim())) {
					ToastUtil.toast("您还没有写评价哦，给妈妈们一些鼓励吧");
				} else {
					mProgressBar.show("评价提交中...");
					// onCreateLoader reads the fields at restart time, so each submit sends the
					// text and rating as they are now.
					getSupportLoaderManager().restartLoader(0, null, this);
				}
				break;
		}
	}

	@Override
	protected void loadFinished(int action, BaseEntity result) {
		mProgressBar.dismiss();
		if (result!=null&&"R00000".equals(result.code)) {
			ToastUtil.toast("评价成功");
			// ToEvaluateActivity listens for this event and reloads its list, so the dish just
			// rated shows its new state there.
			EventBus.getDefault().post(new EvaluateSuccessEvent());
			EventBus.getDefault().post(new OrderListRefreshEvent());
			finish();
		} else {
			ToastUtil.toast("评价失败~");
		}
	}

	@Override
	public Loader<BaseEntity> onCreateLoader(int action, Bundle bundle) {
		SubmitEvaluationInfo submitInfo = new SubmitEvaluationInfo();
		submitInfo.bid = info.bid;
		submitInfo.comment = et_comment.getText().toString().trim();
		submitInfo.did = info.did;
		submitInfo.oid = info.oid;
		// The cast drops any fraction, so a rating of 3.5 is sent as 3.
		submitInfo.star = (int) ratingBar.getRating();
		return new SubmitEvaluationLoader(this, UriUtil.getUriSubmitEvaluation(), BaseParams.getInstance().getBaseParams(), submitInfo);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		setTvCount();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// Whenever the bar drops to 0 it is pushed back to 1; that set fires this callback again
		// with 1, which ends the loop.
		if (rating == 0) {
			ratingBar.setRating(1);
		}
	}

	/**
	 * Request body for the submission; bid, did and oid are copied from the incoming item and star
	 * and comment from the form.
	 */
	public class SubmitEvaluationInfo {
		public int bid, did, star;
		public String comment, oid;
	}
}
