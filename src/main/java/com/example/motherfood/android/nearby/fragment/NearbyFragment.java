/*
 * Shows nearby shops as a paged list for the chosen day and meal, and fetches them only after a
 * device location is known. On first start a location client asks for a fix; onReceiveLocation
 * either stores a usable fix on the application object or posts an error to the handler. On a
 * LocationSuccessEvent, onRefresh resets the banner, footer and distance-check flags before the
 * base class reloads. getDatas restarts the loader with the page index, onCreateLoader builds the
 * request from location, day tab and meal tab, and loadFinished fills the list, builds the banner
 * once per refresh, adds the end footer on the last page and checks the first shop's distance. The
 * day and meal choices live in ShoppingCurtManager, and the banner auto-scroll thread runs between
 * onResume and onPause.
 */
package com.example.motherfood.android.nearby.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.motherfood.R;
import com.example.motherfood.adapter.GalleryCommonAdapter;
import com.example.motherfood.adapter.NearbyAdapter;
import com.example.motherfood.android.HomeActivity;
import com.example.motherfood.android.MyApplication;
import com.example.motherfood.android.ShoppingCurtManager;
import com.example.motherfood.android.nearby.BannaerDetailActivity;
import com.example.motherfood.android.nearby.MerchantDetailActivity;
import com.example.motherfood.android.nearby.SelectLocationActivity;
import com.example.motherfood.base.BaseListAdapter;
import com.example.motherfood.base.BaseObservableListFragment;
import com.example.motherfood.base.BaseParams;
import com.example.motherfood.entity.Banner;
import com.example.motherfood.entity.EmergencyResult;
import com.example.motherfood.entity.MyBDLocation;
import com.example.motherfood.entity.NearByResult;
import com.example.motherfood.entity.Shop;
import com.example.motherfood.event.HomeTitleDoubleTapEvent;
import com.example.motherfood.event.LocationSuccessEvent;
import com.example.motherfood.itf.OnItemClickListener;
import com.example.motherfood.itf.OnPostResultListener;
import com.example.motherfood.loader.EmergencyTask;
import com.example.motherfood.loader.NearbyLoader;
import com.example.motherfood.util.DateUtils;
import com.example.motherfood.util.DensityUtil;
import com.example.motherfood.util.LocationUtil;
import com.example.motherfood.util.LogUtil;
import com.example.motherfood.util.ToastUtil;
import com.example.motherfood.util.Tools;
import com.example.motherfood.util.UIUtils;
import com.example.motherfood.util.UriUtil;
import com.example.motherfood.util.ViewPagerScroller;
import com.example.motherfood.view.widget.ImageBrowser;
import com.nineoldandroids.animation.ObjectAnimator;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own location listener, day-tab listener and shop-item listener; the list, loader
 * and progress bar plumbing (mAdapterView, mProgressBar, defultNoDataView) come from the base
 * class.
 */
public class NearbyFragment extends BaseObservableListFragment<Shop, NearByResult> implements BDLocationListener, RadioGroup.OnCheckedChangeListener, OnItemClickListener<Shop> {
    private LocationClient mLocClient;
    /**
     * Stays true until onStart has created the location client once, so coming back to the
     * fragment does not start a new fix.
     */
    private boolean isFirst = true;
    private RadioGroup rg_day;
    private ImageView iv_line_today;
    private ImageView iv_line_tomorrow;
    private ImageBrowser imageBrowser;
    private CheckedTextView ctv_lunch;
    private CheckedTextView ctv_dinner;
    /**
     * Banner height in pixels, computed once in onCreate from the screen width.
     */
    private int bannerHeight;
    private GalleryCommonAdapter adapter;
    /**
     * Set when banners were built for the current refresh; onRefresh clears it so the next
     * successful load rebuilds them.
     */
    private boolean isHasBanner = false;
    private NearbyAdapter mAdapter;
    private TextView footerView;
    /**
     * Tracks whether footerView is attached to the list, so onRefresh removes it at most once and
     * onRealItemClick can ignore taps on it.
     */
    private boolean isHasBottomView = false;
    /**
     * Last load result; onRealItemClick opens a shop only when it is non-null.
     */
    private NearByResult result;
    /**
     * Kept from initBanner so a banner tap can look up its page url by pager index.
     */
    private List<Banner> banners;
    /**
     * Guards against a second scroll thread; startBannerScroll sets it and onPause clears it.
     */
    private boolean bannerIsScroll;
    private Thread scrollBannerThread;

