/*
 * Handles the first step of a password reset: the user enters a phone number, asks for a code by
 * text or by voice call, types the code back, and moves on to ResetPasswordActivity. Code requests
 * go out through HttpDataRequest, and their replies arrive in handleCallBack, which stores the
 * returned ValidateCode for next to compare against. Each request starts a one-second Timer whose
 * ticks post MSG_TIME_COUNTDOWN to the same handler, so the countdown label is changed on the
 * handler's thread. stopTimer ends the countdown and re-enables both request controls.
 */
package com.obtatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obtatia.R;
import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.ToastUtil;
import com.obtatia.commonutil.Utils;
import com.obtatia.entitiy.ValidateCode;
import com.obtatia.httputils.HttpDataRequest;
import com.obtatia.model.ValidateCodeModel;
import com.obtatia.model.VoiceVerifyModel;

import java.util.Timer;
import java.util.TimerTask;

public class ForgotPasswordActivity extends BaseActivity {
	private static final String TAG = ForgotPasswordActivity.class
	.getSimpleName();
	/**
	 * Kept apart from the reply codes 0, -1 and 1 that share the same handler.
	 */
	private static final int MSG_TIME_COUNTDOWN = 100;
	private EditText mPhoneEditText;
	private EditText mValidateEditText;
	/**
	 * Sent with both code requests; it is never changed here.
	 */
	private int mValidateType = 0;
	private ValidateCode mValidateCode;
	private Button mResendBtn;
	private Timer timer;
	private TimerTask task;
	/**
	 * Seconds left in the countdown; stopTimer puts it back to 60.
	 */
	private int time=60;
	private TextView mVoiceVerifyText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		init();
	}
	private void init(){
		mPhoneEditText = (EditText) findViewById(R.id.register_phone_edittext);
		mResendBtn = (Button) findViewById(R.id.btn_sendValidateCode);
		mVoiceVerifyText = (TextView)findViewById(R.id.voiceVerifyValidateCode_tv);
		mValidateEditText = (EditText) findViewById(R.id.validatecode_edittext);
	}
	@Override
	protected void onDestroy() {
		// Stopping here prevents ticks after the screen is gone.
		super.onDestroy();
		stopTimer();
	}
	@Override
	public void handleCallBack(Message msg) {
		BaseModel baseModel = null;
		if (null != msg.obj && msg.obj instanceof BaseModel) {
			baseModel = (BaseModel) msg.obj;
		}
		switch (msg.what) {
		case 0:
			setResult(baseModel);
			break;
		case -1:
			try {
				// A failure with no model treats msg.obj as the message text itself.
				if (null == baseModel) {
					ToastUtil.show(this, (String) msg.obj);
				} else {
					if (null != baseModel.getOnFilemsg()) {
						ToastUtil.show(this, baseModel.getOnFilemsg());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				if (null != baseModel.getMsg()) {
					ToastUtil.show(this, baseModel.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case MSG_TIME_COUNTDOWN:
			updateButtonText();
			break;
		default:
			break;
		}
	}
	
	private void updateButtonText() {
		// Formats the current value and then decrements it: at 0 the label shows 0, time becomes
		// -1, the last four characters of the text are cut and stopTimer resets everything.
		String str=getString(R.string.send_validatecode_2,time--);
		if(time<0){
			str=str.substring(0,str.length()-4);
			stopTimer();
		}
		mResendBtn.setText(str);
	}
	
	private void setResult(BaseModel baseModel) {
		if (baseModel instanceof ValidateCodeModel) {
			ValidateCodeModel validateCodeModel = (ValidateCodeModel) baseModel;
			mValidateCode = validateCodeModel.getResult();
			Log.d(TAG, "mValidateCode = " + mValidateCode.toString());
		} else if (baseModel instanceof VoiceVerifyModel) {
			// A voice-call reply fills the same field, so next accepts a code from either route.
			mValidateCode = ((VoiceVerifyModel) baseModel).getResult();
		}
	}
	@Override
	public void back(View view) {
		super.back(view);
	}
	
	public void next(View view){
		String phone=mPhoneEditText.getEditableText().toString();
		String validate=mValidateEditText.getEditableText().toString();
		if(TextUtils.isEmpty(phone)){
			ToastUtil.show(this, R.string.phonenumber_null);
			mPhoneEditText.requestFocus();
			return;
		}
		if(!Utils.isMatchPhone(phone)){
			ToastUtil.show(this, R.string.phonenumber_invalid);
			mPhoneEditText.requestFocus();
			return;
		}
		if(TextUtils.isEmpty(validate)){
			ToastUtil.show(this, R.string.validatecode_null);
			mValidateEditText.requestFocus();
			return;
		}
		// no code has been received yet when none was requested
		if (mValidateCode == null || !validate.equals(mValidateCode.validateCode)) {
			ToastUtil.show(this, R.string.validatecode_error);
			mValidateEditText.requestFocus();
			return;
		}
		// Only the phone number is carried forward to the next screen.
		Intent intent = new Intent(this,ResetPasswordActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("phone", phone);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Runs the same phone checks as the text route, then asks for the code by voice call and
	 * starts the countdown.
	 */
	public void voiceVerify(View view){
		String phone=mPhoneEditText.getEditableText().toString();
		if(TextUtils.isEmpty(phone)){
			ToastUtil.show(this, R.string.phonenumber_null);
			mPhoneEditText.requestFocus();
			return;
		}
		if(!Utils.isMatchPhone(phone)){
			ToastUtil.show(this, R.string.phonenumber_invalid);
			mPhoneEditText.requestFocus();
			return;
		}
		VoiceVerifyModel voiceVerifyModel = new VoiceVerifyModel(phone,mValidateType);
		HttpDataRequest.request(voiceVerifyModel,handler);
		startTimer();
	}
	
	private void sendValidateCode() {
		String phone = mPhoneEditText.getEditableText().toString();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.show(this, R.string.phonenumber_null);
			mPhoneEditText.requestFocus();
			return;
		}
		if (!Utils.isMatchPhone(phone)) {
			ToastUtil.show(this, R.string.phonenumber_invalid);
			mPhoneEditText.requestFocus();
			return;
		}
		ValidateCodeModel validateCodeModel = new ValidateCodeModel(phone,
				mValidateType);
		HttpDataRequest.request(validateCodeModel, handler);
		startTimer();
	}
	public void sendValidateCode(View view) {
		sendValidateCode();
	}
	/**
	 * Creates the timer and task only when none exist, then fires the task at once and every 1000
	 * ms after. Both request controls are greyed and disabled, so neither route can start the
	 * timer again mid-count.
	 */
	private void startTimer(){
		Log.d(TAG, "startTimer");
		if (null == timer) {
			timer = new Timer();
		}
		if (null == task) {
			task = new TimerTask() {
				@Override
				public void run() {
					// Stops posting ticks once the count has gone below zero.
					if(time>=0){
						handler.obtainMessage(MSG_TIME_COUNTDOWN).sendToTarget();
					}
				}
			};
		}
		timer.schedule(task, 0, 1000);
		mResendBtn.setEnabled(false);
		mResendBtn.setTextColor(getResources().getColor(R.color.color_text_gray));
		mVoiceVerifyText.setEnabled(false);
		mVoiceVerifyText.setTextColor(getResources().getColor(R.color.color_text_gray));
	}
	private void stopTimer() {
		Log.d(TAG, "stopTimer");
		if (null != task) {
			task.cancel();
			// Both are nulled because a cancelled Timer or TimerTask cannot be scheduled again, so
			// the next start builds fresh ones.
			task = null;
		}
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
		time=60;
		mResendBtn.setEnabled(true);
		mResendBtn.setTextColor(getResources().getColor(R.color.white));
		mVoiceVerifyText.setEnabled(true);
		mVoiceVerifyText.setTextColor(getResources().getColor(R.color.color_common_head));
	}
}
