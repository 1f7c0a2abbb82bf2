/*
 * Base class of the screens: results posted to the shared handler are passed on to each subclass's
 * handleCallBack.
 */
package com.obtatia.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 所有页面的基类：网络请求等的结果通过 handler 回到 handleCallBack
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Bound to the main looper, so handleCallBack runs on the UI thread even when a message is
	 * sent from a worker thread.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handleCallBack(msg);
		}
	};

	public abstract void handleCallBack(Message msg);

	/**
	 * 返回
	 */
	public void back(View view) {
		finish();
	}

}
