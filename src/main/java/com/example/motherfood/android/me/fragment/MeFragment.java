/*
 * Shows the profile tab: balance, the count of mothers' dishes eaten, the masked bound phone,
 * coupon status and the customer-service number, and sends taps on its rows to other screens.
 * initView draws everything from the user cached in shared preferences. onResume refreshes the
 * feedback-reply label and, when logged in, fetches the profile over the network. A successful
 * fetch saves the user back to preferences, posts UpdateProfileEvent and calls initView again. The
 * coupon and balance rows first check login state or the stored cookie and send the user to phone
 * binding if that check fails.
 */
package com.example.motherfood.android.me.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.motherfood.R;
import com.example.motherfood.android.MyApplication;
import com.example.motherfood.android.me.AboutActivity;
import com.example.motherfood.android.me.AccountBalanceActivity;
import com.example.motherfood.android.me.BindPhoneActivity;
import com.example.motherfood.android.me.ConversationDetailActivity;
import com.example.motherfood.android.me.CouponListActivity;
import com.example.motherfood.base.BaseFragment;
import com.example.motherfood.base.PageName;
import com.example.motherfood.entity.MyProfileResult;
import com.example.motherfood.entity.User;
import com.example.motherfood.event.UpdateProfileEvent;
import com.example.motherfood.itf.OnPostResultListener;
import com.example.motherfood.loader.MyProfileTask;
import com.example.motherfood.util.ConfigUtils;
import com.example.motherfood.util.ToastUtil;
import com.example.motherfood.util.Tools;
import com.example.motherfood.util.UIUtils;
import com.example.motherfood.util.UriUtil;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import de.greenrobot.event.EventBus;

@PageName("我")
public class MeFragment extends BaseFragment {

	/**
	 * Looked up in onViewCreated, so they are valid only while the fragment's view exists.
	 */
	private TextView tv_balance, tv_eat_count, tv_phone, tv_feed_back,
			tv_phone_next, tv_custom_phone, tv_coupon;

	/**
	 * Read once in onCreate, then both shown in tv_custom_phone and dialled by the
	 * customer-service row.
	 */
	private String custom_phone;
	
	private ImageView iv_coupon_reminder;
	
	/**
	 * Overwritten on every logged-in resume, so onDestroyView cancels only the most recently
	 * started request.
	 */
	private MyProfileTask myProfileTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView, so the number is ready when initView puts it into
		// tv_custom_phone.
		custom_phone = ConfigUtils.getCustomPhone(baseActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_me, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.rl_phone).setOnClickListener(this);
		view.findViewById(R.id.rl_feed_back).setOnClickListener(this);
		view.findViewById(R.id.rl_check_update).setOnClickListener(this);
		view.findViewById(R.id.rl_custom_service).setOnClickListener(this);
		view.findViewById(R.id.rl_about).setOnClickListener(this);
		view.findViewById(R.id.rl_balance).setOnClickListener(this);
		view.findViewById(R.id.rl_coupons).setOnClickListener(this);

