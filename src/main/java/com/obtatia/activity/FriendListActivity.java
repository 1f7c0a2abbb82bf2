/*
 * Shows the signed-in user's friends in a list that can be filtered by typed text, jumped through
 * with a letter side bar, and tapped to open a chat or a friend search. A FriendListModel request
 * goes out through HttpDataRequest with the activity's handler. Its reply comes back into
 * handleCallBack, which hands the list to AddressNewAdapter and resizes the ListView inside the
 * outer ScrollView. The adapter also gets the handler, and a message with what 101 becomes a
 * DelectFriend request whose success reloads the list. Taps and deletions index the adapter's
 * shown friends, so they follow the current filter.
 */
package com.obtatia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obtatia.R;
import com.obtatia.adapter.AddressNewAdapter;
import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.ToastUtil;
import com.obtatia.commonutil.UserConfig;
import com.obtatia.commonutil.Utility;
import com.obtatia.entitiy.EntityJson;
import com.obtatia.entitiy.FriendListEntity;
import com.obtatia.httputils.HttpDataRequest;
import com.obtatia.model.DelectFriend;
import com.obtatia.model.FriendListModel;
import com.obtatia.view.ClearEditText;
import com.obtatia.view.SideBar;

import java.util.ArrayList;
import java.util.List;

