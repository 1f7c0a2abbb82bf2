/*
 * Answers a friend request: getParam sends the request id, the chosen state and a nickname to the
 * operateFriendRequest path. parseModel only logs the reply, so getResult and getStringResult
 * return null in every case.
 */
package com.obtatia.model;

import android.util.Log;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;

import net.tsz.afinal.http.AjaxParams;

/**
 * 处理好友请求
 *
 */
public class OperateFriendRequestModel extends BaseModel {
    private String requestId;
    private String state;
    private String nickName;

    public OperateFriendRequestModel(String id, String state, String nickName) {
        // The constructor's id argument becomes requestId and is sent under that key.
        requestId = id;
        this.state = state;
        this.nickName = nickName;
    }

    @Override
    public String getPath() {
        return FinalContent.BASE_URL + "/friend/operateFriendRequest/" + FinalContent.VISION;
    }

    @Override
    public Object getParam() {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("requestId", requestId);
        // state is forwarded as the caller gave it; this class does not check its value.
        ajaxParams.put("state", state);
        ajaxParams.put("nickName", nickName);
        return ajaxParams;
    }

    @Override
    public Object getResult() {
        return null;
    }

    @Override
    public void parseModel(String data) {
        Log.e("", "data-- = " + data);
    }

    @Override
    public String getStringResult() {
        return null;
    }


}
