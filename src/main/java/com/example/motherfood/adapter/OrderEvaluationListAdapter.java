/*
 * Binds each row of an order's dish list for evaluation: dish picture, dish and cook names, and an
 * evaluate button. The button is enabled with the evaluate label only while is_evaluation is 0;
 * otherwise it is disabled and shows the evaluated label. Button clicks go to the listener with
 * the row position and item.
 */
package com.example.motherfood.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.motherfood.R;
import com.example.motherfood.base.BaseListAdapter;
import com.example.motherfood.entity.OrderEvaluationItem;
import com.example.motherfood.itf.OnItemClickListener;
import com.example.motherfood.util.BitmapHelp;
import com.example.motherfood.util.Tools;
import com.example.motherfood.util.ViewHolder;

/**
 * 描述: 订单评价adapter
 */
public class OrderEvaluationListAdapter extends BaseListAdapter<OrderEvaluationItem> {

	private OnItemClickListener<OrderEvaluationItem> onItemClickListener;
	public OrderEvaluationListAdapter(Context context, OnItemClickListener<OrderEvaluationItem> onItemClickListener) {
		super(context);
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final OrderEvaluationItem item = getDatas().get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_order_evaluation, null);
		}
		ImageView iv_dish_pic = ViewHolder.get(convertView, R.id.iv_dish_pic);
		TextView tv_dish_name = ViewHolder.get(convertView, R.id.tv_dish_name);
		TextView tv_evaluate = ViewHolder.get(convertView, R.id.tv_evaluate);
		TextView tv_mom_name = ViewHolder.get(convertView, R.id.tv_mom_name);
		// A fixed suffix is appended to the picture URL before loading, and the default drawable
		// is passed through BitmapHelp's display options.
		imageLoader.displayImage(item.dish_pic+"!dish", iv_dish_pic, BitmapHelp.getDisplayImageOptions(R.drawable.img_defulat_bg_big));
		Tools.setSafeText(tv_dish_name, item.dish_name);
		Tools.setSafeText(tv_mom_name, item.mom_name);
		if(item.is_evaluation == 0){
			tv_evaluate.setEnabled(true);
			tv_evaluate.setText("评价");
		}else{
			// A disabled view does not fire its click listener, so evaluated rows report no clicks
			// even though the listener is set below.
			tv_evaluate.setEnabled(false);
			tv_evaluate.setText("已评价");
		}
		// The listener is set on every bind so a recycled row reports its current position and
		// item.
		if (onItemClickListener != null) {
			tv_evaluate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClickListener.onItemClick(position,item,v);
				}
			});
		}
		return convertView;
	}

	
}
