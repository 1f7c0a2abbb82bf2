/*
 * Shows the signed-in user's profile page. onViewCreated reads the stored User from UserConfig,
 * fills the nickname, phone and member-number views, loads the avatar, and uses the vip value to
 * choose between the apply button and the member-number line. Menu rows open the profile, share,
 * red-envelope, friend and settings screens, some of them passing the User or its id. The apply
 * button sends an ApplyVipModel request; its Handler updates the page and saves the returned User
 * back to UserConfig. A local broadcast with action refreshMeData, registered in onViewCreated and
 * unregistered in onDestroyView, reloads the stored User and repaints the same views.
 */
package com.obtatia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.obtatia.R;
import com.obtatia.activity.FriendListActivity;
import com.obtatia.activity.MyRedEnvelopeActivity;
import com.obtatia.activity.ProfileActivity;
import com.obtatia.activity.SettingsActivity;
import com.obtatia.activity.ShareFriendActivity;
import com.obtatia.base.BaseFrament;
import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.ToastUtil;
import com.obtatia.commonutil.UserConfig;
import com.obtatia.entitiy.User;
import com.obtatia.httputils.HttpDataRequest;
import com.obtatia.model.ApplyVipModel;

public class MeFragment extends BaseFrament implements OnClickListener {

	private ImageView iv_me;
	private TextView tx_nickname,tx_phone,tx_yunno;
	private Button vipbutton;
	private final String JUMPFROM = "MeFragment";

	private final static String TAG = MeFragment.class.getSimpleName();

	/**
	 * me is the User currently shown; it is replaced by the stored copy on each refresh broadcast
	 * and by the server copy after a successful apply.
	 */
	User me;
	DisplayImageOptions imageOptions;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_me, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Row click listeners are wired before the user data is read, and all of them route to
		// this fragment's onClick.
		initListener(view);

		me = UserConfig.getInstance(getActivity()).getUserInfo();//获取用户信息
		
		tx_nickname = (TextView)view.findViewById(R.id.tx_nickname);
		tx_nickname.setText(me.nickName);
		
		tx_phone = (TextView)view.findViewById(R.id.tx_phone);
		// The phone and member number are formatted into string resources rather than set
		// directly.
		tx_phone.setText(getString(R.string.personal_phone_text,me.phone));

		
		tx_yunno = (TextView)view.findViewById(R.id.tx_yunno);
		
		tx_yunno.setText(getString(R.string.personal_yunno_text, me.yunNo));
		
