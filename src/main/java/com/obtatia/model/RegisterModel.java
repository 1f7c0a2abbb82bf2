package com.obtatia.model;

import android.text.TextUtils;
import android.util.Log;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.JsonUtil;
import com.obtatia.entitiy.User;

import net.tsz.afinal.http.AjaxParams;

/**
 * 注册 
 */

public class RegisterModel extends BaseModel {

    
    /**
     * Each model's own tag keeps its debug lines apart in logcat; the models below that log with
     * an empty tag cannot be filtered this way.
     */
    private static final String TAG = RegisterModel.class.getSimpleName();
    
    private String phone;       //手机号
    
    private String yunNo;       //用户号
    
    private String password;    //密码
    
    private int sex;            //性别
    
    private String nickName;    //昵称
    
    private String payAccount;  //支付宝账号

    private String headImage;  //用户头像URL

    private String area;        //区域 例如：上海

    private String inviteCode;  //邀请码
    
    /**
     * RegisterModel
     * @param phone 手机号 
     * @param yunNo 用户号 
     * @param password 密码 
     * @param sex 性别 (0：女，其他：男)
     * @param nickName 昵称 
     * @param payAccount 支付宝账号 
     * @param headImage 用户头像URL
     * @param area 区域
     */
    public RegisterModel(String phone, String yunNo, String password,
            int sex, String nickName, String payAccount,String headImage, String area) {
        
        super();
        // Only phone, sex and nickName are logged. Sex 0 is shown as 女 and any other value as 男,
        // the same rule the sex parameter uses.
        Log.d(TAG, "phone = " + phone + "; " 
                + "sex = " + (sex == 0 ? "女" : "男") + "; " 
                + "nickName = " + nickName);
        this.phone = phone;
        this.yunNo = yunNo;
        this.password = password;
        this.sex = sex;
        this.nickName = nickName;
        this.payAccount = payAccount;
        this.headImage = headImage;
        this.area = area;
    }
    
    /**
     * RegisterModel
     * @param phone 手机号 
     * @param yunNo 用户号 
     * @param password 密码 
     * @param sex 性别 (0：女，其他：男)
     * @param nickName 昵称 
     * @param payAccount 支付宝账号 
     * @param headImage 用户头像URL
     * @param area 区域
     * @param inviteCode 邀请码
     */
    public RegisterModel(String phone, String yunNo, String password,
            int sex, String nickName, String payAccount,String headImage, String area,String inviteCode) {
        
        super();
        Log.d(TAG, "phone = " + phone + "; " 
                + "sex = " + (sex == 0 ? "女" : "男") + "; " 
                + "nickName = " + nickName);
        this.phone = phone;
        this.yunNo = yunNo;
        this.password = password;
        this.sex = sex;
        this.nickName = nickName;
        this.payAccount = payAccount;
        this.headImage = headImage;
        this.area = area;
        this.inviteCode = inviteCode;
    }

    /* (non-Javadoc)
     * @see com.obtatia.base.BaseModel#getPath()
     */
    @Override
    public String getPath(){
        // The endpoint is BASE_URL + "/user/register/" + VISION, so a change to VISION moves every
        // model here to the new path together.
        return FinalContent.BASE_URL + "/user/register/" + FinalContent.VISION;
    }

    /* (non-Javadoc)
     * @see com.obtatia.base.BaseModel#getParam()
     */
    @Override
    public Object getParam(){
        
        AjaxParams params = new AjaxParams();
        params.put("phone", phone);
        params.put("yunNo", yunNo);
        params.put("password", password);
        // AjaxParams is filled with strings, so sex is sent as decimal text: 0 becomes "0" and 1
        // becomes "1".
        params.put("sex", String.valueOf(sex));
        params.put("nickName", nickName);
        params.put("payAccount", payAccount);
        params.put("headImage", headImage);
        params.put("area", area);
        // inviteCode is sent only when it is neither null nor empty. The eight-argument
        // constructor leaves it null, so such requests carry no inviteCode key rather than an
        // empty one.
        if (!TextUtils.isEmpty(inviteCode)) {
            params.put("inviteCode", inviteCode);
        }
        return params;
    }

    /* (non-Javadoc)
     * @see com.obtatia.base.BaseModel#parseModel(java.lang.String)
     */
    @Override
    public void parseModel(String data){
        
        Log.d(TAG, "--- data ---- " + data);
        // The user object sits under the "user" key of the response, and only that nested JSON is
        // mapped to User. getResult() returns null until parseModel has run.
        String user = JsonUtil.getKeyToString(data, "user");
        mResult = JsonUtil.getResult(user, User.class);
    }

    /* (non-Javadoc)
     * @see com.obtatia.base.BaseModel#getResult()
     */
    @Override
    public User getResult(){
        
        return mResult;
    }
    
    /* (non-Javadoc)
     * @see com.obtatia.base.BaseModel#getStringResult()
     */
    @Override
    public String getStringResult(){
        return null;
    }
    
    private User mResult;
}
