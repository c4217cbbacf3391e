// Stand-in for the outside LRecyclerView library (com.github.jdsjlzx), which the registry does not offer: only what the app calls.
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wraps the app's adapter: position 0 is the refresh header, the last position the load-more footer,
 * the inner items sit in between (inner position = position - 1). LRecyclerView sizes both rows.
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	static final int TYPE_HEADER = Integer.MIN_VALUE;
	static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

	private final RecyclerView.Adapter mInner;
	LRecyclerView mRecyclerView;

	public LRecyclerViewAdapter(RecyclerView.Adapter inner) {
		mInner = inner;
		// the inner adapter's changes, shifted past the header
		inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeChanged(int start, int count, Object payload) {
				notifyItemRangeChanged(start + 1, count, payload);
			}

			@Override
			public void onItemRangeInserted(int start, int count) {
				notifyItemRangeInserted(start + 1, count);
			}

			@Override
			public void onItemRangeRemoved(int start, int count) {
				notifyItemRangeRemoved(start + 1, count);
			}

			@Override
			public void onItemRangeMoved(int from, int to, int count) {
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getItemCount() {
		return mInner.getItemCount() + 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_HEADER;
		}
		if (position == getItemCount() - 1) {
			return TYPE_FOOTER;
		}
		return mInner.getItemViewType(position - 1);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType != TYPE_HEADER && viewType != TYPE_FOOTER) {
			return mInner.onCreateViewHolder(parent, viewType);
		}
		TextView row = new TextView(parent.getContext());
		row.setGravity(Gravity.CENTER);
		// header and footer span all columns of a staggered grid
		if (((RecyclerView) parent).getLayoutManager() instanceof StaggeredGridLayoutManager) {
			StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0);
			lp.setFullSpan(true);
			row.setLayoutParams(lp);
		} else {
			row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		}
		return new RecyclerView.ViewHolder(row) {
		};
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int type = holder.getItemViewType();
		if (type == TYPE_HEADER || type == TYPE_FOOTER) {
			if (mRecyclerView != null) {
				mRecyclerView.bindRow((TextView) holder.itemView, type);
			}
		} else {
			mInner.onBindViewHolder(holder, position - 1);
		}
	}
}
