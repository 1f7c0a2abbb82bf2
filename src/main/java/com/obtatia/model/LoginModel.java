/*
 * Logs a user in with phone, password and the device's token and type, and maps the "user" object
 * of the reply to a User. getParam builds the form from the constructor values, and parseModel
 * fills mResult. getResult returns mResult, which is null until parseModel has run.
 */
package com.obtatia.model;

import android.util.Log;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.JsonUtil;
import com.obtatia.entitiy.User;

import net.tsz.afinal.http.AjaxParams;

/**
 * 登录
 *
 */
public class LoginModel extends BaseModel {

    private static final String TAG = LoginModel.class.getSimpleName();

    private String phone;
    private String password;
    private String deviceToken;
    private String deviceType;

    private User mResult;

    public LoginModel(String phone, String pwd, String deviceToken, String deviceType) {
        this.phone = phone;
        // The constructor's pwd argument is stored as password and sent under that key.
        password = pwd;
        this.deviceToken = deviceToken;
        this.deviceType = deviceType;
    }

    @Override
    public String getPath() {
        return FinalContent.BASE_URL + "/user/login/" + FinalContent.VISION;
    }

    @Override
    public Object getParam() {
        AjaxParams param = new AjaxParams();
        param.put("phone", phone);
        param.put("password", password);
        param.put("deviceToken", deviceToken);
        param.put("deviceType", deviceType);
        Log.e("", "deviceToken--- = " + deviceToken);
        return param;
    }

    @Override
    public User getResult() {
        return mResult;
    }

    @Override
    public String getStringResult() {
        return null;
    }

    @Override
    public void parseModel(String data) {
        Log.e("", "登录-- = " + data);
        // Only the "user" value is kept; the rest of the reply is dropped.
        mResult = JsonUtil.getResult(JsonUtil.getKeyToString(data, "user"), User.class);
    }

}
