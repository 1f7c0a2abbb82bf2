/*
 * Builds one shared set of display options and hands each head-image request to the Universal
 * Image Loader singleton. That singleton must be initialised before displayHeadImg is called.
 */
package com.obtatia.commonutil;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtatia.R;

/**
 * Loads a server-relative image path (FinalContent.BASE_IMAGE + path) into an ImageView.
 */
public class ImgDisplayUtils {

	/**
	 * An empty Uri or a failed load shows the default head drawable; RGB_565 stores 2 bytes per
	 * pixel instead of 4, with no alpha.
	 */
	private static final DisplayImageOptions HEAD_OPTIONS = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_head)
			.showImageOnFail(R.drawable.default_head)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public static void displayHeadImg(ImageView imageView, String path) {
		// The path is appended with no separator added, so path and BASE_IMAGE must fit together
		// as they are.
		ImageLoader.getInstance().displayImage(FinalContent.BASE_IMAGE + path, imageView, HEAD_OPTIONS);
	}
}
