/*
 * Post data is read through getters. markBool and markCount are the only fields with setters, so
 * the viewer's mark state can be changed in place after parsing.
 */
package com.obtatia.entitiy;

import java.util.ArrayList;

/**
 * A shared post ("share"): markBool is 1 when the viewer has marked it.
 */
public class YunYouInfo {

    private String contentId;
    private String content;
    private String sendTime;
    private int markBool;
    /**
     * Kept apart from markBool, and neither setter updates the other, so a caller changing one
     * must change both.
     */
    private int markCount;
    private ArrayList<String> imageList;// 图片相对路径

    public String getContentId() {
        return contentId;
    }

    public String getContent() {
        return content;
    }

    public String getSendTime() {
        return sendTime;
    }

    public int getMarkBool() {
        return markBool;
    }

    public int getMarkCount() {
        return markCount;
    }

    public ArrayList<String> getImageList() {
        return imageList;
    }

    public void setMarkBool(int markBool) {
        this.markBool = markBool;
    }

    public void setMarkCount(int markCount) {
        this.markCount = markCount;
    }
}
