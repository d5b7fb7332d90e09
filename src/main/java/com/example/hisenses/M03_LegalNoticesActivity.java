/*
 * Shows the legal notice in a WebView with agree and disagree buttons. Agreeing writes true under
 * key isAppear in the private preferences file also named isAppear. It then replaces this screen
 * with M04_FunctionMemoActivity using a fade. Disagreeing only closes the screen.
 */
package com.example.hisenses;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.example.tools.LocalUrl;
import com.zalmevik.yzbus.R;

// 法律声明界面（首次运行时显示）
public class M03_LegalNoticesActivity extends Activity {

	private WebView webView;

	private Button agree;

	private Button disagree;

	SharedPreferences sharedPreferences_LegalNotices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_legal_notices);
		// Opened once here and shared with the agree listener below.
		sharedPreferences_LegalNotices = this.getSharedPreferences("isAppear",
				MODE_PRIVATE);

		webView = (WebView) findViewById(R.id.webview);
		webView.loadUrl(LocalUrl.getLegalUrl());

		// 同意：记录已同意，进入功能介绍
		agree = (Button) findViewById(R.id.button1);
		agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor1 = sharedPreferences_LegalNotices.edit();
				editor1.putBoolean("isAppear", true);
				// commit writes synchronously, so the flag is on disk before the next screen
				// starts.
				editor1.commit();

				Intent intent = new Intent();
				intent.setClass(M03_LegalNoticesActivity.this,
						M04_FunctionMemoActivity.class);
				startActivity(intent);
				// Finishing drops this screen from the back stack, so Back from the next screen
				// does not return here; the transition override then applies to this switch.
				M03_LegalNoticesActivity.this.finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		// 不同意：退出
		disagree = (Button) findViewById(R.id.button2);
		disagree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				M03_LegalNoticesActivity.this.finish();
			}
		});
	}
}
