/*
 * Shows one local photo full screen, picked from the "imageUrl" list by "position". The user can
 * delete it, which announces that position in a broadcast.
 */
package com.obtatia.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.obtatia.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 浏览待发布的本地图片，可删除
 */
public class BrowseImageViewActivity extends BaseActivity {

	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse_image);
		ArrayList<String> imageUrl = getIntent().getStringArrayListExtra("imageUrl");
		// Defaults to 0, the first name in the list.
		position = getIntent().getIntExtra("position", 0);
		// The names are relative to the app's folder on external storage, where PublishNewActivity
		// saves the photos.
		File file = new File(new File(Environment.getExternalStorageDirectory(), "obtatia"),
				imageUrl.get(position));
		((ImageView) findViewById(R.id.iv_browse_image)).setImageBitmap(BitmapFactory.decodeFile(file
				.getAbsolutePath()));
	}

	/**
	 * 删除当前图片
	 */
	public void delete(View view) {
		// A global broadcast, not the local manager. Only the index is sent, so it matches the
		// sender's list only while that list is unchanged; for example, position 2 means the third
		// photo.
		sendBroadcast(new Intent("delImage").putExtra("position", position));
		finish();
	}

	@Override
	public void handleCallBack(Message msg) {

	}

}
