/*
 * Binds a list of NoticEntity friend requests into invite_adapter rows. Each row shows the
 * requester's nickname or phone, a message, a head image and an accept button. The adapter holds
 * the list by reference, and changData replaces it and redraws the list view. Rows are recycled
 * through a ViewHolder kept as the view's tag, so setData resets every field it fills. Tapping the
 * button on a request whose isRead is "0" posts a message with what 12 and the row position to the
 * Handler given at construction, and that handler decides what accepting does.
 */
package com.obtatia.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obtatia.R;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.entitiy.NoticEntity;

import java.util.List;

public class NoticAdapter extends BaseAdapter{
	private LayoutInflater layoutInflater;
	private List<NoticEntity> list;
	private ContentResolver mContentResolver;
	private Handler handler;
	private Context context;

	/**
	 * The loader is a process-wide singleton; initConfig initializes it with the default
	 * configuration each time an adapter is built.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();// 图片缓存加载器
	private DisplayImageOptions options;//图片显示配置项

	/**
	 * Keeps the caller's list itself rather than a copy. The handler must be non-null before any
	 * accept button is tapped.
	 */
	public NoticAdapter(Context context,Handler handler, List<NoticEntity> list) {
		this.layoutInflater = LayoutInflater.from(context);
		this.mContentResolver = context.getContentResolver();
		this.context = context;
		this.handler = handler;
		this.list = list;
		initConfig();
	}

	/**
	 * Options show the launcher icon for an empty or failed URI, cache on disk and in memory,
	 * decode as RGB_565 at two bytes per pixel, honor EXIF orientation and fade each image in over
	 * 300 ms.
	 */
	private void initConfig() {
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));// 初始化图片加载器

		// 图片显示控件的配置选项
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheOnDisk(true)// 是否开启硬盘缓存
				.cacheInMemory(true)// 是否开启内存缓存
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	/**
	 * 刷新数据
	 */
	public void changData(List<NoticEntity> list) {
		// Replacing the reference and then notifying makes the attached list view call getCount
		// and getView again against the new list; a null list shows zero rows.
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws if position is outside the list; the list view only asks for positions below
		// getCount.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an id does not follow its entity when the list changes order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with a null parent means the layout params on the XML root are not applied
			// to the row.
			convertView = layoutInflater.inflate(R.layout.invite_adapter, null);
			findView(convertView,viewHolder);
		} else {
			// A recycled row already carries the holder that findView stored, so the view lookups
			// are skipped.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setData(viewHolder, position);
		
		return convertView;
	}
	/**
	 * Looks up the four child views once per inflated row and stores the holder as the row's tag,
	 * which getView reads back for recycled rows.
	 */
	private ViewHolder findView(View convertView,ViewHolder viewHolder) {
		viewHolder.txtChatMessage = (TextView) convertView.findViewById(R.id.invite_count);
		viewHolder.txtUpdateTime = (TextView) convertView.findViewById(R.id.invite_time);
		viewHolder.txtBtnYes = (TextView) convertView.findViewById(R.id.btn_yes);
		viewHolder.imgViewPersonPhoto = (ImageView) convertView.findViewById(R.id.invite_personphoto);
		convertView.setTag(viewHolder);
		return viewHolder;
	}
	private void setData(ViewHolder viewHolder, final int position) {
		// getUser must be non-null. A null or empty nickname falls back to the phone, so a user
		// without a nickname reads as the phone number followed by the request text.
		if(list.get(position).getUser().getNickName() != null && !"".equals(list.get(position).getUser().getNickName())){
			viewHolder.txtChatMessage.setText(list.get(position).getUser().getNickName()+"请求加你为好友！");
		}else{
			viewHolder.txtChatMessage.setText(list.get(position).getUser().getPhone()+"请求加你为好友！");
		}
		// The view named txtUpdateTime is filled with the entity's message, not a time.
		viewHolder.txtUpdateTime.setText(list.get(position).getMessage());
		// getIsRead must not be null. Only "0" gets the active accept button; any other value
		// shows the accepted label and drops the listener a recycled row may carry.
		if(list.get(position).getIsRead().equals("0")){
			viewHolder.txtBtnYes.setText("同意");
			viewHolder.txtBtnYes.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// what 12 marks an accept request and arg1 carries the position captured at
					// bind time, so the handler has to index the same list that was shown.
					Message msg = new Message();
					msg.what = 12;
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			});
		}else{
			viewHolder.txtBtnYes.setText("已同意");
			viewHolder.txtBtnYes.setOnClickListener(null);
		}
		// The head image path is appended to FinalContent.BASE_IMAGE, and the loader fetches it or
		// reuses a cached bitmap using the options built in initConfig.
		imageLoader.displayImage(FinalContent.BASE_IMAGE + list.get(position).getUser().getHeadImage(), viewHolder.imgViewPersonPhoto, options);
	}

	/**
	 * Static, so it holds no reference to the adapter; its fields are filled once per inflated
	 * row.
	 */
	private static class ViewHolder {
		private TextView txtChatMessage;
        private TextView txtUpdateTime;
        private TextView txtBtnYes;
        private ImageView imgViewPersonPhoto;
	}
}
