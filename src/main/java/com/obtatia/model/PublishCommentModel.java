/*
 * Posts a comment on a dynamic item. The constructor takes the content id, its owner's id, the
 * comment text and a nickname. getParam fills in the commenter's own id and nickname from
 * UserConfig when the request is built. The reply is only printed, so getResult and
 * getStringResult return null.
 */
package com.obtatia.model;

import com.easemob.chatuidemo.DemoApplication;
import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.UserConfig;

import net.tsz.afinal.http.AjaxParams;

/**
 * 评论
 *
 */
public class PublishCommentModel extends BaseModel {
    private String contentId;
    private String contentUserId;
    private String evaluateContent;
    private String nickname;

    public PublishCommentModel(String id, String userId, String evaluateContent, String nickname) {
        this.contentId = id;
        this.contentUserId = userId;
        this.evaluateContent = evaluateContent;
        this.nickname = nickname;
    }

    @Override
    public String getPath() {
        return FinalContent.BASE_URL + "/dynamic/evaluate/" + FinalContent.VISION;
    }

    @Override
    public Object getParam() {
        AjaxParams params = new AjaxParams();
        // The stored user id must parse as a long or NumberFormatException is thrown; a value such
        // as "0042" goes out as "42".
        long userId = Long.parseLong(UserConfig.getInstance(DemoApplication.applicationContext).getUserId());
        params.put("nickName", UserConfig.getInstance(DemoApplication.applicationContext).getUserInfo().nickName);
        params.put("userId", userId + "");
        params.put("contentId", contentId + "");
        params.put("contentUserId", contentUserId + "");
        params.put("evaluateContent", evaluateContent);
        return params;
    }

    @Override
    public Object getResult() {
        return null;
    }

    @Override
    public void parseModel(String data) {
        System.out.println(data);

    }

    @Override
    public String getStringResult() {
        return null;
    }

}
