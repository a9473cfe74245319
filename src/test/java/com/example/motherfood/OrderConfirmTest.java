/*
 * Robolectric tests for the order page opened from a shop: phone verification for guests, delivery
 * slot, remark, balance, discounts, coupon picking, the address book and payment. order() opens
 * Home on the next-day lunch tab, taps shop 2 and calls submit(), which adds dishes with their
 * plus buttons and waits until the page's preferentialData field is filled. user() creates
 * accounts directly in the in-process service through reflection, with a balance, coupons and
 * addresses, and verify() logs one in from the order page. Child pages are launched from the
 * recorded intent, and their results are handed back to the parent with result(). The cart is
 * cleared before each test, and after each test both payment classes are set back to unpaid.
 */
package com.example.motherfood;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.example.motherfood.android.HomeActivity;
import com.example.motherfood.android.MyApplication;
import com.example.motherfood.android.ShoppingCurtManager;
import com.example.motherfood.android.me.CouponListActivity;
import com.example.motherfood.android.nearby.EditAddressActivity;
import com.example.motherfood.android.nearby.MerchantDetailActivity;
import com.example.motherfood.android.nearby.SelectAddrActivity;
import com.example.motherfood.android.order.OrderConfirmActivity;
import com.example.motherfood.android.order.RemarkActivity;
import com.example.motherfood.entity.Coupon;
import com.example.motherfood.entity.Shop;
import com.example.motherfood.view.OrderButton;
import com.example.motherfood.view.picker.NumberPicker;
import com.example.motherfood.view.refresh.PullToRefreshListView;
import com.example.motherfood.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order page reached from a shop: phone check, address, slot, remark, balance, discount, coupons, paying. */
public class OrderConfirmTest extends AppTest {

	/**
	 * Counter shared by every test in the class; each new phone number takes the next value, so no
	 * two numbers within a run collide.
	 */
	static int n;
	/**
	 * Set by order(); typedAddressOrderPaidByBalanceOpensOrderTab hands it the intent that returns
	 * to the order tab.
	 */
	HomeActivity home;
	/**
	 * The shop page that submit() submits from; it stays open so a later submit() can reopen the
	 * order page with the same cart.
	 */
	MerchantDetailActivity shop;

	@Before
	public void emptyCart() {
		// The cart is a singleton, so dishes from one test would otherwise be on the next order
		// page.
		ShoppingCurtManager.getInstance().initShoppingCurt();
	}

	@After
	public void unpaid() {
		// payByApp switches both to paid partway through; resetting here makes every test start
		// from an unpaid outcome.
		PayTask.setPaid(false);
		WXAPIFactory.setPaid(false);
	}

	/** Home on the next-day lunch tab, shop 2's row, plus on each dish, submit: the order page. */
	OrderConfirmActivity order(int... dishes) throws Exception {
		home = startHome();
		// A tab tapped while the list still loads is ignored (the list's refresh guard): wait each time.
		HomeTest.waitLoaded(home);
		home.findViewById(R.id.rb_tomorrow).performClick();
		HomeTest.waitLoaded(home);
		// Lunch is tapped only when unchecked, so the list ends on lunch whatever the day switch
		// left selected.
		if (!((android.widget.Checkable) home.findViewById(R.id.ctv_lunch)).isChecked()) {
			home.findViewById(R.id.ctv_lunch).performClick();
			HomeTest.waitLoaded(home);
		}
		final ListView lv = (ListView) home.findViewById(android.R.id.list);
		// Shop 2's row must be loaded before it is tapped; a position of 0 or -1 keeps the wait
		// going.
		waitUntil(() -> row(lv) > 0);
		lv.performItemClick(null, row(lv), 0);
		shop = (MerchantDetailActivity) next(home);
		waitUntil(() -> shop.findViewById(R.id.sv).getVisibility() == View.VISIBLE);
		return submit(dishes);
	}

	/**
	 * Each dish id taps that row's plus once, so repeating an id orders more of it. Called with no
	 * ids it reopens the order page with whatever the cart already holds, which is how loggedIn()
	 * and the address test get a fresh page for a logged-in user.
	 */
	OrderConfirmActivity submit(int... dishes) throws Exception {
		for (int d : dishes) {
			((OrderButton) shop.findViewById(R.id.dish_container).findViewWithTag(d).findViewById(R.id.orderButton)).getChildAt(0).performClick();
		}
		shop.findViewById(R.id.tv_submit).performClick();
		final OrderConfirmActivity o = (OrderConfirmActivity) next(shop);
		// preferentialData is read by reflection and is set once the page's discount data has
		// arrived; prices and coupon texts are asserted only after that.
		waitUntil(() -> ReflectionHelpers.getField(o, "preferentialData") != null);
		settle();
		return o;
	}

