/*
 * Sends a feedback message for a user: getParam posts userId and content to the feedback path.
 * parseModel ignores the reply, so getResult and getStringResult give null whatever the server
 * answers.
 */
package com.obtatia.model;

import android.util.Log;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;

import net.tsz.afinal.http.AjaxParams;

/**
 * 意见反馈
 *
 */
public class FeedbackModel extends BaseModel {

    private String userId;
    private String content;

    public FeedbackModel(String userId, String content) {

        this.userId = userId;
        this.content = content;
    }

    @Override
    public String getPath() {
        return FinalContent.BASE_URL + "/configuration/feedback/" + FinalContent.VISION;
    }

    @Override
    public Object getParam() {
        AjaxParams param = new AjaxParams();
        param.put("userId", userId);
        param.put("content", content);
        Log.e("", "userId--- = " + userId + "-----" + "content---:" + content);
        return param;
    }

    @Override
    public Object getResult() {
        return null;
    }

    /**
     * The reply body is dropped, so a caller has no server data to read back from this model.
     */
    @Override
    public void parseModel(String data) {

    }

    @Override
    public String getStringResult() {
        return null;
    }

}
