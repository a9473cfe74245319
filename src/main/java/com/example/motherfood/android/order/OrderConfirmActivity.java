/*
 * Drives the order confirmation screen: it lists the cart's dishes, the delivery fee, a delivery
 * slot, a saved address or manual contact fields, a coupon, the wallet balance and the payment
 * method, and it keeps a running payable amount in the nested Info object. At startup it loads the
 * stored user and applies an unused welcome coupon. It then fetches the advance-order preference
 * data, whose callback recomputes prices through initInfo and initOrderInfo and, for a logged-in
 * user, loads the address book. A guest must verify a phone number with an SMS code, and success
 * repeats those loads as a logged-in user. Confirming payment submits the order and then settles
 * it either from the wallet or by handing the remainder to payByAli or payByWx, whose results end
 * in goOrderListPage.
 */
package com.example.motherfood.android.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.example.motherfood.R;
import com.example.motherfood.android.HomeActivity;
import com.example.motherfood.android.MyApplication;
import com.example.motherfood.android.ShoppingCurtManager;
import com.example.motherfood.android.me.AccountBalanceActivity;
import com.example.motherfood.android.me.BindPhoneActivity;
import com.example.motherfood.android.me.CouponListActivity;
import com.example.motherfood.android.nearby.SelectAddrActivity;
import com.example.motherfood.base.BaseActivity;
import com.example.motherfood.base.BaseParams;
import com.example.motherfood.base.PageName;
import com.example.motherfood.entity.AddAddrBookInfo;
import com.example.motherfood.entity.Addr;
import com.example.motherfood.entity.AddrBookResult;
import com.example.motherfood.entity.BaseEntity;
import com.example.motherfood.entity.CheckVcodeInfo;
import com.example.motherfood.entity.CheckVcodeResult;
import com.example.motherfood.entity.Coupon;
import com.example.motherfood.entity.Dish;
import com.example.motherfood.entity.GetVcodeResult;
import com.example.motherfood.entity.OrderBalancePayInfo;
import com.example.motherfood.entity.OrderConfirmInfo;
import com.example.motherfood.entity.OrderConfirmResult;
import com.example.motherfood.entity.PreferentialData;
import com.example.motherfood.entity.PreferentialResult;
import com.example.motherfood.entity.User;
import com.example.motherfood.event.OrderListRefreshEvent;
import com.example.motherfood.event.PayEvent;
import com.example.motherfood.event.SelectCouponEvent;
import com.example.motherfood.itf.OnPostResultListener;
import com.example.motherfood.loader.AddAddrBookTask;
import com.example.motherfood.loader.CheckVCodeTask;
import com.example.motherfood.loader.GetAddrBookTask;
import com.example.motherfood.loader.GetPreferentialTask;
import com.example.motherfood.loader.GetVcodeTask;
import com.example.motherfood.loader.OrderBalancePayTask;
import com.example.motherfood.loader.OrderConfirmTask;
import com.example.motherfood.pay.alipay.PayResult;
import com.example.motherfood.util.ConfigUtils;
import com.example.motherfood.util.ConstantUtil;
import com.example.motherfood.util.PayInfo;
import com.example.motherfood.util.PayUtils;
import com.example.motherfood.util.ToastUtil;
import com.example.motherfood.util.Tools;
import com.example.motherfood.util.TvDrawableUtils;
import com.example.motherfood.util.UIUtils;
import com.example.motherfood.util.UriUtil;
import com.example.motherfood.view.picker.NumberPicker;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is its own click listener: setListener and initSelectPop route the rows, the code
 * button, the pay button and the popup's confirm and cancel buttons to onClick, which dispatches
 * by view id.
 */
@PageName("订单确认")
public class OrderConfirmActivity extends BaseActivity {
    private LinearLayout ll_no_has_address;
    private LinearLayout ll_dish_list;
    private LinearLayout ll_alipay_coupon;
    private LinearLayout ll_wx_coupon;
    private LinearLayout ll_divider_coupons;
    private RelativeLayout rl_remark;
    private RelativeLayout rl_discount;
    private RelativeLayout rl_has_address;
    private RelativeLayout rl_select_date;
    private RelativeLayout rl_vcode;
    private RelativeLayout rl_balance;
    private RelativeLayout rl_coupons;
    private TextView tv_remark;
    private TextView tv_addr_default;
    private TextView tv_phone_default;
    private TextView tv_select_date;
    private TextView tv_get_vcode;
    private TextView tv_confirm_pay;
    private TextView tv_dispatch_price;
    private TextView tv_old_price;
    private TextView tv_label_freight;
    private TextView tv_hint_freight;
    private TextView tv_discount;
    private TextView tv_reduce_price;
    private TextView tv_true_price;
    private TextView tv_wx_coupon;
    private TextView tv_alipay_coupon;
    private TextView tv_wx_label;
    private TextView tv_alipay_label;
    private TextView tv_coupon;
    private TextView tv_balance_amount;
    private EditText et_vcode;
    private EditText et_address;
    private EditText et_phone;
    private ImageView iv_check_result;
    private ImageView iv_coupon_reminder;
    private ToggleButton tb_balance;
    private RadioButton rb_pay_by_ali;
    private RadioButton rb_pay_by_wx;
    private NumberPicker np_noon;
    private NumberPicker np_hour;
    private NumberPicker np_date;
    /**
     * Label arrays for the slot picker. A slot's index in these arrays is what info.select_hour
     * stores and what getDtime turns into a clock time; getDtime handles lunch indexes 0 to 3 and
     * dinner indexes 0 to 2.
     */
    private String[] hour_morning = getMorningHourArray();
    private String[] hour_after_noon = getAfterNoonHourArray();
    /**
     * Created lazily by the first showSelectDatePop call and null until then, which onBackPressed
     * checks.
     */
    private PopupWindow pop_time;
    /**
     * 期望送达时间选择View
     */
    private View selectDateView;

    /**
     * 当前订单信息
     */
    private Info info = new Info();
    /**
     * The user read from shared preferences; null means a guest, which switches the screen to
     * manual address entry and SMS verification. checkVCode rereads it after a successful check.
     */
    private User user;
    private OrderConfirmInfo orderConfirmInfo;
    private ShoppingCurtManager shoppingCurtManager;
    /**
     * Advance-order discount data from GetPreferentialTask. It is null until that task succeeds,
     * so every price path checks it, and its coin is clamped to zero or more on arrival.
     */
    private PreferentialData preferentialData;
    /**
     * Resend countdown for the get-code button, created in getVcodeSuccess and cancelled by a code
     * check or by onDestroy.
     */
    private CountDownTimer timer;
    /**
     * 验证码接收
     */
    private MySmsReceiver mReceiver;
    /**
     * Pending network tasks are kept in fields so that onDestroy can cancel any of them that are
     * still running.
     */
    private GetVcodeTask getVcodeTask;
    private GetAddrBookTask getAddrBookTask;
    private OrderConfirmTask confirmTask;
    private AddAddrBookTask addAddrBookTask;
    private OrderBalancePayTask orderBalancePayTask;
    private GetPreferentialTask getPreferentialTask;
    /**
     * 是否打开过优惠券列表
     */
    private boolean isOpenCouponList;
    /**
     * Length of the resend countdown in milliseconds (60 000), ticked once a second in
     * getVcodeSuccess.
     */
    private final long countDownTime = 60 * 1000;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_order_confirm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle("订单确认");
        // Registered before anything else; the early finish below still leads to onDestroy, which
        // unregisters.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        shoppingCurtManager = ShoppingCurtManager.getInstance();
        // An absent or empty cart leaves nothing to order, so the screen closes before any view is
        // looked up.
        if (ShoppingCurtManager.getInstance() == null || ShoppingCurtManager.getInstance().isEmpty()) {
            finish();
            return;
        }

