/*
 * Exercises the circle screens under Robolectric: the paged feed of own and friends' posts,
 * publishing text with camera and gallery photos, the post detail with comments and marks, one
 * user's post list, deletion and reports. Posts, friendships and marks are seeded through the
 * server calls post, call and befriend, then a user signs in and the test drives the screens.
 * XListView-backed lists are read through count, row and contents, which unwrap the
 * HeaderViewListAdapter so indexes are data rows, while performItemClick positions still count the
 * header as 0. Asynchronous loads are waited for with await.
 */
package com.obtatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.google.gson.JsonObject;
import com.obtatia.activity.BrowseImageViewActivity;
import com.obtatia.activity.ImagePagerActivity;
import com.obtatia.activity.MainActivity;
import com.obtatia.activity.PublishNewActivity;
import com.obtatia.activity.RoportActivity;
import com.obtatia.activity.SearchFriendActivity;
import com.obtatia.activity.ShareFriendActivity;
import com.obtatia.activity.YunYouActivity;
import com.obtatia.activity.YunYouDetailActivity;
import com.obtatia.commonutil.SqlImpl;
import com.obtatia.entitiy.FindEntity;
import com.obtatia.view.HorizontalListView;
import com.obtatia.view.XListView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The circle (云友圈): feed, publishing with photos, post detail, one user's posts, reports. */
public class CircleTest extends Harness {

	private static void post(JsonObject user, String content, String images) throws Exception {
		// images is a comma-separated list of server paths, such as "/share/a.jpg,/share/b.jpg",
		// or empty for a text-only post.
		call("dynamic/addShareRelease", "userId", id(user), "content", content, "images", images);
	}

	private static int posts(JsonObject user) throws Exception {
		// Asks for the user's own post list, with friendId set to the same id, and reads its
		// total.
		return call("dynamic/getUserShareList", "userId", id(user), "friendId", id(user)).get("total").getAsInt();
	}

