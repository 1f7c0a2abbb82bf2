/*
 * Lists RedEnvelopeEntity red envelopes in item_red_envelope rows showing name, date and amount.
 * The caller sets the list through setRedEnvelopeList and must then call notifyDataSetChanged,
 * because the setter does not. Rows are recycled through a ViewHolder stored as each view's tag.
 */
package com.obtatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtatia.R;
import com.obtatia.entitiy.RedEnvelopeEntity;

import java.util.ArrayList;

public class RedEnvelopeAdapter extends BaseAdapter {

	/**
	 * Null until set; getCount then reports zero rows.
	 */
	private ArrayList<RedEnvelopeEntity> redEnvelopeList;
	
	private Context mContext;

	public RedEnvelopeAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public ArrayList<RedEnvelopeEntity> getRedEnvelopeList() {
		return redEnvelopeList;
	}

	/**
	 * Stores the reference only, with no redraw.
	 */
	public void setRedEnvelopeList(ArrayList<RedEnvelopeEntity> redEnvelopeList) {
		this.redEnvelopeList = redEnvelopeList;
	}

	@Override
	public int getCount() {
		return redEnvelopeList != null ? redEnvelopeList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return redEnvelopeList.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_red_envelope, null, false);
			viewHolder.tv_red_name = (TextView) convertView
					.findViewById(R.id.tv_red_name);
			viewHolder.tv_red_time = (TextView) convertView
					.findViewById(R.id.tv_red_time);
			viewHolder.tv_red_amount = (TextView) convertView
					.findViewById(R.id.tv_red_amount);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Safe to index because the list view asks only for positions below getCount.
		RedEnvelopeEntity redEnvelopeEntity = redEnvelopeList.get(position);
		String redName = redEnvelopeEntity.getRedName();
		if (redName != null && redName.length() > 0) {
			viewHolder.tv_red_name.setText(redName);
		}
		String time = redEnvelopeEntity.getTime();
		if (time != null && time.length() > 0) {
			// Only the first 10 characters are shown, so a non-empty time needs at least 10
			// characters or subSequence throws.
			viewHolder.tv_red_time.setText(time.subSequence(0, 10));
		}
		String amount = redEnvelopeEntity.getAmount();
		if (amount != null && amount.length() > 0) {
			// For example, amount "5" shows as ￥5元.
			viewHolder.tv_red_amount.setText("￥" + amount + "元");
		}
		return convertView;
	}

	/**
	 * Caches the three text views of a row so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_red_name;
		TextView tv_red_time;
		TextView tv_red_amount;
	}

}
