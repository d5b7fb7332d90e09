/*
 * Shows the legal notice full screen without a title bar, loading the address from
 * LocalUrl.getLegalUrl into a WebView.
 */
package com.example.hisenses;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.example.tools.LocalUrl;
import com.zalmevik.yzbus.R;

// 更多 - 法律声明
public class D08_More_LegalActivity extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_legal_notices_1);

		webView = (WebView) findViewById(R.id.webview);
		webView.loadUrl(LocalUrl.getLegalUrl());
	}
}
