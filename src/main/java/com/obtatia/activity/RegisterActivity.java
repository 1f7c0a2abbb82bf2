/*
 * Collects sign-up details and a cropped head image, then runs a chained registration. The head
 * image is uploaded first, and its success triggers a check of the entered yunNo. That check's
 * success sends the registration request, and the registration result drives a chat-server login
 * before MainActivity opens. Image picking goes through the gallery or the camera and then a crop
 * activity that writes head.jpg in the app directory, with onActivityResult routing each result by
 * request code. Network steps report back through handler and handleCallBack, which switches on
 * msg.what; progressShow, cleared when the loading dialog is cancelled, stops the chat login from
 * proceeding.
 */
package com.obtatia.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoApplication;
import com.obtatia.R;
import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.Crop4KITKAT;
import com.obtatia.commonutil.ToastUtil;
import com.obtatia.commonutil.UserConfig;
import com.obtatia.commonutil.Utils;
import com.obtatia.entitiy.User;
import com.obtatia.httputils.HttpDataRequest;
import com.obtatia.model.RegisterModel;
import com.obtatia.model.VerifyYunNoModel;
import com.obtatia.upload.ImagePath;
import com.obtatia.upload.UpyunUpload;

import java.io.File;

public class RegisterActivity extends BaseActivity {
	private static final String TAG = RegisterActivity.class.getSimpleName();
	/**
	 * Request codes tell onActivityResult which picker or crop returned; the gallery uses 0 before
	 * KitKat and 3 from KitKat on, though both are handled the same way.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESIZE_REQUEST_CODE = 2;
	private static final int SELECT_PIC_KITKAT_CODE = 3;
	/**
	 * One file name serves as the camera output, the crop output and the upload source, so each
	 * step overwrites the previous image.
	 */
	private static final String IMAGE_FILE_NAME = "head.jpg";
	
	private EditText nickNameEditText;
	private EditText yunNoEditText;
	private EditText passwordEditText;
	private EditText confirmPwdEditText;
	private EditText sexEditText;
	private EditText payEditText;
	private EditText inviteCodeEdittText;
	private ProgressDialog uploadDialog;
	private ProgressDialog progressDialog;
	private Button addHeadButton;
	private String mPhone;
	private File mAppDir;
	private String mSex;
	/**
	 * 0 means female and 1 male; it starts at 0, so the sex dialog preselects female and
	 * registration sends 0 if the user never chooses.
	 */
	private int sexInt;
	private String mYunNo;
	private String mPassword;
	/**
	 * Set only when an upload starts; both registration overloads pass it to RegisterModel.
	 */
	private String mHeadSavePath;
	/**
	 * True while the registration/login dialog is up; a cancel clears it and the chat login
	 * callbacks then do nothing.
	 */
	private boolean progressShow;
	/**
	 * Becomes true only after a crop returns a bitmap; register(View) refuses to proceed without
	 * it.
	 */
	private boolean hasHeadSet;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		Intent intent = getIntent();
		if(intent != null){
			// Used later as the registration username; it stays null if the extra is absent.
			mPhone = intent.getStringExtra("phone");
		}
		
		checkAppDir();
		
        hasHeadSet = false;
        
