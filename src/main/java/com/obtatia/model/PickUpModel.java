/*
 * Claims a red envelope attached to an ad: getParam sends the ad id and the user id to the
 * pickUpRed path. parseModel wraps the whole reply through JsonUtil.getInfo into the EntityJson
 * that getResult returns, or null before parsing.
 */
package com.obtatia.model;

import android.util.Log;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.JsonUtil;
import com.obtatia.entitiy.EntityJson;

import net.tsz.afinal.http.AjaxParams;

public class PickUpModel extends BaseModel {
    private String adId;
    private String userId;
    private EntityJson entityJson;

    public PickUpModel(String adid, String userId) {
        this.adId = adid;
        this.userId = userId;
    }


    @Override
    public String getPath() {
        return FinalContent.BASE_URL + "/ad/pickUpRed/" + FinalContent.VISION;
    }

    @Override
    public Object getParam() {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("adId", adId);
        ajaxParams.put("userId", userId);
        return ajaxParams;
    }

    @Override
    public Object getResult() {
        return entityJson;
    }

    @Override
    public void parseModel(String data) {
        Log.e("", "pick updata--- = " + data);
        // The full reply body is handed to JsonUtil.getInfo, not a single key of it.
        entityJson = JsonUtil.getInfo(data);
    }

    @Override
    public String getStringResult() {
        return null;
    }

}
