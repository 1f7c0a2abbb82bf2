/*
 * Builds a report request: six strings given at construction are posted as form fields to the
 * configuration report endpoint. The reply is only logged, so getResult and getStringResult both
 * return null, and a caller learns nothing from the response body.
 */
package com.obtatia.model;

import android.util.Log;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;

import net.tsz.afinal.http.AjaxParams;

public class ReportModel extends BaseModel {

private String type;
	
	private String content;
	
	private String reportSign;
	
	private String userId;
	
	private String friendId;
	
	private String contentId;
	
	/**
	 * Arguments come in the order type, userId, content, reportSign, friendId, contentId, which is
	 * not the order the fields are declared in, so callers must follow this signature.
	 */
	public ReportModel(String type, String userId,String content, String reportSign, String friendId, String contentId) {
		super();
		this.userId = userId;
		this.type = type;
		this.content = content;
		this.reportSign = reportSign;
		this.friendId = friendId;
		this.contentId = contentId;
	}
	@Override
	public String getPath() {
		return FinalContent.BASE_URL + "/configuration/report/" + FinalContent.VISION;
	}

	@Override
	public Object getParam() {
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("content", content);
		params.put("reportSign", reportSign);
		params.put("userId", userId);
		params.put("friendId", friendId);
		params.put("contentId", contentId);
		return params;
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
		Log.e("",  "举报返回的值-- = " + data);
		
		
	}

}
