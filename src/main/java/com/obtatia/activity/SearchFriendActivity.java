/*
 * Shows another user's profile and the actions on it: adding them as a friend, chatting, editing
 * the remark name, deleting, reporting and opening their posts. onCreate sets up the image loader,
 * reads the intent extras and binds the views. It then fetches the profile either by user id or by
 * phone number, depending on the type extra. Each server reply comes back through handleCallBack,
 * which branches on the model class, keeps the result in searchMessage and redraws through setData
 * and RelationControl. The more-actions popup, the friend request dialog and the delete
 * confirmation all act on searchMessage and strFriendId, so these must hold the loaded profile
 * before those buttons are used.
 */
package com.obtatia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obtatia.R;
import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.ToastUtil;
import com.obtatia.commonutil.UserConfig;
import com.obtatia.entitiy.EntityJson;
import com.obtatia.httputils.HttpDataRequest;
import com.obtatia.model.AddFriendModel;
import com.obtatia.model.DelectFriend;
import com.obtatia.model.EditFriendRemarkNameModel;
import com.obtatia.model.SearchFriendModel;
import com.obtatia.model.UserDetialModel;
import com.obtatia.view.ExitView;

/***
 * @describe 添加好友搜索好友界面
 */
public class SearchFriendActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView imgReturn, ciViewPhoto;
	private TextView txtName, txtPhone, txtSign, txtAear, txtNicheng,
			txtDongTai, txtDongtaiName;
	private ImageView imgSex, imgViewVip, imgMessage;
	private Intent intent;
	private Button btnAddFriend, btnChat;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * strtype starts empty and is set to "1" or "0" in reQuestData; it is passed to the report
	 * screen as its type extra.
	 */
	private String strContentId = "", strUserId = "", strFriendId = "",
			strFriendName = "", strPhone = "", strtype = "";
	/**
	 * searchMessage starts as an empty EntityJson and is replaced by each search or detail reply;
	 * every profile action reads from it.
	 */
	private EntityJson searchMessage;
	private RelativeLayout linDongtai;
	private PopupWindow popupWindow;
	private String type;
	/** 请求codeHistory */
	private static final int REQUEST_CODE_EMPTY_HISTORY = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_search);
		initConfig();
		initData();
		initViewAndListener();
		// The fetch runs last because reQuestData changes the visibility and text of buttons that
		// are found in initViewAndListener.
		reQuestData();
	}

	/**
	 * 1、创建ImagionLoaderConfiguration 2、初始化imageLoader
	 */
	private void initConfig() {
		// The shared ImageLoader is initialised with default settings. The options show the
		// default avatar when the URI is empty or loading fails, cache in memory and on disk,
		// decode as RGB_565 and fade images in over 300 ms.
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(this);
		imageLoader.init(configuration);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheOnDisk(true)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	private void initData() {
		intent = getIntent();
		strUserId = UserConfig.getInstance(this).getUserId();
		// userId, phone, type, contentId and friendname come from the caller's intent; any extra
		// that is absent is null.
		strFriendId = intent.getStringExtra("userId");
		strPhone = intent.getStringExtra("phone");
		type = intent.getStringExtra("type");
		strContentId = intent.getStringExtra("contentId");
		strFriendName = intent.getStringExtra("friendname");
		searchMessage = new EntityJson();
	}

	/**
	 * 初始化控件
	 */
	private void initViewAndListener() {
		imgReturn = (ImageView) findViewById(R.id.iv_return_search);
		ciViewPhoto = (ImageView) findViewById(R.id.phone_img);
		txtName = (TextView) findViewById(R.id.mtxt_name);
		txtPhone = (TextView) findViewById(R.id.mtxt_telphone);
		imgSex = (ImageView) findViewById(R.id.img_sex);
		txtAear = (TextView) findViewById(R.id.mtxt_aear);
		txtSign = (TextView) findViewById(R.id.mtxt_siger);
		txtDongTai = (TextView) findViewById(R.id.mtxt_dongtai);// 动态
		btnAddFriend = (Button) findViewById(R.id.person_add_address);
		btnChat = (Button) findViewById(R.id.chat);// 聊天
		imgMessage = (ImageView) findViewById(R.id.iv_message);
		txtNicheng = (TextView) findViewById(R.id.mtxt_nicheng);
		imgViewVip = (ImageView) findViewById(R.id.img_vip);
		txtDongtaiName = (TextView) findViewById(R.id.txt_dongtai);
		linDongtai = (RelativeLayout) findViewById(R.id.lin_dongtai);
		btnAddFriend.setOnClickListener(this);
		imgReturn.setOnClickListener(this);
		imgMessage.setOnClickListener(this);
		linDongtai.setOnClickListener(this);
		btnChat.setOnClickListener(this);
		// Viewing one's own profile hides the add button and the more-actions image; reQuestData
		// and setData can still change these later.
		if (strFriendId.equals(UserConfig.getInstance(this).getUserInfo().userId)) {
			btnAddFriend.setVisibility(View.GONE);
			imgMessage.setVisibility(View.GONE);
		} else {
			btnAddFriend.setVisibility(View.VISIBLE);
			imgMessage.setVisibility(View.VISIBLE);
		}
	}

	private void reQuestData() {
		Log.e("", "type-- = " + type);
		// The types chatactivity and yunyou both load the profile by user id; chatactivity also
		// sets strtype to "1" and hides the add button. Any other type searches by phone number
		// and shows the add button.
		if (type != null && type.equals("chatactivity")) {
			UserDetialModel userDetialModel = new UserDetialModel(strUserId,
					strFriendId);
			strtype = "1";
			HttpDataRequest.request(userDetialModel, handler);
			btnAddFriend.setVisibility(View.GONE);

		} else if (type != null && type.equals("yunyou")) {
			UserDetialModel userDetialModel = new UserDetialModel(strUserId,
					strFriendId);
			HttpDataRequest.request(userDetialModel, handler);

		} else {
			SearchFriendModel searchFriendModel = new SearchFriendModel(
					strPhone, strUserId);
			HttpDataRequest.request(searchFriendModel, handler);
			btnAddFriend.setVisibility(View.VISIBLE);
		}

		// A jump extra of yunyouqun hides the add button and sets strtype to "0". Otherwise the
		// add button text is reset, which also replaces the waiting label that RelationControl
		// sets when this runs again after a remark edit.
		if (getIntent().getStringExtra("jump") != null
				&& getIntent().getStringExtra("jump").equals("yunyouqun")) {
			btnAddFriend.setVisibility(View.GONE);
			strtype = "0";
		} else {
			btnAddFriend.setText("添加好友");
		}

	}

	private void setData(EntityJson searchMessage) {
		// Only a vip value of "1" shows the VIP mark.
		if (searchMessage.getVip().equals("1")) {
			imgViewVip.setVisibility(View.VISIBLE);
		} else {
			imgViewVip.setVisibility(View.GONE);
		}
		// A non-empty remark name takes the main name label and moves the nickname to a second
		// line; an empty remark shows the nickname alone.
		if (!"".equals(searchMessage.getRemarkName())) {
			txtName.setText(searchMessage.getRemarkName());
			txtNicheng.setVisibility(View.VISIBLE);
			txtNicheng.setText("昵称：" + searchMessage.getNickName());
		} else {
			txtName.setText(searchMessage.getNickName());
			txtNicheng.setVisibility(View.GONE);
		}
		txtPhone.setText("手商云联号：" + searchMessage.getYunNo());
		// Sex "0" selects the ag6 icon and one posts caption; every other value selects ag7 and
		// the other caption.
		if (searchMessage.getSex().equals("0")) {
			imgSex.setBackgroundResource(R.drawable.ag6);
			txtDongtaiName.setText("她的动态");
		} else {
			imgSex.setBackgroundResource(R.drawable.ag7);
			txtDongtaiName.setText("他的动态");
		}
		// Any jump extra, whatever its value, skips the relation-based buttons. Chat and add both
		// end hidden, and the more-actions image shows unless the profile is the user's own.
		if (getIntent().getStringExtra("jump") != null) {
			btnAddFriend.setVisibility(View.VISIBLE);
			if (strFriendId.equals(strUserId)) {
				imgMessage.setVisibility(View.GONE);
			} else {
				imgMessage.setVisibility(View.VISIBLE);
			}
			btnChat.setVisibility(View.GONE);
			btnAddFriend.setVisibility(View.GONE);
		} else {
			RelationControl(searchMessage);
		}

		txtAear.setText(searchMessage.getArea());
		txtSign.setText(searchMessage.getSignature());
		txtDongTai.setText(searchMessage.getRemarkName());

		// The avatar URL is FinalContent.BASE_IMAGE followed by the head image path; a failed load
		// falls back to the default avatar.
		imageLoader.displayImage(FinalContent.BASE_IMAGE
				+ searchMessage.getHeadImage(), ciViewPhoto, options);
	}

	// 控制操作按钮的显示与事件

	private void RelationControl(EntityJson searchMessage) {
		System.out.println("relation " + searchMessage.getRelation());
		Log.e("", "relation--------- = " + searchMessage.getRelation());
		// Relation "0" offers only the add button. Relation "1" offers chat and more actions.
		// Relation "2" hides both and turns the add button into a waiting label whose taps no
		// longer reach onClick. Any other value leaves the buttons as they were.
		if (searchMessage.getRelation().equals("0")) {
			btnAddFriend.setVisibility(View.VISIBLE);
			imgMessage.setVisibility(View.GONE);
			btnChat.setVisibility(View.GONE);
		} else if (searchMessage.getRelation().equals("1")) {
			btnAddFriend.setVisibility(View.GONE);
			imgMessage.setVisibility(View.VISIBLE);
			btnChat.setVisibility(View.VISIBLE);
		} else if (searchMessage.getRelation().equals("2")) {
			imgMessage.setVisibility(View.GONE);
			btnChat.setVisibility(View.GONE);
			btnAddFriend.setText("等待好友同意");
			btnAddFriend.setOnClickListener(null);
		}
	}

	@Override
	public void handleCallBack(Message msg) {
		// baseModel is null unless msg.obj is a BaseModel; cases -1 and 1 catch the exception that
		// a null model raises.
		BaseModel baseModel = null;
		if (msg.obj != null && msg.obj instanceof BaseModel) {
			baseModel = (BaseModel) msg.obj;
		}

		switch (msg.what) {

		case 0:
			if (baseModel instanceof AddFriendModel) {
				if (baseModel.getResult() != null) {
					ToastUtil.show(this, "请求已经发送，等待对方验证...");
					// After a friend request succeeds, the relation is set to "2" locally and the
					// buttons are redrawn without fetching the profile again.
					searchMessage.setRelation("2");
					RelationControl(searchMessage);
				}
			} else if (baseModel instanceof SearchFriendModel) {
				if (baseModel.getResult() != null) {
					searchMessage = (EntityJson) baseModel.getResult();
					// A phone search starts without a known friend id, so the id is taken from the
					// reply for the later add, delete, report and posts actions.
					strFriendId = searchMessage.getUserId();
					setData(searchMessage);
				}
			} else if (baseModel instanceof UserDetialModel) {
				if (baseModel.getResult() != null) {
					searchMessage = (EntityJson) baseModel.getResult();
					setData(searchMessage);
				}

			} else if (baseModel instanceof EditFriendRemarkNameModel) {
				Log.e("", "修改备注成功之后刷新页面");
				// A remark change is shown by fetching the whole profile again through
				// reQuestData.
				reQuestData();
			} else if (baseModel instanceof DelectFriend) {
				// 清空聊天记录
				EMChatManager.getInstance().clearConversation(strFriendId);
				// Once the local conversation for strFriendId is cleared, the screen confirms the
				// deletion and closes.
				ToastUtil.show(this, "删除成功");
				finish();
			}

			break;

		case -1: {
			try {
				if (baseModel.getOnFilemsg() != null) {

					ToastUtil.show(this, baseModel.getOnFilemsg());
				}

			} catch (Exception e) {
				ToastUtil.show(this, "服务器异常");
				e.printStackTrace();
			}
		}

			break;
		case 1: {
			try {
				if (baseModel.getMsg() != null) {

					ToastUtil.show(this, baseModel.getMsg());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;

		}
	}

	// 监听
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_return_search:
			finish();
			break;
		case R.id.iv_message: {

			// The more-actions popup gets three listeners, for delete, remark and report, and is
			// shown at the bottom centre of the main_lays view.
			mExitView = new ExitView(SearchFriendActivity.this, itemsOnClick,changeitemsOnClick,jubaoitemsOnClick);
			mExitView.showAtLocation(
					findViewById(R.id.main_lays),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		}
			break;
		case R.id.lin_dongtai: {
			Intent intent = new Intent(this, ShareFriendActivity.class);
			intent.putExtra("userid", strFriendId);
			// The title extra depends on whether the profile is the user's own.
			if (strFriendId.equals(strUserId)) {
				intent.putExtra("title", "我的秀秀");
			} else {
				intent.putExtra("title", "ta的秀秀");
			}

			startActivity(intent);
		}
			break;
		case R.id.person_add_address:
			// With any jump extra, this button opens a chat with the loaded user, passing the same
			// extras as the chat button. Otherwise it opens the friend request dialog.
			if (getIntent().getStringExtra("jump") != null){

				Intent intent = new Intent(SearchFriendActivity.this,
						ChatActivity.class);
				intent.putExtra("friendNickName", searchMessage.getNickName());
				intent.putExtra("friendHeadImage", searchMessage.getHeadImage());
				intent.putExtra("firendId", searchMessage.getUserId());// 好友id

				startActivity(intent);
				
			} else {
				AddDialog(1);
			}
			break;
		case R.id.chat:
			Intent intentChat = new Intent(this, ChatActivity.class);
			intentChat.putExtra("friendNickName", searchMessage.getNickName());
			intentChat.putExtra("friendHeadImage", searchMessage.getHeadImage());
			intentChat.putExtra("firendId", searchMessage.getUserId());
			startActivity(intentChat);
			break;
		}
	}

	/**
	 * 
	 * @describe 添加好友确认弹窗 1-添加好友验证，2-备注
	 */
	private void AddDialog(final int flag) {
		// Any popup still showing is dismissed first so only one is open; popupWindow always
		// points at the newest one.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		View popView = this.getLayoutInflater().inflate(
				R.layout.dialog_add_friend, null);
		popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Focusable so that the EditText in the popup can take keyboard input.
		popupWindow.setFocusable(true);

		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
				0, 100);

		final EditText editTxtMessage = (EditText) popView
				.findViewById(R.id.set_message);
		TextView btnYes = (TextView) popView.findViewById(R.id.yes_update_btn);
		TextView btnNo = (TextView) popView.findViewById(R.id.no_update_btn);
		TextView txtTitle = (TextView) popView.findViewById(R.id.dialog_title);

		if (flag == 1) {
			txtTitle.setText("好友验证");
		} else if (flag == 2) {
			txtTitle.setText("备注");
		}

		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Flag 1 sends a friend request with the typed message and the profile's nickname.
				// Flag 2 sets the typed text as the remark name for strFriendId. The popup closes
				// at once, before any reply arrives.
				if (flag == 1) {
					AddFriendModel addModel = new AddFriendModel(strUserId,
							searchMessage.getUserId(), editTxtMessage.getText()
									.toString(), searchMessage.getNickName());
					HttpDataRequest.request(addModel, handler);
				}

				else if (flag == 2) {
					EditFriendRemarkNameModel editFriendRemarkNameModel = new EditFriendRemarkNameModel(
							UserConfig.getInstance(SearchFriendActivity.this)
									.getUserInfo().userId, strFriendId,
							editTxtMessage.getText().toString());

					HttpDataRequest.request(editFriendRemarkNameModel, handler);
				}

				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

			}
		});

		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

			}
		});
		/** 打开键盘 */
		openKeyboard(new Handler(), 500);

	}

	/**
	 * Posts a keyboard toggle on the given Handler after delayMillis, so it runs after the popup
	 * is shown. toggleSoftInput hides the keyboard instead if it is already open.
	 */
	private void openKeyboard(Handler mHandler, int delayMillis) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, delayMillis);
	}

	/**
	 * 更多操作弹窗
	 */
	private ExitView mExitView;
	
	
	private View.OnClickListener changeitemsOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The remark item reuses the add dialog in mode 2, then closes the more-actions popup.
			case R.id.btn_change_beizhu:
				AddDialog(2);

				if (mExitView.isShowing()) {
					mExitView.dismiss();
				}
				break;

			default:
				break;
			}
		}
	};
	
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_delect_friend: {
				// The confirmation text names the friend by remark name when one is set, and by
				// nickname otherwise.
				String name = "";
				if (!"".equals(searchMessage.getRemarkName())) {
					name = searchMessage.getRemarkName();
				} else {
					name = searchMessage.getNickName();
				}

				String message = "将好友" + name + "删除，同时删除与该联系人的聊天记录";
				// The delete request is not sent here. It waits until onActivityResult receives
				// RESULT_OK for REQUEST_CODE_EMPTY_HISTORY.
				startActivityForResult(
						new Intent(SearchFriendActivity.this,
								AlertDialog.class)
								.putExtra("titleIsCancel", true)
								.putExtra("msg", message)
								.putExtra("cancel", true),
						REQUEST_CODE_EMPTY_HISTORY);

				if (mExitView.isShowing()) {
					mExitView.dismiss();
				}
			}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * 举报
	 */
	private View.OnClickListener jubaoitemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_jubao: {
				Intent intent = new Intent(SearchFriendActivity.this,
						RoportActivity.class);
				// These extra keys match the ones RoportActivity reads in its initData; strtype
				// becomes its type and decides its second label.
				intent.putExtra("contentid", strContentId);
				intent.putExtra("type", strtype);
				intent.putExtra("friendId", strFriendId);
				if (!"".equals(searchMessage.getRemarkName())) {
					intent.putExtra("friendName", searchMessage.getRemarkName());
				} else {
					intent.putExtra("friendName", searchMessage.getNickName());
				}

				startActivity(intent);

				if (mExitView.isShowing()) {
					mExitView.dismiss();
				}
			}
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result for the delete request sends DelectFriend. Its reply is handled
		// in handleCallBack, which clears the chat and closes the screen.
		if (resultCode==RESULT_OK) {
			if (requestCode==REQUEST_CODE_EMPTY_HISTORY) {
				DelectFriend delectFriend = new DelectFriend(strUserId,
						strFriendId);
				HttpDataRequest.request(delectFriend, handler);
			}
		}
		
	}
}
