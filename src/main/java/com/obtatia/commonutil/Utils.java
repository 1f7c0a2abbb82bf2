/*
 * Small helpers: a length-only phone check, MD5 hex digests of a stream or a byte array through
 * Commons Codec, and a network check that shows a toast when offline.
 */
package com.obtatia.commonutil;

import android.content.Context;
import android.widget.Toast;

import com.easemob.chatuidemo.utils.CommonUtils;
import com.obtatia.R;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class Utils {

	public static boolean isMatchPhone(String phoneStr) {
		// Only the length counts: "12345678901" and "abcdefghijk" both pass, and a null string
		// throws.
		if (phoneStr.length() == 11) {
			return true;
		}
		return false;
	}

	/**
	 * MD5 加密
	 */
	public static String md5Hex(InputStream is) {
		String result = null;
		try {
			// Reads the stream to its end and gives 32 lowercase hex characters; a read error is
			// printed and gives null.
			result = new String(Hex.encodeHex(DigestUtils.md5(is)));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String md5Hex(byte[] bytes) {
		return new String(Hex.encodeHex(DigestUtils.md5(bytes)));
	}

	/**
	 *
	 * 网络是否可用
	 */
	public static boolean checkNetworkAvaliable(Context context) {
		// Shows the network_isnot_available toast before returning false, so callers need not
		// report the failure themselves.
		if (!CommonUtils.isNetWorkConnected(context)) {
			Toast.makeText(context, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

}
