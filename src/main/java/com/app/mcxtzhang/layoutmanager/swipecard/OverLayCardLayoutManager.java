/*
 * Lays out at most the last MAX_SHOW_COUNT items as a centred stack with the last item on top.
 * Each lower level is scaled down and shifted down by the gaps from SwipeCardUtils.
 */
package com.app.mcxtzhang.layoutmanager.swipecard;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 叠放卡片：最后一项在最上面，最多显示 SwipeCardUtils.MAX_SHOW_COUNT 张，
 * 下面的每层缩小 SCALE_GAP、下移 TRANS_Y_GAP
 */
public class OverLayCardLayoutManager extends RecyclerView.LayoutManager {

	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		// Every layout starts from scratch: all views are scrapped and only the visible cards are
		// added back.
		detachAndScrapAttachedViews(recycler);
		int count = getItemCount();
		// Adds from the bottom card up, so the last item is drawn last, on top. For example, 10
		// items with MAX_SHOW_COUNT 4 lay out positions 6 to 9, and 2 items lay out positions 0
		// and 1.
		for (int position = Math.max(count - SwipeCardUtils.MAX_SHOW_COUNT, 0); position < count; position++) {
			View view = recycler.getViewForPosition(position);
			addView(view);
			measureChildWithMargins(view, 0, 0);
			int w = getDecoratedMeasuredWidth(view);
			int h = getDecoratedMeasuredHeight(view);
			// Each card is centred in the RecyclerView.
			int left = (getWidth() - w) / 2;
			int top = (getHeight() - h) / 2;
			layoutDecoratedWithMargins(view, left, top, left + w, top + h);
			// level：0 为最上面一张
			int level = count - 1 - position;
			// Clears any offset and rotation left over from a drag, since recycled views can keep
			// them.
			view.setTranslationX(0);
			view.setRotation(0);
			// Level 3 with SCALE_GAP 0.05 gives scale 0.85 and a downward shift of 3 ×
			// TRANS_Y_GAP.
			view.setScaleX(1 - SwipeCardUtils.SCALE_GAP * level);
			view.setScaleY(1 - SwipeCardUtils.SCALE_GAP * level);
			view.setTranslationY(SwipeCardUtils.TRANS_Y_GAP * level);
		}
	}
}
