/*
 * Request for one page of ads of a given type. It sends type, page and pageSize and collects the
 * reply's "adList" as EntityJson items. getStringResult gives the reported total as text.
 */
package com.obtatia.model;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.JsonUtil;
import com.obtatia.entitiy.EntityJson;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class AdListModel extends BaseModel {
	private String total;
	private String strType;
	private int intPage;
	private String strPageSize;

	private List<EntityJson> listad;

	public AdListModel(String mtype, int mpage, String pageSize) {
		this.strType = mtype;
		this.intPage = mpage;
		this.strPageSize = pageSize;
		// The list starts empty, so a reply holding a single ad object can be added to it.
		listad = new ArrayList<EntityJson>();

	}

	@Override
	public String getPath() {

		return FinalContent.BASE_URL + "/ad/adList/" + FinalContent.VISION;
	}

	@Override
	public Object getParam() {

		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("type", strType);

		ajaxParams.put("page", String.valueOf(intPage));

		ajaxParams.put("pageSize", strPageSize);

		return ajaxParams;
	}

	@Override
	public Object getResult() {
		return listad;
	}

	@Override
	public void parseModel(String data) {

		total = JsonUtil.getKeyToString(data, "total");

		// "adList" may come as an array or as a single object. An array replaces the list
		// outright, while a single object is parsed and appended to the existing list.
		if (JsonUtil.isArray((JsonUtil.getKeyToString(data, "adList")))) {

			listad = JsonUtil.getList(JsonUtil.getKeyToString(data, "adList"));

		} else {
			listad.add(JsonUtil.getInfo(JsonUtil.getKeyToString(data, "adList")));

		}

	}

	@Override
	public String getStringResult() {
		return total;
	}

}
