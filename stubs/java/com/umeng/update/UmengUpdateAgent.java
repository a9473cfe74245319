// Stand-in for the Umeng update SDK's UmengUpdateAgent, asking the replacement service's
// {service_url}app/version on a background thread and comparing with the app's versionCode.
// update(Context) is the quiet check: it shows and reports nothing.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * In the Umeng SDK, update(Context) also calls the listener and shows the dialog when a newer
 * version is found. Here only forceUpdate does. Status 2, which Umeng reports when updates are
 * limited to Wi-Fi and the device is not on Wi-Fi, never occurs here.
 */
public class UmengUpdateAgent {
	private static boolean autoPopup = true;
	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		check(context, false);
	}

	public static void forceUpdate(Context context) {
		check(context, true);
	}

	public static void showUpdateDialog(final Context context, final UpdateResponse response) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + response.version)
				.setMessage(response.update_log)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.path)));
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	private static void check(final Context context, final boolean report) {
		final String url = context.getString(context.getResources().getIdentifier("service_url", "string", context.getPackageName())) + "app/version";
		new Thread() {
			@Override
			public void run() {
				int status = 3;
				UpdateResponse response = null;
				try {
					int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0; ) {
						bytes.write(buf, 0, n);
					}
					in.close();
					JSONObject answer = JSON.parseObject(bytes.toString("UTF-8"));
					if ("R00000".equals(answer.getString("code"))) {
						response = answer.getObject("data", UpdateResponse.class);
						status = response.version_code > current ? 0 : 1;
					}
				} catch (Exception e) {
					// no answer: status 3
				}
				if (!report) {
					return;
				}
				final int updateStatus = status;
				final UpdateResponse updateInfo = status == 0 ? response : null;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onUpdateReturned(updateStatus, updateInfo);
						}
						if (autoPopup && updateStatus == 0) {
							showUpdateDialog(context, updateInfo);
						}
					}
				});
			}
		}.start();
	}
}
