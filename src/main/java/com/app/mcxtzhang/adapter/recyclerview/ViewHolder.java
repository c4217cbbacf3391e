/*
 * ViewHolder that caches findViewById results per id in a SparseArray, so repeated lookups skip
 * searching the view tree.
 */
package com.app.mcxtzhang.adapter.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 通用 ViewHolder：按 id 查找并缓存子 View
 */
public class ViewHolder extends RecyclerView.ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();

	public ViewHolder(View itemView) {
		super(itemView);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			// A missing id caches null, so the lookup runs again on the next call.
			mViews.put(viewId, view);
		}
		// Unchecked cast: asking for the wrong view type fails with a ClassCastException at the
		// caller's assignment.
		return (T) view;
	}
}
