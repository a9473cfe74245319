/*
 * Shows each saved location in the history list as a single row with its address text, inflating
 * the row layout only when no recycled view is offered.
 */
package com.example.motherfood.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.motherfood.R;
import com.example.motherfood.base.BaseListAdapter;
import com.example.motherfood.entity.MyBDLocation;
import com.example.motherfood.util.ViewHolder;

public class LocationHistoryAdapter extends BaseListAdapter<MyBDLocation> {
	public LocationHistoryAdapter(Context activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyBDLocation item = getDatas().get(position);
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_location_history, null);
		}

		TextView tv_address = ViewHolder.get(convertView,
				R.id.tv_address);
		// The address is set on every bind, so a recycled row always shows the current item's
		// address.
		tv_address.setText(item.addrStr);

		return convertView;
	}
}
