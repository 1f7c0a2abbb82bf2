/*
 * Shows PrizeRecordEntity records in item_prize_record rows. Each row has a prize image loaded
 * from BASE_IMAGE plus the record's image path, a status marker, the prize name and an expiry
 * line. The caller supplies the list with setPrizeRecordEntities and must call
 * notifyDataSetChanged itself, because the setter does not. Rows are recycled through a ViewHolder
 * kept in each view's tag, and getView refills them from the record at the requested position.
 */
package com.obtatia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.obtatia.R;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.entitiy.PrizeRecordEntity;

import java.util.ArrayList;

public class PrizeRecordAdapter extends BaseAdapter {

	/**
	 * Null until the setter is called; until then getCount reports zero rows.
	 */
	private ArrayList<PrizeRecordEntity> prizeRecordEntities;
	private Context mContext;

	private ImageLoader imageLoader = ImageLoader.getInstance();// 图片缓存加载器
	private DisplayImageOptions options;//图片显示配置项
	
	/**
	 * Only stores the context; the record list starts null.
	 */
	public PrizeRecordAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public ArrayList<PrizeRecordEntity> getPrizeRecordEntities() {
		return prizeRecordEntities;
	}

	/**
	 * Stores the reference without notifying the list view, so the caller triggers the redraw.
	 */
	public void setPrizeRecordEntities(
			ArrayList<PrizeRecordEntity> prizeRecordEntities) {
		this.prizeRecordEntities = prizeRecordEntities;
	}
	
	/**
	 * Builds options for a default image on empty or failed URIs, disk and memory caching, RGB_565
	 * decoding, EXIF orientation, a 100 ms delay before loading, and a display with no animation.
	 */
	private void initConfig() {
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));// 初始化图片加载器

		// 图片显示控件的配置选项
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_common_imagedefault)
				.showImageOnFail(R.drawable.icon_common_imagedefault)
				.cacheOnDisk(true)// 是否开启硬盘缓存
				.cacheInMemory(true)// 是否开启内存缓存
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.delayBeforeLoading(100)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	@Override
	public int getCount() {
		return prizeRecordEntities != null? prizeRecordEntities.size(): 0 ;
	}

	@Override
	public Object getItem(int position) {
		return prizeRecordEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// With no parent and attachToRoot false, the row comes back detached and the list view
			// adds it.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_prize_record, null, false);
			viewHolder.img_prize = (ImageView) convertView
					.findViewById(R.id.img_prize);
			viewHolder.img_time_status = (ImageView) convertView
					.findViewById(R.id.img_time_status);
			viewHolder.tv_prize_name = (TextView) convertView
					.findViewById(R.id.tv_prize_name);
			viewHolder.tv_out_date = (TextView) convertView.findViewById(R.id.tv_out_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The list view only asks for positions below getCount, so the list is non-null here.
		PrizeRecordEntity prizeRecordEntity = prizeRecordEntities.get(position);
		// Display Image
		imageLoader.displayImage(FinalContent.BASE_IMAGE+prizeRecordEntity.getImage(), viewHolder.img_prize, options);
		
		// status must be non-null. "0" hides the time-status marker and "1" shows it; any other
		// value keeps whatever visibility the recycled row had.
		String status = prizeRecordEntity.getStatus();
		if(status.equals("0")){
			viewHolder.img_time_status.setVisibility(View.GONE);
		}else if(status.equals("1")){
			viewHolder.img_time_status.setVisibility(View.VISIBLE);
		}
		String prizeName = prizeRecordEntity.getPrizeName();
		// Name and date are set only when present, so an empty value leaves the text the view
		// already held.
		if(prizeName != null && prizeName.length() > 0){
			viewHolder.tv_prize_name.setText(prizeName);
		}
		String outDate = prizeRecordEntity.getOutDate();
		if(outDate != null && outDate.length() > 0){
			// The date is prefixed with the validity label; for example, outDate X shows as 有效期至X.
			viewHolder.tv_out_date.setText("有效期至" + outDate);
		}
		return convertView;
	}

	/**
	 * An inner class, so each holder keeps a reference to its adapter.
	 */
	class ViewHolder {
		ImageView img_prize;
		ImageView img_time_status;
		TextView tv_prize_name;
		TextView tv_out_date;
	}

}
