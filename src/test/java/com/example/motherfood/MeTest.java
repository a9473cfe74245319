/*
 * Drives the me tab of Home against the stub service: phone binding, the profile, balance and
 * coupon rows, feedback with a reply, the version check, customer service and about. start replays
 * Splash into Home but keeps Home's ActivityController, so back() can pause and resume Home to
 * stand for returning from another screen, after which the tab shows fresh values. call reaches
 * the service directly through the app's HttpUtil to create orders, post replies or read state the
 * screens do not show. The view helpers search by id inside the me fragment, or by text or class
 * anywhere below a view.
 */
package com.example.motherfood;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.motherfood.android.HomeActivity;
import com.example.motherfood.android.MyApplication;
import com.example.motherfood.android.SplashActivity;
import com.example.motherfood.android.me.AboutActivity;
import com.example.motherfood.android.me.AccountBalanceActivity;
import com.example.motherfood.android.me.BindPhoneActivity;
import com.example.motherfood.android.me.ConversationDetailActivity;
import com.example.motherfood.android.me.CouponListActivity;
import com.example.motherfood.android.nearby.BannaerDetailActivity;
import com.example.motherfood.util.HttpUtil;
import com.example.motherfood.util.UriUtil;
import com.umeng.fb.FeedbackAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab: binding, profile, balance, coupons, feedback, update, customer service, about. */
public class MeTest extends AppTest {

	/**
	 * Kept so back() can cycle Home through pause and resume; each start call replaces it.
	 */
	private ActivityController<HomeActivity> homeCtl;
	private HomeActivity home;

