/*
 * Keeps the caller's list itself, not a copy, so later changes to that list show in getCount and
 * getItem.
 */
package com.app.ui.adapter;

import android.view.View;

import com.app.widget.viewflow.FlowLayout;

import java.util.List;

/**
 * 标签适配器：TagFlowLayout.setAdapter 为每一项添加 getView 返回的标签
 */
public abstract class TagAdapter<T> {

	private List<T> mDatas;

	public TagAdapter(List<T> datas) {
		mDatas = datas;
	}

	public int getCount() {
		// A null list counts as 0 tags.
		return mDatas == null ? 0 : mDatas.size();
	}

	public T getItem(int position) {
		return mDatas.get(position);
	}

	public abstract View getView(FlowLayout parent, int position, T t);
}
