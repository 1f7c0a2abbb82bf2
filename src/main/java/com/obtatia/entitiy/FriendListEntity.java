package com.obtatia.entitiy;

/**
 * One friend of "friendList". sortLetters is not sent by the server: AddressNewAdapter sets it
 * to the first pinyin letter of the nickname (A–Z or "#").
 */
public class FriendListEntity {

    private String userId;
    private String nickName;
    private String headImage;
    private String vip;
    private String yunNo;
    private String sortLetters;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getVip() {
        return vip;
    }

    public String getYunNo() {
        return yunNo;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setYunNo(String yunNo) {
        this.yunNo = yunNo;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
