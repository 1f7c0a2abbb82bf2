// Stand-in for the afinal library's FinalHttp: sends form POSTs with HttpURLConnection on a small
// background pool and hands each answer to the main looper, calling exactly one of
// AjaxCallBack.onSuccess (HTTP 200, with the body as a String) or onFailure.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The timeout is copied when post is called, so a later configTimeout leaves queued requests
 * unchanged. Three daemon threads send the requests. An exception anywhere, even while reading a
 * 200 body, reaches onFailure with its toString as the message.
 */
public class FinalHttp {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp");
			t.setDaemon(true);
			return t;
		}
	});

	private int timeout = 10000;

	/** Connect and read timeout in milliseconds. */
	public void configTimeout(int ms) {
		timeout = ms;
	}

	public <T> void post(String url, AjaxCallBack<T> cb) {
		post(url, null, cb);
	}

	public <T> void post(final String url, final AjaxParams params, final AjaxCallBack<T> cb) {
		final Handler main = new Handler(Looper.getMainLooper());
		final int ms = timeout;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String body = null;
				Throwable error = null;
				int code = 0;
				String message = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(ms);
					conn.setReadTimeout(ms);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=UTF-8");
					byte[] form = (params == null ? "" : params.toString()).getBytes("UTF-8");
					conn.setFixedLengthStreamingMode(form.length);
					OutputStream out = conn.getOutputStream();
					out.write(form);
					out.close();
					code = conn.getResponseCode();
					message = conn.getResponseMessage();
					if (code == HttpURLConnection.HTTP_OK) {
						body = read(conn.getInputStream());
					} else {
						error = new IOException("HTTP " + code + " " + message);
					}
				} catch (Exception e) {
					error = e;
					message = e.toString();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final String result = body;
				final Throwable failure = error;
				final int errorNo = code;
				final String strMsg = message;
				main.post(new Runnable() {
					@Override
					@SuppressWarnings("unchecked")
					public void run() {
						if (failure == null) {
							cb.onSuccess((T) result);
						} else {
							cb.onFailure(failure, errorNo, strMsg);
						}
					}
				});
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buf.write(chunk, 0, n);
			}
			return buf.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
