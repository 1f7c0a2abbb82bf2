/*
 * Requests a verification code for a phone number by posting the phone and an integer code type to
 * the send-validate-code endpoint. The whole reply is mapped onto a ValidateCode object, which
 * getResult returns typed as ValidateCode rather than Object. It stays null until parseModel has
 * run.
 */
package com.obtatia.model;

import android.util.Log;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.JsonUtil;
import com.obtatia.entitiy.ValidateCode;

import net.tsz.afinal.http.AjaxParams;

/**
 * 发送验证码
 */

public class ValidateCodeModel extends BaseModel {

    
    private static final String TAG = ValidateCodeModel.class.getSimpleName();
    
    private String phone;   
    /**
     * Kept as an int and turned into text only when the form is built.
     */
    private int type;
    
    /**
     * ValidateCodeModel
     * 
     * @param phone 手机号
     * @param validateType  验证码类型
     */
    public ValidateCodeModel(String phone, int validateType) {
        
        super();
        this.phone = phone;
        this.type = validateType;
    }

    /* (non-Javadoc)
     * @see com.obtatia.base.BaseModel#getPath()
     */
    @Override
    public String getPath(){
        return FinalContent.BASE_URL + "/user/sendValidateCode/" + FinalContent.VISION;
    }

    /* (non-Javadoc)
     * @see com.obtatia.base.BaseModel#getParam()
     */
    @Override
    public Object getParam(){
        
        AjaxParams params = new AjaxParams();
        params.put("phone", phone);
        // String.valueOf gives the decimal text, so a type of 2 is sent as "2".
        params.put("type", String.valueOf(type));
        return params;
    }

    /* (non-Javadoc)
     * @see com.obtatia.base.BaseModel#parseModel(java.lang.String)
     */
    @Override
    public void parseModel(String data){
        
        Log.d(TAG, "--- data ---- " + data);
        // Unlike the registration reply, no member is picked out first; the full response text is
        // mapped.
        mResult = JsonUtil.getResult(data, ValidateCode.class);
    }

    /* (non-Javadoc)
     * @see com.obtatia.base.BaseModel#getResult()
     */
    @Override
    public ValidateCode getResult(){
        return mResult;
    }

    /* (non-Javadoc)
     * @see com.obtatia.base.BaseModel#getStringResult()
     */
    @Override
    public String getStringResult(){
        return null;
    }

    

    
    private ValidateCode mResult;
}
