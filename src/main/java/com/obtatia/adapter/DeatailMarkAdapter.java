/*
 * Shows each User in markList as a circular avatar, drawn from its headImage through
 * ImgDisplayUtils.displayHeadImg. The adapter only reads the list it is given. setMarkList does
 * not refresh the view, so callers call notifyDataSetChanged after it.
 */
package com.obtatia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obtatia.R;
import com.obtatia.commonutil.ImgDisplayUtils;
import com.obtatia.entitiy.User;
import com.obtatia.view.CircleImageView;

import java.util.ArrayList;

public class DeatailMarkAdapter extends BaseAdapter{
	private ArrayList<User> markList;
	private Context context;
	public DeatailMarkAdapter(Context context){
		this.context = context;
	}

	public ArrayList<User> getMarkList() {
		return markList;
	}

	public void setMarkList(ArrayList<User> markList) {
		this.markList = markList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setMarkList is
		// called.
		return markList == null ? 0 : markList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// New rows keep their ViewHolder as the view tag, and recycled rows read it back instead
		// of searching the layout again.
		if(convertView == null){
			convertView  = View.inflate(context, R.layout.item_detail_mark_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_item_detail_mark_img = (CircleImageView) convertView.findViewById(R.id.iv_item_detail_mark_img);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		User user = markList.get(position);
		ImgDisplayUtils.displayHeadImg(viewHolder.iv_item_detail_mark_img, user.headImage);
		return convertView;
	}
	class ViewHolder{
		private CircleImageView iv_item_detail_mark_img;//标志用户的头像
	}
}