public class FriendListActivity extends BaseActivity implements View.OnClickListener {
	private ClearEditText mclearEdit;
	private ScrollView mscrollview;
	private ListView mSwipeListView;
	private SideBar msideBar;
	private TextView mtxtView;
	private AddressNewAdapter mRosterAdapter;
	private TextView txtTitle;
	private ImageView imgView;
	/**
	 * Top offset of the list inside the scroll view. It is refreshed on each side bar touch and
	 * added to the row's own top to get the scroll target.
	 */
	private int mlist_heigth = 0;
	public String removeJid = "";
	/**
	 * Last friend list received from the server after it has passed through getChildrenRosters; it
	 * is replaced on each successful FriendListModel reply.
	 */
	private List<FriendListEntity> friendListEntity = new ArrayList<FriendListEntity>();
	/**
	 * Filled from UserConfig in initViewAndListener. Every FriendListModel and DelectFriend
	 * request is built with it, so it must be set before the first request.
	 */
	private String strUserId;
	public EntityJson searchMessage = new EntityJson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme1_activity_contact_lists_dele);

		initViewAndListener();
		FriendListModel friendListModel = new FriendListModel(strUserId);
		HttpDataRequest.request(friendListModel, handler);

	}

	private void initViewAndListener() {
		mtxtView = (TextView) findViewById(R.id.dialog);
		msideBar = (SideBar) findViewById(R.id.sidrbar);
		imgView = (ImageView) findViewById(R.id.iv_return);
		txtTitle = (TextView) findViewById(R.id.message_title);
		// Any non-null title extra, even an empty one, selects the first title; only an absent
		// extra gives the second.
		if (getIntent().getStringExtra("title") != null){
			txtTitle.setText("我的好友");
		}else{
			txtTitle.setText("发起聊天");
		}
			
		imgView.setOnClickListener(this);
		msideBar.setTextView(mtxtView);
		mscrollview = (ScrollView) findViewById(R.id.mscrollview);
		
		mclearEdit = (ClearEditText) findViewById(R.id.filter_edit);
		mSwipeListView = (ListView) findViewById(R.id.recent_listviews);
		// Read here, before the list request further down, because FriendListModel is built from
		// this id.
		strUserId = UserConfig.getInstance(FriendListActivity.this).getUserId();
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		
		// The adapter is handed the same handler, so messages it posts reach handleCallBack.
		mRosterAdapter = new AddressNewAdapter(this, friendListEntity, handler);
		mSwipeListView.setAdapter(mRosterAdapter);
		mclearEdit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (mRosterAdapter != null) {
					// Filtering runs on every keystroke and uses a lower-cased copy of the text.
					mRosterAdapter.filterData(s.toString().toLowerCase());
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		mclearEdit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter acts, so one press starts one search, with the
				// typed text sent as the phone extra. Returning false leaves the key to the
				// field's own handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					Intent intent = new Intent(FriendListActivity.this,SearchFriendActivity.class);
					intent.putExtra("phone", mclearEdit.getText().toString());
					intent.putExtra("userId", strUserId);
					startActivity(intent);
				}
				return false;
			}
		});
		msideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@SuppressLint("NewApi")
			public void onTouchingLetterChanged(String s) {
				if (mRosterAdapter != null) {
					
					// Looks up the first row for the touched letter; -1 means no friend is filed
					// under it, and nothing scrolls.
					int position = mRosterAdapter.getPositionForSection(s
							.charAt(0));
					if (position != -1) {
						// The list sits inside a ScrollView, so jumping means moving the outer
						// view to the row's top plus the list's own top offset.
						mlist_heigth = mSwipeListView.getTop();
						mscrollview.setScrollY(
								mSwipeListView.getChildAt(position).getTop()+mlist_heigth);
					}
				}
			}
		});
		
		FriendListModel friendListModel = new FriendListModel(strUserId);
		HttpDataRequest.request(friendListModel, handler);

		mSwipeListView.setAdapter(mRosterAdapter);
		
		mSwipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
				// A type extra of me opens SearchFriendActivity for the tapped friend with type
				// chatactivity. Anything else goes straight to ChatActivity with the friend's
				// nickname, head image and id.
				if (getIntent().getStringExtra("type") != null
						&& "me".equals(getIntent().getStringExtra("type"))) {
					Intent intent = new Intent(FriendListActivity.this, SearchFriendActivity.class);
					intent.putExtra("userId", mRosterAdapter.getShownFriends()
							.get(position).getUserId());
					intent.putExtra("type", "chatactivity");
					startActivity(intent);

				}else{
						startActivity(
							new Intent(FriendListActivity.this, ChatActivity.class).
							putExtra("friendNickName", mRosterAdapter.getShownFriends().get(position).getNickName())
							.putExtra("friendHeadImage", mRosterAdapter.getShownFriends().get(position).getHeadImage())
							.putExtra("firendId", mRosterAdapter.getShownFriends().get(position).getUserId()));
				}

			}
		});
	}

	/**
	 * Converts dp to pixels by the screen density, rounding to nearest by adding 0.5 before
	 * truncating: 10 dp at density 1.5 gives 15.5, which becomes 15.
	 */
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public void updateRoster(List<FriendListEntity> friendListEntity) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Keeps the soft keyboard hidden on return, and pans the window rather than resizing it if
		// the keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		
		// Reloads the friend list each time the screen comes back, so changes made elsewhere show
		// up.
		FriendListModel friendListModel = new FriendListModel(strUserId);
		HttpDataRequest.request(friendListModel, handler);
			
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("NewApi") @Override
	public void handleCallBack(Message msg) {
		BaseModel baseModel = null;
		// msg.obj is used only when it is a BaseModel; otherwise baseModel stays null.
		if (msg.obj != null && msg.obj instanceof BaseModel) {
			baseModel = (BaseModel) msg.obj;
		}
		switch (msg.what) {
		// what 0 is a successful reply, and the model type tells which request it answers.
		case 0:
			
			if(baseModel instanceof FriendListModel){
				
				friendListEntity = (List<FriendListEntity>) baseModel.getResult();
				// The server list is run through the adapter's getChildrenRosters before requery,
				// and the field keeps that result.
				friendListEntity = mRosterAdapter.getChildrenRosters(friendListEntity);
				mRosterAdapter.requery(friendListEntity);
				mSwipeListView.setAdapter(mRosterAdapter);
				// A ListView inside a ScrollView needs an explicit height, so it is sized to fit
				// all rows and the view is scrolled back to the top.
				Utility.setListViewHeightBasedOnChildren(mSwipeListView);
				mscrollview.setScrollY(0);

			}else if(baseModel instanceof DelectFriend){
				// After a deletion succeeds, the whole list is fetched again rather than the row
				// being removed locally.
				HttpDataRequest.request(new FriendListModel(strUserId), handler);
			}
			break;
		case 101:
			// arg1 is an index into the adapter's shown friends, so it must match the current
			// filtered list.
			HttpDataRequest.request(new DelectFriend(strUserId, mRosterAdapter.getShownFriends().get(msg.arg1).getUserId()), handler);
			break;
		case 1:
			try {
				// If baseModel is null here, the exception is caught and only printed, so no toast
				// appears.
				if (baseModel.getMsg() != null) {
					ToastUtil.show(FriendListActivity.this, baseModel.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case -1:
			try {
				if (baseModel.getOnFilemsg() != null) {
					ToastUtil.show(FriendListActivity.this, baseModel.getOnFilemsg());
				}
			} catch (Exception e) {
				// Any exception while reading the failure text, including a null model, falls back
				// to a generic server error toast.
				ToastUtil.show(FriendListActivity.this, "服务器异常");
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

}
