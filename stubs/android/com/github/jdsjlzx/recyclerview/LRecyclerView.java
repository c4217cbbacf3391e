// Stand-in for the outside LRecyclerView library (com.github.jdsjlzx), which the registry does not offer: only what the app calls.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * RecyclerView with pull-to-refresh and load-more. Pulling down at the top past one row height and
 * releasing calls onRefresh; scrolling down to the end calls onLoadMore. Either stays on (header row
 * "正在刷新...", footer row "正在加载...") until {@link #refreshComplete(int)} ends it.
 */
public class LRecyclerView extends RecyclerView {

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;
	private LRecyclerViewAdapter mAdapter;
	/** header height while refreshing, and the pull needed to start a refresh */
	private final int mRowHeight;
	private int mPullHeight;
	private float mLastY;
	private boolean mRefreshing, mLoadingMore;

	public LRecyclerView(Context context) {
		this(context, null);
	}

	public LRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRowHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	public void setAdapter(LRecyclerViewAdapter adapter) {
		mAdapter = adapter;
		adapter.mRecyclerView = this;
		super.setAdapter(adapter);
	}

	/** ends the refresh or load-more state */
	public void refreshComplete(int pageSize) {
		mRefreshing = false;
		mLoadingMore = false;
		mPullHeight = 0;
		updateRows();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		if (mRefreshListener != null && !mRefreshing) {
			switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = e.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = e.getY() - mLastY;
				mLastY = e.getY();
				// at the top, pulling down opens the header by half the pull
				if (!canScrollVertically(-1) && (dy > 0 || mPullHeight > 0)) {
					mPullHeight = Math.max(0, mPullHeight + (int) (dy / 2));
					updateRows();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mPullHeight >= mRowHeight) {
					mRefreshing = true;
					mPullHeight = mRowHeight;
					updateRows();
					mRefreshListener.onRefresh();
				} else if (mPullHeight > 0) {
					mPullHeight = 0;
					updateRows();
				}
				break;
			}
		}
		return super.dispatchTouchEvent(e);
	}

	@Override
	public void onScrolled(int dx, int dy) {
		super.onScrolled(dx, dy);
		if (dy > 0 && !canScrollVertically(1) && mLoadMoreListener != null && !mLoadingMore && !mRefreshing
				&& mAdapter != null && mAdapter.getItemCount() > 2) {
			mLoadingMore = true;
			updateRows();
			mLoadMoreListener.onLoadMore();
		}
	}

	/** applies the state to the header and footer rows on screen */
	private void updateRows() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int type = getChildViewHolder(child).getItemViewType();
			if (type == LRecyclerViewAdapter.TYPE_HEADER || type == LRecyclerViewAdapter.TYPE_FOOTER) {
				bindRow((TextView) child, type);
			}
		}
	}

	void bindRow(TextView row, int type) {
		int height;
		if (type == LRecyclerViewAdapter.TYPE_HEADER) {
			// at least 1 px: a layout manager drops a row of no height at the top, and then the list
			// no longer counts as being at the top
			height = Math.max(mPullHeight, 1);
			row.setText(mRefreshing ? "正在刷新..." : mPullHeight >= mRowHeight ? "松开刷新" : "下拉刷新");
		} else {
			height = mLoadingMore ? mRowHeight : 0;
			row.setText("正在加载...");
		}
		if (row.getLayoutParams().height != height) {
			row.getLayoutParams().height = height;
			row.requestLayout();
		}
	}
}
