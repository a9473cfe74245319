/*
 * Lets the user request a refund for one order, picking a reason from a bottom popup and adding an
 * optional note. The order comes in through initIntentData and fills the amount line in onCreate.
 * Tapping the reason row shows a popup holding a NumberPicker; confirming there stores the picked
 * index in select_reason. Submitting needs that index to be set. It then sends a RefundInfo
 * through RefundTask, and on success closes the page and posts an OrderListRefreshEvent.
 */
package com.example.motherfood.android.order;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.motherfood.R;
import com.example.motherfood.base.BaseActivity;
import com.example.motherfood.base.PageName;
import com.example.motherfood.entity.BaseEntity;
import com.example.motherfood.entity.Order;
import com.example.motherfood.entity.RefundInfo;
import com.example.motherfood.event.OrderListRefreshEvent;
import com.example.motherfood.loader.RefundTask;
import com.example.motherfood.util.ToastUtil;
import com.example.motherfood.util.Tools;
import com.example.motherfood.util.UIUtils;
import com.example.motherfood.view.picker.NumberPicker;

import de.greenrobot.event.EventBus;

@PageName("退款")
public class ApplyRefundActivity extends BaseActivity {
	private View refundReasonView;
	private PopupWindow pop_refund_reason;
	private TextView tv_refund_reason, tv_refund_price;
	private EditText et_reason;
	private NumberPicker np_refund;
	/**
	 * Reasons load once from a string array; their order fixes the indices the picker returns.
	 */
	private String[] refund_reasons = UIUtils.getStringArray(R.array.refund_reason);
	private Order info;
	/**
	 * Stays at -1 until the popup's confirm button is used; cancelling the popup leaves the
	 * earlier choice as it was.
	 */
	private int select_reason = -1;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_apply_refund);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitle("申请退款");
		super.onCreate(savedInstanceState);
		findViewById(R.id.rl_refund_reason).setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);
		tv_refund_reason = (TextView) findViewById(R.id.tv_refund_reason);
		tv_refund_price = (TextView) findViewById(R.id.tv_refund_price);
		et_reason = (EditText) findViewById(R.id.et_reason);

		// The popup's view is inflated once here and reused by the lazily built PopupWindow, so
		// the picker keeps its last position between showings.
		refundReasonView = View.inflate(this, R.layout.dialog_refund_reason, null);
		np_refund = (NumberPicker) refundReasonView.findViewById(R.id.np_refund);
		refundReasonView.findViewById(R.id.tv_cancel_refund).setOnClickListener(this);
		refundReasonView.findViewById(R.id.tv_confirm_refund).setOnClickListener(this);
		np_refund.setDisplayedValues(refund_reasons);
		np_refund.setMinValue(0);
		np_refund.setMaxValue(refund_reasons.length - 1);
		// Reads info, which is set only in initIntentData from the "info" extra, so that must have
		// run before this line or this throws.
		SpannableString ss = new SpannableString("￥" + info.total_price);
		// Colours from index 1 to the end, leaving the leading "￥" in the default colour: for
		// "￥25" only "25" is tinted.
		ss.setSpan(new ForegroundColorSpan(0xFFFFBA0D), 1, ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_refund_price.setText(ss);
	}

	@Override
	protected void initIntentData(Bundle bundle) {
		info = (Order) bundle.getSerializable("info");
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_refund_reason:
				showRefundReasonPop();
				break;
			case R.id.tv_submit:
				// Blocks submission until a reason has been confirmed in the popup.
				if (select_reason == -1) {
					ToastUtil.toast("请选择退款原因");
					break;
				}
				RefundInfo request_info = new RefundInfo();
				request_info.oid = info.oid;
				request_info.amount = info.total_price;
				// Picker indices start at 0 but the request's reasons start at 1, so the first
				// listed reason is sent as 1.
				request_info.reason = select_reason + 1;
				String memo = et_reason.getText().toString().trim();
				// A blank or whitespace-only note is left out of the request rather than sent as
				// an empty string.
				if (!Tools.isEmpty(memo)) {
					request_info.memo = memo;
				}
				new RefundTask() {
					@Override
					protected void onPostExecute(BaseEntity result) {
						if (result != null) {
							// Only this exact code counts as success; any other code shows the
							// server's own message text.
							if ("R00000".equals(result.code)) {
								finish();
								ToastUtil.toast("申请退款成功，请等待客服联系~", Toast.LENGTH_LONG);
								// Subscribers to this event, such as order lists, can reload to
								// show the new refund state.
								EventBus.getDefault().post(new OrderListRefreshEvent());
							} else {
								ToastUtil.toast(result.content, Toast.LENGTH_LONG);
							}
						} else {
							ToastUtil.toast("退款失败，请联系客服", Toast.LENGTH_LONG);
						}
					}
				}.execute(request_info);
				break;
			case R.id.tv_cancel_refund:
				pop_refund_reason.dismiss();
				break;
			case R.id.tv_confirm_refund:
				// The picker's value is bounded by min 0 and max length-1 set in onCreate, so it
				// always indexes refund_reasons safely.
				select_reason = np_refund.getValue();
				tv_refund_reason.setText(refund_reasons[select_reason]);
				pop_refund_reason.dismiss();
				break;
		}
	}

	/**
	 * Builds the full-screen popup only on first use and anchors it to the window's decor view at
	 * the bottom.
	 */
	private void showRefundReasonPop() {
		if (pop_refund_reason == null) {
			pop_refund_reason = new PopupWindow(refundReasonView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			pop_refund_reason.setAnimationStyle(R.style.AnimBottom);
			pop_refund_reason.setBackgroundDrawable(new BitmapDrawable());
		}
		pop_refund_reason.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open reason popup and only leaves the page when no popup is
		// showing.
		if (pop_refund_reason != null && pop_refund_reason.isShowing()) {
			pop_refund_reason.dismiss();
		} else {
			super.onBackPressed();
		}
	}
}
