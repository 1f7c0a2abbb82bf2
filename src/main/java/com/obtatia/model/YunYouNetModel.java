/*
 * Fetches one page of the dynamic list for a user. The user id, page and page size are posted as
 * strings to the dynamic-list endpoint, and the whole reply becomes a YunYouInfoListRequest that
 * getResult returns. getPath and getParam also log the URL and each parameter.
 */
package com.obtatia.model;

import android.util.Log;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.JsonUtil;
import com.obtatia.entitiy.YunYouInfoEntity;
import com.obtatia.entitiy.YunYouInfoListRequest;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class YunYouNetModel extends BaseModel {

	/**
	 * Arguments are user id, page and page size, in that order; all three are sent unchanged.
	 */
	public YunYouNetModel(String useridP, String pageP, String pageSizeP) {
		super();
		userid = useridP;
		page = pageP;
		pageSize = pageSizeP;

	}

	private YunYouInfoListRequest yunyouInfos;
	private ArrayList<YunYouInfoEntity> dynamicList;
	private boolean isList;

	private String userid;
	private String page;
	private String pageSize;

	@Override
	public String getPath() {
		// The URL is built twice, once for the log and once for the return, so a path change must
		// be made in both places.
		Log.e("", "path-- = " + FinalContent.BASE_URL
				+ "/dynamic/dynamicList/" + FinalContent.VISION);
		return FinalContent.BASE_URL + "/dynamic/dynamicList/"
				+ FinalContent.VISION;
	}

	@Override
	public Object getParam() {
		AjaxParams params = new AjaxParams();

		params.put("userId", userid);

		params.put("page", page);

		params.put("pageSize", pageSize);

		Log.e("", "userId- = " + userid);

		Log.e("", "page- = " + page);

		Log.e("", "pageSize- = " + pageSize);

		return params;
	}

	@Override
	public Object getResult() {

		return yunyouInfos;
	}

	@Override
	public String getStringResult() {
		return null;
	}

	@Override
	public void parseModel(String data) {

		Log.e("", "data -  = " + data);
		// The whole response is mapped to YunYouInfoListRequest; getResult() is null until this runs.
		yunyouInfos = JsonUtil.getClass(
				YunYouInfoListRequest.class, data);

	}

}
