/*
 * Requests one page of a user's red envelope records and maps the entire reply to a
 * RedEnvelopeRequest. getParam sends userId, page and pageSize as given. getResult returns the
 * parsed object, which is null until parseModel has run.
 */
package com.obtatia.model;

import android.util.Log;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.JsonUtil;
import com.obtatia.entitiy.RedEnvelopeRequest;

import net.tsz.afinal.http.AjaxParams;

/**
 * 获取红包列表
 *
 */
public class RedEnvelopeModel extends BaseModel {


    private RedEnvelopeRequest redEnveloperInfos;
    /**
     * Page values travel as strings and are sent without any range check in this class.
     */
    private String page;
    private String pageSize;
    private String userid;

    public RedEnvelopeModel(String page, String pageSize, String userid) {
        this.page = page;
        this.pageSize = pageSize;
        this.userid = userid;
    }

    @Override
    public String getPath() {
        return FinalContent.BASE_URL + "/redEnvelope/redEnvelopeRecord/" + FinalContent.VISION;
    }

    @Override
    public Object getParam() {
        AjaxParams params = new AjaxParams();
        params.put("userId", userid);
        params.put("page", page);
        params.put("pageSize", pageSize);
        Log.e("", "userId- = " + userid);
        return params;
    }

    @Override
    public Object getResult() {
        return redEnveloperInfos;
    }

    @Override
    public void parseModel(String data) {
        // The whole reply, not one key of it, is mapped by JsonUtil.getClass onto
        // RedEnvelopeRequest.
        redEnveloperInfos = JsonUtil.getClass(RedEnvelopeRequest.class, data);
    }

    @Override
    public String getStringResult() {
        return null;
    }

}
