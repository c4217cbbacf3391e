/*
 * A ListView with a pull-down header and a load-more footer. dispatchTouchEvent watches every
 * gesture before the list handles it: while the list is at its top it grows the header, and on
 * release it either starts a refresh or collapses the header. An open header stays until
 * stopRefresh. Loading more starts from a footer tap or from scrolling to the end, and mLoading
 * blocks repeats until stopLoadMore.
 */
package com.yy.widget.pullrefresh;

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
 * 带下拉刷新头部和加载更多底部的 ListView。
 * 在顶部下拉超过一行高后松手回调 onRefresh；滑到最后一项或点击底部回调 onLoadMore。
 */
public class TowHeadRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface XListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private XListViewListener mListener;
	private final LinearLayout mHeaderContent;
	private final TextView mHeaderText, mTimeText, mFooterText;
	/** 头部高度，也是触发刷新的下拉距离 */
	private final int mRowHeight;
	private int mPullHeight;
	private float mLastY;
	private int mScrollState = SCROLL_STATE_IDLE;
	private boolean mPullRefresh = true, mPullLoad, mRefreshing, mLoading;

	public TowHeadRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRowHeight = (int) (50 * context.getResources().getDisplayMetrics().density);

		// 头部内容放在容器里，内容高度即下拉距离（ListView 不认 0 高度的列表项）
		LinearLayout header = new LinearLayout(context);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderText = new TextView(context);
		mHeaderText.setText("下拉刷新");
		mTimeText = new TextView(context);
		mTimeText.setTextSize(12);
		mHeaderContent.addView(mHeaderText);
		mHeaderContent.addView(mTimeText);
		header.addView(mHeaderContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Added as a non-selectable header, so it takes no item clicks or selection.
		addHeaderView(header, null, false);

		// 底部放在容器里，关闭加载更多时隐藏文字，容器高度随之为 0
		LinearLayout footer = new LinearLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setText("加载更多");
		mFooterText.setVisibility(GONE);
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mRowHeight));
		addFooterView(footer, null, false);

		setOnScrollListener(this);
	}

	public void setXListViewListener(XListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
		if (!enable) {
			setPullHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
		mFooterText.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setRefreshTime(String time) {
		mTimeText.setText("最近更新：" + time);
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			setPullHeight(0);
		}
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterText.setText("加载更多");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While a refresh runs, the header is left pinned, so dragging does not move it.
		if (mPullRefresh && !mRefreshing) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mLastY;
				mLastY = ev.getY();
				// 列表在顶部时，下拉拉出头部（拉动距离的一半）
				if (getFirstVisiblePosition() == 0 && (dy > 0 || mPullHeight > 0)) {
					// mPullHeight above 0 also lets an upward drag shrink the header back. At
					// density 2 the trigger height is 100 px, which needs a 200 px drag.
					setPullHeight(mPullHeight + (int) (dy / 2));
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mPullHeight >= mRowHeight && mListener != null) {
					mRefreshing = true;
					// mRefreshing is set first so that setPullHeight shows the refreshing text
					// instead of the release hint.
					setPullHeight(mRowHeight);
					mListener.onRefresh();
				} else {
					setPullHeight(0);
				}
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void setPullHeight(int height) {
		// Clamped at 0 because an upward drag can outrun the header height.
		mPullHeight = Math.max(height, 0);
		mHeaderText.setText(mRefreshing ? "正在刷新..." : mPullHeight >= mRowHeight ? "松开刷新" : "下拉刷新");
		mHeaderContent.getLayoutParams().height = mPullHeight;
		mHeaderContent.requestLayout();
	}

	private void startLoadMore() {
		// Scroll callbacks at the end can call this many times; the guard lets only the first
		// through until stopLoadMore.
		if (mPullLoad && !mLoading && mListener != null) {
			mLoading = true;
			mFooterText.setText("正在加载...");
			mListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 用户滑动到底部（底部已显示）时加载更多
		if (mScrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount >= totalItemCount) {
			// Skipped while the list is idle, so a layout or data change that leaves the end in
			// view does not start loading on its own. The footer counts in totalItemCount, so the
			// sum reaches it only when the last row is in view.
			startLoadMore();
		}
	}
}
