package com.example.motherfood.android.nearby;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.motherfood.R;
import com.example.motherfood.base.BaseActivity;
import com.example.motherfood.base.PageName;

/**
 * Shows the web page whose URL comes under "data"; the page's title becomes the screen title and
 * back goes back in the page history first.
 */
@PageName("网页详情")
public class BannaerDetailActivity extends BaseActivity {

	private String url;
	private WebView webView;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_bannaer_detail);
	}

	@Override
	protected void initIntentData(Bundle bundle) {
		if (bundle != null) {
			url = bundle.getString("data");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this screen rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				getSupportActionBar().setTitle(title);
			}
		});
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
