/*
 * Shows a friend list sorted by pinyin: each row has a VIP badge, an avatar and a delete button,
 * and a letter header sits above the first friend of each initial. requery copies incoming friends
 * into new entities tagged with a sort letter and sorts them. filterData searches mFullGroupList
 * and hands the matches to updateListView, which replaces only mGroupList, the list the rows are
 * drawn from. getSectionForPosition and getPositionForSection decide where headers go. Deleting is
 * left to the owner: confirming the dialog posts a message to the handler passed in.
 */
package com.obtatia.adapter;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obtatia.R;
import com.obtatia.callback.AdapterCallback;
import com.obtatia.commonutil.CharacterParser;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.PinyinComparator;
import com.obtatia.entitiy.FriendListEntity;
import com.obtatia.entitiy.Roster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddressNewAdapter extends BaseAdapter implements
		SectionIndexer, AdapterCallback{

	private LayoutInflater mInflater;
	/**
	 * Rows are drawn from mGroupList while filterData searches mFullGroupList, so filtering keeps
	 * the unfiltered set.
	 */
	private List<FriendListEntity> mGroupList;
	private List<FriendListEntity> mFullGroupList;

	// 汉字转换成拼音的类
	private CharacterParser mcharachterParser;
	// 根据拼音来排列ListView里面的数据类
	private PinyinComparator mpingYingComparator;

	private ContentResolver mContentResolver;
	private boolean mIsShowOffline;
	private Handler myhander;
	private Context context;

	// 通讯录图片加载
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;// 图片显示配置

	/**
	 * Both fields start as the caller's own list. getCount calls size on mGroupList, so groupList
	 * must not be null.
	 */
	public AddressNewAdapter(
			Context context, List<FriendListEntity> groupList,
			Handler myhander) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.myhander = myhander;
		mGroupList = groupList;
		mFullGroupList = groupList;
		mcharachterParser = CharacterParser.getInstance();
		mpingYingComparator = new PinyinComparator();

		mContentResolver = context.getContentResolver();
		// 多线程图片框架初始化
		initConfig();

	}

	/**
	 * Configures the shared ImageLoader and the avatar options. The launcher icon stands in for an
	 * empty or failed URI, and images are cached in memory and on disk, decoded as RGB_565 and
	 * faded in over 300 ms.
	 */
	private void initConfig() {
		// 多线程图片框架初始化
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// 图片加载初始化
		options = new DisplayImageOptions.Builder()
				// 设置图片Uri为空时显示的图片
				.showImageForEmptyUri(R.drawable.ic_launcher)
				// 设置图片加载失败时显示的图片
				.showImageOnFail(R.drawable.ic_launcher)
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

	public void requery(List<FriendListEntity> groupList) {

		// groupList must not be the list held here, because that list is cleared before it is
		// copied. While both fields share one list, this also empties mFullGroupList.
		if (mGroupList != null && mGroupList.size() > 0) {
			mGroupList.clear();
		}

		// Works on copies, so the caller's entities are left unchanged. After sorting, both fields
		// point at the same new list.
		mGroupList = getChildrenRosters(groupList);
		Collections.sort(mGroupList, mpingYingComparator);
		mFullGroupList = mGroupList;

	}

	/**
	 * Sorts the given list in place and shows it. filterData still searches mFullGroupList.
	 */
	public void updateListView(List<FriendListEntity> list) {
		this.mGroupList = list;
		Collections.sort(mGroupList, mpingYingComparator);
		notifyDataSetChanged();
	}

	private String changeTochar(String mString) {
		// First letter of the nickname's pinyin, upper-cased. Anything outside A–Z becomes "#":
		// pinyin starting "z" gives "Z", a digit or an empty nickname gives "#".
		String mStr = TextUtils.isEmpty(mString) ? "#" : mcharachterParser.getSelling(mString).substring(0, 1)
				.toUpperCase();
		String mchar;
		if (mStr.matches("[A-Z]")) {
			mchar = mStr.toUpperCase();
		} else {
			mchar = "#";
		}
		return mchar;
	}

	/**
	 * Copies user id, nickname, head image, VIP flag and YunNo, and adds a sort letter from
	 * changeTochar. For example, a nickname whose pinyin starts with "w" gets the letter "W".
	 */
	public List<FriendListEntity> getChildrenRosters(List<FriendListEntity> groupList) {
		List<FriendListEntity> children = new ArrayList<FriendListEntity>();
		for (int i = 0; i < groupList.size(); i++) {
			FriendListEntity roster = new FriendListEntity();
			roster.setUserId(groupList.get(i).getUserId());
			roster.setNickName(groupList.get(i).getNickName());
			roster.setHeadImage(groupList.get(i).getHeadImage());
			roster.setSortLetters(changeTochar(groupList.get(i).getNickName()));
			roster.setVip(groupList.get(i).getVip());
			roster.setYunNo(groupList.get(i).getYunNo());
			children.add(roster);
		}
		return children;
	}

	@Override
	public int getCount() {
		return mGroupList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A new row gets its ViewHolder through findView, which stores it as the tag that recycled
		// rows read back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.theme1_newitem_contact,
					null);
			findView(holder, convertView);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Nothing is bound while the list is empty.
		if (mGroupList != null && mGroupList.size() > 0) {
			setData(holder, position);
		}
		return convertView;
	}

	private void findView(ViewHolder viewHolder, View convertView) {
		viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.title);
		viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
		viewHolder.imgviewVip = (ImageView) convertView
				.findViewById(R.id.people_vip);
		viewHolder.mimg_personphoto = (ImageView) convertView
				.findViewById(R.id.mimg_personphoto);
		viewHolder.delect = (ImageView) convertView.findViewById(R.id.delect);
		convertView.setTag(viewHolder);
	}

	private void setData(ViewHolder viewHolder, final int position) {
		FriendListEntity roster = mGroupList.get(position);
		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

		String friendsName = "";
		friendsName = roster.getNickName();
		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {

			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(roster.getSortLetters());
		}
		else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		// 删除好友
		viewHolder.delect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// position is the one this row was last bound to. The listener is set again on
				// each bind, so a recycled row reports its current position.
				confirmDeleteFriend(mGroupList.get(position).getNickName(), position);
			}
		});

		viewHolder.tvTitle.setText(friendsName);
		// 控制vip
		if (roster.getVip().equals("1"))
			viewHolder.imgviewVip.setVisibility(View.VISIBLE);
		else
			viewHolder.imgviewVip.setVisibility(View.GONE);

		// The avatar URL is FinalContent.BASE_IMAGE followed by the head image path, and options
		// supplies the placeholder and caching.
		imageLoader.displayImage(FinalContent.BASE_IMAGE
				+ roster.getHeadImage(), viewHolder.mimg_personphoto, options);
	}
	
	/**
	 * 删除好友的确认操作
	 * 
	 * @param nickname
	 * @param positon
	 */
	public void confirmDeleteFriend(String nickname,final int positon) {
		// The dialog cannot be cancelled, so only its two buttons close it. OK sends what 101,
		// with the row position in arg1, to the constructor's handler. This adapter removes
		// nothing itself; the handler's owner acts on that position in mGroupList.
		new AlertDialog.Builder(context).setCancelable(false)
				.setTitle("温馨提示")
				.setMessage("确定删除我的好友" + nickname +"?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Message msg  = new Message();
						msg.what = 101;
						msg.arg1 = positon;
						myhander.sendMessage(msg);				
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the row's sort letter as a char code, e.g. 65 for "A". If the row has no usable
		// letter, the exception is swallowed and 0 is returned.
		char result = 0;
		try {
			result = mGroupList.get(position).getSortLetters().charAt(0);

		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public int getPositionForSection(int section) {
		try {

			// Scans the rows in order for the first one whose upper-cased letter equals section.
			// Returns -1 when nothing matches or when a row's letter throws.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = mGroupList.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}

				}
		} catch (Exception e) {

		}
		return -1;
	}

	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	
	@Override
	public List<Roster> getRosters() {
		return null;
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param str
	 */
	public void filterData(String str) {
		List<FriendListEntity> filterDateList = new ArrayList<FriendListEntity>();

		// An empty query shows the full list again. filterDateList is then mFullGroupList itself, so
		// that list gets sorted and shown.
		if (TextUtils.isEmpty(str)) {
			filterDateList = mFullGroupList;
		}
		else {
			filterDateList.clear();
			// A friend matches when the query appears anywhere in the nickname or begins the
			// nickname's pinyin. For example, "zh" matches a name whose pinyin starts with "zh".
			for (FriendListEntity sortModel : mFullGroupList) {
				String name = sortModel.getNickName();
				if (name.indexOf(str.toString()) != -1
						|| mcharachterParser.getSelling(name).startsWith(
								str.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, mpingYingComparator);

		// updateListView sorts again and refreshes. mFullGroupList stays as it was, so a later
		// query still searches every friend.
		updateListView(filterDateList);

	}

	/**
	 * 返回当前显示的好友列表
	 * 
	 * @return
	 */
	@Override
	public List<FriendListEntity> getShownFriends() {
		// This may be the filtered list, and it is the list that delete positions index.
		return mGroupList;
	}

	public class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		ImageView imgviewVip;
		ImageView mimg_personphoto;
		ImageView delect;
	}
}
