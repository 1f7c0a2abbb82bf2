/*
 * Shows a pager of ads with a dot indicator, one HomeItemFragment per ad. onCreateView binds the
 * pager and indicator, then initData shows a progress dialog and requests the ad list.
 * handleCallBack routes code 0 to setResult, which dismisses the dialog, stores the ads and builds
 * the pages, while codes 1 and -1 dismiss it and show a message. progressShow records whether the
 * dialog is still meant to be up; cancelling it clears the flag, so later replies skip the
 * dismiss.
 */
package com.easemob.applib.frament;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtatia.R;
import com.obtatia.adapter.MyPagerAdapterNew;
import com.obtatia.base.BaseFrament;
import com.obtatia.base.BaseModel;
import com.obtatia.commonutil.ToastUtil;
import com.obtatia.entitiy.AdEntity;
import com.obtatia.httputils.HttpDataRequest;
import com.obtatia.model.AdListModelNew;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class MainFramentNew extends BaseFrament {

	private ViewPager viewPager;

	private MyPagerAdapterNew adapter;

	/**
	 * Pages for the pager; recreated on each initData call and filled in initViewPage.
	 */
	private ArrayList<Fragment> fragments;

	private AdEntity adentity;

	private CirclePageIndicator tabs;

	protected static final String TAG = null;

	private ProgressDialog progressDialog;

	/**
	 * True from showLoading until the user cancels the dialog.
	 */
	private boolean progressShow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frament_main, container, false);
		initViewAndListener(view);
		initData();
		return view;
	}

	private void initData() {
		fragments = new ArrayList<Fragment>();
		// The dialog is shown before the request so it covers the wait. It is dismissed in
		// setResult, on code 1 or on a failed request (-1).
		showLoading();
		AdListModelNew adModel = new AdListModelNew();
		HttpDataRequest.request(adModel, handler);
	}

	private void setResult(BaseModel baseModel) {
		// Non-short-circuit & evaluates every operand; the dialog is dismissed only if the
		// activity is not finishing, the dialog was not cancelled and it exists.
		if (!getActivity().isFinishing() & progressShow & progressDialog != null) {
			progressDialog.dismiss();
		}
		if (baseModel != null && baseModel instanceof AdListModelNew) {
			adentity = (AdEntity) baseModel.getResult();
			initViewPage();
		}
	}

	private void initViewPage() {
		// Builds exactly total pages, reading that many entries from getAdList; a total of zero or
		// less leaves the pager without an adapter.
		int total = adentity.getTotal();
		if (total > 0) {
			for (int i = 0; i < total; i++) {
				fragments.add(new HomeItemFragment(adentity.getAdList().get(i)));
			}
			adapter = new MyPagerAdapterNew(getChildFragmentManager(), fragments);
			// Converts 4 dp to pixels, so on a screen with density 2.0 the page gap is 8 px.
			int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
					.getDisplayMetrics());
			viewPager.setPageMargin(pageMargin);
			viewPager.setAdapter(adapter);
			// The indicator is attached after the adapter is set, so it can read the page count.
			tabs.setViewPager(viewPager);
		}
	}

	private void showLoading() {
		progressShow = true;
		progressDialog = new ProgressDialog(getActivity());
		// Touching outside does not close the dialog; only a cancel, such as the back key, clears
		// progressShow.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		progressDialog.setMessage("正在加载...");
		progressDialog.show();
	}

	private void initViewAndListener(View view) {
		viewPager = (ViewPager) view.findViewById(R.id.pager);
		tabs = (CirclePageIndicator) view.findViewById(R.id.tabs);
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
		Log.d(TAG, "handleCallBack : msg.what = " + msg.what);
		switch (msg.what) {
		case 1:
			try {
				if (baseModel.getMsg() != null) {
					// Dismisses only when the reply carries a message; without one the dialog
					// stays up.
					if (!getActivity().isFinishing() & progressShow & progressDialog != null) {
						progressDialog.dismiss();
					}
					ToastUtil.show(getActivity(), baseModel.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case -1:
			if (!getActivity().isFinishing() & progressShow & progressDialog != null) {
				progressDialog.dismiss();
			}
			try {
				if (baseModel.getOnFilemsg() != null) {
					ToastUtil.show(getActivity(), baseModel.getOnFilemsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case 0:
			setResult(baseModel);
			break;
		default:
			break;
		}
	}
}
