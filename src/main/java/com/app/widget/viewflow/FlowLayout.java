/*
 * A ViewGroup that places visible children left to right with a 5 dp gap, starting a new row when
 * the next child would pass the inner width. onMeasure and onLayout repeat the same wrap rule, so
 * a change to one must also be made to the other, or children will be placed outside the measured
 * size.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子 View 从左到右排列，一行放不下就换行
 */
public class FlowLayout extends ViewGroup {

	/** 子 View 之间的横向、纵向间距 */
	private final int mSpacing;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSpacing = (int) (5 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An unspecified width never wraps, so every child goes on one row.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			// The first child of a row is placed even when it alone is too wide. With an inner
			// width of 300, a 10 px gap and three 120 px children, the second child ends at 250
			// and the third would end at 380, so the third starts a new row.
			if (x > 0 && x + mSpacing + w > maxWidth) {
				y += rowHeight + mSpacing;
				x = 0;
				rowHeight = 0;
			}
			x += (x > 0 ? mSpacing : 0) + w;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			usedWidth = Math.max(usedWidth, x);
		}
		setMeasuredDimension(
				resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + mSpacing + w > maxWidth) {
				y += rowHeight + mSpacing;
				x = 0;
				rowHeight = 0;
			}
			if (x > 0) {
				x += mSpacing;
			}
			int left = getPaddingLeft() + x;
			int top = getPaddingTop() + y;
			child.layout(left, top, left + w, top + h);
			x += w;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
