/*
 * Drives card swiping through ItemTouchHelper: only the top card, the adapter's last item, can be
 * swiped left or right, and dragging is disabled. A finished swipe removes the last item from the
 * data list, refreshes the adapter and reports the direction with the removed item and its old
 * index. Once two or fewer items remain, the cease listener is called. While dragging, onChildDraw
 * rotates the top card and moves the cards below toward the next level up, using the SCALE_GAP and
 * TRANS_Y_GAP that OverLayCardLayoutManager lays them out with.
 */
package com.app.mcxtzhang;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.app.mcxtzhang.adapter.recyclerview.CommonAdapter;
import com.app.mcxtzhang.layoutmanager.swipecard.OnCardSwipeListener;
import com.app.mcxtzhang.layoutmanager.swipecard.OnCeasePositionListener;
import com.app.mcxtzhang.layoutmanager.swipecard.SwipeCardUtils;

import java.util.List;

/**
 * 卡片左右滑：滑出的卡片从数据中删除，回调左滑/右滑，数据快用完时回调 ceasePosition
 */
public class SwipeCardCallback extends ItemTouchHelper.SimpleCallback {

	/** 剩余卡片不多于此数时回调 ceasePosition */
	private static final int CEASE_COUNT = 2;
	/**
	 * Degrees of rotation when the card has moved one full RecyclerView width; a dX of half the
	 * width gives 7.5 degrees.
	 */
	private static final float MAX_ROTATION = 15f;

	private CommonAdapter mAdapter;
	/**
	 * Must be the list the adapter shows, because onSwiped removes from it and then refreshes the
	 * adapter.
	 */
	private List mDatas;
	/** 滑动方式，首页卡片传 1 */
	private int mSwipeType;
	private OnCardSwipeListener mOnCardSwipeListener;
	private OnCeasePositionListener mOnCeasePositionListener;

	public SwipeCardCallback(RecyclerView rv, CommonAdapter adapter, List datas) {
		// No drag directions; only LEFT and RIGHT swipes.
		super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
		mAdapter = adapter;
		mDatas = datas;
	}

	public void setSwipeType(int swipeType) {
		mSwipeType = swipeType;
	}

	public void setOnCardSwipeListener(OnCardSwipeListener listener) {
		mOnCardSwipeListener = listener;
	}

	public void setOnCeasePositionListener(OnCeasePositionListener listener) {
		mOnCeasePositionListener = listener;
	}

	/** 只有最上面的卡片（最后一项）能滑 */
	@Override
	public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// Returns 0 for every other card, so lower cards cannot be swiped.
		return viewHolder.getAdapterPosition() == mAdapter.getItemCount() - 1
				? super.getSwipeDirs(recyclerView, viewHolder) : 0;
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
			RecyclerView.ViewHolder target) {
		// Reordering is never allowed.
		return false;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		// 只有最上面的卡片能滑，滑掉的总是最后一项
		int position = mDatas.size() - 1;
		// Removed before the refresh so that it is no longer shown. With 5 items, index 4 is
		// removed and reported, and 4 items remain.
		Object item = mDatas.remove(position);
		// A full refresh makes the layout manager lay out the stack again with the new top card.
		mAdapter.notifyDataSetChanged();
		if (mOnCardSwipeListener != null) {
			if (direction == ItemTouchHelper.LEFT) {
				mOnCardSwipeListener.onCardLeft(item, position);
			} else {
				mOnCardSwipeListener.onCardRight(item, position);
			}
		}
		// Checked after every swipe, so it fires again on each swipe while 2, 1 or 0 cards remain.
		if (mDatas.size() <= CEASE_COUNT && mOnCeasePositionListener != null) {
			mOnCeasePositionListener.ceasePosition();
		}
	}

	/** 拖动时卡片随手指移动并旋转，下面的卡片逐渐放大上移到上一层的位置 */
	@Override
	public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
			float dX, float dY, int actionState, boolean isCurrentlyActive) {
		super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
		float width = recyclerView.getWidth();
		// Avoids dividing by zero before the RecyclerView is measured.
		if (width == 0) {
			return;
		}
		// Rotation follows the horizontal offset: -width gives -15 degrees and +width gives 15
		// degrees.
		viewHolder.itemView.setRotation(MAX_ROTATION * dX / width);
		// Progress toward the swipe threshold, capped at 1. With width 1000 and a threshold of
		// 0.5, a dX of 250 gives 0.5.
		float fraction = Math.min(Math.abs(dX) / (width * getSwipeThreshold(viewHolder)), 1f);
		int count = recyclerView.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = recyclerView.getChildAt(i);
			// Children are in the order the layout manager added them, last on top, so level 0 is
			// the top card.
			int level = count - 1 - i;
			if (child == viewHolder.itemView || level == 0) {
				continue;
			}
			// Each lower card moves part of one level up. Level 2 with fraction 0.5 and SCALE_GAP
			// 0.05 gets scale 1 - 0.05 × 1.5 = 0.925.
			float scale = 1 - SwipeCardUtils.SCALE_GAP * (level - fraction);
			child.setScaleX(scale);
			child.setScaleY(scale);
			child.setTranslationY(SwipeCardUtils.TRANS_Y_GAP * (level - fraction));
		}
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);
		// Resets the rotation set in onChildDraw once interaction with this card ends.
		viewHolder.itemView.setRotation(0);
	}
}
