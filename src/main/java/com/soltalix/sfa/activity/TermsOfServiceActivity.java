/*
 * Shows the terms of use and privacy policy: onCreate finds the web view, then loads a bundled
 * HTML asset into it.
 */
package com.soltalix.sfa.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.soltalix.sfa.R;

/**
 * 使用条款和隐私政策
 */
public class TermsOfServiceActivity extends BaseActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_of_service);
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		webView = (WebView) findViewById(R.id.activity_terms_of_service_webview);
	}

	@Override
	protected void initDatas() {
		webView.loadUrl("file:///android_asset/terms_of_service.html");
	}
}
