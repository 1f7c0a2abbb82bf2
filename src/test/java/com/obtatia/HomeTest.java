/*
 * Robolectric tests that drive the main screen of a signed-in user and check what it shows against
 * what the server answers through call for the same data. Most tests start from signedInMain,
 * click views as a user would, and use await to wait for asynchronous loads before asserting. The
 * helpers tab, page and awaitImage find the visible fragment, a pager page and a loaded bitmap.
 * claim runs the red-envelope scenario that both the home pager page and the ad detail screen must
 * pass. Toasts, dialogs, started activities and WebView loads are read through Robolectric
 * shadows.
 */
package com.obtatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.applib.frament.DocManagerFragment;
import com.easemob.applib.frament.HomeItemFragment;
import com.easemob.applib.frament.MainFramentNew;
import com.easemob.chatuidemo.DemoApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.obtatia.activity.AboutUsActivity;
import com.obtatia.activity.AddFriendActivity;
import com.obtatia.activity.H5Activity;
import com.obtatia.activity.MailActiivty;
import com.obtatia.activity.MainActivity;
import com.obtatia.activity.MainDetailActivity;
import com.obtatia.activity.MessageNoticActivity;
import com.obtatia.activity.SettingsActivity;
import com.obtatia.activity.YunYouActivity;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.PreferenceUtils;
import com.obtatia.commonutil.SqlImpl;
import com.obtatia.entitiy.AdTypeEntity;
import com.obtatia.entitiy.FindEntity;
import com.obtatia.fragment.FindMainFragment;
import com.obtatia.fragment.MeFragment;
import com.obtatia.view.XListView;
import com.viewpagerindicator.CirclePageIndicator;

import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's jobs: tabs and title buttons, home ad pager, ad list and detail, find menu, lottery, about. */
public class HomeTest extends Harness {

	/**
	 * The one password for every account registered here; signIn is always given the same plain
	 * value.
	 */
	private static final String PW = "secret1";

	/** MainActivity that counts the answers reaching its handler (only the catalog request sends any). */
	public static class CountingMain extends MainActivity {
		/**
		 * Incremented by handleCallBack. catalogIsStoredOncePerVersion waits for it to reach 1
		 * before it reads the preferences and the database.
		 */
		int answers;

		/**
		 * Does not call super, so the counted message is not handled any further by MainActivity.
		 */
		@Override
		public void handleCallBack(Message msg) {
			answers++;
		}
	}

	/** Registers and signs in a fresh user (not VIP) and opens the main screen. */
	private static MainActivity signedInMain() throws Exception {
		signIn(register(newPhone(), PW, "小红"), PW);
		return launch(MainActivity.class, new Intent());
	}

