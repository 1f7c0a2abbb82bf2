/*
 * Settings screen: three buttons open other screens, and logout sends a request for the user
 * passed as the "user" extra. On success the saved login is cleared and the login screen replaces
 * the whole task.
 */
package com.obtatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.obtatia.R;
import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.ToastUtil;
import com.obtatia.commonutil.UserConfig;
import com.obtatia.entitiy.User;
import com.obtatia.httputils.HttpDataRequest;
import com.obtatia.model.LogoutModel;

/**
 * 设置
 */
public class SettingsActivity extends BaseActivity {

	private User mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		mUser = getIntent().getParcelableExtra("user");
	}

	public void pushSetting(View view) {
		startActivity(new Intent(this, PushSettingActivity.class));
	}

	public void feedback(View view) {
		startActivity(new Intent(this, FeedbackActivity.class));
	}

	public void aboutUs(View view) {
		startActivity(new Intent(this, AboutUsActivity.class));
	}

	/**
	 * 退出登录
	 */
	public void logout(View view) {
		HttpDataRequest.request(new LogoutModel(mUser.userId), handler);
	}

	@Override
	public void handleCallBack(Message msg) {
		BaseModel baseModel = null;
		// Only a BaseModel payload is cast; otherwise baseModel stays null, which the branches
		// below check for.
		if (msg.obj instanceof BaseModel) {
			baseModel = (BaseModel) msg.obj;
		}
		switch (msg.what) {
		case 0:
			// Clearing the saved login makes HXSDKHelper.isLogined return false from now on.
			UserConfig.getInstance(this).deleteConfig();
			Intent intent = new Intent(this, LoginActivity.class);
			// Clearing the task removes every screen behind, so back cannot return to a logged-in
			// page.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			break;
		case 1:
			if (baseModel != null && baseModel.getMsg() != null) {
				ToastUtil.show(this, baseModel.getMsg());
			}
			break;
		case -1:
			if (msg.obj instanceof String) {
				ToastUtil.show(this, (String) msg.obj);
			}
			break;
		default:
			break;
		}
	}

}
