/*
 * Generic RecyclerView adapter that inflates one layout for every item and leaves binding to
 * subclasses through convert. It reads items straight from the list it was given, so changes to
 * that list appear after a notify call. It keeps the holder last bound at the final position,
 * which the swipe-card code treats as the top card.
 */
package com.app.mcxtzhang.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * 通用适配器：每项用 layoutId 布局，由子类在 convert 中绑定数据
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

	protected Context mContext;
	protected int layoutId;
	protected List<T> mDatas;
	/** 最后绑定的最上面一张卡片（最后一项）的 holder */
	private ViewHolder mTopHolder;

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.layoutId = layoutId;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// The last position is the top card in the stacked layout; this holder stays stored while
		// other positions are bound.
		if (position == getItemCount() - 1) {
			mTopHolder = holder;
		}
		convert(holder, getItem(position));
	}

	public abstract void convert(ViewHolder holder, T t);

	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return mDatas == null ? 0 : mDatas.size();
	}

	/** 当前卡片（最上面，即最后一项）的 holder */
	public ViewHolder getViewHolder() {
		// Returns null until the last position has been bound.
		return mTopHolder;
	}
}
