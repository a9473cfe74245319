/*
 * Receives the result of a WeChat payment and shows nothing itself. onCreate and onNewIntent both
 * hand the launching intent to an IWXAPI built with the app id from PayUtils, and the SDK calls
 * back onResp. onResp copies the response's errCode into a PayEvent, posts it on the default
 * EventBus and finishes, so listeners elsewhere learn the outcome.
 */
package com.example.motherfood.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.motherfood.event.PayEvent;
import com.example.motherfood.util.PayUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信支付结果回调界面：把结果以PayEvent发出后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, PayUtils.WX_APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps a later getIntent in step with the intent just
		// handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		PayEvent event = new PayEvent();
		event.pay_result = resp.errCode;
		EventBus.getDefault().post(event);
		finish();
	}
}
