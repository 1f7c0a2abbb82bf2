/*
 * Sends a logout request carrying only the user id to the logout path. The reply is just logged,
 * so getResult and getStringResult are null in every case.
 */
package com.obtatia.model;

import android.util.Log;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;

import net.tsz.afinal.http.AjaxParams;

/**
 * 登出
 *
 */
public class LogoutModel extends BaseModel {

    private static final String TAG = LogoutModel.class.getSimpleName();

    private String userId;

    public LogoutModel(String userId) {
        this.userId = userId;
    }

    @Override
    public String getPath() {
        return FinalContent.BASE_URL + "/user/logout/" + FinalContent.VISION;
    }

    @Override
    public Object getParam() {
        AjaxParams params = new AjaxParams();
        // userId is the one form value sent, and it goes out as it was passed to the constructor.
        params.put("userId", userId);
        return params;
    }

    @Override
    public Object getResult() {
        return null;
    }

    @Override
    public void parseModel(String data) {
        Log.d(TAG, "--- data ---- " + data);
    }

    @Override
    public String getStringResult() {
        return null;
    }

}
