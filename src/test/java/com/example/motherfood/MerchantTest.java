/*
 * Robolectric tests for the shop page reached from Home: its profile header, the per-dish order
 * buttons and cart, the submit rules, shops that cannot sell, dish pictures and the evaluation
 * list. Static helpers open Home at a fixed server time on a chosen day tab and the lunch tab,
 * find a shop's row by bid and tap it, or start the shop page straight from an intent carrying the
 * bid, then wait for the page's scroll view to become visible. Dish rows are found by their tag,
 * the dish id, and each row's OrderButton is driven through its three children: plus, minus and
 * the count text. The cart is a singleton read by every page, so it is emptied before each test.
 */
package com.example.motherfood;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.motherfood.android.HomeActivity;
import com.example.motherfood.android.ShoppingCurtManager;
import com.example.motherfood.android.nearby.BigPicActivity;
import com.example.motherfood.android.nearby.MerchantDetailActivity;
import com.example.motherfood.android.order.BusinessEvaluationActivity;
import com.example.motherfood.android.order.OrderConfirmActivity;
import com.example.motherfood.entity.BusinessEvaluation;
import com.example.motherfood.entity.Shop;
import com.example.motherfood.util.DensityUtil;
import com.example.motherfood.view.OrderButton;
import com.example.motherfood.view.widget.ImageBrowser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MerchantTest extends AppTest {

	/**
	 * ShoppingCurtManager is reached through getInstance, so its contents outlive an activity;
	 * clearing it here keeps one test's dishes from changing the counts, totals or submit rules
	 * asserted in the next.
	 */
	@Before
	public void emptyCart() {
		ShoppingCurtManager.getInstance().initShoppingCurt();
	}

	/** Home with the server on a Monday, on the chosen day tab at lunch; the next-day tab ignores the device hour. */
	static HomeActivity home(boolean nextDay) throws Exception {
		server.setNow("2031-03-03 10:00:00");
		HomeActivity home = startHome();
		ListView lv = (ListView) home.findViewById(android.R.id.list);
		// Shop 1's row must be in the adapter before the day tab is tapped; a position of 0 or -1
		// keeps the wait going.
		waitUntil(() -> row(lv, 1) > 0);
		home.findViewById(nextDay ? R.id.rb_tomorrow : R.id.rb_today).performClick();
		HomeTest.waitLoaded(home);
		// Lunch is tapped only when it is not already checked, so whichever meal the day switch
		// left selected, the list ends on lunch.
		if (!((CheckedTextView) home.findViewById(R.id.ctv_lunch)).isChecked()) {
			home.findViewById(R.id.ctv_lunch).performClick();
			HomeTest.waitLoaded(home);
		}
		return home;
	}

	/**
	 * Scans adapter items rather than visible children, skipping anything that is not a Shop;
	 * returns the first position whose bid matches, or -1 when the shop is absent.
	 */
	static int row(ListView lv, int bid) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof Shop && ((Shop) o).bid == bid) return i;
		}
		return -1;
	}

	/** Taps shop 1's row on Home and waits for its page. */
	static MerchantDetailActivity shop1() throws Exception {
		return shop1(home(true));
	}

	static MerchantDetailActivity shop1(HomeActivity home) throws Exception {
		ListView lv = (ListView) home.findViewById(android.R.id.list);
		// The view argument is null because only the position is needed to start the shop page.
		lv.performItemClick(null, row(lv, 1), 0);
		MerchantDetailActivity m = (MerchantDetailActivity) next(home);
		// The scroll view only turns visible once the shop has been shown; tests read its texts
		// right after this returns.
		waitUntil(() -> m.findViewById(R.id.sv).getVisibility() == View.VISIBLE);
		settle();
		return m;
	}

	/**
	 * Opens a shop page directly, without a Home row: the bid goes into the "info" extra as a
	 * boxed Integer. The tests pass 1 for a selling shop, 12 for one out of delivery range and 999
	 * for an unknown bid.
	 */
	static Intent shopIntent(Activity from, int bid) {
		Bundle b = new Bundle();
		b.putSerializable("info", bid);
		return new Intent(from, MerchantDetailActivity.class).putExtras(b);
	}

	/** Waits until the view holds the service's picture of that kind (stubs/data/pic), not its placeholder. */
	static void waitForPicture(ImageView iv, String kind) throws Exception {
		// Path is relative to the working directory of the test run.
		byte[] file = Files.readAllBytes(Paths.get("stubs/data/pic", kind + ".jpg"));
		Bitmap pic = BitmapFactory.decodeByteArray(file, 0, file.length);
		// The top-left pixel serves as a cheap fingerprint: when the view's bitmap has the same
		// colour there as the decoded file, the service image has replaced whatever was drawn
		// before.
		int color = pic.getPixel(0, 0);
		waitUntil(() -> iv.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(0, 0) == color);
	}

	static OrderButton button(Activity m, int dishId) {
		// Each dish row in dish_container is tagged with its dish id as an Integer, so
		// findViewWithTag(13) returns the cabbage row used below.
		return (OrderButton) m.findViewById(R.id.dish_container).findViewWithTag(dishId).findViewById(R.id.orderButton);
	}

	static void plus(OrderButton b) {
		b.getChildAt(0).performClick();
	}

	static void minus(OrderButton b) {
		b.getChildAt(1).performClick();
	}

	/**
	 * The count text is empty, not "0", when the dish is not in the cart.
	 */
	static String count(OrderButton b) {
		return ((TextView) b.getChildAt(2)).getText().toString();
	}

	@Test
	public void shopRowOpensProfileWithStatusAndDishes() throws Exception {
		MerchantDetailActivity m = shop1();
		assertEquals("王妈妈", m.getSupportActionBar().getTitle().toString());
		View bar = m.findViewById(R.id.toolbar), back = m.findViewById(R.id.iv_back);
		// At the top of the page the toolbar is transparent and the floating back arrow opaque;
		// scrolling 150 dp swaps the two alphas.
		assertEquals(0f, bar.getAlpha(), 0);
		assertEquals(1f, back.getAlpha(), 0);
		m.findViewById(R.id.sv).scrollTo(0, DensityUtil.dip2px(m, 150));
		assertEquals(1f, bar.getAlpha(), 0);
		assertEquals(0f, back.getAlpha(), 0);
		List<String> t = texts(m.findViewById(R.id.sv));
		assertTrue(t.toString(), t.containsAll(Arrays.asList("王妈妈", "天河路天河城北", "湖南味", "12条口味评价",
				"剁椒鱼头", "￥38.0", "仅余10份", "手撕包菜", "￥12.0", "仅余3份")));
		// Only the prefix is checked, so the sold number itself can vary with the served data.
		assertTrue(((TextView) m.findViewById(R.id.dish_container).findViewWithTag(13).findViewById(R.id.tv_sold_num)).getText().toString().startsWith("已售"));
		TextView status = (TextView) m.findViewById(R.id.tv_status);
		assertTrue(status.getText().toString().endsWith("午餐供应"));
		// This colour marks a shop that is open for the chosen meal; the shop that cannot sell
		// shows grey instead.
		assertEquals(0xFFF1736B, status.getCurrentTextColor());
		assertEquals(View.GONE, m.findViewById(R.id.tv_error).getVisibility());
		TextView summary = (TextView) m.findViewById(R.id.tv_summary);
		// The summary ends with an expand or collapse word, and each click flips it.
		assertTrue(summary.getText().toString(), summary.getText().toString().endsWith("展开"));
		summary.performClick();
		assertTrue(summary.getText().toString().endsWith("收起"));
		summary.performClick();
		assertTrue(summary.getText().toString().endsWith("展开"));
	}

	@Test
	public void cartPlusMinusStopsAtDailyLimitAndKeepsButtonsInStep() throws Exception {
		MerchantDetailActivity m = shop1();
		m.findViewById(R.id.rl_shopping_curt).performClick();
		// Tapping the cart while it is empty only shows a toast and does not open the list.
		assertEquals("先选点美味尝尝吧~", ShadowToast.getTextOfLatestToast());
		OrderButton cabbage = button(m, 13);
		// The cabbage row shows 3 left, so the fourth plus is refused with the daily-limit toast
		// and the count stays at 3.
		for (int i = 0; i < 4; i++) {
			plus(cabbage);
		}
		assertEquals("超过每日上限啦，妈妈会忙不过来的", ShadowToast.getTextOfLatestToast());
		plus(button(m, 11));
		assertEquals("3", count(cabbage));
		// Totals are traced from the page: 3 cabbages at ￥12.0 plus 1 fish head at ￥38.0 gives 4
		// dishes and 36 + 38 = 74.
		assertEquals("4", text(m, R.id.tv_total_num));
		assertEquals("共74.0元", text(m, R.id.tv_total_price));
		// A dish row with a non-zero count gets this light grey background; it returns to white
		// when the count drops back to zero.
		assertEquals(0xFFFBFBFB, ((ColorDrawable) m.findViewById(R.id.dish_container).findViewWithTag(13).getBackground()).getColor());

		m.findViewById(R.id.rl_shopping_curt).performClick();
		settle();
		ListView list = (ListView) m.findViewById(R.id.lv_shopping);
		assertEquals(View.VISIBLE, m.findViewById(R.id.rl_shopping_list).getVisibility());
		// Rows are listed in dish-id order (11 before 13), each row giving name, count and unit
		// price.
		assertEquals(Arrays.asList("剁椒鱼头", "1", "￥38.0", "手撕包菜", "3", "￥12.0"), texts(list));
		// Minus on the cart list's cabbage row must update the dish row's own button too: 2 × 12 +
		// 38 = 62.
		minus((OrderButton) ((ViewGroup) list.getChildAt(1)).findViewById(R.id.orderButton));
		assertEquals("2", count(cabbage));
		assertEquals("共62.0元", text(m, R.id.tv_total_price));
		// A second tap on the cart icon hides the list again.
		m.findViewById(R.id.rl_shopping_curt).performClick();
		assertEquals(View.GONE, m.findViewById(R.id.rl_shopping_list).getVisibility());

		minus(cabbage);
		minus(cabbage);
		minus(button(m, 11));
		assertEquals("", count(cabbage));
		assertEquals(View.GONE, m.findViewById(R.id.tv_total_num).getVisibility());
		assertEquals(0xFFFFFFFF, ((ColorDrawable) m.findViewById(R.id.dish_container).findViewWithTag(13).getBackground()).getColor());
	}

	@Test
	public void submitFollowsTheMainFoodRulesAndLeavingEmptiesTheCart() throws Exception {
		HomeActivity home = home(true);
		// The page is built through an ActivityController rather than from Home so the test can
		// drive its pause, stop and destroy steps at the end.
		ActivityController<MerchantDetailActivity> c = Robolectric.buildActivity(MerchantDetailActivity.class, shopIntent(home, 1)).setup();
		MerchantDetailActivity m = c.get();
		waitUntil(() -> m.findViewById(R.id.sv).getVisibility() == View.VISIBLE);
		View submit = m.findViewById(R.id.tv_submit);
		submit.performClick();
		assertEquals("您还没有点餐哦~", ShadowToast.getTextOfLatestToast());

		// Dish 15 ordered alone triggers a dialog saying rice is not sold on its own; it is
		// removed again before the next rule is tried.
		plus(button(m, 15));
		submit.performClick();
		assertEquals("米饭是不单卖的哦~", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		minus(button(m, 15));

		plus(button(m, 12));
		submit.performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有点主食哦~", shadowOf(d).getMessage().toString());
		// The dialog's negative button means order anyway: after it the order page is started even
		// without a main food.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals(OrderConfirmActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

		// With dish 15 added alongside dish 12 the submit goes straight to the order page, with no
		// dialog.
		plus(button(m, 15));
		submit.performClick();
		assertEquals(OrderConfirmActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

		m.onBackPressed();
		assertTrue(m.isFinishing());
		// Finishing and destroying the shop page is what empties the shared cart.
		c.pause().stop().destroy();
		assertTrue(ShoppingCurtManager.getInstance().isEmpty());
	}

	@Test
	public void shopThatCannotSellShowsWhyAndUnknownShopCloses() throws Exception {
		// The today tab is used here; shop 12 cannot sell because it is beyond delivery range.
		HomeActivity home = home(false);
		MerchantDetailActivity far = (MerchantDetailActivity) launch(shopIntent(home, 12));
		waitUntil(() -> far.findViewById(R.id.sv).getVisibility() == View.VISIBLE);
		settle();
		assertEquals(View.VISIBLE, far.findViewById(R.id.tv_error).getVisibility());
		assertEquals(far.getString(R.string.beyond_delivery), text(far, R.id.tv_error));
		assertEquals(View.GONE, far.findViewById(R.id.rl_sale).getVisibility());
		assertEquals(0xFFC3C3C3, ((TextView) far.findViewById(R.id.tv_status)).getCurrentTextColor());
		// Every dish row of a shop that cannot sell hides its order button and shows the
		// not-on-sale label; the first row is checked as a sample.
		View row = ((ViewGroup) far.findViewById(R.id.dish_container)).getChildAt(0);
		assertEquals(View.GONE, row.findViewById(R.id.orderButton).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_un_sale).getVisibility());

		Activity none = launch(shopIntent(home, 999));
		// An unknown bid makes the page finish itself after a toast saying the shop was not found.
		waitUntil(none::isFinishing);
		assertEquals("没有找到这位妈妈", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dishPictureOpensBigPicture() throws Exception {
		HomeActivity home = home(true);
		ListView lv = (ListView) home.findViewById(android.R.id.list);
		// The adapter position minus the first visible position gives the row's index among the
		// list's child views.
		waitForPicture((ImageView) lv.getChildAt(row(lv, 1) - lv.getFirstVisiblePosition()).findViewById(R.id.iv_head_photo), "avatar");
		MerchantDetailActivity m = shop1(home);
		waitForPicture((ImageView) m.findViewById(R.id.iv_head), "top");
		View pic = m.findViewById(R.id.dish_container).findViewWithTag(13).findViewById(R.id.iv_dish_pic);
		pic.performClick();
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(BigPicActivity.class.getName(), i.getComponent().getClassName());
		// The picture view's tag holds the image address as a String; the big-picture page
		// receives it as a one-element list in the "data" extra.
		assertEquals(Arrays.asList((String) pic.getTag()), i.getStringArrayListExtra("data"));
		BigPicActivity big = (BigPicActivity) launch(i);
		ViewPager pager = ((ImageBrowser) big.findViewById(R.id.imageBrowser)).getViewPager();
		assertEquals(1, pager.getAdapter().getCount());
		// The pager's only child is the image view for that single picture.
		waitForPicture((ImageView) pager.getChildAt(0), "dish");
		big.onBackPressed();
		assertTrue(big.isFinishing());
	}

	/**
	 * Counts only evaluation items, so header or footer items in the adapter do not affect the
	 * page-size checks.
	 */
	static int rows(ListView lv) {
		int n = 0;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i) instanceof BusinessEvaluation) n++;
		}
		return n;
	}

	/**
	 * Searches only the currently attached child views, not the whole adapter, and fails the test
	 * with the wanted prefix as its message when no row matches.
	 */
	static View rowWith(ListView lv, String start) {
		for (int i = 0; i < lv.getChildCount(); i++) {
			for (String t : texts(lv.getChildAt(i))) {
				if (t.startsWith(start)) return lv.getChildAt(i);
			}
		}
		throw new AssertionError(start);
	}

	@Test
	public void evaluationsLoadTenAPageCollapseLongCommentsAndShowReplies() throws Exception {
		MerchantDetailActivity m = shop1();
		m.findViewById(R.id.tv_all_evaluation).performClick();
		BusinessEvaluationActivity e = (BusinessEvaluationActivity) next(m);
		ListView lv = (ListView) e.findViewById(android.R.id.list);
		// The first page holds ten evaluations; the wait ends as soon as they are bound.
		waitUntil(() -> rows(lv) == 10);
		settle();
		assertEquals(10, rows(lv));
		// A short comment has no expand toggle at all.
		assertEquals(View.GONE, rowWith(lv, "鱼头很新鲜").findViewById(R.id.tv_open_toggle).getVisibility());
		assertTrue(texts(lv).contains("王妈妈回复：谢谢喜欢，下次给你多放点汤汁~"));
		View row = rowWith(lv, "和家里的味道");
		assertEquals("展开", ((TextView) row.findViewById(R.id.tv_open_toggle)).getText().toString());
		// A long comment starts collapsed to three lines.
		assertEquals(3, ((TextView) row.findViewById(R.id.tv_comment)).getMaxLines());
		row.findViewById(R.id.tv_open_toggle).performClick();
		settle();
		// The row is looked up again after settling because the list may have rebound its views
		// after the toggle.
		row = rowWith(lv, "和家里的味道");
		assertEquals("收起", ((TextView) row.findViewById(R.id.tv_open_toggle)).getText().toString());
		assertEquals(Integer.MAX_VALUE, ((TextView) row.findViewById(R.id.tv_comment)).getMaxLines());
		// Selecting the last item scrolls to the end, which loads the next page; the served data
		// has 12 evaluations in all, so the count grows from 10 to 12.
		lv.setSelection(lv.getCount() - 1);
		waitUntil(() -> rows(lv) == 12);
	}
}