		//缓存用户头像展示
		imageOptions = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.default_head)
        .showImageOnFail(R.drawable.default_image)
        .cacheInMemory(true)
        .cacheOnDisk(false)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true)
        .displayer(new RoundedBitmapDisplayer(20))//设置图片为圆角
        .displayer(new FadeInBitmapDisplayer(300))
        .build();//构建完成
		iv_me = (ImageView) view.findViewById(R.id.iv_me);
		// The avatar URL is the image base address, then the stored headImage value, then the
		// literal suffix "!UserIcon"; a failed load shows default_image.
		ImageLoader.getInstance().displayImage(FinalContent.BASE_IMAGE+me.headImage+"!UserIcon", iv_me,imageOptions);
		
		vipbutton = (Button)view.findViewById(R.id.vipbutton);
		vipbutton.setOnClickListener(this);
		
		//如果是云友确定云友号是否显示以及申请云友按钮是否显示
		if(me.vip!=null && me.vip.length()>0){
			if(me.vip.equals("1")){
				vipbutton.setVisibility(View.GONE);
				tx_yunno.setVisibility(View.VISIBLE);
			}else{
				vipbutton.setVisibility(View.VISIBLE);
				tx_yunno.setVisibility(View.GONE);
			}
		}
		//注册刷新个人信息广播接受器
		IntentFilter refreshFilter = new IntentFilter();
		refreshFilter.addAction("refreshMeData");
		refreshFilter.addCategory("android.intent.category.DEFAULT");
		// Registered on the application's LocalBroadcastManager, so only broadcasts sent inside
		// this process reach it.
		DemoApplication.getLocalBroadcastManager().registerReceiver(refreshMeData, refreshFilter);
	}
	
	/**
	 * 初始化监听事件
	 * 
	 * @param rootView
	 */
	private void initListener(View rootView) {
		RelativeLayout profileItem = (RelativeLayout) rootView.findViewById(R.id.me_item_profile_layout);
		profileItem.setOnClickListener(this);
		
		LinearLayout shareItem = (LinearLayout) rootView.findViewById(R.id.me_item_share_layout);
		shareItem.setOnClickListener(this);
		
		LinearLayout redPacketItem = (LinearLayout) rootView.findViewById(R.id.me_item_redPacket_layout);
		redPacketItem.setOnClickListener(this);
		
		LinearLayout friendItem = (LinearLayout) rootView.findViewById(R.id.me_item_friend_layout);
		friendItem.setOnClickListener(this);
		
		LinearLayout settingItem = (LinearLayout) rootView.findViewById(R.id.me_item_setting_layout);
		settingItem.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.me_item_profile_layout:
			Log.d(TAG, "me_item_profile_layout click ..");
			intent = new Intent(getActivity(), ProfileActivity.class);
			// User is Parcelable, so the whole object travels in the extra; the settings case
			// below does the same.
			intent.putExtra("user", me);
			startActivity(intent);
			break;
			
		case R.id.me_item_share_layout:
			Log.d(TAG, "me_item_share_layout click ..");
			intent = new Intent(getActivity(),ShareFriendActivity.class);
			intent.putExtra("userid", me.userId);
			intent.putExtra("title", "我的秀秀");
			startActivity(intent);
			break;

		case R.id.me_item_redPacket_layout:
			Log.d(TAG, "me_item_redPacket_layout click ..");
			startActivity(new Intent(getActivity(), MyRedEnvelopeActivity.class));
			break;

		case R.id.me_item_friend_layout:
			Log.d(TAG, "me_item_friend_layout click ..");
			startActivity(new Intent(getActivity(), FriendListActivity.class).putExtra("type", "me").putExtra("title", "我的好友"));
			break;

		case R.id.me_item_setting_layout:
			Log.d(TAG, "me_item_setting_layout click ..");
			intent = new Intent(getActivity(), SettingsActivity.class);
			intent.putExtra("user", me);
			startActivity(intent);
			break;
		case R.id.vipbutton:
			Log.d(TAG, "vipbutton click ..");
			ApplyVip();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 申请云友
	 */
	private void ApplyVip() {
		// The id comes from UserConfig at click time, not from the me field.
		String userid = UserConfig.getInstance(DemoApplication.applicationContext).getUserId();
		ApplyVipModel applyVipModel = new ApplyVipModel(userid);
		HttpDataRequest.request(applyVipModel, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				BaseModel baseModel = null;
				// baseModel stays null when the message carries no BaseModel; the try blocks below
				// catch any exception raised while reading it.
				if (msg.obj != null && msg.obj instanceof BaseModel) {
					baseModel = (BaseModel) msg.obj;
				}
				Log.d(TAG, "handleCallBack : msg.what = " + msg.what);
				// msg.what is read as a result code: 0 is success, 1 shows the server's message,
				// -1 shows the failure message and logs the object, and other values are ignored.
				switch (msg.what) {
				// 判断成功！
				case 0:
					dealAfterSuccess(baseModel);
					break;
				case 1:
					try {
						if (baseModel.getMsg() != null) {
							ToastUtil.show(getActivity(), baseModel.getMsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case -1:
					try {
						if (baseModel.getOnFilemsg() != null) {
							ToastUtil.show(getActivity(),baseModel.getOnFilemsg());
						}
						Log.e("error", msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		});
	}
	
	protected void dealAfterSuccess(BaseModel baseModel) {
		// Any other model type or a null result is ignored, leaving the page unchanged.
		if (baseModel != null && baseModel instanceof ApplyVipModel) {
			ApplyVipModel applyVipModel = ((ApplyVipModel) baseModel);
			me = applyVipModel.getResult();
			Log.e("error", me.vip);
			Log.e("error", me.toString());
			//如果申请成功就展示该云友号码
			if(me.vip.equals("1")){
				tx_yunno.setVisibility(View.VISIBLE);
				tx_yunno.setText(getString(R.string.personal_yunno_text, me.yunNo));
				vipbutton.setVisibility(View.GONE);
			}
			// 存储数据，以便其它页面使用
			UserConfig.getInstance(getActivity()).saveUserInfo(me, UserConfig.getInstance(getActivity()).getMd5Password());
		}
	}

	/**
	 * These handlers only log; the rows are handled by onClick through the listeners set in
	 * initListener.
	 */
	public void BtnProfile(View view) {
		Log.d(TAG, "BtnProfile click ..");
	}

	public void BtnShare(View view) {
		Log.d(TAG, "BtnShare click ..");
	}

	public void BtnRedPackets(View view) {
		Log.d(TAG, "BtnRedPackets click ..");
	}

	public void BtnFriends(View view) {
		Log.d(TAG, "BtnFriends click ..");
	}

	public void BtnSettings(View view) {
		Log.d(TAG, "BtnSettings click ..");
	}

	@Override
	public void handleCallBack(Message msg) {
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onViewCreated; without it the receiver would keep this
		// fragment reachable and write to views that no longer exist.
		DemoApplication.getLocalBroadcastManager().unregisterReceiver(refreshMeData);
	}

	/**
	 * 根据广播刷新个人信息
	 */
	private BroadcastReceiver refreshMeData = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the refreshMeData action is acted on; the views touched here exist because the
			// receiver is registered only between onViewCreated and onDestroyView.
			if (action.equals("refreshMeData")) {
				//此处需要更新用户信息和新数据，更新个人昵称
				me = UserConfig.getInstance(getActivity()).getUserInfo();
				tx_nickname.setText(me.nickName);
				tx_phone.setText(getString(R.string.personal_phone_text,
						me.phone));
				tx_yunno.setText(getString(
						R.string.personal_yunno_text, me.yunNo));
				ImageLoader.getInstance().displayImage(FinalContent.BASE_IMAGE+me.headImage+"!UserIcon", iv_me,imageOptions);
				// Same vip rule as in onViewCreated, applied again because the stored User may
				// have changed membership.
				if(me.vip!=null && me.vip.length()>0){
					if(me.vip.equals("1")){
						vipbutton.setVisibility(View.GONE);
						tx_yunno.setVisibility(View.VISIBLE);
					}else{
						vipbutton.setVisibility(View.VISIBLE);
						tx_yunno.setVisibility(View.GONE);
					}
				}
			}
		}
	};
}
