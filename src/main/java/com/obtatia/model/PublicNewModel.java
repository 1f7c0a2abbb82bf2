/*
 * Publishes a new dynamic post with text and an image list. getParam reads the signed-in user's id
 * from UserConfig at call time. parseModel stores the raw reply string, which getResult returns
 * unparsed.
 */
package com.obtatia.model;

import com.easemob.chatuidemo.DemoApplication;
import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.UserConfig;

import net.tsz.afinal.http.AjaxParams;

/**
 * 发布新的动态
 *
 */
public class PublicNewModel extends BaseModel {
    private String content;
    private String imageList;
    private String datas;

    public PublicNewModel(String content, String imageList) {
        this.content = content;
        this.imageList = imageList;
    }

    @Override
    public String getPath() {
        return FinalContent.BASE_URL + "/dynamic/addShareRelease/" + FinalContent.VISION;
    }

    @Override
    public Object getParam() {
        AjaxParams params = new AjaxParams();
        // Parsing the stored id and turning it back into text makes getParam throw
        // NumberFormatException if the id is not numeric, and rewrites for example "007" as "7".
        long userId = Long.parseLong(UserConfig.getInstance(DemoApplication.applicationContext).getUserId());
        params.put("userId", userId + "");
        params.put("images", imageList);
        params.put("content", content);
        return params;
    }

    @Override
    public Object getResult() {
        return datas;
    }

    @Override
    public void parseModel(String data) {
        System.out.println(data);
        this.datas = data;

    }

    @Override
    public String getStringResult() {
        return null;
    }

}
