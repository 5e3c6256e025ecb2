/*
 * Loads the address from the starting intent's "url" extra into the layout's WebView; the plain
 * WebViewClient makes pages the user follows open inside that view rather than in another app.
 */
package com.mibetia.evaptor.activity.plan;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mibetia.evaptor.R;

/**
 * Shows the web page named by the intent's "url" extra.
 */
public class ElectronicMall extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electronic_mall);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
