/*
 * Shows and edits the profile held in the User passed as the "user" extra. initView fills the
 * views once; nickname, Alipay account and signature are edited in ProfileEditActivity and return
 * through onActivityResult, sex through a single-choice dialog, and the head image through gallery
 * or camera, a crop, then an UpyunUpload. A real change sets hasChanged and either posts
 * MSG_PROFILE_CHANGED or, for the head image, comes back as upload message 1001; handleCallBack
 * then calls uploadUserProfile to send an EditInfoModel. A successful reply (what 0) is stored in
 * UserConfig and announced with a local "refreshMeData" broadcast.
 */
package com.obtatia.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtatia.R;
import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.Crop4KITKAT;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.ToastUtil;
import com.obtatia.commonutil.UserConfig;
import com.obtatia.entitiy.User;
import com.obtatia.httputils.HttpDataRequest;
import com.obtatia.model.EditInfoModel;
import com.obtatia.upload.ImagePath;
import com.obtatia.upload.UpyunUpload;

import java.io.File;
import java.util.ArrayList;

public class ProfileActivity extends BaseActivity {

	private static final String TAG = ProfileActivity.class.getSimpleName();
	/* 头像文件 */
	private static final String IMAGE_FILE_NAME = "head.jpg";
	/**
	 * Request code for the crop activity; its result carries the cropped thumbnail and starts the
	 * head upload.
	 */
	private static final int RESIZE_REQUEST_CODE = 2;

	private static final int NICK_REQUEST_CODE = 200;
	private static final int ALIPAY_REQUEST_CODE = 300;
	private static final int SIGNATURE_REQUEST_CODE = 400;
	private static final int FEEDBACK_REQUEST_CODE = 500;
	/**
	 * Kept apart from the -1, 0, 1, 1001 and 1002 values that handleCallBack also switches on, so
	 * the cases cannot collide.
	 */
	private static final int MSG_PROFILE_CHANGED = 2000;

	/**
	 * True only while an edit differs from the stored value; uploadUserProfile sends nothing
	 * unless it is set and clears it right after sending.
	 */
	private boolean hasChanged;

