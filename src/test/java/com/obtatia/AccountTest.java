package com.obtatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.obtatia.activity.LoginActivity;
import com.obtatia.activity.MainActivity;
import com.obtatia.commonutil.UserConfig;
import com.obtatia.entitiy.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs: start, register, log in, forgot password, log out. */
public class AccountTest extends Harness {

	private static void type(LoginActivity login, String phone, String password) {
		((EditText) login.findViewById(R.id.username)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText(password);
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
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void loggingInOpensTheMainScreenWithTheSeededAds() throws Exception {
		String phone = newPhone();
		register(phone, "secret1", "小明");
		LoginActivity login = launch(LoginActivity.class, new Intent());

		type(login, phone, "wrong");
		login.login(null);
		awaitToast("密码错误");

		type(login, phone, "secret1");
		login.login(null);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		await(login::isFinishing);
		assertFalse(progress.isShowing());
		User saved = UserConfig.getInstance(login).getUserInfo();
		assertEquals(phone, saved.phone);
		assertEquals("0", saved.vip);
		assertEquals("y" + phone, saved.yunNo);

		MainActivity main = follow(login, MainActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		await(() -> pager.getAdapter() != null);
		assertEquals(call("ad/adList").get("total").getAsInt(), pager.getAdapter().getCount());
	}
}