	/** The rows of an XListView (its header and footer left out). */
	private static int count(ListView list) {
		// Unwraps the adapter that XListView's header and footer force, so the count covers data
		// rows only.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static View row(ListView list, int i) {
		// Builds a fresh row view (null convertView) for data index i, which is list position i+1.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int icon(View row, int id) {
		// The drawable resource the ImageView was created from, so state icons can be compared by
		// id.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static List<String> contents(ListView list) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < count(list); i++) {
			texts.add(text(row(list, i), R.id.tv_text_content));
		}
		return texts;
	}

	private static void tapItem(AdapterView<?> view, int position) {
		// Clicks with a null view and id 0, so only the position reaches the click listener.
		view.performItemClick(null, position, 0);
	}

	/** A finger's tap on the shown grid's cell, as the touch screen sends it. */
	private static void touch(GridView grid, int cell) {
		// getChildAt counts laid-out children, so cell matches the adapter position only while the
		// grid starts at its first item.
		View v = grid.getChildAt(cell);
		float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
		// DOWN at 0 ms and UP at 10 ms on the cell's centre, a short tap rather than a long press.
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		// Lets the callbacks the grid posts for the tap run before the caller looks for a started
		// activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private static YunYouActivity feed(int rows) {
		YunYouActivity feed = launch(YunYouActivity.class, new Intent());
		// Also waits for the item click listener, so taps made right after this call are not lost.
		await(() -> count(feed.findViewById(R.id.xlv_infos)) == rows && feed.<ListView>findViewById(R.id.xlv_infos).getOnItemClickListener() != null);
		return feed;
	}

	/** Takes a photo through the add tile, answering the camera as Android does: the picture lands in EXTRA_OUTPUT. */
	private static void takePhoto(PublishNewActivity publish, int color) throws Exception {
		GridView grid = publish.findViewById(R.id.gridView);
		// The add tile is always the grid's last item.
		tapItem(grid, grid.getAdapter().getCount() - 1);
		popup().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		IntentForResult camera = shadowOf(publish).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes the picture to the path the screen asked for, as a real camera would.
		photo(new File(output.getPath()), color);
		// RESULT_OK with null data, because a camera that writes to EXTRA_OUTPUT returns no
		// intent.
		shadowOf(publish).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	@Test
	public void theFindMenuOpensTheFeedOfOwnAndFriendsPostsInPages() throws Exception {
		JsonObject me = register(newPhone(), "secret1", "我"), friend = register(newPhone(), "secret1", "好友");
		befriend(me, friend);
		// Makes the friend a VIP and sets the friend's sex to 0, so the two rows show different
		// badges and icons.
		call("user/applyVip", "userId", id(friend));
		call("user/editInfo", "userId", id(friend), "nickName", "好友", "sex", "0");
		// A stranger's post must not appear in the feed.
		post(register(newPhone(), "secret1", "陌生人"), "陌生人的", "");
		// 11 friend posts plus 1 own post give 12 rows, one more than a first page of 10 and a
		// second page of 2.
		for (int i = 1; i <= 11; i++) {
			post(friend, "好友" + i, "");
		}
		post(me, "我的", "");
		signIn(me, "secret1");
		MainActivity main = launch(MainActivity.class, new Intent());
		SqlImpl db = new SqlImpl((DemoApplication) RuntimeEnvironment.getApplication());
		// Waits until the find menu's entries are stored locally before opening its tab.
		await(() -> !db.findAll(FindEntity.class).isEmpty());
		main.findViewById(R.id.rb_main_find).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tapItem(main.findViewById(R.id.lv_find_main), 0);
		YunYouActivity feed = follow(main, YunYouActivity.class);
		XListView list = feed.findViewById(R.id.xlv_infos);
		await(() -> count(list) == 10);
		// Newest first: the own post was added last, so it leads, followed by the friend's 11th
		// and 10th.
		assertEquals(Arrays.asList("我的", "好友11", "好友10"), contents(list).subList(0, 3));
		View mine = row(list, 0), hers = row(list, 1);
		assertEquals("我", text(mine, R.id.tv_text_name));
		assertEquals(View.GONE, mine.findViewById(R.id.iv_vip).getVisibility());
		assertEquals(R.drawable.icon_circle_boy, icon(mine, R.id.iv_sex));
		assertEquals(View.VISIBLE, hers.findViewById(R.id.iv_vip).getVisibility());
		assertEquals(R.drawable.icon_circle_gril, icon(hers, R.id.iv_sex));
		// Times display as yyyy-MM-dd HH:mm.
		assertTrue(text(hers, R.id.tv_text_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

		// The footer is the last position of the wrapping adapter.
		TextView more = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		offline(true); // a failed load-more skips no page
		more.performClick();
		// The failed load restores the load label, and the online retry below still brings in the
		// second page.
		await(() -> "加载更多".equals(more.getText().toString()));
		offline(false);
		more.performClick();
		await(() -> count(list) == 12);
		// A short second page removes the footer.
		assertEquals(0, list.getFooterViewsCount());

		// Two taps toggle the mark: the first sets the count to 1 with the marked icon, the second
		// returns it to 0 with the unmarked icon.
		for (String[] expected : new String[][] { { "1", "" + R.drawable.donenew_mark }, { "0", "" + R.drawable.nonew_mark } }) {
			row(list, 1).findViewById(R.id.ll_mark).performClick();
			await(() -> expected[0].equals(text(row(list, 1), R.id.tv_mark_count)));
			assertEquals(Integer.parseInt(expected[1]), icon(row(list, 1), R.id.iv_mark_state));
		}

		// List position 2 is data row 1, the friend's 11th post.
		list.performItemClick(null, 2, 0); // the header is position 0
		Intent detail = shadowOf(feed).getNextStartedActivity();
		assertEquals(YunYouDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("好友11", call("dynamic/dynamicDetail", "userId", id(me), "contentId", detail.getStringExtra("contentId"))
				.getAsJsonObject("share").get("content").getAsString());
		// A plain row tap opens the detail with action 0.
		assertEquals(0, detail.getIntExtra("action", -1));

		post(friend, "新的", "");
		// DOWN at y=100, MOVE to y=300, UP: 200/1.8 truncates to 111 px of header, past the 50 px
		// threshold at density 1, so release starts a refresh.
		for (int[] e : new int[][] { { 0, 100 }, { 2, 300 }, { 1, 300 } }) { // pulling down refreshes from page 1
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
		}
		await(() -> contents(list).get(0).equals("新的"));
		// The refresh reloads page 1, so the list drops back to 10 rows with the new post first.
		assertEquals(10, count(list));
	}

	@Test
	public void publishingUploadsThePhotosAndTheFeedShowsThePost() throws Exception {
		// Camera output and gallery files are written under external storage, so it is mounted
		// first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		JsonObject me = register(newPhone(), "secret1", "发布者");
		signIn(me, "secret1");
		YunYouActivity feed = feed(0);
		XListView list = feed.findViewById(R.id.xlv_infos);
		// An empty feed shows the empty view.
		assertEquals(View.VISIBLE, feed.findViewById(R.id.tv_empty).getVisibility());
		feed.findViewById(R.id.ib_common_head_right).performClick();
		// Peeks, so follow below can still take the same started activity.
		Intent opened = shadowOf(feed).peekNextStartedActivityForResult().intent;
		PublishNewActivity publish = follow(feed, PublishNewActivity.class);
		GridView grid = publish.findViewById(R.id.gridView);
		// With no photos the grid holds only the add tile.
		Object addTile = grid.getAdapter().getItem(0);

		takePhoto(publish, 0xFFFF0000);
		tapItem(grid, 1); // the gallery answers with a picture under external storage
		popup().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		IntentForResult gallery = shadowOf(publish).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		Uri picked = Uri.fromFile(photo(new File(Environment.getExternalStorageDirectory(), "DCIM/g.jpg"), 0xFF00FF00));
		shadowOf(publish).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		takePhoto(publish, 0xFF0000FF);
		assertEquals(4, grid.getAdapter().getCount());
		// After three photos the same add tile has moved to the end, index 3.
		assertEquals(addTile, grid.getAdapter().getItem(3));

		// Opens the second picture, the gallery one, and deletes it, leaving the red and blue
		// photos plus the add tile.
		tapItem(grid, 1);
		BrowseImageViewActivity browse = follow(publish, BrowseImageViewActivity.class);
		browse.findViewById(R.id.btn_browse_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(browse.isFinishing());
		assertEquals(3, grid.getAdapter().getCount());

		((EditText) publish.findViewById(R.id.etMood)).setText("两张照片");
		View send = publish.findViewById(R.id.ib_common_head_right);
		offline(true);
		send.performClick();
		// Offline, the send fails; the test waits until the failure is logged and checks that the
		// screen stays open.
		await(() -> ShadowLog.getLogsForTag("AsynHttpRequest").stream().anyMatch(l -> l.msg.startsWith("onFailure")));
		offline(false);
		assertFalse(publish.isFinishing());
		send.performClick(); // once more, after the post's reply failed
		await(publish::isFinishing);
		// The feed reloads even on RESULT_CANCELED and then shows the new post.
		shadowOf(feed).receiveResult(opened, Activity.RESULT_CANCELED, null);
		await(() -> count(list) == 1);
		assertEquals("两张照片", contents(list).get(0));
		JsonObject share = call("dynamic/dynamicList", "userId", id(me)).getAsJsonArray("list").get(0).getAsJsonObject()
				.getAsJsonObject("share");
		assertEquals(2, share.getAsJsonArray("imageList").size());
		List<Integer> colors = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			String path = share.getAsJsonArray("imageList").get(i).getAsString();
			assertTrue(path.startsWith("/share/"));
			// Masking keeps the high nibble of each channel to absorb JPEG error: 0xFFFE0102
			// becomes 0xFFF00000.
			colors.add(hosted(path).getPixel(5, 5) & 0xFFF0F0F0);
		}
		// The two uploaded images are the red and blue photos, in either order.
		assertTrue(colors.containsAll(Arrays.asList(0xFFF00000, 0xFF0000F0)));

		GridView photos = row(list, 0).findViewById(R.id.gv_img);
		assertEquals(2, photos.getAdapter().getCount());
		tapItem(photos, 1);
		Intent pager = shadowOf(feed).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(share.getAsJsonArray("imageList").get(1).getAsString(), pager.getStringArrayListExtra("image_urls").get(1));
		// Tapping the second photo opens the pager at index 1 with the post's image paths.
		assertEquals(1, pager.getIntExtra("image_index", -1));
	}

	@Test
	public void publishRefusesEmptyAndOverlongTextAndASeventhPhoto() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		JsonObject me = register(newPhone(), "secret1", "发布者");
		signIn(me, "secret1");
		PublishNewActivity publish = launch(PublishNewActivity.class, new Intent());
		EditText text = publish.findViewById(R.id.etMood);
		// Whitespace-only text is refused like empty text, and 301 characters exceed the 300
		// limit.
		String[][] cases = { { "  ", "亲写点什么吧!" }, { new String(new char[301]).replace('\0', '字'), "发布的字数不能超过300" } };
		for (String[] c : cases) {
			text.setText(c[0]);
			publish.findViewById(R.id.ib_common_head_right).performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(publish.isFinishing());

		GridView grid = publish.findViewById(R.id.gridView);
		for (int i = 0; i < 6; i++) {
			takePhoto(publish, 0xFF808080);
		}
		// Six photos plus the add tile.
		assertEquals(7, grid.getAdapter().getCount());
		PopupWindow last = popup();
		tapItem(grid, 6);
		assertEquals("照片不能超过6张", ShadowToast.getTextOfLatestToast());
		// A seventh photo is refused with a toast and no new popup opens.
		assertEquals(last, popup());
		// None of the refused attempts created a post.
		assertEquals(0, posts(me));
	}

	@Test
	public void theDetailShowsThePostTakesCommentsAndTogglesTheMark() throws Exception {
		JsonObject me = register(newPhone(), "secret1", "看客"), author = register(newPhone(), "secret1", "作者");
		befriend(me, author);
		post(author, "作者的动态", "/share/a.jpg,/share/b.jpg");
		String contentId = call("dynamic/dynamicList", "userId", id(author)).getAsJsonArray("list").get(0).getAsJsonObject()
				.getAsJsonObject("share").get("contentId").getAsString();
		// The author's own comment and mark are seeded on the server before the viewer opens the
		// post.
		call("dynamic/evaluate", "nickName", "作者", "userId", id(author), "contentId", contentId, "evaluateContent", "沙发");
		call("dynamic/mark", "nickName", "作者", "userId", id(author), "contentId", contentId, "markSwitch", "1");
		signIn(me, "secret1");
		YunYouActivity feed = feed(1);
		row(feed.findViewById(R.id.xlv_infos), 0).findViewById(R.id.ll_comment).performClick();
		YunYouDetailActivity detail = follow(feed, YunYouDetailActivity.class);
		TextView count = detail.findViewById(R.id.tv_detail_comment_count);
		await(() -> "评论1".equals(count.getText().toString()));
		// Opened from the comment area, the detail focuses the comment box and shows the keyboard
		// after a short delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the comment area opens it with the keyboard up
		assertTrue(detail.findViewById(R.id.et_comment).hasFocus());
		assertTrue(shadowOf((InputMethodManager) detail.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
		assertEquals("作者", text(detail, R.id.tv_text_name));
		assertEquals("作者的动态", text(detail, R.id.tv_text_content));
		ListView comments = detail.findViewById(R.id.xlv_detail_comment_infos);
		assertEquals("沙发", text(comments.getAdapter().getView(0, null, comments), R.id.tv_text_content));

		GridView photos = detail.findViewById(R.id.gv_img);
		assertEquals(2, photos.getAdapter().getCount());
		tapItem(photos, 1);
		Intent pager = shadowOf(detail).getNextStartedActivity();
		assertEquals(Arrays.asList("/share/a.jpg", "/share/b.jpg"), pager.getStringArrayListExtra("image_urls"));
		assertEquals(1, pager.getIntExtra("image_index", -1));

		HorizontalListView marks = detail.findViewById(R.id.hlv_head);
		detail.findViewById(R.id.iv_mark_state).performClick();
		// The author's mark is already there, so the viewer's tap adds a second one and a second
		// tap removes it.
		await(() -> marks.getAdapter().getCount() == 2);
		// The icon is looked up on the decor view because the helper takes a View.
		assertEquals(R.drawable.donenew_mark, icon(detail.getWindow().getDecorView(), R.id.iv_mark_state));
		detail.findViewById(R.id.iv_mark_state).performClick();
		await(() -> marks.getAdapter().getCount() == 1);
		assertEquals(R.drawable.nonew_mark, icon(detail.getWindow().getDecorView(), R.id.iv_mark_state));
		shadowOf(Looper.getMainLooper()).idle();
		// The remaining mark is the author's, and tapping it opens the author's profile.
		marks.getChildAt(0).performClick();
		Intent profile = shadowOf(detail).getNextStartedActivity();
		assertEquals(SearchFriendActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(id(author), profile.getStringExtra("userId"));

		EditText box = detail.findViewById(R.id.et_comment);
		// Empty comments are refused, and 201 characters exceed the 200 limit.
		String[][] refused = { { "", "评论不允许为空！" }, { new String(new char[201]).replace('\0', '评'), "评论字数不能超过200" } };
		for (String[] c : refused) {
			box.setText(c[0]);
			detail.findViewById(R.id.btn_send_comment).performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		box.setText("好看");
		detail.findViewById(R.id.btn_send_comment).performClick();
		await(() -> "评论2".equals(count.getText().toString()));
		// The new comment follows the seeded one at index 1.
		assertEquals("好看", text(comments.getAdapter().getView(1, null, comments), R.id.tv_text_content));
	}

	@Test
	public void photosOpenAgainAfterThePagerAndARotationKeepsOneScreen() throws Exception {
		JsonObject me = register(newPhone(), "secret1", "看图");
		post(me, "有图", "/share/a.jpg,/share/b.jpg");
		signIn(me, "secret1");
		// Built through a controller so the test can drive pause, stop, restart and recreate
		// itself.
		ActivityController<YunYouActivity> feed = Robolectric.buildActivity(YunYouActivity.class, new Intent()).setup();
		ListView list = feed.get().findViewById(R.id.xlv_infos);
		// More than one child means at least one data row is laid out beside the header.
		await(() -> list.getChildCount() > 1 && list.getOnItemClickListener() != null);
		list.performItemClick(null, 1, 0);
		ActivityController<YunYouDetailActivity> detail = Robolectric.buildActivity(YunYouDetailActivity.class,
				shadowOf(feed.get()).getNextStartedActivity()).setup();
		for (ActivityController<?> screen : Arrays.asList(feed, detail)) {
			// Touches a real cell each time and then cycles the lifecycle, as returning from the
			// pager does, to check the photos still open.
			for (int i = 0; i < 2; i++) { // the first look, then again after the pager is closed
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
				touch(screen.get().findViewById(R.id.gv_img), 1);
				Intent pager = shadowOf(screen.get()).getNextStartedActivity();
				assertEquals(ImagePagerActivity.class.getName(), pager == null ? null : pager.getComponent().getClassName());
				screen.pause().stop().restart().start().resume();
			}
			screen.recreate();
			// After recreation exactly one fragment view sits in the container.
			assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.fragment_container)).getChildCount());
		}
		await(() -> count(feed.get().findViewById(R.id.xlv_infos)) == 1);
	}

	@Test
	public void theAuthorDeletesTheOwnPostFromTheDetailMenu() throws Exception {
		JsonObject me = register(newPhone(), "secret1", "作者");
		post(me, "要删的", "");
		signIn(me, "secret1");
		YunYouActivity feed = feed(1);
		((ListView) feed.findViewById(R.id.xlv_infos)).performItemClick(null, 1, 0);
		YunYouDetailActivity detail = follow(feed, YunYouDetailActivity.class);
		await(() -> "要删的".equals(text(detail, R.id.tv_text_content)));
		detail.findViewById(R.id.ib_common_head_right).performClick();
		TextView delete = popup().getContentView().findViewById(R.id.btn_jubao_a);
		// For the author's own post, the first popup button deletes.
		assertEquals("删除", delete.getText().toString());
		delete.performClick();
		awaitToast("删除成功");
		assertTrue(detail.isFinishing());
		// The server no longer lists the post.
		assertEquals(0, posts(me));
	}

	@Test
	public void myPostsAndAFriendsPostsOpenInPagesAndReloadAfterTheDetail() throws Exception {
		JsonObject me = register(newPhone(), "secret1", "我"), friend = register(newPhone(), "secret1", "她");
		befriend(me, friend);
		// Sets the friend's sex to 0 and a fixed nickname, so the friend's profile and list can be
		// checked by name.
		call("user/editInfo", "userId", id(friend), "nickName", "她", "sex", "0");
		for (int i = 1; i <= 12; i++) {
			post(me, "我的" + i, "");
		}
		post(friend, "她的", "/share/x.jpg");
		signIn(me, "secret1");
		MainActivity main = launch(MainActivity.class, new Intent());
		main.findViewById(R.id.rb_main_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.me_item_share_layout).performClick();
		ShareFriendActivity mine = follow(main, ShareFriendActivity.class);
		XListView list = mine.findViewById(R.id.xlv_infos);
		await(() -> count(list) == 10);
		assertEquals("我的秀秀", text(mine, R.id.common_head_title));
		// The footer tap loads the second page: 10 rows become 12.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // 加载更多
		await(() -> count(list) == 12);
		row(list, 1).findViewById(R.id.ll_mark).performClick();
		await(() -> "1".equals(text(row(list, 1), R.id.tv_mark_count)));

		// Opens the newest own post; the detail is started for a result.
		row(list, 0).performClick();
		Intent opened = shadowOf(mine).peekNextStartedActivityForResult().intent;
		YunYouDetailActivity detail = follow(mine, YunYouDetailActivity.class);
		await(() -> "我的12".equals(text(detail, R.id.tv_text_content)));
		// Deletes that post on the server while the detail is open, so the reload after return
		// must drop it.
		call("dynamic/dynamicDelete", "userId", id(me), "contentId", opened.getStringExtra("contentId"));
		// Returning with RESULT_CANCELED still reloads page 1, now led by the 11th post.
		shadowOf(mine).receiveResult(opened, Activity.RESULT_CANCELED, null);
		await(() -> contents(list).get(0).equals("我的11"));
		assertEquals(10, count(list));

		// The feed's first page holds 10 of the 12 remaining posts.
		YunYouActivity feed = feed(10);
		// The friend posted last, so her post leads the feed.
		row(feed.findViewById(R.id.xlv_infos), 0).findViewById(R.id.iv_people_img).performClick(); // 她的 is newest
		SearchFriendActivity profile = follow(feed, SearchFriendActivity.class);
		TextView label = profile.findViewById(R.id.txt_dongtai);
		await(() -> "她的动态".equals(label.getText().toString()));
		profile.findViewById(R.id.lin_dongtai).performClick();
		ShareFriendActivity hers = follow(profile, ShareFriendActivity.class);
		XListView herList = hers.findViewById(R.id.xlv_infos);
		await(() -> count(herList) == 1);
		assertEquals("她的", contents(herList).get(0));
		row(herList, 0).performClick();
		YunYouDetailActivity herDetail = follow(hers, YunYouDetailActivity.class);
		await(() -> "她的".equals(text(herDetail, R.id.tv_text_content)));
		// The friend's post carries one image path, so the detail grid has one cell.
		assertEquals(1, ((GridView) herDetail.findViewById(R.id.gv_img)).getAdapter().getCount());
	}

	@Test
	public void aPostAndAFriendsProfileAreReportedWithACategory() throws Exception {
		JsonObject me = register(newPhone(), "secret1", "我"), friend = register(newPhone(), "secret1", "被举报者");
		befriend(me, friend);
		post(friend, "可疑的", "");
		signIn(me, "secret1");
		YunYouActivity feed = feed(1);
		((ListView) feed.findViewById(R.id.xlv_infos)).performItemClick(null, 1, 0);
		YunYouDetailActivity detail = follow(feed, YunYouDetailActivity.class);
		await(() -> "可疑的".equals(text(detail, R.id.tv_text_content)));
		detail.findViewById(R.id.ib_common_head_right).performClick();
		TextView report = popup().getContentView().findViewById(R.id.btn_jubao_a);
		// For someone else's post the same popup button reports.
		assertEquals("举报", report.getText().toString());
		report.performClick();
		Intent fromPost = shadowOf(detail).getNextStartedActivity();
		// A report from a post carries type "0".
		assertEquals("0", fromPost.getStringExtra("type"));

		row(feed.findViewById(R.id.xlv_infos), 0).findViewById(R.id.iv_people_img).performClick();
		SearchFriendActivity profile = follow(feed, SearchFriendActivity.class);
		await(() -> "被举报者".equals(text(profile, R.id.mtxt_name)));
		profile.findViewById(R.id.iv_message).performClick();
		popup().getContentView().findViewById(R.id.btn_jubao).performClick();
		Intent fromProfile = shadowOf(profile).getNextStartedActivity();

		// Both report intents open the same screen for the reported user.
		for (Intent intent : new Intent[] { fromPost, fromProfile }) {
			assertEquals(RoportActivity.class.getName(), intent.getComponent().getClassName());
			RoportActivity screen = launch(RoportActivity.class, intent);
			assertEquals("被举报者", text(screen, R.id.report_name));
			((EditText) screen.findViewById(R.id.report_content)).setText("不实信息");
			screen.findViewById(R.id.report_iv_message).performClick();
			// Sending without a chosen category is refused and the screen stays open.
			awaitToast("请选择举报原因");
			assertFalse(screen.isFinishing());
			// Choosing a category lets the same send succeed and close the screen.
			screen.findViewById(R.id.report_xujia).performClick();
			screen.findViewById(R.id.report_iv_message).performClick();
			awaitToast("举报成功");
			assertTrue(screen.isFinishing());
		}
	}
}
