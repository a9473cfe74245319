package com.example.motherfood.util;

import android.app.Activity;
import android.os.Handler;

/**
 * 一次第三方支付：订单号与需支付的金额（元），结果发回handler
 */
public class PayInfo {
	public Activity activity;
	public Handler handler;
	public String oid;
	public double amount;

	public PayInfo(Activity activity, Handler handler, String oid, double amount) {
		this.activity = activity;
		this.handler = handler;
		this.oid = oid;
		this.amount = amount;
	}
}
