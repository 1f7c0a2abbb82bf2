/*
 * Second step of registration. A code for the phone in the "phone" extra is requested by SMS or by
 * voice, and the ValidateCode in the reply is kept; next moves to RegisterActivity only if the
 * typed code equals it. Each request starts a 60-second countdown, driven by handler messages one
 * second apart, during which both send buttons are disabled.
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
import com.obtatia.entitiy.ValidateCode;
import com.obtatia.httputils.HttpDataRequest;
import com.obtatia.model.ValidateCodeModel;
import com.obtatia.model.VoiceVerifyModel;

/**
 * 注册：填写短信验证码
 */
public class ValidateCodeActivity extends BaseActivity {
	private static final String TAG = ValidateCodeActivity.class.getSimpleName();
	/**
	 * Own message code for the countdown. It must differ from 0, 1 and -1, the request result
	 * codes that handleCallBack also receives.
	 */
	private static final int MSG_TIME_COUNTDOWN = 100;
	/** 验证码类型：1 注册 */
	private static final int VALIDATE_TYPE_REGISTER = 1;
	private String mPhone;
	private EditText mValidateEditText;
	private ValidateCode mValidateCode;
	private Button mResendBtn;
	private TextView mVoiceVerifyText;
	/**
	 * Seconds left; stopTimer resets it to 60 for the next countdown.
	 */
	private int time = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validate_code);
		mPhone = getIntent().getStringExtra("phone");
		((TextView) findViewById(R.id.tv_validate_phone)).setText(getString(R.string.phonenumber_valid, mPhone));
		mResendBtn = (Button) findViewById(R.id.btn_sendValidateCode);
		mVoiceVerifyText = (TextView) findViewById(R.id.voiceVerifyValidateCode_tv);
		mValidateEditText = (EditText) findViewById(R.id.validatecode_edittext);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending countdown message so the handler does not tick after the screen is
		// gone.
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
			// The two requests return their code through different model types; either reply
			// replaces the stored code, so the latest reply wins.
			if (baseModel instanceof ValidateCodeModel) {
				mValidateCode = ((ValidateCodeModel) baseModel).getResult();
			} else if (baseModel instanceof VoiceVerifyModel) {
				mValidateCode = ((VoiceVerifyModel) baseModel).getResult();
			}
			Log.d(TAG, "mValidateCode = " + mValidateCode);
			break;
		case -1:
			// A -1 without a BaseModel carries the error text as a String in msg.obj.
			if (null == baseModel) {
				ToastUtil.show(this, (String) msg.obj);
			} else if (null != baseModel.getOnFilemsg()) {
				ToastUtil.show(this, baseModel.getOnFilemsg());
			}
			break;
		case 1:
			if (null != baseModel && null != baseModel.getMsg()) {
				ToastUtil.show(this, baseModel.getMsg());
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
		// Counts down first, then shows the value, so the last tick shows 0 and ends the countdown.
		time--;
		String str = getString(R.string.send_validatecode_2, time);
		if (time <= 0) {
			// On the last tick the formatted text loses its final four characters before being
			// shown.
			str = str.substring(0, str.length() - 4);
			stopTimer();
		} else {
			// Example: starting at 60, ticks show 59, 58 and so on; after 60 seconds time reaches
			// 0, the message chain stops and the buttons are enabled again.
			handler.sendEmptyMessageDelayed(MSG_TIME_COUNTDOWN, 1000);
		}
		mResendBtn.setText(str);
	}

	public void next(View view) {
		String validate = mValidateEditText.getEditableText().toString();
		if (TextUtils.isEmpty(validate)) {
			ToastUtil.show(this, R.string.validatecode_null);
			mValidateEditText.requestFocus();
			return;
		}
		// Also fails when no reply has arrived yet, since mValidateCode is then null.
		if (mValidateCode == null || !validate.equals(mValidateCode.validateCode)) {
			ToastUtil.show(this, R.string.validatecode_error);
			mValidateEditText.requestFocus();
			return;
		}
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.putExtra("phone", mPhone);
		startActivity(intent);
		finish();
	}

	public void sendValidateCode(View view) {
		HttpDataRequest.request(new ValidateCodeModel(mPhone, VALIDATE_TYPE_REGISTER), handler);
		startTimer();
	}

	public void voiceVerify(View view) {
		HttpDataRequest.request(new VoiceVerifyModel(mPhone, VALIDATE_TYPE_REGISTER), handler);
		startTimer();
	}

	private void startTimer() {
		// Called first so that a new request restarts the count at 60 and leaves only one pending
		// message.
		stopTimer();
		handler.sendEmptyMessageDelayed(MSG_TIME_COUNTDOWN, 1000);
		mResendBtn.setText(getString(R.string.send_validatecode_2, time));
		mResendBtn.setEnabled(false);
		mResendBtn.setTextColor(getResources().getColor(R.color.color_text_gray));
		mVoiceVerifyText.setEnabled(false);
		mVoiceVerifyText.setTextColor(getResources().getColor(R.color.color_text_gray));
	}

	private void stopTimer() {
		handler.removeMessages(MSG_TIME_COUNTDOWN);
		time = 60;
		mResendBtn.setEnabled(true);
		mResendBtn.setTextColor(getResources().getColor(R.color.white));
		mVoiceVerifyText.setEnabled(true);
		mVoiceVerifyText.setTextColor(getResources().getColor(R.color.color_common_head));
	}
}
