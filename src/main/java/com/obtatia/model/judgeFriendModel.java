/*
 * Checks the relation between two users. userId and friendId are posted to the
 * judge-friend-relation endpoint, and JsonUtil.getfriendInfo turns the reply into a
 * FriendListEntity.
 */
package com.obtatia.model;

import android.util.Log;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.JsonUtil;
import com.obtatia.entitiy.FriendListEntity;

import net.tsz.afinal.http.AjaxParams;

public class judgeFriendModel extends BaseModel {

	private String userId;
	private String friendId;
	private FriendListEntity friendInfo;

	public judgeFriendModel(String userId, String friendId) {
		super();
		this.userId = userId;
		this.friendId = friendId;
	}

	@Override
	public String getPath() {
		return FinalContent.BASE_URL + "/friend/judgeFriendRelation/"
				+ FinalContent.VISION;
	}

	@Override
	public Object getParam() {
		AjaxParams params = new AjaxParams();
		params.put("userId", userId);
		params.put("friendId", friendId);
		return params;
	}

	@Override
	public Object getResult() {
		return friendInfo;
	}

	@Override
	public String getStringResult() {
		return null;
	}

	@Override
	public void parseModel(String data) {
		Log.e("", "判断是不是好友data-- = " + data);
		// The whole reply text is passed, not a picked-out member. friendInfo, and so getResult,
		// is null until this runs.
		friendInfo = JsonUtil.getfriendInfo(data);

	}

}
