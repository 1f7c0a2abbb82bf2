/*
 * Fetches a user's friend list and normalises the reply into a List of FriendListEntity. getParam
 * sends the user id, and parseModel reads the "friendList" value. getResult returns the list that
 * parseModel built, or null if parseModel has not run.
 */
package com.obtatia.model;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.JsonUtil;
import com.obtatia.entitiy.FriendListEntity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class FriendListModel extends BaseModel {
    private String userID;
    private List<FriendListEntity> friendList;

    public FriendListModel(String userid) {
        userID = userid;
    }

    @Override
    public String getPath() {
        return FinalContent.BASE_URL + "/friend/getUserFriendList/" + FinalContent.VISION;
    }

    @Override
    public Object getParam() {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("userId", userID);
        return ajaxParams;
    }

    @Override
    public Object getResult() {
        return friendList;
    }

    @Override
    public void parseModel(String data) {
        String lisJsons = JsonUtil.getKeyToString(data, "friendList");
        // The reply holds an array when there are several friends and a single object when there
        // is one, so both shapes end up as a list here.
        if (JsonUtil.isArray(lisJsons)) {
            friendList = JsonUtil.getFriendList(lisJsons);
        } else {
            // 只有一个好友时返回的是单个对象
            FriendListEntity friend = JsonUtil.getfriendInfo(lisJsons);
            // The list is created on first use, since the field starts null when this branch is
            // reached first.
            if (friendList == null) {
                friendList = new ArrayList<>();
            }
            friendList.add(friend);
        }
    }

    @Override
    public String getStringResult() {
        return null;
    }

}
