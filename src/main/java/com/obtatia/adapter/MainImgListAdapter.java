/*
 * Shows a list of ad images, one ImageView per EntityJson, loaded by Universal Image Loader from
 * FinalContent.BASE_IMAGE plus the entity's ad image path. The constructor stores the list and
 * configures the loader, and ChangeData swaps in a new list and redraws. getView reuses rows
 * through the ViewHolder kept as the view tag, then setData starts the image load.
 */
package com.obtatia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obtatia.R;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.entitiy.EntityJson;

import java.util.List;

public class MainImgListAdapter extends BaseAdapter {
	private Context context;
	private List<EntityJson> list;
	private LayoutInflater mInflater;

	// 图片加载
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options;// 图片显示配置

	public MainImgListAdapter(Context contexts, List<EntityJson> entlist) {

		this.context = contexts;
		mInflater = LayoutInflater.from(contexts);
		list = entlist;
		initConfig();

	}

	/**
	 * The default ad icon stands in for an empty or failed URI. Images are cached in memory and on
	 * disk, decoded as RGB_565 and faded in over 300 ms.
	 */
	private void initConfig() {

		// 多线程图片框架初始化
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// 图片加载初始化
		options = new DisplayImageOptions.Builder()
				// 设置图片Uri为空时显示的图片
				.showImageForEmptyUri(R.drawable.icon_ad_default)
				// 设置图片加载失败时显示的图片
				.showImageOnFail(R.drawable.icon_ad_default)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置图片质量，保留Exif信息
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				// 设置成渐显的效果
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	public void ChangeData(List<EntityJson> entlist) {
		this.list = entlist;
		this.notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		// The list passed in must not be null, since its size is read directly.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, rather than the entity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.todo_imagelist, null);
			this.findView(holder, convertView);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		setData(holder, position);
		return convertView;
	}

	// 查找控件ID
	private void findView(ViewHolder holder, View convertView) {
		holder.imgImageView = (ImageView) convertView
				.findViewById(R.id.todo_list);
		convertView.setTag(holder);
	}

	private void setData(ViewHolder holder, int postion) {
		// Each bind starts a new load into the row's ImageView, so a recycled row is refilled with
		// the image for its new position.
		imageLoader.displayImage(FinalContent.BASE_IMAGE+list.get(postion).getAdImage(),holder.imgImageView,options);
	}

	public class ViewHolder {
		private ImageView imgImageView;
		
	}
}
