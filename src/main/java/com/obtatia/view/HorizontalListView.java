/*
 * Gives every adapter position a child on each layout pass. onLayout sets the old children aside,
 * asks the adapter for each view (offering the old child at the same index for reuse), measures it
 * at its own size and places it after the previous one. Scrolling moves the content with scrollTo
 * instead of moving the children, and both layout and touch keep the scroll between 0 and the
 * content width beyond the view width. The data-set observer requests a fresh layout on any
 * adapter change. The touch fields are shared between onInterceptTouchEvent, which decides when a
 * drag starts, and onTouchEvent, which applies it.
 */
package com.obtatia.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays out all of its adapter's views in one row, left to right, and scrolls them sideways on a
 * drag. Item clicks report adapter positions (there is no header).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private float mDownX;
	private float mLastX;
	private boolean mDragging;
	/**
	 * The sideways distance in px a finger must move before a drag begins.
	 */
	private final int mTouchSlop;

	/**
	 * Registered only with the current adapter; setAdapter moves it from the old adapter to the
	 * new one.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			// Invalidation is handled like a change: the children are rebuilt on the next layout.
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering keeps the old adapter from requesting layouts for this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Drops the old adapter's children and resets the scroll, so new data starts at the left.
		removeAllViewsInLayout();
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// No selection is kept; setSelection below does nothing.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null
				&& mAdapter.getCount() > 0) {
			// Without a fixed height the row is as tall as its first item.
			View first = mAdapter.getView(0, getChildCount() > 0 ? getChildAt(0) : null, this);
			measureItem(first);
			// With a first item 80 px tall and padding 10 + 10, the height is 100; under AT_MOST
			// 90 it becomes 90.
			int height = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	private void measureItem(View child) {
		LayoutParams lp = child.getLayoutParams();
		// Only positive pixel sizes are applied exactly; MATCH_PARENT and WRAP_CONTENT are
		// negative, so both fall through to UNSPECIFIED and the item takes its natural size.
		int widthSpec = lp != null && lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The old children are saved before removal so that getView can reuse them as convertView
		// by index.
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		if (mAdapter == null) {
			return;
		}
		int x = getPaddingLeft();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			// addViewInLayout adds the child without triggering a new requestLayout from inside
			// layout.
			addViewInLayout(child, -1, lp, true);
			measureItem(child);
			// Every item is placed at the top padding; items of different heights are not centred
			// vertically.
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
			// The listener captures the final position and reports it through performItemClick to
			// the item click listener.
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(v, position, mAdapter.getItemId(position));
				}
			});
		}
		// Keeps the scroll inside the new content width.
		scrollTo(Math.max(0, Math.min(getScrollX(), maxScrollX(x))), 0);
	}

	private int maxScrollX(int contentRight) {
		// Content right 900 (left padding included), right padding 20 and width 400 give a maximum
		// of 520; content narrower than the view gives 0.
		return Math.max(0, contentRight + getPaddingRight() - getWidth());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture records its starting x and clears any earlier drag.
			mDownX = mLastX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the finger has moved past the slop from the down point, the drag starts from
			// the current x, so the first scroll step does not jump by the slop distance; the
			// parent is also asked not to take the gesture.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastX = ev.getX();
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		// Once this returns true, later events go to onTouchEvent instead of the children, so a
		// press on an item turns into a scroll.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// The last child's right edge already includes the left padding, so it is passed as
			// the content right edge.
			int right = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight() : 0;
			// Moving the finger left raises scrollX: from mLastX 300 to x 280 the target grows by
			// 20.
			int target = getScrollX() + (int) (mLastX - ev.getX());
			scrollTo(Math.max(0, Math.min(target, maxScrollX(right))), 0);
			mLastX = ev.getX();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastX = ev.getX();
		}
		// Consumes every event, so touches on empty space also keep arriving here.
		return true;
	}
}
