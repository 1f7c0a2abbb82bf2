/*
 * Deletes a shared post by content id, on behalf of the user taken from UserConfig at send time.
 * The reply's "status" field is kept and returned by getResult.
 */
package com.obtatia.model;

import android.util.Log;

import com.easemob.chatuidemo.DemoApplication;
import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.JsonUtil;
import com.obtatia.commonutil.UserConfig;

import net.tsz.afinal.http.AjaxParams;

/**
 * 删除分享
 * 
 * 
 */
public class DelectShareModel extends BaseModel {

	private String contentId;

	public DelectShareModel(String contentid) {
		this.contentId = contentid;

	}

	@Override
	public String getPath() {

		return FinalContent.BASE_URL + "/dynamic/dynamicDelete/"
				+ FinalContent.VISION;
	}

	@Override
	public Object getParam() {

		AjaxParams ajaxParams = new AjaxParams();
		// The stored user id is parsed as a long and turned back into text, so "007" would be sent
		// as "7". A non-numeric id throws NumberFormatException here, before anything is sent.
		long userId = Long.parseLong(UserConfig.getInstance(
				DemoApplication.applicationContext).getUserId());
		ajaxParams.put("userId", String.valueOf(userId));
		ajaxParams.put("contentId", contentId);

		return ajaxParams;
	}

	@Override
	public Object getResult() {

		return status;
	}

	@Override
	public String getStringResult() {

		return null;
	}

	private String status;

	@Override
	public void parseModel(String data) {
		Log.e("", "data-- = " + data);
		// The status stays null until a reply has been parsed.
		status = JsonUtil.getKeyToString(data, "status");
	}

}
