/*
 * Splits fragment setup into three hooks that the lifecycle calls in a fixed order. beforeInitView
 * runs before the layout is inflated, initView runs once the view exists, and afterInitView runs
 * after the activity is created, so subclasses create objects first, then wire views, then start
 * loading. It also owns an optional common header: initCommonHeadView finds its title and two
 * buttons, and their clicks go to handlers that subclasses can override.
 */
package com.obtatia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatia.R;

public abstract class SuperBaseFragment extends Fragment implements View.OnClickListener {
	private TextView common_head_title;
	private ImageButton ib_common_head_left;
	private ImageButton ib_common_head_right;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		beforeInitView();
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		return inflater.inflate(this.getResourseLayoutId(), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.initView(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.afterInitView();
	}

	protected void beforeInitView() {

	}

	protected void initView(View view) {

	}

	protected void afterInitView() {

	}

	protected abstract int getResourseLayoutId();

	protected void initCommonHeadView(View view) {
		common_head_title = (TextView) view.findViewById(R.id.common_head_title);
		ib_common_head_left = (ImageButton) view.findViewById(R.id.ib_common_head_left);
		// The fragment itself listens on both buttons, and onClick tells them apart by view id.
		ib_common_head_left.setOnClickListener(this);
		ib_common_head_right = (ImageButton) view.findViewById(R.id.ib_common_head_right);
		ib_common_head_right.setOnClickListener(this);
	}

	protected void setCommonHeadTitle(String title) {
		if (common_head_title != null) {
			common_head_title.setText(title);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_common_head_left:
			onCommonHeadLeftClick();
			break;
		case R.id.ib_common_head_right:
			onCommonHeadRightClick();
			break;
		default:
			break;
		}

	}

	protected void onCommonHeadLeftClick() {
	}

	protected void onCommonHeadRightClick() {
	}

	/**
	 * 是否显示左边按钮
	 */
	protected void setCommonHeadLeftVisiable(boolean visiable) {
		// Call this only after initCommonHeadView, because the button is used here without the
		// null check that the title and icon setters make.
		if (visiable) {
			ib_common_head_left.setVisibility(View.VISIBLE);
		} else {
			ib_common_head_left.setVisibility(View.GONE);
		}
	}

	/**
	 * 是否显示右边按钮
	 */
	protected void setCommonHeadRightVisiable(boolean visiable) {
		if (visiable) {
			ib_common_head_right.setVisibility(View.VISIBLE);
		} else {
			ib_common_head_right.setVisibility(View.GONE);
		}
	}

	protected void setCommonHeadLeftIcon(int res) {
		if (ib_common_head_left != null) {
			ib_common_head_left.setVisibility(View.VISIBLE);
			ib_common_head_left.setImageResource(res);
		}
	}

	protected void setCommonHeadRightIcon(int res) {
		if (ib_common_head_right != null) {
			// Setting an icon also makes the button visible, so it undoes an earlier
			// setCommonHeadRightVisiable(false).
			ib_common_head_right.setVisibility(View.VISIBLE);
			ib_common_head_right.setImageResource(res);
		}
	}

	protected void showToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}
}
