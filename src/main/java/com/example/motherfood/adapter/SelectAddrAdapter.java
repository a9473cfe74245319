/*
 * Shows a list of saved delivery addresses, each row with its address and phone, an edit icon and
 * a check mark. The check mark appears only on the row whose aid matches the host
 * SelectAddrActivity's selected aid. Taps on the edit icon go to the listener given at
 * construction.
 */
package com.example.motherfood.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.motherfood.R;
import com.example.motherfood.android.nearby.SelectAddrActivity;
import com.example.motherfood.base.BaseListAdapter;
import com.example.motherfood.entity.Addr;
import com.example.motherfood.itf.OnItemClickListener;
import com.example.motherfood.util.ViewHolder;

public class SelectAddrAdapter extends BaseListAdapter<Addr> {
	
	private OnItemClickListener<Addr> onItemClickListener;

	public SelectAddrAdapter(Context context, OnItemClickListener<Addr> onItemClickListener) {
		super(context);
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every view is refilled from the current item on each call.
		final Addr item = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_addr, null);
		}
		ImageView iv_edit_addr = ViewHolder.get(convertView, R.id.iv_edit_addr);
		ImageView iv_check = ViewHolder.get(convertView, R.id.iv_check);
		TextView tv_addr = ViewHolder.get(convertView, R.id.tv_addr);
		TextView tv_phone = ViewHolder.get(convertView, R.id.tv_phone);
		tv_addr.setText(item.addr);
		tv_phone.setText(item.phone);
		if (onItemClickListener != null) {
			// A fresh listener is set on each bind, so position and item are those of the row now
			// shown, not of the row the view was first built for.
			iv_edit_addr.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onItemClickListener.onItemClick(position, item, v);
				}
			});
		}
		
		// The cast requires the adapter to be created with a SelectAddrActivity as its context.
		String aid = ((SelectAddrActivity)context).getSelectAid();
		// Both branches set visibility, because a recycled view would otherwise keep the check
		// mark from its previous row.
		if (aid.equals(item.aid)) {
			iv_check.setVisibility(View.VISIBLE);
		} else {
			iv_check.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
