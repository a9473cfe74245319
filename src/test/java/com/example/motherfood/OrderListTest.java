/*
 * Drives the app's orders tab under Robolectric against the stub server. Each test sets the server
 * clock, logs in with a phone number not used before in this run, and places orders through the
 * app's own loader tasks. It then opens the home screen and checks what the order rows show. The
 * helpers walk the whole view tree, click views by their exact visible text, build list rows
 * straight from the adapter, and wrap checks as Callables that waitUntil polls. seq is shared by
 * all tests, and login() must run before order(false, ...) because the coupon comes from the
 * stored user.
 */
package com.example.motherfood;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.motherfood.android.HomeActivity;
import com.example.motherfood.android.MyApplication;
import com.example.motherfood.android.order.ApplyRefundActivity;
import com.example.motherfood.android.order.OrderEvaluateDetailActivity;
import com.example.motherfood.android.order.ToEvaluateActivity;
import com.example.motherfood.base.BaseParams;
import com.example.motherfood.entity.BusinessEvaluationListResult;
import com.example.motherfood.entity.CheckVcodeInfo;
import com.example.motherfood.entity.OrderBalancePayInfo;
import com.example.motherfood.entity.OrderCodPayInfo;
import com.example.motherfood.entity.OrderConfirmInfo;
import com.example.motherfood.event.OrderListRefreshEvent;
import com.example.motherfood.loader.CheckVCodeTask;
import com.example.motherfood.loader.GetVcodeTask;
import com.example.motherfood.loader.OrderBalancePayTask;
import com.example.motherfood.loader.OrderByCodTask;
import com.example.motherfood.loader.OrderConfirmTask;
import com.example.motherfood.util.DataUtil;
import com.example.motherfood.util.UriUtil;
import com.example.motherfood.view.picker.NumberPicker;
import com.example.motherfood.view.refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders tab: list, paging and refresh, refund, cancel, evaluation and calling the shop (shop 2, 李妈妈). */
public class OrderListTest extends AppTest {

	/**
	 * MORNING is the server time set before ordering, two and a half hours ahead of the 11:30
	 * delivery that order() books. ADDR is also checked among the row texts.
	 */
	static final String MORNING = "2031-03-05 09:00:00", ADDR = "天河北路233号中信广场";
	/**
	 * The counter is bumped before each use, so successive logins use 13913130001, 13913130002 and
	 * so on.
	 */
	static int seq;

	/** Logs a new user in through the app's code check (its session cookie stays in the app). */
	static void login() throws Exception {
		String phone = "1391313" + String.format("%04d", ++seq);
		CheckVcodeInfo info = new CheckVcodeInfo();
		info.m = phone;
		// The code returned by the get-code task is sent straight back. The login only counts when
		// the check answers R00000.
		info.v = new GetVcodeTask(null).execute(UriUtil.getUriGetVcode(phone)).get().data;
		info.i = BaseParams.getInstance().getImieStatus();
		assertEquals("R00000", new CheckVCodeTask().execute(info).get().code);
	}

	/** Places today's lunch at 11:30 through the app's order tasks: cash on delivery, or paid whole by the welcome coupon. */
	static void order(boolean cod, int... dids) throws Exception {
		OrderConfirmInfo info = new OrderConfirmInfo();
		info.addr = ADDR;
		info.phone = "13900000000";
		info.dtype = 2;
		info.dtime = "2031-03-05 11:30:00";
		info.bid = 2;
		StringBuilder menu = new StringBuilder();
		for (int did : dids) {
			menu.append(menu.length() == 0 ? "[" : ",").append("{\"bid\":2,\"did\":" + did + ",\"num\":1,\"type\":5}");
		}
		info.menu = menu + "]";
		// The coupon id is read from the user stored at login, so calling this before login()
		// fails on a missing user.
		if (!cod) {
			info.is_use_coupon = 1;
			info.coupon_id = MyApplication.getInstance().sharedPreferencesFactory.getUser().welcome_coupon.id;
		}
		// The order is only confirmed here. The oid it returns is what the cod or balance pay task
		// below needs to complete it.
		String oid = new OrderConfirmTask().execute(info).get().data.oid;
		if (cod) {
			OrderCodPayInfo pay = new OrderCodPayInfo();
			pay.oid = oid;
			assertEquals("R00000", new OrderByCodTask().execute(pay).get().code);
		} else {
			OrderBalancePayInfo pay = new OrderBalancePayInfo();
			pay.oid = oid;
			assertEquals("R00000", new OrderBalancePayTask().execute(pay).get().code);
		}
	}

