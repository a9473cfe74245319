/*
 * Binds each business evaluation to a list row showing dish name, date, phone, star rating,
 * comment and an optional highlighted reply. Long comments are collapsed to three lines with an
 * expand toggle. Whether a comment runs past three lines is measured once after layout and cached
 * in the item's lineStatus, and the expanded state lives in the item's isOpen, so both survive row
 * recycling. Toggling flips isOpen and calls notifyDataSetChanged, which rebinds the rows through
 * the cached branches.
 */
package com.example.motherfood.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.motherfood.R;
import com.example.motherfood.base.BaseListAdapter;
import com.example.motherfood.entity.BusinessEvaluation;
import com.example.motherfood.util.DateUtils;
import com.example.motherfood.util.Tools;
import com.example.motherfood.util.TvDrawableUtils;
import com.example.motherfood.util.UIUtils;
import com.example.motherfood.util.ViewHolder;

public class BusinessEvaluationListAdapter extends BaseListAdapter<BusinessEvaluation> {
	public BusinessEvaluationListAdapter(Context activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BusinessEvaluation item = getDatas().get(position);
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_business_evaluation, null);
		}

		final TextView tv_comment = ViewHolder.get(convertView,
				R.id.tv_comment);
		final TextView tv_open_toggle = ViewHolder.get(
				convertView, R.id.tv_open_toggle);
		ImageView iv_divider = ViewHolder.get(convertView, R.id.iv_divider);
		TextView tv_dish_name = ViewHolder.get(convertView, R.id.tv_dish_name);
		RatingBar ratingBar = ViewHolder.get(convertView, R.id.ratingBar);
		TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
		TextView tv_phone = ViewHolder.get(convertView, R.id.tv_phone);
		final TextView tv_reply = ViewHolder.get(convertView,
				R.id.tv_reply);

		// 数据绑定
		Tools.setSafeText(tv_dish_name, item.dish_name);
		Tools.setSafeText(tv_date,
				DateUtils.jsTime(item.create_time, context));
		Tools.setSafeText(tv_phone, item.phone);
		ratingBar.setRating(item.star);
		tv_comment.setText(item.comment);
		// A reply is shown only when reply_comment is non-empty; otherwise the row hides it, so a
		// recycled row does not keep an earlier item's reply.
		if (!Tools.isEmpty(item.reply_comment)) {
			tv_reply.setVisibility(View.VISIBLE);
			SpannableString ss = new SpannableString(item.mom_nickname + "回复："
					+ item.reply_comment);
			// The colour span covers the nickname plus the three characters of "回复：". For a
			// nickname "Ann" it spans indices 0 to 6.
			Tools.setSpan(ss, new ForegroundColorSpan(UIUtils.getColor(R.color.tab_top_line)), 0, item.mom_nickname.length()+3);
			tv_reply.setText(ss);
		} else {
			tv_reply.setVisibility(View.GONE);
		}

		// Listeners from the row's previous item are removed first, because a recycled view keeps
		// them and only comments over three lines set new ones.
		tv_open_toggle.setOnClickListener(null);
		tv_comment.setOnClickListener(null);
		// The tag records which item the row currently shows; the posted measurement checks it
		// before writing any results.
		tv_comment.setTag(item);

		// Lines are left unbounded first so that getLineCount reports the full comment length. The
		// check is posted because the count is only known once the view has been laid out.
		if (item.lineStatus == -1) {//行数未知
			tv_comment.setMaxLines(Integer.MAX_VALUE);
			tv_comment.post(new Runnable() {
				@Override
				public void run() {
					// A row bound to another item since is left to that item's own measurement.
					if (tv_comment.getTag() != item) {
						return;
					}
					// The result is stored in lineStatus (2 means over three lines, 1 means not),
					// so later binds skip measuring.
					if (tv_comment.getLineCount() > 3) {
						//行数大于3
						item.lineStatus = 2;
						tv_open_toggle.setVisibility(View.VISIBLE);
						if (item.isOpen) {
							tv_open_toggle.setText("收起");
							TvDrawableUtils.setCompoundDrawables(
									tv_open_toggle, 0, 0,
									R.drawable.arrow_down_close, 0);
							tv_comment.setMaxLines(Integer.MAX_VALUE);
						} else {
							tv_open_toggle.setText("展开");
							TvDrawableUtils.setCompoundDrawables(
									tv_open_toggle, 0, 0,
									R.drawable.arrow_down_open, 0);
							tv_comment.setMaxLines(3);
						}
						// Tapping either the comment or the toggle flips isOpen. The full rebind
						// then takes the cached lineStatus branch and applies the new line limit
						// and arrow.
						tv_comment.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								item.isOpen=!item.isOpen;
								notifyDataSetChanged();
							}
						});
						tv_open_toggle.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								item.isOpen=!item.isOpen;
								notifyDataSetChanged();
							}
						});
					} else {
						//行数不大于3
						item.lineStatus = 1;
						tv_comment.setMaxLines(3);
						tv_open_toggle.setVisibility(View.GONE);
					}
				}
			});
		} else if (item.lineStatus == 1) {//行数不大于3
			tv_comment.setMaxLines(3);
			tv_open_toggle.setVisibility(View.GONE);
		} else {//行数大于3
			tv_open_toggle.setVisibility(View.VISIBLE);
			if (item.isOpen) {
				TvDrawableUtils.setCompoundDrawables(tv_open_toggle, 0, 0,
						R.drawable.arrow_down_close, 0);
				tv_open_toggle.setText("收起");
				tv_comment.setMaxLines(Integer.MAX_VALUE);
			} else {
				TvDrawableUtils.setCompoundDrawables(tv_open_toggle, 0, 0,
						R.drawable.arrow_down_open, 0);
				tv_open_toggle.setText("展开");
				tv_comment.setMaxLines(3);
			}
			tv_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					item.isOpen=!item.isOpen;
					notifyDataSetChanged();
				}
			});
			tv_open_toggle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					item.isOpen=!item.isOpen;
					notifyDataSetChanged();
				}
			});
		}

		// The divider is hidden only on the last row, unless that row is also the first, so a
		// single-item list keeps it. With three items, rows 0 and 1 show it and row 2 does not.
		if (position != getDatas().size() - 1
				|| position == 0) {
			iv_divider.setVisibility(View.VISIBLE);
		} else {
			iv_divider.setVisibility(View.GONE);
		}
		return convertView;
	}
}
