/*
 * Requests the ad list with no parameters and parses the whole reply into one AdEntity, returned
 * by getResult.
 */
package com.obtatia.model;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.JsonUtil;
import com.obtatia.entitiy.AdEntity;

import net.tsz.afinal.http.AjaxParams;

public class AdListModelNew extends BaseModel {
	private AdEntity adEntity;

	@Override
	public String getPath() {
		return FinalContent.BASE_URL + "/ad/adList/" + FinalContent.VISION;
	}

	@Override
	public Object getParam() {
		// An empty parameter set is sent, so the server gets no type or paging fields.
		return new AjaxParams();
	}

	@Override
	public Object getResult() {
		return adEntity;
	}

	@Override
	public void parseModel(String data) {

		adEntity = JsonUtil.getAdEntitys(data);
		
	}

	@Override
	public String getStringResult() {
		return null;
	}

}
