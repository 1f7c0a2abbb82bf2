/*
 * Drives the account screens under Robolectric: tests launch or follow activities, type into their
 * fields, call their click handlers directly with null views, and check toasts, dialogs, started
 * intents and the user that UserConfig saved. Verification codes are read back from the
 * AsynHttpRequest log tag, and codes() parses each such entry. Users are set up and server state
 * is checked through the inherited helpers register, signIn, call and fetch. Replies arrive
 * asynchronously, so checks after a request wait through await or awaitToast.
 */
package com.obtatia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obtatia.activity.ForgotPasswordActivity;
import com.obtatia.activity.LoginActivity;
import com.obtatia.activity.MainActivity;
import com.obtatia.activity.PhoneNumberActivity;
import com.obtatia.activity.RegisterActivity;
import com.obtatia.activity.ResetPasswordActivity;
import com.obtatia.activity.SettingsActivity;
import com.obtatia.activity.ValidateCodeActivity;
import com.obtatia.commonutil.UserConfig;
import com.obtatia.commonutil.Utils;
import com.obtatia.entitiy.User;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The account jobs: start, register, log in, forgot password, log out. */
public class AccountTest extends Harness {

	/**
	 * Sets the text of the EditText with the given id on any screen.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Fills both login fields, so each login attempt replaces the previous phone and password.
	 */
	private static void type(LoginActivity login, String phone, String password) {
		type(login, R.id.username, phone);
		type(login, R.id.password, password);
	}

	/** The count-th code the stand-in sent (by SMS or call) since the test began, as the user reads it. */
	private static String code(int count) {
		// Blocks until at least count codes have been logged; count is 1-based, so code(2) after
		// an SMS and then a voice request returns the voice code.
		await(() -> codes().size() >= count);
		return codes().get(count - 1);
	}

	/**
	 * Keeps log entries that mention validateCode, drops the leading "onSuccess" (9 characters)
	 * and parses the rest as JSON; the list is in log order, which is what makes code(n) mean the
	 * n-th one sent.
	 */
	private static List<String> codes() {
		return ShadowLog.getLogsForTag("AsynHttpRequest").stream().filter(l -> l.msg.contains("validateCode"))
				.map(l -> JsonParser.parseString(l.msg.substring("onSuccess".length())).getAsJsonObject()
						.get("validateCode").getAsString())
				.collect(Collectors.toList());
	}

	@Test
	public void startingOpensTheLoginScreenUntilSomeoneHasLoggedIn() throws Exception {
		// The launcher intent the system resolves for the package, so the check below covers the
		// declared launch activity.
		Intent start = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.obtatia");
		LoginActivity fresh = launch(LoginActivity.class, start);
		assertEquals(LoginActivity.class.getName(), start.getComponent().getClassName());
		assertTrue(fresh.findViewById(R.id.username).isShown());
		// Nobody is logged in yet, so the login screen stays and forwards nowhere.
		assertNull(shadowOf(fresh).getNextStartedActivity());

		signIn(register(newPhone(), "secret1", "小明"), "secret1");
		LoginActivity handedOn = launch(LoginActivity.class, start);
		// Once a user has signed in, the same launch finishes the login screen at once and hands
		// on to MainActivity.
		assertTrue(handedOn.isFinishing());
		follow(handedOn, MainActivity.class);
	}

