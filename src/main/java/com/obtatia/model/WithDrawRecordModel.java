/*
 * Fetches one page of a user's withdrawal history. The user id, page and page size are posted as
 * strings to the my-cash-list endpoint, and the reply becomes a WithDrawRecordRequest held for
 * getResult.
 */
package com.obtatia.model;

import android.util.Log;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.JsonUtil;
import com.obtatia.entitiy.WithDrawRecordRequest;

import net.tsz.afinal.http.AjaxParams;

public class WithDrawRecordModel extends BaseModel {

	/**
	 * Page and page size arrive as strings and are sent unchanged, so formatting such as "1" or
	 * "20" is up to the caller.
	 */
	public WithDrawRecordModel(String page, String pageSize, String userid) {
		super();
		this.page = page;
		this.pageSize = pageSize;
		this.userid = userid;
	}

	private WithDrawRecordRequest withDrawRecords;
	private String page;
	private String pageSize;
	private String userid;

	@Override
	public String getPath() {
		return FinalContent.BASE_URL + "/withdraw/myCashList/"
				+ FinalContent.VISION;
	}

	@Override
	public Object getParam() {

		AjaxParams params = new AjaxParams();
		
		params.put("userId", userid);
		params.put("page", page);
		params.put("pageSize", pageSize);
		Log.e("", "userId- = " + userid);

		return params;
	}

	@Override
	public Object getResult() {

		return withDrawRecords;
	}

	@Override
	public String getStringResult() {
		return null;
	}

	@Override
	public void parseModel(String data) {
		// The whole response is mapped to WithDrawRecordRequest.
		withDrawRecords = JsonUtil.getClass(
				WithDrawRecordRequest.class, data);
	}

}
