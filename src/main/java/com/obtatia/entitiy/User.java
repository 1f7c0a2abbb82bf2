/*
 * Holds a user's profile as public string fields and lets it travel between Android components as
 * a Parcelable, as when a screen puts it into an Intent extra. writeToParcel writes the twelve
 * fields in a fixed order, and the private Parcel constructor, reached through CREATOR, reads them
 * back in that same order.
 */
package com.obtatia.entitiy;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable{

    public String userId;// id
    public String nickName;// 昵称
    public String payAccount;// 账号
    public String headImage;// 头像
    public String phone;// 手机号
    public String sex;// 性别
    public String qrCode;//二维码
    public String signature;//个性签名
    public String area;//地区
    public String vip;            //"1"：云友
    public String yunNo;//云友号码
    public String remarkName;// 备注名

    @Override
    public String toString() {
        return "User{" +
                "userId=" + userId +
                ", nickName='" + nickName + '\'' +
                ", payAccount='" + payAccount + '\'' +
                ", headImage='" + headImage + '\'' +
                ", phone='" + phone + '\'' +
                ", sex='" + sex + '\'' +
                ", qrCode='" + qrCode + '\'' +
                ", signature='" + signature + '\'' +
                ", area='" + area + '\'' +
                ", vip='" + vip + '\'' +
                ", yunNo='" + yunNo + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        
        // Returns 0 because the parcel holds only strings and no file descriptors, so no
        // special-content flag applies.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the parcel format: adding, removing or reordering a field must
        // be mirrored in User(Parcel), or every later field is read into the wrong member.
        dest.writeString(this.userId);
        dest.writeString(this.nickName);
        dest.writeString(this.payAccount);
        dest.writeString(this.headImage);
        dest.writeString(this.phone);
        dest.writeString(this.sex);
        dest.writeString(this.qrCode);
        dest.writeString(this.signature);
        dest.writeString(this.area);
        dest.writeString(this.vip);
        dest.writeString(this.yunNo);
        dest.writeString(this.remarkName);
    }

    /**
     * The no-argument constructor leaves every field null; callers fill the public fields
     * directly.
     */
    public User() {
        
    }

    private User(Parcel in) {
        this.userId = in.readString();
        this.nickName = in.readString();
        this.payAccount = in.readString();
        this.headImage = in.readString();
        this.phone = in.readString();
        this.sex = in.readString();
        this.qrCode = in.readString();
        this.signature = in.readString();
        this.area = in.readString();
        this.vip = in.readString();
        this.yunNo = in.readString();
        this.remarkName = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild User objects from a parcel;
     * newArray only allocates an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
