/*
 * Shows an about page in a web view, loading a server address that ends with the app's installed
 * version code, and closes when the back button is pressed.
 */
package com.obtatia.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.obtatia.R;
import com.obtatia.commonutil.FinalContent;

/**
 * 关于我们
 * 
 */

public class AboutUsActivity extends BaseActivity {
	private WebView webview;
	private String url = FinalContent.BASE_URL + "/common/about/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		webview = (WebView) findViewById(R.id.webview);
		// Appends the bare version code, so version code 12 gives the about path followed by 12.
		url=url+getAppVerison();
		webview.loadUrl(url);
	}
	@Override
	public void handleCallBack(Message msg) {

	}
	@Override
	public void back(View v){
		switch (v.getId()) {
		case R.id.about_us_back:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Reads this package's own info from the package manager, logs the code and name, and returns
	 * the code, giving 0 for any value that is not positive.
	 */
	public int getAppVerison() {
		PackageManager pm = this.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		int versionCode = pi.versionCode;
		String versionName = pi.versionName;
		Log.e(TAG, "versionCode:" + versionCode + ",versionName:"
				+ versionName);
		return versionCode > 0 ? versionCode : 0;
	}
	private static final String TAG=AboutUsActivity.class.getSimpleName();

}
