/*
 * Binds each coupon to a list row: amount, expiry date, type-specific label and descriptions, and
 * a days-left warning, then restyles the colours and corner stamp by state. The money block's size
 * is derived from the screen width once, in the constructor. getView fills text and visibility per
 * type, and changeView then colours the row; used and expired coupons are greyed and stamped
 * before any type styling is reached. Both steps run on every bind because recycled rows keep
 * whatever colours and visibility they were last given.
 */
package com.example.motherfood.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.motherfood.R;
import com.example.motherfood.android.MyApplication;
import com.example.motherfood.base.BaseListAdapter;
import com.example.motherfood.entity.Coupon;
import com.example.motherfood.util.DateUtils;
import com.example.motherfood.util.DensityUtil;
import com.example.motherfood.util.Tools;
import com.example.motherfood.util.UIUtils;
import com.example.motherfood.util.ViewHolder;

public class CouponListAdapter extends BaseListAdapter<Coupon> {
	/**
	 * Pixel height of the money block, computed once and reused for every row.
	 */
	private int height;

	public CouponListAdapter(Context activity) {
		super(activity);
		// Usable width is the screen width minus 29dp, and the height keeps a 235:656 ratio. At
		// 1080px wide, if 29dp converts to 87px, the width is 993 and the height is 993*235/656 =
		// 355 after integer division; multiplying before dividing keeps the fraction from being
		// lost early.
		int width=MyApplication.getInstance().screenWidth-DensityUtil.dip2px(activity, 29.0f);
		height=width*235/656;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Coupon item = getDatas().get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_coupon, null);
		}

		ImageView iv_empty_top = ViewHolder.get(convertView,
				R.id.iv_empty_top);
		ImageView iv_bian = ViewHolder.get(convertView, R.id.iv_bian);
		ImageView iv_tag = ViewHolder.get(convertView, R.id.iv_tag);
		RelativeLayout rl_money = ViewHolder.get(convertView,
				R.id.rl_money);
		TextView tv_money = ViewHolder.get(convertView, R.id.tv_money);
		TextView tv_coupon_type = ViewHolder.get(convertView,
				R.id.tv_coupon_type);
		TextView tv_coupon_des_one = ViewHolder.get(convertView,
				R.id.tv_coupon_des_one);
		TextView tv_coupon_des_two = ViewHolder.get(convertView,
				R.id.tv_coupon_des_two);
		TextView tv_exp_date = ViewHolder.get(convertView,
				R.id.tv_exp_date);
		TextView tv_warming = ViewHolder.get(convertView, R.id.tv_warming);
		TextView tv_bu_zhao_ling = ViewHolder.get(convertView,
				R.id.tv_bu_zhao_ling);
		TextView tv_full_cut_amount = ViewHolder.get(convertView,
				R.id.tv_full_cut_amount);

		// Only the first row shows the top spacer.
		if (position == 0) {
			iv_empty_top.setVisibility(View.VISIBLE);
		} else {
			iv_empty_top.setVisibility(View.GONE);
		}
		// The amount is cast to int, which drops any fraction: 5.9 shows as 5.
		Tools.setSafeText(tv_money, String.valueOf((int)item.money));
		// expire_date is parsed as a full date-time string and shown with the date part only.
		Tools.setSafeText(tv_exp_date, DateUtils.format(DateUtils.parseDate(item.expire_date, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd"));

		// Only types 1, 2, 3, 50 and 100 are handled. Any other type leaves the texts and
		// visibilities that a recycled row already had.
		switch (item.type) {
		case 1://代金券
			tv_coupon_type.setText("代金券");
			tv_coupon_des_one.setText("仅预订明日菜品时可使用。");
			tv_coupon_des_two.setText("");
			tv_bu_zhao_ling.setVisibility(View.GONE);
			tv_exp_date.setVisibility(View.VISIBLE);
			tv_full_cut_amount.setVisibility(View.GONE);
			break;
		case 2://满减券
			tv_coupon_type.setText("满减券");
			tv_coupon_des_one.setText(item.des_one);
			tv_coupon_des_two.setText(item.des_two);
			tv_bu_zhao_ling.setVisibility(View.GONE);
			tv_exp_date.setVisibility(View.VISIBLE);
			tv_full_cut_amount.setVisibility(View.VISIBLE);
			tv_full_cut_amount.setText("满" + item.full_cut_amount + "元可使用");
			break;
		case 3://活动券
			tv_coupon_type.setText("活动券");
			tv_coupon_des_one.setText(item.des_one);
			tv_coupon_des_two.setText(item.des_two);
			tv_bu_zhao_ling.setVisibility(View.GONE);
			// INVISIBLE, unlike GONE, keeps the space the expiry line takes.
			tv_exp_date.setVisibility(View.INVISIBLE);
			tv_full_cut_amount.setVisibility(View.GONE);
			break;
		case 50://欢迎券
			tv_coupon_type.setText("欢迎券");
			tv_coupon_des_one.setText("\"吃完后就想给爸妈打个电话。\"");
			tv_coupon_des_two.setText("");
			tv_bu_zhao_ling.setVisibility(View.GONE);
			tv_exp_date.setVisibility(View.VISIBLE);
			tv_full_cut_amount.setVisibility(View.GONE);
			break;
		case 100://致歉券
			tv_coupon_type.setText("致歉券");
			tv_coupon_des_one.setText("谨以此券表达我们真诚的歉意。");
			tv_coupon_des_two.setText("我们有错，但是，我们会改。");
			tv_bu_zhao_ling.setVisibility(View.VISIBLE);
			tv_exp_date.setVisibility(View.VISIBLE);
			tv_full_cut_amount.setVisibility(View.GONE);
			break;
		}

		// The warning needs all three conditions: unused, not yet expired, and inside the window
		// decided by isWarming.
		if (item.is_use == 0 && !item.isExpire() && item.isWarming()) {
			tv_warming.setVisibility(View.VISIBLE);
			tv_warming.setText("还有" + item.getExpireDay() + "天过期");
		} else {
			tv_warming.setVisibility(View.GONE);
		}

		// The block is 5% wider than it is tall; a height of 355 gives a width of 372 after
		// truncation.
		int width=(int) (height*1.05f);
		// These LayoutParams replace whatever the layout file set, and their type has to match
		// rl_money's parent.
		rl_money.setLayoutParams(new LinearLayout.LayoutParams(width,height));

		// 界面变换
		changeView(item, iv_bian, tv_money, tv_coupon_type,
				tv_coupon_des_one, tv_coupon_des_two, tv_exp_date, iv_tag,
				tv_bu_zhao_ling);

		return convertView;
	}

	/**
	 * A used coupon takes precedence over an expired one, so a coupon that is both gets the used
	 * stamp. Both of these branches grey every text with the same colour and return before the
	 * type switch.
	 */
	private void changeView(Coupon coupon, ImageView iv_bian,
							TextView tv_money, TextView tv_coupon_type,
							TextView tv_coupon_des_one, TextView tv_coupon_des_two,
							TextView tv_exp_date, ImageView iv_tag, TextView tv_bu_zhao_ling) {
		// 界面改变
		if (coupon.is_use == 1) {// 已使用
			iv_bian.setImageResource(R.drawable.bg_bian_expire);
			tv_money.setTextColor(0xffcdcdcd);
			tv_coupon_type.setTextColor(0xffcdcdcd);
			tv_coupon_des_one.setTextColor(0xffcdcdcd);
			tv_coupon_des_two.setTextColor(0xffcdcdcd);
			tv_exp_date.setTextColor(0xffcdcdcd);
			tv_bu_zhao_ling.setTextColor(0xffcdcdcd);
			iv_tag.setVisibility(View.VISIBLE);
			iv_tag.setImageResource(R.drawable.icon_coupon_use);
			return;
		} else if (coupon.isExpire()) {// 已过期
			iv_bian.setImageResource(R.drawable.bg_bian_expire);
			tv_money.setTextColor(0xffcdcdcd);
			tv_coupon_type.setTextColor(0xffcdcdcd);
			tv_coupon_des_one.setTextColor(0xffcdcdcd);
			tv_coupon_des_two.setTextColor(0xffcdcdcd);
			tv_exp_date.setTextColor(0xffcdcdcd);
			tv_bu_zhao_ling.setTextColor(0xffcdcdcd);
			iv_tag.setVisibility(View.VISIBLE);
			iv_tag.setImageResource(R.drawable.icon_coupon_expire);
			return;
		}
		// 未使用、未过期
		switch (coupon.type) {
		// Active coupons hide the stamp in each listed case, clearing one that a recycled used or
		// expired row showed. An unlisted type leaves the colours and stamp as they were.
		case 1://代金券
			iv_bian.setImageResource(R.drawable.bg_bian_money);
			tv_money.setTextColor(UIUtils.getColor(R.color.black_deep));
			tv_coupon_type.setTextColor(UIUtils.getColor(R.color.black_deep));
			tv_coupon_des_one.setTextColor(UIUtils.getColor(R.color.black_deep));
			tv_coupon_des_two.setTextColor(UIUtils.getColor(R.color.black_deep));
			tv_exp_date.setTextColor(UIUtils.getColor(R.color.light));
			iv_tag.setVisibility(View.GONE);
			break;
		case 2://满减券
			iv_bian.setImageResource(R.drawable.bg_bian_money);
			tv_money.setTextColor(UIUtils.getColor(R.color.black_deep));
			tv_coupon_type.setTextColor(UIUtils.getColor(R.color.black_deep));
			tv_coupon_des_one.setTextColor(UIUtils.getColor(R.color.black_deep));
			tv_coupon_des_two.setTextColor(UIUtils.getColor(R.color.black_deep));
			tv_exp_date.setTextColor(UIUtils.getColor(R.color.light));
			iv_tag.setVisibility(View.GONE);
			break;
		case 3://活动券
			iv_bian.setImageResource(R.drawable.bg_bian_money);
			tv_money.setTextColor(UIUtils.getColor(R.color.black_deep));
			tv_coupon_type.setTextColor(UIUtils.getColor(R.color.black_deep));
			tv_coupon_des_one.setTextColor(UIUtils.getColor(R.color.tv_title));
			tv_coupon_des_two.setTextColor(UIUtils.getColor(R.color.black_deep));
			tv_exp_date.setTextColor(UIUtils.getColor(R.color.light));
			iv_tag.setVisibility(View.GONE);
			break;
		case 50://欢迎券
			iv_bian.setImageResource(R.drawable.bg_bian_welcome);
			tv_money.setTextColor(UIUtils.getColor(R.color.tv_title));
			tv_coupon_type.setTextColor(UIUtils.getColor(R.color.tv_title));
			tv_coupon_des_one.setTextColor(UIUtils.getColor(R.color.black_deep));
			tv_coupon_des_two.setTextColor(UIUtils.getColor(R.color.black_deep));
			tv_exp_date.setTextColor(UIUtils.getColor(R.color.light));
			iv_tag.setVisibility(View.GONE);
			break;
		case 100://致歉券
			iv_bian.setImageResource(R.drawable.bg_bian_zhiqian);
			tv_money.setTextColor(0xff36b9af);
			tv_coupon_type.setTextColor(0xff36b9af);
			tv_coupon_des_one.setTextColor(UIUtils.getColor(R.color.black_deep));
			tv_coupon_des_two.setTextColor(UIUtils.getColor(R.color.black_deep));
			tv_exp_date.setTextColor(UIUtils.getColor(R.color.light));
			// Only this type sets the active colour for the no-change note, which matches getView
			// showing that note only for type 100.
			tv_bu_zhao_ling.setTextColor(UIUtils.getColor(R.color.light));
			iv_tag.setVisibility(View.GONE);
			break;
		}
	}
}
