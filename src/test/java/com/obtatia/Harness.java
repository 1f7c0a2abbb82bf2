package com.obtatia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obtatia.commonutil.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Shared by the tests and the start command: the backend stand-in in this JVM on a free port (the app
 * finds it through the obtatia.server / obtatia.images settings), requests to its API, and waiting for
 * the app's answers on the main looper.
 */
public final class Harness {

	static {
		if (System.getProperty("obtatia.server") == null) {
			String host = "http://127.0.0.1:" + StubServer.start(0).getPort();
			System.setProperty("obtatia.server", host);
			System.setProperty("obtatia.images", host);
		}
	}

	private static int phones;

	private Harness() {
	}

	public static String host() {
		return System.getProperty("obtatia.server");
	}

	/** Posts a form to /obtatia/api/{path}/1.0.0 and answers the JSON reply. */
	public static JsonObject call(String path, String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
					.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(host() + "/obtatia/api/" + path + "/1.0.0").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** A phone number no earlier call handed out in this JVM. */
	public static synchronized String newPhone() {
		return String.valueOf(13900000000L + (System.nanoTime() % 1000000) * 100 + (++phones % 100));
	}

	/** Registers a user through the API and answers its "user" object. */
	public static JsonObject register(String phone, String password, String nickName) throws Exception {
		JsonObject answer = call("user/register", "phone", phone, "yunNo", "y" + phone, "password",
				Utils.md5Hex(password.getBytes()), "sex", "1", "nickName", nickName, "payAccount", "",
				"headImage", "", "area", "");
		return answer.getAsJsonObject("user");
	}

	/** Runs the main looper until the condition holds, waiting for background answers (10 s at most). */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Drops the UserConfig singleton, which would keep an earlier test's preferences. */
	public static void resetUserConfig() throws Exception {
		Field f = com.obtatia.commonutil.UserConfig.class.getDeclaredField("sInstance");
		f.setAccessible(true);
		f.set(null, null);
	}
}
