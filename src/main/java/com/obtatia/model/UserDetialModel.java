/*
 * Fetches a profile from the QR code scan result endpoint. Two ids are posted as userId and
 * friendId, and the userResult part of the reply becomes the EntityJson that getResult returns.
 */
package com.obtatia.model;

import android.util.Log;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.JsonUtil;
import com.obtatia.entitiy.EntityJson;

import net.tsz.afinal.http.AjaxParams;

public class UserDetialModel extends BaseModel {

	private EntityJson user;
	private String userid;
	private String friendid;
	/**
	 * The first argument is sent as userId and the second as friendId, so swapping them swaps the
	 * two form fields.
	 */
	public UserDetialModel(String useridp, String friendidp ){
		super();
		userid = useridp;
		friendid = friendidp;
	}

	@Override
	public String getPath() {
		return FinalContent.BASE_URL + "/friend/qRcodeScanResult/" + FinalContent.VISION;
	}

	@Override
	public Object getParam() {
		AjaxParams params = new AjaxParams();
		params.put("userId", userid);
		params.put("friendId", friendid);
		
		Log.e("",  "好友资料userid --- = " + userid);
		Log.e("",  "好友资料friendid --- = " + friendid);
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
		String userResult = JsonUtil.getKeyToString(data, "userResult");
		Log.e("",  "好友资料-- = " + data);
		user = JsonUtil.getInfo(userResult);
	}

}
