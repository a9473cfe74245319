/*
 * Binds each order row: payment method, total, delivery address, a delivery-window label, the list
 * of ordered dishes, and action buttons whose visibility depends on pay_status and on the server
 * time. The three order times are parsed with one pattern. The delivery time plus two hours is
 * compared with the server time to split an order into in progress (status view, urge button,
 * maybe refund or cancel) or finished (evaluate prompt). Refund, urge and evaluate clicks all go
 * to one listener with the clicked view, so the caller tells them apart by view. Dish rows are
 * rebuilt on each bind.
 */
package com.example.motherfood.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.motherfood.R;
import com.example.motherfood.base.BaseListAdapter;
import com.example.motherfood.entity.Order;
import com.example.motherfood.entity.OrderContent;
import com.example.motherfood.itf.OnItemClickListener;
import com.example.motherfood.util.ConstantUtil;
import com.example.motherfood.util.Tools;
import com.example.motherfood.util.ViewHolder;
import com.example.motherfood.view.OrderStatusView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 描述: 订单PageView在adapter
 */
public class OrderAdapter extends BaseListAdapter<Order> {

	private OnItemClickListener<Order> onItemClickListener;
	public OrderAdapter(Context context, OnItemClickListener<Order> onItemClickListener) {
		super(context);
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Order item = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.order_item, null);
		}
		TextView tv_order_time = ViewHolder.get(convertView, R.id.tv_order_time);
		TextView tv_total_price = ViewHolder.get(convertView, R.id.tv_total_price);
		TextView tv_refund = ViewHolder.get(convertView, R.id.tv_refund);
		TextView tv_phone_cui = ViewHolder.get(convertView, R.id.tv_phone_cui);
		TextView tv_evaluation = ViewHolder.get(convertView, R.id.tv_evaluation);
		TextView pay_method = ViewHolder.get(convertView, R.id.pay_method);
		TextView tv_order_addr = ViewHolder.get(convertView, R.id.tv_order_addr);
		OrderStatusView osv = ViewHolder.get(convertView, R.id.osv);
		TextView tv_complete = ViewHolder.get(convertView, R.id.tv_complete);
		// pay_status 7 and 8 show the cash-on-delivery label; every other status shows the paid
		// label.
		if(item.pay_status == 7 || item.pay_status == 8){
			pay_method.setText("货到付款");
		}else{
			pay_method.setText("已支付");
		}
		tv_total_price.setText("总共￥"+item.total_price);
		// Reads the first dish, so order_content must hold at least one entry.
		String dish_name = item.order_content.get(0).name;
		LinearLayout ll_container = ViewHolder.get(convertView, R.id.ll_container);
		if(!Tools.isEmpty(dish_name) && dish_name.length()>8){
			dish_name.substring(0, 8);
		}
		// The Order is attached as the refund button's tag so click handling can read it from the
		// view.
		tv_refund.setTag(item);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		Tools.setSafeText(tv_order_addr, item.deliver_addr);
		try {
			Calendar calendar_create = Calendar.getInstance();//创建订单时间
			Calendar calendar_delivery = Calendar.getInstance();//预约送达时间
			Calendar calendar_server = Calendar.getInstance();//系统时间
			calendar_create.setTime(format.parse(item.create_time));
			calendar_delivery.setTime(format.parse(item.deliver_time));
			calendar_server.setTime(format.parse(item.server_time));
			calendar_delivery.add(Calendar.HOUR_OF_DAY, 2);//预约送达时间加两个小时
			
			// Each button is reset to its default before the branches, because a recycled row may
			// still show the buttons of another order.
			tv_refund.setVisibility(View.GONE);
			osv.setVisibility(View.GONE);
			tv_complete.setVisibility(View.VISIBLE);
			tv_phone_cui.setVisibility(View.GONE);
			tv_evaluation.setVisibility(View.GONE);
			tv_order_time.setText(getDisplayTime(item.deliver_time));
			// Statuses 5, 6 and 8 are checked before the time comparison, so they show a fixed
			// disabled label whatever the time.
			if(item.pay_status == 5){
				tv_refund.setVisibility(View.VISIBLE);
				tv_refund.setText("退款中");
				tv_refund.setClickable(false);
				tv_refund.setEnabled(false);
				tv_complete.setText("退款中");
			}else if(item.pay_status == 6){
				tv_refund.setVisibility(View.VISIBLE);
				tv_refund.setText("已退款");
				tv_refund.setEnabled(false);
				tv_refund.setClickable(false);
				tv_complete.setText("已退款到余额");
			}else if(item.pay_status == 8){
				tv_refund.setVisibility(View.VISIBLE);
				tv_refund.setText("已取消");
				tv_refund.setEnabled(false);
				tv_refund.setClickable(false);
				tv_complete.setText("已取消");
			}else if(calendar_delivery.after(calendar_server)){//尚未超过预约送达时间两小时
				osv.setVisibility(View.VISIBLE);
				tv_complete.setVisibility(View.GONE);
				tv_phone_cui.setVisibility(View.VISIBLE);
				
				// The creation time is moved forward by rand minutes before the status view
				// receives it.
				calendar_create.add(Calendar.MINUTE, item.rand);
				osv.setTime(calendar_create,calendar_server,calendar_delivery);
				tv_order_time.setText(new SpannableString(getDisplayTime(item.deliver_time)));
				if(item.pay_status == 3 || item.pay_status == 4){
					tv_refund.setVisibility(View.VISIBLE);
					tv_refund.setText("申请退款");
					tv_refund.setEnabled(true);
					tv_refund.setClickable(true);
				}else if(item.pay_status == 7){
					// Cancel is offered only for status 7 and only while the cancel window is
					// open; otherwise the refund button stays hidden.
					if(isPermitCancelOrder(item.deliver_time,item.server_time,item.order_cancelable_interval)){
						tv_refund.setVisibility(View.VISIBLE);
						tv_refund.setText("取消订单");
						tv_refund.setEnabled(true);
						tv_refund.setClickable(true);
					}
				}
			}else{
				tv_order_time.setText(new SpannableString(getDisplayTime(item.deliver_time)));
				tv_complete.setText("已完成");
				if(item.is_evaluate == 0){
					tv_evaluation.setText("评价");
					tv_evaluation.setVisibility(View.VISIBLE);
				}else{
					// An evaluated order hides the prompt and reuses the refund button to show the
					// evaluated label.
					tv_evaluation.setVisibility(View.GONE);
					tv_refund.setVisibility(View.VISIBLE);
					tv_refund.setText("已评价");
					tv_refund.setEnabled(true);
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Listeners are set again on every bind so they capture this row's position and Order
		// rather than those of a recycled row.
		if (onItemClickListener != null) {
			tv_refund.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClickListener.onItemClick(position,item,v);
				}
			});
			tv_phone_cui.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClickListener.onItemClick(position,item,v);
				}
			});
			tv_evaluation.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClickListener.onItemClick(position,item,v);
				}
			});
		}
		addContainer(ll_container, item.order_content);

		return convertView;
	}
	
	/**
	 * 描述: 判断是否允许取消订单
	 * @param deliver_time 配送时间
	 * @param server_time 服务器时间
	 * @param cancel_time 允许取消订单的时间（秒）
	 */
	private boolean isPermitCancelOrder(String deliver_time,String server_time,int cancel_time){
		// The cutoff is the delivery time minus cancel_time seconds; e.g. a 12:00:00 delivery with
		// 1800 gives 11:30:00, so a server time of 11:20:00 returns true and 11:30:00 or later
		// returns false. Any parse failure or other exception returns false, so cancelling is not
		// offered.
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			Date date = format.parse(deliver_time);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.SECOND, -cancel_time);
			Date date_server = format.parse(server_time);
			Calendar calendar_server = Calendar.getInstance();
			calendar_server.setTime(date_server);
			return calendar_server.before(calendar);/*服务器时间早于配送时间减去允许取消的时间则可以取消*/
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * 添加商品列表
	 * @param order_content 参数
	 */
	private void addContainer(LinearLayout ll_container,List<OrderContent> order_content){
		// Clears dish rows left by the order previously bound to this recycled row; each dish then
		// gets a freshly inflated row showing name*num and the cook name, e.g. two of a dish shows
		// the name followed by *2.
		ll_container.removeAllViews();
		for(int i=0;i<order_content.size();i++){
			OrderContent item = order_content.get(i);
			View view = View.inflate(context, R.layout.item_order_dish_list, null);
			ImageView iv_divider = (ImageView) view.findViewById(R.id.iv_divider);
			TextView tv_dish = (TextView) view.findViewById(R.id.tv_dish);
			TextView tv_mom_name = (TextView) view.findViewById(R.id.tv_mom_name);
			tv_dish.setText(item.name+"*"+item.num);
			tv_mom_name.setText(item.b_name);
			// Only the last dish row shows its divider; an empty list adds no rows.
			if(i == order_content.size()-1){
				iv_divider.setVisibility(View.VISIBLE);
			}
			ll_container.addView(view);
		}
	}
	
	/**
	 * 
	* @方法名：getDisplayTime
	* @功能描述：格式化显示配送时间
	* @返回类型：String
	 */
	private String getDisplayTime(String deliver_time){
		// Builds MM-dd, then the weekday in full-width brackets, then a half-hour window, so a
		// delivery at 12:00 ends with 12:00-12:30. Returns an empty string if the time cannot be
		// parsed.
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			Date date = format.parse(deliver_time);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			StringBuilder sb = new StringBuilder();
			sb.append(new SimpleDateFormat("MM-dd",Locale.CHINA).format(calendar.getTime()));
			int day = 0;
			// Calendar numbers Sunday 1 through Saturday 7, so Monday to Saturday map to index 0
			// to 5 and Sunday maps to 7 - 1 = 6; a Wednesday (4) gives index 2.
			if(calendar.get(Calendar.DAY_OF_WEEK)>=2){//如果配送日不是周日
				day = calendar.get(Calendar.DAY_OF_WEEK) - 2;//则显示周X
			}else{
				day = 7 - calendar.get(Calendar.DAY_OF_WEEK);//如果是周日则显示周日
			}
			sb.append("（"+ConstantUtil.weeks[day]+"）");
			sb.append(new SimpleDateFormat("HH:mm",Locale.CHINA).format(calendar.getTime()));
			sb.append("-");
			calendar.add(Calendar.MINUTE, 30);//显示半小时的配送时段
			sb.append(new SimpleDateFormat("HH:mm",Locale.CHINA).format(calendar.getTime()));
			return sb.toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}
}
