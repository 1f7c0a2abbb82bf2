/*
 * Lists the friend requests sent to the logged-in user and lets the user accept one, then offers
 * to go back or to open a chat with the new friend. onCreate binds an empty list to a NoticAdapter
 * that also receives the handler, then requests the list. handleCallBack fills the adapter from
 * the list response and turns a code 12 message into an accept request. When that request succeeds
 * it shows the success popup. The position field links the accepted row to the chat button in that
 * popup.
 */
package com.obtatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obtatia.R;
import com.obtatia.adapter.NoticAdapter;
import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.ToastUtil;
import com.obtatia.commonutil.UserConfig;
import com.obtatia.entitiy.NoticEntity;
import com.obtatia.httputils.HttpDataRequest;
import com.obtatia.model.FriendRequestList;
import com.obtatia.model.OperateFriendRequestModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知界面
 */
public class MessageNoticActivity extends BaseActivity implements View.OnClickListener {

	private ImageView imgReturn;
	private ListView lvNotic;
	private NoticAdapter noticAdapter;
	/**
	 * Starts empty and is replaced by each list response; case 12 and the chat button both index
	 * into it.
	 */
	private List<NoticEntity> listData;
	private PopupWindow popupWindow;
	/**
	 * Row index of the last accepted request, set in case 12 and read by the popup's chat button.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notic);
		initData();
		initViewAndListener();
		Request();
	}

	private void initData() {
		listData = new ArrayList<NoticEntity>();
	}

	private void initViewAndListener() {
		lvNotic = (ListView) findViewById(R.id.notic_listview);
		imgReturn = (ImageView) findViewById(R.id.iv_return_message);
		noticAdapter = new NoticAdapter(this, handler, listData);
		lvNotic.setAdapter(noticAdapter);
		imgReturn.setOnClickListener(this);

	}

	private void Request() {
		FriendRequestList friendRequestList = new FriendRequestList(UserConfig.getInstance(this).getUserId());
		HttpDataRequest.request(friendRequestList, handler);
	}

	@Override
	public void handleCallBack(Message msg) {
		BaseModel baseModel = null;
		if (msg.obj != null && msg.obj instanceof BaseModel) {
			baseModel = (BaseModel) msg.obj;
		}
		switch (msg.what) {
			case 0:
				if (baseModel instanceof FriendRequestList) {
					if (baseModel.getResult() != null) {
						// The unchecked cast expects the response to be a List<NoticEntity>;
						// changData then hands the new list to the adapter.
						listData = (List<NoticEntity>) baseModel.getResult();
						noticAdapter.changData(listData);
					} else {
						ToastUtil.show(this, "数据格式有问题");
					}
				} else if (baseModel instanceof OperateFriendRequestModel) {
					showPop();
				}

				break;
			case 1:
				try {
					if (baseModel.getMsg() != null) {
						ToastUtil.show(this, baseModel.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A null baseModel makes this call throw, and the catch shows the server error toast.
			case -1:
				try {
					if (baseModel.getOnFilemsg() != null) {
						ToastUtil.show(this, baseModel.getOnFilemsg());
					}
				} catch (Exception e) {
					ToastUtil.show(this, "服务器异常");
					e.printStackTrace();
				}
				break;
			case 12:
				// 记住所接受的好友请求，供聊天入口使用
				position = msg.arg1;
				// Sends the request id, the fixed value "1" and the requester's nickname; arg1
				// must be a valid index into listData.
				OperateFriendRequestModel opModel = new OperateFriendRequestModel(listData.get(msg.arg1)
						.getRequestId(), "1", listData.get(msg.arg1).getUser().getNickName());
				HttpDataRequest.request(opModel, handler);

				break;
		}

	}

	/**
	 * 添加好友成功后的弹框提示
	 */
	public void showPop() {
		// A popup that is still showing is dismissed first, so only the latest one stays on
		// screen.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		View popView = getLayoutInflater().inflate(R.layout.group_version_update_dialog, null);
		// The popup fills the whole window and is centred on the decor view.
		popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		TextView version_message = (TextView) popView.findViewById(R.id.version_message);
		Button update_btn = (Button) popView.findViewById(R.id.update_btn);
		Button not_update_btn = (Button) popView.findViewById(R.id.not_update_btn);
		update_btn.setText("返回");
		not_update_btn.setText("聊一聊");
		version_message.setText("添加好友成功！");
		update_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// Back closes the popup and also finishes this screen.
				finish();
			}
		});
		not_update_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// 添加好友成功，并且进入聊天界面
				Intent intent = new Intent(MessageNoticActivity.this, ChatActivity.class);
				// Reads the row at the saved position, so the chat opens with the user from the
				// accepted request, while this screen stays open beneath it.
				intent.putExtra("friendNickName", listData.get(position).getUser().getNickName());
				intent.putExtra("friendHeadImage", listData.get(position).getUser().getHeadImage());
				// The key is spelled firendId here.
				intent.putExtra("firendId", listData.get(position).getUser().getUserId());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Dismisses a visible popup before the activity is destroyed, so its window does not
		// outlive the activity.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_return_message:
				finish();
				break;

			default:
				break;
		}

	}
}