	/**
	 * Position of the first Shop item with bid 2, skipping non-shop items, or -1 when it is not
	 * yet in the adapter.
	 */
	static int row(ListView lv) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i) instanceof Shop && ((Shop) lv.getAdapter().getItem(i)).bid == 2) return i;
		}
		return -1;
	}

	/** A new user on the service with a balance, coupons ("{type:..}" as in service.json) and addresses (others). */
	static String user(double balance, String... extras) {
		// An eleven-digit number: the prefix plus the counter padded to four digits, so with n
		// becoming 1 it is 15712000001.
		String m = "1571200" + String.format("%04d", ++n);
		// The service's data is changed under its own lock while users, coupons and addresses are
		// added by reflection.
		synchronized (server.service) {
			Object u = ReflectionHelpers.callInstanceMethod(server.service, "newUser", ClassParameter.from(String.class, m));
			ReflectionHelpers.setField(u, "balance", balance);
			for (String e : extras) {
				ClassParameter cu = ClassParameter.from(u.getClass(), u);
				// An extra starting with "{" is a coupon as JSON; anything else is an address line
				// saved under the user's own phone number.
				if (e.startsWith("{")) {
					Object c = ReflectionHelpers.callInstanceMethod(server.service, "addCoupon", cu, ClassParameter.from(JSONObject.class, JSON.parseObject(e)));
					// is_use is copied onto the coupon's used field; getIntValue gives 0 when the
					// key is absent, so coupons are unused unless stated.
					ReflectionHelpers.setField(c, "used", JSON.parseObject(e).getIntValue("is_use"));
				} else {
					ReflectionHelpers.callInstanceMethod(server.service, "addAddr", cu, ClassParameter.from(String.class, e), ClassParameter.from(String.class, m));
				}
			}
		}
		return m;
	}

	/** The guest types the phone on the order page and asks for a code; the app fills it in and checks it. */
	static void verify(final OrderConfirmActivity o, String phone) throws Exception {
		((TextView) o.findViewById(R.id.et_phone)).setText(phone);
		o.findViewById(R.id.tv_get_vcode).performClick();
		// The get-code button's text turns to the verified label once the code has been filled in
		// and accepted.
		waitUntil(() -> "已验证".equals(text(o, R.id.tv_get_vcode)));
		settle();
	}

	/** Logs in on a first order page, then opens the page again from the shop as a logged-in user. */
	OrderConfirmActivity loggedIn(String phone, int... dishes) throws Exception {
		verify(order(dishes), phone);
		// submit() with no dishes reopens the order page from the shop, which now loads as the
		// logged-in user with the cart already filled by order().
		return submit();
	}

	static NumberPicker slot(OrderConfirmActivity o, int hour) {
		// Opens the slot picker as a popup window; it is found as the application's latest popup
		// rather than through the activity.
		o.findViewById(R.id.rl_select_date).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		NumberPicker np = (NumberPicker) pop.findViewById(R.id.np_hour);
		// The value is an index into the displayed times, so with the four lunch times 11:30 to
		// 13:00, index 2 picks 12:30.
		np.setValue(hour);
		pop.findViewById(R.id.tv_confirm_date).performClick();
		return np;
	}

	static ListView list(Activity a) {
		// The list sits inside a pull-to-refresh wrapper; item clicks and child lookups go to the
		// inner ListView.
		return ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
	}

	static Intent started(final Activity a, Class<?> cls) throws Exception {
		// peek leaves the intent in place so the wait does not consume it; getNextStartedActivity
		// then takes it, so each call checks one start.
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The row showing the text (the list shows from its top, so it is also the item position). */
	static int position(ListView lv, String text) {
		// Only attached child views are searched; -1 when the text is not shown.
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (texts(lv.getChildAt(i)).contains(text)) return i;
		}
		return -1;
	}

	static Activity result(Activity from, Intent started, Activity child) {
		// Delivers the child's result code and data to the parent as if the child had returned,
		// since finishing the child does not do this by itself here; returns the parent so texts
		// can be read from it directly.
		shadowOf(from).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		return from;
	}

	@Test
	public void guestVerifiesPhoneOnOrderPageAndIsLoggedIn() throws Exception {
		final OrderConfirmActivity o = order(22, 24);
		TextView get = (TextView) o.findViewById(R.id.tv_get_vcode);
		TextView phone = (TextView) o.findViewById(R.id.et_phone);
		assertEquals(View.VISIBLE, o.findViewById(R.id.rl_vcode).getVisibility());
		assertEquals(View.GONE, o.findViewById(R.id.rl_has_address).getVisibility());
		// The guest's price for dishes 22 and 24 before any coupon.
		assertEquals("¥23.0", text(o, R.id.tv_true_price));
		o.findViewById(R.id.tv_confirm_pay).performClick();
		// Pay is refused first for a missing slot, then, once a slot is picked, for an unverified
		// phone.
		assertEquals("请选择送达时段", ShadowToast.getTextOfLatestToast());
		slot(o, 1);
		o.findViewById(R.id.tv_confirm_pay).performClick();
		assertEquals("请先验证手机号，以便配送员确保送到妈妈的菜~", ShadowToast.getTextOfLatestToast());
		phone.setText("1234567890");
		// The get-code button is enabled only at eleven digits, yet an eleven-digit number that
		// the page rejects still gives the wrong-number toast when tapped.
		assertFalse(get.isEnabled());
		phone.setText("12345678901");
		assertTrue(get.isEnabled());
		get.performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// This prefix differs from the one user() uses, so the number is one the service has not
		// been given by this class.
		verify(o, "1571299" + String.format("%04d", ++n));
		assertEquals(6, text(o, R.id.et_vcode).length());
		// A green check icon marks the accepted code, and the code field is locked afterwards.
		assertEquals(R.drawable.icon_access, shadowOf(((ImageView) o.findViewById(R.id.iv_check_result)).getDrawable()).getCreatedFromResId());
		assertFalse(o.findViewById(R.id.et_vcode).isEnabled());
		assertTrue(MyApplication.getInstance().isLogin());
		// A new user gets a first-order coupon: 23 − 10 = 13.
		assertEquals("首次下单优惠 -￥10.0", text(o, R.id.tv_coupon));
		assertEquals("¥13.0", text(o, R.id.tv_true_price));
		// the welcome coupon has expired on the service by the time the order is placed
		server.setNow(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() + 9 * 24 * 3600 * 1000L));
		((TextView) o.findViewById(R.id.et_address)).setText("天河路1号");
		o.findViewById(R.id.tv_confirm_pay).performClick();
		// The server rejects the expired coupon only when the order is placed, so the toast
		// arrives asynchronously.
		waitUntil(() -> "对不起,您选择的优惠券已使用或过期了~".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void wrongCodeShowsCrossAndGuestCannotOrder() throws Exception {
		// The phone belongs to an existing user, but the six-digit code typed in is not the one
		// issued.
		final OrderConfirmActivity o = order(22, 24);
		((TextView) o.findViewById(R.id.et_phone)).setText(user(0));
		((TextView) o.findViewById(R.id.et_vcode)).setText("000000");
		// Typing six digits triggers the check without a tap, and a wrong code shows a toast and a
		// cross icon.
		waitUntil(() -> "验证码输入有误，请重新输入~".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, o.findViewById(R.id.iv_check_result).getVisibility());
		assertEquals(R.drawable.icon_no_access, shadowOf(((ImageView) o.findViewById(R.id.iv_check_result)).getDrawable()).getCreatedFromResId());
		assertEquals("获取验证码", text(o, R.id.tv_get_vcode));
		// The guest stays logged out, so with a slot picked, pay is refused for the code.
		assertFalse(MyApplication.getInstance().isLogin());
		slot(o, 0);
		o.findViewById(R.id.tv_confirm_pay).performClick();
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		// a code request that fails leaves the button for another try
		View get = o.findViewById(R.id.tv_get_vcode);
		// While the service is down, the tap disables the button until the request fails, then
		// enables it again.
		serviceDown(() -> {
			get.performClick();
			assertFalse(get.isEnabled());
			waitUntil(get::isEnabled);
			return null;
		});
	}

	@Test
	public void loggedInPageShowsSlotsRemarkBalanceAndDiscount() throws Exception {
		OrderConfirmActivity o = loggedIn(user(100), 22, 24);
		assertEquals(View.GONE, o.findViewById(R.id.rl_vcode).getVisibility());
		assertEquals(View.VISIBLE, o.findViewById(R.id.rl_discount).getVisibility());
		// A logged-in order for the next day gets a 5.0 advance-booking discount, shown beside the
		// price.
		assertEquals("-¥5.0", text(o, R.id.tv_discount));
		assertEquals("提前一天预订立减5.0元", text(o, R.id.tv_wx_coupon));
		assertEquals("¥23.0", text(o, R.id.tv_true_price));
		assertEquals("¥100.0可用", text(o, R.id.tv_reduce_price));
		o.findViewById(R.id.tb_balance).performClick();
		// Turning balance on takes the whole price from it: 100 − 23 = 77 left and 0 to pay;
		// turning it off restores 23.
		assertEquals("剩余￥77.0", text(o, R.id.tv_reduce_price));
		assertEquals("-￥23.0", text(o, R.id.tv_balance_amount));
		assertEquals("¥0.0", text(o, R.id.tv_true_price));
		o.findViewById(R.id.tb_balance).performClick();
		assertEquals("¥23.0", text(o, R.id.tv_true_price));

		assertEquals("请选择送达时段", text(o, R.id.tv_select_date));
		NumberPicker np = slot(o, 2);
		// The picker offers half-hour lunch times; the chosen one is appended to the slot text.
		assertEquals(Arrays.asList("11:30", "12:00", "12:30", "13:00"), Arrays.asList(np.getDisplayedValues()));
		assertTrue(text(o, R.id.tv_select_date).endsWith("12:30"));

		o.findViewById(R.id.rl_remark).performClick();
		Intent ri = shadowOf(o).getNextStartedActivity();
		// The remark page opens with an empty "data" extra when no remark exists yet, and with the
		// current remark afterwards.
		assertEquals("", ri.getStringExtra("data"));
		RemarkActivity r = (RemarkActivity) launch(ri);
		((TextView) r.findViewById(R.id.et_remark)).setText("少放辣");
		r.findViewById(R.id.tv_confirm).performClick();
		assertEquals("少放辣", text(result(o, ri, r), R.id.tv_remark));
		o.findViewById(R.id.rl_remark).performClick();
		ri = shadowOf(o).getNextStartedActivity();
		r = (RemarkActivity) launch(ri);
		assertEquals("少放辣", text(r, R.id.et_remark));
		((TextView) r.findViewById(R.id.et_remark)).setText(" ");
		r.findViewById(R.id.tv_confirm).performClick();
		assertEquals("添加备注", text(result(o, ri, r), R.id.tv_remark));
	}

	@Test
	public void typedAddressOrderPaidByBalanceOpensOrderTab() throws Exception {
		String m = user(100);
		OrderConfirmActivity o = loggedIn(m, 22, 24);
		assertEquals(m, text(o, R.id.et_phone));
		slot(o, 2);
		((TextView) o.findViewById(R.id.et_address)).setText("天河路1号");
		o.findViewById(R.id.tb_balance).performClick();
		o.findViewById(R.id.tv_confirm_pay).performClick();
		// Paying by balance needs no payment app: the order page goes straight back to Home.
		Intent h = started(o, HomeActivity.class);
		// The started intent is handed to the existing Home by calling onNewIntent through
		// reflection, which switches it to tab 1.
		ReflectionHelpers.callInstanceMethod(home, "onNewIntent", ClassParameter.from(Intent.class, h));
		assertEquals(1, home.getTabPosition());
		// The order list on that tab shows a dish name once the new order has loaded.
		waitUntil(() -> texts(home.findViewById(R.id.simple_fragment_2)).toString().contains("麻婆豆腐"));
		// the shop again: the typed address is in the address book, the last slot preselected, the discount used
		OrderConfirmActivity again = submit(21, 24);
		// The advance-booking discount is gone for this user's second order, while the typed
		// address and the last slot are filled in.
		assertEquals(View.GONE, again.findViewById(R.id.rl_discount).getVisibility());
		assertEquals("天河路1号", text(again, R.id.tv_addr_default));
		assertTrue(text(again, R.id.tv_select_date).endsWith("12:30"));
	}

	/** The coupon list as the order page opens it (pick mode), loaded. */
	static CouponListActivity coupons(OrderConfirmActivity o) throws Exception {
		o.findViewById(R.id.rl_coupons).performClick();
		final CouponListActivity c = (CouponListActivity) launch(started(o, CouponListActivity.class));
		// Waits until the adapter holds more than four items, so the coupon rows have loaded
		// before any is tapped.
		waitUntil(() -> list(c).getAdapter().getCount() > 4);
		return c;
	}

	/** Taps the coupon of that amount (0: the "不使用优惠券" row); the toast it gave. */
	static String tap(CouponListActivity c, double money) {
		// Clearing first makes a null result mean that the tap showed no toast at all.
		ShadowToast.reset();
		ListView lv = list(c);
		// Index 0 is skipped; money 0 picks index 1, the no-coupon row, otherwise the first Coupon
		// whose amount matches exactly. When nothing matches, no row is clicked.
		for (int i = 1; i < lv.getAdapter().getCount(); i++) {
			Object it = lv.getAdapter().getItem(i);
			if (money == 0 ? i == 1 : it instanceof Coupon && ((Coupon) it).money == money) {
				lv.performItemClick(null, i, 0);
				break;
			}
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void couponPickRefusesUnusableCouponsAndChangesPrice() throws Exception {
		OrderConfirmActivity o = order(22, 24);
		verify(o, user(0, "{type:1,money:5,expire_days:7}", "{type:2,money:10,full_cut_amount:40,expire_days:7}", "{type:3,money:8,expire_days:4}",
				"{type:1,money:30,expire_days:7}", "{type:1,money:6,expire_days:-1}", "{type:1,money:7,expire_days:7,is_use:1}"));
		// Of the six coupons, the expired one and the used one are not counted, leaving four
		// usable.
		assertEquals("4张可用", text(o, R.id.tv_coupon));
		CouponListActivity c = coupons(o);
		// The used and the expired coupons give no toast, and, as the later check shows, do not
		// close the list.
		assertNull(tap(c, 7));
		assertNull(tap(c, 6));
		// The full-cut coupon needs 40.0 but the order is 23, and the type-3 coupon is only for
		// advance bookings; both are refused with a toast.
		assertEquals("亲，只有满40.0元才可以用满减券哦~", tap(c, 10));
		assertTrue(tap(c, 8).startsWith("本券只能用于预订"));
		assertFalse(c.isFinishing());
		tap(c, 5);
		// A usable coupon closes the list and changes the price: 23 − 5 = 18.
		assertTrue(c.isFinishing());
		assertEquals("代金券 -￥5.0", text(o, R.id.tv_coupon));
		assertEquals("¥18.0", text(o, R.id.tv_true_price));
		tap(coupons(o), 0);
		assertEquals("4张可用", text(o, R.id.tv_coupon));
		assertEquals("¥23.0", text(o, R.id.tv_true_price));
		// a coupon that covers the order: placed and settled without a payment app
		tap(coupons(o), 30);
		// A 30 coupon on a 23 order brings the amount due to zero.
		assertEquals("¥0.0", text(o, R.id.tv_true_price));
		slot(o, 0);
		((TextView) o.findViewById(R.id.et_address)).setText("天河路3号");
		o.findViewById(R.id.tv_confirm_pay).performClick();
		// tabIndex 1 opens Home on the order tab.
		assertEquals(1, started(o, HomeActivity.class).getIntExtra("tabIndex", 0));
	}

	@Test
	public void addressBookMakesDefaultEditsAndAdds() throws Exception {
		final OrderConfirmActivity o = order(22, 24);
		verify(o, user(0, "天河路1号", "体育东路2号"));
		// With two saved addresses, the first one is shown as the default on the order page.
		assertEquals("天河路1号", text(o, R.id.tv_addr_default));
		o.findViewById(R.id.rl_has_address).performClick();
		Intent si = started(o, SelectAddrActivity.class);
		final SelectAddrActivity s = (SelectAddrActivity) launch(si);
		final ListView lv = list(s);
		waitUntil(() -> position(lv, "体育东路2号") > 0);
		// The check mark sits only on the default address.
		assertEquals(View.VISIBLE, lv.getChildAt(position(lv, "天河路1号")).findViewById(R.id.iv_check).getVisibility());
		assertEquals(View.GONE, lv.getChildAt(position(lv, "体育东路2号")).findViewById(R.id.iv_check).getVisibility());

		lv.getChildAt(position(lv, "体育东路2号")).findViewById(R.id.iv_edit_addr).performClick();
		Intent ei = started(s, EditAddressActivity.class);
		final EditAddressActivity e = (EditAddressActivity) launch(ei);
		assertEquals("体育东路2号", text(e, R.id.et_address));
		((TextView) e.findViewById(R.id.et_address)).setText(" ");
		// A blank address and a ten-digit phone are each refused with a toast before saving.
		e.findViewById(R.id.tv_confirm).performClick();
		assertEquals("请填写送餐地址", ShadowToast.getTextOfLatestToast());
		((TextView) e.findViewById(R.id.et_address)).setText("体育东路3号");
		((TextView) e.findViewById(R.id.et_phone)).setText("1391234567");
		e.findViewById(R.id.tv_confirm).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		((TextView) e.findViewById(R.id.et_phone)).setText("13912345678");
		e.findViewById(R.id.tv_confirm).performClick();
		// Saving finishes the edit page; its result is then passed to the address list, which
		// reloads with the edited line.
		waitUntil(() -> e.isFinishing());
		result(s, ei, e);
		waitUntil(() -> position(lv, "体育东路3号") > 0);

		lv.performItemClick(null, position(lv, "+ 新增地址"), 0);
		Intent ai = started(s, EditAddressActivity.class);
		final EditAddressActivity a = (EditAddressActivity) launch(ai);
		// The add row opens the same edit page with a different title.
		assertEquals("新增地址", a.getSupportActionBar().getTitle().toString());
		((TextView) a.findViewById(R.id.et_address)).setText("体育西路4号");
		// A new address is saved with only the address filled in.
		a.findViewById(R.id.tv_confirm).performClick();
		waitUntil(() -> a.isFinishing());
		result(s, ai, a);
		waitUntil(() -> position(lv, "体育西路4号") > 0);

		// Picking an address closes the list, and the order page takes both its line and its
		// phone.
		lv.performItemClick(null, position(lv, "体育东路3号"), 0);
		waitUntil(() -> s.isFinishing());
		result(o, si, s);
		assertEquals("体育东路3号", text(o, R.id.tv_addr_default));
		assertEquals("手机号 13912345678", text(o, R.id.tv_phone_default));
		// A fresh order page keeps the picked address as the default.
		assertEquals("体育东路3号", text(submit(), R.id.tv_addr_default));
	}

	/** An amount beyond balance and coupon goes to the payment app: unpaid says 支付失败, paid opens the order tab. */
	void payByApp(boolean wx) throws Exception {
		// Dishes 21, 22 and 24 cost 47.0 for a user with no balance or coupon, so the whole amount
		// goes to the chosen payment method.
		final OrderConfirmActivity o = order(21, 22, 24);
		verify(o, user(0));
		slot(o, 1);
		((TextView) o.findViewById(R.id.et_address)).setText("天河路2号");
		o.findViewById(wx ? R.id.rl_pay_by_wx : R.id.rl_pay_by_ali).performClick();
		assertEquals("¥47.0", text(o, R.id.tv_true_price));
		o.findViewById(R.id.tv_confirm_pay).performClick();
		if (wx) {
			// The WeChat entry page finishes as soon as it is launched, handing the unpaid outcome
			// back.
			assertTrue(launch(started(o, WXPayEntryActivity.class)).isFinishing());
		}
		waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the failed payment the typed address is shown as the default, so it was saved when
		// the order was placed.
		waitUntil(() -> "天河路2号".equals(text(o, R.id.tv_addr_default)));
		PayTask.setPaid(true);
		WXAPIFactory.setPaid(true);
		// A second tap with both set to paid places the order and opens the order tab with a
		// success toast.
		o.findViewById(R.id.tv_confirm_pay).performClick();
		if (wx) {
			launch(started(o, WXPayEntryActivity.class));
		}
		assertEquals(1, started(o, HomeActivity.class).getIntExtra("tabIndex", 0));
		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aliPayUnpaidFailsAndPaidOpensOrderTab() throws Exception {
		payByApp(false);
	}

	@Test
	public void weChatPayUnpaidFailsAndPaidOpensOrderTab() throws Exception {
		payByApp(true);
	}
}
