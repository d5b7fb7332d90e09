/*
 * Shows the user registration agreement in a WebView. The page is loaded from the base URL
 * returned by HeadUrl.HeaUrl() with User_RegistrationAgreement appended. The back button in the
 * header closes the screen.
 */
package com.example.callcar;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.example.tools.HeadUrl;
import com.zalmevik.yzbus.R;

// 协议信息界面
public class AgreementActivity extends Activity {

	private ImageButton back;

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_agreement);
		
		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.neirong11);
		webView.loadUrl(HeadUrl.HeaUrl() + "User_RegistrationAgreement");
	}

	/**
	 * The back key always finishes the activity, even after the WebView has navigated to other
	 * pages; other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		finish();
		return true;
	}
}
