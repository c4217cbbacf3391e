/*
 * A FrameLayout that stacks up to four adapter views as cards and lets the user drag the top one
 * sideways. refresh rebuilds the stack whenever the adapter reports a change. The touch handlers
 * share mTracking, mDragging and mDownX to tell a tap on the top card from a drag. A drag released
 * past a quarter of the width calls flingOut, which only notifies the FlingListener; the next card
 * appears once the adapter changes and the observer calls refresh.
 */
package com.app.widget.swipeadapterview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * 滑动卡片：把适配器的前几项叠起来显示（第一项在最上面）。
 * 横向拖动最上面的卡片，超过阈值松手就飞出；没有拖动的点击算点击卡片。
 */
public class SwipeAdapterView extends FrameLayout {

	public interface ItemClickListener {
		void onItemClicked(View view, Object dataObject);
	}

	public interface FlingListener {
		void removeFirstObjectInAdapter(View view);

		void onScroll(float scrollXProgress, float scrollYProgress);

		void onRightCardExit(Object dataObject);

		void onLeftCardExit(Object dataObject);

		void onAdapterAboutToEmpty(int itemsInAdapter);
	}

	/** 同时叠放的卡片数 */
	private static final int MAX_VISIBLE = 4;
	/**
	 * Each card below the top shrinks by this fraction, so position 1 is drawn at 0.95 and
	 * position 3 at 0.85.
	 */
	private static final float SCALE_GAP = 0.05f;
	private static final float MAX_ROTATION = 15f;

	private Adapter mAdapter;
	private ItemClickListener mClickListener;
	private FlingListener mFlingListener;
	/** 当前显示的卡片，下标即适配器位置 */
	private View[] mCards = new View[0];
	private final int mTouchSlop;
	private final int mGap;
	private float mDownX;
	private boolean mTracking, mDragging;

	/**
	 * Any adapter change, including one made by the listener during flingOut, restacks the cards.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			refresh();
		}

		@Override
		public void onInvalidated() {
			refresh();
		}
	};

	public SwipeAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mGap = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		refresh();
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		mClickListener = listener;
	}

	public void setFlingListener(FlingListener listener) {
		mFlingListener = listener;
	}

	/** 最上面的卡片，没有卡片时为 null */
	public View getSelectedView() {
		return mCards.length > 0 ? mCards[0] : null;
	}

	/** 按适配器重新叠放卡片，旧卡片作 convertView 复用 */
	private void refresh() {
		removeAllViews();
		View[] old = mCards;
		mCards = new View[Math.min(mAdapter.getCount(), MAX_VISIBLE)];
		// The loop runs from the last position down, so position 0 is added last and FrameLayout
		// draws it on top. Each card's transforms are reset because a reused view may still carry
		// the offset or rotation of an earlier drag.
		for (int i = mCards.length - 1; i >= 0; i--) {
			View card = mAdapter.getView(i, i < old.length ? old[i] : null, this);
			card.setTranslationX(0);
			card.setRotation(0);
			card.setScaleX(1 - SCALE_GAP * i);
			card.setScaleY(1 - SCALE_GAP * i);
			card.setTranslationY(mGap * i);
			addView(card);
			mCards[i] = card;
		}
		mTracking = false;
		mDragging = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTracking(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// 卡片上的按钮先收到按下，横向移动超过 touch slop 后由这里接管拖动
			if (mTracking && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			break;
		}
		// Once the slop is passed, returning true takes the rest of the gesture from the child,
		// which gets a cancel. The gesture then goes to onTouchEvent with mDownX still taken from
		// the down.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View top = getSelectedView();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTracking(ev);
			// Answering false for a down outside the top card leaves the rest of that gesture to
			// other views.
			return mTracking;
		case MotionEvent.ACTION_MOVE:
			if (!mTracking) {
				return false;
			}
			float dx = ev.getX() - mDownX;
			if (Math.abs(dx) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				top.setTranslationX(dx);
				top.setRotation(MAX_ROTATION * dx / getWidth());
				if (mFlingListener != null) {
					// Progress is dx divided by the fling threshold and clamped to -1..1. With a
					// 1080 px width the threshold is 270, so a 135 px drag gives 0.5.
					mFlingListener.onScroll(Math.max(-1f, Math.min(1f, dx / threshold())), 0);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mTracking) {
				return false;
			}
			mTracking = false;
			float upDx = ev.getX() - mDownX;
			// A gesture that never passed the slop counts as a tap on the top card and is reported
			// with adapter item 0.
			if (!mDragging) {
				if (mClickListener != null) {
					mClickListener.onItemClicked(top, mAdapter.getItem(0));
				}
			} else if (Math.abs(upDx) > threshold()) {
				flingOut(top, upDx > 0);
			} else {
				resetTop(top);
			}
			mDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mTracking) {
				resetTop(top);
			}
			mTracking = false;
			mDragging = false;
			return true;
		}
		return false;
	}

	/** 只跟踪落在最上面卡片上的按下 */
	private void startTracking(MotionEvent ev) {
		View top = getSelectedView();
		Rect rect = new Rect();
		if (top != null) {
			top.getHitRect(rect);
		}
		mTracking = top != null && rect.contains((int) ev.getX(), (int) ev.getY());
		mDragging = false;
		mDownX = ev.getX();
	}

	/** 飞出的横向距离：卡片区宽度的四分之一 */
	private float threshold() {
		return getWidth() / 4f;
	}

	private void resetTop(View top) {
		top.animate().translationX(0).rotation(0).setDuration(200).start();
		if (mFlingListener != null) {
			mFlingListener.onScroll(0, 0);
		}
	}

	/** 通知飞出并让宿主删掉第一项（删掉后适配器通知数据变化，卡片重新叠放） */
	private void flingOut(View top, boolean right) {
		if (mFlingListener == null) {
			resetTop(top);
			return;
		}
		Object item = mAdapter.getItem(0);
		if (right) {
			mFlingListener.onRightCardExit(item);
		} else {
			mFlingListener.onLeftCardExit(item);
		}
		mFlingListener.removeFirstObjectInAdapter(top);
		// The count is read after the listener's removal call, so three items left against four
		// card slots already triggers the warning.
		int count = mAdapter.getCount();
		if (count < MAX_VISIBLE) {
			mFlingListener.onAdapterAboutToEmpty(count);
		}
	}
}
