/*
 * Looks up a user's detailed profile. The phone number and user id are posted as phone and userId
 * to the user search-by-phone endpoint, and the reply is reduced to an EntityJson that getResult
 * returns.
 */
package com.obtatia.model;

import android.util.Log;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.JsonUtil;
import com.obtatia.entitiy.EntityJson;

import net.tsz.afinal.http.AjaxParams;

/**
 * 获取好友详细资料
 */
public class SearchFriendModel extends BaseModel {

	private String strPhone;
	private String userId;
	private EntityJson user;
	
	public SearchFriendModel(String phone, String userId) {
		super();
		strPhone = phone;
		this.userId = userId;
	}

	@Override
	public String getPath() {
		return FinalContent.BASE_URL + "/user/searchUserListByPhone/" + FinalContent.VISION;
	}

	@Override
	public Object getParam() {
		AjaxParams params = new AjaxParams();
		params.put("phone", strPhone);
		params.put("userId", userId);
		return params;
	}

	@Override
	public Object getResult() {
		return user;
	}

	@Override
	public String getStringResult() {
		return null;
	}

	@Override
	public void parseModel(String data) {
		Log.e("",  "好友详细资料-- = " + data);
		
		// Only the userResult member is parsed. If parseModel never runs, getResult returns null.
		String userResult = JsonUtil.getKeyToString(data, "userResult");
		user = JsonUtil.getInfo(userResult);
	}

}
