/*
 * Shows one merchant's profile and dishes and keeps a shopping-cart bar in step with the shared
 * ShoppingCurtManager singleton. initIntentData reads the merchant id and stores it on the cart
 * manager. onCreate registers for EventBus and builds the views, and onPostCreate then restarts
 * loader 0, whose request onCreateLoader builds from that id, the cart manager's tab and meal
 * type, and the device location. A successful loadFinished stores the profile and calls
 * refreshView, which fills the header, the status texts and the dish rows. After that, each
 * DishCountChangeEvent updates the totals, the order buttons and the row backgrounds, and
 * onDestroy unregisters and resets the cart.
 */
package com.example.motherfood.android.nearby;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.motherfood.R;
import com.example.motherfood.android.MyApplication;
import com.example.motherfood.android.ShoppingCurtManager;
import com.example.motherfood.android.order.BusinessEvaluationActivity;
import com.example.motherfood.android.order.OrderConfirmActivity;
import com.example.motherfood.base.BaseLoadActivity;
import com.example.motherfood.base.BaseParams;
import com.example.motherfood.base.PageName;
import com.example.motherfood.entity.Dish;
import com.example.motherfood.entity.ShopProfileData;
import com.example.motherfood.entity.ShopProfileResult;
import com.example.motherfood.event.DishCountChangeEvent;
import com.example.motherfood.loader.ShopProfileLoader;
import com.example.motherfood.util.BitmapHelp;
import com.example.motherfood.util.DensityUtil;
import com.example.motherfood.util.ToastUtil;
import com.example.motherfood.util.Tools;
import com.example.motherfood.util.UIUtils;
import com.example.motherfood.util.UriUtil;
import com.example.motherfood.util.ViewHolder;
import com.example.motherfood.view.OrderButton;
import com.example.motherfood.view.observablescrollview.ObservableScrollViewCallbacks;
import com.example.motherfood.view.observablescrollview.ScrollState;
import com.example.motherfood.view.widget.PullToZoomScrollView;
import com.nineoldandroids.view.ViewHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * 菜谱详情页
 */
@PageName("菜谱详情页")
public class MerchantDetailActivity extends BaseLoadActivity<ShopProfileResult> implements ObservableScrollViewCallbacks {
    /**
     * Null until loadFinished sees a success code, so refreshView, isAbleSale and getOrderTimeText
     * may only run after that point.
     */
    private ShopProfileData data;
    /**
     * Read from the "info" extra with an (int) cast from Serializable, so the extra must hold an
     * Integer; a null or other type throws.
     */
    private int bid;
    /**
     * Stays GONE from initView until a successful load makes it visible.
     */
    private PullToZoomScrollView sv;
    /*店铺信息*/
    private ImageView iv_head, iv_head_photo, iv_line_top, iv_line_bottom;
    private TextView tv_mom_name, tv_address, tv_tag, tv_summary, tv_new, tv_sale_count, tv_status, tv_all_evaluation;

