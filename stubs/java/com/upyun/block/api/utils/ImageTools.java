// Stand-in for the Upyun upload SDK's ImageTools: bitmap scaling for photos before upload.
package com.upyun.block.api.utils;

import android.graphics.Bitmap;

public class ImageTools {

	/** src scaled to width x height, or null when there is nothing to scale to. */
	public static Bitmap zoomBitmap(Bitmap src, int width, int height) {
		if (src == null || width <= 0 || height <= 0) {
			return null;
		}
		return Bitmap.createScaledBitmap(src, width, height, true);
	}
}