	@Test
	public void registeringFromTheLoginScreenOpensTheMainScreen() throws Exception {
		String phone = newPhone();
		LoginActivity login = launch(LoginActivity.class, new Intent());
		login.register(null);
		PhoneNumberActivity number = follow(login, PhoneNumberActivity.class);
		type(number, R.id.phone_number, phone);
		number.next(null);
		// The toast is the phonenumber_valid string formatted with the typed number.
		assertEquals(number.getString(R.string.phonenumber_valid, phone), ShadowToast.getTextOfLatestToast());

		ValidateCodeActivity validate = follow(number, ValidateCodeActivity.class);
		validate.findViewById(R.id.btn_sendValidateCode).performClick();
		// The first code logged in this test belongs to this registration.
		type(validate, R.id.validatecode_edittext, code(1));
		validate.next(null);
		assertTrue(validate.isFinishing());

		RegisterActivity register = follow(validate, RegisterActivity.class);
		register.addHead(null);
		byte[] head = chooseHead(register, 0, Color.BLUE);
		type(register, R.id.nickname, "小红");
		// The yunNo is "y" plus the phone, the same pattern the registered users elsewhere in
		// these tests carry.
		type(register, R.id.yunNo, "y" + phone);
		type(register, R.id.password, "secret2");
		type(register, R.id.confirm_password, "secret2");
		type(register, R.id.et_invite_code, "y13800000000");
		register.register(null);
		// Registration replies asynchronously, so the finish is awaited rather than asserted.
		await(register::isFinishing);

		User saved = UserConfig.getInstance(register).getUserInfo();
		assertEquals(phone, saved.phone);
		assertEquals("y" + phone, saved.yunNo);
		assertEquals("小红", saved.nickName);
		assertTrue(saved.headImage.startsWith("/head/"));
		// The uploaded head image is fetched back from the server and must equal the bytes
		// chooseHead supplied.
		assertArrayEquals(head, fetch(host() + saved.headImage, "GET"));
		// The password goes to user/login as the MD5 hex of its bytes, matching what the
		// registration stored.
		JsonObject user = call("user/login", "phone", phone, "password", Utils.md5Hex("secret2".getBytes()))
				.getAsJsonObject("user");
		assertEquals(saved.userId, user.get("userId").getAsString());
		assertEquals("y13800000000", user.get("inviteCode").getAsString());
		follow(register, MainActivity.class);
	}

	@Test
	public void phoneNumberScreenRefusesBadNumbersAndShowsTheAgreement() {
		PhoneNumberActivity number = launch(PhoneNumberActivity.class, new Intent());
		String[][] cases = { { "", number.getString(R.string.phonenumber_null) },
				{ "1380000000", number.getString(R.string.phonenumber_invalid) } };
		// Each case is typed, submitted and refused with its own toast, and no next screen is
		// started.
		for (String[] c : cases) {
			type(number, R.id.phone_number, c[0]);
			number.next(null);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(number).getNextStartedActivity());
		}
		TextView note = number.findViewById(R.id.verify_note);
		Spanned text = (Spanned) note.getText();
		ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
		// The agreement link is the clickable span that starts at the opening 《 bracket.
		assertEquals(text.toString().indexOf('《'), text.getSpanStart(link));
		link.onClick(note);
		// Tapping the link opens an alert dialog with the agreement title.
		assertEquals("用户协议", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void validateCodeScreenCountsDownAndRefusesRegisteredPhonesAndWrongCodes() throws Exception {
		String taken = newPhone();
		register(taken, "secret1", "小明");
		ValidateCodeActivity validate = launch(ValidateCodeActivity.class, new Intent().putExtra("phone", taken));
		Button send = validate.findViewById(R.id.btn_sendValidateCode);
		TextView voice = validate.findViewById(R.id.voiceVerifyValidateCode_tv);
		assertTrue(send.isEnabled());
		send.performClick();
		// A registered phone is refused by the server, but the countdown still starts on the same
		// tap.
		awaitToast("该手机号已注册");
		assertEquals("重新发送(60秒)", send.getText().toString());
		// Both the SMS button and the voice link stay disabled while the countdown runs.
		assertFalse(send.isEnabled() || voice.isEnabled());
		// The countdown runs on the main looper: 59 seconds leave 1 second, and one more second
		// re-enables both controls.
		ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
		assertEquals("重新发送(1秒)", send.getText().toString());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("重新发送", send.getText().toString());
		assertTrue(send.isEnabled() && voice.isEnabled());

		validate = launch(ValidateCodeActivity.class, new Intent().putExtra("phone", newPhone()));
		validate.findViewById(R.id.voiceVerifyValidateCode_tv).performClick();
		String code = code(1);
		// The voice request logs under the VoiceVerifyModel tag as well.
		assertFalse(ShadowLog.getLogsForTag("VoiceVerifyModel").isEmpty());
		String[][] cases = { { "", validate.getString(R.string.validatecode_null) },
				{ code.equals("000000") ? "111111" : "000000", validate.getString(R.string.validatecode_error) } };
		for (String[] c : cases) {
			type(validate, R.id.validatecode_edittext, c[0]);
			validate.next(null);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(validate).getNextStartedActivity());
		}
	}

