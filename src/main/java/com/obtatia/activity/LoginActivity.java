/*
 * Signs a user in with a phone number and password, first against the app's own server and then
 * against the EaseMob chat service, before opening MainActivity. login validates the input and
 * sends a LoginModel holding the MD5 hex of the password through HttpDataRequest. The reply
 * arrives in handleCallBack, and a success passes through setResult to hxLogin, which logs into
 * EMChatManager with the returned user id and the same hash. On chat success the credentials are
 * stored and the screen is left. progressShow, set when the loading dialog appears and cleared if
 * it is cancelled, decides whether the chat callbacks still act.
 */
package com.obtatia.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoApplication;
import com.obtatia.R;
import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.ToastUtil;
import com.obtatia.commonutil.UserConfig;
import com.obtatia.commonutil.Utils;
import com.obtatia.entitiy.User;
import com.obtatia.httputils.HttpDataRequest;
import com.obtatia.model.LoginModel;

/**
 * 登陆页面
 * 
 */
public class LoginActivity extends BaseActivity {

	public static final String TAG = LoginActivity.class.getSimpleName();
	public static final int REQUEST_CODE_REGISTER = 0;
	public static final int REQUEST_CODE_FORGOTPASSWORD = 1;

	private String currentUsername;
	private String currentPassword;
	private EditText usernameEditText;
	private EditText passwordEditText;
	private ProgressDialog progressDialog;
	/**
	 * True from showLoading until the dialog is cancelled. A cancel makes the chat login's
	 * callbacks do nothing, so the user stays on this screen.
	 */
	private boolean progressShow;
	/**
	 * Set only when the activity forwards to MainActivity at once, so that onResume does no
	 * further work.
	 */
	private boolean autoLogin = false;
	private TextView forgotPasswordText;
	/**
	 * Token taken from the starting intent and sent with each login request; it is null if the
	 * extra is absent.
	 */
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 如果用户名密码都有，直接进入主页面
		if (HXSDKHelper.getInstance().isLogined()) {
			autoLogin = true;
			startActivity(new Intent(LoginActivity.this, MainActivity.class));
			finish();
		} else {
			setContentView(R.layout.activity_login);
			token = getIntent().getStringExtra("token");
			usernameEditText = (EditText) findViewById(R.id.username);
			passwordEditText = (EditText) findViewById(R.id.password);
			forgotPasswordText = (TextView) findViewById(R.id.forgot_password_tv);
			forgotPasswordText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG ); //设置文字下划线
			forgotPasswordText.getPaint().setAntiAlias(true);//抗锯齿
			usernameEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Editing the username clears the password field, so a password typed for one
					// number is dropped when the number changes.
					passwordEditText.setText(null);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			// Prefilling the saved phone fires the watcher above and so clears the password; the
			// caret is then placed after the last digit.
			String phone = UserConfig.getInstance(LoginActivity.this).getPhone();
				usernameEditText.setText(phone);
				Selection.setSelection(usernameEditText.getText(), phone.length());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (autoLogin) {
			return;
		}
	}

	

	/**
	 * 登录
	 * 
	 * @param view
	 */
	public void login(View view) {

		// Without a network, login stops here before any validation.
		if (!Utils.checkNetworkAvaliable(LoginActivity.this)) {
			return;
		}

		currentUsername = usernameEditText.getText().toString().trim();
		currentPassword = passwordEditText.getText().toString().trim();

		// Checks run in order: empty number, number format, then empty password. The first failure
		// shows a message and stops.
		if (TextUtils.isEmpty(currentUsername)) {
			ToastUtil.show(LoginActivity.this, R.string.phonenumber_null);
			usernameEditText.requestFocus();
			return;
		} else if (!Utils.isMatchPhone(currentUsername)) {
			ToastUtil.show(LoginActivity.this, R.string.phonenumber_invalid);
			usernameEditText.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(currentPassword)) {
			Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog is shown before the request, so progressShow is already true when replies
		// come back.
		showLoading();
		syLogin();
	}

	/**
	 * 显示loading
	 */
	private void showLoading() {

		progressShow = true;
		progressDialog = new ProgressDialog(LoginActivity.this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		progressDialog.setMessage(getString(R.string.Is_landing));
		progressDialog.show();
	}

	/**
	 * 十方登陆
	 */
	private void syLogin() {
		String syUsername = currentUsername;
		// Only the MD5 hex of the trimmed password is sent, together with the username, the token
		// and the platform string Android.
		String syPwd_encry = Utils.md5Hex(currentPassword.getBytes());
		LoginModel loginModel = new LoginModel(syUsername, syPwd_encry, token,"Android");
		HttpDataRequest.request(loginModel, handler);
	}

	@Override
	public void handleCallBack(Message msg) {
		BaseModel baseModel = null;
		if (msg.obj != null && msg.obj instanceof BaseModel) {
			baseModel = (BaseModel) msg.obj;
		}
		Log.d(TAG, "handleCallBack : msg.what = " + msg.what);
		switch (msg.what) {
		case 0:
			// what 0 is success; setResult ignores anything that is not a LoginModel.
			setResult(baseModel);
			break;
		case 1:
			try {
				if (baseModel.getMsg() != null) {
					// The dialog is dismissed only while the activity is alive and the dialog is
					// shown and not cancelled.
					if (!LoginActivity.this.isFinishing() && progressShow & progressDialog != null) {
						progressDialog.dismiss();
					}
					ToastUtil.show(LoginActivity.this, baseModel.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case -1:
			try {
				if (!LoginActivity.this.isFinishing() && progressShow & progressDialog != null) {
					progressDialog.dismiss();
				}
				// A failure may carry a plain string in msg.obj instead of a model; that string is
				// then shown as is.
				if (null == baseModel) {
					ToastUtil.show(LoginActivity.this, (String) msg.obj);
				} else if (baseModel.getOnFilemsg() != null) {
					ToastUtil.show(LoginActivity.this, baseModel.getOnFilemsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置返回结果
	 */
	private void setResult(BaseModel baseModel) {
		if (baseModel != null && baseModel instanceof LoginModel) {
			final User user = ((LoginModel) baseModel).getResult();

			Log.d(TAG, "setResult -- saveUserInfo");
			Log.e("", "登录vip-- = "+user.vip);
			Log.e("", "登录vip-- = "+user.area);
			Log.e("", "登录vip-- = "+user.yunNo);
			hxLogin(user);
		}
	}

	/**
	 * The chat account name is the numeric user id from the server. Its password is the same MD5
	 * hex sent to the server, recomputed from currentPassword.
	 */
	private void hxLogin(final User user) {
		final String hxUserName = String.valueOf(user.userId);
		final String hxPwd = Utils.md5Hex(currentPassword.getBytes());
		EMChatManager.getInstance().login(hxUserName, hxPwd, new EMCallBack() {

			@Override
			public void onSuccess() {
				// Does nothing if the dialog was cancelled in the meantime, even though the chat
				// login itself succeeded.
				if (progressShow) {

					// 设置当前user信息给 application
					DemoApplication.getInstance().setUserName(hxUserName);
					DemoApplication.getInstance().setPassword(hxPwd);
					// 保存十方登录信息
					UserConfig.getInstance(LoginActivity.this).saveUserInfo(user, hxPwd);
					if (!LoginActivity.this.isFinishing()) {
						progressDialog.dismiss();
					}

					startActivity(new Intent(LoginActivity.this, MainActivity.class));
					finish();
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				Log.d(TAG, "onError : code=" + code + ", message=" + message);
				if (progressShow) {
					// Failure handling is posted to the UI thread because it touches the dialog
					// and shows a toast.
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}

	/**
	 * 注册
	 * 
	 * @param view
	 */
	public void register(View view) {
		// Opens registration with REQUEST_CODE_REGISTER as the request code; forgotPassword uses
		// REQUEST_CODE_FORGOTPASSWORD the same way.
		startActivityForResult(new Intent(this, PhoneNumberActivity.class), REQUEST_CODE_REGISTER);
	}

	/**
	 * 忘记密码
	 * 
	 * @param view
	 */
	public void forgotPassword(View view) {
		startActivityForResult(new Intent(this, ForgotPasswordActivity.class), REQUEST_CODE_FORGOTPASSWORD);
	}

}