        // initView must run first because setListener and init both use the view fields it fills;
        // init also replaces info with a fresh Info.
        initView();
        setListener();
        init();

        // The user is read after init, so the first initInfo call prices the cart before any
        // coupon or advance-order data is known. Those are added when the callback of
        // tryGetPreferential calls initInfo again.
        user = MyApplication.getInstance().sharedPreferencesFactory.getUser();
        // 画面初始化订单信息
        initInfo();
        // A logged-in user skips verification, so the code row, the button and their divider lines
        // are hidden, and the welcome coupon is set on info before the preference fetch prices it
        // in. A guest gets the manual address and phone fields instead.
        if (user != null) {
            // 没有登录的时候才显示
            rl_vcode.setVisibility(View.GONE);
            tv_get_vcode.setVisibility(View.GONE);
            findViewById(R.id.iv_line_phone).setVisibility(View.GONE);
            findViewById(R.id.iv_line_col).setVisibility(View.GONE);
            useWelcomeCoupon(user);  //如果有未使用过的欢迎优惠券，使用
            tryGetPreferential();
        } else {
            rl_has_address.setVisibility(View.GONE);
            ll_no_has_address.setVisibility(View.VISIBLE);
            tryGetPreferential();
        }

    }

    /**
     * 页面类控件初始化
     */
    private void init() {
        // Restores the saved wallet toggle and payment method (0 selects payByAli, any other value
        // payByWx). When the restored state differs from the layout's, the listeners attached in
        // setListener fire and recompute prices while user is still null.
        tb_balance.setChecked(MyApplication.getInstance().sharedPreferencesFactory.isUseBalance());

        if (MyApplication.getInstance().sharedPreferencesFactory.getPayMethod() == 0) {
            rb_pay_by_ali.setChecked(true);
        } else {
            rb_pay_by_wx.setChecked(true);
        }
        // Resets the order state and discards anything those listener calls stored; select_hour
        // starts at 0 here, and initTimePicker then loads the stored default slot.
        info = new Info();
        initSelectPop();
        initFreight();
        addDishList(ll_dish_list, ShoppingCurtManager.getInstance().getShoppingCurt());
    }

    /**
     * 初始化订单
     */
    private void initOrderInfo() {
        // Computes the displayed payable amount from info.total_price. If the toggle is on and a
        // user exists, the wallet balance is subtracted and the result clamped at zero; then the
        // selected coupon is subtracted and clamped again. Example: total 30, balance 10 and
        // coupon 5 give 30 - 10 = 20, then 20 - 5 = 15, shown as ¥15.0. With balance 40 the first
        // step gives 0 and the coupon leaves it at 0.
        double price;
        if (tb_balance.isChecked()) {
            if (user != null) {
                if (info.total_price >= user.balance) {
                    price = info.total_price - user.balance;
                } else {
                    price = 0;
                }
            } else {
                price = info.total_price;
            }
            tv_balance_amount.setVisibility(View.VISIBLE);
        } else {
            price = info.total_price;
            tv_balance_amount.setVisibility(View.GONE);
        }
        if (info.selectCoupon != null) {
            if (price - info.selectCoupon.money < 0) {
                price = 0;
            } else {
                price = price - info.selectCoupon.money;
            }
        }
        tv_true_price.setText("¥" + price);
        // The advance-order rows show only for a tab other than 0 with preference data whose
        // status is non-zero and whose is_use is not 1. The amount shown is coin, or the cart
        // total plus the 2.0 fee when isYiJia says coin exceeds that, so the label is capped at
        // the cart total plus fee.
        if (shoppingCurtManager.currentTab != 0 && preferentialData != null
                && preferentialData.status != 0 && preferentialData.is_use != 1) {
            rl_discount.setVisibility(View.VISIBLE);
            ll_wx_coupon.setVisibility(View.VISIBLE);
            ll_alipay_coupon.setVisibility(View.VISIBLE);
            tv_wx_label.setVisibility(View.GONE);
            tv_alipay_label.setVisibility(View.GONE);
            if (isYiJia()) {
                tv_wx_coupon.setText("提前一天预订立减" + (shoppingCurtManager.getTotalPrice() + 2) + "元");
                tv_alipay_coupon.setText("提前一天预订立减" + (shoppingCurtManager.getTotalPrice() + 2) + "元");
                tv_discount.setText("-¥" + (shoppingCurtManager.getTotalPrice() + 2));
            } else {
                tv_wx_coupon.setText("提前一天预订立减" + (preferentialData.coin) + "元");
                tv_alipay_coupon.setText("提前一天预订立减" + (preferentialData.coin) + "元");
                tv_discount.setText("-¥" + preferentialData.coin);
            }

        } else {
            rl_discount.setVisibility(View.GONE);
            ll_wx_coupon.setVisibility(View.GONE);
            ll_alipay_coupon.setVisibility(View.GONE);
            tv_wx_label.setVisibility(View.VISIBLE);
            tv_alipay_label.setVisibility(View.VISIBLE);
        }
        // initBalance and initCoupons rewrite the wallet and coupon rows from the same state; the
        // coupon label below runs after initCoupons, so it overrides the count text set there.
        initBalance();
        initCoupons();

        if (info.selectCoupon != null) {
            tv_coupon.setTextColor(UIUtils.getColor(R.color.tv_title));
            // Labels the selected coupon by its type code. A type other than 1, 2, 3, 50 or 100
            // keeps the count text from initCoupons, but now in the title colour.
            switch (info.selectCoupon.type) {
                case 1:
                    tv_coupon.setText("代金券 -￥" + info.selectCoupon.money);
                    break;
                case 2:
                    tv_coupon.setText("满减券 -￥" + info.selectCoupon.money);
                    break;
                case 3:
                    tv_coupon.setText("活动券 -￥" + info.selectCoupon.money);
                    break;
                case 50:
                    tv_coupon.setText("首次下单优惠 -￥" + info.selectCoupon.money);
                    break;
                case 100:
                    tv_coupon.setText("致歉券 -￥" + info.selectCoupon.money);
                    break;
            }
        }
    }

    private void initCoupons() {
        // Resets the coupon label to the grey colour. The row shows only for a logged-in user
        // whose stored profile, reread from preferences here rather than taken from the user
        // field, reports usable coupons. The text prefers the expiring count over the usable
        // count.
        tv_coupon.setTextColor(UIUtils.getColor(R.color.black_gray));
        if (user != null && MyApplication.getInstance().sharedPreferencesFactory.getUser().usable_num > 0) {
            rl_coupons.setVisibility(View.VISIBLE);
            ll_divider_coupons.setVisibility(View.VISIBLE);
            // The new-coupon dot stays hidden once the coupon list has been opened from this
            // screen.
            if (user.is_has_new_coupon == 1 && !isOpenCouponList) {
                iv_coupon_reminder.setVisibility(View.VISIBLE);
            } else {
                iv_coupon_reminder.setVisibility(View.GONE);
            }
            if (user.expire_num > 0) {
                tv_coupon.setText(user.expire_num + "张即将过期");
            } else if (user.usable_num > 0) {
                tv_coupon.setText(user.usable_num + "张可用");
            } else {
                tv_coupon.setText("");
            }
        } else {
            rl_coupons.setVisibility(View.GONE);
            ll_divider_coupons.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化已选菜单列表
     *
     * @param shoppingCurt 购物车列表
     */
    private void addDishList(LinearLayout ll_dish_list, Map<Dish, Integer> shoppingCurt) {
        // Rebuilds the dish rows from scratch, one row per cart entry, as name*quantity with that
        // dish's total price; an empty map leaves the list empty.
        ll_dish_list.removeAllViews();
        Set<Map.Entry<Dish, Integer>> entrySet = shoppingCurt.entrySet();
        View view;
        TextView tv_dish_name;
        TextView tv_dish_price;
        int count = 0;
        for (Map.Entry<Dish, Integer> item : entrySet) {
            view = View.inflate(this, R.layout.item_dish_list, null);
            tv_dish_name = (TextView) view.findViewById(R.id.tv_dish_name);
            tv_dish_price = (TextView) view.findViewById(R.id.tv_dish_price);
            tv_dish_name.setText(item.getKey().dish_name + "*" + String.valueOf(item.getValue()));
            tv_dish_price.setText("¥" + shoppingCurtManager.getTotalPriceByDish(item.getKey()));
            // Only the last row shows its iv_empty view; the last row is found by counting entries
            // against the map size.
            if (count == shoppingCurt.size() - 1) {
                view.findViewById(R.id.iv_empty).setVisibility(View.VISIBLE);
            }
            ll_dish_list.addView(view);
            count++;
        }
    }

    /**
     * Binds the view fields. Every later method assumes these are non-null, so this must run
     * before setListener and init.
     */
    private void initView() {
        tb_balance = (ToggleButton) findViewById(R.id.tb_balance);
        rl_discount = (RelativeLayout) findViewById(R.id.rl_discount);
        rl_has_address = (RelativeLayout) findViewById(R.id.rl_has_address);
        rl_select_date = (RelativeLayout) findViewById(R.id.rl_select_date);
        rl_vcode = (RelativeLayout) findViewById(R.id.rl_vcode);
        rl_remark = (RelativeLayout) findViewById(R.id.rl_remark);
        rl_balance = (RelativeLayout) findViewById(R.id.rl_balance);
        rl_coupons = (RelativeLayout) findViewById(R.id.rl_coupons);
        ll_no_has_address = (LinearLayout) findViewById(R.id.ll_no_has_address);
        ll_dish_list = (LinearLayout) findViewById(R.id.ll_dish_list);
        ll_alipay_coupon = (LinearLayout) findViewById(R.id.ll_alipay_coupon);
        ll_wx_coupon = (LinearLayout) findViewById(R.id.ll_wx_coupon);
        ll_divider_coupons = (LinearLayout) findViewById(R.id.ll_divider_coupons);
        tv_discount = (TextView) findViewById(R.id.tv_discount);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_select_date = (TextView) findViewById(R.id.tv_select_date);
        tv_dispatch_price = (TextView) findViewById(R.id.tv_dispatch_price);
        tv_old_price = (TextView) findViewById(R.id.tv_old_price);
        tv_hint_freight = (TextView) findViewById(R.id.tv_hint_freight);
        tv_label_freight = (TextView) findViewById(R.id.tv_label_freight);
        tv_reduce_price = (TextView) findViewById(R.id.tv_reduce_price);
        tv_get_vcode = (TextView) findViewById(R.id.tv_get_vcode);
        tv_addr_default = (TextView) findViewById(R.id.tv_addr_default);
        tv_phone_default = (TextView) findViewById(R.id.tv_phone_default);
        tv_confirm_pay = (TextView) findViewById(R.id.tv_confirm_pay);
        tv_true_price = (TextView) findViewById(R.id.tv_true_price);
        tv_wx_coupon = (TextView) findViewById(R.id.tv_wx_coupon);
        tv_alipay_coupon = (TextView) findViewById(R.id.tv_alipay_coupon);
        tv_alipay_label = (TextView) findViewById(R.id.tv_alipay_label);
        tv_wx_label = (TextView) findViewById(R.id.tv_wx_label);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        tv_balance_amount = (TextView) findViewById(R.id.tv_balance_amount);
        et_vcode = (EditText) findViewById(R.id.et_vcode);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_address = (EditText) findViewById(R.id.et_address);
        iv_check_result = (ImageView) findViewById(R.id.iv_check_result);
        iv_coupon_reminder = (ImageView) findViewById(R.id.iv_coupon_reminder);
        rb_pay_by_ali = (RadioButton) findViewById(R.id.rb_pay_by_ali);
        rb_pay_by_wx = (RadioButton) findViewById(R.id.rb_pay_by_wx);
    }

    /**
     * Every clickable row goes to this activity's onClick. The watchers and check listeners below
     * are attached before init restores the saved state, so that restoration fires them as well.
     */
    private void setListener() {
        rl_remark.setOnClickListener(this);
        rl_select_date.setOnClickListener(this);
        rl_balance.setOnClickListener(this);
        rl_coupons.setOnClickListener(this);
        tv_get_vcode.setOnClickListener(this);
        tv_confirm_pay.setOnClickListener(this);
        rl_has_address.setOnClickListener(this);
        findViewById(R.id.rl_pay_by_ali).setOnClickListener(this);
        findViewById(R.id.rl_pay_by_wx).setOnClickListener(this);
        // 联系信息自动验证
        et_vcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // 登录状态下不需进行验证码校验
                if (charSequence.length() == 6 && user == null) {
                    // Six characters is the code length, matching the six-digit pattern that
                    // MySmsReceiver extracts. Text set by the SMS receiver, or by a successful
                    // GetVcodeTask, also lands here and starts the check.
                    checkVCode();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The phone length gates the button only while the button shows its idle label:
                // exactly 11 characters enables it. During the countdown or after verification the
                // label differs, so typing leaves the button state alone.
                if (tv_get_vcode.getVisibility() == View.VISIBLE && "获取验证码".equals(tv_get_vcode.getText().toString().trim())) {
                    if (charSequence.length() == 11) {
                        tv_get_vcode.setEnabled(true);
                    } else {
                        tv_get_vcode.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Each listener unchecks the other button, so exactly one method stays selected. The other
        // button's callback then sees isChecked false and returns, so initInfo runs once per
        // switch.
        rb_pay_by_ali.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    rb_pay_by_wx.setChecked(false);
                    // 支付方式改变，刷新订单信息
                    initInfo();
                }
            }
        });
        rb_pay_by_wx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    rb_pay_by_ali.setChecked(false);
                    // 支付方式改变，刷新订单信息
                    initInfo();
                }
            }
        });
        // Persists the wallet choice at once and reruns only initOrderInfo, because the toggle
        // changes the payable amount and the wallet rows but not info.total_price.
        tb_balance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                MyApplication.getInstance().sharedPreferencesFactory.saveUseBalance(isChecked);
                initOrderInfo();
            }
        });
    }

    /**
     * 初始化配送费显示
     */
    private void initFreight() {
        // isFreeFreight returns false, so the else branch runs and the fee shows as ¥2.0. The free
        // branch would show ¥0, with ¥2.0 struck through, a hint and an icon on the label.
        if (isFreeFreight()) {
            tv_dispatch_price.setText("¥0");
            tv_old_price.setVisibility(View.VISIBLE);
            tv_old_price.setText("¥2.0");
            tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv_hint_freight.setVisibility(View.VISIBLE);
            TvDrawableUtils.setCompoundDrawables(tv_label_freight, 0, 0, R.drawable.icon_free_freight, 0);
        } else {
            tv_dispatch_price.setText("¥2.0");
        }
    }

    /**
     * 初始化钱包显示
     */
    private void initBalance() {
        // The wallet row appears only for a logged-in user with a non-zero balance; showBalance
        // relies on this because it reads user.balance without a null check.
        if (user != null) {
            if (user.balance == 0) {
                hideBalance();
            } else {
                showBalance();
            }
        } else {
            hideBalance();
        }
    }

    /**
     * 初始化选择期望送餐时间pop
     */
    private void initSelectPop() {
        // The popup layout is inflated once and kept in selectDateView. Its confirm and cancel
        // buttons go to onClick, and the pickers are set up before the popup is ever shown.
        selectDateView = View.inflate(this, R.layout.dialog_select_date, null);
        selectDateView.findViewById(R.id.tv_confirm_date).setOnClickListener(this);
        selectDateView.findViewById(R.id.tv_cancel_date).setOnClickListener(this);
        initTimePicker();
    }

    /**
     * 显示钱包
     */
    private void showBalance() {
        // With the toggle on, the row shows how much balance this order uses and how much remains,
        // in three cases. If the coupon alone covers the total, it uses 0. If balance plus coupon
        // covers it, it uses the total minus the coupon. Otherwise it uses the whole balance.
        // Example: total 12, balance 10 and coupon 5 use 7 and leave 3; total 30 uses all 10 and
        // leaves 0.
        findViewById(R.id.rl_balance).setVisibility(View.VISIBLE);
        if (tb_balance.isChecked()) {
            if (info.selectCoupon != null && info.total_price <= info.selectCoupon.money) {
                tv_reduce_price.setText("剩余￥" + user.balance);
                tv_balance_amount.setText("-￥0");
            } else if (info.total_price <= (tb_balance.isChecked() ? user.balance : 0) + (info.selectCoupon == null ? 0 : info.selectCoupon.money)) {
                tv_balance_amount.setText("-￥" + (info.total_price - (info.selectCoupon == null ? 0 : info.selectCoupon.money)));
                tv_reduce_price.setText("剩余￥" + (user.balance - (info.total_price - (info.selectCoupon != null ? info.selectCoupon.money : 0))));
            } else {
                tv_balance_amount.setText("-￥" + user.balance);
                tv_reduce_price.setText("剩余￥0");
            }
        } else {
            // With the toggle off, shows the balance as available and colours all but the last two
            // characters, the trailing suffix, in the title colour.
            SpannableString balance = new SpannableString("¥" + String.valueOf(user.balance) + "可用");
            Tools.setSpan(balance, new ForegroundColorSpan(UIUtils.getColor(R.color.tv_title)), 0, balance.length() - 2);
            tv_reduce_price.setText(balance);
        }
    }

    /**
     * 隐藏钱包
     */
    private void hideBalance() {
        findViewById(R.id.rl_balance).setVisibility(View.GONE);
    }

    /**
     * 获取地址
     */
    private void tryGetAddr() {
        // Loads the address book behind the progress bar. A non-empty list switches to the
        // saved-address row and fills info from the default entry. An empty or failed result keeps
        // manual entry and pre-fills the phone with the user's mobile.
        getAddrBookTask = new GetAddrBookTask(new OnPostResultListener<AddrBookResult>() {
            @Override
            public void onPostResult(AddrBookResult result) {
                mProgressBar.dismiss();
                if (result != null && result.data != null && result.data.info != null && result.data.info.size() > 0) {
                    ll_no_has_address.setVisibility(View.GONE);
                    rl_has_address.setVisibility(View.VISIBLE);
                    rl_has_address.setOnClickListener(OrderConfirmActivity.this);
                    Addr addr = getDefaultAddr(result.data.info);
                    setAddressInfo(addr);
                } else {
                    rl_has_address.setVisibility(View.GONE);
                    ll_no_has_address.setVisibility(View.VISIBLE);
                    if (user != null && user.mobile != null) {
                        et_phone.setText(user.mobile);
                    }
                }
            }
        });
        mProgressBar.show();
        getAddrBookTask.execute(UriUtil.getUriAddrbook());
    }

    /**
     * Returns the first entry with is_default 1, or else the first entry; callers must pass a
     * non-empty list, which tryGetAddr checks.
     */
    private Addr getDefaultAddr(List<Addr> info) {
        for (Addr addr : info) {
            if (addr.is_default == 1) {
                return addr;
            }
        }
        return info.get(0);
    }

    /**
     * 根据Addr  set订单地址  联系人信息
     *
     * @param addr
     */
    private void setAddressInfo(Addr addr) {
        // Stores the id, address and phone in info. startPay submits these values, and the address
        // picker receives the id as the current selection.
        info.select_aid = addr.aid;
        info.addr = addr.addr;
        info.phone = addr.phone;
        tv_addr_default.setText(addr.addr);
        tv_phone_default.setText("手机号 " + addr.phone);
    }

    /**
     * 初始化时间选择器
     */
    private void initTimePicker() {
        // The day and meal pickers each hold one fixed label; only np_hour offers a choice.
        np_date = (NumberPicker) selectDateView.findViewById(R.id.np_date);
        np_hour = (NumberPicker) selectDateView.findViewById(R.id.np_hour);
        np_noon = (NumberPicker) selectDateView.findViewById(R.id.np_noon);
        // Tab 1 labels the day as tomorrow, or as next Monday when today is Friday or Saturday;
        // other tabs label it as today. The label is display text only, and getDtime does not read
        // it.
        if (shoppingCurtManager.currentTab == 1) {
            if (Tools.isSatDay() || Tools.isFriday()) {
                np_date.setDisplayedValues(new String[]{"下周一"});
            } else {
                np_date.setDisplayedValues(new String[]{"明日(" + ConstantUtil.weeks[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1] + ")"});
            }
        } else {
            np_date.setDisplayedValues(new String[]{"今日(" +
                    ConstantUtil.weeks[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 2 < 0 ? 7 - Calendar.getInstance().get(Calendar.DAY_OF_WEEK) : Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 2] + ")"
            });
        }
        if (info.select_hour == -1) {
            tv_select_date.setText("请选择送达时段");
        }
        if (shoppingCurtManager.MEAL_TYPE == 0) {
            np_noon.setDisplayedValues(new String[]{"午餐"});
        } else {
            np_noon.setDisplayedValues(new String[]{"晚餐"});
        }
        np_noon.setMinValue(0);
        np_noon.setMaxValue(0);
        np_hour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                if (newVal <= 3) {
                    np_noon.setValue(0);
                } else {
                    np_noon.setValue(1);
                }
            }
        });
        // Lunch (MEAL_TYPE 0) uses the morning slot labels and the saved lunch default; any other
        // meal type uses the afternoon labels and the saved dinner default. A saved value of -1
        // means no slot has been chosen.
        if (shoppingCurtManager.MEAL_TYPE == 0) {
            np_hour.setDisplayedValues(hour_morning);
            np_hour.setMinValue(0);
            np_hour.setMaxValue(hour_morning.length - 1);
            info.select_hour = MyApplication.getInstance().sharedPreferencesFactory.getDefaultLunchDate();
        } else {
            np_hour.setDisplayedValues(hour_after_noon);
            np_hour.setMinValue(0);
            np_hour.setMaxValue(hour_after_noon.length - 1);
            info.select_hour = MyApplication.getInstance().sharedPreferencesFactory.getDefaultDinnerDate();
        }

        // 默认显示时间根据时段不同进行选择
        np_hour.setValue(info.select_hour == -1 ? (shoppingCurtManager.MEAL_TYPE == 0 ? 1 : 0) : info.select_hour);
        // With no saved slot the picker shows index 1 for lunch or 0 for dinner, but select_hour
        // stays -1 and the label asks for a choice. Paying is blocked until a slot is confirmed in
        // the popup.
        if (info.select_hour != -1) {
            setTime();
        } else {
            tv_select_date.setText("请选择送达时段");
        }
    }

    /**
     * 预处理部分订单信息
     * 初始化金额
     */
    private void initInfo() {

        // info.total_price is the cart total plus the fixed 2.0 fee, less the advance-order coin
        // on tab 1 when the data has status 1 and is_use 0. Example: cart 20 gives 22; with coin 5
        // that becomes 17; with coin 30, isYiJia holds and it becomes 0. The wallet and the coupon
        // are subtracted later, in initOrderInfo, startPay and pay.
        if (!isFreeFreight()) {
            info.total_price = shoppingCurtManager.getTotalPrice() + 2;
        } else {
            info.total_price = shoppingCurtManager.getTotalPrice();
        }
        if (shoppingCurtManager.currentTab == 1 && preferentialData != null && preferentialData.status == 1 && preferentialData.is_use == 0) {
            if (isYiJia()) {  //如果订单金额小于预订优惠总金额，则实际支付0元
                info.total_price = 0;
            } else {
                info.total_price = info.total_price - preferentialData.coin;

            }
        }
        initOrderInfo();
    }

    /**
     * 上午的时间转换表
     *
     * @return
     */
    private String[] getMorningHourArray() {
        // Called from a field initializer, so it runs when the activity object is constructed,
        // before onCreate.
        return UIUtils.getStringArray(R.array.hour_morning);
    }

    /**
     * 下午的时间转换表
     *
     * @return
     */
    private String[] getAfterNoonHourArray() {
        return UIUtils.getStringArray(R.array.hour_afternoon);
    }

    @Override
    public void onClick(View v) {
        // The branches that start another screen share this bundle; the remark branch replaces it
        // with a fresh one.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.tv_get_vcode:
                // 验证手机号码
                if (ConfigUtils.isMobileNumber(et_phone.getText().toString().trim())) {
                    // The button is disabled while the request runs. An R00000 reply puts
                    // result.data in the code field, which the code watcher may check at once, and
                    // starts the countdown; any other outcome re-enables the button.
                    tv_get_vcode.setEnabled(false);
                    getVcodeTask = new GetVcodeTask(new OnPostResultListener<GetVcodeResult>() {
                        @Override
                        public void onPostResult(GetVcodeResult result) {
                            if (result != null) {
                                if ("R00000".equals(result.code)) {
                                    et_vcode.setText(result.data);
                                    getVcodeSuccess();
                                } else {
                                    ToastUtil.toast(result.content);
                                    tv_get_vcode.setEnabled(true);
                                }
                            } else {
                                tv_get_vcode.setEnabled(true);
                            }
                        }
                    });
                    getVcodeTask.execute(UriUtil.getUriGetVcode(et_phone.getText().toString().trim()));
                } else {
                    ToastUtil.toast(R.string.please_input_correct_phone);
                }
                break;
            case R.id.tv_confirm_pay:
                // 判断期望送达时间填写完整
                if (info.select_hour == -1) {
                    ToastUtil.toast("请选择送达时段");
                } else {
                    if (user != null) {
                        startPay();
                    } else if (!Tools.isEmpty(et_vcode.getText().toString().trim())) {
                        ToastUtil.toast("请输入正确的验证码");
                    } else {
                        ToastUtil.toast("请先验证手机号，以便配送员确保送到妈妈的菜~");
                    }
                }
                break;
            case R.id.rl_has_address:
                // The picked address comes back through onActivityResult, which matches it by
                // result code 2.
                bundle.putString("data", info.select_aid);
                goToOthersForResult(SelectAddrActivity.class, bundle, 2);
                break;
            case R.id.rl_pay_by_ali:
                rb_pay_by_ali.setChecked(true);
                break;
            case R.id.rl_pay_by_wx:
                rb_pay_by_wx.setChecked(true);
                break;
            case R.id.rl_select_date:
                showSelectDatePop();
                break;
            case R.id.rl_remark:
                bundle = new Bundle();
                // The placeholder label is sent as an empty remark, so the editor does not start
                // with that text.
                if (UIUtils.getString(R.string.add_remark).equals(tv_remark.getText().toString().trim())) {
                    bundle.putString("data", "");
                } else {
                    bundle.putString("data", tv_remark.getText().toString().trim());
                }
                goToOthersForResult(RemarkActivity.class, bundle, 1);
                break;
            case R.id.rl_coupons:
                // Marks the list as opened, so onResume and initCoupons hide the new-coupon dot.
                // The total sent is info.total_price, before the wallet and coupon are subtracted.
                isOpenCouponList = true;
                bundle.putBoolean("data", true);
                bundle.putDouble("total_price", info.total_price);
                goToOthers(CouponListActivity.class, bundle);
                break;
            case R.id.rl_balance:
                goToOthers(AccountBalanceActivity.class);
                break;
            case R.id.tv_cancel_date:
                pop_time.dismiss();
                break;
            case R.id.tv_confirm_date:
                // Confirm commits the picker value; cancel leaves select_hour unchanged.
                info.select_hour = np_hour.getValue();
                pop_time.dismiss();
                setTime();
                break;
            default:
                break;
        }
    }

    /**
     * 设置预订时间部分的数据
     */
    private void setTime() {
        // Reads np_hour again and joins the day label with the slot label into tv_select_date.
        info.select_hour = np_hour.getValue();
        tv_select_date.setText(np_date.getDisplayedValues()[np_date.getValue()] +
                np_hour.getDisplayedValues()[np_hour.getValue()]);
    }

    /**
     * 下单+支付
     */
    private void startPay() {
        // Precondition: user is non-null, because the balance fields read user.balance; onClick
        // calls this only for a logged-in user. checkInputComplete may first copy the manual
        // address input into info.
        if (checkInputComplete()) {
            orderConfirmInfo = new OrderConfirmInfo();
            orderConfirmInfo.days = shoppingCurtManager.currentTab;
            orderConfirmInfo.meal_type = shoppingCurtManager.MEAL_TYPE;
            if (info.selectCoupon != null) {
                orderConfirmInfo.is_use_coupon = 1;
                orderConfirmInfo.coupon_id = info.selectCoupon.id;
            }
            orderConfirmInfo.addr = info.addr;
            orderConfirmInfo.phone = info.phone;
            orderConfirmInfo.bid = shoppingCurtManager.bid;
            // The delivery type and fee are fixed at dtype 2 and dcost 2, the same fee that
            // initInfo adds.
            orderConfirmInfo.dtype = 2;
            //配送费
            orderConfirmInfo.dcost = 2;
            orderConfirmInfo.dtime = getDtime();
            //menu
            List<MenuInfo> menus = new ArrayList<>();
            // Each cart entry becomes a MenuInfo; fastjson serializes the list into a JSON array
            // of objects with bid, did, num and type.
            Set<Map.Entry<Dish, Integer>> entrySet = shoppingCurtManager.getShoppingCurt().entrySet();
            MenuInfo menuInfo;
            for (Map.Entry<Dish, Integer> item : entrySet) {
                menuInfo = new MenuInfo(shoppingCurtManager.bid,
                        item.getKey().dish_id,
                        item.getValue(),
                        item.getKey().dish_type);
                menus.add(menuInfo);
            }
            orderConfirmInfo.menu = JSON.toJSONString(menus);
            orderConfirmInfo.msg = info.remark;
            // sum is total_price less the coupon, clamped at zero: total 30 with coupon 5 gives
            // 25, and with coupon 40 it gives 0. The wallet is not subtracted here.
            if (info.selectCoupon != null) {
                if (info.selectCoupon.money >= info.total_price) {
                    orderConfirmInfo.sum = 0;
                } else {
                    orderConfirmInfo.sum = info.total_price - info.selectCoupon.money;
                }
            } else {
                orderConfirmInfo.sum = info.total_price;
            }
            orderConfirmInfo.balance = user.balance;
            //提前一天下单
            if (shoppingCurtManager.currentTab != 0 && preferentialData != null &&
                    preferentialData.status != 0 && preferentialData.is_use != 1
                    ) {
                // coupon carries the advance-order discount under the same condition initOrderInfo
                // uses for display: the current total_price when isYiJia holds, otherwise coin,
                // and 0 when the discount does not apply.
                if (isYiJia()) {
                    orderConfirmInfo.coupon = info.total_price;
                } else {
                    orderConfirmInfo.coupon = preferentialData.coin;
                }
            } else {
                orderConfirmInfo.coupon = 0;
            }
            // use_balance is 1 only when the user has a non-zero balance and the toggle is on.
            if (user.balance == 0) {
                orderConfirmInfo.use_balance = 0;
            } else if (tb_balance.isChecked()) {
                orderConfirmInfo.use_balance = 1;
            } else {
                orderConfirmInfo.use_balance = 0;
            }
            mProgressBar.show("获取订单中...");
            confirmTask = new OrderConfirmTask() {
                @Override
                protected void onPostExecute(OrderConfirmResult result) {
                    mProgressBar.dismiss();
                    if (result != null) {
                        // On R00000 the returned oid is kept in info and payment starts. R00007
                        // opens phone binding with the typed phone under request code 100, R00026
                        // reports an unusable coupon, and any other code shows the server message.
                        if ("R00000".equals(result.code)) {
                            info.oid = result.data.oid;
                            // 获取oid后进行支付
                            if (info.oid != null) {
                                pay();
                            } else {
                                ToastUtil.toast("下单失败");
                            }
                        } else if ("R00007".equals(result.code)) {
                            // 未绑定手机号
                            Bundle bundle = new Bundle();
                            bundle.putString("data", et_phone.getText().toString().trim());
                            goToOthersForResult(BindPhoneActivity.class, bundle, 100);
                        } else if ("R00026".equals(result.code)) {
                            ToastUtil.toast("对不起,您选择的优惠券已使用或过期了~");
                        } else {
                            ToastUtil.toast(result.content);
                        }
                    } else {
                        ToastUtil.toast(R.string.order_confirm_error);
                    }
                }
            };
            confirmTask.execute(orderConfirmInfo);
        }
    }

    /**
     * 获取所选时段对应的时间串
     *
     * @return
     */
    private String getDtime() {
        // Maps the slot index to a clock time: lunch 0 to 3 gives 11:30, 12:00, 12:30 and 13:00,
        // and dinner 0 to 2 gives 18:00, 18:30 and 19:00. Only the hour and minute are set; the
        // date and seconds come from the current clock, and an index outside the cases leaves the
        // current time. Example: dinner slot 1 gives today's date at 18:30 with the current
        // seconds.
        Calendar instance = Calendar.getInstance(Locale.CHINA);
        if (shoppingCurtManager.MEAL_TYPE == 0) {
            switch (info.select_hour) {
                case 0:
                    instance.set(Calendar.HOUR_OF_DAY, 11);
                    instance.set(Calendar.MINUTE, 30);
                    break;
                case 1:
                    instance.set(Calendar.HOUR_OF_DAY, 12);
                    instance.set(Calendar.MINUTE, 0);
                    break;
                case 2:
                    instance.set(Calendar.HOUR_OF_DAY, 12);
                    instance.set(Calendar.MINUTE, 30);
                    break;
                case 3:
                    instance.set(Calendar.HOUR_OF_DAY, 13);
                    instance.set(Calendar.MINUTE, 0);
                    break;
            }
        } else {
            switch (info.select_hour) {
                case 0:
                    instance.set(Calendar.HOUR_OF_DAY, 18);
                    instance.set(Calendar.MINUTE, 0);
                    break;
                case 1:
                    instance.set(Calendar.HOUR_OF_DAY, 18);
                    instance.set(Calendar.MINUTE, 30);
                    break;
                case 2:
                    instance.set(Calendar.HOUR_OF_DAY, 19);
                    instance.set(Calendar.MINUTE, 0);
                    break;
            }
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return dateFormat.format(new Date(instance.getTimeInMillis()));
    }

    /**
     * 添加到地址簿
     */
    private void addAddr() {
        // Saves the manually entered address and phone to the address book without waiting. On an
        // R00000 reply it reloads the book, which switches the screen to the saved-address row.
        AddAddrBookInfo addAddrBookInfo = new AddAddrBookInfo();
        addAddrBookInfo.addr = info.addr;
        addAddrBookInfo.phone = info.phone;
        addAddrBookTask = new AddAddrBookTask() {
            @Override
            protected void onPostExecute(BaseEntity result) {
                if (result != null && "R00000".equals(result.code)) {
                    tryGetAddr();
                }
            }
        };
        addAddrBookTask.execute(addAddrBookInfo);
    }

    /**
     * 支付流程，下单成功进行
     */
    private void pay() {
        //优惠券为满足全额条件，则不需要进行支付
        if (info.selectCoupon != null && info.total_price <= info.selectCoupon.money) {
            // Three tiers follow. If the coupon alone covers the total, payByBalance(0) is used.
            // If the toggled wallet plus the coupon covers it, payByBalance(1) is used. Otherwise
            // the selected method pays the remainder.
            payByBalance(0);
        } else if (info.total_price <= (tb_balance.isChecked() ? orderConfirmInfo.balance : 0) +
                (info.selectCoupon == null ? 0 : info.selectCoupon.money)) {
            //钱包足额支付
            payByBalance(1);
        } else {
            // The remainder is total_price, less the balance snapshot in orderConfirmInfo when the
            // toggle is on, less the coupon. Example: total 30, balance 10 with the toggle on and
            // coupon 5: 30 exceeds 15, so 30 - 10 - 5 = 15 is charged; with the toggle off, 25 is
            // charged. mHandler is passed with each request.
            if (rb_pay_by_ali.isChecked()) {
                if (tb_balance.isChecked()) {
                    PayUtils.getInstance().payByAli(new PayInfo(this, mHandler, info.oid, info.total_price -
                            orderConfirmInfo.balance - (info.selectCoupon != null ? info.selectCoupon.money : 0)));
                } else {
                    PayUtils.getInstance().payByAli(new PayInfo(this, mHandler, info.oid, info.total_price -
                            (info.selectCoupon != null ? info.selectCoupon.money : 0)));
                }
            } else {
                if (tb_balance.isChecked()) {
                    PayUtils.getInstance().payByWx(new PayInfo(this, mHandler, info.oid, info.total_price -
                            orderConfirmInfo.balance - (info.selectCoupon != null ? info.selectCoupon.money : 0)));
                } else {
                    PayUtils.getInstance().payByWx(new PayInfo(this, mHandler, info.oid, info.total_price -
                            (info.selectCoupon != null ? info.selectCoupon.money : 0)));
                }
            }
        }
    }

    /**
     * Settles the order on the server with the type chosen by pay (0 or 1), sending the balance
     * and sum computed in startPay. An R00000 reply finishes through goOrderListPage; anything
     * else shows the server message or a failure toast.
     */
    private void payByBalance(int type) {
        OrderBalancePayInfo orderBalancePayInfo = new OrderBalancePayInfo();
        orderBalancePayInfo.oid = info.oid;
        orderBalancePayInfo.type = type;
        orderBalancePayInfo.balance = orderConfirmInfo.balance;
        orderBalancePayInfo.dcost = 2;
        orderBalancePayInfo.sum = orderConfirmInfo.sum;
        mProgressBar.show();
        orderBalancePayTask = new OrderBalancePayTask() {
            @Override
            protected void onPostExecute(BaseEntity result) {
                mProgressBar.dismiss();
                if (result != null) {
                    if ("R00000".equals(result.code)) {
                        goOrderListPage();
                    } else {
                        ToastUtil.toast(result.content);
                    }
                } else {
                    ToastUtil.toast("支付失败");
                }
            }
        };
        orderBalancePayTask.execute(orderBalancePayInfo);
    }

    /**
     * 验证输入完整性
     *
     * @return
     */
    private boolean checkInputComplete() {
        // Only manual entry needs checking; when a saved address is shown, info already holds the
        // address and phone. Valid manual input is copied into info and queued for the address
        // book, and the method returns true without waiting for that save.
        if (rl_has_address.getVisibility() == View.GONE) {
            String address = et_address.getText().toString().trim();
            String phone = et_phone.getText().toString().trim();
            if (!ConfigUtils.isMobileNumber(phone)) {
                ToastUtil.toast("请填写正确的手机号");
                return false;
            } else if (Tools.isEmpty(address) || Tools.isEmpty(phone)) {
                ToastUtil.toast("送餐信息未填写完全");
                return false;
            } else {
                info.addr = address;
                info.phone = phone;
                addAddr();
            }
        }
        return true;
    }

    /**
     * 显示日期选择popwindow
     */
    private void showSelectDatePop() {
        // The popup is built once and reused. Each call shows it again and resets np_hour to the
        // committed slot, or to index 1 when none is chosen.
        if (pop_time == null) {
            pop_time = new PopupWindow(selectDateView,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            pop_time.setAnimationStyle(R.style.AnimBottom);
            pop_time.setBackgroundDrawable(new BitmapDrawable());
        }
        pop_time.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        np_hour.setValue(info.select_hour == -1 ? 1 : info.select_hour);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the new-coupon dot on return from the coupon list.
        if (isOpenCouponList) {
            iv_coupon_reminder.setVisibility(View.GONE);
        }
    }

    /**
     * 处理备注和地址选择的返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Bundle data) {
        // Dispatches on resultCode, not requestCode: 1 carries a remark and 2 an address, and each
        // is applied only when the extras set isConfirm.
        switch (resultCode) {
            case 1:
                if (data != null && data.getBoolean("isConfirm")) {
                    // An empty remark resets the label to the placeholder text and clears the
                    // stored remark.
                    if (TextUtils.isEmpty(data.getString("data"))) {
                        tv_remark.setText(UIUtils.getString(R.string.add_remark));
                        info.remark = null;
                    } else {
                        tv_remark.setText(data.getString("data"));
                        info.remark = data.getString("data");
                    }
                }
                break;
            case 2:
                if (data != null && data.getBoolean("isConfirm")) {
                    Addr addr = (Addr) data.getSerializable("data");
                    setAddressInfo(addr);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases everything this screen started: the progress bar, the EventBus registration,
        // the countdown, the SMS receiver and the stored tasks. timer and mReceiver are nulled,
        // matching the null checks in the countdown and code-check callbacks.
        if (mProgressBar != null) {
            mProgressBar.dismiss();
        }
        EventBus.getDefault().unregister(this);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (getVcodeTask != null) {
            getVcodeTask.cancel(true);
        }
        if (getAddrBookTask != null) {
            getAddrBookTask.cancel(true);
        }
        if (confirmTask != null) {
            confirmTask.cancel(true);
        }
        if (addAddrBookTask != null) {
            addAddrBookTask.cancel(true);
        }
        if (orderBalancePayTask != null) {
            orderBalancePayTask.cancel(true);
        }
        if (getPreferentialTask != null) {
            getPreferentialTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the slot popup if it is showing.
        if (pop_time != null && pop_time.isShowing()) {
            pop_time.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    public boolean isFreeFreight() {
        // Returns false, so the fixed 2.0 fee is charged and shown on every path.
        return false;
    }

    /**
     * 获取验证码成功开始倒计时
     */
    private void getVcodeSuccess() {
        // Starts the 60-second resend countdown and registers the SMS receiver at priority 1000
        // for its duration. onFinish restores the idle label, re-enables the button and
        // unregisters the receiver.
        tv_get_vcode.setText("60");
        tv_get_vcode.setEnabled(false);
        mReceiver = new MySmsReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(1000);
        registerReceiver(mReceiver, filter);
        timer = new CountDownTimer(countDownTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the remaining time to whole seconds.
                tv_get_vcode.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                tv_get_vcode.setEnabled(true);
                tv_get_vcode.setText(UIUtils.getString(R.string.get_verification_code));
                if (mReceiver != null) {
                    unregisterReceiver(mReceiver);
                    mReceiver = null;
                }
            }
        };
        timer.start();
    }

    /**
     * 手机号码正确性验证
     * 验证码验证
     */
    private void checkVCode() {
        // Sends the phone as m, the code as v, and the value from BaseParams.getImieStatus as i.
        // Local checks run first: a bad phone or an empty code only shows a toast.
        CheckVcodeInfo checkInfo = new CheckVcodeInfo();
        checkInfo.m = et_phone.getText().toString().trim();
        checkInfo.v = et_vcode.getText().toString().trim();
        checkInfo.i = BaseParams.getInstance().getImieStatus();
        if (!ConfigUtils.isMobileNumber(checkInfo.m)) {
            ToastUtil.toast(R.string.please_input_correct_phone);
        } else if (Tools.isEmpty(checkInfo.v)) {
            ToastUtil.toast("请输入验证码");
        } else {
            mProgressBar.show("验证中...");
            new CheckVCodeTask() {
                @Override
                protected void onPostExecute(CheckVcodeResult result) {
                    mProgressBar.dismiss();
                    if (result != null) {
                        // On R00000 the field is locked, the button shows its verified label, and
                        // user is reread from stored preferences; the welcome coupon, the address
                        // book and the preference data are then loaded as for a logged-in start.
                        // Any other reply, or none, re-enables requesting a new code.
                        if ("R00000".equals(result.code)) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            iv_check_result.setVisibility(View.VISIBLE);
                            iv_check_result.setImageResource(R.drawable.icon_access);
                            et_vcode.setEnabled(false);
                            tv_get_vcode.setText("已验证");
                            tv_get_vcode.setEnabled(false);
                            user = MyApplication.getInstance().sharedPreferencesFactory.getUser();
                            useWelcomeCoupon(user);
                            tryGetAddr();
                            tryGetPreferential();
                        } else {
                            ToastUtil.toast("验证码输入有误，请重新输入~");
                            iv_check_result.setVisibility(View.VISIBLE);
                            iv_check_result.setImageResource(R.drawable.icon_no_access);
                            tv_get_vcode.setEnabled(true);
                            tv_get_vcode.setText(UIUtils.getString(R.string.get_verification_code));
                        }
                    } else {
                        ToastUtil.toast("验证码输入有误，请重新输入~");
                        iv_check_result.setVisibility(View.VISIBLE);
                        iv_check_result.setImageResource(R.drawable.icon_no_access);
                        tv_get_vcode.setEnabled(true);
                        tv_get_vcode.setText(UIUtils.getString(R.string.get_verification_code));
                    }
                    // The countdown and the SMS receiver are no longer needed once a check has
                    // returned, whatever the result.
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (mReceiver != null) {
                        unregisterReceiver(mReceiver);
                        mReceiver = null;
                    }
                }

            }.execute(checkInfo);
        }
    }

    /**
     * 验证码短信接收广播
     */
    private class MySmsReceiver extends BroadcastReceiver {
        /**
         * Reads only the first PDU. When the body contains the code keyword, the first run of six
         * digits is written to the code field, and the code watcher then checks it.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 获取短信
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Object[] pdus = (Object[]) bundle.get("pdus");
                if (pdus != null) {
                    SmsMessage message = SmsMessage.createFromPdu((byte[]) pdus[0]);
                    if (message != null) {
                        String content = message.getDisplayMessageBody();
                        if (!TextUtils.isEmpty(content) && content.contains("验证码")) {
                            String regEx = "\\d{6}";
                            Pattern pattern = Pattern.compile(regEx);
                            Matcher matcher = pattern.matcher(content);
                            if (matcher.find()) {
                                et_vcode.setText(matcher.group());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 当前订单信息
     */
    private static class Info {
        /**
         * Mutable order state for this screen. select_hour is the slot index, with -1 meaning
         * none. total_price includes freight and the advance-order discount but not the wallet or
         * coupon. oid is set once the order is created, and remark is null when empty.
         */
        public String oid;
        public String select_aid;
        public String addr;
        public String phone;
        public int select_hour;
        public String remark;
        public double total_price;
        public int count;
        public Coupon selectCoupon;
    }

    /**
     * 菜单项，字段名即提交的参数名，所以采用小写
     */
    private static class MenuInfo {
        /**
         * Fields follow the constructor order: bid, did (from dish_id), num (the quantity) and
         * type (dish_type).
         */
        public int bid;
        public int did;
        public int num;
        public int type;

        public MenuInfo(int bid, int did, int num, int type) {
            this.bid = bid;
            this.did = did;
            this.num = num;
            this.type = type;
        }
    }


    /**
     * 支付宝支付回调处理
     */
    Handler mHandler = new Handler() {
        // Handles message what 1, whose object is a result string parsed by PayResult. On any
        // other status, if manual entry is still showing, the address book is reloaded, so an
        // address saved by addAddr during checkout replaces the manual fields.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 判断resultStatus 为9000则代表支付成功
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付方式记录，0支付宝，1微信
                        MyApplication.getInstance().sharedPreferencesFactory.savePayMethod(0);
                        goOrderListPage();
                    } else {
                        if (rl_has_address.getVisibility() == View.GONE) {
                            tryGetAddr();
                        }
                        ToastUtil.toast("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付成功后
     * 根据不同时间段记录默认订餐时间
     * 跳转到我的订单界面
     * ShoppingCurtManager恢复初始化
     */
    private void goOrderListPage() {
        // 保存默认选择时间
        if (shoppingCurtManager.MEAL_TYPE == 0) {
            // The slot saved is np_hour's current value, which initTimePicker reuses as the
            // default next time. The payment method is saved again from the radio buttons: 0 for
            // payByAli, otherwise 1.
            MyApplication.getInstance().sharedPreferencesFactory.setDefaultLunchDate(np_hour.getValue());
        } else {
            MyApplication.getInstance().sharedPreferencesFactory.setDefaultDinnerDate(np_hour.getValue());
        }
        ToastUtil.toast("下单成功");

        if (rb_pay_by_ali.isChecked()) {
            MyApplication.getInstance().sharedPreferencesFactory.savePayMethod(0);
        } else {
            MyApplication.getInstance().sharedPreferencesFactory.savePayMethod(1);
        }


        // 支付成功后，通知我的订单刷新订单列表
        EventBus.getDefault().post(new OrderListRefreshEvent());
        // 支付成功后清空购物车
        ShoppingCurtManager.getInstance().initShoppingCurt();
        // 跳转到主页，并指定订单列表tab
        Intent intent = new Intent(this, HomeActivity.class);
        // The cart is cleared after the refresh event is posted; tabIndex 1 selects the tab
        // HomeActivity opens on.
        intent.putExtra("tabIndex", 1);
        startActivity(intent);
    }

    /**
     * 欢迎优惠券
     *
     * @param user
     */
    private void useWelcomeCoupon(User user) {
        // 如果有欢迎优惠券，使用
        if (user.welcome_coupon != null && user.welcome_coupon.is_use == 0 &&
                !Tools.isEmpty(user.welcome_coupon.expire_date)) {
            // Only an unused welcome coupon (is_use 0) with a non-empty expiry date is copied
            // field by field into a new Coupon and selected, replacing any current selection. It
            // takes effect at the next initInfo call.
            Coupon coupon = new Coupon();
            coupon.create_date = user.welcome_coupon.create_date;
            coupon.expire_date = user.welcome_coupon.expire_date;
            coupon.id = user.welcome_coupon.id;
            coupon.money = user.welcome_coupon.money;
            coupon.is_use = user.welcome_coupon.is_use;
            coupon.server_date = user.welcome_coupon.server_date;
            coupon.type = user.welcome_coupon.type;
            info.selectCoupon = coupon;
        }
    }

    /**
     * 获取提前下单相关优惠信息
     */
    private void tryGetPreferential() {
        // The screen cannot price the order without this data, so on failure it shows a toast and
        // closes. On R00000 a negative coin is clamped to 0, prices are recomputed, and a
        // logged-in user's address book is loaded.
        getPreferentialTask = new GetPreferentialTask(new OnPostResultListener<PreferentialResult>() {
            @Override
            public void onPostResult(PreferentialResult result) {
                mProgressBar.dismiss();
                if (result != null && "R00000".equals(result.code)) {
                    preferentialData = result.data;
                    if (preferentialData.coin < 0) {
                        preferentialData.coin = 0;
                    }
                    initInfo();
                    if (user != null) {
                        tryGetAddr();
                    }
                } else {
                    ToastUtil.toast("获取优惠信息失败");
                    finish();
                }
            }
        });
        mProgressBar.show("正在获取优惠信息...");
        getPreferentialTask.execute();
    }

    /**
     * 收到微信支付成功、失败/取消 的消息
     *
     * @param event
     */
    public void onEventMainThread(PayEvent event) {
        // pay_result 0 completes like a successful payment. Any other value reloads the address
        // book when manual entry is showing, then shows the failure toast.
        if (event.pay_result == 0) {
            // 记录支付方式为微信
            MyApplication.getInstance().sharedPreferencesFactory.savePayMethod(1);
            goOrderListPage();
        } else {
            if (rl_has_address.getVisibility() == View.GONE) {
                tryGetAddr();
            }
            ToastUtil.toast("支付失败");
        }
    }

    /**
     * 优惠券选择返回事件 在onEventMainThread实现
     *
     * @param event
     */
    public void onEventMainThread(SelectCouponEvent event) {
        // Replaces the selected coupon and recomputes all prices starting from initInfo.
        info.selectCoupon = event.coupon;
        initInfo();
    }


    /**
     * 提前下单优惠是否超过订单总价（含配送费）
     *
     * @return
     */
    private boolean isYiJia() {
        // True when the advance-order data is active (status 1 and is_use 0) and coin exceeds the
        // cart total plus the 2.0 fee. Example: for cart 20, coin 30 exceeds 22 and gives true,
        // while coin 22 gives false.
        return preferentialData != null && preferentialData.status == 1 &&
                preferentialData.is_use == 0 && preferentialData.coin > (shoppingCurtManager.getTotalPrice() + 2);
    }
}
