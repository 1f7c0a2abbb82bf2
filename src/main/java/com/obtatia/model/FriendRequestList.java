/*
 * Loads pending friend requests for a user as NoticEntity items. getParam sends the user id, and
 * parseModel reads "requestList". It either replaces the list with the parsed array or appends the
 * single parsed notice, and getResult returns that list.
 */
package com.obtatia.model;

import android.util.Log;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.JsonUtil;
import com.obtatia.entitiy.NoticEntity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class FriendRequestList extends BaseModel {
    private List<NoticEntity> requestList;
    private String userId;

    public FriendRequestList(String userId) {
        this.userId = userId;
        // Created up front so that getResult returns an empty list rather than null before
        // parsing, and so the single-object branch can append directly.
        requestList = new ArrayList<>();
    }

    @Override
    public String getPath() {
        return FinalContent.BASE_URL + "/friend/getFriendRequestList/" + FinalContent.VISION;
    }

    @Override
    public Object getParam() {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("userId", userId);
        return ajaxParams;
    }

    @Override
    public Object getResult() {
        return requestList;
    }

    @Override
    public void parseModel(String data) {
        String lisJsons = JsonUtil.getKeyToString(data, "requestList");
        Log.e("", "请求好友列表页面data-- = " + data);
        if (JsonUtil.isArray(lisJsons)) {
            requestList = JsonUtil.getNoticList(lisJsons);
        } else {
            // A lone request arrives as an object, not an array; it is added to the current list
            // instead of replacing it.
            requestList.add(JsonUtil.getNotice(lisJsons));
        }

    }
    @Override
    public String getStringResult(){
        return null;
    }

}
