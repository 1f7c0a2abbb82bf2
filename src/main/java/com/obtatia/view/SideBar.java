/*
 * Draws the index as 27 equal bands over the view's height and maps touches from y to a band the
 * same way, so each drawn letter and its touch area line up. mChoose holds the band under the
 * finger; it highlights that letter, and only a change of band calls the listener and updates the
 * text view. Lifting or cancelling the touch clears mChoose, the background and the text view.
 */
package com.obtatia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A vertical A-Z and "#" index. Touching a letter reports it and shows it in the given TextView
 * until the finger is lifted.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener mListener;
	private TextView mTextDialog;
	/**
	 * -1 means no letter is touched.
	 */
	private int mChoose = -1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For example, 540 px / 27 gives 20 px per letter.
		float single = getHeight() / (float) LETTERS.length;
		// The text size is 80% of a band, capped at 14 sp; a 20 px band gives 16 px unless 14 sp
		// is smaller.
		mPaint.setTextSize(Math.min(single * 0.8f, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())));
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.rgb(0x33, 0x99, 0xFF) : Color.rgb(0x66, 0x66, 0x66));
			float x = (getWidth() - mPaint.measureText(LETTERS[i])) / 2;
			// The baseline sits half a text size below the band centre: with i = 2, band 20 and
			// text 16, y = 40 + 18 = 58.
			float y = single * i + (single + mPaint.getTextSize()) / 2;
			canvas.drawText(LETTERS[i], x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mChoose = -1;
			setBackgroundColor(Color.TRANSPARENT);
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		// Any action other than up or cancel, such as down or move, shows the tinted background.
		setBackgroundColor(0x22000000);
		// A y of 100 on a 540 px view gives 100 / 540 × 27 = 5, which is "F"; a y just above the
		// top truncates to 0, and indexes outside 0–26 are ignored below.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		// Moving within the same band fires no repeat callback.
		if (c != mChoose && c >= 0 && c < LETTERS.length) {
			if (mListener != null) {
				mListener.onTouchingLetterChanged(LETTERS[c]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(LETTERS[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			mChoose = c;
			invalidate();
		}
		// Consuming the down event makes the move events keep arriving here.
		return true;
	}
}
