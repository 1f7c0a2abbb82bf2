package com.obtatia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtatia.commonutil.UserConfig;
import com.obtatia.commonutil.Utils;
import com.obtatia.entitiy.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Base of the app's tests and the start command: the backend stand-in in this JVM on a free port (the
 * app finds it through the obtatia.server / obtatia.images settings), requests to its API, and waiting
 * for the app's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Harness {

	static {
		if (System.getProperty("obtatia.server") == null) {
			String host = "http://127.0.0.1:" + StubServer.start(0).getPort();
			System.setProperty("obtatia.server", host);
			System.setProperty("obtatia.images", host);
		}
	}

	private static int phones;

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

	/** Signs the user in as the login screen does, by saving it in UserConfig. */
	public static User signIn(JsonObject user, String password) {
		User u = new Gson().fromJson(user, User.class);
		UserConfig.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(u, Utils.md5Hex(password.getBytes()));
		return u;
	}

	public static <T extends Activity> T launch(Class<T> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/** Launches the activity that the given one started last, checking that it is of the expected class. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return launch(expected, next);
	}

	/** Draws the activity's window to target/{name}.png, for a person to look at. */
	public static File snap(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png;
	}

	/** Waits for the toast's text to be the given one. */
	public static void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Drops the process-wide singletons that would keep an earlier test's context and preferences. */
	@After
	public void resetSingletons() throws Exception {
		Field f = UserConfig.class.getDeclaredField("sInstance");
		f.setAccessible(true);
		f.set(null, null);
		ImageLoader.getInstance().destroy();
	}
}