	/**
	 * The cast assumes that every home pager page is a HomeItemFragment. The page's view is null
	 * until the pager has built it, so callers await getView() before using it.
	 */
	private static HomeItemFragment page(ViewPager pager, int i) {
		return (HomeItemFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
	}

	/**
	 * Clicks the tab and then polls until the first visible fragment in the manager has the
	 * expected class. If another fragment is visible first, that poll fails and the wait goes on
	 * until the switch has finished.
	 */
	private static void tab(MainActivity main, int id, Class<? extends Fragment> shown) {
		main.findViewById(id).performClick();
		await(() -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (f.isVisible()) {
					return f.getClass() == shown;
				}
			}
			return false;
		});
	}

	/** Waits until the view shows the bitmap that the image loader loaded from this URL. */
	private static void awaitImage(ImageView view, String url) {
		await(() -> {
			// The memory cache can hold several bitmaps for one URI, for example at different
			// sizes, so every cached bitmap for this URL is collected.
			List<Bitmap> loaded = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
			// Passes only when the view holds a BitmapDrawable whose bitmap is one of those cached
			// objects. A placeholder or a picture from another URL does not count.
			return view.getDrawable() instanceof BitmapDrawable && loaded.contains(((BitmapDrawable) view.getDrawable()).getBitmap());
		});
	}

	private static BigDecimal balance(JsonObject user) throws Exception {
		// Reads the user's total red-envelope amount from the server. Callers compare it with
		// compareTo, so a difference in scale such as 1.5 against 1.50 still counts as equal.
		return call("redEnvelope/getUserRedEnvelope", "userId", id(user)).get("totalAmount").getAsBigDecimal();
	}

	/**
	 * Taps the ad's red-envelope button as a user the app holds as non-VIP (the stand-in made them VIP, so
	 * a request sent would pay them), then as a VIP user (the toast names the amount, which their balance
	 * must equal), then again (the stand-in's refusal): three toasts in all, and nothing paid to the first.
	 */
	private static void claim(View button, String adId) throws Exception {
		JsonObject plain = register(newPhone(), PW, "小蓝");
		// This runs after the registration record was taken, so the record given to signIn still
		// shows the user as non-VIP.
		call("user/applyVip", "userId", id(plain));
		signIn(plain, PW);
		// Clearing the toasts makes the counts below start from zero: one refusal, one win, then
		// one more refusal.
		ShadowToast.reset();
		button.performClick();
		assertEquals("升级VIP后，可点击广告领取红包！", ShadowToast.getTextOfLatestToast());

		// This user's record is the one returned by applyVip, so the app sees a VIP and the tap
		// sends a request.
		JsonObject vip = call("user/applyVip", "userId", id(register(newPhone(), PW, "小金"))).getAsJsonObject("user");
		signIn(vip, PW);
		button.performClick();
		// The win toast appears only after the server replies, hence the wait for the second toast
		// instead of an immediate read.
		await(() -> ShadowToast.shownToastCount() == 2);
		// The amount is the text between the fixed words; for example, a toast printing 1.50 gives
		// 1.50, which must be positive and equal to the balance.
		Matcher m = Pattern.compile("恭喜您获得(.+)元红包！").matcher(ShadowToast.getTextOfLatestToast());
		assertTrue(m.matches());
		BigDecimal amount = new BigDecimal(m.group(1));
		assertTrue(amount.signum() > 0);
		assertEquals(0, amount.compareTo(balance(vip)));

		button.performClick();
		// The test calls pickUpRed itself for the same ad and user to get the server's refusal
		// message, and the app's third toast must show that same text.
		awaitToast(call("ad/pickUpRed", "adId", adId, "userId", id(vip)).get("errMsg").getAsString());
		assertEquals(3, ShadowToast.shownToastCount());
		// Neither the app's second tap nor the direct call changed the VIP balance, and the first
		// user, who was refused in the app, still has zero.
		assertEquals(0, amount.compareTo(balance(vip)));
		assertEquals(0, balance(plain).signum());
	}

	@Test
	public void tabsShowTheirFragmentsAndTitleButtonsOpenTheirScreens() throws Exception {
		MainActivity main = signedInMain();
		// Visiting each tab in turn and ending on home shows that each button brings up its own
		// fragment and that home can be reached again.
		tab(main, R.id.rb_main_ad, DocManagerFragment.class);
		tab(main, R.id.rb_main_find, FindMainFragment.class);
		tab(main, R.id.rb_main_me, MeFragment.class);
		tab(main, R.id.rb_main_home, MainFramentNew.class);

		// Each title button must start its own activity, and each one is followed from main in
		// turn.
		main.findViewById(R.id.btn_main_draw).performClick();
		follow(main, MailActiivty.class);
		main.findViewById(R.id.btn_main_message).performClick();
		follow(main, MessageNoticActivity.class);
		main.findViewById(R.id.btn_main_add_friend).performClick();
		follow(main, AddFriendActivity.class);
	}

	@Test
	public void catalogIsStoredOncePerVersion() throws Exception {
		signIn(register(newPhone(), PW, "小红"), PW);
		// The catalog is fetched first so that its version, find list and ad types can be compared
		// with what the app stores.
		JsonObject catalog = call("configuration/catalog");
		CountingMain first = launch(CountingMain.class, new Intent());
		await(() -> first.answers == 1);
		// Once the first answer has arrived, the catalog's version string must be in the
		// preferences under "version".
		assertEquals(catalog.get("version").getAsString(), PreferenceUtils.getPrefString(first, "version", ""));
		SqlImpl db = new SqlImpl((DemoApplication) first.getApplication());
		List<?> find = db.findAll(FindEntity.class);
		assertEquals(catalog.getAsJsonArray("find").size(), find.size());
		// Index 1 checks one stored entry's URL against the server's entry at the same index, so
		// the order must be kept when storing.
		assertEquals(catalog.getAsJsonArray("find").get(1).getAsJsonObject().get("url").getAsString(),
				((FindEntity) find.get(1)).getUrl());
		assertEquals(catalog.getAsJsonArray("adTypeList").size(), db.findAll(AdTypeEntity.class).size());

		// The app is relaunched with the current version stored and then with an unknown one. Both
		// times the row counts must stay the same, so neither case adds duplicate rows.
		for (String stored : new String[] { catalog.get("version").getAsString(), "old" }) {
			PreferenceUtils.setPrefString(first, "version", stored);
			CountingMain next = launch(CountingMain.class, new Intent());
			await(() -> next.answers == 1);
			assertEquals(find.size(), db.findAll(FindEntity.class).size());
			assertEquals(catalog.getAsJsonArray("adTypeList").size(), db.findAll(AdTypeEntity.class).size());
		}
	}

	@Test
	public void homePagerHasOnePagePerAdWithItsImage() throws Exception {
		MainActivity main = signedInMain();
		JsonArray ads = call("ad/adList").getAsJsonArray("adList");
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		await(() -> pager.getAdapter() != null);
		// There is one pager page per ad in the server's list.
		assertEquals(ads.size(), pager.getAdapter().getCount());

		// A one-element array, so that the anonymous listener can write the position it receives.
		int[] selected = { 0 };
		((CirclePageIndicator) main.findViewById(R.id.tabs)).setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selected[0] = position;
			}
		});
		// Checks the first page, index 5 and the last page, so the list must hold at least six
		// ads.
		for (int i : new int[] { 0, 5, ads.size() - 1 }) {
			// Passing false skips smooth scrolling, so the selection is reported right away and
			// selected[0] can be checked at once.
			pager.setCurrentItem(i, false);
			assertEquals(i, selected[0]);
			await(() -> page(pager, i).getView() != null);
			// The expected cache URL is the image base, then the ad's image path, then the
			// "!adListImage" suffix. The detail screen below uses no suffix.
			awaitImage((ImageView) page(pager, i).getView().findViewById(R.id.iv_ad_img),
					FinalContent.BASE_IMAGE + ads.get(i).getAsJsonObject().get("adImage").getAsString() + "!adListImage");
		}
	}

	@Test
	public void homeLoadingDialogClosesWhenTheAdListFails() throws Exception {
		signIn(register(newPhone(), PW, "小红"), PW);
		// Going offline before launch makes the ad list request fail. The latest dialog right
		// after launch is the loading dialog, and it must close instead of staying open.
		offline(true);
		launch(MainActivity.class, new Intent());
		Dialog loading = ShadowDialog.getLatestDialog();
		await(() -> !loading.isShowing());
	}

	@Test
	public void homeRedEnvelopeIsForVipOnlyAndOncePerAd() throws Exception {
		MainActivity main = signedInMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// The adapter and page 0's view must both exist before the red-envelope button can be
		// found.
		await(() -> pager.getAdapter() != null && page(pager, 0).getView() != null);
		// Page 0's ad id is the server's first ad, matching the pager order checked in
		// homePagerHasOnePagePerAdWithItsImage.
		String adId = call("ad/adList").getAsJsonArray("adList").get(0).getAsJsonObject().get("adId").getAsString();
		claim(page(pager, 0).getView().findViewById(R.id.btn_red_envelope), adId);
	}

	@Test
	public void adTabPagesTenAtATimeAndRefreshesFromPageOne() throws Exception {
		MainActivity main = signedInMain();
		int total = call("ad/adList").get("total").getAsInt();
		tab(main, R.id.rb_main_ad, DocManagerFragment.class);
		XListView list = (XListView) main.findViewById(R.id.todo_list);
		// The pull-to-refresh header is row 0; the "load more" footer follows the rows while more are left.
		await(() -> list.getAdapter().getCount() == 1 + 10 + 1 && list.getFooterViewsCount() == 1);

		offline(true); // a failed load-more, then the next one gets the same page
		// Position 11 is the footer, because the header sits at 0 and the ten rows at 1 to 10.
		list.getAdapter().getView(11, null, list).performClick();
		awaitToast("连接超时，请重试");
		offline(false);
		list.getAdapter().getView(11, null, list).performClick(); // taps the footer
		// One successful load-more brings the count to 1 + total, so the server's list here fits
		// in two pages of ten. With nothing left, the footer is removed.
		await(() -> list.getAdapter().getCount() == 1 + total);
		assertEquals(0, list.getFooterViewsCount());

		list.setSelection(0);
		// Lets the selection settle before the touch events are sent.
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// A drag from y 100 down to 500 in 20-pixel steps, starting at the top, pulls the header
		// far enough to refresh. The list must then hold page one again, ten rows and the footer,
		// instead of every page loaded so far.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 120; y <= 500; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
		await(() -> list.getAdapter().getCount() == 1 + 10 + 1 && list.getFooterViewsCount() == 1);
	}

	@Test
	public void adRowOpensItsDetailWhoseRedEnvelopeIsForVipOnly() throws Exception {
		MainActivity main = signedInMain();
		tab(main, R.id.rb_main_ad, DocManagerFragment.class);
		XListView list = (XListView) main.findViewById(R.id.todo_list);
		await(() -> list.getAdapter().getCount() > 3);
		// Position 3 is the third ad because position 0 is the header, hence get(2) in the
		// server's list below.
		list.performItemClick(null, 3, 0);
		MainDetailActivity detail = follow(main, MainDetailActivity.class);
		// The same first page of ten, with an empty type, is asked of the server for comparison.
		JsonObject ad = call("ad/adList", "type", "", "page", "1", "pageSize", "10").getAsJsonArray("adList").get(2).getAsJsonObject();
		assertEquals(ad.get("adId").getAsString(), detail.getIntent().getStringExtra("adId"));

		// keys and views are parallel arrays: the ad field at index i must appear in the view at
		// the same index.
		String[] keys = { "adName", "adContent", "businessName", "adIntroduce", "businessPhone", "businessAddress" };
		int[] views = { R.id.txt_adname, R.id.txt_adcontent, R.id.business_name, R.id.txt_indoc, R.id.buiness_tel, R.id.buiness_address };
		await(() -> ((TextView) detail.findViewById(R.id.txt_adname)).getText().length() > 0);
		for (int i = 0; i < keys.length; i++) {
			assertEquals(ad.get(keys[i]).getAsString(), ((TextView) detail.findViewById(views[i])).getText().toString());
		}
		// The detail image URL is the base plus the image path, without the list suffix used on
		// the home pager.
		awaitImage((ImageView) detail.findViewById(R.id.detail_image), FinalContent.BASE_IMAGE + ad.get("adImage").getAsString());

		// The detail screen's red-envelope button must follow the same VIP-only, once-per-ad rules
		// as the home pager's.
		claim(detail.findViewById(R.id.pick_bug), ad.get("adId").getAsString());
	}

	@Test
	public void findMenuListsTheCatalogAndOpensEachKindOfRow() throws Exception {
		MainActivity main = signedInMain();
		// Waits for the catalog version to be stored before opening the find tab, so the list is
		// compared only once the catalog is in.
		await(() -> !PreferenceUtils.getPrefString(main, "version", "").isEmpty());
		JsonArray find = call("configuration/catalog").getAsJsonArray("find");
		tab(main, R.id.rb_main_find, FindMainFragment.class);
		ListView list = (ListView) main.findViewById(R.id.lv_find_main);
		assertEquals(find.size(), list.getAdapter().getCount());
		// getChildAt(i) needs every row to be laid out, which holds only while all entries fit on
		// the screen.
		await(() -> list.getChildCount() == find.size());
		for (int i = 0; i < find.size(); i++) {
			JsonObject entry = find.get(i).getAsJsonObject();
			View row = list.getChildAt(i);
			assertEquals(entry.get("title").getAsString(), ((TextView) row.findViewById(R.id.tv_menu_name)).getText().toString());
			// Entries with an empty image path have no icon, so there is nothing to wait for.
			if (!entry.get("image").getAsString().isEmpty()) {
				awaitImage((ImageView) row.findViewById(R.id.iv_menu_icon), FinalContent.BASE_IMAGE + entry.get("image").getAsString());
			}

			// Resetting makes the latest toast, if any, come from this row's tap.
			ShadowToast.reset();
			list.performItemClick(row, i, 0);
			String url = entry.get("url").getAsString();
			// Row 0 opens YunYouActivity whatever its URL. Other rows open an H5 page titled with
			// the entry when the URL starts with "http"; otherwise nothing starts and a toast is
			// shown.
			if (i == 0) {
				follow(main, YunYouActivity.class);
			} else if (url.startsWith("http")) {
				H5Activity page = follow(main, H5Activity.class);
				assertEquals(entry.get("title").getAsString(), ((TextView) page.findViewById(R.id.common_head_title)).getText().toString());
				assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
			} else {
				assertNull(shadowOf(main).getNextStartedActivity());
				assertEquals("功能正在开发！敬请期待！", ShadowToast.getTextOfLatestToast());
			}
		}
	}

	@Test
	public void lotteryButtonLoadsTheDrawPageOfTheSignedInUser() throws Exception {
		JsonObject user = register(newPhone(), PW, "小红");
		signIn(user, PW);
		MainActivity main = launch(MainActivity.class, new Intent());
		main.findViewById(R.id.btn_main_draw).performClick();
		MailActiivty lottery = follow(main, MailActiivty.class);
		String url = shadowOf((WebView) lottery.findViewById(R.id.webView)).getLastLoadedUrl();
		// The draw page URL is the draw base followed directly by the user's id.
		assertEquals(FinalContent.BASE_CHOUJIANG + id(user), url);

		// Once the draw's result page is shown, a volume key leaves it and the back key goes back.
		WebView web = (WebView) lottery.findViewById(R.id.webView);
		// Gives the WebView history, so that a back key has a page to return to.
		shadowOf(web).setCanGoBack(true);
		lottery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// The volume key must not call goBack; only the back key does, and only once.
		assertEquals(0, shadowOf(web).getGoBackInvocations());
		lottery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
	}

	@Test
	public void aboutUsLoadsTheAboutPageForTheVersionCodeAndGoesBack() throws Exception {
		MainActivity main = signedInMain();
		tab(main, R.id.rb_main_me, MeFragment.class);
		main.findViewById(R.id.me_item_setting_layout).performClick();
		SettingsActivity settings = follow(main, SettingsActivity.class);
		settings.findViewById(R.id.tv_settings_about).performClick();
		AboutUsActivity about = follow(settings, AboutUsActivity.class);

		// The expected URL ends with the installed package's versionCode, read from the package
		// manager.
		int versionCode = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionCode;
		String url = shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(FinalContent.BASE_URL + "/common/about/" + versionCode, url);

		about.findViewById(R.id.about_us_back).performClick();
		// The back view finishes the activity.
		assertTrue(about.isFinishing());
	}
}
