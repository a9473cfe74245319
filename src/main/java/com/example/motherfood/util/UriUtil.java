package com.example.motherfood.util;

import com.example.motherfood.R;
import com.example.motherfood.android.MyApplication;

/**
 * 描述：服务接口地址，服务地址取自字符串资源 service_url
 */
public class UriUtil {

	private static String base() {
		return MyApplication.getInstance().getString(R.string.service_url);
	}

	public static String getUriNearbyShops(double lng, double lat, int pageIndex, int pageSize, int day, int meal) {
		return base() + "shop/nearby?lng=" + lng + "&lat=" + lat + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&day=" + day + "&meal=" + meal;
	}

	public static String getUriShopProfile(int bid, int day, int meal, double lng, double lat) {
		return base() + "shop/profile?bid=" + bid + "&day=" + day + "&meal=" + meal + "&lng=" + lng + "&lat=" + lat;
	}

	public static String getUriBusinessEvaluationList(int bid, int pageSize, int pageIndex) {
		return base() + "shop/evaluations?bid=" + bid + "&pageSize=" + pageSize + "&pageIndex=" + pageIndex;
	}

	public static String getUriGetVcode(String phone) {
		return base() + "user/vcode?m=" + phone;
	}

	public static String getUriCheckVcode() {
		return base() + "user/check_vcode";
	}

	public static String getUriMyProfile() {
		return base() + "user/profile";
	}

	public static String getUriUpdateLastClickTab() {
		return base() + "user/update_last_click_tab";
	}

	public static String getUriAddrbook() {
		return base() + "addr/list";
	}

	public static String getUriAddaddrbook() {
		return base() + "addr/add";
	}

	public static String getUriModifyaddrbook() {
		return base() + "addr/modify";
	}

	public static String getUriDefaultAddr(String aid) {
		return base() + "addr/default?aid=" + aid;
	}

	public static String getUriPreferential() {
		return base() + "order/preferential";
	}

	public static String getUriConfirmOrder() {
		return base() + "order/confirm";
	}

	public static String getUriOrderBalancePay() {
		return base() + "order/balance_pay";
	}

	public static String getUriCod() {
		return base() + "order/cod";
	}

	public static String getUriOrderList(int pageIndex, int pageSize) {
		return base() + "order/list?pageIndex=" + pageIndex + "&pageSize=" + pageSize;
	}

	public static String getCancelOrder() {
		return base() + "order/cancel";
	}

	public static String getUriRefund() {
		return base() + "order/refund";
	}

	public static String getUriOrderEveluationList(String oid) {
		return base() + "order/evaluations?oid=" + oid;
	}

	public static String getUriSubmitEvaluation() {
		return base() + "order/evaluate";
	}

	public static String getUriCouponList(int pageIndex, int pageSize) {
		return base() + "coupon/list?pageIndex=" + pageIndex + "&pageSize=" + pageSize;
	}

	/**
	 * 优惠券使用规则网页
	 */
	public static String getUriCouponUseRule() {
		return base() + "page/coupon_rule";
	}

	public static String getUriEmergency() {
		return base() + "emergency";
	}
}
