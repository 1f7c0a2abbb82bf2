/*
 * Toggles the like mark on a piece of dynamic content. The constructor takes the content id, its
 * owner's id and the current mark state. getParam adds the signed-in user's nickname and id from
 * UserConfig and sends the opposite state. parseModel wraps the reply in an EntityJson, which
 * getResult returns.
 */
package com.obtatia.model;

import android.util.Log;

import com.easemob.chatuidemo.DemoApplication;
import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.JsonUtil;
import com.obtatia.commonutil.UserConfig;
import com.obtatia.entitiy.EntityJson;

import net.tsz.afinal.http.AjaxParams;

public class MarkModel extends BaseModel {
    private String contentId;
    private String contentUserId;
    /**
     * Current mark state as given by the caller; getParam compares it with "0" by calling equals
     * on it, so it must not be null.
     */
    private String markSwitch;
    private EntityJson entityJson;

    public MarkModel(String contentId, String contentUserId, String markSwitch) {
        this.contentId = contentId;
        this.contentUserId = contentUserId;
        this.markSwitch = markSwitch;
    }

    @Override
    public String getPath() {
        Log.e("", "path-- = " + FinalContent.BASE_URL + "/dynamic/mark/" + FinalContent.VISION);
        return FinalContent.BASE_URL + "/dynamic/mark/" + FinalContent.VISION;
    }

    @Override
    public Object getParam() {
        AjaxParams params = new AjaxParams();
        // Read from the shared UserConfig each time getParam runs, so the values reflect the user
        // signed in when the request is built, not when the model was made.
        params.put("nickName", UserConfig.getInstance(DemoApplication.applicationContext).getUserInfo().nickName);
        params.put("userId", UserConfig.getInstance(DemoApplication.applicationContext).getUserId());
        params.put("contentId", contentId);
        params.put("contentUserId", contentUserId);
        // 发送与当前状态相反的值，切换点赞状态
        if (markSwitch.equals("0")) {
            // For example, a current state of "0" sends "1", while "1" or any other text sends
            // "0".
            params.put("markSwitch", "1");
            Log.e("", "markSwitch-- = 1");
        } else {
            params.put("markSwitch", "0");
            Log.e("", "markSwitch-- = 0");
        }
        Log.e("", "nickName-- = " + UserConfig.getInstance(DemoApplication.applicationContext).getUserInfo().nickName);
        Log.e("", "userId-- = " + UserConfig.getInstance(DemoApplication.applicationContext).getUserId());
        Log.e("", "contentUserId-- = " + contentUserId);
        return params;
    }

    @Override
    public Object getResult() {
        return entityJson;
    }

    @Override
    public void parseModel(String data) {
        Log.e("", "点赞data-- = " + data);
        entityJson = JsonUtil.getInfo(data);
    }

    @Override
    public String getStringResult() {
        return null;
    }

}
