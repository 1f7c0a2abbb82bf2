/*
 * Shows one ad as an image with a loading spinner and a red-envelope button, for use as a page in
 * a pager. The constructor stores the ad and sets up image loading. onCreateView inflates the
 * layout, and onViewCreated binds the views, starts the image download and wires the button. A VIP
 * user's tap sends a pick-up request with the ad and user ids, and handleCallBack reports the
 * returned amount on code 0, or a message on codes 1 and -1.
 */
package com.easemob.applib.frament;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.easemob.chatuidemo.DemoApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obtatia.R;
import com.obtatia.base.BaseFrament;
import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.FinalContent;
import com.obtatia.commonutil.ToastUtil;
import com.obtatia.commonutil.UserConfig;
import com.obtatia.entitiy.AdEntity;
import com.obtatia.entitiy.EntityJson;
import com.obtatia.httputils.HttpDataRequest;
import com.obtatia.model.PickUpModelNew;

public class HomeItemFragment extends BaseFrament {
	/**
	 * Shared loader instance; the constructor initialises it with the application context before
	 * any image is shown.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageView iv_ad_img;
	private Button btn_red_envelope;
	private ProgressBar pb_loading;
	/**
	 * Ad shown on this page; its image name and id feed the image URL and the pick-up request.
	 */
	private AdEntity.AdEntityInner adentity;

	public HomeItemFragment(AdEntity.AdEntityInner adEntityInner) {
		adentity = adEntityInner;
		initConfig();
	}

	/**
	 * 回调
	 */
	@Override
	public void handleCallBack(Message msg) {
		BaseModel baseModel = null;
		if (msg.obj != null && msg.obj instanceof BaseModel) {
			baseModel = (BaseModel) msg.obj;
		}
		switch (msg.what) {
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
					ToastUtil.show(getActivity(), baseModel.getOnFilemsg());
				}
			} catch (Exception e) {
				// A fallback toast is shown when reading the failure message throws, such as when
				// the message carried no model.
				ToastUtil.show(getActivity(), "连接超时，请重试");
				e.printStackTrace();
			}

			break;
		case 0:
			// Only a pick-up result is reported; its result is read as an entity that carries the
			// money amount.
			if (baseModel instanceof PickUpModelNew) {
				EntityJson en = (EntityJson) baseModel.getResult();
				String money = en.getMoney();
				ToastUtil.show(getActivity(), "恭喜您获得" + money + "元红包！");
			}
			break;
		default:
			break;
		}
	}

	private void initConfig() {
		// Runs from the constructor, so the loader is set up before onViewCreated asks it to
		// display anything.
		imageLoader.init(ImageLoaderConfiguration.createDefault(DemoApplication.getInstance()));
		// Empty URIs and failed loads show the default ad drawable; images are cached in memory
		// and on disk, decoded as RGB_565 and faded in over 300 ms.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_ad_default)
				.showImageOnFail(R.drawable.icon_ad_default).cacheOnDisk(true).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	private void initViews(View view) {
		iv_ad_img = (ImageView) view.findViewById(R.id.iv_ad_img);
		btn_red_envelope = (Button) view.findViewById(R.id.btn_red_envelope);
		pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);

		// The URL is the image base, then the ad's image name, then the "!adListImage" suffix. The
		// spinner shows when loading starts and hides on failure, completion or cancel, so it does
		// not stay up after a load ends.
		imageLoader.displayImage(FinalContent.BASE_IMAGE + adentity.getAdImage() + "!adListImage", iv_ad_img, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						pb_loading.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						pb_loading.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						pb_loading.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						pb_loading.setVisibility(View.GONE);
					}
				});

		btn_red_envelope.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only users whose vip field is "1" can claim; others get an upgrade prompt and no
				// request is sent.
				if (UserConfig.getInstance(getActivity()).getUserInfo().vip.equals("1")) {
					PickUpModelNew pickUpModel = new PickUpModelNew(adentity.getAdId() + "", UserConfig.getInstance(
							getActivity()).getUserId());
					HttpDataRequest.request(pickUpModel, handler);
				} else {
					ToastUtil.show(getActivity(), "升级VIP后，可点击广告领取红包！");
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout params are not applied to the root;
		// views are bound later in onViewCreated.
		return inflater.inflate(R.layout.item_home_fragment, null);
	}
}
