/*
 * Requests one page of a user's prize records and parses the entire reply into a
 * PrizeRecordRequest. page and pageSize are taken as strings and sent unchanged along with the
 * user id. getResult returns the parsed object, or null before parseModel has run.
 */
package com.obtatia.model;

import android.util.Log;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.JsonUtil;
import com.obtatia.entitiy.PrizeRecordRequest;

import net.tsz.afinal.http.AjaxParams;

/**
 * 获取中奖记录列表
 *
 */
public class PrizeRecordModel extends BaseModel {


    private PrizeRecordRequest prizeRecordRequest;
    /**
     * Page number and page size are kept as text, since AjaxParams here receives string values;
     * the caller does any numeric formatting.
     */
    private String page;
    private String pageSize;
    private String userid;

    public PrizeRecordModel(String page, String pageSize, String userid) {
        this.page = page;
        this.pageSize = pageSize;
        this.userid = userid;
    }

    @Override
    public String getPath() {
        return FinalContent.BASE_URL + "/redEnvelope/prizeRecord/" + FinalContent.VISION;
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
        return prizeRecordRequest;
    }

    @Override
    public void parseModel(String data) {
        prizeRecordRequest = JsonUtil.getClass(PrizeRecordRequest.class, data);
    }

    @Override
    public String getStringResult() {
        return null;
    }

}