        addHeadButton = (Button) findViewById(R.id.btn_add_head_image);
		nickNameEditText=(EditText) findViewById(R.id.nickname);
		yunNoEditText=(EditText) findViewById(R.id.yunNo);
		passwordEditText=(EditText) findViewById(R.id.password);
		confirmPwdEditText=(EditText) findViewById(R.id.confirm_password);
		sexEditText=(EditText) findViewById(R.id.sex);
		payEditText=(EditText) findViewById(R.id.pay);
		inviteCodeEdittText=(EditText)findViewById(R.id.et_invite_code);
	}

    private void checkAppDir() {
        // A folder named obtatia under the external storage root, created on demand; the mkdirs
        // result is not checked.
        mAppDir = new File(Environment.getExternalStorageDirectory(), "obtatia");
        if(!mAppDir.exists()){
            mAppDir.mkdirs();
        }
    }
    
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        Log.d(TAG, "requestCode = "+requestCode+", resultCode = "+resultCode);
		// Cancelled or failed results are dropped here, and in that case super.onActivityResult is
		// not called either.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
			    resizeImage(data.getData());
			    break;
            case SELECT_PIC_KITKAT_CODE:
                resizeImage(data.getData());
                break;
			case CAMERA_REQUEST_CODE:
			    // The camera wrote its image to head.jpg through the EXTRA_OUTPUT set in
			    // startCamera, so the crop is fed that file rather than the returned data.
			    if (hasSdcard()) {
			        // 直接打开剪切界面
	                final File tempFile = new File(mAppDir, IMAGE_FILE_NAME);
	                resizeImage(Uri.fromFile(tempFile));
	            } else {
	                ToastUtil.show(this, getString(R.string.sdcard_not_exist));
	            }
				break;
			case RESIZE_REQUEST_CODE:
			    // The crop result carries the preview bitmap in its extras.
			    if (data != null) {
			        showResizeImage(data);
	            }
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
    /**
     * 缩放拍照图片
     */
    public void resizeImage(Uri uri) {
        if (uri == null) {
            Log.e(TAG, "The uri is not exist.");
            return;
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        // From KitKat on, the picked uri is turned into a file path by Crop4KITKAT and wrapped as
        // a file uri before being handed to the crop activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setDataAndType(Uri.fromFile(new File(Crop4KITKAT.getPath(this, uri))), "image/*");
        }else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Together with aspect 1:1 this asks for a 100 by 100 square image.
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
		Uri headUri = getHeadUri();
		// The crop is told to write its output to head.jpg, which uploadHead later reads.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, headUri);
		Log.d(TAG, "resizeImage : head uri = " + headUri + "\n uri.getPath = " + headUri.getPath());
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);// 输出图片格式
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        // Also asks for the cropped bitmap in the "data" extra, which showResizeImage uses for the
        // preview.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESIZE_REQUEST_CODE);
    }

	private Uri getHeadUri(){
		File headFile = new File(mAppDir, IMAGE_FILE_NAME);
		return Uri.fromFile(headFile);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showResizeImage(Intent data){
        Bundle extras = data.getExtras();
        if (extras != null) {
            // The preview comes from the returned bitmap, not from head.jpg; without extras
            // hasHeadSet stays false.
            Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			addHeadButton.setBackground(drawable);
            addHeadButton.setText(null);
            hasHeadSet = true;
        }
    }
	
	private void uploadHead() {
		// 上传头像
		showUploadDialog();
		// The upload is posted to handler, and its outcome comes back to handleCallBack as message
		// 1001 or 1002.
		handler.post(new Runnable() {
			@Override
			public void run() {
				File file = new File(mAppDir, IMAGE_FILE_NAME);
				uploadHeadImage(file);
			}
			
			private void uploadHeadImage(File file) {
				if (file != null && file.exists()) {
					// The remote path from ImagePath is kept in mHeadSavePath so the later
					// registration request can reference the uploaded image.
					mHeadSavePath = new ImagePath(101).getSaveFilePath();
					Log.d(TAG, "mHeadSavePath == " + mHeadSavePath);
					UpyunUpload upload = new UpyunUpload();
					upload.uploadImage(file.getAbsolutePath(), mHeadSavePath, handler);
				} else {
					// A missing head.jpg is reported as 1002, so the same failure branch dismisses
					// the upload dialog.
					handler.obtainMessage(1002).sendToTarget();
				}
			}
		});
	}
	
	private void showUploadDialog(){
		// The dialog is created once and reused on later uploads.
		if(null == uploadDialog){
			uploadDialog = new ProgressDialog(this);
			uploadDialog.setMessage(getString(R.string.is_head_uploading));
		}
		uploadDialog.show();
	}

	public void addHead(View view) {
		Log.d(TAG, "addHead ...");
		showHeadDialog();
	}

	private void showHeadDialog() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the item index: 0 is the gallery entry and 1 the camera entry.
				switch (which) {
				case 0:
					startGallery();
					break;
				case 1:
					startCamera();
					break;
				}
			}
		};

		String[] items = { getString(R.string.select_head_image_gallery),
				getString(R.string.select_head_image_camera) };
		final AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.select_head_image_title).setItems(items,
						listener).setCancelable(true)
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		builder.create().show();
	}

	private void startGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            startActivityForResult(intent, SELECT_PIC_KITKAT_CODE);
        }else{
            startActivityForResult(intent, IMAGE_REQUEST_CODE);
        }
	}

	private void startCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Without mounted storage no EXTRA_OUTPUT is set, and the camera branch of
		// onActivityResult then only shows a toast.
		if (hasSdcard()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mAppDir, IMAGE_FILE_NAME)));
		}
		startActivityForResult(intent, CAMERA_REQUEST_CODE);
	}

	private boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void back(View view) {
		finish();
	}
	
	public void setSex(View view){
		showSexDialog();
	}
	
	private void showSexDialog() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// which is the tapped index in the single-choice list built below.
				switch (which) {
				case 0:
					mSex = getString(R.string.female);
					sexInt = 0;
					break;
				case 1:
					mSex = getString(R.string.male);
					sexInt = 1;
					break;
				default:
					break;
				}
				// Any other index leaves mSex unchanged before it is shown.
				sexEditText.setText(mSex);
			}
		};

		String[] items = { getString(R.string.female), getString(R.string.male) };
		// The list opens with the current sexInt checked.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.sex)
				.setSingleChoiceItems(items, sexInt, listener).setCancelable(true)
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		builder.create().show();
	}
	
    public void register(View view) {
    	// The head image is required before any field is validated.
    	if(!hasHeadSet){
    		ToastUtil.show(this, R.string.is_head_not_set);
    		return;
    	}
			String nickNameEmptyMsg = getResources().getString(R.string.Nick_name_cannot_be_empty);
			String passwordEmptyMsg = getResources().getString(R.string.Password_cannot_be_empty);
			String confirmPwdEmptyMsg = getResources().getString(R.string.Confirm_password_cannot_be_empty);
			String passwordMismatchMsg = getResources().getString(R.string.Two_input_password);
			String yunNoEmptyMsg = getResources().getString(R.string.validateyunNo);
			
			String nickname = nickNameEditText.getText().toString().trim();
			String yunNo = yunNoEditText.getText().toString().trim();
			mPassword = passwordEditText.getText().toString().trim();
			String confirm_pwd = confirmPwdEditText.getText().toString().trim();
			String pay = payEditText.getText().toString().trim();

			// Fields are checked in order: nickname, yunNo, password, confirmation, then match;
			// the first failure shows a toast and returns, and a mismatch does not move focus.
			if (TextUtils.isEmpty(nickname)) {
				Toast.makeText(this, nickNameEmptyMsg, Toast.LENGTH_SHORT).show();
				nickNameEditText.requestFocus();
				return;
			}else if(TextUtils.isEmpty(yunNo)){
                Toast.makeText(this, yunNoEmptyMsg, Toast.LENGTH_SHORT).show();
                yunNoEditText.requestFocus();
                return;
            }else if (TextUtils.isEmpty(mPassword)) {
				Toast.makeText(this, passwordEmptyMsg, Toast.LENGTH_SHORT).show();
				passwordEditText.requestFocus();
				return;
			} else if (TextUtils.isEmpty(confirm_pwd)) {
				Toast.makeText(this, confirmPwdEmptyMsg, Toast.LENGTH_SHORT).show();
				confirmPwdEditText.requestFocus();
				return;
			} else if (!mPassword.equals(confirm_pwd)) {
				Toast.makeText(this, passwordMismatchMsg, Toast.LENGTH_SHORT).show();
				return;
			}

			// Passing validation only starts the upload; the registration request itself is sent
			// later from setResult.
			uploadHead();
    }
    
	/**
	 * Reached only from setResult after the yunNo verification succeeds.
	 */
	private void register() {
		showLoading();

		// Nickname, pay account and invite code are read untrimmed here, while yunNo is trimmed.
		String nickname = nickNameEditText.getText().toString();
		
		String payAccount = payEditText.getText().toString();
		String yunNo = yunNoEditText.getText().toString().trim();
		String inviteCode = inviteCodeEdittText.getText().toString();
		String area = "朝阳";
		
		String syUsername = mPhone;
		// MD5 hex of the password bytes in the platform default charset; hxLogin reuses the same
		// hash as the chat password.
		String syPwd_encry = Utils.md5Hex(mPassword.getBytes());
		// An empty invite code selects the overload without it; otherwise the trimmed code is
		// sent.
		if(TextUtils.isEmpty(inviteCode)){
		    syRegister(syUsername,yunNo, syPwd_encry, sexInt, nickname, payAccount, area);
		}else{
		    syRegister(syUsername,yunNo, syPwd_encry, sexInt, nickname, payAccount, area, inviteCode.trim());
		}
	}
	
	private void showLoading(){
		progressShow = true;
		// A new dialog is built on each call; cancelling it with back clears progressShow.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		progressDialog.setMessage(getResources().getString(R.string.Is_the_registered));
		progressDialog.show();
	}
	
	private void judjeIsYunNum() {
		// The yunNo field is read again at verification time, so edits made during the upload are
		// used.
		VerifyYunNoModel verifyYunNoModel = new VerifyYunNoModel(yunNoEditText.getText().toString().trim());
		HttpDataRequest.request(verifyYunNoModel, handler);
	}
	
	
	private void syRegister(String syUsername,String syYunNo, String syPwd_encry, int sexInt, String nickname, String payAccount, String area){
		RegisterModel registerModel = new RegisterModel(syUsername,syYunNo, syPwd_encry, sexInt, nickname, payAccount, mHeadSavePath, area);
		HttpDataRequest.request(registerModel, handler);
	}
	
	private void syRegister(String syUsername,String syYunNo, String syPwd_encry, int sexInt, String nickname, String payAccount, String area, String inviteCode){
	    RegisterModel registerModel = new RegisterModel(syUsername,syYunNo, syPwd_encry, sexInt, nickname, payAccount, mHeadSavePath, area, inviteCode);
	    HttpDataRequest.request(registerModel, handler);
	}
	
	@Override
	public void handleCallBack(Message msg) {
		BaseModel baseModel = null;
		if(msg.obj != null && msg.obj instanceof BaseModel){
			baseModel = (BaseModel)msg.obj;
		}
		Log.d(TAG, "handleCallBack : msg.what = " + msg.what);
		switch (msg.what) {
		// 0 is a successful response; setResult decides the next step from the model's type.
		case 0:
			setResult(baseModel);
			break;
		// 1 carries a server message, shown after the loading dialog is dismissed.
		case 1:
			try {
				if (baseModel.getMsg() != null) {
					if(progressShow && !isFinishing() && progressDialog != null){
						progressDialog.dismiss();
					}
					ToastUtil.show(this, baseModel.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case -1:
			try {
				if(progressShow && !isFinishing() && progressDialog != null){
					progressDialog.dismiss();
				}
				if (null == baseModel) {
					ToastUtil.show(this, (String) msg.obj);
				} else if (baseModel.getOnFilemsg() != null) {
				    ToastUtil.show(this, baseModel.getOnFilemsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// 1001 is upload success; the yunNo verification is posted next, continuing the chain.
		case 1001:
			if(!isFinishing() && uploadDialog != null){
				uploadDialog.dismiss();
			}
			ToastUtil.show(this, R.string.is_head_uploaded);
			handler.post(new Runnable(){

				@Override
				public void run() {
					judjeIsYunNum();
				}
			});
			break;
		case 1002:
			if(!isFinishing() && uploadDialog != null){
				uploadDialog.dismiss();
			}
			ToastUtil.show(this, R.string.is_head_upload_failed);
			break;
		default:
			break;
		}
	}
	
	private void setResult(BaseModel baseModel){
		// A RegisterModel result leads to the chat login, and a VerifyYunNoModel result leads to
		// sending the registration.
		if(baseModel != null && baseModel instanceof RegisterModel){
			final User user = ((RegisterModel)baseModel).getResult();
			// The login runs only if the loading dialog still exists and was not cancelled.
			if (progressDialog != null && progressShow) {
				progressDialog.setMessage(getResources().getString(R.string.Is_landing));
				hxLogin(user);
			}
		}else if(baseModel != null && baseModel instanceof VerifyYunNoModel){
			register();
		}
	}
	
	private void hxLogin(final User user){
		// The chat account name is the server userId, and the password is the same MD5 hash sent
		// at registration.
		final String hxUserName = String.valueOf(user.userId);
		final String hxPwd = Utils.md5Hex(mPassword.getBytes());
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(hxUserName, hxPwd, new EMCallBack() {

			@Override
			public void onSuccess() {
				// A cancelled dialog means the user abandoned the flow, so credentials are not
				// stored.
				if (!progressShow) {
					return;
				}
				// 登陆成功，保存用户名密码
				DemoApplication.getInstance().setUserName(hxUserName);
				DemoApplication.getInstance().setPassword(hxPwd);
				
				// The user and hashed password are persisted through UserConfig before
				// MainActivity opens.
				UserConfig.getInstance(RegisterActivity.this).saveUserInfo(user, hxPwd);

				// Dialog and navigation work is moved onto the UI thread with runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						if(!isFinishing() && progressDialog != null){
							progressDialog.dismiss();
						}
						// 进入主页面
						Intent intent = new Intent(RegisterActivity.this,
								MainActivity.class);
						startActivity(intent);
						finish();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				Log.d(TAG, "onError : code="+code+", message="+message);
				if (!progressShow) {
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On a failed login the dialog is closed and a toast shows the message,
						// leaving the user on this screen.
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(),
								getString(R.string.Login_failed) + message,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
}
