/*
 * Fetches a user's red envelope balance: getParam sends the user id. parseModel keeps only the
 * "totalAmount" value of the reply, as a string, and getResult returns it.
 */
package com.obtatia.model;

import android.util.Log;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.JsonUtil;

import net.tsz.afinal.http.AjaxParams;

/**
 * 获取红包余额
 *
 */
public class RedYuEModel extends BaseModel {

    private String userId;
    private String totalAmount;

    public RedYuEModel(String userId) {
        this.userId = userId;
    }

    @Override
    public String getPath() {
        return FinalContent.BASE_URL + "/redEnvelope/getUserRedEnvelope/" + FinalContent.VISION;
    }

    @Override
    public Object getParam() {
        AjaxParams param = new AjaxParams();
        param.put("userId", userId);
        Log.e("", "userId--- = " + userId);
        return param;
    }

    @Override
    public Object getResult() {
        return totalAmount;
    }

    @Override
    public void parseModel(String data) {
        Log.e("", "data -  = " + data);
        // The amount stays text, so callers that need a number must parse it; getResult is null
        // until this line has run.
        totalAmount = JsonUtil.getKeyToString(data, "totalAmount");
        Log.e("", "totalAmount -  = " + totalAmount);
    }

    @Override
    public String getStringResult() {
        return null;
    }

}