	/** Home -> 订单 tab; returns the order list. */
	static ListView orderTab(HomeActivity home) throws Exception {
		// Settling before the click lets the home screen finish loading. Settling after it lets
		// the order list appear.
		settle();
		// With up = 1 the click goes to the parent of the "订单" text rather than the text itself.
		click(home.getWindow().getDecorView(), "订单", 1);
		settle();
		return listOf(home);
	}

	static ListView listOf(Activity a) {
		for (View v : all(a.getWindow().getDecorView())) {
			// Hidden list views are skipped. The result is the inner ListView of the first shown
			// one, or null when none is shown.
			if (v instanceof PullToRefreshListView && v.isShown()) return ((PullToRefreshListView) v).getRefreshableView();
		}
		return null;
	}

	static List<View> all(View v) {
		List<View> out = new ArrayList<View>();
		out.add(v);
		// Collects views depth-first in pre-order. A non-group view fails the loop test at once
		// and returns only itself.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.addAll(all(((ViewGroup) v).getChildAt(i)));
		}
		return out;
	}

	/** Clicks the shown view with exactly this text (or its ancestor up levels above). */
	static void click(View root, String text, int up) {
		for (View v : all(root)) {
			// Only an exact, visible text match counts, and the first one in pre-order wins.
			if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
				for (int i = 0; i < up; i++) {
					v = (View) v.getParent();
				}
				// performClick gives false when no click listener ran, so clicking a view that
				// does nothing fails the test.
				assertTrue(v.performClick());
				return;
			}
		}
		// No shown view carries the text.
		throw new AssertionError("no " + text);
	}

	/** The rows of a list as its adapter builds them. */
	static List<View> rows(ListView list) {
		List<View> out = new ArrayList<View>();
		// Header and footer entries are skipped. For example, with one header, one footer and 12
		// adapter entries, i runs 1 to 10, giving 10 rows. Each row is built fresh with no
		// convertView.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			out.add(list.getAdapter().getView(i, null, list));
		}
		return out;
	}

	static Callable<Boolean> shows(final ListView list, final int count, final int row, final String... texts) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<View> rows = rows(list);
				// Both conditions must hold: the row count must match exactly, and the chosen row
				// must contain every given text.
				return rows.size() == count && texts(rows.get(row)).containsAll(Arrays.asList(texts));
			}
		};
	}

	static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only the latest toast is compared. An older toast with the same text therefore
				// still matches, which is why the evaluation test resets toasts between passes.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	@Test
	public void listPagesTenAtATimeAndReloadsOnRefreshEvent() throws Exception {
		server.setNow(MORNING);
		login();
		// Eleven orders: ten fill the first page and one is left for the second.
		for (int i = 0; i < 11; i++) {
			order(true, 25);
		}
		ListView list = orderTab(startHome());
		waitUntil(shows(list, 10, 0, "03-05（周三）11:30-12:00", ADDR, "米饭*1", "李妈妈", "总共￥4.0", "货到付款", "取消订单"));
		assertEquals(View.VISIBLE, rows(list).get(0).findViewById(R.id.osv).getVisibility());
		// Selecting the last row scrolls to the end, and the second page must then bring the count
		// to 11.
		list.setSelection(10);
		settle();
		waitUntil(shows(list, 11, 10, "米饭*1"));
		// This order is placed after the list has loaded, so only the refresh event can bring it
		// in.
		order(true, 24);
		EventBus.getDefault().post(new OrderListRefreshEvent());
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// the reloaded first page puts the new order on top (a later page may follow it)
				return texts(rows(list).get(0)).contains("担担面*1");
			}
		});
	}

	@Test
	public void noOrdersHintLeadsBackToNearbyTab() throws Exception {
		HomeActivity home = startHome();
		orderTab(home);
		// The orders tab is position 1 and the tab the hint leads to is 0.
		assertEquals(1, home.getTabPosition());
		click(home.getWindow().getDecorView(), "赶快去尝尝妈妈们的手艺吧!", 0);
		assertEquals(0, home.getTabPosition());
	}

	@Test
	public void urgeDialsTheShop() throws Exception {
		server.setNow(MORNING);
		login();
		order(true, 25);
		HomeActivity home = startHome();
		ListView list = orderTab(home);
		waitUntil(shows(list, 1, 0, "催单"));
		rows(list).get(0).findViewById(R.id.tv_phone_cui).performClick();
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13711110002", dial.getDataString());
	}

	@Test
	public void refundOfPaidOrderNeedsReasonAndShowsRefunding() throws Exception {
		server.setNow(MORNING);
		login();
		// The order is paid in full by the welcome coupon, which is why the refund screen shows
		// ￥0.0.
		order(false, 25);
		HomeActivity home = startHome();
		ListView list = orderTab(home);
		waitUntil(shows(list, 1, 0, "已支付", "申请退款"));
		rows(list).get(0).findViewById(R.id.tv_refund).performClick();
		Activity refund = next(home);
		assertTrue(refund instanceof ApplyRefundActivity);
		assertEquals("￥0.0", text(refund, R.id.tv_refund_price));
		refund.findViewById(R.id.tv_submit).performClick();
		// Submitting with no reason chosen only shows this toast.
		assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
		refund.findViewById(R.id.rl_refund_reason).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		((NumberPicker) pop.getContentView().findViewById(R.id.np_refund)).setValue(1);
		pop.getContentView().findViewById(R.id.tv_confirm_refund).performClick();
		assertEquals("点错菜了", text(refund, R.id.tv_refund_reason));
		((EditText) refund.findViewById(R.id.et_reason)).setText("多点了一份");
		refund.findViewById(R.id.tv_submit).performClick();
		waitUntil(toast("申请退款成功，请等待客服联系~"));
		assertTrue(refund.isFinishing());
		waitUntil(shows(list, 1, 0, "退款中"));
	}

	@Test
	public void cancelCodOrderOnlyInsideItsWindow() throws Exception {
		server.setNow(MORNING);
		login();
		// Two cash-on-delivery orders: row 0 is cancelled inside the window, and row 1 is tried
		// again after the clock moves to 10:45.
		order(true, 22);
		order(true, 23);
		HomeActivity home = startHome();
		ListView list = orderTab(home);
		waitUntil(shows(list, 2, 0, "取消订单"));
		rows(list).get(0).findViewById(R.id.tv_refund).performClick();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("确定要取消订单吗?", dialog.getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(toast("订单取消成功"));
		waitUntil(shows(list, 2, 0, "已取消"));
		// an hour before delivery the window has closed: the service refuses and the list no longer offers it
		server.setNow("2031-03-05 10:45:00");
		rows(list).get(1).findViewById(R.id.tv_refund).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(toast("订单取消失败"));
		// A refresh is needed before the row drops its cancel action.
		EventBus.getDefault().post(new OrderListRefreshEvent());
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> row = texts(rows(list).get(1));
				return row.contains("催单") && !row.contains("取消订单");
			}
		});
	}

	@Test
	public void evaluateDeliveredOrderDishByDish() throws Exception {
		server.setNow(MORNING);
		login();
		// One order with two dishes. Moving the clock to 14:00, past the 11:30 delivery, makes the
		// order show as 已完成.
		order(true, 22, 23);
		server.setNow("2031-03-05 14:00:00");
		HomeActivity home = startHome();
		ListView list = orderTab(home);
		waitUntil(shows(list, 1, 0, "已完成", "评价"));
		rows(list).get(0).findViewById(R.id.tv_evaluation).performClick();
		Activity dishes = next(home);
		assertTrue(dishes instanceof ToEvaluateActivity);
		ListView dishList = listOf(dishes);
		waitUntil(shows(dishList, 2, 0, "麻婆豆腐", "评价"));
		for (int i = 0; i < 2; i++) {
			rows(dishList).get(i).findViewById(R.id.tv_evaluate).performClick();
			Activity detail = next(dishes);
			assertTrue(detail instanceof OrderEvaluateDetailActivity);
			// The first pass submits once with nothing written to check the validation toast.
			if (i == 0) {
				detail.findViewById(R.id.tv_submit).performClick();
				assertEquals("您还没有写评价哦，给妈妈们一些鼓励吧", ShadowToast.getTextOfLatestToast());
			}
			((RatingBar) detail.findViewById(R.id.ratingBar)).setRating(4);
			((EditText) detail.findViewById(R.id.et_comment)).setText("好吃" + i);
			detail.findViewById(R.id.tv_submit).performClick();
			waitUntil(toast("评价成功"));
			assertTrue(detail.isFinishing());
			waitUntil(shows(dishList, 2, i, "已评价"));
			// Resetting makes the next pass wait for a fresh 评价成功 toast instead of matching this
			// one.
			ShadowToast.reset();
		}
		// Only after both dishes are rated does the order row itself switch to 已评价.
		waitUntil(shows(list, 1, 0, "已完成", "已评价"));
		// Reads shop 2's evaluations from the server directly. The last comment written, 好吃1, is
		// expected first.
		BusinessEvaluationListResult evals = new DataUtil().getJsonResult(UriUtil.getUriBusinessEvaluationList(2, 10, 0), null, BusinessEvaluationListResult.class);
		assertEquals("好吃1", evals.data.business_evaluation_list.get(0).comment);
		assertEquals(4, evals.data.business_evaluation_list.get(0).star);
	}
}