	@Test
	public void registerScreenRefusesAMissingHeadOrFieldAndATakenYunNo() throws Exception {
		String taken = newPhone();
		register(taken, "secret1", "小明");
		RegisterActivity register = launch(RegisterActivity.class, new Intent().putExtra("phone", newPhone()));
		register.register(null);
		// A missing head is checked before any field.
		assertEquals(register.getString(R.string.is_head_not_set), ShadowToast.getTextOfLatestToast());

		register.addHead(null);
		chooseHead(register, 1, Color.GREEN);
		// Each case blanks or breaks one field while keeping the rest valid; the last one reuses a
		// yunNo already taken by an earlier registration.
		String[][] cases = { { "", "y1", "pw", "pw", register.getString(R.string.Nick_name_cannot_be_empty) },
				{ "小红", "", "pw", "pw", register.getString(R.string.validateyunNo) },
				{ "小红", "y1", "", "pw", register.getString(R.string.Password_cannot_be_empty) },
				{ "小红", "y1", "pw", "", register.getString(R.string.Confirm_password_cannot_be_empty) },
				{ "小红", "y1", "pw", "px", register.getString(R.string.Two_input_password) },
				{ "小红", "y" + taken, "pw", "pw", "该云友号已被使用" } };
		for (String[] c : cases) {
			type(register, R.id.nickname, c[0]);
			type(register, R.id.yunNo, c[1]);
			type(register, R.id.password, c[2]);
			type(register, R.id.confirm_password, c[3]);
			register.register(null);
			// awaitToast rather than a direct check, because the taken-yunNo refusal only comes
			// back from the server.
			awaitToast(c[4]);
		}
		// the crop app answered the picture but wrote no head file
		new File(Environment.getExternalStorageDirectory(), "obtatia/head.jpg").delete();
		// With the head file gone, the upload fails: its progress dialog closes with a toast and
		// the screen stays open.
		register.register(null);
		Dialog upload = ShadowDialog.getLatestDialog();
		awaitToast(register.getString(R.string.is_head_upload_failed));
		assertFalse(upload.isShowing());
		assertFalse(register.isFinishing());
	}

