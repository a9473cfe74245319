/*
 * Drives the app under Robolectric from Splash into Home and checks the tab switching,
 * back-to-exit, the nearby shop list with its paging, day and meal filters and pull refresh, the
 * banner pages and the ways of changing location. Most tests start from loadedHome, which fixes
 * the stub service's clock and waits until loader 0 of the nearby fragment has run. The helpers
 * read state straight from the views, the fragment's loader manager or the last started intent.
 * Several tests set the stub.location system property before starting, expect a different address
 * and shop list from it, and rely on AppTest clearing it after each test.
 */
package com.example.motherfood;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.LoaderManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.motherfood.android.HomeActivity;
import com.example.motherfood.android.MyApplication;
import com.example.motherfood.android.nearby.BannaerDetailActivity;
import com.example.motherfood.android.nearby.ConfirmLocationActivity;
import com.example.motherfood.android.nearby.MerchantDetailActivity;
import com.example.motherfood.android.nearby.SelectLocationActivity;
import com.example.motherfood.android.nearby.fragment.NearbyFragment;
import com.example.motherfood.base.BaseAsyncTaskLoader;
import com.example.motherfood.entity.MyBDLocation;
import com.example.motherfood.entity.Shop;
import com.example.motherfood.view.widget.ImageBrowser;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The start (Splash -> Home), its tabs, the nearby shops, changing the location and the banner pages. */
public class HomeTest extends AppTest {

	/**
	 * The address the default fix resolves to; the title, the stored location and the location
	 * history are compared against it.
	 */
	static final String HERE = "广东省广州市天河区天河路385号";

	/** Home on a weekday of the service's clock, with the first page of shops loaded. */
	static HomeActivity loadedHome() throws Exception {
		// The clock is set before startHome so the app's first shop request already sees this day.
		server.setNow("2015-06-15 10:00:00");
		HomeActivity home = startHome();
		waitLoaded(home);
		return home;
	}

	static void waitLoaded(HomeActivity home) throws Exception {
		final LoaderManager lm = nearby(home).getLoaderManager();
		// Loader 0 must exist and no loader may be running; checking hasRunningLoaders alone would
		// pass before the loader is created.
		waitUntil(() -> lm.getLoader(0) != null && !lm.hasRunningLoaders());
		// Lets the adapter and the list lay out the rows the loader delivered.
		settle();
	}

	static NearbyFragment nearby(HomeActivity home) {
		// The nearby tab's fragment; tabsSwitchFragmentsAndTitle shows this container belongs to
		// tab 0.
		return (NearbyFragment) home.getSupportFragmentManager().findFragmentById(R.id.simple_fragment_1);
	}

	static ListView list(HomeActivity home) {
		return (ListView) nearby(home).getView().findViewById(android.R.id.list);
	}

	static List<Shop> shops(HomeActivity home) {
		List<Shop> out = new ArrayList<Shop>();
		ListView lv = list(home);
		for (int i = 0; i < lv.getCount(); i++) {
			// The list also holds rows that are not shops: the banner row at position 0 and the
			// footers. Only Shop items are kept, so list positions are offset from indexes here,
			// e.g. list position 2 is shops.get(1).
			if (lv.getItemAtPosition(i) instanceof Shop) {
				out.add((Shop) lv.getItemAtPosition(i));
			}
		}
		return out;
	}

	static String title(HomeActivity home) {
		return titleView(home).getText().toString();
	}

	static TextView titleView(HomeActivity home) {
		// The title is the toolbar's first TextView child, found by scanning children in order.
		for (int i = 0; ; i++) {
			if (home.getToolBar().getChildAt(i) instanceof TextView) {
				return (TextView) home.getToolBar().getChildAt(i);
			}
		}
	}

