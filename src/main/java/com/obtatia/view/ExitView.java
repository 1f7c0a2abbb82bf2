package com.obtatia.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.obtatia.R;

/**
 * The bottom "more" menu: friend actions (delete, remark, report) or a post action (delete for
 * the author, report otherwise). It wraps a PopupWindow; the cancel button closes it.
 */
public class ExitView {

	private final PopupWindow mPopupWindow;

	public ExitView(Activity context, View.OnClickListener delListener,
			View.OnClickListener remarkListener, View.OnClickListener reportListener) {
		View view = View.inflate(context, R.layout.exit_view_friend, null);
		view.findViewById(R.id.btn_delect_friend).setOnClickListener(delListener);
		view.findViewById(R.id.btn_change_beizhu).setOnClickListener(remarkListener);
		view.findViewById(R.id.btn_jubao).setOnClickListener(reportListener);
		mPopupWindow = create(view);
	}

	public ExitView(Activity context, View.OnClickListener listener, boolean isMain) {
		View view = View.inflate(context, R.layout.exit_view_share, null);
		Button button = (Button) view.findViewById(R.id.btn_jubao_a);
		button.setText(isMain ? "删除" : "举报");
		button.setOnClickListener(listener);
		mPopupWindow = create(view);
	}

	private PopupWindow create(View view) {
		view.findViewById(R.id.btn_exit_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background is what lets a touch outside the menu close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setOutsideTouchable(true);
		return popupWindow;
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		mPopupWindow.showAtLocation(parent, gravity, x, y);
	}

	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}
}