    /**
     * Receives the outcome that onReceiveLocation posts and the banner-scroll steps, and runs them
     * on this handler's looper thread. Only LOCATION_ERROR has an effect: it empties the list and
     * shows a failure text, while a success message is ignored here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LocationResult result = (LocationResult) msg.obj;
            if (result == LocationResult.LOCATION_ERROR) {
                ToastUtil.toast(R.string.location_error);
                setDatas(new ArrayList<Shop>());
                ((TextView) defultNoDataView.findViewById(R.id.tv_no_data)).setText("定位失败");
            }
        }
    };
    private RelativeLayout rl_location_label;
    /**
     * Lets only the first non-empty successful load after a refresh run checkDistance on the first
     * shop.
     */
    private boolean isFirstLoadData = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Integer math on a 142:720 ratio; for a screen 1080 pixels wide, 1080 * 142 / 720 = 213
        // pixels.
        bannerHeight = MyApplication.getInstance().screenWidth * 142 / 720;
        // Registered here and unregistered in onDestroy; the two onEventMainThread methods receive
        // the events.
        EventBus.getDefault().register(this);
        // The checks run in order, so when both tests pass the first branch wins and gives the
        // tomorrow tab with meal type 0. The second branch gives today with meal type 1, and
        // otherwise today with meal type 0. These shared values seed the header's tab states.
        if (DateUtils.isAfterAfternoon(33)) {
            ShoppingCurtManager.getInstance().currentTab = 1;
            ShoppingCurtManager.getInstance().MEAL_TYPE = 0;
        } else if (DateUtils.isAfterAfternoon(20)) {
            ShoppingCurtManager.getInstance().currentTab = 0;
            ShoppingCurtManager.getInstance().MEAL_TYPE = 1;
        } else {
            ShoppingCurtManager.getInstance().currentTab = 0;
            ShoppingCurtManager.getInstance().MEAL_TYPE = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nearby, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built before any load, since loadFinished may attach footerView.
        initFooterView();
        rl_location_label = (RelativeLayout) view.findViewById(R.id.rl_location_label);
        rl_location_label.setOnClickListener(this);
        tv_emergency = (TextView) view.findViewById(R.id.tv_emergency);
        iv_2 = (ImageView) view.findViewById(R.id.iv_2);
        rl_emergency = (RelativeLayout) view.findViewById(R.id.rl_emergency);
        // On a result with code "R00000" and data status 1, reveals the notice bar with its title;
        // tapping iv_2 slides the bar up by its own height over 200 ms. Any other result leaves
        // the bar as the layout set it.
        emergencyTask = new EmergencyTask(new OnPostResultListener<EmergencyResult>() {
            @Override
            public void onPostResult(EmergencyResult result) {
                if (result != null && "R00000".equals(result.code)) {
                    if (result.data.status == 1) {
                        rl_emergency.setVisibility(View.VISIBLE);
                        rl_emergency.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        iv_2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ObjectAnimator animator = ObjectAnimator.ofFloat(rl_emergency, "translationY", 0f, -rl_emergency.getHeight());
                                animator.setDuration(200);
                                animator.start();
                            }
                        });
                        Tools.setSafeText(tv_emergency, result.data.title);
                    }
                }
            }
        });
        // Runs once per view creation and is cancelled in onDestroy.
        emergencyTask.execute();
    }

    @Override
    protected View initHeaderChildView() {
        View view = View.inflate(baseActivity, R.layout.header_banner_nearby, null);
        imageBrowser = (ImageBrowser) view.findViewById(R.id.imageBrowser);
        // Needs imageBrowser to be assigned above, because it swaps the scroller of the browser's
        // ViewPager.
        initViewPagerScroll();
        imageBrowser.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
        imageBrowser.setLayoutParams(params);
        imageBrowser.setBackgroundColor(Color.TRANSPARENT);
        rg_day = (RadioGroup) view.findViewById(R.id.rg_day);
        // The listener is attached before a tab is checked below, so that initial setChecked
        // already fires onCheckedChanged; isFirstCheckChanged swallows this first call to avoid an
        // extra refresh.
        rg_day.setOnCheckedChangeListener(this);
        iv_line_today = (ImageView) view.findViewById(R.id.iv_line_today);
        iv_line_tomorrow = (ImageView) view.findViewById(R.id.iv_line_tomorrow);
        ctv_lunch = (CheckedTextView) view.findViewById(R.id.ctv_lunch);
        ctv_dinner = (CheckedTextView) view.findViewById(R.id.ctv_dinner);
        ctv_lunch.setOnClickListener(this);
        ctv_dinner.setOnClickListener(this);
        RadioButton rb_today = (RadioButton) view.findViewById(R.id.rb_today);
        RadioButton rb_tomorrow = (RadioButton) view.findViewById(R.id.rb_tomorrow);
        rb_today.setText("今日(" + DateUtils.getTodayWeek() + ")菜品");
        // On Friday or Saturday the second tab is labelled as next Monday's dishes instead of
        // tomorrow's.
        if (Tools.isSatDay() || Tools.isFriday()) {
            rb_tomorrow.setText("下周一(周一)菜品");
        } else {
            rb_tomorrow.setText("明日(" + DateUtils.getTomorrowWeek() + ")菜品");
        }
        // The tab and meal toggles are restored from ShoppingCurtManager so the header matches the
        // values chosen in onCreate or by earlier taps.
        if (ShoppingCurtManager.getInstance().currentTab == 0) {
            rb_today.setChecked(true);
            iv_line_today.setVisibility(View.VISIBLE);
            iv_line_tomorrow.setVisibility(View.INVISIBLE);
        } else {
            rb_tomorrow.setChecked(true);
            iv_line_today.setVisibility(View.INVISIBLE);
            iv_line_tomorrow.setVisibility(View.VISIBLE);
        }
        if (ShoppingCurtManager.getInstance().MEAL_TYPE == 0) {
            ctv_lunch.setChecked(true);
            ctv_dinner.setChecked(false);
        } else {
            ctv_lunch.setChecked(false);
            ctv_dinner.setChecked(true);
        }
        return view;
    }

    @Override
    protected BaseListAdapter<Shop> getAdapter() {
        // Also kept in mAdapter, with this fragment as the item listener so onItemClick gets taps
        // on a shop picture.
        mAdapter = new NearbyAdapter(baseActivity, this);
        return mAdapter;
    }


    @Override
    protected void getDatas() {
        // Without a stored location nothing is requested, and the progress bar stays up until the
        // location path triggers a refresh. With a location, loader id 0 is restarted so a new
        // request replaces any running one, carrying the current page index.
        if (MyApplication.getInstance().getLocation() == null) {
            mProgressBar.show(R.string.locating);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("pageIndex", getPageIndex());
            getLoaderManager().restartLoader(0, bundle, this);
        }
    }

    @Override
    protected void loadFinished(int action, NearByResult result) {
        // The no-data text is chosen before the result is read, so the today tab and the tomorrow
        // tab show different empty messages; a later branch may replace it.
        if (rg_day.getCheckedRadioButtonId() == R.id.rb_today) {
            ((TextView) defultNoDataView.findViewById(R.id.tv_no_data)).setText("周末啦，妈妈们消夏去咯~");
        } else {
            ((TextView) defultNoDataView.findViewById(R.id.tv_no_data)).setText(UIUtils.getString(R.string.no_data));
        }
        LogUtil.e(TAG, "结束请求");
        this.result = result;
        mProgressBar.dismiss();
        // The banner is built only once per refresh, on the first successful result that carries
        // banners.
        if (result != null && "R00000".equals(result.code) && result.data != null) {
            if (result.data.banner != null && result.data.banner.size() > 0 && !isHasBanner) {
                initBanner(result.data.banner);
            }
        }
        List<Shop> data = new ArrayList<Shop>();
        // Reset first, so a failed or empty result leaves zero pages and no further paging.
        setTotalPages(0);
        if (result != null && "R00000".equals(result.code) && result.data != null && result.data.shops != null) {
            if (isFirstLoadData) {
                if (result.data.shops.size() > 0) {
                    isFirstLoadData = false;
                    checkDistance(result.data.shops.get(0));
                }
            }
            data.addAll(result.data.shops);
            setTotalPages(getTotalPages(result.data.total_num));
            isHasBottomView = false;
            // When the loaded page is the last one, the end-of-list footer is attached; with three
            // pages, for example, page index 2 adds it.
            if (getPageIndex() == getTotalPages(result.data.total_num) - 1) {
                isHasBottomView = true;
                mAdapterView.addFooterView(footerView);
            }

        } else if (result != null && "R00027".equals(result.code)) {
            ((TextView) defultNoDataView.findViewById(R.id.tv_no_data)).setText("附近暂时还没有妈妈们供应私房美食喔~");
        }
        // Called on every path, so a failure shows an empty list with the no-data view.
        setDatas(data);
    }

    @Override
    public Loader<NearByResult> onCreateLoader(int action, Bundle bundle) {
        // The page index comes from the bundle built in getDatas and defaults to 0 when the loader
        // is created without one.
        int pageIndex;
        LogUtil.e(TAG, "发起请求");
        if (bundle == null) {
            pageIndex = 0;
        } else {
            pageIndex = bundle.getInt("pageIndex", 0);
        }
        // Relies on getDatas having checked that a location exists; a null here would fail when
        // the coordinates are read below.
        MyBDLocation location = MyApplication.getInstance().getLocation();
        // Requests page pageIndex with 10 shops per page. The day flag is 0 for today and 1 for
        // the other tab, and the meal flag is 0 for lunch and 1 for dinner.
        return new NearbyLoader(baseActivity, UriUtil.getUriNearbyShops(location.longitude, location.latitude, pageIndex, 10, rg_day.getCheckedRadioButtonId() == R.id.rb_today ? 0 : 1, ctv_lunch.isChecked() ? 0 : 1), BaseParams.getInstance().getBaseParams());
    }

    @Override
    public void onRefresh() {
        // Clearing these flags before the reload lets it rebuild the banners, re-add the footer on
        // the last page and re-run the distance check.
        isHasBanner = false;
        if (isHasBottomView) {
            boolean isSuccess = mAdapterView.removeFooterView(footerView);
            if (isSuccess) {
                isHasBottomView = false;
            }
        }
        isFirstLoadData = true;
        super.onRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isFirst) {
            initLocation();
            isFirst = false;
        }
    }

    private void initLocation() {
        mLocClient = new LocationClient(baseActivity.getApplicationContext());
        //声明LocationClient类
        mLocClient.registerLocationListener(this);
        //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置定位模式为高精度
        option.setOpenGps(true);
        //使用gps
        option.setCoorType("bd09ll");
        //设置返回的定位结果坐标系为bd09ll
        // Interval in ms between repeated requests; 0 would request once.
        option.setScanSpan(1000);
        //设置发起定位请求的间隔，单位ms
        option.setTimeOut(5000);
        //设置超时时间，单位ms
        option.setIsNeedAddress(true);
        //需要地址信息
        mLocClient.setLocOption(option);
        // Stays visible until onReceiveLocation dismisses it.
        mProgressBar.show(R.string.locating);
        mLocClient.start();
        //开始定位
    }

    /**
     * Each banner contributes its pic in order, so the pager index matches the index into
     * banners used in onClick.
     */
    private void initBanner(List<Banner> banner) {
        // Banners are marked as built before the adapter is set, and the gravity switches from the
        // centered header layout once images are in.
        isHasBanner = true;
        banners = banner;
        List<String> img = new ArrayList<String>();
        for (Banner item : banner) {
            img.add(item.pic);
        }
        adapter = new GalleryCommonAdapter(img);
        adapter.setOnClickListener(this);
        imageBrowser.setPagerAdapter(adapter, img);
        imageBrowser.setGravity(Gravity.RIGHT);
        startBannerScroll();
    }

    private void startBannerScroll() {
        // Starts only when there is more than one banner image and no thread already running, so
        // onResume and initBanner can both call it.
        if (adapter != null && adapter.getCount() > 1 && !bannerIsScroll) {
            bannerIsScroll = true;
            scrollBannerThread = new Thread() {
                @Override
                public void run() {
                    // Every 3000 ms the next pager index is posted through handler, so the pager
                    // changes on the handler's thread and not on this sleeping one; the loop ends
                    // once onPause interrupts the thread.
                    while (!Thread.currentThread().isInterrupted()) {
                        SystemClock.sleep(3000);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageBrowser.setPagerIndex(imageBrowser.getPagerIndex() + 1);
                            }
                        });
                    }
                }
            };
            scrollBannerThread.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_location_label:
                goToOthers(SelectLocationActivity.class);
                break;
            case R.id.ctv_lunch:
                // A tap on the meal already selected does nothing; a change stores the meal type,
                // flips both toggles and reloads through onRefresh.
                if (!ctv_lunch.isChecked()) {
                    ShoppingCurtManager.getInstance().MEAL_TYPE = 0;
                    ctv_lunch.setChecked(true);
                    ctv_dinner.setChecked(false);
                    mProgressBar.show();
                    LogUtil.e(TAG, "午餐tab refresh");
                    onRefresh();
                }
                break;
            case R.id.ctv_dinner:
                if (!ctv_dinner.isChecked()) {
                    ShoppingCurtManager.getInstance().MEAL_TYPE = 1;
                    ctv_lunch.setChecked(false);
                    ctv_dinner.setChecked(true);
                    mProgressBar.show();
                    LogUtil.e(TAG, "晚餐tab refresh");
                    onRefresh();
                }
                break;
            case R.id.iv_pic:
                // The image view tag holds the banner index set by the gallery adapter; the url
                // comes from the banners shown.
                int position = (int) v.getTag();
                String url = banners.get(position).page;
                // A banner without a page url opens nothing.
                if (!Tools.isEmpty(url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", url);
                    goToOthers(BannaerDetailActivity.class, bundle);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // Restarts auto-scroll after onPause stopped it; before the banner exists it has no
        // effect, because adapter is still null.
        startBannerScroll();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Cleared so the next startBannerScroll can create a fresh thread; the old one is
        // interrupted and dropped.
        bannerIsScroll = false;
        if (scrollBannerThread != null) {
            if (!scrollBannerThread.isInterrupted()) {
                scrollBannerThread.interrupt();
            }
            scrollBannerThread = null;
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops the client only if a fix is still pending, since onReceiveLocation already stops
        // it after the first callback.
        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.stop();
        }
        if (emergencyTask != null) {
            emergencyTask.cancel(true);
        }
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        mProgressBar.dismiss();
        // Stopping after the first callback means that, despite the 1000 ms scan span, only one
        // result is handled per start.
        mLocClient.stop();
        Message msg = Message.obtain();
        if (bdLocation == null) {
            msg.obj = LocationResult.LOCATION_ERROR;
            handler.sendMessage(msg);
        } else if (bdLocation.getLatitude() == 0 || bdLocation.getLongitude() == 0 || TextUtils.isEmpty(bdLocation.getAddrStr())) {
            msg.obj = LocationResult.LOCATION_ERROR;
            handler.sendMessage(msg);
        } else {
            // The fix is converted twice: once for the saved current location and once for the
            // location history.
            MyApplication.getInstance().saveLocation(LocationUtil.toMyBDLocation(bdLocation), true);
            MyApplication.getInstance().sharedPreferencesFactory.saveLocationHistory(LocationUtil.toMyBDLocation(bdLocation));
            msg.obj = LocationResult.LOCATION_SUCCESS;
            handler.sendMessage(msg);
        }
    }

    private boolean isFirstCheckChanged = true;
    private TextView tv_emergency;
    private ImageView iv_2;
    private RelativeLayout rl_emergency;
    private EmergencyTask emergencyTask;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Skips the first call, which comes from the header restoring the saved tab; each later
        // change updates the underline and currentTab, then reloads.
        if (!isFirstCheckChanged) {
            if (checkedId == R.id.rb_today) {
                iv_line_today.setVisibility(View.VISIBLE);
                iv_line_tomorrow.setVisibility(View.INVISIBLE);
                ShoppingCurtManager.getInstance().currentTab = 0;
            } else {
                iv_line_today.setVisibility(View.INVISIBLE);
                iv_line_tomorrow.setVisibility(View.VISIBLE);
                ShoppingCurtManager.getInstance().currentTab = 1;
            }
            mProgressBar.show();
            LogUtil.e(TAG, "日期tab refresh");
            onRefresh();
        } else {
            isFirstCheckChanged = false;
        }
    }

    @Override
    protected boolean isNoFirstLoad() {
        return true;
    }

    @Override
    protected void onRealItemClick(AdapterView<?> parent, View view, int realPosition, long id) {
        // 点击底部提示时不跳转
        if (isHasBottomView && (realPosition == getItems().size() + 1 || realPosition == getItems().size() + 2)) {
            return;
        }
        if (result != null) {
            Bundle bundle = new Bundle();
            // realPosition indexes the loaded items directly, and the shop's bid goes to the
            // detail screen under "info".
            bundle.putSerializable("info", getItems().get(realPosition).bid);
            goToOthers(MerchantDetailActivity.class, bundle);
        }
    }

    @Override
    public void onItemClick(int position, Shop item, View v) {
        switch (v.getId()) {
            // Only the shop picture opens the detail screen; other views reported by the adapter
            // are ignored.
            case R.id.iv_pic:
                // 进入餐厅详情界面
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", item.bid);
                goToOthers(MerchantDetailActivity.class, bundle);
                break;
        }
    }

    /**
     * Carried in Message.obj from onReceiveLocation to handler.
     */
    public enum LocationResult {
        LOCATION_SUCCESS, LOCATION_ERROR
    }

    private void initViewPagerScroll() {
        try {
            // Uses reflection to replace ViewPager's private mScroller with a ViewPagerScroller.
            // If the field lookup or the set fails, the exception is printed and the pager keeps
            // its default scroller.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(imageBrowser.getContext());
            mScroller.set(imageBrowser.getViewPager(), scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initFooterView() {
        // A plain centered text row, 40 dp tall with 5 dp padding, that loadFinished attaches on
        // the last page.
        footerView = new TextView(baseActivity);
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextColor(UIUtils.getColor(R.color.black_gray));
        footerView.setPadding(DensityUtil.dip2px(baseActivity, 5), DensityUtil.dip2px(baseActivity, 5), DensityUtil.dip2px(baseActivity, 5), DensityUtil.dip2px(baseActivity, 5));
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(baseActivity, 40));
        footerView.setText("更多妈妈整装待发,敬请期待~");
        footerView.setLayoutParams(params);
    }

    // 标题栏双击时滚动到顶部
    public void onEventMainThread(HomeTitleDoubleTapEvent event) {
        mAdapterView.smoothScrollToPosition(0);
    }

    private boolean isLocationSuccess = false;

    public void onEventMainThread(LocationSuccessEvent event) {
        // An event from this fragment's own fix refreshes only once per fragment, guarded by
        // isLocationSuccess. An event from elsewhere refreshes every time and also sets the flag,
        // which blocks later refreshes from this fragment's own fix. Both show the address as the
        // toolbar title only while tab 0 is shown.
        if (event.isLocationInNearbyFragment && !isLocationSuccess) {
            isLocationSuccess = true;
            if (MyApplication.getInstance().getLocation() != null) {
                // The cast means this branch requires the host activity to be a HomeActivity.
                HomeActivity activity = (HomeActivity) baseActivity;
                if (activity.getTabPosition() == 0) {
                    activity.getToolBar().setTitle(MyApplication.getInstance().getLocation().addrStr);
                }
                LogUtil.e(TAG, "定位成功 refresh");
                onRefresh();
            }
        } else if (!event.isLocationInNearbyFragment) {
            isLocationSuccess = true;
            if (MyApplication.getInstance().getLocation() != null) {
                HomeActivity activity = (HomeActivity) baseActivity;
                if (activity.getTabPosition() == 0) {
                    activity.getToolBar().setTitle(MyApplication.getInstance().getLocation().addrStr);
                }
                LogUtil.e(TAG, "定位成功 refresh");
                onRefresh();
            }
        }
    }

    private void checkDistance(Shop shop) {
        // 超出配送距离时显示定位标签
        if (shop.isBeyondDistance()) {
            rl_location_label.setVisibility(View.VISIBLE);
        } else {
            rl_location_label.setVisibility(View.GONE);
        }
    }
}
