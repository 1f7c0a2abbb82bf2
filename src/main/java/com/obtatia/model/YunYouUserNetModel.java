/*
 * Fetches one page of the entries shared by a given user. The requesting user's id, the friend id,
 * page and page size go to the get-user-share-list endpoint. The whole reply becomes a
 * YunYouInfoListRequest returned by getResult, which is null until parseModel runs.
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

public class YunYouUserNetModel extends BaseModel {

	/**
	 * The friend id is the last argument, after page and page size, though it is the second field
	 * put into the form.
	 */
	public YunYouUserNetModel(String useridP, String pageP, String pageSizeP,
			String friendIdP) {
		super();
		userid = useridP;
		page = pageP;
		pageSize = pageSizeP;
		friendId = friendIdP;

	}

	private YunYouInfoListRequest yunyouInfos;
	private ArrayList<YunYouInfoEntity> dynamicList;
	private String userid;
	private String page;
	private String pageSize;
	private String friendId;

	@Override
	public String getPath() {
		// The logged URL is built separately from the returned one, so a path change must be made
		// in both.
		Log.e("", "path-- = " + FinalContent.BASE_URL
				+ "/dynamic/getUserShareList/" + FinalContent.VISION);
		return FinalContent.BASE_URL + "/dynamic/getUserShareList/"
				+ FinalContent.VISION;
	}

	@Override
	public Object getParam() {
		AjaxParams params = new AjaxParams();

		params.put("userId", userid);

		params.put("friendId", friendId);

		params.put("page", page);

		params.put("pageSize", pageSize);

		Log.e("", "userId- = " + userid);

		Log.e("", "page- = " + page);

		Log.e("", "pageSize- = " + pageSize);
		Log.e("", "friendId- = " + friendId);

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
		yunyouInfos = JsonUtil.getClass(
				YunYouInfoListRequest.class, data);

	}

}
