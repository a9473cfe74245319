/*
 * Shows the user's orders as a paged list and handles the action buttons on each order row.
 * getDatas restarts loader 0 with the current page index, and onCreateLoader builds an
 * OrderListLoader for that page with a page size of 10. loadFinished then hands the orders and the
 * page count back to the inherited list logic. A successful cancel posts an OrderListRefreshEvent,
 * which this fragment also receives through EventBus while registered (onActivityCreated to
 * onDestroyView) and answers with onRefresh.
 */
package com.example.motherfood.android.order.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.motherfood.R;
import com.example.motherfood.adapter.OrderAdapter;
import com.example.motherfood.android.order.ApplyRefundActivity;
import com.example.motherfood.android.order.ToEvaluateActivity;
import com.example.motherfood.base.BaseListAdapter;
import com.example.motherfood.base.BaseListFragment;
import com.example.motherfood.base.BaseParams;
import com.example.motherfood.base.BaseTabsPagerSimpleActivity;
import com.example.motherfood.base.PageName;
import com.example.motherfood.entity.BaseEntity;
import com.example.motherfood.entity.CancelOrderInfo;
import com.example.motherfood.entity.Order;
import com.example.motherfood.entity.OrderListResult;
import com.example.motherfood.event.OrderListRefreshEvent;
import com.example.motherfood.itf.OnItemClickListener;
import com.example.motherfood.itf.OnPostResultListener;
import com.example.motherfood.loader.CancelOrderTask;
import com.example.motherfood.loader.OrderListLoader;
import com.example.motherfood.util.ConfigUtils;
import com.example.motherfood.util.DensityUtil;
import com.example.motherfood.util.ToastUtil;
import com.example.motherfood.util.UIUtils;
import com.example.motherfood.util.UriUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单
 */
@PageName("订单")
public class OrderFragment extends BaseListFragment<Order, OrderListResult> implements OnItemClickListener<Order> {
	/**
	 * Kept so onDestroy can cancel a cancel request that is still running; each confirmed cancel
	 * replaces it.
	 */
	private CancelOrderTask cancelOrderTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void getDatas() {
		Bundle bundle = new Bundle();
		bundle.putInt("pageIndex", getPageIndex());
		// restartLoader with the same id drops any earlier loader for id 0, so only the newest
		// page request delivers to loadFinished.
		getLoaderManager().restartLoader(0, bundle, this);
	}

	@Override
	protected void loadFinished(int action, OrderListResult result) {

		List<Order> data = new ArrayList<Order>();
		// Reset first so a null or incomplete result leaves zero pages; setDatas always receives a
		// list, which is empty when nothing arrived.
		setTotalPages(0);
		if (result != null && result.data != null && result.data.orders != null) {
			data.addAll(result.data.orders);
			setTotalPages(getTotalPages(result.data.total_num));
		}

		setDatas(data);

	}

	@Override
	public Loader<OrderListResult> onCreateLoader(int id, Bundle bundle) {
		int pageIndex = 0;
		if (bundle != null) {
			// Falls back to page 0 when the bundle is missing or has no pageIndex.
			pageIndex = bundle.getInt("pageIndex", 0);
		}

		return new OrderListLoader(baseActivity, UriUtil.getUriOrderList(pageIndex, 10), BaseParams.getInstance()
				.getBaseParams());
	}

	@Override
	protected BaseListAdapter<Order> getAdapter() {
		return new OrderAdapter(baseActivity, this);
	}

	@Override
	public void onItemClick(int position, final Order item, View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {

		case R.id.tv_refund:
			// On an order whose is_evaluate is 1, a tap on tv_refund opens the evaluation screen
			// instead and skips the pay_status checks.
			if (item.is_evaluate == 1) {
				bundle.putString("data", item.oid);
				goToOthers(ToEvaluateActivity.class, bundle);
				return;
			}

			// pay_status 3 or 4 opens the refund form with the whole order, and 7 asks before
			// cancelling; any other value makes the tap do nothing.
			if (item.pay_status == 3 || item.pay_status == 4) {
				bundle.putSerializable("info", item);
				goToOthers(ApplyRefundActivity.class, bundle);
			} else if (item.pay_status == 7) {

				new AlertDialog.Builder(baseActivity).setMessage("确定要取消订单吗?").setNegativeButton("不啦", null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								CancelOrderInfo info = new CancelOrderInfo();
								info.oid = item.oid;
								cancelOrderTask = new CancelOrderTask(new OnPostResultListener<BaseEntity>() {

									@Override
									public void onPostResult(BaseEntity result) {
										// Dismissed on every result, success or not; only the
										// result code R00000 counts as success.
										mProgressBar.dismiss();
										if (result != null && "R00000".equals(result.code)) {
											ToastUtil.toast("订单取消成功");
											// Posting the event makes onEventMainThread in this
											// fragment refresh the list, so the cancelled order
											// shows its new state.
											EventBus.getDefault().post(new OrderListRefreshEvent());
										} else {
											ToastUtil.toast("订单取消失败");
										}
									}
								}, info);
								mProgressBar.show("订单取消中...");
								cancelOrderTask.execute();

							}
						}).show();

			}

			break;

		case R.id.tv_phone_cui:
			ConfigUtils.call(baseActivity, item.b_mobile);
			break;
		case R.id.tv_evaluation:
			bundle.putString("data", item.oid);
			goToOthers(ToEvaluateActivity.class, bundle);
			break;
		default:
			break;
		}

	}

	@Override
	protected View initNoDataView() {
		TextView tv = new TextView(baseActivity);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setText("赶快去尝尝妈妈们的手艺吧!");
		tv.setTextSize(14F);
		Drawable top = UIUtils.getDrawable(R.drawable.img_about);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size here; without this the drawable would have empty bounds.
		top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
		tv.setCompoundDrawables(null, top, null, null);
		tv.setCompoundDrawablePadding(DensityUtil.dip2px(baseActivity, 10f));

		// Tapping the empty-state text switches the host to tab 0; the cast requires the host
		// activity to be a BaseTabsPagerSimpleActivity, or it throws ClassCastException.
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseTabsPagerSimpleActivity) baseActivity).setTabChange(0);
			}
		});
		return tv;
	}

	/**
	 * Named by the greenrobot EventBus convention, so it runs on the main thread for each posted
	 * OrderListRefreshEvent while this fragment is registered.
	 */
	public void onEventMainThread(OrderListRefreshEvent event) {
		onRefresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (cancelOrderTask != null) {
			cancelOrderTask.cancel(true);
		}
	}
}
