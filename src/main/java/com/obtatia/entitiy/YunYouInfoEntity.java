package com.obtatia.entitiy;

/**
 * One row of a share list: the author and the post.
 */
public class YunYouInfoEntity {

    private User user;
    private YunYouInfo share;

    public User getUser() {
        return user;
    }

    public YunYouInfo getShare() {
        return share;
    }
}
