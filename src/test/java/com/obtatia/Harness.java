package com.obtatia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtatia.commonutil.FinalContent;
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
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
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

	/** The body of a GET or an empty POST to the URL. */
	public static byte[] fetch(String url, String method) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		if (method.equals("POST")) {
			c.setDoOutput(true);
			c.getOutputStream().close();
		}
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	/** The picture that the image host serves at the path. */
	public static Bitmap hosted(String path) throws Exception {
		byte[] png = fetch(host() + path, "GET");
		return BitmapFactory.decodeByteArray(png, 0, png.length);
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

	public static String id(JsonObject user) {
		return user.get("userId").getAsString();
	}

	/** a asks b to be friends and b accepts, through the stand-in's API. */
	public static void befriend(JsonObject a, JsonObject b) throws Exception {
		call("friend/sendFriendRequest", "userId", id(a), "friendId", id(b), "message", "你好", "nickName", "");
		JsonArray requests = call("friend/getFriendRequestList", "userId", id(b)).getAsJsonArray("requestList");
		call("friend/operateFriendRequest", "requestId",
				requests.get(0).getAsJsonObject().get("requestId").getAsString(), "state", "1", "nickName", "");
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The media store, as the gallery's other side: the picked image images/media/N is the file DCIM/N.jpg. */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
					uri.getLastPathSegment() + ".jpg").getPath() });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		// the app only reads
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String selection, String[] args) { return 0; }
	}

	/** Writes the picture as a JPEG file, as a camera or crop app does. */
	public static File jpeg(Bitmap picture, File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** A photo of one colour, as a camera app writes it. */
	public static File photo(File file, int color) throws Exception {
		Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		return jpeg(picture, file);
	}

	/**
	 * Answers the head-image dialog that the screen shows: the gallery (item 0) or the camera (item 1) with a
	 * photo of the colour, then the crop screen, as those apps do; answers the cropped JPEG's bytes.
	 */
	public static byte[] chooseHead(Activity screen, int item, int color) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		ShadowActivity shadow = shadowOf(screen);
		Intent other = shadow.getNextStartedActivityForResult().intent;
		if (item == 0) {
			assertEquals(Intent.ACTION_GET_CONTENT, other.getAction());
			Robolectric.setupContentProvider(Gallery.class, "media");
			photo(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "7.jpg"), color);
			shadow.receiveResult(other, Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		} else {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, other.getAction());
			photo(new File(((Uri) other.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), color);
			shadow.receiveResult(other, Activity.RESULT_OK, null);
		}
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		byte[] picture = Files.readAllBytes(new File(crop.getData().getPath()).toPath());
		Bitmap head = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(picture, 0, picture.length),
				crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0), true);
		File out = jpeg(head, new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", head));
		return Files.readAllBytes(out.toPath());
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

	/** Makes every API request fail, as with no network, or (false) reach the stand-in again. */
	public static void offline(boolean off) {
		FinalContent.BASE_URL = host() + (off ? "/offline" : "/obtatia/api");
	}

	/** Waits for the toast's text to be the given one. */
	public static void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Goes back online and drops the process-wide singletons that would keep an earlier test's context and preferences. */
	@After
	public void resetSingletons() throws Exception {
		offline(false);
		Field f = UserConfig.class.getDeclaredField("sInstance");
		f.setAccessible(true);
		f.set(null, null);
		ImageLoader.getInstance().destroy();
	}
}
