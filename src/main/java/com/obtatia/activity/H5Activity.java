/*
 * Shows a web page in a WebView, with the title bar text taken from the extras. goToWebPage starts
 * it and fills the "url" and "title" extras that the screen reads.
 */
package com.obtatia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obtatia.R;

/**
 * 网页（发现菜单的链接）
 */
public class H5Activity extends BaseActivity {

	private static final String EXTRA_URL = "url";
	private static final String EXTRA_TITLE = "title";

	public static void goToWebPage(Context context, String url, String title) {
		Intent intent = new Intent(context, H5Activity.class);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_TITLE, title);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail);
		((TextView) findViewById(R.id.common_head_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
		// The right header button is hidden, and the left one closes the page.
		findViewById(R.id.ib_common_head_right).setVisibility(View.GONE);
		findViewById(R.id.ib_common_head_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links the page opens load inside this WebView instead of
		// switching to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}

	@Override
	public void handleCallBack(Message msg) {

	}

}
