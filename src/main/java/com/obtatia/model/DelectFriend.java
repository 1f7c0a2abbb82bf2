/*
 * Asks the server to remove friendId from userId's friends. The reply is only logged and getResult
 * returns null, so callers learn the outcome only from the Handler's message code.
 */
package com.obtatia.model;

import android.util.Log;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;

import net.tsz.afinal.http.AjaxParams;

/**
 * 删除好友
 * 
 * 
 */
public class DelectFriend extends BaseModel {

	private String userId;
	private String friendId;

	public DelectFriend(String userid, String friendid) {

		this.userId = userid;
		this.friendId = friendid;
	}

	@Override
	public String getPath() {

		return FinalContent.BASE_URL + "/friend/deleteFriend/"
				+ FinalContent.VISION;
	}

	@Override
	public Object getParam() {

		AjaxParams ajaxParams = new AjaxParams();
		Log.e("", "userId- = " + userId);
		Log.e("", "friendId - = " + friendId);
		// Both ids are sent as given, with no conversion.
		ajaxParams.put("userId", userId);
		ajaxParams.put("friendId", friendId);
		return ajaxParams;
	}

	@Override
	public Object getResult() {

		return null;
	}

	@Override
	public String getStringResult() {

		return null;
	}

	@Override
	public void parseModel(String data) {

		Log.e("", "data-- = " + data);
	}

}
