/*
 * Fetches the catalog of ad types and discovery entries and caches it in the local database. It
 * skips the work when the server's version matches the one stored in preferences. No parameters
 * are sent, and getResult returns null, so the data reaches callers only through the database.
 */
package com.obtatia.model;

import android.content.Context;

import com.easemob.chatuidemo.DemoApplication;
import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.JsonUtil;
import com.obtatia.commonutil.PreferenceUtils;
import com.obtatia.commonutil.SqlImpl;
import com.obtatia.entitiy.AdTypeEntity;
import com.obtatia.entitiy.FindEntity;

import java.util.List;

/**
 * 获取广告数据
 * 
 */
public class AdviceListModel extends BaseModel {

	private String localVision;
	private Context context;

	private SqlImpl si;
	private List<AdTypeEntity> adTypeList;
	private List<FindEntity> find;

	public AdviceListModel(Context context, DemoApplication instance) {
		this.context = context;
		this.si = new SqlImpl(instance);
		// The saved version is read once, when the model is built, and is compared in parseModel.
		localVision = PreferenceUtils.getPrefString(context, "version", "");

	}

	@Override
	public String getPath() {

		return FinalContent.BASE_URL + "/configuration/catalog/"
				+ FinalContent.VISION;
	}

	@Override
	public Object getParam() {

		return null;
	}

	@Override
	public Object getResult() {
		return null;
	}

	@Override
	public void parseModel(String data) {

		String version = JsonUtil.getKeyToString(data, "version");
		// Only a version different from the saved one rewrites the cache. Both tables are emptied
		// before the new rows go in, so old entries do not linger beside new ones. The new version
		// is saved last, after the inserts, so it is recorded only once they have run.
		if (!localVision.equals(version)) {
			// 取到广告集合
			adTypeList = JsonUtil.getAdTypeList(JsonUtil.getKeyToString(data,
					"adTypeList"));
			// 取到发现模块集合
			find = JsonUtil.getFindList(JsonUtil.getKeyToString(data, "find"));

			// 数据插入到数据库
			si.deleteALL(AdTypeEntity.class);
			si.deleteALL(FindEntity.class);
			si.insert(adTypeList);
			si.insert(find);
			PreferenceUtils.setPrefString(context, "version", version);
		}
	}

	@Override
	public String getStringResult() {
		return null;
	}

}
