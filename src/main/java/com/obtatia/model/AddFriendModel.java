/*
 * Sends a friend request from userId to friendId with a message and the sender's nickname. The
 * reply's "count" field is kept and returned by getResult.
 */
package com.obtatia.model;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.JsonUtil;

import net.tsz.afinal.http.AjaxParams;

/**
 * 发送添加好友请求MODEL
 * 
 * 
 */
public class AddFriendModel extends BaseModel {

	private String userId;
	private String friendId;
	private String message;
	private String nickname;	

	private String count;

	public AddFriendModel(String userId, String friendId, String message,String nickname) {
		this.userId = userId;
		this.friendId = friendId;
		this.message= message;
		this.nickname=nickname;
	}

	@Override
	public String getPath() {
		return FinalContent.BASE_URL + "/friend/sendFriendRequest/"
				+ FinalContent.VISION;
	}

	@Override
	public Object getParam() {
		AjaxParams params = new AjaxParams();
		params.put("userId", userId);
		params.put("friendId", friendId);
		params.put("message", message);
		// The nickname is sent under the key "nickName".
		params.put("nickName", nickname);
		return params;
	}

	@Override
	public Object getResult() {

		return count;
	}

	@Override
	public String getStringResult() {
		return null;
	}

	@Override
	public void parseModel(String data) {

		// The count is stored as the raw text of the reply field and returned as an Object from
		// getResult.
		count = JsonUtil.getKeyToString(data, "count");

	}

}
