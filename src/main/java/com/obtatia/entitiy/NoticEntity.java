package com.obtatia.entitiy;

/**
 * One friend request of "requestList"; user is the requesting user.
 */
public class NoticEntity {

    private String requestId;
    private EntityJson user;
    private String message;
    private String isRead;// "0" 未同意

    public String getRequestId() {
        return requestId;
    }

    public EntityJson getUser() {
        return user;
    }

    public String getMessage() {
        return message;
    }

    public String getIsRead() {
        return isRead;
    }
}
