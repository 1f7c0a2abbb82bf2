/*
 * Builds a post of text plus up to six photos and sends it to the server. Camera or gallery
 * results are shrunk, shown as 88-pixel thumbnails in the grid, and saved as JPEG files whose
 * names go into imageUrl. On publish, each file is uploaded through UpyunUpload. handleCallBack
 * gathers the returned remote paths, and once every photo has one it sends a PublicNewModel with
 * the text and the comma-joined paths. A "delImage" broadcast removes a photo from both lists at
 * the same index.
 */
package com.obtatia.activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatia.R;
import com.obtatia.adapter.GridViewAdapter;
import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.JsonUtil;
import com.obtatia.commonutil.ToastUtil;
import com.obtatia.httputils.HttpDataRequest;
import com.obtatia.model.PublicNewModel;
import com.obtatia.upload.ImagePath;
import com.obtatia.upload.UpyunUpload;
import com.upyun.block.api.utils.ImageTools;
import com.upyun.block.api.utils.SdCardUtil;
import com.upyun.block.api.utils.TimeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表文字和图片消息
 */
public class PublishNewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageButton imgBtnReturn;// 左边返回按钮
	private ImageButton imgBtnPublish;// 右边发布按钮
	private TextView txtTitle;// 标题文字
	private EditText editContent;// 消息内容
	private GridView gridViewImage;// 显示照片
	private GridViewAdapter gAdapter;
	/**
	 * The last element is always the "add photo" placeholder, and the thumbnails before it line up
	 * by index with imageUrl.
	 */
	private List<Bitmap> allImages = new ArrayList<Bitmap>();// 所有图片
	/**
	 * Both sides are divided by this, so a 3000x2000 photo becomes 600x400 before its thumbnail is
	 * made and it is saved.
	 */
	private static final int SCALE = 5;// 照片缩小比例
	/**
	 * These are file names relative to mAppDir, not full paths.
	 */
	private List<String> imageUrl = new ArrayList<String>();// 图片路径
	private File mAppDir;// 程序文件夹，名称为shouyun
	private String mImageSavePath;// 照片在又拍云上的保存路径
	/**
	 * Comma-joined remote paths of the uploaded photos, sent together with the text.
	 */
	private String imageId = "";
	/**
	 * handleCallBack compares its size with imageUrl to know when every upload has reported back.
	 */
	private ArrayList<String> uploadImageList = new ArrayList<String>();// 上传照片后在又拍云上的路径集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_publish_new);

		checkAppDir();
		initData();
		initViewAndListener();
		setData();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in initViewAndListener.
		unregisterReceiver(delBroadCast);
		super.onDestroy();
	}

	/**
	 * 检测程序文件夹是否存在,不存在则创建
	 */
	private void checkAppDir() {
		File dirObtatia = new File(Environment.getExternalStorageDirectory(),
				"obtatia");
		// Both the saved photos and the upload step resolve their file names against this
		// directory.
		mAppDir = dirObtatia;

		if (!dirObtatia.exists()) {
			dirObtatia.mkdirs();
		}
	}

	private void initData() {

	}

	/**
	 * 初始化界面和监听
	 */
	private void initViewAndListener() {
		imgBtnReturn = (ImageButton) findViewById(R.id.ib_common_head_left);
		imgBtnPublish = (ImageButton) findViewById(R.id.ib_common_head_right);
		imgBtnPublish.setBackgroundResource(R.drawable.icon_common_nav_confirm);
		txtTitle = (TextView) findViewById(R.id.common_head_title);
		editContent = (EditText) findViewById(R.id.etMood);
		gridViewImage = (GridView) findViewById(R.id.gridView);

		imgBtnReturn.setOnClickListener(this);
		imgBtnPublish.setOnClickListener(this);
		// The placeholder is added first, and later thumbnails are inserted at size()-1, so it
		// always stays in last place.
		allImages.add(BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_addpic_focused));
		gAdapter = new GridViewAdapter(this, allImages);
		gridViewImage.setAdapter(gAdapter);
		gridViewImage.setOnItemClickListener(this);
		gridViewImage.setSelector(new ColorDrawable(Color.TRANSPARENT));

		IntentFilter filter = new IntentFilter();
		filter.addAction("delImage");
		registerReceiver(delBroadCast, filter);
	}

	BroadcastReceiver delBroadCast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("delImage".equals(intent.getAction())) {
				// A broadcast without a position removes the first photo.
				int position = intent.getIntExtra("position", 0);
				Log.e("广播收到的删除下标为:", position + "");
				// The last check keeps the placeholder from being removed: with two photos,
				// imageUrl has 2 entries and allImages 3, so position 2 is ignored.
				if (position < 0 || position >= imageUrl.size()
						|| position >= allImages.size() - 1) {
					return;
				}
				// 移除指定位置的图片文件路径
				imageUrl.remove(position);
				// Removing the same index from both lists keeps thumbnails and file names lined
				// up.
				allImages.remove(position);
				gAdapter.notifyDataSetChanged();
			}

		}
	};

	/**
	 * 设置加载于界面上的数据
	 */
	private void setData() {
		// 设置界面标题
		txtTitle.setText("");

	}

	@Override
	public void handleCallBack(Message msg) {
		// result stays null when msg.obj is not a BaseModel.
		BaseModel result = null;
		if (msg.obj != null && msg.obj instanceof BaseModel) {
			result = (BaseModel) msg.obj;
		}

		switch (msg.what) {

		case 0:
			if (result instanceof PublicNewModel) {
				String pub = (String) result.getResult();
				Log.e("", "pubpub = " + pub);
				String ret = JsonUtil.getKeyToString(pub, "status");
				// A "status" of "0" in the publish response closes the screen; any other value
				// leaves it open.
				if (ret.equals("0")) {
					finish();
				}

			}
			break;

		case 1:
			// The catch also covers result being null here.
			try {
				if (result.getMsg() != null) {
					ToastUtil.show(this, result.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case -1:
			try {
				if (result.getOnFilemsg() != null) {
					ToastUtil.show(this, result.getOnFilemsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// Each message carries JSON whose "path" field holds the remote path of one uploaded
		// photo.
		case 1001:
			if (!isFinishing()) {
				if (msg.obj != null) {
					String path;
					try {
						JSONObject mJsonObject = new JSONObject(msg.obj
								.toString());
						path = mJsonObject.getString("path");
						System.out.println("path " + path);
						uploadImageList.add(path);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				// The post is sent only when the last photo has reported: with three photos, the
				// third message builds "a,b,c" and sends the request.
				if (imageUrl.size()==uploadImageList.size()) {
					// 拼接上传图片成功后返回的路径
					for (int i = 0; i < uploadImageList.size(); i++) {
						imageId += uploadImageList.get(i) + ",";
					}
					if (imageId.length() > 0) {
						// This drops the trailing comma, so "a,b," becomes "a,b".
						imageId = imageId.substring(0, imageId.length() - 1);
					}
					
					System.out.println("imageId " + imageId);

					PublicNewModel publicNewModel = new PublicNewModel(
							editContent.getText().toString(), imageId);
					HttpDataRequest.request(publicNewModel, handler);
				}
			}
			break;

		case 1002:
			if (!isFinishing()) {
				ToastUtil.show(PublishNewActivity.this,
						R.string.is_head_upload_failed);
			}
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_common_head_left:
			finish();
			break;
		case R.id.ib_common_head_right:
			// When there are photos, the post is sent later from handleCallBack once every upload
			// has reported.
			if (imageUrl.size() != 0) {
				// 有图片内容
				uploadImage();
			} else {
				// 无图片内容
				if (!editContent.getText().toString().trim().isEmpty()) {
					// 有文字内容
					if (editContent.getText().toString().length() > 300) {
						// The 300-character limit counts the text untrimmed, while the isEmpty
						// check above trims it, so text made only of spaces is refused.
						ToastUtil.show(this, "发布的字数不能超过300");
						return;
					}
					PublicNewModel publicNewModel = new PublicNewModel(
							editContent.getText().toString(), "");
					HttpDataRequest.request(publicNewModel, handler);
				} else {
					// 无文字内容
					Toast.makeText(this, "亲写点什么吧!", Toast.LENGTH_LONG)
							.show();
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 上传图片
	 */
	private void uploadImage() {
		// Each press starts a new batch, without the paths of an earlier one.
		uploadImageList.clear();
		imageId = "";
		// Each upload is queued on handler, and intNum fixes the index for its Runnable.
		for (int i = 0; i < imageUrl.size(); i++) {
			final int intNum = i;
			handler.post(new Runnable() {
				@Override
				public void run() {
					File file = new File(mAppDir, imageUrl.get(intNum));
					uploadHeadImage(file);

				}

				private void uploadHeadImage(final File file) {
					if (file == null || !file.exists()) {
						return;
					}

					// A new remote save path is made for each file.
					mImageSavePath = new ImagePath(100).getSaveFilePath();
					System.out.println("mImageSavePath " + mImageSavePath);
					System.out.println("file.getAbsolutePath() "
							+ file.getAbsolutePath());
					UpyunUpload mUpyunUpload = new UpyunUpload();
					// handleCallBack adds each 1001 success message to uploadImageList and shows a
					// toast for 1002.
					mUpyunUpload.uploadImage(file.getAbsolutePath(),
							mImageSavePath, handler);
				}

			});

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (SdCardUtil.checkSdCard()) {// 检查sd卡是否存在
			// 1 is the camera request and 7 the gallery request from SelectPopuWindow.
			if (requestCode == 1 && resultCode == RESULT_OK)// 照相
			{
				// 为防止原图像过大，此处将原图按比例缩小后再进行操作
				Bitmap original = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory() + "/image.jpg");
				Bitmap bm = ImageTools.zoomBitmap(original, original.getWidth() / SCALE,
						original.getHeight() / SCALE);
				// The full-size bitmap is freed once the scaled copy exists, to keep memory low.
				original.recycle();
				if (bm != null) {
					final int thumbnailSize = 88;
					Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bm,
							thumbnailSize, thumbnailSize);
					// The thumbnail is inserted before the placeholder, so the placeholder stays
					// last.
					allImages.add(allImages.size() - 1, thumbnail);
					gAdapter.notifyDataSetChanged();
					// The scaled bitmap, not the thumbnail, is written to disk and uploaded later.
					saveImageToFile(bm);
				}
			} else if (requestCode == 7 && resultCode == RESULT_OK)// 相册
			{
				ContentResolver resolver = getContentResolver();
				// 照片的原始资源地址
				Uri originalUri = data.getData();
				try {
					Bitmap photo = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);
					if (photo != null) {
						// 为防止原图像过大，此处将原图按比例缩小后再进行操作
						Bitmap smallBitmap = ImageTools.zoomBitmap(photo, photo.getWidth()
								/ SCALE, photo.getHeight() / SCALE);
						photo.recycle();
						if (smallBitmap != null) {
							final int thumbnailSize = 88;
							Bitmap thumbnail = ThumbnailUtils.extractThumbnail(smallBitmap,
									thumbnailSize, thumbnailSize);
							allImages.add(allImages.size() - 1, thumbnail);
							gAdapter.notifyDataSetChanged();
							saveImageToFile(smallBitmap);
						}

					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		} else {
			Toast.makeText(this, "SD卡不存在,请检查您的sd卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Decodes a bitmap from raw bytes, applying opts when given, and returns null when bytes is
	 * null.
	 */
	public static Bitmap getPicFromBytes(byte[] bytes,
			BitmapFactory.Options opts) {
		if (bytes != null)
			if (opts != null) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						opts);
			} else {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		return null;
	}

	/**
	 * 照片保存到路径下
	 * 
	 * @param photo
	 *            图片
	 */
	public void saveImageToFile(Bitmap photo) {
		// The file name comes from the current time and is stored as is in imageUrl.
		String FileName=TimeUtil.getCurrentTimeForImage();
		final File file = new File(mAppDir, FileName);

        try {              
            FileOutputStream out = new FileOutputStream(file);
            // Saves as JPEG at quality 50; the stream is flushed only when compress succeeds.
            if (photo.compress(Bitmap.CompressFormat.JPEG, 50, out)) {

                out.flush();

            }
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
		// The name is added after the try, so it goes into imageUrl even when writing threw.
		imageUrl.add(FileName);
		Log.e("", "zm~~~~~~~~~~~fileAbsolutePath = " + FileName);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		// The last grid cell is the placeholder, so tapping it means "add a photo".
		if (position == allImages.size() - 1) {
			// The count includes the placeholder: with five photos the size is 6 and the picker
			// opens, and with six photos it is 7 and this toast shows.
			if (allImages.size() <= 6) {// 限制不能超过6张
				// 点击最后一个照片选项，打开SelectPopuWindow
				new SelectPopuWindow(PublishNewActivity.this, gridViewImage,
						position);
			} else {
				Toast.makeText(PublishNewActivity.this, "照片不能超过6张",
						Toast.LENGTH_LONG).show();
			}
		} else {
			Intent intent=new Intent();
			intent.setClass(this, BrowseImageViewActivity.class);
			// The cast holds because imageUrl is created as an ArrayList; the viewer gets the file
			// names and the tapped index.
			intent.putStringArrayListExtra("imageUrl",
					(ArrayList<String>) imageUrl);
			intent.putExtra("position", position);
			startActivity(intent);
		}

	}

	/**
	 * 选取照片对话框
	 */
	public class SelectPopuWindow extends PopupWindow {

		private Context context;
		private int ReuestCode;

		@SuppressWarnings("deprecation")
		public SelectPopuWindow(Context mContext, View parent, int requestCode) {
			ReuestCode = requestCode;
			context = mContext;
			View view = View.inflate(context, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_bottom_in_2));

			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			// Setting a background lets outside touches close the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 设置照片缓存文件名
					String fileName = "image.jpg";
					// 照相
					Intent openCameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// 将拍得的照片保存到SD卡root
					Uri imageUri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), fileName));
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							imageUri);
					// Request code 1 matches the camera branch in onActivityResult.
					startActivityForResult(openCameraIntent, 1);
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (SdCardUtil.checkSdCard()) {// 检查sd卡是否存在
						Intent intent = new Intent("android.intent.action.PICK");
						intent.setType("image/*");
						// Request code 7 matches the gallery branch in onActivityResult.
						startActivityForResult(intent, 7);
					} else {
						Toast.makeText(PublishNewActivity.this, "SD卡不存在",
								Toast.LENGTH_LONG).show();
					}
					dismiss();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

		}

	}

}