		tv_balance = (TextView) view.findViewById(R.id.tv_balance);
		tv_eat_count = (TextView) view.findViewById(R.id.tv_eat_count);
		tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		tv_feed_back = (TextView) view.findViewById(R.id.tv_feed_back);
		tv_phone_next = (TextView) view.findViewById(R.id.tv_phone_next);
		tv_custom_phone = (TextView) view.findViewById(R.id.tv_custom_phone);
		tv_coupon = (TextView) view.findViewById(R.id.tv_coupon);
		iv_coupon_reminder = (ImageView) view.findViewById(R.id.iv_coupon_reminder);
		// Must come after every findViewById above, because initView writes to all of these views.
		initView();
	}

	/**
	 * Called from onViewCreated and again after each successful profile refresh, so it has to
	 * overwrite every label it can set.
	 */
	private void initView() {
		User user = MyApplication.getInstance().sharedPreferencesFactory.getUser();
		if (user != null) {
			// With a null mobile the phone row keeps whatever the layout or an earlier call left
			// in it.
			if (user.mobile != null) {
				tv_phone.setText("已绑定" + dealMobile(user.mobile));
				tv_phone_next.setTextColor(UIUtils
						.getColor(R.color.black_deep));
				tv_phone_next.setText("更改");
			}
			tv_balance.setText("￥" + String.valueOf(user.balance));
			if (user.eaten_num == 0) {
				tv_eat_count.setText("快点品尝妈妈们的手艺吧");
			} else {
				// Example: eaten_num 12 builds "已品尝过12位妈妈的手艺". The fixed prefix is 4 characters,
				// so the span runs from 4 to 4 + "12".length() = 6 and enlarges only the digits to
				// 70 px.
				SpannableString ss = new SpannableString("已品尝过"
						+ user.eaten_num + "位妈妈的手艺");
				ss.setSpan(new AbsoluteSizeSpan(70), 4, String.valueOf(
						user.eaten_num).length() + 4,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_eat_count.setText(ss);
			}
			// Only the value 1 shows the reminder; every other value hides it.
			if (user.is_has_new_coupon == 1) {
				iv_coupon_reminder.setVisibility(View.VISIBLE);
			} else {
				iv_coupon_reminder.setVisibility(View.GONE);
			}
			// Expiring coupons take priority. With expire_num 2 and usable_num 5 the label reads
			// "2张即将过期", and if both counts are 0 it is cleared.
			if (user.expire_num > 0) {
				tv_coupon.setText(user.expire_num + "张即将过期");
			} else if (user.usable_num > 0) {
				tv_coupon.setText(user.usable_num + "张可用");
			} else {
				tv_coupon.setText("");
			}
		} else {
			// With no cached user, only the eat-count and phone rows are reset; balance and coupon
			// labels keep their earlier text.
			tv_eat_count.setText("快去品尝妈妈们的手艺吧");
			tv_phone.setText("");
			tv_phone_next.setTextColor(UIUtils.getColor(R.color.tv_title));
			tv_phone_next.setText("点击绑定");
		}
		tv_custom_phone.setText(custom_phone);
	}

	/**
	 * Replaces characters 3 to 6 with '*', so "12345678901" becomes "123****8901".
	 */
	private String dealMobile(String mobile) {

		char[] ch = mobile.toCharArray();
		ch[3] = '*';
		ch[4] = '*';
		ch[5] = '*';
		ch[6] = '*';

		return new String(ch);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume, so after the feedback row clears the flag and the user comes
		// back, the label is blank.
		if (MyApplication.getInstance().getHasNewReply()) {
			tv_feed_back.setText("有新的回复");
		} else {
			tv_feed_back.setText("");
		}
		
		if(MyApplication.getInstance().isLogin()){
			myProfileTask = new MyProfileTask(new OnPostResultListener<MyProfileResult>() {

				@Override
				public void onPostResult(MyProfileResult result) {
					// A null result, any other code or missing data leaves the cached user and the
					// screen as they were.
					if(result!=null && "R00000".equals(result.code) && result.data!=null){
						MyApplication.getInstance().sharedPreferencesFactory.saveUser(result.data.user);
						// The new profile is saved before the event is posted, so subscribers that
						// read preferences see the fresh user.
						EventBus.getDefault().post(new UpdateProfileEvent());
						initView();
					}
				}
			});
			myProfileTask.execute(UriUtil.getUriMyProfile());
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The coupon row checks isLogin, but the balance row checks for an empty cookie. The
		// balance row also passes its target class name under "clazz" to the binding screen.
		case R.id.rl_coupons:
			if(!MyApplication.getInstance().isLogin()){
				goToOthers(BindPhoneActivity.class);
			}else{
				goToOthers(CouponListActivity.class);
			}
			break;
		case R.id.rl_balance: // 账户余额界面
			if (Tools
					.isEmpty(MyApplication.getInstance().sharedPreferencesFactory.getCookie())) {
				Bundle bundle = new Bundle();
				bundle.putString("clazz", AccountBalanceActivity.class.getName());
				goToOthers(BindPhoneActivity.class, bundle);
			} else {
				goToOthers(AccountBalanceActivity.class);
			}
			break;
		case R.id.rl_phone: // 绑定手机界面
			goToOthers(BindPhoneActivity.class);
			break;
		case R.id.rl_feed_back: // 意见反馈界面(友盟)
			Intent intent = new Intent();
			intent.setClass(getActivity(), ConversationDetailActivity.class);
			// The reply flag is cleared before the conversation screen opens, so the next onResume
			// shows an empty feedback label.
			String id = new FeedbackAgent(baseActivity)
					.getDefaultConversation().getId();
			intent.putExtra("conversation_id", id);
			MyApplication.getInstance().setHasNewReply(false);
			startActivity(intent);
			break;
		case R.id.rl_custom_service: // 客服电话
			ConfigUtils.call(baseActivity, custom_phone);
			break;
		case R.id.rl_check_update:
			checkUpdate();
			break;
		case R.id.rl_about:
			goToOthers(AboutActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * The listener is registered before forceUpdate is called, so this check's result goes to it.
	 * Statuses other than 0 and 1 do nothing.
	 */
	private void checkUpdate() {
		UmengUpdateAgent.setUpdateAutoPopup(false);// 类中自己处理更新逻辑，所以不自动弹窗
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // 有更新
					UmengUpdateAgent.showUpdateDialog(baseActivity, updateInfo);
					break;
				case 1: // 无更新
					ToastUtil.toast(R.string.no_update);
					break;
				default:
					break;
				}
			}
		});
		UmengUpdateAgent.forceUpdate(baseActivity); // 调用强制更新接口
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The field is still null if no logged-in resume has happened since the fragment was
		// created.
		if(myProfileTask!=null){
			myProfileTask.cancel(true);
		}
	}

}
