/*
 * One flat holder shared by several response shapes, so each answer fills only the fields it
 * carries and every other getter returns null. Every field is a string, including flags, state
 * codes and the money amount, so callers compare text such as "1" rather than numbers. relation is
 * the only field with a setter, so it is the one value a caller can change after parsing.
 */
package com.obtatia.entitiy;

/**
 * Gson entity for a user search result ("userResult"), an ad ("ad" / "adList" items) and the
 * small answers of pick-up and mark requests; absent keys stay null.
 */
public class EntityJson {

    private String vip;// "1"：云友
    private String remarkName;// 备注名
    private String nickName;// 昵称
    private String yunNo;// 云友号码
    private String sex;// 性别
    private String area;// 地区
    private String signature;// 个性签名
    private String headImage;// 头像
    /**
     * A string code, not a number: compare with "0", "1" or "2", and expect null when the response
     * carries no relation.
     */
    private String relation;// "0" 陌生人，"1" 好友，"2" 等待验证
    private String userId;
    private String phone;// 手机号
    /**
     * Kept as the server's text; nothing here parses or rounds it.
     */
    private String money;// 红包金额
    private String adName;
    private String adContent;
    private String businessName;
    private String adIntroduce;
    private String businessPhone;
    private String businessAddress;
    private String adImage;
    private String adId;
    /**
     * Like relation, this is a string state, null when the answer has no mark field.
     */
    private String markSwitch;// 点赞状态

    public String getVip() {
        return vip;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getYunNo() {
        return yunNo;
    }

    public String getSex() {
        return sex;
    }

    public String getArea() {
        return area;
    }

    public String getSignature() {
        return signature;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getRelation() {
        return relation;
    }

    public String getUserId() {
        return userId;
    }

    public String getPhone() {
        return phone;
    }

    public String getMoney() {
        return money;
    }

    public String getAdName() {
        return adName;
    }

    public String getAdContent() {
        return adContent;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getAdIntroduce() {
        return adIntroduce;
    }

    public String getBusinessPhone() {
        return businessPhone;
    }

    public String getBusinessAddress() {
        return businessAddress;
    }

    public String getAdImage() {
        return adImage;
    }

    public String getAdId() {
        return adId;
    }

    public String getMarkSwitch() {
        return markSwitch;
    }

    /**
     * Lets a caller update the shown relation in place without parsing a new response.
     */
    public void setRelation(String relation) {
        this.relation = relation;
    }
}