	/** The request the shop list made last. */
	static String request(HomeActivity home) throws Exception {
		// BaseAsyncTaskLoader keeps its request in a private field named url, read by reflection
		// from loader 0; the day and meal tests match query parts such as &day=1& in it.
		Field url = BaseAsyncTaskLoader.class.getDeclaredField("url");
		url.setAccessible(true);
		return (String) url.get(nearby(home).getLoaderManager().getLoader(0));
	}

	static String noData(HomeActivity home) {
		View v = nearby(home).getView().findViewById(R.id.ll_no_data);
		// Returns null while the no-data panel is hidden, so assertNull(noData(...)) means results
		// were shown instead.
		return v.getVisibility() == View.VISIBLE ? ((TextView) v.findViewById(R.id.tv_no_data)).getText().toString() : null;
	}

	static void touch(View v, int action, float x, float y) {
		// Down time and event time are both the current uptime with meta state 0; each call is one
		// event, so a gesture needs its down, moves and up in sequence.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	static String started(HomeActivity home) {
		// Robolectric removes the intent it returns, so each call yields the next started activity
		// and null once none is left; null here means the click started nothing.
		Intent intent = shadowOf(home).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	// ---- home ----

	@Test
	public void tabsSwitchFragmentsAndTitle() throws Exception {
		HomeActivity home = loadedHome();
		assertEquals(HERE, title(home));
		ViewGroup root = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
		// The tab bar is the third child of the content root's top view, and its children are the
		// tabs in the order of ids and titles.
		ViewGroup tabs = (ViewGroup) root.getChildAt(2);
		int[] ids = {R.id.simple_fragment_1, R.id.simple_fragment_2, R.id.simple_fragment_3};
		String[] titles = {HERE, "我的订单", "我"};
		// The order 1, 2, 0 ends back on the first tab, so both leaving and returning to nearby
		// are checked; for each tab only its own fragment must be visible.
		for (int i : new int[] {1, 2, 0}) {
			tabs.getChildAt(i).performClick();
			settle();
			assertEquals(i, home.getTabPosition());
			assertEquals(titles[i], title(home));
			for (int j = 0; j < 3; j++) {
				assertEquals(i != j, home.getSupportFragmentManager().findFragmentById(ids[j]).isHidden());
			}
		}
	}

	@Test
	public void backTwiceExits() throws Exception {
		HomeActivity home = startHome();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back only shows the confirm toast and keeps the activity open.
		home.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		// Permits every permission but turns System.exit into an exception, so the exit status can
		// be read without stopping the JVM; it is removed in finally so later tests run without
		// it.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			home.dispatchKeyEvent(back);
			fail("the second back did not exit");
		} catch (SecurityException e) {
			// The second back must exit with status 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	public void doubleTapOnTitleBarScrollsShopsToTop() throws Exception {
		HomeActivity home = loadedHome();
		ListView lv = list(home);
		// Scrolls away from the top first, so a scroll back to position 0 can be seen.
		lv.smoothScrollToPosition(8);
		// Two taps 100 ms apart by their event times; the looper runs once both are in, as main-thread
		// work in between moves Robolectric's clock on and could end the double-tap window.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 2; i++) {
			for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
				home.getToolBar().dispatchTouchEvent(MotionEvent.obtain(t + 100 * i, t + 100 * i, action, 5, 5, 0));
			}
		}
		ShadowLooper.idleMainLooper();
		// Robolectric records the last smoothScrollToPosition target; 0 means the double tap
		// scrolled the list to the top.
		assertEquals(0, shadowOf(lv).getSmoothScrolledPosition());
	}

	// ---- nearby shops ----

	@Test
	public void locationFixLoadsPagedShopsAndPullRefreshes() throws Exception {
		final HomeActivity home = loadedHome();
		MyApplication app = MyApplication.getInstance();
		assertEquals(HERE, app.getLocation().addrStr);
		// The fix is stored both as the app's current location and as the newest entry of the
		// location history.
		assertEquals(HERE, app.sharedPreferencesFactory.getLocationHistory().get(0).addrStr);
		assertEquals("王妈妈", shops(home).get(0).name);
		// The first page holds 10 shops and, while more can load, the list has one footer.
		assertEquals(10, shops(home).size());
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_emergency).getVisibility());
		assertEquals("今日暴雨，部分订单可能延迟送达，请耐心等待~", text(home, R.id.tv_emergency));
		assertEquals(View.GONE, home.findViewById(R.id.rl_location_label).getVisibility());
		ListView lv = list(home);
		assertEquals(1, lv.getFooterViewsCount());
		// Selecting near the end loads the next page; the stub has 12 shops here, so it adds 2 and
		// a second footer with the end-of-list text appears.
		lv.setSelection(lv.getCount() - 2);
		waitUntil(() -> shops(home).size() == 12);
		assertEquals(2, lv.getFooterViewsCount());
		lv.setSelection(lv.getCount() - 3);
		settle();
		assertTrue(texts(lv).contains("更多妈妈整装待发,敬请期待~"));
		// The last row is that footer, and clicking it starts nothing.
		lv.performItemClick(null, lv.getCount() - 1, 0);
		assertNull(started(home));
		lv.setSelection(0);
		settle();
		// The list's parent handles the pull; down at y 120 and moves to 220 and then 420 drag 300
		// px before release.
		View pull = (View) lv.getParent();
		touch(pull, MotionEvent.ACTION_DOWN, 100, 120);
		touch(pull, MotionEvent.ACTION_MOVE, 100, 220);
		touch(pull, MotionEvent.ACTION_MOVE, 100, 420);
		touch(pull, MotionEvent.ACTION_UP, 100, 420);
		// The refresh goes back to the first page: 10 shops and one footer again.
		waitUntil(() -> shops(home).size() == 10);
		assertEquals(1, lv.getFooterViewsCount());
	}

	@Test
	public void dayTabsAndMealsReloadWithThem() throws Exception {
		// At this clock's time the today tab (day=0) has no shops and shows the weekend message,
		// while tomorrow (day=1) lists 10.
		server.setNow("2015-06-13 10:00:00");
		HomeActivity home = startHome();
		waitLoaded(home);
		home.findViewById(R.id.rb_today).performClick();
		waitLoaded(home);
		assertTrue(request(home).contains("&day=0&"));
		assertEquals("周末啦，妈妈们消夏去咯~", noData(home));
		assertEquals(0, shops(home).size());
		home.findViewById(R.id.rb_tomorrow).performClick();
		waitLoaded(home);
		assertTrue(request(home).contains("&day=1&"));
		assertNull(noData(home));
		assertEquals(10, shops(home).size());
		// Dinner then lunch; each reload's request ends with the chosen day and meal, meal=1 for
		// dinner and meal=0 for lunch.
		for (int meal : new int[] {1, 0}) {
			home.findViewById(meal == 1 ? R.id.ctv_dinner : R.id.ctv_lunch).performClick();
			waitLoaded(home);
			assertTrue(request(home).endsWith("&day=1&meal=" + meal));
			assertEquals(10, shops(home).size());
		}
	}

	@Test
	public void shopOutOfRangeShowsLocationLabel() throws Exception {
		// A different stub fix whose nearest shop is out of delivery range, so the location label
		// shows and opens location selection.
		System.setProperty("stub.location", "23.2,113.3245,广东省广州市白云区同和路,广州市,广东省,257");
		HomeActivity home = loadedHome();
		assertEquals("何妈妈", shops(home).get(0).name);
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_location_label).getVisibility());
		home.findViewById(R.id.rl_location_label).performClick();
		assertEquals(SelectLocationActivity.class.getName(), started(home));
	}

	@Test
	public void shopRowAndPictureOpenThatShop() throws Exception {
		HomeActivity home = loadedHome();
		ListView lv = list(home);
		List<Shop> shops = shops(home);
		// List position 2 is the second shop because position 0 is the banner row; the intent
		// carries the shop's bid as the info extra.
		lv.performItemClick(lv.getChildAt(2), 2, 0);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(MerchantDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(shops.get(1).bid, intent.getSerializableExtra("info"));
		// Child 1 is the first shop row, and its picture opens shops.get(0).
		lv.getChildAt(1).findViewById(R.id.iv_pic).performClick();
		intent = shadowOf(home).getNextStartedActivity();
		assertEquals(MerchantDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(shops.get(0).bid, intent.getSerializableExtra("info"));
	}

	@Test
	public void noFixShowsLocationFailure() throws Exception {
		// An empty stub.location gives no fix: the list shows the failure panel, a toast explains
		// it and the title becomes the prompt to choose a place.
		System.setProperty("stub.location", "");
		final HomeActivity home = startHome();
		waitUntil(() -> "定位失败".equals(noData(home)));
		assertEquals("定位失败，请检查网络或定位设置", ShadowToast.getTextOfLatestToast());
		assertEquals("选择位置", title(home));
	}

	@Test
	public void pointWithoutShopsSaysSo() throws Exception {
		// A point where the stub has no shops gives an empty list with the no-shops message.
		System.setProperty("stub.location", "39.9087,116.3975,北京市东城区东长安街,北京市,北京市,131");
		HomeActivity home = loadedHome();
		assertEquals("附近暂时还没有妈妈们供应私房美食喔~", noData(home));
		assertEquals(0, shops(home).size());
	}

	// ---- web pages ----

	@Test
	public void bannersScrollAndOpenTheirPage() throws Exception {
		HomeActivity home = loadedHome();
		// The banner browser sits in the list's first row.
		final ImageBrowser banner = (ImageBrowser) list(home).getChildAt(0).findViewById(R.id.imageBrowser);
		ViewPager pager = banner.getViewPager();
		View withPage = null, without = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Pager children are tagged with their banner index; banner 0 has a page to open and
			// banner 1 has none, so clicking it starts nothing.
			if (Integer.valueOf(0).equals(pager.getChildAt(i).getTag())) {
				withPage = pager.getChildAt(i);
			} else if (Integer.valueOf(1).equals(pager.getChildAt(i).getTag())) {
				without = pager.getChildAt(i);
			}
		}
		without.performClick();
		assertNull(started(home));
		withPage.performClick();
		BannaerDetailActivity page = (BannaerDetailActivity) next(home);
		WebView web = (WebView) page.findViewById(R.id.webView);
		// The page loads the service URL plus page/banner?pos=1, and the title the chrome client
		// receives becomes the action bar title.
		assertEquals(home.getString(R.string.service_url) + "page/banner?pos=1", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "妈妈的菜，家的味道");
		assertEquals("妈妈的菜，家的味道", page.getSupportActionBar().getTitle().toString());
		// The pager index passing 0 shows the banners scroll on their own before the failing
		// reload.
		waitUntil(() -> banner.getPagerIndex() > 0);
		// a reload that fails keeps the banners shown, and they still open their page
		View shown = withPage;
		serviceDown(() -> {
			// onRefresh is called directly instead of by a pull, and waitLoaded returns once the
			// failed load has ended.
			nearby(home).onRefresh();
			waitLoaded(home);
			shown.performClick();
			return null;
		});
		assertTrue(next(home) instanceof BannaerDetailActivity);
	}

	// ---- change location ----

	@Test
	public void relocatePickHistoryAndClearIt() throws Exception {
		final HomeActivity home = loadedHome();
		// Clicking the title opens location selection.
		titleView(home).performClick();
		final SelectLocationActivity select = (SelectLocationActivity) next(home);
		System.setProperty("stub.location", "23.1335,113.3318,广东省广州市天河区天河路383号,广州市,广东省,257");
		// Tapping the current-location row locates again with the new stub fix; the row shows the
		// locating text until selection finishes itself and Home reloads.
		select.findViewById(R.id.rl_location).performClick();
		assertEquals("正在定位中...", text(select, R.id.tv_location));
		waitUntil(select::isFinishing);
		waitLoaded(home);
		assertEquals("广东省广州市天河区天河路383号", title(home));
		assertEquals("刘妈妈", shops(home).get(0).name);

		titleView(home).performClick();
		final SelectLocationActivity again = (SelectLocationActivity) next(home);
		final ListView history = (ListView) again.findViewById(android.R.id.list);
		// Two footers mean the history is in the list; newest first after one leading row, so with
		// two entries the earlier address is at position 2.
		waitUntil(() -> history.getFooterViewsCount() == 2);
		assertEquals(2, MyApplication.getInstance().sharedPreferencesFactory.getLocationHistory().size());
		assertEquals(HERE, ((MyBDLocation) history.getItemAtPosition(2)).addrStr);
		// Picking a history entry finishes selection at once and Home reloads for that address.
		history.performItemClick(null, 2, 0);
		assertTrue(again.isFinishing());
		waitLoaded(home);
		assertEquals(HERE, title(home));
		assertEquals("王妈妈", shops(home).get(0).name);

		titleView(home).performClick();
		final SelectLocationActivity third = (SelectLocationActivity) next(home);
		final ListView list = (ListView) third.findViewById(android.R.id.list);
		waitUntil(() -> list.getFooterViewsCount() == 2);
		// The last row clears the history; the list drops to one footer and no location rows
		// remain.
		list.performItemClick(null, list.getCount() - 1, 0);
		waitUntil(() -> list.getFooterViewsCount() == 1);
		assertEquals(0, MyApplication.getInstance().sharedPreferencesFactory.getLocationHistory().size());
		assertFalse(list.getItemAtPosition(1) instanceof MyBDLocation);
	}

	@Test
	public void searchPlaceConfirmOnMapAndReturnHome() throws Exception {
		final HomeActivity home = loadedHome();
		titleView(home).performClick();
		SelectLocationActivity select = (SelectLocationActivity) next(home);
		((EditText) select.findViewById(R.id.et_search)).setText("站");
		final ListView suggest = (ListView) select.findViewById(R.id.lv_suggest);
		// The suggestion list turns visible once the search results arrive; the stub returns two
		// for this query.
		waitUntil(() -> suggest.getVisibility() == View.VISIBLE);
		assertEquals(2, suggest.getCount());
		suggest.performItemClick(suggest.getChildAt(0), 0, 0);
		// Choosing the first suggestion opens the confirm screen, whose address shows that place's
		// name.
		final ConfirmLocationActivity confirm = (ConfirmLocationActivity) next(select);
		waitUntil(() -> "广州东站".equals(text(confirm, R.id.tv_address)));
		View map = confirm.findViewById(R.id.mapView);
		// A press at the map centre held for one second of Robolectric's clock and then released
		// moves the chosen point, and the address updates to it.
		touch(map, MotionEvent.ACTION_DOWN, map.getWidth() / 2, map.getHeight() / 2);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		touch(map, MotionEvent.ACTION_UP, map.getWidth() / 2, map.getHeight() / 2);
		waitUntil(() -> "广东省广州市天河区林和西路1号".equals(text(confirm, R.id.tv_address)));
		// Confirming starts Home and stores the address as current location and newest history
		// entry before Home reloads.
		confirm.findViewById(R.id.tv_confirm).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
		assertEquals("广东省广州市天河区林和西路1号", MyApplication.getInstance().getLocation().addrStr);
		assertEquals("广东省广州市天河区林和西路1号", MyApplication.getInstance().sharedPreferencesFactory.getLocationHistory().get(0).addrStr);
		waitLoaded(home);
		assertEquals("广东省广州市天河区林和西路1号", title(home));
		assertEquals("吴妈妈", shops(home).get(0).name);
	}
}
