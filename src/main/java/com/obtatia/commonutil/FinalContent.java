/*
 * Holds the server and image base URLs, plus app constants and a helper that reads the installed
 * version name.
 */
package com.obtatia.commonutil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obtatia.R;

public class FinalContent {

	/**
	 * Both base URLs come from system properties and fall back to built-in defaults when those are
	 * unset; "/obtatia/api" is appended to the server address.
	 */
	public static String BASE_URL = System.getProperty("obtatia.server", "http://203.0.113.10:8080") + "/obtatia/api";
	public static String BASE_IMAGE = System.getProperty("obtatia.images", "http://images.example");
	public static String VISION = "1.0.0";
	public static final String APP_DIR = "obtatia";
	
	/**
	 * Built once from BASE_URL when the class loads, so a later change to BASE_URL leaves this
	 * value as it was.
	 */
	public static String BASE_CHOUJIANG = BASE_URL + "/draw/index/";

	public static String getVersion(final Context context) {
		// Kept as the Version_number_is_wrong string resource when the package manager cannot find
		// this app's own package.
		String version = context.getResources().getString(
				R.string.Version_number_is_wrong);
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packinfo = pm.getPackageInfo(context.getPackageName(),
					0);
			version = packinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

}
