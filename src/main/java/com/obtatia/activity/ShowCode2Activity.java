/*
 * Shows the nickname and QR-code image of the User passed as the "user" extra. The image path is
 * relative and is prefixed with FinalContent.BASE_IMAGE.
 */
package com.obtatia.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtatia.R;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.entitiy.User;

/**
 * 我的二维码
 */
public class ShowCode2Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_code2);
		User user = getIntent().getParcelableExtra("user");
		((TextView) findViewById(R.id.tv_code2_nickname)).setText(user.nickName);
		// Unlike ImagePagerActivity, no empty-uri image is set, so only a failed load falls back
		// to default_image.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.default_image).cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(FinalContent.BASE_IMAGE + user.qrCode,
				(ImageView) findViewById(R.id.iv_code2), options);
	}

	@Override
	public void handleCallBack(Message msg) {

	}

}