	/**
	 * The external-storage obtatia folder: the camera writes head.jpg here, the crop overwrites
	 * it, and uploadHead reads it back.
	 */
	private File mAppDir;
	private ImageView mHeadImage;
	private RelativeLayout mCode2Layout;
	private TextView mNickText;
	private TextView mPhoneText;
	private ImageView mQRCodeImage;
	private TextView mAlipayText;
	private TextView mSexText;
	private TextView mSignatureText;
	private TextView tv_yunno;
	private ProgressDialog uploadDialog;
	private DisplayImageOptions imageOptions;
	private User mProfile;
	/**
	 * Remote path picked for the head upload; the 1001 case copies it into mProfile.headImage, and
	 * every EditInfoModel request passes it as the head image, so it is null until an upload has
	 * begun.
	 */
	private String mHeadSavePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView dereferences mProfile at once, so the activity must be started with a "user"
		// extra.
		mProfile = getIntent().getParcelableExtra("user");
		setContentView(R.layout.activity_personal_info);
		initView();
		checkAppDir();
	}

	private void checkAppDir() {
		// getHeadUri builds this same path on its own instead of reading mAppDir.
		File dirObtatia = new File(Environment.getExternalStorageDirectory(), "obtatia");
		mAppDir = dirObtatia;
		if (!dirObtatia.exists()) {
			dirObtatia.mkdirs();
		}
	}

	private void initView() {
		tv_yunno = (TextView) findViewById(R.id.tv_yunno);
		mCode2Layout = (RelativeLayout) findViewById(R.id.code2Layout);
		mHeadImage = (ImageView) findViewById(R.id.iv_portrait);
		// Tapping the head image shows the current headImage in ImagePagerActivity as a one-item
		// list opened at index 0.
		mHeadImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<String> imageList = new ArrayList<String>();
				imageList.add(mProfile.headImage);
				imageBrower(0, imageList);
			}
		});
		mNickText = (TextView) findViewById(R.id.tv_nick);
		mPhoneText = (TextView) findViewById(R.id.tv_phone);
		mQRCodeImage = (ImageView) findViewById(R.id.iv_qrcode);
		mAlipayText = (TextView) findViewById(R.id.tv_alipay_account);
		mSexText = (TextView) findViewById(R.id.tv_sex);
		mSignatureText = (TextView) findViewById(R.id.tv_signature);

		imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_head)// 设置图片URL为空时显示的图片
				.showImageOnFail(R.drawable.default_image)// 设置图片加载失败时显示的图片
				.cacheInMemory(true) // 是否缓存在内存中
				.cacheOnDisk(true) // 是否缓存在SD卡中
				.build(); // 创建从ImageOptions
		// The stored head value is a relative path appended to FinalContent.BASE_IMAGE to form the
		// image URL.
		ImageLoader.getInstance().displayImage(FinalContent.BASE_IMAGE + mProfile.headImage, mHeadImage, imageOptions);

		tv_yunno.setText(mProfile.yunNo);

		// A vip value of "1" colours the number with the head colour and any other non-empty value
		// grey; null or empty leaves the layout's colour.
		if (mProfile.vip != null && mProfile.vip.length() > 0) {
			if (mProfile.vip.equals("1")) {
				tv_yunno.setTextColor(getResources().getColor(R.color.color_common_head));
			}else {
				tv_yunno.setTextColor(getResources().getColor(R.color.color_text_gray));
			}
		}

		mNickText.setText(mProfile.nickName);
		mPhoneText.setText(mProfile.phone);
		mAlipayText.setText(mProfile.payAccount);
		mSexText.setText(getSexString());
		mSignatureText.setText(mProfile.signature);
		mCode2Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent  = new Intent();
				intent.setClass(ProfileActivity.this, ShowCode2Activity.class);
				intent.putExtra("user", mProfile);
				startActivity(intent);
			}
		});
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void myPortrait(View view) {
		showHeadDialog();
	}

	// 显示读取方式选择窗口
	private void showHeadDialog() {
		Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.select_head_image_title)
				.setItems(
						new String[] { getString(R.string.select_head_image_gallery),
								getString(R.string.select_head_image_camera) }, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which follows the item array order: 0 opens the gallery, 1 the
								// camera.
								switch (which) {
								case 0: {
									startGallery();
									break;
								}
								case 1: {
									startCamera();
									break;
								}
								default: {
									break;
								}
								}
							}
						}).setCancelable(true).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

					// 取消按钮
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;

	private void startGallery() {
		Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
		galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
		galleryIntent.setType("image/*");

		// Either code ends in resizeImage(data.getData()); the KitKat file-path conversion happens
		// inside resizeImage by its own SDK check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			startActivityForResult(galleryIntent, SELECT_PIC_KITKAT_CODE);
		} else {
			startActivityForResult(galleryIntent, IMAGE_REQUEST_CODE);
		}
	}

	private void startCamera() {
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (hasSdcard()) {
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mAppDir, IMAGE_FILE_NAME)));
		}

		startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
	}

	private boolean hasSdcard() {
		String status = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(status);
	}

	/**
	 * Same file as mAppDir/head.jpg, so the crop writes its result over the camera photo and
	 * uploadHead sends the cropped image.
	 */
	private Uri getHeadUri() {
		File headFile = new File(new File(Environment.getExternalStorageDirectory(), "obtatia"), IMAGE_FILE_NAME);
		return Uri.fromFile(headFile);
	}

	private void showUploadDialog() {
		// One ProgressDialog is created on first use and reused for later uploads.
		if (uploadDialog == null) {
			uploadDialog = new ProgressDialog(this);
			uploadDialog.setMessage(getString(R.string.is_head_uploading));
		}
		uploadDialog.show();
	}

	private void uploadHead() {
		showUploadDialog();
		// Posted to handler so the upload starts after the dialog is shown; UpyunUpload gets the
		// same handler for its reply, which handleCallBack reads as 1001 for success and 1002 for
		// failure.
		handler.post(new Runnable() {

			@Override
			public void run() {
				File file = new File(mAppDir, IMAGE_FILE_NAME);
				uploadHeadImage(file);
			}

			private void uploadHeadImage(File file) {
				if (file == null || !file.exists()) {
					// Nothing to upload: the failure path closes the progress dialog.
					handler.sendEmptyMessage(1002);
					return;
				}
				ImagePath imagePath = new ImagePath(101);
				// Recorded before the upload starts so the 1001 case can copy it into the profile.
				mHeadSavePath = imagePath.getSaveFilePath();
				Log.d(TAG, "mHeadSavePath == " + mHeadSavePath);
				UpyunUpload upyunUpload = new UpyunUpload();
				upyunUpload.uploadImage(file.getAbsolutePath(), mHeadSavePath, handler);
			}

		});
	}

	private void imageBrower(int position, ArrayList<String> urls) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	/**
	 * Nick, Alipay and signature edits all open ProfileEditActivity with a page and the current
	 * value; the edited text comes back as the "save" extra under the matching request code.
	 */
	public void myNick(View view) {
		Log.d(TAG, "myNick");
		Intent intent = new Intent(this, ProfileEditActivity.class);
		intent.putExtra("page", ProfileEditActivity.Page.nick);
		intent.putExtra("content", mProfile.nickName);
		startActivityForResult(intent, NICK_REQUEST_CODE);
	}

	public void myPhone(View view) {
		Log.d(TAG, "myPhone");
	}

	public void myQRCode(View view) {
		Log.d(TAG, "myQRCode");
	}

	public void myAlipayAccount(View view) {
		Log.d(TAG, "myAlipayAccount");
		Intent intent = new Intent(this, ProfileEditActivity.class);
		intent.putExtra("page", ProfileEditActivity.Page.alipay);
		intent.putExtra("content", mProfile.payAccount);
		startActivityForResult(intent, ALIPAY_REQUEST_CODE);
	}

	public void mySex(View view) {
		Log.d(TAG, "mySex");
		showSexDialog();
	}

	public void myArea(View view) {
		Log.d(TAG, "myArea");
	}

	public void mySignature(View view) {
		Log.d(TAG, "mySignature");
		Intent intent = new Intent(this, ProfileEditActivity.class);
		intent.putExtra("page", ProfileEditActivity.Page.signature);
		intent.putExtra("content", mProfile.signature);
		startActivityForResult(intent, SIGNATURE_REQUEST_CODE);
	}

	/**
	 * All request codes must stay distinct because onActivityResult switches on them.
	 */
	private static final int SELECT_PIC_KITKAT_CODE = 3;
	private static final int PORTRAIT_REQUEST_CODE = 100;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored entirely, including the hasChanged check at the end.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// 筛选菜单照片
				Uri uri = data.getData();
				// A picker result without data gives a null URI, which resizeImage logs and drops.
				resizeImage(uri);
				break;
			case CAMERA_REQUEST_CODE:
				if (hasSdcard()) {
					File tempFile = new File(mAppDir, IMAGE_FILE_NAME);
					resizeImage(Uri.fromFile(tempFile));
				} else {
					ToastUtil.show(this, getString(R.string.sdcard_not_exist));
				}
				break;
			case RESIZE_REQUEST_CODE:
				if (data != null) {
					showResizeImage(data);
				}
				break;
			case SELECT_PIC_KITKAT_CODE:
				resizeImage(data.getData());
				break;
			// Only updates the stored head path and leaves hasChanged as it was.
			case PORTRAIT_REQUEST_CODE: {
				String saveResult = data.getStringExtra("save");
				mProfile.headImage = saveResult;
				break;
			}
			case NICK_REQUEST_CODE: {
				String saveResult = data.getStringExtra("save");
				// equals is called on the stored value, so it must be non-null; the same text
				// clears hasChanged, a different one is stored and shown.
				if (mProfile.nickName.equals(saveResult)) {
					hasChanged = false;
				} else {
					hasChanged = true;
					mProfile.nickName = saveResult;
					mNickText.setText(saveResult);
				}
				break;
			}
			case ALIPAY_REQUEST_CODE: {
				String saveResult = data.getStringExtra("save");
				if (mProfile.payAccount.equals(saveResult)) {
					hasChanged = false;
				} else {
					hasChanged = true;
					mProfile.payAccount = saveResult;
					mAlipayText.setText(saveResult);
				}
				break;
			}
			case SIGNATURE_REQUEST_CODE: {
				String saveResult = data.getStringExtra("save");
				if (mProfile.signature.equals(saveResult)) {
					hasChanged = false;
				} else {
					hasChanged = true;
					mProfile.signature = saveResult;
					mSignatureText.setText(saveResult);
				}
				break;
			}
			}
			// Checked after every case; the image cases leave hasChanged untouched, so the head
			// upload path triggers its own update through 1001 instead.
			if (hasChanged) {
				handler.obtainMessage(MSG_PROFILE_CHANGED).sendToTarget();
			}

		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showResizeImage(Intent data) {
		// The crop was asked for return-data, so the thumbnail sits under the "data" extra and is
		// shown at once, while the upload reads the file the crop wrote to getHeadUri.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			mHeadImage.setImageBitmap(photo);
		}
		// Runs even when no bitmap came back; uploadHeadImage sends 1002 itself when the file is
		// missing.
		uploadHead();

	}

	public void resizeImage(Uri uri) {
		if (uri == null) {
			Log.e(TAG, "The uri is not exist.");
			return;
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// On KitKat and later the picked URI is resolved to a file path by Crop4KITKAT and
			// passed to the crop as a file URI.
			intent.setDataAndType(Uri.fromFile(new File(Crop4KITKAT.getPath(this, uri))), "image/*");
		} else {
			intent.setDataAndType(uri, "image/*");
		}
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		Uri headUri = getHeadUri();
		// The crop writes its output to mAppDir/head.jpg, the file uploadHead later reads.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, headUri);
		Log.d(TAG, "resizeImage : head uri = " + headUri + "\n uri.getPath = " + headUri.getPath());
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
		intent.putExtra("noFaceDetection", true);
		// 使之返回类型为bitmap,此方法可获取缩略图
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESIZE_REQUEST_CODE);
	}

	@Override
	public void handleCallBack(Message msg) {
		// baseModel stays null when obj is not a BaseModel; the -1 and 1 cases then hit an
		// exception that their catch blocks print.
		BaseModel baseModel = null;
		if (msg.obj != null && msg.obj instanceof BaseModel) {
			baseModel = (BaseModel) msg.obj;
		}
		Log.d(TAG, "handleCallBack : msg.what = " + msg.what);
		// -1 toasts getOnFilemsg, 1 toasts getMsg, and 0 hands the model to setResult.
		switch (msg.what) {

		case -1:
			try {
				if (baseModel.getOnFilemsg() != null) {
					ToastUtil.show(this, baseModel.getOnFilemsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 0:
			setResult(baseModel);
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
		case 1001:// 头像上传成功
			if (!isFinishing() && uploadDialog != null) {
				uploadDialog.dismiss();
			}
			ToastUtil.show(this, R.string.is_head_uploaded);
			// Setting hasChanged lets uploadUserProfile send the new head path together with the
			// rest of the profile.
			hasChanged = true;
			mProfile.headImage = mHeadSavePath;
			uploadUserProfile();
			break;
		case 1002:// 头像上传失败
			if (!isFinishing() && uploadDialog != null) {
				uploadDialog.dismiss();
			}
			// Clearing hasChanged means no profile update follows a failed upload.
			hasChanged = false;
			ToastUtil.show(this, R.string.is_head_upload_failed);
			break;
		case MSG_PROFILE_CHANGED:
			uploadUserProfile();
			break;
		default:
			break;

		}
	}

	private void setResult(final BaseModel baseModel) {

		// Only an EditInfoModel reply is saved; the stored MD5 password is saved again with the
		// returned User.
		if (baseModel != null && baseModel instanceof EditInfoModel) {

			User result = ((EditInfoModel) baseModel).getResult();
			ToastUtil.show(this, R.string.toast_upload_profile);
			String md5Pwd = UserConfig.getInstance(this).getMd5Password();
			UserConfig.getInstance(this).saveUserInfo(result, md5Pwd);
			broadcastRefreshMeData();
		}

	}

	/**
	 * Sent through the application's LocalBroadcastManager with action "refreshMeData" and the
	 * DEFAULT category, so only receivers registered in this process get it.
	 */
	public static void broadcastRefreshMeData() {

		Intent intent = new Intent();
		intent.setAction("refreshMeData");
		intent.addCategory("android.intent.category.DEFAULT");
		DemoApplication.getLocalBroadcastManager().sendBroadcast(intent);
	}

	private void showSexDialog() {
		Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.sex)
				.setSingleChoiceItems(new String[] { getString(R.string.female), getString(R.string.male) },
						getSexIndex(), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Read before mProfile.sex is overwritten below, so picking the
								// current sex leaves hasChanged false and posts nothing.
								int foreSex = getSexIndex();
								if (foreSex != which) {
									hasChanged = true;
								} else {
									hasChanged = false;
								}
								switch (which) {
								case 0: {
									mSexText.setText(getString(R.string.female));
									mProfile.sex = "0";
									break;
								}
								case 1: {
									mSexText.setText(getString(R.string.male));
									mProfile.sex = "1";
									break;
								}
								default: {
									break;
								}
								}
								if (hasChanged) {
									handler.obtainMessage(MSG_PROFILE_CHANGED).sendToTarget();
								}
							}
						}).setCancelable(true).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

					// 取消按钮
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	private void uploadUserProfile() {
		if (hasChanged) {
			// The whole profile is sent, not just the changed field, with sex parsed from its
			// string again (-1 when it has none).
			EditInfoModel request = new EditInfoModel(mProfile.userId, mProfile.nickName, mHeadSavePath, mProfile.payAccount,
					getSexIndex(), mProfile.signature);
			HttpDataRequest.request(request, handler);
			// Cleared as soon as the request is sent, not when the reply arrives.
			hasChanged = false;
		}
	}

	public String getSexString() {

		// "0" gives female, "1" male, and anything else, null included, an empty label.
		return "0".equals(mProfile.sex) ? getString(R.string.female) : "1".equals(mProfile.sex) ? getString(R.string.male) : "";
	}

	/** mProfile.sex as a number, -1 (no item checked) when it has none. */
	private int getSexIndex() {
		return TextUtils.isEmpty(mProfile.sex) ? -1 : Integer.parseInt(mProfile.sex);
	}

}
