/*
 * Adds a pull-to-refresh header and a load-more footer to a ListView, and reports both to a single
 * IXListViewListener. onTouchEvent grows the header while the list sits at its top; on release it
 * either starts a refresh or collapses the header. The footer's click and the scroll listener both
 * go through startLoadMore, and mLoading allows only one load at a time. Callers end each cycle
 * with stopRefresh or stopLoadMore, and setPullLoadEnable decides whether the footer is in the
 * list at all.
 */
package com.obtatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down refresh header (always row 0, so row n shows data n-1) and a
 * "加载更多" footer that is present only while load-more is enabled. Load-more starts on a footer
 * click or when the footer scrolls into view; refresh starts when the header is pulled down far
 * enough and released.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private final TextView mHeaderText;
	private final TextView mFooter;
	private final int mRefreshHeight;
	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable;
	private boolean mRefreshing;
	private boolean mLoading;
	private boolean mFooterShown;
	private boolean mFooterWasVisible;
	private float mLastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Release threshold in pixels, 50dp; at density 2 that is 100 px.
		mRefreshHeight = (int) (50 * density);

		// The text sits in a container so its height can shrink to 0 while the row stays.
		LinearLayout header = new LinearLayout(context);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setTextColor(0xFF666666);
		// A height of 0 keeps the header row in the list but collapsed until a pull opens it.
		header.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Not selectable and always at list position 0, so adapter position p shows data row p-1.
		addHeaderView(header, null, false);

		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setTextColor(0xFF666666);
		int pad = (int) (12 * density);
		mFooter.setPadding(pad, pad, pad, pad);
		mFooter.setText("加载更多");
		// A click is refused by startLoadMore while disabled or already loading.
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Loads once each time the footer comes into view.
				boolean footerVisible = mFooterShown && totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount;
				// totalItemCount counts header and footer: with 12 rows, first visible 3 and 9
				// visible, 3+9 >= 12, so the footer is in view.
				if (footerVisible && !mFooterWasVisible) {
					startLoadMore();
				}
				// Remembered so the load fires only on the hidden-to-visible edge, not on every
				// scroll frame while the footer stays visible.
				mFooterWasVisible = footerVisible;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		if (!enable && !mRefreshing) {
			// A refresh in progress keeps its header open until stopRefresh collapses it.
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		if (enable && !mFooterShown) {
			addFooterView(mFooter, null, false);
			mFooterShown = true;
		} else if (!enable && mFooterShown) {
			removeFooterView(mFooter);
			mFooterShown = false;
			// Cleared so that, once the footer is added back, its next appearance triggers a load
			// again.
			mFooterWasVisible = false;
		}
	}

	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		// Restores the idle label; clearing mLoading is what lets the next click or scroll start
		// another load.
		mFooter.setText("加载更多");
	}

	private void startLoadMore() {
		// Returns early while disabled or while a load is outstanding.
		if (!mPullLoadEnable || mLoading) {
			return;
		}
		mLoading = true;
		mFooter.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
		// Clamped so a drag back up past the start leaves the header at 0 rather than negative.
		lp.height = Math.max(0, height);
		mHeaderText.setLayoutParams(lp);
		if (mRefreshing) {
			mHeaderText.setText("正在刷新...");
		} else {
			// Shows the release label once the height reaches the threshold, and the pull label
			// below it.
			mHeaderText.setText(lp.height >= mRefreshHeight ? "松开刷新" : "下拉刷新");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// -1 marks an unknown position, for example when this view never received the gesture's
		// ACTION_DOWN.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeaderText.getLayoutParams().height;
			// Pulls only at the top of the list, and either widens an open header or starts one
			// with a downward move.
			if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
				// Drag resistance: a 90 px finger move changes the header by 50 px.
				setHeaderHeight(height + (int) (dy / 1.8f));
				if (mHeaderText.getLayoutParams().height > 0) {
					// Consumed while the header is open, so the list does not scroll along with
					// the pull.
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!mRefreshing && mHeaderText.getLayoutParams().height > 0) {
				if (mPullRefreshEnable && mHeaderText.getLayoutParams().height >= mRefreshHeight) {
					mRefreshing = true;
					// mRefreshing is set first, so this call pins the header at the threshold with
					// the refreshing label.
					setHeaderHeight(mRefreshHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
