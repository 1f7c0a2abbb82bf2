/*
 * Fragment base whose handler passes every message to handleCallBack, the method subclasses
 * implement to receive results such as AsynHttpRequest's replies.
 */
package com.obtatia.base;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

public abstract class BaseFrament extends Fragment {

	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleCallBack(msg);
		}
	};

	public abstract void handleCallBack(Message msg);

}
