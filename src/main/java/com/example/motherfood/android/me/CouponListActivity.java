/*
 * Lists the user's coupons ten per page through a loader and, in selection mode, lets the user
 * pick one for an order. The intent's "data" flag turns on selection mode, which adds a "不使用优惠券"
 * header row. Tapping that row posts a SelectCouponEvent with a null coupon. Tapping an unused,
 * unexpired coupon that passes its type rule posts that coupon, and both cases then finish the
 * page. getDatas restarts loader 0 with the page index, onCreateLoader builds the request, and
 * loadFinished hands the coupons and page count to the base list.
 */
package com.example.motherfood.android.me;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.motherfood.R;
import com.example.motherfood.adapter.CouponListAdapter;
import com.example.motherfood.android.nearby.BannaerDetailActivity;
import com.example.motherfood.base.BaseListActivity;
import com.example.motherfood.base.BaseListAdapter;
import com.example.motherfood.base.BaseParams;
import com.example.motherfood.entity.Coupon;
import com.example.motherfood.entity.CouponListResult;
import com.example.motherfood.event.SelectCouponEvent;
import com.example.motherfood.loader.CouponListLoader;
import com.example.motherfood.util.DateUtils;
import com.example.motherfood.util.DensityUtil;
import com.example.motherfood.util.ToastUtil;
import com.example.motherfood.util.UriUtil;
import com.example.motherfood.view.refresh.base.PullToRefreshBase;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CouponListActivity extends BaseListActivity<Coupon, CouponListResult>
    implements Toolbar.OnMenuItemClickListener {

  /**
   * Read from "data". It also decides whether the header row exists, and the click handler reads
   * real position 0 as that row.
   */
  public boolean isSelectCoupon;
  public RelativeLayout headerView;
  /**
   * Order total compared against full-cut thresholds. When the extra is absent it is 0.0, so every
   * type 2 coupon with a positive threshold is refused.
   */
  private double total_price;

  @Override
  protected void initIntentData(Bundle bundle) {
    isSelectCoupon = bundle.getBoolean("data");
    total_price = bundle.getDouble("total_price");
  }

  @Override public void setContentView() {
    setContentView(R.layout.activity_coupon_list);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    setTitle(R.string.title_coupon_list);
    super.onCreate(savedInstanceState);
    mToolBar.setOnMenuItemClickListener(this);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_coupon_list, menu);
    return true;
  }

  @Override protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Pull gestures are turned off for this list.
    mAdapterViewBase.setMode(PullToRefreshBase.Mode.DISABLED);
    // The header is built in code: centred grey 14sp text with 14 dp vertical padding, inset 14.5
    // dp left and right and 10 dp top and bottom.
    if (isSelectCoupon) {
      headerView = new RelativeLayout(this);
      headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
      TextView tv = new TextView(this);
      tv.setText("不使用优惠券");
      tv.setGravity(Gravity.CENTER);
      tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
      tv.setTextColor(0xFF949494);
      tv.setPadding(0, DensityUtil.dip2px(this, 14), 0, DensityUtil.dip2px(this, 14));
      tv.setBackgroundResource(R.drawable.rect_circle_white);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      params.setMargins(DensityUtil.dip2px(this, 14.5f), DensityUtil.dip2px(this, 10),
          DensityUtil.dip2px(this, 14.5f), DensityUtil.dip2px(this, 10));
      tv.setLayoutParams(params);
      headerView.addView(tv);
      // With the header added, position 0 is this row and coupon k sits at k+1, which is why the
      // click handler subtracts 1.
      mAdapterView.addHeaderView(headerView);
    }
  }

  @Override protected BaseListAdapter<Coupon> getAdapter() {
    return new CouponListAdapter(this);
  }

  @Override protected void getDatas() {
    int pageIndex = getPageIndex();
    Bundle bundle = new Bundle();
    bundle.putInt("pageIndex", pageIndex);
    getSupportLoaderManager().restartLoader(0, bundle, this);
  }

  @Override protected void loadFinished(int action, CouponListResult result) {
    List<Coupon> data = new ArrayList<>();
    // The page count is reset to 0 first, so a null or incomplete result leaves no further pages
    // to load.
    setTotalPages(0);
    if (result != null && result.data != null && result.data.couponList != null) {
      data.addAll(result.data.couponList);
      setTotalPages(getTotalPages(result.data.total_num));
    } else if (getItems().size() == 0 && isSelectCoupon) {
      mAdapterView.removeHeaderView(headerView);
    }
    // setDatas is called even with an empty list, so the base list always gets a result for this
    // load.
    setDatas(data);
  }

  @Override public Loader<CouponListResult> onCreateLoader(int action, Bundle bundle) {
    // With no bundle or key the page is 0, and the page size is fixed at 10.
    int pageIndex = 0;
    if (bundle != null) pageIndex = bundle.getInt("pageIndex", 0);
    return new CouponListLoader(this, UriUtil.getUriCouponList(pageIndex, 10),
        BaseParams.getInstance().getBaseParams());
  }

  @Override public void onRealItemClick(AdapterView<?> parent, View view, int realPosition,
      long id) {
    // Outside selection mode taps do nothing.
    if (isSelectCoupon) {
      if (realPosition == 0) {
        SelectCouponEvent event = new SelectCouponEvent();
        event.coupon = null;
        EventBus.getDefault().post(event);
        finish();
      } else {
        Coupon coupon = getItems().get(realPosition - 1);
        // Used or expired coupons ignore the tap without a message.
        if (coupon.is_use == 0 && !coupon.isExpire()) {
          // type 2: full-cut coupon with a minimum order amount
          if (coupon.type == 2
              && total_price < coupon.full_cut_amount) {
            ToastUtil.toast("亲，只有满" + coupon.full_cut_amount + "元才可以用满减券哦~");
            return;
          }
          // type 3: only valid for dishes booked on the expire date
          if (coupon.type == 3 && !DateUtils.isSameDay(coupon.expire_date)) {
            Date date = null;
            try {
              date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(coupon.expire_date);
              ToastUtil.toast(
                  "本券只能用于预订" + new SimpleDateFormat("MM月dd日").format(date) + "的菜品时使用~");
            } catch (ParseException e) {
              e.printStackTrace();
            }
            return;
          }
          SelectCouponEvent event = new SelectCouponEvent();
          event.coupon = coupon;
          EventBus.getDefault().post(event);
          finish();
        }
      }
    }
  }

  /**
   * The empty-state view is inflated with no parent, and its text is replaced with a
   * coupon-specific message.
   */
  @Override protected View initNoDataView() {
    View view =
        LayoutInflater.from(CouponListActivity.this).inflate(R.layout.lib_no_data, null);
    ((TextView) view.findViewById(R.id.tv_no_data)).setText("您还没有优惠券哦~");
    return view;
  }

  /**
   * Only the use-rule item opens a page, passing the rule URI as "data". false is returned for
   * every item.
   */
  @Override public boolean onMenuItemClick(MenuItem menuItem) {
    switch (menuItem.getItemId()) {
      case R.id.action_use_rule:
        Bundle bundle = new Bundle();
        bundle.putString("data", UriUtil.getUriCouponUseRule());
        goToOthers(BannaerDetailActivity.class, bundle);
        break;
    }
    return false;
  }
}
