/*
 * The constructor picks the clear icon, sizes it to 24 dp and shows or hides it for the current
 * text. onTextChanged then keeps the icon present only while the text is non-empty. onTouchEvent
 * checks whether the icon is present before treating an up event on it as a clear.
 */
package com.obtatia.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that shows a clear icon on the right while it holds text; touching the icon
 * empties it.
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Uses a right drawable set in the layout if there is one; otherwise it falls back to a
		// system clear icon.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// 24 dp is 48×48 px at density 2.0. The bounds must be set because setCompoundDrawables
		// uses them as given.
		int size = (int) (24 * getResources().getDisplayMetrics().density);
		mClearDrawable.setBounds(0, 0, size, size);
		updateClearIcon();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClearIcon();
	}

	private void updateClearIcon() {
		// Also called from the super constructor, before the icon is set.
		if (mClearDrawable == null) {
			return;
		}
		Drawable[] drawables = getCompoundDrawables();
		Drawable right = length() > 0 ? mClearDrawable : null;
		// Comparing by reference skips setCompoundDrawables, and the relayout it causes, when the
		// icon is already in the right state.
		if (drawables[2] != right) {
			setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit strip runs from the left edge of the icon's column to the plain right padding:
		// with width 300, total right padding 60 and padding 10, x must lie between 240 and 290.
		// The event still goes to super, so normal cursor handling runs.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()
				&& event.getX() <= getWidth() - getPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
