/*
 * Runs the app's friend screens end to end under Robolectric against the backend that Harness
 * starts. Each test creates users, requests and friendships through direct API calls, then acts on
 * the views as a user would. The helpers chain together: home signs in and opens the main screen,
 * addFriend and friendList move on from it, enter submits a field, and profileFrom launches the
 * profile the previous screen started and waits for it to load. Activities are launched by hand
 * from the intents a screen records, so each step must take the next started intent in order.
 * Otherwise a later follow picks up the wrong one.
 */
package com.obtatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obtatia.activity.AddFriendActivity;
import com.obtatia.activity.AlertDialog;
import com.obtatia.activity.CaptureActivity;
import com.obtatia.activity.ChatActivity;
import com.obtatia.activity.FriendListActivity;
import com.obtatia.activity.MainActivity;
import com.obtatia.activity.MessageNoticActivity;
import com.obtatia.activity.RoportActivity;
import com.obtatia.activity.SearchFriendActivity;
import com.obtatia.activity.ShareFriendActivity;
import com.obtatia.view.SideBar;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The friend jobs: search by phone, scan a QR code, friend requests, the friend list, a friend's profile, chat. */
public class FriendsTest extends Harness {

	/**
	 * Registers with a fresh phone and the password that home signs in with. Answers the server's
	 * user object, which the tests read for userId, phone and qrCode.
	 */
	private static JsonObject user(String nickName) throws Exception {
		return register(newPhone(), "secret1", nickName);
	}

	/** Signs in and opens the main screen, logged in to chat as the login screen does. */
	private static MainActivity home(JsonObject me) {
		// signIn only writes UserConfig, so the chat login is a separate step.
		signIn(me, "secret1");
		// The callback ignores both success and failure, so a failed chat login shows up only
		// later, in the chat assertions.
		EMChatManager.getInstance().login(id(me), "", new EMCallBack() {
			public void onSuccess() {}
			public void onError(int code, String message) {}
			public void onProgress(int progress, String status) {}
		});
		// setup() brings the activity through create, start and resume to a visible state before
		// it is returned.
		return launch(MainActivity.class, new Intent());
	}

