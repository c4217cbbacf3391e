/*
 * Shows the title extra in a text view and loads the url extra into a WebView.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.app.R;
import com.app.ui.YYBaseActivity;

/**
 * 网页: extras "url" 和 "title"
 */
public class WebViewActivity extends YYBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		((TextView) findViewById(R.id.web_title)).setText(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.web_view);
		// 链接在本页内打开
		webView.setWebViewClient(new WebViewClient());
		// Loaded only after the client is set, so even the first page's redirects stay in this
		// view.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
