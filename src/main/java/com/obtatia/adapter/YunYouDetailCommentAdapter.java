/*
 * Fills a list with comment rows, each showing the commenter's avatar, the comment text, the
 * nickname and the time, from the CommentInfo list given to setCommentInfos. getView inflates
 * item_comment_list only when no recycled row is offered. It caches the row's child views in a
 * ViewHolder kept as the row's tag, then binds the item at that position. Tapping an avatar opens
 * SearchFriendActivity for that commenter.
 */
package com.obtatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtatia.R;
import com.obtatia.activity.SearchFriendActivity;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.entitiy.CommentInfo;
import com.obtatia.view.CircleImageView;

import java.util.ArrayList;

public class YunYouDetailCommentAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held as the very list passed to setCommentInfos; while it is null, getCount reports zero
	 * rows and getView is not asked for any.
	 */
	private ArrayList<CommentInfo> commentInfos;

	public DisplayImageOptions getOptions() {
		return options;
	}

	public void setOptions(DisplayImageOptions options) {
		this.options = options;
	}

	private DisplayImageOptions options;

	public YunYouDetailCommentAdapter(Context context) {
		super();
		this.context = context;
	}

	public ArrayList<CommentInfo> getCommentInfos() {
		return commentInfos;
	}

	public void setCommentInfos(ArrayList<CommentInfo> commentInfos) {
		this.commentInfos = commentInfos;
	}

	@Override
	public int getCount() {
		return commentInfos == null ? 0 : commentInfos.size();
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
		ViewHolder viewHolder = null;
		// A null convertView means no row can be recycled, so the layout is inflated and its four
		// views are looked up once; a recycled row reuses the holder from its tag instead.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_comment_list,
					null);

			viewHolder = new ViewHolder();
			viewHolder.iv_detail_people_img = (CircleImageView) convertView
					.findViewById(R.id.iv_detail_people_img);
			viewHolder.tv_text_content = (TextView) convertView
					.findViewById(R.id.tv_text_content);
			viewHolder.tv_text_name = (TextView) convertView
					.findViewById(R.id.tv_text_name);
			viewHolder.tv_text_time = (TextView) convertView
					.findViewById(R.id.tv_text_time);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener below captures this position's comment; a recycled row gets
		// a new listener on each bind, so it never opens the user of an earlier position.
		final CommentInfo commentInfo = commentInfos.get(position);
		// The avatar URL is BASE_IMAGE, then the user's headImage, then the literal suffix
		// "!UserIcon"; a headImage of "/a.png" gives BASE_IMAGE + "/a.png!UserIcon".
		ImageLoader.getInstance().displayImage(
				FinalContent.BASE_IMAGE + commentInfo.getUser().headImage + "!UserIcon",
				viewHolder.iv_detail_people_img);
		viewHolder.tv_text_content.setText(commentInfo.getContent());
		viewHolder.tv_text_name.setText(commentInfo.getUser().nickName);
		viewHolder.tv_text_time.setText(commentInfo.getEvaluateTime());
		
		// The extras carry fixed type and jump values, the comment's content id, and the
		// commenter's user id and nickname for the opened screen.
		viewHolder.iv_detail_people_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, SearchFriendActivity.class);
				in.putExtra("type", "yunyou");
				in.putExtra("jump", "yunyouqun");
				in.putExtra("contentId", commentInfo.getContentId());
				in.putExtra("userId", commentInfo.getUser().userId);
				in.putExtra("friendname", commentInfo.getUser().nickName);
				context.startActivity(in);
			}});

		return convertView;

	}

	class ViewHolder {
		private CircleImageView iv_detail_people_img; // 图像
		private TextView tv_text_content; // 内容
		private TextView tv_text_name; // 用户昵称
		private TextView tv_text_time; // 时间
	}
}
