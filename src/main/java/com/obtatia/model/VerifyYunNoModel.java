/*
 * Sends a user number to the verify-yunNo endpoint as the single yunNo form field. The reply is
 * only logged and nothing is kept, so getResult and getStringResult both return null whatever the
 * server answers.
 */
package com.obtatia.model;

import android.util.Log;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;

import net.tsz.afinal.http.AjaxParams;

public class VerifyYunNoModel extends BaseModel {

	public VerifyYunNoModel(String yunNo) {
		super();
		strYunNo = yunNo;
	}
	private String strYunNo;
	
	@Override
	public String getPath() {
		return FinalContent.BASE_URL + "/user/verifyYunNo/" + FinalContent.VISION;
	}

	@Override
	public Object getParam() {
		AjaxParams params = new AjaxParams();
		params.put("yunNo", strYunNo);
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
		Log.e("", "data - " + data);
		
	}

}
