/*
 * Read-only holder for one comment: author, text, time string and contentId, exposed through
 * getters with no setters, so its values come only from parsing.
 */
package com.obtatia.entitiy;

/**
 * One comment of "evaluateList".
 */
public class CommentInfo {

    private User user;
    private String content;
    private String evaluateTime;
    private String contentId;

    public User getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public String getEvaluateTime() {
        return evaluateTime;
    }

    public String getContentId() {
        return contentId;
    }
}
