/*
 * Asks the server to make the given user a VIP, sending only the user id. The reply's "user"
 * object is parsed into a User, which getResult returns with that type.
 */
package com.obtatia.model;

import android.util.Log;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.JsonUtil;
import com.obtatia.entitiy.User;

import net.tsz.afinal.http.AjaxParams;

/** 申请VIP */
public class ApplyVipModel extends BaseModel {

	private User mResult;
	private String userid;

	public ApplyVipModel(String user_id) {

		this.userid = user_id;

	}

	@Override
	public String getPath() {

		return FinalContent.BASE_URL + "/user/applyVip/" + FinalContent.VISION;
	}

	@Override
	public Object getParam() {

		AjaxParams params = new AjaxParams();
		params.put("userId", userid);
		Log.e("", "userId- = " + userid);

		return params;
	}

	@Override
	public User getResult() {

		return mResult;
	}

	@Override
	public String getStringResult() {

		return null;
	}

	@Override
	public void parseModel(String data) {
		Log.e("", "data -  = " + data);
		// Reads the "user" field and maps it onto User; mResult stays null until a reply is
		// parsed.
		mResult = JsonUtil.getClass(User.class,
				JsonUtil.getKeyToString(data, "user"));

	}

}
