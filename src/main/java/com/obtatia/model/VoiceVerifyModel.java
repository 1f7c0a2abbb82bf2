/*
 * Asks for a verification code for a phone number through the send-voice-verify endpoint, posting
 * the phone and an integer code type. The reply is mapped whole onto a ValidateCode, the same
 * result type the text code request produces, so both requests give callers one result type to
 * read.
 */
package com.obtatia.model;

import android.util.Log;

import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.JsonUtil;
import com.obtatia.entitiy.ValidateCode;

import net.tsz.afinal.http.AjaxParams;

public class VoiceVerifyModel extends BaseModel {
	
    private static final String TAG = VoiceVerifyModel.class.getSimpleName();
    
    private String phone;   
    private int type;
    /**
     * VoiceVerifyModel
     * 
     * @param phone 手机号
     * @param validateType  验证码类型
     */
    public VoiceVerifyModel(String phone, int validateType) {
        
        super();
        this.phone = phone;
        // The validateType argument is stored as type and sent under the form key type.
        this.type = validateType;
    }

    /* (non-Javadoc)
     * @see com.obtatia.base.BaseModel#getPath()
     */
    @Override
    public String getPath(){
        return FinalContent.BASE_URL + "/user/sendVoiceVerify/" + FinalContent.VISION;
    }

    /* (non-Javadoc)
     * @see com.obtatia.base.BaseModel#getParam()
     */
    @Override
    public Object getParam(){
        
        AjaxParams params = new AjaxParams();
        params.put("phone", phone);
        // Converted with String.valueOf, so a type of 1 goes out as "1".
        params.put("type", String.valueOf(type));
        return params;
    }

    /* (non-Javadoc)
     * @see com.obtatia.base.BaseModel#parseModel(java.lang.String)
     */
    @Override
    public void parseModel(String data){
        
        Log.d(TAG, "--- data ---- " + data);
        // mResult stays null until this runs, so calling getResult before a reply arrives returns
        // null.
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
