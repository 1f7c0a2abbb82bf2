/*
 * Sends a password reset request made of a phone number and the new password to the forgetPassword
 * path. parseModel only logs the reply and keeps nothing, so getResult and getStringResult return
 * null in every case.
 */
package com.obtatia.model;

import android.util.Log;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;

import net.tsz.afinal.http.AjaxParams;

/**
 * 忘记密码
 *
 */
public class ForgotPasswordModel extends BaseModel {

    private static final String TAG = ForgotPasswordModel.class.getSimpleName();

    private String phone;
    private String password;

    public ForgotPasswordModel(String phone, String password) {

        this.phone = phone;
        this.password = password;
    }

    @Override
    public String getPath() {
        return FinalContent.BASE_URL + "/user/forgetPassword/" + FinalContent.VISION;
    }

    @Override
    public Object getParam() {
        AjaxParams params = new AjaxParams();
        // The two values go out under the keys "phone" and "password", exactly as the constructor
        // received them.
        params.put("phone", phone);
        params.put("password", password);
        return params;
    }

    @Override
    public Object getResult() {
        return null;
    }

    @Override
    public void parseModel(String data) {
        Log.d(TAG, "data --- " + data);
    }

    @Override
    public String getStringResult() {
        return null;
    }

}
