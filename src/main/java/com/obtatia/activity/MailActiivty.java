/*
 * Shows a web page in a WebView under a fixed header title, with the right header button hidden
 * and the left one closing the screen. The page address is FinalContent.BASE_CHOUJIANG followed by
 * the current user id from UserConfig. JavaScript is enabled, and links load inside the same view.
 * The back key walks back through the page history before it leaves the activity.
 */
package com.obtatia.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obtatia.R;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.UserConfig;

public class MailActiivty extends BaseActivity implements View.OnClickListener {

	private ImageButton imgReturn;
	private TextView txtTitle;
	private WebView webView;

	private ImageButton imgRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail);
		initViewAndListener();
	}

	private void initViewAndListener() {

		imgReturn = (ImageButton) findViewById(R.id.ib_common_head_left);
		txtTitle = (TextView) findViewById(R.id.common_head_title);
		imgRight = (ImageButton) findViewById(R.id.ib_common_head_right);
		txtTitle.setText("抽奖");
		imgRight.setVisibility(View.GONE);
		imgReturn.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); // 滚动条
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(new WebViewClient() {

			// Loading the link here and returning true keeps navigation in this view instead of
			// handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		webView.setWebChromeClient(new webChroViewClient());
		webView.loadUrl(FinalContent.BASE_CHOUJIANG + UserConfig.getInstance(this).getUserId());

	}

	public class webChroViewClient extends WebChromeClient {

		public void onProgressChanged(WebView view, int newProgress) {

			super.onProgressChanged(view, newProgress);
		}
	}

	@Override
	public void handleCallBack(Message msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_common_head_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// While the page has history, back goes one page back and super is skipped, so the
		// activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
