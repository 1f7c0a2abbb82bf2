/*
 * Application subclass that, on start, publishes itself and its context through static fields,
 * creates the local broadcast manager and configures the shared image loader. It also keeps the
 * chat sign-in name and password, and a database handle that dbInit opens on demand.
 */
package com.easemob.chatuidemo;

import android.app.Application;
import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.tsz.afinal.FinalDb;

/**
 * 应用入口: holds the application context, the local broadcast manager, the database and the
 * chat sign-in.
 */
public class DemoApplication extends Application {

	public static Context applicationContext;

	private static DemoApplication instance;
	private static LocalBroadcastManager localBroadcastManager;

	private FinalDb db;
	private String userName;
	private String password;

	@Override
	public void onCreate() {
		super.onCreate();
		// Static, so code such as HXSDKHelper gets a context without holding one; it stays null
		// until this method has run.
		applicationContext = this;
		instance = this;
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		// The image loader must be configured before any displayImage call, so it is set up at
		// startup, ahead of every screen.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static DemoApplication getInstance() {
		return instance;
	}

	public static LocalBroadcastManager getLocalBroadcastManager() {
		return localBroadcastManager;
	}

	/** 聊天登录用户名 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/** 聊天登录密码 (md5) */
	public void setPassword(String password) {
		this.password = password;
	}

	/** null until dbInit() */
	public FinalDb getDb() {
		return db;
	}

	public void dbInit() {
		db = FinalDb.create(this, "obtatia.db");
	}
}
