/*
 * Generic list adapter: rows come from ViewHolder.get for the single layout id and are filled in
 * by the subclass's convert. addAll and replaceAll change the list and refresh the view.
 */
package com.obtatia.commonadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of one row layout; subclasses bind a row in convert. A null list starts empty.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	private final int mLayoutId;

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		mContext = context;
		// A given list is kept, not copied, so clear and addAll here also change the caller's
		// list.
		mDatas = datas == null ? new ArrayList<T>() : datas;
		mLayoutId = layoutId;
	}

	public abstract void convert(ViewHolder holder, T t);

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public void addAll(List<T> elem) {
		if (elem != null) {
			mDatas.addAll(elem);
		}
		// Notifies even when the list is null, so replaceAll(null) empties the view.
		notifyDataSetChanged();
	}

	public void replaceAll(List<T> elem) {
		mDatas.clear();
		addAll(elem);
	}
}
