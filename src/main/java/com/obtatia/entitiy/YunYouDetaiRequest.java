package com.obtatia.entitiy;

import java.util.ArrayList;

/**
 * Body of a share's detail: author, post, comments (oldest first) and the users who marked it.
 */
public class YunYouDetaiRequest {

    private User user;
    private YunYouInfo share;
    private ArrayList<CommentInfo> evaluateList;
    private ArrayList<User> markList;

    public User getUser() {
        return user;
    }

    public YunYouInfo getShare() {
        return share;
    }

    public ArrayList<CommentInfo> getEvaluateList() {
        return evaluateList;
    }

    public ArrayList<User> getMarkList() {
        return markList;
    }
}
