/*
 * Message settings screen whose push switch starts on and shows or hides the message push layout.
 * Turning it off makes the layout invisible, and turning it on shows it again. back passes
 * straight to BaseActivity.
 */
package com.obtatia.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.obtatia.R;

/**
 * 消息设置
 */
public class PushSettingActivity extends BaseActivity {
	@SuppressWarnings("unused")
	private static final String TAG = PushSettingActivity.class.getSimpleName();

	private LinearLayout mMsgPushLayout;
	private Switch mPushSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pushsetting);

		mMsgPushLayout = (LinearLayout) findViewById(R.id.message_push_setting_layout);

		mPushSwitch = (Switch) findViewById(R.id.push_switch);
		// The switch is checked before its listener is set, so the listener does not fire for this
		// first state and the layout keeps its inflated visibility.
		mPushSwitch.setChecked(true);
		mPushSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton,
							boolean isChecked) {
						if (isChecked) {
							mMsgPushLayout.setVisibility(View.VISIBLE);
						} else {
							// INVISIBLE hides the layout but keeps its space, so the rest of the
							// screen stays where it is.
							mMsgPushLayout.setVisibility(View.INVISIBLE);
						}
					}
				});
	}

	@Override
	public void back(View view) {
		super.back(view);
	}

	/**
	 * 完成
	 * 
	 * @param view
	 */
	public void done(View view) {

	}

	private void open() {
	}

	private void close() {
	}
	
	@Override
	public void handleCallBack(Message msg) {
		
	}

}
