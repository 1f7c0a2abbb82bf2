// Stand-in for the Upyun upload SDK's SdCardUtil: external storage check.
package com.upyun.block.api.utils;

import android.os.Environment;

public class SdCardUtil {

	/** True when external storage is mounted (readable and writable). */
	public static boolean checkSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