	@Test
	public void loggingInOpensTheMainScreenWithTheSeededAds() throws Exception {
		String phone = newPhone();
		register(phone, "secret1", "小明");
		LoginActivity login = launch(LoginActivity.class, new Intent());

		type(login, phone, "wrong");
		login.login(null);
		// A wrong password is refused by the server, not by the field checks.
		awaitToast("密码错误");
		// Offline, the request fails with the no-network toast and its dialog is dismissed.
		offline(true);
		login.login(null);
		Dialog failing = ShadowDialog.getLatestDialog();
		awaitToast("无网络连接");
		assertFalse(failing.isShowing());
		offline(false);

		type(login, phone, "secret1");
		login.login(null);
		Dialog progress = ShadowDialog.getLatestDialog();
		// A progress dialog stays shown until the login reply finishes the screen.
		assertTrue(progress.isShowing());
		await(login::isFinishing);
		assertFalse(progress.isShowing());
		User saved = UserConfig.getInstance(login).getUserInfo();
		assertEquals(phone, saved.phone);
		// A fresh user is saved as non-VIP, "0".
		assertEquals("0", saved.vip);
		assertEquals("y" + phone, saved.yunNo);

		MainActivity main = follow(login, MainActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		await(() -> pager.getAdapter() != null);
		// The main screen's ad pager shows as many pages as the server's ad list total.
		assertEquals(call("ad/adList").get("total").getAsInt(), pager.getAdapter().getCount());
	}

	@Test
	public void loginScreenChecksItsFieldsBeforeSendingAnything() {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		String[][] cases = { { "", "x", login.getString(R.string.phonenumber_null) },
				{ "1380000000", "x", login.getString(R.string.phonenumber_invalid) },
				{ "13800000000", "", login.getString(R.string.Password_cannot_be_empty) } };
		for (String[] c : cases) {
			type(login, c[0], c[1]);
			login.login(null);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// Every refusal happens before any progress dialog is ever shown.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void forgotPasswordResetsItWithTheCodeSentToThePhone() throws Exception {
		String phone = newPhone();
		register(phone, "secret1", "小明");
		LoginActivity login = launch(LoginActivity.class, new Intent());
		login.forgotPassword(null);
		// Built through a controller so that each forgot-password screen can be destroyed before
		// the next one opens.
		ActivityController<ForgotPasswordActivity> unknown = Robolectric.buildActivity(ForgotPasswordActivity.class,
				shadowOf(login).getNextStartedActivity()).setup();
		type(unknown.get(), R.id.register_phone_edittext, newPhone());
		unknown.get().sendValidateCode(null);
		// An unregistered phone is refused when the code is requested.
		awaitToast("该手机号未注册");
		unknown.destroy();

		login.forgotPassword(null);
		ActivityController<ForgotPasswordActivity> controller = Robolectric.buildActivity(ForgotPasswordActivity.class,
				shadowOf(login).getNextStartedActivity()).setup();
		ForgotPasswordActivity forgot = controller.get();
		type(forgot, R.id.register_phone_edittext, phone);
		forgot.sendValidateCode(null);
		// The first code logged in this test is the SMS one for the registered phone.
		String code = code(1);
		String[][] codeCases = { { "", forgot.getString(R.string.validatecode_null) },
				{ code.equals("000000") ? "111111" : "000000", forgot.getString(R.string.validatecode_error) } };
		for (String[] c : codeCases) {
			type(forgot, R.id.validatecode_edittext, c[0]);
			forgot.next(null);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(forgot).getNextStartedActivity());
		}
		type(forgot, R.id.validatecode_edittext, code);
		forgot.next(null);
		ResetPasswordActivity reset = follow(forgot, ResetPasswordActivity.class);
		controller.destroy();

		ActivityController<ForgotPasswordActivity> voice = Robolectric.buildActivity(ForgotPasswordActivity.class,
				new Intent()).setup();
		type(voice.get(), R.id.register_phone_edittext, phone);
		voice.get().findViewById(R.id.voiceVerifyValidateCode_tv).performClick();
		type(voice.get(), R.id.validatecode_edittext, code(2));
		voice.get().next(null);
		follow(voice.get(), ResetPasswordActivity.class);
		voice.destroy();

		// Empty new password, empty confirmation and two different passwords are each refused with
		// their own toast.
		String[][] cases = { { "", "secret2", reset.getString(R.string.newpassword_null) },
				{ "secret2", "", reset.getString(R.string.confirm_newpassword_null) },
				{ "secret2", "secret3", reset.getString(R.string.two_password_not_equal) } };
		for (String[] c : cases) {
			type(reset, R.id.new_password_edittext, c[0]);
			type(reset, R.id.confirm_new_password_edittext, c[1]);
			reset.reset(null);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		type(reset, R.id.new_password_edittext, "secret2");
		type(reset, R.id.confirm_new_password_edittext, "secret2");
		reset.reset(null);
		awaitToast(reset.getString(R.string.reset_password_successfully));
		LoginActivity again = follow(reset, LoginActivity.class);
		type(again, phone, "secret1");
		// After the reset the old password is refused and the new one logs in.
		again.login(null);
		awaitToast("密码错误");
		type(again, phone, "secret2");
		again.login(null);
		await(again::isFinishing);
		follow(again, MainActivity.class);
	}

	@Test
	public void loggingOutFromSettingsReturnsToTheLoginScreen() throws Exception {
		signIn(register(newPhone(), "secret1", "小明"), "secret1");
		MainActivity main = follow(launch(LoginActivity.class, new Intent()), MainActivity.class);
		main.findViewById(R.id.rb_main_me).performClick();
		// Idling lets the tab's fragment attach before its settings row is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.me_item_setting_layout).performClick();
		SettingsActivity settings = follow(main, SettingsActivity.class);
		settings.findViewById(R.id.btn_settings_logout).performClick();
		await(settings::isFinishing);
		// Logout logs under the LogoutModel tag and clears the saved user id to an empty string.
		assertFalse(ShadowLog.getLogsForTag("LogoutModel").isEmpty());
		assertEquals("", UserConfig.getInstance(settings).getUserId());
		assertNotNull(follow(settings, LoginActivity.class).findViewById(R.id.username));
		LoginActivity next = launch(LoginActivity.class, new Intent());
		assertTrue(next.findViewById(R.id.username).isShown());
		// With the user id cleared, a new launch stays on the login screen again.
		assertNull(shadowOf(next).getNextStartedActivity());
	}
}
