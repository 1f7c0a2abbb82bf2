/*
 * Stores the signed-in user's profile and password hash in the private userconfig
 * SharedPreferences file and reads them back. getInstance creates one shared instance lazily from
 * the first context it gets. Later calls reuse that instance whatever context they pass.
 * saveUserInfo writes all fields in one commit, getUserInfo rebuilds a User with empty strings for
 * unset keys, and deleteConfig clears the whole file.
 */
package com.obtatia.commonutil;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtatia.entitiy.User;

/**
 *
 * 用户信息本地存储
 */
public class UserConfig {

    /**
     * Opened in the constructor; every read and write of this class goes through this one file.
     */
    private SharedPreferences configPreference;

    private static final String PREFERENCE_USERCONFIG = "userconfig";

    private static final String PREFERENCE_KEY_USERID = "userId";
    private static final String PREFERENCE_KEY_NICKNAME = "nickName";
    private static final String PREFERENCE_KEY_PAYACCOUNT = "payAccount";
    private static final String PREFERENCE_KEY_HEADIMAGE = "headImage";
    private static final String PREFERENCE_KEY_PHONE = "phone";
    private static final String PREFERENCE_KEY_SEX = "sex";
    private static final String PREFERENCE_KEY_QRCODE = "qrCode";
    private static final String PREFERENCE_KEY_SIGNATURE = "signature";
    private static final String PREFERENCE_KEY_AREA = "area";
    private static final String PREFERENCE_KEY_YUNNO = "yunNo";
    private static final String PREFERENCE_KEY_VIP = "vip";
    private static final String PREFERENCE_KEY_MD5PASSWORD = "md5password";

    /**
     * Once created it stays for the life of the process, holding the preferences opened with the
     * first caller's context.
     */
    private static UserConfig sInstance;

    private UserConfig(Context context) {
        if (configPreference == null) {
            // MODE_PRIVATE limits the file to this app.
            configPreference = context.getSharedPreferences(PREFERENCE_USERCONFIG, Context.MODE_PRIVATE);
        }
    }

    public static UserConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserConfig(context);
        }

        return sInstance;
    }

    /**
     * The password hash is stored beside the User fields rather than in them. Passing null to
     * putString removes that key, so such a field reads back later as an empty string. commit
     * writes to storage before returning.
     */
    public void saveUserInfo(User userInfo, String md5Password) {
        SharedPreferences.Editor editor = configPreference.edit();
        editor.putString(PREFERENCE_KEY_USERID, userInfo.userId);
        editor.putString(PREFERENCE_KEY_NICKNAME, userInfo.nickName);
        editor.putString(PREFERENCE_KEY_PAYACCOUNT, userInfo.payAccount);
        editor.putString(PREFERENCE_KEY_HEADIMAGE, userInfo.headImage);
        editor.putString(PREFERENCE_KEY_PHONE, userInfo.phone);
        editor.putString(PREFERENCE_KEY_SEX, userInfo.sex);
        editor.putString(PREFERENCE_KEY_QRCODE, userInfo.qrCode);
        editor.putString(PREFERENCE_KEY_SIGNATURE, userInfo.signature);
        editor.putString(PREFERENCE_KEY_AREA, userInfo.area);
        editor.putString(PREFERENCE_KEY_YUNNO, userInfo.yunNo);
        editor.putString(PREFERENCE_KEY_VIP, userInfo.vip);
        editor.putString(PREFERENCE_KEY_MD5PASSWORD, md5Password);
        editor.commit();
    }

    public User getUserInfo() {
        // Each field falls back to an empty string, so before any save the returned User has
        // userId "" rather than null, and it never carries the password hash.
        User userInfo = new User();
        userInfo.userId = configPreference.getString(PREFERENCE_KEY_USERID, "");
        userInfo.nickName = configPreference.getString(PREFERENCE_KEY_NICKNAME, "");
        userInfo.payAccount = configPreference.getString(PREFERENCE_KEY_PAYACCOUNT, "");
        userInfo.headImage = configPreference.getString(PREFERENCE_KEY_HEADIMAGE, "");
        userInfo.phone = configPreference.getString(PREFERENCE_KEY_PHONE, "");
        userInfo.sex = configPreference.getString(PREFERENCE_KEY_SEX, "");
        userInfo.qrCode = configPreference.getString(PREFERENCE_KEY_QRCODE, "");
        userInfo.signature = configPreference.getString(PREFERENCE_KEY_SIGNATURE, "");
        userInfo.area = configPreference.getString(PREFERENCE_KEY_AREA, "");
        userInfo.yunNo = configPreference.getString(PREFERENCE_KEY_YUNNO, "");
        userInfo.vip = configPreference.getString(PREFERENCE_KEY_VIP, "");
        return userInfo;
    }
    
    public String getPhone(){
        return configPreference.getString(PREFERENCE_KEY_PHONE, "");
    }
    
    public String getUserId(){
    	return configPreference.getString(PREFERENCE_KEY_USERID, "");
    }

    /**
     * Read on its own because getUserInfo does not copy the password hash into the User.
     */
    public String getMd5Password() {return configPreference.getString(PREFERENCE_KEY_MD5PASSWORD, "");}

    public void deleteConfig(){
        // Removes every key, the password hash included; getUserInfo afterwards returns all empty
        // strings.
        configPreference.edit().clear().commit();
    }


}
