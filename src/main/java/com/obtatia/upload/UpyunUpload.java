/*
 * Each uploadImage call starts its own thread, streams the local file in 8 KB chunks over one
 * HttpURLConnection, and counts only a 2xx response as success. Any exception, from a missing file
 * to a timeout, is logged and turns into the failure message. The handler is touched only at the
 * end, so the result is handled on the thread of the handler's Looper.
 */
package com.obtatia.upload;

import android.os.Handler;

import com.obtatia.commonutil.FinalContent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传图片: PUTs the file to FinalContent.BASE_IMAGE + savePath on a background thread, then
 * sends the handler exactly one message: 1001 with {"path":"<savePath>"} on success, 1002 on failure.
 */
public class UpyunUpload {

	private static final int UPLOAD_SUCCESS = 1001;
	private static final int UPLOAD_FAILED = 1002;

	public void uploadImage(final String localAbsPath, final String savePath, final Handler handler) {
		final String url = FinalContent.BASE_IMAGE + savePath;
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				HttpURLConnection conn = null;
				try {
					File file = new File(localAbsPath);
					conn = (HttpURLConnection) new URL(url).openConnection();
					// 30 seconds for connecting and 30 seconds for each wait on a read.
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					conn.setRequestMethod("PUT");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "image/jpeg");
					// A fixed length lets the body stream without being buffered in memory; for a
					// missing file, length() is 0 and the FileInputStream below throws.
					conn.setFixedLengthStreamingMode(file.length());
					InputStream in = new FileInputStream(file);
					try {
						OutputStream out = conn.getOutputStream();
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
						out.close();
					} finally {
						// The input file is closed even when writing to the connection fails.
						in.close();
					}
					int code = conn.getResponseCode();
					// For example 200 or 201 counts as success, while 304 or 403 counts as
					// failure.
					ok = code >= 200 && code < 300;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				if (ok) {
					// The message object is JSON text carrying the same savePath that was passed
					// in, as the path on the image server.
					handler.obtainMessage(UPLOAD_SUCCESS, "{\"path\":\"" + savePath + "\"}").sendToTarget();
				} else {
					handler.obtainMessage(UPLOAD_FAILED).sendToTarget();
				}
			}
		}).start();
	}
}
