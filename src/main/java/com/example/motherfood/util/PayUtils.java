package com.example.motherfood.util;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Locale;

/**
 * 支付宝、微信支付。支付宝结果以消息1发给PayInfo的handler，微信结果由WXPayEntryActivity以PayEvent发出
 */
public class PayUtils {
	public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	private static final PayUtils instance = new PayUtils();

	public static PayUtils getInstance() {
		return instance;
	}

	public void payByAli(final PayInfo info) {
		final String orderInfo = "out_trade_no=\"" + info.oid + "\"&subject=\"订单" + info.oid
				+ "\"&total_fee=\"" + String.format(Locale.US, "%.2f", info.amount) + "\"";
		// PayTask.pay会阻塞，须在子线程调用
		new Thread() {
			@Override
			public void run() {
				String result = new PayTask(info.activity).pay(orderInfo, true);
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = result;
				info.handler.sendMessage(msg);
			}
		}.start();
	}

	public void payByWx(PayInfo info) {
		PayReq req = new PayReq();
		req.appId = WX_APP_ID;
		req.prepayId = info.oid;
		req.packageValue = "Sign=WXPay";
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		WXAPIFactory.createWXAPI(info.activity, WX_APP_ID).sendReq(req);
	}
}
