/*
 * Builds the profile-edit request and turns its reply into a User. The constructor fixes all six
 * form values, and getParam packs them into AjaxParams for the path from getPath. parseModel pulls
 * the "user" object out of the reply JSON and maps it to a User, which getResult then returns;
 * before parseModel runs, getResult gives null.
 */
package com.obtatia.model;

import android.util.Log;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.JsonUtil;
import com.obtatia.entitiy.User;

import net.tsz.afinal.http.AjaxParams;

/**
 * 编辑个人资料
 *
 */
public class EditInfoModel extends BaseModel {

    private static final String TAG = EditInfoModel.class.getSimpleName();

    private String userId;
    private String nickName;
    private String headImage;
    private String payAccount;
    private int sex;
    private String signature;

    private User mResult;

    public EditInfoModel(String userId, String nickName, String headImage, String payAccount, int sex, String signature) {
        this.userId = userId;
        this.nickName = nickName;
        this.headImage = headImage;
        this.payAccount = payAccount;
        this.sex = sex;
        this.signature = signature;
    }

    @Override
    public String getPath() {
        return FinalContent.BASE_URL + "/user/editInfo/" + FinalContent.VISION;
    }

    @Override
    public Object getParam() {
        AjaxParams params = new AjaxParams();
        params.put("userId", userId);
        params.put("nickName", nickName);
        params.put("headImage", headImage);
        params.put("payAccount", payAccount);
        // AjaxParams is filled with strings here, so the int sex is sent as its decimal text; for
        // example 1 becomes "1".
        params.put("sex", String.valueOf(sex));
        params.put("signature", signature);
        return params;
    }

    @Override
    public User getResult() {
        return mResult;
    }

    @Override
    public void parseModel(String data) {
        Log.d(TAG, "--- data ---- " + data);
        // Only the value under the "user" key is mapped; every other field of the reply is
        // dropped.
        mResult = JsonUtil.getResult(JsonUtil.getKeyToString(data, "user"),
                User.class);
    }

    @Override
    public String getStringResult(){
        return null;
    }

}
