// Stand-in for the Upyun upload SDK's TimeUtil: names for photo files.
package com.upyun.block.api.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class TimeUtil {

	private static final AtomicInteger COUNTER = new AtomicInteger();

	/** A file name from the current time, unique per call, e.g. "20240102030405678_1.jpg". */
	public static String getCurrentTimeForImage() {
		String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
		return time + "_" + COUNTER.incrementAndGet() + ".jpg";
	}
}