	/** Types into the field the user focused and presses Enter (a key-down, then a key-up). */
	private static void enter(EditText field, String text) {
		// Marks the field as the activity's focused view before typing, as a real tap would.
		// Handlers that consult getCurrentFocus then see this field.
		shadowOf((Activity) field.getContext()).setCurrentFocus(field);
		field.setText(text);
		// Both halves of the key press are sent, so a listener that acts on either ACTION_DOWN or
		// ACTION_UP fires.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	/** Lets the screen draw its next frames, laying out its lists. */
	private static void layout() {
		// Runs main-looper tasks due within the next 100 ms, including the layout passes that
		// create ListView rows; the getChildAt calls below need those rows.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** Follows the activity to the profile it opened and waits for the profile to show. */
	private static SearchFriendActivity profileFrom(Activity from) {
		// follow takes the next started intent, checks that it targets SearchFriendActivity and
		// launches it. The profile fills in later, so a non-empty name is the sign that the reply
		// has been applied.
		SearchFriendActivity profile = follow(from, SearchFriendActivity.class);
		await(() -> text(profile, R.id.mtxt_name).length() > 0);
		return profile;
	}

	private static AddFriendActivity addFriend(MainActivity main) {
		// follow fails if the intent this button started targets any other class.
		main.findViewById(R.id.btn_main_add_friend).performClick();
		return follow(main, AddFriendActivity.class);
	}

	/** Signed in as me: 添加好友, then the phone plus Enter; answers the profile it opens. */
	private static SearchFriendActivity searchPhone(JsonObject me, String phone) {
		AddFriendActivity add = addFriend(home(me));
		enter((EditText) add.findViewById(R.id.filter_edit_add), phone);
		// The search reply comes from a background request. Peeking leaves the intent queued so
		// that profileFrom can take it.
		await(() -> shadowOf(add).peekNextStartedActivity() != null);
		return profileFrom(add);
	}

	@Test
	public void searchingAPhoneShowsThatUserAndAddingSendsARequest() throws Exception {
		JsonObject me = user("李四");
		String phone = newPhone();
		// Registered with a direct call rather than through register so that area can be set. The
		// password "x" is never used to sign in.
		JsonObject other = call("user/register", "phone", phone, "yunNo", "y" + phone, "password", "x", "sex", "1",
				"nickName", "张三", "payAccount", "", "headImage", "", "area", "上海 黄浦").getAsJsonObject("user");
		// Points the head image at the user's own QR code path, so the avatar has a real picture
		// on the image host to load.
		call("user/editInfo", "userId", id(other), "signature", "天天开心", "headImage", other.get("qrCode").getAsString());
		call("user/applyVip", "userId", id(other));

		SearchFriendActivity profile = searchPhone(me, phone);
		assertEquals("张三", text(profile, R.id.mtxt_name));
		// The label shows the yunNo, which registration sets to "y" plus the phone.
		assertEquals("手商云联号：y" + phone, text(profile, R.id.mtxt_telphone));
		assertEquals("上海 黄浦", text(profile, R.id.mtxt_aear));
		assertEquals("天天开心", text(profile, R.id.mtxt_siger));
		// Registration set sex to "1", which this profile shows with drawable ag7.
		assertEquals(R.drawable.ag7, shadowOf(profile.findViewById(R.id.img_sex).getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, profile.findViewById(R.id.img_vip).getVisibility());
		ImageView avatar = (ImageView) profile.findViewById(R.id.phone_img);
		await(() -> avatar.getDrawable() != null);
		// The avatar loads asynchronously; this checks only that it is not the default avatar, not
		// which picture it is.
		assertNotEquals(R.drawable.default_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());

		TextView add = (TextView) profile.findViewById(R.id.person_add_address);
		add.performClick();
		// The verification dialog is a popup window; popup() takes the application's latest one.
		View dialog = popup().getContentView();
		assertEquals("好友验证", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		((EditText) dialog.findViewById(R.id.set_message)).setText("我是李四");
		dialog.findViewById(R.id.yes_update_btn).performClick();
		await(() -> "等待好友同意".equals(add.getText().toString()));
		// get(0) holds because this freshly registered user has received only this one request.
		JsonObject request = call("friend/getFriendRequestList", "userId", id(other)).getAsJsonArray("requestList")
				.get(0).getAsJsonObject();
		assertEquals("我是李四", request.get("message").getAsString());
		assertEquals(id(me), request.getAsJsonObject("user").get("userId").getAsString());
	}

	@Test
	public void searchingOnesOwnOrAnUnknownPhoneToastsAndASearchAfterwardsStillWorks() throws Exception {
		String myPhone = newPhone(), unknown = newPhone();
		JsonObject me = register(myPhone, "secret1", "我"), zhang = user("张三");
		// The error text is read from the server first, so the toast check matches whatever
		// message the API returns for an unregistered phone.
		String refused = call("user/searchUserListByPhone", "phone", unknown, "userId", id(me)).get("errMsg").getAsString();
		AddFriendActivity add = addFriend(home(me));
		EditText field = (EditText) add.findViewById(R.id.filter_edit_add);
		// Each case must show its toast and start no screen. The own-phone message is fixed in the
		// app, while the unknown-phone message comes from the server.
		String[][] cases = { { myPhone, "不能添加自己为好友" }, { unknown, refused } };
		for (String[] c : cases) {
			enter(field, c[0]);
			awaitToast(c[1]);
			// getNextStartedActivity both checks and clears the queue, so a stray start in the
			// first case cannot pass for the later search.
			assertEquals(null, shadowOf(add).getNextStartedActivity());
		}
		// The same field must still search after two refusals.
		enter(field, zhang.get("phone").getAsString());
		await(() -> shadowOf(add).peekNextStartedActivity() != null);
		assertEquals("张三", text(profileFrom(add), R.id.mtxt_name));
	}

	@Test
	public void scanningAQrCodeOpensThatUsersProfile() throws Exception {
		JsonObject me = user("我"), other = user("王五");
		AddFriendActivity add = addFriend(home(me));
		add.findViewById(R.id.saoyisao).performClick();
		// The scan button starts the capture screen for a result; the test launches that screen
		// itself from the recorded intent.
		IntentForResult scan = shadowOf(add).getNextStartedActivityForResult();
		CaptureActivity capture = launch(CaptureActivity.class, scan.intent);

		// The camera is a private field of CaptureActivity, read by reflection, so renaming the
		// field breaks this test.
		Field field = CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(capture);
		// Feeds one preview frame holding the other user's QR code; the result is asserted right
		// after, with no waiting.
		shadowOf(camera).invokePreviewCallback(preview(camera, other.get("qrCode").getAsString()));
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		Intent result = shadowOf(capture).getResultIntent();
		assertEquals(id(other), result.getStringExtra("result"));

		// Hands the capture result back to the add screen by hand, because the two activities were
		// launched separately.
		shadowOf(add).receiveResult(scan.intent, Activity.RESULT_OK, result);
		SearchFriendActivity profile = profileFrom(add);
		assertEquals("王五", text(profile, R.id.mtxt_name));
		// This label shows that the two users are not friends yet.
		assertEquals("添加好友", text(profile, R.id.person_add_address));
	}

	@Test
	public void acceptingARequestMakesBothFriends() throws Exception {
		JsonObject me = user("我"), named = user("李四"), unnamed = user("无名");
		// With an empty nickname, the notice row shows the phone number instead, as the first
		// expected row shows.
		call("user/editInfo", "userId", id(unnamed), "nickName", "");
		call("friend/sendFriendRequest", "userId", id(named), "friendId", id(me), "message", "我是李四", "nickName", "我");
		call("friend/sendFriendRequest", "userId", id(unnamed), "friendId", id(me), "message", "加个好友", "nickName", "我");
		MainActivity main = home(me);
		main.findViewById(R.id.btn_main_message).performClick();
		MessageNoticActivity notices = follow(main, MessageNoticActivity.class);
		ListView list = (ListView) notices.findViewById(R.id.notic_listview);
		await(() -> list.getAdapter().getCount() == 2);
		layout();
		// The request sent last is expected in the first row.
		String[][] rows = { { unnamed.get("phone").getAsString() + "请求加你为好友！", "加个好友" },
				{ "李四请求加你为好友！", "我是李四" } };
		for (int i = 0; i < rows.length; i++) {
			View row = list.getChildAt(i);
			assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.invite_count)).getText().toString());
			assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.invite_time)).getText().toString());
			assertEquals("同意", ((TextView) row.findViewById(R.id.btn_yes)).getText().toString());
		}

		list.getChildAt(1).findViewById(R.id.btn_yes).performClick();
		// Accepting answers through a popup that only appears once the server replies.
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View pop = popup().getContentView();
		assertEquals("添加好友成功！", ((TextView) pop.findViewById(R.id.version_message)).getText().toString());
		// The second button of the success popup leads to a chat with the new friend, passing the
		// friend's id and nickname in the intent.
		pop.findViewById(R.id.not_update_btn).performClick();
		Intent chat = shadowOf(notices).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(id(named), chat.getStringExtra("firendId"));
		assertEquals("李四", chat.getStringExtra("friendNickName"));

		list.getChildAt(0).findViewById(R.id.btn_yes).performClick();
		// The earlier popup stays the latest until the second acceptance shows its own, so
		// comparing content views tells the two apart.
		await(() -> popup().getContentView() != pop);
		popup().getContentView().findViewById(R.id.update_btn).performClick();
		assertTrue(notices.isFinishing());

		// Both acceptances must be stored on the server, and each new friend must list me as their
		// only friend.
		assertEquals(2, call("friend/getUserFriendList", "userId", id(me)).getAsJsonArray("friendList").size());
		for (JsonObject friend : new JsonObject[] { named, unnamed }) {
			assertEquals(id(me), call("friend/getUserFriendList", "userId", id(friend)).getAsJsonArray("friendList")
					.get(0).getAsJsonObject().get("userId").getAsString());
		}
		// A fresh notice screen must show both rows as already accepted, so the state outlives the
		// screen.
		main.findViewById(R.id.btn_main_message).performClick();
		MessageNoticActivity again = follow(main, MessageNoticActivity.class);
		ListView list2 = (ListView) again.findViewById(R.id.notic_listview);
		await(() -> list2.getAdapter().getCount() == 2);
		layout();
		for (int i = 0; i < 2; i++) {
			assertEquals("已同意", ((TextView) list2.getChildAt(i).findViewById(R.id.btn_yes)).getText().toString());
		}
	}

	@Test
	public void anAcceptedRequestScrolledIntoARecycledRowAcceptsNoOther() throws Exception {
		JsonObject me = user("我");
		for (int i = 0; i < 8; i++) {
			// Eight requests are enough for the test to scroll the list and have ListView reuse
			// row views.
			call("friend/sendFriendRequest", "userId", id(user("好友" + i)), "friendId", id(me), "message", "你好", "nickName", "我");
		}
		JsonArray requests = call("friend/getFriendRequestList", "userId", id(me)).getAsJsonArray("requestList");
		// Only one request is accepted before the screen opens; after scrolling, the last visible
		// row is expected to be that one.
		call("friend/operateFriendRequest", "requestId", requests.get(7).getAsJsonObject().get("requestId").getAsString(),
				"state", "1", "nickName", "我");
		MainActivity main = home(me);
		main.findViewById(R.id.btn_main_message).performClick();
		ListView list = (ListView) follow(main, MessageNoticActivity.class).findViewById(R.id.notic_listview);
		await(() -> list.getAdapter().getCount() == 8);
		layout();
		// Scrolling by a full list height makes the rows that leave the top get reused for the
		// rows coming in.
		list.scrollListBy(list.getHeight());
		layout();
		TextView accepted = (TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.btn_yes);
		assertEquals("已同意", accepted.getText().toString());
		// Tapping an already accepted button must not act on whichever request its recycled view
		// showed before.
		accepted.performClick();
		layout();
		// The real sleep gives any background request started by the tap time to reach the server
		// before the friend count is read.
		Thread.sleep(500);
		layout();
		assertEquals(1, call("friend/getUserFriendList", "userId", id(me)).getAsJsonArray("friendList").size());
	}

	/** Signs in and opens Me → 我的好友 once the list holds that many friends. */
	private static FriendListActivity friendList(JsonObject me, int count) {
		MainActivity main = home(me);
		((RadioButton) main.findViewById(R.id.rb_main_me)).setChecked(true);
		layout();
		main.findViewById(R.id.me_item_friend_layout).performClick();
		FriendListActivity friends = follow(main, FriendListActivity.class);
		ListView list = (ListView) friends.findViewById(R.id.recent_listviews);
		// The count must match exactly, or await fails after ten seconds.
		await(() -> list.getAdapter().getCount() == count);
		layout();
		return friends;
	}

	private static String rowName(ListView list, int i) {
		// Child i equals adapter position i only while the list is scrolled to the top.
		return ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void theFriendListIsSortedFilteredIndexedAndOpensProfiles() throws Exception {
		JsonObject me = user("我"), wang = null;
		// Mixes Chinese names with a digit-led name and a Latin name to exercise letter grouping
		// and the # group.
		String[] names = { "赵六", "王五", "8号", "阿明", "张三", "陈晨", "李四", "白云", "刘一", "孙七", "Lucy" };
		for (String name : names) {
			JsonObject friend = user(name);
			befriend(friend, me);
			wang = name.equals("王五") ? friend : wang;
		}
		JsonObject unnamed = user("无名");
		call("user/editInfo", "userId", id(unnamed), "nickName", "");
		befriend(unnamed, me);
		FriendListActivity friends = friendList(me, names.length + 1);
		ListView list = (ListView) friends.findViewById(R.id.recent_listviews);
		// Rows sort by initial letter, with Latin names joining the same groups as pinyin ones.
		// Only the first row of each group shows its letter. The digit-led name goes under #, and
		// the empty nickname comes last with no header.
		String[][] rows = { { "阿明", "A" }, { "白云", "B" }, { "陈晨", "C" }, { "李四", "L" }, { "刘一", "" },
				{ "Lucy", "" }, { "孙七", "S" }, { "王五", "W" }, { "赵六", "Z" }, { "张三", "" }, { "8号", "#" }, { "", "" } };
		for (int i = 0; i < rows.length; i++) {
			TextView letter = (TextView) list.getChildAt(i).findViewById(R.id.catalog);
			assertEquals(rows[i][0], rowName(list, i));
			assertEquals(rows[i][1], letter.getVisibility() == View.VISIBLE ? letter.getText().toString() : "");
		}

		SideBar bar = (SideBar) friends.findViewById(R.id.sidrbar);
		// 11.5 slots down is the vertical middle of the 12th of 27 equal slots, so the touch lands
		// inside L and not on a border.
		float y = 11.5f * bar.getHeight() / 27; // L, the 12th of the bar's 27 letters
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		// The list sits inside a scroll view, so the jump goes to the list's top plus the top of
		// row 3, the first L row.
		assertEquals(list.getTop() + list.getChildAt(3).getTop(), friends.findViewById(R.id.mscrollview).getScrollY());

		EditText filter = (EditText) friends.findViewById(R.id.filter_edit);
		// Each entry is a filter text followed by the names expected, in order. Pinyin prefixes
		// match Chinese names: zh finds two names, while lu finds only the Latin one.
		String[][] filters = { { "李", "李四" }, { "zh", "赵六", "张三" }, { "lu", "Lucy" } };
		for (String[] f : filters) {
			filter.setText(f[0]);
			layout();
			assertEquals(f.length - 1, list.getAdapter().getCount());
			for (int i = 1; i < f.length; i++) {
				assertEquals(f[i], rowName(list, i - 1));
			}
		}
		// The filter is still lu, so item 0 is Lucy.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("Lucy", text(profileFrom(friends), R.id.mtxt_name));

		// A phone number plus Enter searches the server rather than filtering the list.
		enter(filter, wang.get("phone").getAsString());
		SearchFriendActivity found = profileFrom(friends);
		// No second start may remain once the profile is taken, so one Enter opens one screen.
		assertEquals(null, shadowOf(friends).getNextStartedActivity());
		assertEquals("王五", text(found, R.id.mtxt_name));
		// The chat button is shown because the two users are friends.
		assertEquals(View.VISIBLE, found.findViewById(R.id.chat).getVisibility());
	}

	@Test
	public void deletingFromTheListAsksThenRemovesTheFriend() throws Exception {
		JsonObject me = user("我"), li = user("李四"), wang = user("王五");
		befriend(li, me);
		befriend(wang, me);
		FriendListActivity friends = friendList(me, 2);
		ListView list = (ListView) friends.findViewById(R.id.recent_listviews);
		list.getChildAt(0).findViewById(R.id.delect).performClick();
		// This confirmation is a platform AlertDialog, unlike the app's own AlertDialog activity
		// used in the chat test.
		android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除我的好友李四?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The row disappears only after the delete completes; the server is then checked for the
		// remaining friend.
		await(() -> list.getAdapter().getCount() == 1);
		layout();
		assertEquals("王五", rowName(list, 0));
		JsonArray left = call("friend/getUserFriendList", "userId", id(me)).getAsJsonArray("friendList");
		assertEquals(1, left.size());
		assertEquals(id(wang), left.get(0).getAsJsonObject().get("userId").getAsString());
	}

	/** Taps one item of the profile's more menu. */
	private static void more(SearchFriendActivity profile, int item) {
		profile.findViewById(R.id.iv_message).performClick();
		// The menu is itself a popup, so the item is looked up in whichever popup is latest at
		// that moment.
		popup().getContentView().findViewById(item).performClick();
	}

	@Test
	public void aFriendsProfileShowsPostsTakesARemarkAndReports() throws Exception {
		JsonObject me = user("我"), zhang = user("张三");
		befriend(zhang, me);
		// befriend beforehand turns the searched profile into a friend's profile.
		SearchFriendActivity profile = searchPhone(me, zhang.get("phone").getAsString());

		profile.findViewById(R.id.lin_dongtai).performClick();
		// Only the intent is checked; the posts screen is not launched.
		Intent posts = shadowOf(profile).getNextStartedActivity();
		assertEquals(ShareFriendActivity.class.getName(), posts.getComponent().getClassName());
		assertEquals(id(zhang), posts.getStringExtra("userid"));
		assertEquals("ta的秀秀", posts.getStringExtra("title"));

		more(profile, R.id.btn_change_beizhu);
		View dialog = popup().getContentView();
		assertEquals("备注", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		((EditText) dialog.findViewById(R.id.set_message)).setText("老张");
		dialog.findViewById(R.id.yes_update_btn).performClick();
		// Once a remark is set, the name field shows it and the nickname moves to its own labelled
		// line.
		await(() -> "老张".equals(text(profile, R.id.mtxt_name)));
		assertEquals("昵称：张三", text(profile, R.id.mtxt_nicheng));

		more(profile, R.id.btn_jubao);
		RoportActivity report = follow(profile, RoportActivity.class);
		// The report screen shows the remark, not the nickname.
		assertEquals("老张", text(report, R.id.report_name));
		assertEquals(id(zhang), report.getIntent().getStringExtra("friendId"));
	}

	@Test
	public void chatShowsTheConversationSendsAndDeletingTheFriendEndsIt() throws Exception {
		JsonObject me = user("我"), zhang = user("张三");
		befriend(zhang, me);
		SearchFriendActivity profile = searchPhone(me, zhang.get("phone").getAsString());
		// A message sent before the chat opens must already be in the conversation.
		EMChatManager.getInstance().sendTextMessage(id(zhang), "早上好");

		profile.findViewById(R.id.chat).performClick();
		ChatActivity chat = follow(profile, ChatActivity.class);
		assertEquals("张三", text(chat, R.id.tv_chat_title));
		ListView messages = (ListView) chat.findViewById(R.id.lv_chat);
		assertEquals(1, messages.getAdapter().getCount());
		assertEquals("早上好", messages.getAdapter().getItem(0));
		((EditText) chat.findViewById(R.id.et_chat_input)).setText("晚上一起吃饭");
		chat.findViewById(R.id.btn_chat_send).performClick();
		assertEquals(2, messages.getAdapter().getCount());
		assertEquals("晚上一起吃饭", messages.getAdapter().getItem(1));
		// The local conversation now holds the earlier message and the one just sent.
		assertEquals(2, EMChatManager.getInstance().getConversation(id(zhang)).size());

		more(profile, R.id.btn_delect_friend);
		// Deleting starts the app's confirmation activity for a result, which the test launches
		// and answers by hand.
		IntentForResult ask = shadowOf(profile).getNextStartedActivityForResult();
		AlertDialog confirm = launch(AlertDialog.class, ask.intent);
		assertEquals("将好友张三删除，同时删除与该联系人的聊天记录", text(confirm, R.id.tv_alert_msg));
		confirm.findViewById(R.id.btn_alert_ok).performClick();
		// Passes the confirmation's own result code back unchanged, so the profile sees exactly
		// what the OK button set.
		shadowOf(profile).receiveResult(ask.intent, shadowOf(confirm).getResultCode(), null);
		awaitToast("删除成功");
		assertTrue(profile.isFinishing());
		for (JsonObject user : new JsonObject[] { me, zhang }) {
			assertEquals(0, call("friend/getUserFriendList", "userId", id(user)).getAsJsonArray("friendList").size());
		}
		// Relaunching chat with the same intent shows no messages, because deleting the friend
		// also removed the conversation.
		chat = launch(ChatActivity.class, chat.getIntent());
		assertEquals(0, ((ListView) chat.findViewById(R.id.lv_chat)).getAdapter().getCount());
	}

	/** An NV21 preview frame at the camera's preview size: the QR code PNG from the image host on white. */
	private static byte[] preview(Camera camera, String path) throws Exception {
		Bitmap qr = hosted(path);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// An NV21 frame is a full-size luma plane followed by a half-size chroma block, hence
		// width × height × 3 / 2 bytes.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		// Filling every byte with 255 makes the luma plane white around the code.
		Arrays.fill(nv21, (byte) 255);
		for (int y = 0; y < qr.getHeight(); y++) {
			for (int x = 0; x < qr.getWidth(); x++) {
				// Each pixel's luminance, from 0 to 1, becomes a luma byte placed 100 pixels right
				// of and below the frame corner. For example, at width 640, pixel (0,0) lands at
				// index 100*640+100 = 64100. The code must fit inside the preview size, or its
				// rows wrap or run past the luma plane.
				nv21[(y + 100) * size.width + x + 100] = (byte) (255 * Color.luminance(qr.getPixel(x, y)));
			}
		}
		return nv21;
	}
}