    /**
     * Holds the major dish rows followed by the vice dish rows; each row is tagged with its
     * dish_id so onEventMainThread can find it again.
     */
    private LinearLayout dish_container;
    private RelativeLayout rl_shopping_curt, rl_sale;
    /**
     * tv_error replaces the sale bar when isAbleSale is false; refreshView picks its text from the
     * profile state.
     */
    private TextView tv_total_price, tv_total_num, tv_error;
    private LinearLayout rl_shopping_list;
    private ListView lv_shopping;
    /**
     * Reads its rows straight from the cart manager, so it only needs notifyDataSetChanged, never
     * new data.
     */
    private ShoppingCurtAdapter adapter;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_merchant_detail);
    }

    @Override
    protected void initIntentData(Bundle bundle) {
        bid = (int) bundle.getSerializable("info");
        // Publishes the merchant id on the shared cart singleton; onDestroy later calls
        // initShoppingCurt on the same singleton.
        ShoppingCurtManager.getInstance().bid = bid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle("妈妈的菜");
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; without it onEventMainThread would never receive
        // DishCountChangeEvent.
        EventBus.getDefault().register(this);
        // initView must run before setListener, because setListener dereferences sv,
        // tv_all_evaluation, rl_shopping_curt and rl_shopping_list, which initView assigns.
        initView();
        setListener();
    }

    /**
     * Inflates the header and body layouts, keeps their child views in fields, and places both
     * inside sv's header and content containers.
     */
    private void initPullToZoomScrollView() {
        View headerView = View.inflate(this, R.layout.merchant_detail_header, null);
        iv_head = (ImageView) headerView.findViewById(R.id.iv_head);
        View bodyView = View.inflate(this, R.layout.merchant_detail_body, null);

        tv_all_evaluation = (TextView) bodyView.findViewById(R.id.tv_all_evaluation);
        tv_mom_name = (TextView) bodyView.findViewById(R.id.tv_mom_name);
        tv_address = (TextView) bodyView.findViewById(R.id.tv_address);
        tv_tag = (TextView) bodyView.findViewById(R.id.tv_tag);
        tv_summary = (TextView) bodyView.findViewById(R.id.tv_summary);
        tv_new = (TextView) bodyView.findViewById(R.id.tv_new);
        tv_sale_count = (TextView) bodyView.findViewById(R.id.tv_sale_count);
        tv_status = (TextView) bodyView.findViewById(R.id.tv_status);
        iv_head_photo = (ImageView) bodyView.findViewById(R.id.iv_head_photo);
        iv_line_top = (ImageView) bodyView.findViewById(R.id.iv_line_top);
        iv_line_bottom = (ImageView) bodyView.findViewById(R.id.iv_line_bottom);
        dish_container = (LinearLayout) bodyView.findViewById(R.id.dish_container);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.MATCH_PARENT);
        // The negative top margin of 32.5dp pulls the body up so it overlaps the bottom of the
        // header, which is anchored through the BELOW rule.
        params.setMargins(0, -DensityUtil.dip2px(this, 32.5f), 0, 0);
        params.addRule(RelativeLayout.BELOW, R.id.ptzsv_head);
        sv.getHeaderContainer().addView(headerView);
        sv.getContainer().addView(bodyView, params);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The progress bar is dismissed in loadFinished on every outcome; restartLoader drops any
        // existing loader 0, so each call issues a fresh request through onCreateLoader.
        mProgressBar.show();
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    /**
     * The activity itself handles every click in onClick; the dish pictures get the same listener
     * later, in addMajorDish and addViceDish.
     */
    private void setListener() {
        sv.setScrollViewCallbacks(this);
        tv_all_evaluation.setOnClickListener(this);
        rl_shopping_curt.setOnClickListener(this);
        rl_shopping_list.setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    private void initView() {
        // sv must be assigned first, because initPullToZoomScrollView adds views into its
        // containers.
        sv = (PullToZoomScrollView) findViewById(R.id.sv);
        initPullToZoomScrollView();
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_total_num = (TextView) findViewById(R.id.tv_total_num);
        tv_error = (TextView) findViewById(R.id.tv_error);
        // Hidden so no empty profile shows before loadFinished reports success.
        sv.setVisibility(View.GONE);
        rl_shopping_curt = (RelativeLayout) findViewById(R.id.rl_shopping_curt);
        rl_shopping_list = (LinearLayout) findViewById(R.id.rl_shopping_list);
        rl_sale = (RelativeLayout) findViewById(R.id.rl_sale);
        lv_shopping = (ListView) findViewById(R.id.lv_shopping);
        adapter = new ShoppingCurtAdapter();
        lv_shopping.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Unregisters before resetting the cart, so a reset-triggered event cannot reach this
        // destroyed page.
        ShoppingCurtManager.getInstance().initShoppingCurt();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The checks run in order: an empty cart gives a toast, an isJustChaoCai cart asks for
            // confirmation, an isJustMifan cart is refused, and any other cart goes straight to
            // order confirmation.
            case R.id.tv_submit:
                if (ShoppingCurtManager.getInstance().isEmpty()) {
                    ToastUtil.toast("您还没有点餐哦~");
                } else if (ShoppingCurtManager.getInstance().isJustChaoCai()) {
                    // The positive button has a null listener, so it only closes the dialog; only
                    // the negative button continues to OrderConfirmActivity.
                    new AlertDialog.Builder(this)
                            .setMessage("您还没有点主食哦~")
                            .setPositiveButton("去点主食", null)
                            .setNegativeButton("继续下单", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    goToOthers(OrderConfirmActivity.class);
                                }
                            })
                            .show();
                } else if (ShoppingCurtManager.getInstance().isJustMifan()) {
                    // This dialog is informational only; no path here leads to the order screen.
                    new AlertDialog.Builder(this)
                            .setMessage("米饭是不单卖的哦~")
                            .setPositiveButton("知道啦", null)
                            .show();

                } else {
                    goToOthers(OrderConfirmActivity.class);
                }
                break;
            // Tapping the overlay behind the cart list closes it.
            case R.id.rl_shopping_list:
                hideList();
                break;
            case R.id.rl_shopping_curt:
                // Returns early so the list never opens while the cart is empty.
                if (ShoppingCurtManager.getInstance().isEmpty()) {
                    ToastUtil.toast("先选点美味尝尝吧~");
                    return;
                }
                if (rl_shopping_list.getVisibility() == View.VISIBLE)
                    hideList();
                else
                    showList();
                break;
            // The tag holds the plain dish_pic URL set in addMajorDish and addViceDish; it is
            // passed as a one-item list opened at position 0.
            case R.id.iv_dish_pic:
                ArrayList<String> list = new ArrayList<String>();
                String url = (String) v.getTag();
                list.add(url);
                Bundle bundle_url = new Bundle();
                bundle_url.putInt("position", 0);
                bundle_url.putStringArrayList("data", list);
                goToOthers(BigPicActivity.class, bundle_url);
                // Called right after the activity starts so the zoom-in animation replaces the
                // default transition.
                overridePendingTransition(R.anim.zoom_enter, R.anim.null_anim);
                break;
            case R.id.tv_all_evaluation:
                Bundle bundle = new Bundle();
                // The merchant id is sent under the key "data" to the evaluation screen.
                bundle.putInt("data", bid);
                goToOthers(BusinessEvaluationActivity.class, bundle);
                break;
        }
    }

    @Override
    public void onScrollChanged(int firstVisiblePosition, int scrollY, boolean firstScroll, boolean dragging) {

    }

    /**
     * Cross-fades the toolbar in and the back icon out while scrollY moves from 20dp to 150dp. If
     * start were 40px and end 300px, scrollY 170 gives (170-300)/(40-300) = 0.5, so both alphas
     * are 0.5. At start the toolbar is transparent, and at end it is opaque.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        float start = DensityUtil.dip2px(this, 20);
        float end = DensityUtil.dip2px(this, 150);
        // start and end are floats, so the division stays fractional instead of truncating to 0 or
        // 1.
        if (scrollY >= start && scrollY <= end) {
            ViewHelper.setAlpha(mToolBar, 1 - (scrollY - end) / (start - end));
            ViewHelper.setAlpha(findViewById(R.id.iv_back), (scrollY - end) / (start - end));
        } else if (scrollY < start) {
            ViewHelper.setAlpha(mToolBar, 0);
            ViewHelper.setAlpha(findViewById(R.id.iv_back), 1);
        } else {
            ViewHelper.setAlpha(mToolBar, 1);
            ViewHelper.setAlpha(findViewById(R.id.iv_back), 0);

        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    protected void loadFinished(int action, ShopProfileResult result) {
        mProgressBar.dismiss();
        // Only the code "R00000" counts as success; a null result falls to the last branch.
        if (result != null && "R00000".equals(result.code)) {
            sv.setVisibility(View.VISIBLE);
            data = result.data;
            refreshView();
        } else if (result != null && !Tools.isEmpty(result.content)) {
            ToastUtil.toast(result.content);
            finish();
        } else {
            ToastUtil.toast("出错了~请再试一次");
            finish();
        }
    }

    /**
     * 更新页面
     */
    private void refreshView() {
        // Shows either the sale bar plus cart or the tv_error message, based on the combined
        // availability check.
        if (isAbleSale()) {
            rl_sale.setVisibility(View.VISIBLE);
            tv_error.setVisibility(View.GONE);
            rl_shopping_curt.setVisibility(View.VISIBLE);
        } else {
            rl_sale.setVisibility(View.GONE);
            tv_error.setVisibility(View.VISIBLE);
            rl_shopping_curt.setVisibility(View.GONE);
        }

        // Tab 0 covers today's orders, and any other tab is advance booking. The branches are
        // checked in priority order: stop, then beyond distance, then beyond time (today only),
        // then sold out. Grey 0xFFC3C3C3 marks the blocked states, and 0xFFF1736B marks the
        // orderable and beyond-time states.
        if (ShoppingCurtManager.getInstance().currentTab == 0) {//今日订餐
            if (data.profile.isStop()) {
                iv_line_top.setBackgroundColor(0xFFC3C3C3);
                iv_line_bottom.setBackgroundColor(0xFFC3C3C3);
                tv_status.setTextColor(0xFFC3C3C3);
                tv_status.setText(R.string.stop);
                tv_error.setText(R.string.stop);
            } else if (data.profile.isBeyondDistance()) {
                iv_line_top.setBackgroundColor(0xFFC3C3C3);
                iv_line_bottom.setBackgroundColor(0xFFC3C3C3);
                tv_status.setTextColor(0xFFC3C3C3);
                tv_status.setText(R.string.beyond_delivery);
                tv_error.setText(R.string.beyond_delivery);
            } else if (data.profile.isBeyondTime()) {
                iv_line_top.setBackgroundColor(0xFFF1736B);
                iv_line_bottom.setBackgroundColor(0xFFF1736B);
                tv_status.setTextColor(0xFFF1736B);
                tv_status.setText(getOrderTimeText());
                tv_error.setText(R.string.beyond_time_submit_btn);

            } else if (data.profile.isSoldOut()) {
                iv_line_top.setBackgroundColor(0xFFC3C3C3);
                iv_line_bottom.setBackgroundColor(0xFFC3C3C3);
                tv_status.setTextColor(0xFFC3C3C3);
                tv_status.setText(R.string.sold_out_status);
                tv_error.setText(R.string.sold_out_submit_btn);
            } else {
                iv_line_top.setBackgroundColor(0xFFF1736B);
                iv_line_bottom.setBackgroundColor(0xFFF1736B);
                tv_status.setTextColor(0xFFF1736B);
                tv_status.setText(getOrderTimeText());
            }
        } else {//明日预订
            // This branch has no isBeyondTime case, so such a profile falls through to the normal
            // status text here, while isAbleSale still reports it as not sellable.
            if (data.profile.isStop()) {
                iv_line_top.setBackgroundColor(0xFFC3C3C3);
                iv_line_bottom.setBackgroundColor(0xFFC3C3C3);
                tv_status.setTextColor(0xFFC3C3C3);
                tv_status.setText(R.string.stop);
                tv_error.setText(R.string.stop);
            } else if (data.profile.isBeyondDistance()) {
                iv_line_top.setBackgroundColor(0xFFC3C3C3);
                iv_line_bottom.setBackgroundColor(0xFFC3C3C3);
                tv_status.setTextColor(0xFFC3C3C3);
                tv_status.setText(R.string.beyond_delivery);
                tv_error.setText(R.string.beyond_delivery);
            } else if (data.profile.isSoldOut()) {
                iv_line_top.setBackgroundColor(0xFFC3C3C3);
                iv_line_bottom.setBackgroundColor(0xFFC3C3C3);
                tv_status.setTextColor(0xFFC3C3C3);
                tv_status.setText(R.string.sold_out_status);
                tv_error.setText(R.string.sold_out_submit_btn);
            } else {
                iv_line_top.setBackgroundColor(0xFFF1736B);
                iv_line_bottom.setBackgroundColor(0xFFF1736B);
                tv_status.setTextColor(0xFFF1736B);
                tv_status.setText(getOrderTimeText());
            }
        }

        mToolBar.setTitle(data.profile.name);
        tv_summary.setText(data.profile.summary);
        // Full text with unlimited lines is set first so the posted check measures the real
        // wrapped line count.
        tv_summary.setMaxLines(Integer.MAX_VALUE);
        // post defers the check until after layout; before then, getLineCount would not reflect
        // the wrapped text.
        tv_summary.post(new Runnable() {
            @Override
            public void run() {
                if (tv_summary.getLineCount() > 2) {
                    // Keeps at most 43 characters and appends "...   展开" (8 characters), then
                    // greys the last two. A 100-character summary becomes 51 characters with the
                    // span over 49–51, and a 30-character summary keeps all 30 through Math.min.
                    SpannableString ss = new SpannableString(data.profile.summary.substring(0, Math.min(43, data.profile.summary.length())) + "...   展开");
                    Tools.setSpan(ss, new ForegroundColorSpan(0xFFDEDEDE), ss.length() - 2, ss.length());
                    tv_summary.setText(ss);
                    tv_summary.setMaxLines(2);
                    tv_summary.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isOpen starts false, so the first tap expands the summary to the
                            // full text ending in grey "收起" and the next tap collapses it again.
                            if (isOpen) {
                                SpannableString ss = new SpannableString(data.profile.summary.substring(0, Math.min(43, data.profile.summary.length())) + "...   展开");
                                Tools.setSpan(ss, new ForegroundColorSpan(0xFFDEDEDE), ss.length() - 2, ss.length());
                                tv_summary.setText(ss);
                                tv_summary.setMaxLines(2);
                            } else {
                                SpannableString ss = new SpannableString(data.profile.summary + "\t\t    收起");
                                Tools.setSpan(ss, new ForegroundColorSpan(0xFFDEDEDE), ss.length() - 2, ss.length());
                                tv_summary.setText(ss);
                                tv_summary.setMaxLines(Integer.MAX_VALUE);
                            }
                            isOpen = !isOpen;
                        }
                    });
                }
            }
        });
        tv_mom_name.setText(data.profile.name);
        // Address and native place views are hidden when empty instead of showing blank text.
        if (!Tools.isEmpty(data.profile.short_addr))
            tv_address.setText(data.profile.short_addr);
         else
            tv_address.setVisibility(View.GONE);
        if (!Tools.isEmpty(data.profile.native_place))
            tv_tag.setText(data.profile.native_place + "味");
         else
            tv_tag.setVisibility(View.GONE);
        // With zero evaluations the link to the evaluation screen is hidden, so it cannot be
        // tapped.
        if (data.profile.evaluate_num == 0)
            tv_all_evaluation.setVisibility(View.GONE);
         else
            tv_all_evaluation.setText(data.profile.evaluate_num + "条口味评价");
        imageLoader.displayImage(data.profile.avatar, iv_head_photo, BitmapHelp.getDisplayImageOptions(R.drawable.img_default_header_big));
        imageLoader.displayImage(data.profile.top_picture, iv_head, BitmapHelp.getDisplayImageOptions(R.drawable.img_merchant_bg));
        // For a new merchant with no sales only "新上菜品" shows. With sales it shows "新上" plus " ·
        // 已售N份". A merchant that is not new shows "已售N份" without the dot prefix.
        if (data.profile.is_new == 1) {
            tv_new.setVisibility(View.VISIBLE);
            if (data.profile.total == 0) {//已售总量
                tv_new.setText("新上菜品");
                tv_sale_count.setVisibility(View.GONE);
            } else {
                tv_new.setText("新上");
                tv_sale_count.setVisibility(View.VISIBLE);
                tv_sale_count.setText(" · 已售" + data.profile.total + "份");
            }
        } else {
            tv_new.setVisibility(View.GONE);
            tv_sale_count.setText("已售" + data.profile.total + "份");
        }
        // The dish rows are appended into dish_container, majors first, so the major rows sit
        // above the vice rows.
        if (data.profile.major_dish.size() > 0)
            addMajorDish();
        if (data.profile.vice_dish.size() > 0)
            addViceDish();
    }


    /**
     * 添加招牌菜
     */
    private void addMajorDish() {
        // The height is (screenWidth - 18dp) * 513 / 684, which is three quarters of the width,
        // computed in integers. For example, 1080px minus 54px gives 1026 * 513 / 684 = 769px. One
        // params object is shared by every major picture.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (MyApplication.getInstance().screenWidth - DensityUtil.dip2px(this, 18)) * 513 / 684);
        for (int i = 0; i < data.profile.major_dish.size(); i++) {
            final Dish dish = data.profile.major_dish.get(i);
            View majorDishView = View.inflate(this, R.layout.item_major_dish, null);
            OrderButton orderButton = (OrderButton) majorDishView.findViewById(R.id.orderButton);
            ImageView iv_dish_pic = (ImageView) majorDishView.findViewById(R.id.iv_dish_pic);
            TextView tv_un_sale = (TextView) majorDishView.findViewById(R.id.tv_un_sale);
            TextView tv_dish_name = (TextView) majorDishView.findViewById(R.id.tv_dish_name);
            TextView tv_price = (TextView) majorDishView.findViewById(R.id.tv_price);
            TextView tv_balance_num = (TextView) majorDishView.findViewById(R.id.tv_balance_num);
            TextView tv_sold_num = (TextView) majorDishView.findViewById(R.id.tv_sold_num);

            SpannableString ss_balance_num;
            // A dish cannot be ordered when the merchant is not sellable, the dish is sold out, or
            // it is tomorrow-only. The button and the remaining-count text are then hidden.
            if (!isAbleSale() || dish.isSoldOut() || dish.isJustTomorrow()) {
                orderButton.setVisibility(View.GONE);
                tv_un_sale.setVisibility(View.VISIBLE);
                tv_balance_num.setVisibility(View.GONE);
                // The tomorrow-only label wins over the sold-out one. If only the merchant is
                // unsellable, tv_un_sale keeps its layout text.
                if (dish.isJustTomorrow()) {//明天才有
                    tv_un_sale.setText("需提前一日预订");
                } else if (dish.isSoldOut()) {//已售完
                    tv_un_sale.setText("售罄");
                }
                if (dish.total == 0) {
                    tv_sold_num.setText("新上菜品");
                    ss_balance_num = new SpannableString("");
                } else {
                    tv_sold_num.setText("已售" + dish.total + "份");
                    ss_balance_num = new SpannableString("");
                }

            } else {
                orderButton.setVisibility(View.VISIBLE);
                tv_un_sale.setVisibility(View.GONE);
                if (dish.total == 0) {
                    tv_sold_num.setText("新上菜品");
                    ss_balance_num = new SpannableString("仅余" + dish.getBalanceNum() + "份");
                } else {
                    tv_sold_num.setText("已售" + dish.total + "份");
                    ss_balance_num = new SpannableString("仅余" + dish.getBalanceNum() + "份");
                }
                // Colours just the number. For 12 the text "仅余12份" has length 5, so the span is
                // 5-(2+1)=2 to 4 and covers "12".
                Tools.setSpan(ss_balance_num, new ForegroundColorSpan(UIUtils.getColor(R.color.tv_title)), ss_balance_num.length() - (String.valueOf(dish.getBalanceNum()).length() + 1), ss_balance_num.length() - 1);
            }
            tv_balance_num.setText(ss_balance_num);
            TextView tv_zan = (TextView) majorDishView.findViewById(R.id.tv_zan);
            if (dish.total == 0)
                tv_zan.setText("拿手菜 · 等你来尝");
            else
                tv_zan.setText("拿手菜 · 已售" + dish.total + "份");

            orderButton.setDish(dish);
            // The dish_id tag lets onEventMainThread find this row with findViewWithTag.
            majorDishView.setTag(dish.dish_id);
            iv_dish_pic.setLayoutParams(params);
            imageLoader.displayImage(dish.dish_pic, iv_dish_pic, BitmapHelp.getDisplayImageOptions(R.drawable.img_default_bg_small));
            tv_dish_name.setText(dish.dish_name);
            tv_price.setText("￥" + dish.price);
            // The tag carries the image URL that onClick passes to BigPicActivity.
            iv_dish_pic.setTag(dish.dish_pic);
            iv_dish_pic.setOnClickListener(this);
            dish_container.addView(majorDishView);
        }
    }

    /**
     * 添加副菜
     */
    private void addViceDish() {
        // Vice rows follow the same availability rules as major rows but keep their layout's
        // picture size.
        for (int i = 0; i < data.profile.vice_dish.size(); i++) {
            Dish dish = data.profile.vice_dish.get(i);
            View viceDishView = View.inflate(this, R.layout.item_vice_dish, null);
            ImageView iv_dish_pic = (ImageView) viceDishView.findViewById(R.id.iv_dish_pic);
            TextView tv_un_sale = (TextView) viceDishView.findViewById(R.id.tv_un_sale);
            TextView tv_dish_name = (TextView) viceDishView.findViewById(R.id.tv_dish_name);
            TextView tv_price = (TextView) viceDishView.findViewById(R.id.tv_price);
            TextView tv_balance_num = (TextView) viceDishView.findViewById(R.id.tv_balance_num);
            TextView tv_sold_num = (TextView) viceDishView.findViewById(R.id.tv_sold_num);

            viceDishView.setTag(dish.dish_id);
            // The thumbnail loads from the URL with "!dish" appended, while the tag set further
            // down keeps the plain URL for the large-picture view.
            imageLoader.displayImage(dish.dish_pic + "!dish", iv_dish_pic, BitmapHelp.getDisplayImageOptions(R.drawable.img_default_bg_small));
            OrderButton orderButton = (OrderButton) viceDishView.findViewById(R.id.orderButton);
            orderButton.setDish(dish);

            SpannableString ss_balance_num;
            if (!isAbleSale() || dish.isSoldOut() || dish.isJustTomorrow()) {
                orderButton.setVisibility(View.GONE);
                tv_un_sale.setVisibility(View.VISIBLE);
                tv_balance_num.setVisibility(View.GONE);
                if (dish.isJustTomorrow()) {//明天才有
                    tv_un_sale.setText("需提前一日预订");
                } else if (dish.isSoldOut()) {//已售完
                    tv_un_sale.setText("售罄");
                }
                if (dish.total == 0) {
                    tv_sold_num.setText("新上菜品");
                    ss_balance_num = new SpannableString("");
                } else {
                    tv_sold_num.setText("已售" + dish.total + "份");
                    ss_balance_num = new SpannableString("");
                }
            } else {
                orderButton.setVisibility(View.VISIBLE);
                tv_un_sale.setVisibility(View.GONE);

                if (dish.total == 0) {
                    tv_sold_num.setText("新上菜品");
                    ss_balance_num = new SpannableString("仅余" + dish.getBalanceNum() + "份");
                } else {
                    tv_sold_num.setText("已售" + dish.total + "份");
                    ss_balance_num = new SpannableString("仅余" + dish.getBalanceNum() + "份");
                }
                Tools.setSpan(ss_balance_num, new ForegroundColorSpan(UIUtils.getColor(R.color.tv_title)), ss_balance_num.length() - (String.valueOf(dish.getBalanceNum()).length() + 1), ss_balance_num.length() - 1);
            }
            tv_balance_num.setText(ss_balance_num);

            tv_dish_name.setText(dish.dish_name);
            tv_price.setText("￥" + dish.price);
            // The last vice row hides its divider, so no line follows the final dish.
            if (i == data.profile.vice_dish.size() - 1)
                viceDishView.findViewById(R.id.iv_divider).setVisibility(View.GONE);
            iv_dish_pic.setTag(dish.dish_pic);
            iv_dish_pic.setOnClickListener(this);
            dish_container.addView(viceDishView);
        }
    }

    @Override
    public Loader<ShopProfileResult> onCreateLoader(int id, Bundle args) {
        // The request is built from current cart-manager state (tab and MEAL_TYPE) and the latest
        // location, so a restart reflects any change to them.
        return new ShopProfileLoader(this, UriUtil.getUriShopProfile(
                bid, ShoppingCurtManager.getInstance().currentTab, ShoppingCurtManager.getInstance().MEAL_TYPE, MyApplication.getInstance().getLocation().longitude, MyApplication.getInstance().getLocation().latitude), BaseParams.getInstance().getBaseParams());
    }

    /**
     * Runs on the main thread for every dish count change. When the cart empties it hides the
     * totals and also closes the cart list.
     */
    public void onEventMainThread(DishCountChangeEvent event) {
        if (ShoppingCurtManager.getInstance().isEmpty()) {
            tv_total_num.setVisibility(View.GONE);
            tv_total_price.setVisibility(View.GONE);
            rl_shopping_list.setVisibility(View.GONE);
        } else {
            tv_total_num.setVisibility(View.VISIBLE);
            tv_total_price.setVisibility(View.VISIBLE);
            tv_total_num.setText("" + ShoppingCurtManager.getInstance().getTotalNum());
            tv_total_price.setText("共" + ShoppingCurtManager.getInstance().getTotalPrice() + "元");
        }
        // The adapter is refreshed only while the list is visible; showList notifies it again on
        // opening.
        if (rl_shopping_list.getVisibility() == View.VISIBLE) {
            adapter.notifyDataSetChanged();
        }
        // Re-binds every OrderButton registered on the dish, so its row and its cart-list entry
        // show the same count.
        for (OrderButton item : event.dish.orderButton) {
            item.setDish(event.dish);
        }

        // Rows with the dish in the cart get a light grey background, and white otherwise; the row
        // is found by the dish_id tag set when it was added.
        if (ShoppingCurtManager.getInstance().getNumByDish(event.dish) == 0)
            dish_container.findViewWithTag(event.dish.dish_id).setBackgroundColor(UIUtils.getColor(R.color.white));
        else
            dish_container.findViewWithTag(event.dish.dish_id).setBackgroundColor(0xFFFBFBFB);
    }

    /**
     * Tracks whether the summary is expanded; only the summary click listener reads and flips it.
     */
    private boolean isOpen;

    /**
     * 展示购物车列表
     */
    private void showList() {
        // Needed because the adapter is not notified while the list is hidden.
        rl_shopping_list.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * 隐藏购物车列表
     */
    private void hideList() {
        rl_shopping_list.setVisibility(View.GONE);
    }


    /**
     * 是否可售：未停业、未超出配送范围、未过供应时间且未售罄
     */
    public boolean isAbleSale() {
        // Dereferences data, so it is valid only after a successful load; a single failing
        // condition makes the merchant unsellable.
        return !data.profile.isStop()
                && !data.profile.isBeyondDistance()
                && !data.profile.isBeyondTime()
                && !data.profile.isSoldOut();
    }

    private String getOrderTimeText() {
        String text;
        if (ShoppingCurtManager.getInstance().currentTab == 0) {
            // The stop times count half-hours: /2 gives the hour and an odd value adds ":30". For
            // example, 23 becomes "11:30".
            if (ShoppingCurtManager.getInstance().MEAL_TYPE == 0)//今日午餐供应时间
                text = "今日午餐供应\t\t" + data.profile.stop_time_am / 2 + ":" + (data.profile.stop_time_am % 2 == 0 ? "00" : "30") + "前可订购";
            else//今日晚餐供应时间
                text = "今日晚餐供应\t\t" + data.profile.stop_time_pm / 2 + ":" + (data.profile.stop_time_pm % 2 == 0 ? "00" : "30") + "前可预订";
        } else {//明日预定
            // When the booking is placed on Friday or Saturday, the text names next Monday instead
            // of tomorrow.
            if (Tools.isFriday() || Tools.isSatDay()) {//下周一供应
                if (ShoppingCurtManager.getInstance().MEAL_TYPE == 0)//下周一午餐供应时间
                    text = "下周一午餐供应";
                else//下周一晚餐供应时间
                    text = "下周一晚餐供应";
            } else {
                if (ShoppingCurtManager.getInstance().MEAL_TYPE == 0)//明日午餐供应时间
                    text = "明日午餐供应";
                else//明日晚餐供应时间
                    text = "明日晚餐供应";
            }
        }
        return text;
    }

    /**
     * Lists cart dishes in reverse iteration order of the cart map's key set, so the last key
     * iterated appears at the top.
     */
    private class ShoppingCurtAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ShoppingCurtManager.getInstance().getDishNum();
        }

        @Override
        public Dish getItem(int position) {
            Dish dish = null;
            Set<Dish> keySet = ShoppingCurtManager.getInstance().getShoppingCurt().keySet();
            Iterator<Dish> iterator = keySet.iterator();
            int count = 0;
            while (iterator.hasNext()) {
                // Walks the iterator to index count-1-position. With keys A, B, C, position 0
                // returns C and position 2 returns A. A position outside the range returns null.
                if (count == getCount() - 1 - position) {
                    dish = iterator.next();
                    break;
                }
                iterator.next();
                count++;
            }
            return dish;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Dish dish = getItem(position);
            if (convertView == null) {
                // Inflates only when no recycled view is given; otherwise it reuses convertView
                // and rebinds every field.
                convertView = View.inflate(MerchantDetailActivity.this.getApplicationContext(), R.layout.item_shopping_curt_list, null);
            }
            OrderButton orderButton = ViewHolder.get(convertView, R.id.orderButton);
            orderButton.setDish(dish);
            TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
            TextView tv_name = ViewHolder.get(convertView, R.id.tv_dish_name);
            tv_price.setText("￥" + String.valueOf(dish.price));
            tv_name.setText(dish.dish_name);
            // The last row's divider is INVISIBLE rather than GONE, so the row keeps its height.
            if (position == getCount() - 1) {
                ViewHolder.get(convertView, R.id.iv_divider).setVisibility(View.INVISIBLE);
            } else {
                ViewHolder.get(convertView, R.id.iv_divider).setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }
}
