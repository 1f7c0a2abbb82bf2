/*
 * Lists menu entries, each row showing a FindEntity's title and its image loaded with
 * ImgDisplayUtils.displayHeadImg. setMenus only swaps the reference, so the caller must call
 * notifyDataSetChanged to redraw.
 */
package com.obtatia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatia.R;
import com.obtatia.commonutil.ImgDisplayUtils;
import com.obtatia.entitiy.FindEntity;

import java.util.List;

public class FindMainAdapter extends BaseAdapter{
	private List<FindEntity> menus;//菜单集合
	private Context context;
	public FindMainAdapter(Context context){
		this.context = context;
	}
	public void setMenus(List<FindEntity> menus) {
		this.menus = menus;
	}

	@Override
	public int getCount() {
		// Logs the size at error level with an empty tag on every call. A null list counts as zero
		// rows.
		Log.e("", "menus-- = "+(menus == null ? 0:menus.size()));
		return menus == null ? 0:menus.size();
	}

	@Override
	public FindEntity getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row stores its ViewHolder as the tag, and recycled rows reuse it.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_find_main_list, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_menu_name = (TextView) convertView.findViewById(R.id.tv_menu_name);
			viewHolder.iv_menu_icon = (ImageView) convertView.findViewById(R.id.iv_menu_icon);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FindEntity findMainModel = menus.get(position);
		viewHolder.tv_menu_name.setText(findMainModel.getTitle());
		ImgDisplayUtils.displayHeadImg(viewHolder.iv_menu_icon, findMainModel.getImage());
		return convertView;
	}
	class ViewHolder{
		private ImageView iv_menu_icon;//菜单图标
		private TextView tv_menu_name;//菜单名称
	}
}
