package com.easemob.applib.controller;

import android.text.TextUtils;

import com.easemob.chatuidemo.DemoApplication;
import com.obtatia.commonutil.UserConfig;

public class HXSDKHelper {

	private static final HXSDKHelper instance = new HXSDKHelper();

	public static HXSDKHelper getInstance() {
		return instance;
	}

	/**
	 * 是否已登录: a saved userId and md5 password (logging out clears them with deleteConfig).
	 */
	public boolean isLogined() {
		UserConfig config = UserConfig.getInstance(DemoApplication.applicationContext);
		return !TextUtils.isEmpty(config.getUserId()) && !TextUtils.isEmpty(config.getMd5Password());
	}
}
