/*
 * Grid adapter over relative image paths. Each cell inflates item_yun_you_img_item once and loads
 * its path through the shared ImageLoader, with placeholder and caching options.
 */
package com.obtatia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtatia.R;
import com.obtatia.commonutil.FinalContent;

import java.util.ArrayList;

/**
 * Grid of a post's images, each loaded from FinalContent.BASE_IMAGE + its relative path. A null
 * list shows nothing.
 */
public class ImageAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> imgList;
	/**
	 * RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888: a 200x200 image takes 80,000
	 * bytes rather than 160,000.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.icon_common_imagedefault)
			.showImageOnFail(R.drawable.icon_common_imagedefault)
			.cacheOnDisk(true).cacheInMemory(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public ImageAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Does not call notifyDataSetChanged, so the grid shows the new list only after that is
	 * called.
	 */
	public void setImgList(ArrayList<String> imgList) {
		this.imgList = imgList;
	}

	@Override
	public int getCount() {
		return imgList == null ? 0 : imgList.size();
	}

	@Override
	public Object getItem(int position) {
		return imgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_yun_you_img_item, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_img_item);
		String path = imgList.get(position);
		// An empty or null path starts no load.
		if (!TextUtils.isEmpty(path)) {
			ImageLoader.getInstance().displayImage(FinalContent.BASE_IMAGE + path, iv, options);
		}
		return convertView;
	}
}
