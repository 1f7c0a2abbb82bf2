/*
 * Robolectric tests for the 我 tab and the screens reached from it: the Me page, profile edits,
 * head upload, QR code, red-envelope and prize records, withdrawals, push settings and feedback.
 * Each test signs in a fresh user, opens screens by clicking the same views a user would, and
 * compares what is shown with the server's answers fetched through call, list or serverUser.
 * Asynchronous work is awaited with await or by idling the main looper. Pictures are matched by
 * their centre pixel, and the QR code by decoding the shown bitmap with ZXing. The main field
 * keeps the MainActivity opened by mePage, so later steps can read the Me page after other screens
 * have started.
 */
package com.obtatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.obtatia.activity.*;
import com.obtatia.commonutil.UserConfig;
import com.obtatia.commonutil.Utils;
import com.obtatia.entitiy.User;
import com.obtatia.entitiy.WithDrawRecordRequest;
import com.obtatia.httputils.HttpDataRequest;
import com.obtatia.model.WithDrawRecordModel;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Me jobs: the Me page, the profile, red envelopes, withdrawal, push settings and feedback. */
public class MeTest extends Harness {

	private static int centre(Bitmap b) {
		// Samples only the middle pixel, so awaitShows compares pictures by that one point;
		// pictures that differ only away from the centre would match.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** Waits until the view shows a loaded picture whose centre has (about) the given colour. */
	private static void awaitShows(ImageView view, int color) {
		await(() -> {
			Drawable d = view.getDrawable();
			if (!(d instanceof BitmapDrawable)) {
				return false;
			}
			int c = centre(((BitmapDrawable) d).getBitmap());
			// The summed channel differences must stay under 30, so small shifts from scaling
			// still match. For example, (230,80,40) against (225,82,45) sums to 5+2+5=12, which
			// passes.
			return Math.abs(Color.red(c) - Color.red(color)) + Math.abs(Color.green(c) - Color.green(color))
					+ Math.abs(Color.blue(c) - Color.blue(color)) < 30;
		});
	}

	/** A VIP who picked up the envelopes of ads 1..ads (all 13 give 420), signed in; answers the id. */
	private static String member(int ads, String payAccount) throws Exception {
		String id = register(newPhone(), "secret1", "小红").get("userId").getAsString();
		call("user/applyVip", "userId", id);
		for (int ad = 1; ad <= ads; ad++) {
			// Each pickup names ad ids 1 to ads as strings, one server call per ad.
			call("ad/pickUpRedByFixed", "adId", "" + ad, "userId", id);
		}
		// The payAccount edit is made last, and the user it returns is what signIn receives, so
		// the app starts with the VIP flag and this account. Every test here passes an empty
		// account.
		signIn(call("user/editInfo", "userId", id, "payAccount", payAccount).getAsJsonObject("user"), "secret1");
		return id;
	}

	/**
	 * Set by mePage and read after other screens have opened, for example to see the Me page's
	 * nickname after a profile save.
	 */
	private MainActivity main;

	/** The main screen on its 我 tab, kept in main. */
	private MainActivity mePage() {
		main = launch(MainActivity.class, new Intent());
		main.findViewById(R.id.rb_main_me).performClick();
		// Idling runs the work posted by the tab switch, so the Me page's views are filled before
		// callers read them.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Signs the user in and opens the profile from the Me page. */
	private ProfileActivity profile(JsonObject user) {
		signIn(user, "secret1");
		mePage().findViewById(R.id.me_item_profile_layout).performClick();
		return follow(main, ProfileActivity.class);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Row n (from 0) of an XListView, drawn by its own adapter (position 0 is the refresh header). */
	private static View row(ListView list, int n) {
		// getView is called directly, so a row is drawn even when it is off the screen; n + 1
		// skips the header.
		return list.getAdapter().getView(n + 1, null, list);
	}

	private static int rows(ListView list) {
		// Counts only the data rows, because the wrapped adapter does not include the header and
		// footer that HeaderViewListAdapter adds.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static void scrollToEnd(ListView list) {
		// Scrolling to the last position, the footer, makes these lists fetch the next page, as
		// the record tests show by waiting for more rows afterwards.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void swipe(ViewPager pager, float pages) {
		pager.beginFakeDrag();
		// A negative offset of width × pages drags toward the next page. At 0.7 the drag passes
		// halfway, so the pager settles on the next page, or on the previous one for -0.7. Idling
		// one second lets the settling finish.
		pager.fakeDragBy(-pager.getWidth() * pages);
		pager.endFakeDrag();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The user's records as the server lists them, newest first. */
	private static JsonArray list(String path, String userId) throws Exception {
		// Asks for page 1 with 20 per page, so every record made in these tests, at most 13, comes
		// in one answer.
		return call(path, "userId", userId, "page", "1", "pageSize", "20").getAsJsonArray("list");
	}

	private static JsonObject serverUser(JsonObject user) throws Exception {
		// Logs in again with the MD5 hex of the password to read the server's current copy of the
		// user, independent of the app's stored one.
		return call("user/login", "phone", user.get("phone").getAsString(), "password",
				Utils.md5Hex("secret1".getBytes())).getAsJsonObject("user");
	}

	/** Taps the dialog's button; answers the latest dialog after it. */
	private static AlertDialog press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling lets the click's handler show its next dialog before the latest one is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps 提现 and enters the amount; answers the dialog that follows. */
	private static AlertDialog withdraw(MyRedEnvelopeActivity red, String amount) {
		red.findViewById(R.id.btn_withdraw).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_withdraw)).setText(amount);
		return press(dialog, AlertDialog.BUTTON_POSITIVE);
	}

	private static MyRedEnvelopeActivity redEnvelopes(MainActivity main, String balance) {
		main.findViewById(R.id.me_item_redPacket_layout).performClick();
		MyRedEnvelopeActivity red = follow(main, MyRedEnvelopeActivity.class);
		// The balance is shown as ￥, the amount with two decimals, then 元; for example, 420 shows
		// as ￥420.00元.
		await(() -> text(red, R.id.tv_money).equals(balance));
		return red;
	}

	@Test
	public void mePageShowsTheUserAndApplyingMakesHimAYunyou() throws Exception {
		String id = register(newPhone(), "secret1", "小明").get("userId").getAsString();
		// The head path is set on the server before sign-in, so the app's stored user already
		// carries it.
		User me = signIn(call("user/editInfo", "userId", id, "headImage", "/images/find_about.png")
				.getAsJsonObject("user"), "secret1");
		mePage();
		assertEquals("小明", text(main, R.id.tx_nickname));
		assertEquals("手机号：" + me.phone, text(main, R.id.tx_phone));
		// The 云友 number stays hidden until the user has applied.
		assertEquals(View.GONE, main.findViewById(R.id.tx_yunno).getVisibility());
		// The Me picture must match the centre colour of the hosted image itself.
		awaitShows((ImageView) main.findViewById(R.id.iv_me), centre(hosted("/images/find_about.png")));

		View apply = main.findViewById(R.id.vipbutton);
		apply.performClick();
		// The apply button is hidden once the server answers. Then the number shows as "y" plus
		// the phone, and the stored user has vip "1".
		await(() -> apply.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tx_yunno).getVisibility());
		assertEquals("云友号：y" + me.phone, text(main, R.id.tx_yunno));
		assertEquals("1", UserConfig.getInstance(main).getUserInfo().vip);

		// Each row with the activity it must start. getNextStartedActivity takes the intent off
		// the queue, so each check sees only its own click.
		Object[][] rows = { { R.id.me_item_profile_layout, ProfileActivity.class },
				{ R.id.me_item_share_layout, ShareFriendActivity.class },
				{ R.id.me_item_redPacket_layout, MyRedEnvelopeActivity.class },
				{ R.id.me_item_friend_layout, FriendListActivity.class },
				{ R.id.me_item_setting_layout, SettingsActivity.class } };
		for (Object[] r : rows) {
			main.findViewById((Integer) r[0]).performClick();
			assertEquals(((Class<?>) r[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void profileFieldsAreCancelledOrSavedAndTheSexSentOnlyWhenChanged() throws Exception {
		JsonObject user = register(newPhone(), "secret1", "小明");
		ProfileActivity profile = profile(user);
		assertEquals("小明", text(profile, R.id.tv_nick));
		assertEquals("y" + user.get("phone").getAsString(), text(profile, R.id.tv_yunno));
		assertEquals("男", text(profile, R.id.tv_sex));

		// Each entry holds the view, the edit screen's title, the server field name and the new
		// value.
		Object[][] fields = { { R.id.tv_nick, "昵称", "nickName", "大明" },
				{ R.id.tv_alipay_account, "支付宝账号", "payAccount", "ming@example.com" },
				{ R.id.tv_signature, "个性签名", "signature", "每天进步一点点" } };
		for (Object[] f : fields) {
			int view = (Integer) f[0];
			String before = text(profile, view);
			// Each field is first edited and cancelled, which must keep both the screen and the
			// server at the old value. It is then edited and saved.
			for (boolean save : new boolean[] { false, true }) {
				ShadowToast.reset();
				((View) profile.findViewById(view).getParent()).performClick();
				// The edit screen is started for a result. The test launches it from that intent
				// and passes its result back to the profile itself with receiveResult.
				IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
				ProfileEditActivity edit = launch(ProfileEditActivity.class, started.intent);
				assertEquals(f[1], text(edit, R.id.title));
				assertEquals(before, text(edit, R.id.edittext));
				((EditText) edit.findViewById(R.id.edittext)).setText((String) f[3]);
				if (save) {
					edit.save(null);
				} else {
					edit.cancel(null);
				}
				assertTrue(edit.isFinishing());
				shadowOf(profile).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
				shadowOf(Looper.getMainLooper()).idle();
				if (save) {
					awaitToast(profile.getString(R.string.toast_upload_profile));
				}
				String now = save ? (String) f[3] : before;
				assertEquals(now, text(profile, view));
				// The server's copy of the field must agree with the screen after both the cancel
				// and the save.
				assertEquals(now, serverUser(user).get((String) f[2]).getAsString());
			}
		}
		User saved = UserConfig.getInstance(profile).getUserInfo();
		assertEquals("大明 ming@example.com 每天进步一点点", saved.nickName + " " + saved.payAccount + " " + saved.signature);
		// main's nickname shows the saved name, so the Me page was updated as well.
		assertEquals("大明", text(main, R.id.tx_nickname));

		// the sex dialog sends the profile only when the sex changes
		ShadowToast.reset();
		// Item 1 is 男, the current sex, so picking it sends nothing. Item 0 is 女 and sends once,
		// hence exactly one toast and sex "0" on the server and in the stored user.
		for (int pick : new int[] { 1, 0 }) {
			((View) profile.findViewById(R.id.tv_sex).getParent()).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pick);
		}
		awaitToast(profile.getString(R.string.toast_upload_profile));
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("女", text(profile, R.id.tv_sex));
		assertEquals("0", serverUser(user).get("sex").getAsString());
		assertEquals("0", UserConfig.getInstance(profile).getUserInfo().sex);
	}

	@Test
	public void aProfileWithNoSexIsSentWithANewNickAndGetsOneFromTheDialog() throws Exception {
		String id = register(newPhone(), "secret1", "小明").get("userId").getAsString();
		// Clearing the sex on the server before sign-in gives a profile whose sex is empty.
		JsonObject user = call("user/editInfo", "userId", id, "sex", "").getAsJsonObject("user");
		ProfileActivity profile = profile(user);
		assertEquals("", text(profile, R.id.tv_sex));
		((View) profile.findViewById(R.id.tv_nick).getParent()).performClick();
		IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
		ProfileEditActivity edit = launch(ProfileEditActivity.class, started.intent);
		((EditText) edit.findViewById(R.id.edittext)).setText("大明");
		// Saving a new nickname must still send the profile even though no sex is set.
		edit.save(null);
		shadowOf(profile).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		awaitToast(profile.getString(R.string.toast_upload_profile));
		assertEquals("大明", serverUser(user).get("nickName").getAsString());

		ShadowToast.reset();
		((View) profile.findViewById(R.id.tv_sex).getParent()).performClick();
		AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
		// With no sex, the dialog starts with nothing checked. Picking item 1, 男, then counts as a
		// change, is sent and is stored as "1".
		assertEquals(ListView.INVALID_POSITION, sex.getListView().getCheckedItemPosition());
		shadowOf(sex).clickOnItem(1);
		awaitToast(profile.getString(R.string.toast_upload_profile));
		assertEquals("男", text(profile, R.id.tv_sex));
		assertEquals("1", serverUser(user).get("sex").getAsString());
	}

	@Test
	public void theHeadComesFromTheGalleryOrTheCameraThroughTheCropAndIsUploaded() throws Exception {
		JsonObject user = register(newPhone(), "secret1", "小明");
		ProfileActivity profile = profile(user);
		// Two distinct colours, so each round's picture can be told apart from the head left by
		// the round before.
		int[] colors = { Color.rgb(230, 80, 40), Color.rgb(40, 160, 90) };
		for (int source = 0; source < 2; source++) {
			ShadowToast.reset();
			((View) profile.findViewById(R.id.iv_portrait).getParent()).performClick();
			// chooseHead is given the source index, 0 or 1, and the colour that the chosen picture
			// is to have.
			chooseHead(profile, source, colors[source]);

			awaitToast(profile.getString(R.string.toast_upload_profile));
			assertTrue(ShadowToast.showedToast(profile.getString(R.string.is_head_uploaded)));
			// Exactly two toasts per round: the two string resources checked just above.
			assertEquals(2, ShadowToast.shownToastCount());
			String head = serverUser(user).get("headImage").getAsString();
			assertEquals(head, UserConfig.getInstance(profile).getUserInfo().headImage);
			// The hosted head must be 100 pixels wide.
			assertEquals(100, hosted(head).getWidth());
			// The Me page in main must also show the new colour.
			awaitShows((ImageView) main.findViewById(R.id.iv_me), colors[source]);

			profile.findViewById(R.id.iv_portrait).performClick();
			ImagePagerActivity pager = follow(profile, ImagePagerActivity.class);
			// Tapping the portrait opens the image pager with the server's head path as its first
			// URL.
			assertEquals(head, pager.getIntent().getStringArrayListExtra("image_urls").get(0));
			ViewPager pages = (ViewPager) pager.findViewById(R.id.image_pager);
			await(() -> pages.getChildCount() > 0);
			awaitShows((ImageView) pages.getChildAt(0), colors[source]);
		}
	}

	/** The text of the QR code that the view shows, from its bitmap's pixels; null while there is none. */
	private static String qrCode(ImageView view) {
		if (!(view.getDrawable() instanceof BitmapDrawable)) {
			return null;
		}
		Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int[] pixels = new int[b.getWidth() * b.getHeight()];
		// Copies the pixels row by row into an ARGB int array, which is the form
		// RGBLuminanceSource takes.
		b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
		} catch (NotFoundException e) {
			// No code found is treated like no picture, so a caller using await keeps polling
			// until the code can be decoded.
			return null;
		}
	}

	@Test
	public void theQrCodeRowShowsTheImageHostsCodeOfTheUsersId() throws Exception {
		JsonObject user = register(newPhone(), "secret1", "小明");
		ProfileActivity profile = profile(user);
		profile.findViewById(R.id.code2Layout).performClick();
		ShowCode2Activity code = follow(profile, ShowCode2Activity.class);
		assertEquals("小明", text(code, R.id.tv_code2_nickname));
		ImageView image = (ImageView) code.findViewById(R.id.iv_code2);
		// Waits until a decodable code is shown; its text must then be exactly the user's id.
		await(() -> qrCode(image) != null);
		assertEquals(user.get("userId").getAsString(), qrCode(image));
	}

	@Test
	public void redEnvelopesShowTheBalanceAndBothRecordsInPagesOnTwoTabs() throws Exception {
		// A VIP whose 13 pickups give the 420 balance that is checked next.
		String id = member(13, "");
		for (int i = 0; i < 12; i++) {
			// Twelve draws are posted straight to the draw endpoint, so there are twelve prize
			// records, while the balance stays at 420.
			fetch(host() + "/obtatia/api/draw/do/" + id, "POST");
		}
		MyRedEnvelopeActivity red = redEnvelopes(mePage(), "￥420.00元");
		ListView envelopes = (ListView) red.findViewById(R.id.lv_red_envelope);
		// The first page holds ten rows, and scrolling to the end loads the other three.
		await(() -> rows(envelopes) == 10);
		scrollToEnd(envelopes);
		await(() -> rows(envelopes) == 13);
		JsonArray sent = list("redEnvelope/redEnvelopeRecord", id);
		for (int i = 0; i < 13; i++) {
			JsonObject e = sent.get(i).getAsJsonObject();
			View row = row(envelopes, i);
			assertEquals(e.get("redName").getAsString(), text(row, R.id.tv_red_name));
			// The row shows only the first ten characters of the server's time.
			assertEquals(e.get("time").getAsString().substring(0, 10), text(row, R.id.tv_red_time));
			assertEquals("￥" + e.get("amount").getAsString() + "元", text(row, R.id.tv_red_amount));
		}

		ViewPager tabs = (ViewPager) red.findViewById(R.id.tab_Pager);
		RadioButton records = (RadioButton) red.findViewById(R.id.rd1);
		RadioButton prizes = (RadioButton) red.findViewById(R.id.rd2);
		prizes.performClick();
		// The prizes button moves the pager to page 1; idling one second lets the scroll finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, tabs.getCurrentItem());
		// Swiping back to page 0 and then forward again checks that the radio buttons follow the
		// pager.
		swipe(tabs, -0.7f);
		assertEquals(0, tabs.getCurrentItem());
		assertTrue(records.isChecked());
		swipe(tabs, 0.7f);
		assertEquals(1, tabs.getCurrentItem());
		assertTrue(prizes.isChecked());

		JsonArray wins = list("redEnvelope/prizeRecord", id);
		ListView won = (ListView) red.findViewById(R.id.lv_prize_record);
		// Child 1 is the first record row, because child 0 is the header.
		await(() -> rows(won) == 10 && won.getChildCount() > 1);
		awaitShows((ImageView) won.getChildAt(1).findViewById(R.id.img_prize),
				centre(hosted(wins.get(0).getAsJsonObject().get("image").getAsString())));
		// The last adapter position is the load-more footer.
		TextView footer = (TextView) won.getAdapter().getView(won.getAdapter().getCount() - 1, null, won);
		footer.setText(""); // 加载更多 again once the failed load-more's reply is in
		// The load-more started by scrolling is made while offline and fails, so the list keeps
		// its ten rows.
		offline(true);
		scrollToEnd(won);
		offline(false);
		await(() -> footer.getText().toString().equals("加载更多"));
		assertEquals(10, rows(won));
		footer.performClick(); // loads the page that failed, not the one after it
		// The retried page brings the last two of the twelve prizes.
		await(() -> rows(won) == 12);
		for (int i = 0; i < 12; i++) {
			JsonObject w = wins.get(i).getAsJsonObject();
			View row = row(won, i);
			assertEquals(w.get("prizeName").getAsString(), text(row, R.id.tv_prize_name));
			assertEquals("有效期至" + w.get("outDate").getAsString(), text(row, R.id.tv_out_date));
			// None of these prize rows shows the time-status image.
			assertEquals(View.GONE, row.findViewById(R.id.img_time_status).getVisibility());
		}
	}

	@Test
	public void withdrawingRefusesABadAmountAndOneAboveTheBalance() throws Exception {
		String id = member(13, "");
		mePage().findViewById(R.id.me_item_redPacket_layout).performClick();
		offline(true);
		// The screen opens while offline, so its balance request fails.
		MyRedEnvelopeActivity noBalance = follow(main, MyRedEnvelopeActivity.class);
		offline(false);
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		noBalance.findViewById(R.id.btn_withdraw).performClick(); // the balance failed to load: nothing opens
		assertEquals(shown, ShadowAlertDialog.getLatestAlertDialog());
		MyRedEnvelopeActivity red = redEnvelopes(main, "￥420.00元");
		// Each case is the typed amount and the toast expected. Empty and non-numeric text fail
		// the format check, and 421 is one above the 420 balance.
		String[][] cases = { { "", "输入格式有误" }, { "三百", "输入格式有误" }, { "421", "体现金额不能超过余额" } };
		for (String[] c : cases) {
			AlertDialog last = withdraw(red, c[0]);
			// The dialog that was last shown is closed, because no further dialog opened.
			assertFalse(last.isShowing());
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused withdrawals reached the server.
		assertEquals(0, list("withdraw/myCashList", id).size());
	}

	@Test
	public void withdrawingGoesToTheAlipayAccountOrANewOneLowersTheBalanceAndIsListed() throws Exception {
		String id = member(13, "");
		AlertDialog tips = withdraw(redEnvelopes(mePage(), "￥420.00元"), "100");
		// With no Alipay account saved, a valid amount leads to a tips dialog instead of a
		// confirmation.
		assertEquals("您还没有绑定支付宝账号", shadowOf(tips).getMessage());
		AlertDialog account = press(tips, AlertDialog.BUTTON_NEGATIVE); // 填写新账号
		assertEquals("请输入新的支付宝账号", shadowOf(account).getTitle());
		((EditText) account.findViewById(R.id.et_withdraw)).setText("13800001111");
		// The account typed here is named in the confirmation that follows.
		AlertDialog confirm = press(account, AlertDialog.BUTTON_POSITIVE);
		assertEquals("确认体现到13800001111支付宝账号？", shadowOf(confirm).getMessage());
		press(confirm, AlertDialog.BUTTON_POSITIVE);
		awaitToast("提现成功！");

		// Saving an account on the server and signing in again makes the next withdrawal go
		// straight to a confirmation with that account.
		signIn(call("user/editInfo", "userId", id, "payAccount", "ming@example.com").getAsJsonObject("user"), "secret1");
		// The balance after the first withdrawal is 420 − 100 = 320; withdrawing 300 then leaves
		// 20.
		confirm = withdraw(redEnvelopes(main, "￥320.00元"), "300");
		assertEquals("确认体现到ming@example.com支付宝账号？", shadowOf(confirm).getMessage());
		ShadowToast.reset();
		press(confirm, AlertDialog.BUTTON_POSITIVE);
		awaitToast("提现成功！");
		MyRedEnvelopeActivity red = redEnvelopes(main, "￥20.00元");
		red.findViewById(R.id.btn_withdraw).performClick(); // under 300 only the tips show
		AlertDialog low = ShadowAlertDialog.getLatestAlertDialog();
		// Under 300 the tips dialog has only an acknowledging button, so no withdrawal can start.
		assertEquals("您的收入少于300，不能体现，继续努力哦！", shadowOf(low).getMessage());
		assertEquals("知道了", low.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

		red.findViewById(R.id.ll_more).performClick();
		WithDrawRecordsActivity records = follow(red, WithDrawRecordsActivity.class);
		ListView list = (ListView) records.findViewById(R.id.lv_withdraw_records);
		// Two records, newest first: the 300 to the saved account, then the 100 to the typed one.
		await(() -> rows(list) == 2);
		String[][] shown = { { "ming@example.com", "300.00" }, { "13800001111", "100.00" } };
		for (int i = 0; i < 2; i++) {
			View row = row(list, i);
			assertEquals("支付宝账号：" + shown[i][0], text(row, R.id.tv_pay_account));
			assertEquals("到账金额" + shown[i][1], text(row, R.id.tv_amount));
			TextView status = (TextView) row.findViewById(R.id.tv_status);
			assertEquals("正在提现", status.getText().toString());
			// Both records are pending and drawn in the blue colour resource.
			assertEquals(records.getResources().getColor(R.color.common_text_blue_color), status.getCurrentTextColor());
		}
		// the records model asks for the page it is made for
		WithDrawRecordModel[] page = new WithDrawRecordModel[1];
		// With "2" and "1" the answer must hold exactly one record, the older 100 withdrawal, that
		// is, the second page when each page holds one record.
		HttpDataRequest.request(new WithDrawRecordModel("2", "1", id), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The model comes back to the handler in msg.obj, with its result set.
				page[0] = (WithDrawRecordModel) msg.obj;
			}
		});
		await(() -> page[0] != null);
		List<WithDrawRecordRequest.WithDrawRecord> second = ((WithDrawRecordRequest) page[0].getResult()).getList();
		assertEquals(1, second.size());
		assertEquals("13800001111", second.get(0).getPayAccount());
	}

	private SettingsActivity settings() throws Exception {
		// Each settings test starts from a freshly registered, signed-in user and reaches Settings
		// through the Me page.
		signIn(register(newPhone(), "secret1", "小明"), "secret1");
		mePage().findViewById(R.id.me_item_setting_layout).performClick();
		return follow(main, SettingsActivity.class);
	}

	@Test
	public void pushSwitchHidesTheMessageOptionsKeepingTheirSpace() throws Exception {
		SettingsActivity settings = settings();
		settings.findViewById(R.id.tv_settings_push).performClick();
		PushSettingActivity push = follow(settings, PushSettingActivity.class);
		Switch on = (Switch) push.findViewById(R.id.push_switch);
		View options = push.findViewById(R.id.message_push_setting_layout);
		assertTrue(on.isChecked());
		assertEquals(View.VISIBLE, options.getVisibility());
		on.performClick();
		// Turning push off makes the options INVISIBLE, not GONE, so the layout keeps their space.
		assertEquals(View.INVISIBLE, options.getVisibility());
		on.performClick();
		assertEquals(View.VISIBLE, options.getVisibility());
	}

	@Test
	public void feedbackCountsItsTextRefusesUnderTenAndIsSent() throws Exception {
		SettingsActivity settings = settings();
		settings.findViewById(R.id.tv_settings_feedback).performClick();
		FeedbackActivity feedback = follow(settings, FeedbackActivity.class);
		EditText edit = (EditText) feedback.findViewById(R.id.edit_feedback);
		edit.setText("太短了");
		// The counter shows the number of characters typed, so three characters show 3.
		assertEquals("3", text(feedback, R.id.count));
		feedback.done(null);
		// Fewer than ten characters are refused with a toast, and the screen stays open.
		assertEquals("字数最少10个", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		edit.setText("希望能增加夜间模式，谢谢开发者");
		// Fifteen characters pass the minimum, so done sends the feedback and the screen finishes.
		assertEquals("15", text(feedback, R.id.count));
		feedback.done(null);
		awaitToast("反馈成功");
		assertTrue(feedback.isFinishing());
	}
}
