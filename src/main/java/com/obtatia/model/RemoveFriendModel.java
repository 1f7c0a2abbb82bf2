/*
 * Sends a phone number and a user id as the phone and userId form fields to the user
 * search-by-phone endpoint. The userResult value of the reply becomes an EntityJson, which
 * getResult returns.
 */
package com.obtatia.model;

import android.util.Log;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.JsonUtil;
import com.obtatia.entitiy.EntityJson;

import net.tsz.afinal.http.AjaxParams;

public class RemoveFriendModel extends BaseModel {

	private String strPhone;
	private String userId;
	private EntityJson user;
	
	public RemoveFriendModel(String phone, String userId) {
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
		
		// Only the userResult member of the reply is parsed. user stays null until this method
		// runs.
		String userResult = JsonUtil.getKeyToString(data, "userResult");
		user = JsonUtil.getInfo(userResult);
	}

}