	/** The app's start, keeping Home's controller so the test can bring Home back to the front. */
	private void start(boolean waitForReply) throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		if (waitForReply) {
			// With waitForReply, waits for the app's new-reply flag before Splash hands over to
			// Home.
			waitUntil(() -> MyApplication.getInstance().getHasNewReply());
		}
		// Two seconds of looper time lets Splash start Home; Home is then built from that intent
		// by hand to keep its controller, and tab 2, the me tab, is opened.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		homeCtl = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
		home = homeCtl.get();
		tab(2).performClick();
		settle();
	}

	private View tab(int i) {
		// The tabs are siblings two levels above iv_tab, so i counts tabs from the left: 0 is
		// nearby, 2 is me.
		return ((ViewGroup) home.findViewById(R.id.iv_tab).getParent().getParent()).getChildAt(i);
	}

	private View meView(int id) {
		return home.findViewById(R.id.simple_fragment_3).findViewById(id);
	}

	private void click(int id) {
		meView(id).performClick();
	}

	private void back() throws Exception {
		// Pause then resume is how Home sees a return from another screen; settle lets the
		// refreshed values land.
		homeCtl.pause().resume();
		settle();
	}

	/** The first view below v showing the text, or of the class. */
	private static View find(View v, Object what) {
		// A Class argument matches by type, anything else by the exact text of a TextView; the
		// search is depth first, so the first match in child order wins, and null means none.
		if (what instanceof Class ? ((Class<?>) what).isInstance(v) : v instanceof TextView && what.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), what);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Binds the phone on the screen the row opens, as the user does. */
	private BindPhoneActivity bind(int row, String phone) throws Exception {
		click(row);
		return bind((BindPhoneActivity) next(home), phone);
	}

	private static BindPhoneActivity bind(BindPhoneActivity bind, String phone) throws Exception {
		((EditText) bind.findViewById(R.id.et_phone)).setText(phone);
		bind.findViewById(R.id.tv_get_vcode).performClick();
		EditText code = (EditText) bind.findViewById(R.id.et_vcode);
		// The test never types the code: it waits until the field holds six characters after the
		// request, then confirms and waits for the screen to close.
		waitUntil(() -> code.length() == 6);
		bind.findViewById(R.id.tv_confirm).performClick();
		waitUntil(bind::isFinishing);
		return bind;
	}

	/** The service answer: GET without, POST with form pairs. */
	private static JSONObject call(String path, String... kv) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		// kv is read in pairs, key then value.
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		String url = MyApplication.getInstance().getString(R.string.service_url) + path;
		// No pairs means a GET; any pair makes a POST with the pairs as form fields; the reply is
		// parsed as a JSON object.
		return JSON.parseObject(kv.length == 0 ? HttpUtil.getInstance().httpGet(url, null) : HttpUtil.getInstance().httpPost(url, p));
	}

	private String me(int id) {
		return ((TextView) meView(id)).getText().toString();
	}

	@Test
	public void bindShowsProfileAndTabDot() throws Exception {
		server.setNow("2030-01-07 09:00:00");
		start(false);
		// Before binding, the rows show the unbound prompts.
		assertEquals("点击绑定", me(R.id.tv_phone_next));
		assertEquals("快去品尝妈妈们的手艺吧", me(R.id.tv_eat_count));
		click(R.id.rl_phone);
		BindPhoneActivity bind = (BindPhoneActivity) next(home);
		((EditText) bind.findViewById(R.id.et_phone)).setText("1370000140");
		// A ten-digit number is rejected with a toast.
		bind.findViewById(R.id.tv_get_vcode).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.et_phone)).setText("13700001401");
		// Confirming without a code is rejected as well.
		bind.findViewById(R.id.tv_confirm).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// a request that fails leaves the button for another try
		View get = bind.findViewById(R.id.tv_get_vcode);
		serviceDown(() -> {
			get.performClick();
			// The button is disabled while the request runs and enabled again once it fails.
			assertFalse(get.isEnabled());
			waitUntil(get::isEnabled);
			return null;
		});
		// serviceDown starts a fresh stub, so the clock is set again.
		server.setNow("2030-01-07 09:00:00");
		bind(bind, "13700001401");
		// Binding makes the me tab's reminder dot appear.
		View dot = tab(2).findViewById(R.id.iv_remind);
		waitUntil(() -> dot.getVisibility() == View.VISIBLE);
		back();
		// The bound number is masked, keeping the first three and last four digits: 137****1401.
		waitUntil(() -> me(R.id.tv_phone).equals("已绑定137****1401"));
		assertEquals("更改", me(R.id.tv_phone_next));
		assertEquals("￥0.0", me(R.id.tv_balance));
		assertEquals("快点品尝妈妈们的手艺吧", me(R.id.tv_eat_count));
		// The new user has one usable coupon, with its reminder shown.
		assertEquals("1张可用", me(R.id.tv_coupon));
		assertEquals(View.VISIBLE, meView(R.id.iv_coupon_reminder).getVisibility());

		// a delivered order: one mom's cooking eaten
		String oid = call("order/confirm", "bid", "10", "days", "1", "meal_type", "0", "addr", "天河路1号", "phone", "13700001401",
				"dtime", "2030-01-08 12:00:00", "menu", "[{\"did\":104,\"num\":1}]").getJSONObject("data").getString("oid");
		// Settles the order cash on delivery; the stub answers with the expected code.
		assertEquals("R00000", call("order/cod", "oid", oid).getString("code"));
		// Moving the clock past the delivery time lets the order count as eaten once Home resumes.
		server.setNow("2030-01-09 09:00:00");
		back();
		waitUntil(() -> me(R.id.tv_eat_count).equals("已品尝过1位妈妈的手艺"));

		// opening the tab again clears the dot and tells the service
		assertEquals(View.VISIBLE, dot.getVisibility());
		tab(0).performClick();
		tab(2).performClick();
		assertEquals(View.GONE, dot.getVisibility());
		// Polled, because the service's is_has_new_coupon_tab flag drops to 0 only after the app
		// reports the visit.
		waitUntil(() -> call("user/profile").getJSONObject("data").getJSONObject("user").getIntValue("is_has_new_coupon_tab") == 0);
	}

	@Test
	public void balanceAndCouponsBindFirst() throws Exception {
		start(false);
		click(R.id.rl_coupons);
		// Unbound, the coupons row opens binding first.
		assertEquals(BindPhoneActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Binding from the balance row goes on to the balance screen; this user has 23.5 on the
		// stub.
		BindPhoneActivity bind = bind(R.id.rl_balance, "13900139000");
		Activity balance = next(bind);
		assertTrue(balance instanceof AccountBalanceActivity);
		assertEquals("23.5", text(balance, R.id.tv_balance));
		back();
		waitUntil(() -> me(R.id.tv_balance).equals("￥23.5"));
		// No coupons leaves the coupon text empty, and the list shows the empty message.
		assertEquals("", me(R.id.tv_coupon));
		click(R.id.rl_coupons);
		Activity list = next(home);
		waitUntil(() -> texts(list.getWindow().getDecorView()).contains("您还没有优惠券哦~"));
	}

	@Test
	public void couponListShowsLooksAndRule() throws Exception {
		start(false);
		bind(R.id.rl_phone, "13900139001");
		back();
		click(R.id.rl_coupons);
		CouponListActivity coupons = (CouponListActivity) next(home);
		ListView list = (ListView) coupons.findViewById(android.R.id.list);
		// Waits for the expired coupon, last in order. The expected expiry is now plus 2 * 24 *
		// 3600 * 1000L = 172,800,000 ms, formatted yyyy-MM-dd.
		waitUntil(() -> find(list, "代金券") != null);
		// usable first, then newest: 满减券 (2 days left), 欢迎券 (used), 代金券 (expired)
		assertEquals(Arrays.asList("10", "满减券", "满40元立减10元", "全场通用", "满40.0元可使用", new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + 2 * 24 * 3600 * 1000L),
				"还有3天过期", "10", "欢迎券"), texts(list).subList(0, 9));
		assertTag(list, "欢迎券", R.drawable.icon_coupon_use);
		assertTag(list, "代金券", R.drawable.icon_coupon_expire);

		// The rule link in the toolbar opens the web page screen with the coupon rule URI as its
		// data extra.
		find(coupons.findViewById(R.id.toolbar), "使用规则").performClick();
		Intent rule = shadowOf(coupons).getNextStartedActivity();
		assertEquals(BannaerDetailActivity.class.getName(), rule.getComponent().getClassName());
		assertEquals(UriUtil.getUriCouponUseRule(), rule.getStringExtra("data"));
	}

	private static void assertTag(ListView list, String type, int tag) {
		View row = list.getChildAt(0);
		// Scans visible rows from child 0 until one holds the type text; a used or expired coupon
		// hides the warning, greys the amount to 0xffcdcdcd and shows its tag drawable.
		for (int i = 0; find(row, type) == null; i++) {
			row = list.getChildAt(i);
		}
		assertEquals(View.GONE, row.findViewById(R.id.tv_warming).getVisibility());
		assertEquals(0xffcdcdcd, ((TextView) row.findViewById(R.id.tv_money)).getCurrentTextColor());
		assertEquals(tag, shadowOf(((ImageView) row.findViewById(R.id.iv_tag)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void feedbackReachesServiceAndReplyShowsDot() throws Exception {
		start(false);
		// Empty text means no new reply.
		assertEquals("", me(R.id.tv_feed_back));
		click(R.id.rl_feed_back);
		Intent intent = shadowOf(home).getNextStartedActivity();
		// The conversation id comes with the intent and is later used to query the service.
		String id = intent.getStringExtra("conversation_id");
		Activity talk = launch(intent);
		View screen = talk.getWindow().getDecorView();
		((EditText) find(screen, EditText.class)).setText("菜有点咸");
		find(screen, "发送").performClick();
		// the screen's sync is done (its reply sent) before the service answers
		waitUntil(() -> "sent".equals(new FeedbackAgent(talk).getDefaultConversation().getReplyList().get(0).status));
		assertTrue(call("feedback/replies?conversation_id=" + id).toJSONString().contains("菜有点咸"));
		// A reply from the service side, posted directly; the app is then started again and waits
		// for the new-reply flag.
		call("feedback/dev_reply", "conversation_id", id, "content", "谢谢反馈，已转告妈妈");

		start(true);
		assertEquals(View.VISIBLE, tab(2).findViewById(R.id.iv_remind).getVisibility());
		assertEquals("有新的回复", me(R.id.tv_feed_back));
		click(R.id.rl_feed_back);
		Intent again = shadowOf(home).getNextStartedActivity();
		// With a reply, the row reopens the same conversation.
		assertTrue(again.getComponent().getClassName().equals(ConversationDetailActivity.class.getName()) && id.equals(again.getStringExtra("conversation_id")));
		View shown = launch(again).getWindow().getDecorView();
		waitUntil(() -> find(shown, "谢谢反馈，已转告妈妈") != null);
		// After reading the reply and returning, both the row text and the dot are cleared.
		back();
		assertEquals("", me(R.id.tv_feed_back));
		assertEquals(View.GONE, tab(2).findViewById(R.id.iv_remind).getVisibility());
	}

	@Test
	public void checkUpdateFollowsServiceVersion() throws Exception {
		start(false);
		click(R.id.rl_check_update);
		// The installed version is older than the service's 2.0.6, so a dialog offers it; setting
		// versionCode to 206 makes the next check report up to date.
		waitUntil(() -> texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("发现新版本 2.0.6"));
		shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionCode = 206;
		click(R.id.rl_check_update);
		waitUntil(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void customServiceAndAbout() throws Exception {
		start(false);
		assertEquals("4008880000", me(R.id.tv_custom_phone));
		click(R.id.rl_custom_service);
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL opens the dialer with the shown number instead of placing the call.
		assertEquals("tel:4008880000", dial.getDataString());
		click(R.id.rl_about);
		Activity about = next(home);
		assertTrue(about instanceof AboutActivity);
		// The about screen shows the app's version name.
		assertEquals("版本号：2.0.5", text(about, R.id.tv_version));
	}
}
