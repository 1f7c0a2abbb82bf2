/*
 * Loads the detail of one dynamic entry. The content id given at construction and the user id
 * stored in UserConfig are posted to the dynamic-detail endpoint, and the whole reply maps onto a
 * YunYouDetaiRequest.
 */
package com.obtatia.model;

import com.easemob.chatuidemo.DemoApplication;
import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.JsonUtil;
import com.obtatia.commonutil.UserConfig;
import com.obtatia.entitiy.YunYouDetaiRequest;

import net.tsz.afinal.http.AjaxParams;

public class YunYouDetailModel extends BaseModel {

	public YunYouDetailModel(String contentIdp) {
		super();
		contentId = contentIdp;
	}

	private YunYouDetaiRequest detailInfo;
	private String contentId;

	@Override
	public String getPath() {
		return FinalContent.BASE_URL + "/dynamic/dynamicDetail/"
				+ FinalContent.VISION;
	}

	@Override
	public Object getParam() {

		AjaxParams params = new AjaxParams();
		// The stored id is read at request time, not in the constructor, and passes through long
		// on the way. So "0042" is sent as "42", and a null or non-numeric id throws
		// NumberFormatException here.
		long userId = Long.parseLong(UserConfig.getInstance(DemoApplication.applicationContext).getUserId());
		params.put("userId", userId+"");
		params.put("contentId", contentId);
		return params;
	}

	@Override
	public Object getResult() {
		return detailInfo;
	}

	@Override
	public String getStringResult() {
		return null;
	}

	@Override
	public void parseModel(String data) {
		detailInfo = JsonUtil.getClass(
				YunYouDetaiRequest.class, data);
	}

}
