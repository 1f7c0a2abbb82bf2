/*
 * Request for a single ad's details, sent with the ad id. The reply's "ad" object is parsed into
 * an EntityJson, which getResult returns.
 */
package com.obtatia.model;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.JsonUtil;
import com.obtatia.entitiy.EntityJson;

import net.tsz.afinal.http.AjaxParams;

public class AdDetailModel extends BaseModel {
	private EntityJson entityJson;
	private String adId;

	public AdDetailModel(String adid) {
		this.adId = adid;
	}

	@Override
	public String getPath() {
		return FinalContent.BASE_URL + "/ad/adDetail/" + FinalContent.VISION;
	}

	@Override
	public Object getParam() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("adId", adId);
		return ajaxParams;
	}

	@Override
	public Object getResult() {
		return entityJson;
	}

	@Override
	public String getStringResult() {
		return null;
	}

	@Override
	public void parseModel(String data) {
		// Reads the "ad" field first and then builds the entity from it; getResult returns null
		// until this has run.
		String ad = JsonUtil.getKeyToString(data, "ad");
		entityJson = JsonUtil.getInfo(ad);
	}

}
