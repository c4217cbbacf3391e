/*
 * Abstract RecyclerView adapter whose bind does nothing, so a subclass's super call has no effect;
 * item count and holder creation are left to subclasses.
 */
package com.app.ui.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView 适配器基类，子类调用 super.onBindViewHolder
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	}
}
