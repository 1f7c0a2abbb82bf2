/*
 * Lets a user choose a new password for the phone number passed in the "phone" extra, sends its
 * MD5 hash in a ForgotPasswordModel request, and on success returns to LoginActivity. Server
 * responses arrive through handleCallBack, which switches on msg.what.
 */
package com.obtatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obtatia.R;
import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.ToastUtil;
import com.obtatia.commonutil.Utils;
import com.obtatia.httputils.HttpDataRequest;
import com.obtatia.model.ForgotPasswordModel;

/**
 * 重置密码界面
 */
public class ResetPasswordActivity extends BaseActivity {
	private static final String TAG = ResetPasswordActivity.class.getSimpleName();
	private EditText mNewPasswordEditText;
	private EditText mConfirmNewPasswordEditText;
	private String mPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		
		// getExtras() must be non-null here; the "phone" extra identifies whose password is reset.
		mPhone = getIntent().getExtras().getString("phone");
		
		init();
	}
	
	private void init(){
		mNewPasswordEditText = (EditText)findViewById(R.id.new_password_edittext);
		mConfirmNewPasswordEditText = (EditText)findViewById(R.id.confirm_new_password_edittext);
	}

	public void reset(View view) {
		// Unlike registration, the passwords are not trimmed, so surrounding spaces count.
		String newPwd = mNewPasswordEditText.getEditableText().toString();
		String confirmNewPwd = mConfirmNewPasswordEditText.getEditableText().toString();
		
		if (TextUtils.isEmpty(newPwd)){
			ToastUtil.show(this, R.string.newpassword_null);
			mNewPasswordEditText.requestFocus();
			return;
		}else if (TextUtils.isEmpty(confirmNewPwd)) {
			ToastUtil.show(this, R.string.confirm_newpassword_null);
			mConfirmNewPasswordEditText.requestFocus();
			return;
		}else if(!confirmNewPwd.equals(newPwd)){
			ToastUtil.show(this, R.string.two_password_not_equal);
			mNewPasswordEditText.setText(null);
			mConfirmNewPasswordEditText.setText(null);
			mNewPasswordEditText.requestFocus();
			return;
		}else{
			// Only the MD5 hex of the new password is sent, alongside the phone number.
			ForgotPasswordModel forgotPasswordModel = new ForgotPasswordModel(mPhone, Utils.md5Hex(newPwd.getBytes()));
			HttpDataRequest.request(forgotPasswordModel, handler);
		}
	}
	
	@Override
	public void handleCallBack(Message msg) {
		BaseModel baseModel = null;
		if(msg.obj != null && msg.obj instanceof BaseModel){
			baseModel = (BaseModel)msg.obj;
		}
		// 0 is success, 1 a server message, and -1 an error whose obj may be a String rather than
		// a model.
		switch (msg.what) {
		case 0:
			ToastUtil.show(this, R.string.reset_password_successfully);
			resetSuccessfully();
			break;	
		case 1:
			try {
				if (baseModel.getMsg() != null) {
				    ToastUtil.show(this, baseModel.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case -1:
			try {
				if (baseModel == null) {
				    ToastUtil.show(this, (String)msg.obj);
				}else if (baseModel.getOnFilemsg() != null) {
				    ToastUtil.show(this, baseModel.getOnFilemsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	private void resetSuccessfully() {
		Intent intent = new Intent(this, LoginActivity.class);
		// CLEAR_TOP removes activities above an existing LoginActivity in the task; if there is
		// one below this screen, this screen is closed too.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
