/*
 * A FlowLayout whose children are built from a TagAdapter, one view per item, in adapter order.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;

import com.app.ui.adapter.TagAdapter;

/**
 * 标签流式布局：由 TagAdapter 提供标签
 */
public class TagFlowLayout extends FlowLayout {

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 去掉原有标签，为适配器的每一项添加一个标签 */
	public void setAdapter(TagAdapter<?> adapter) {
		removeAllViews();
		addTags(adapter);
	}

	/**
	 * The type parameter captures the wildcard, so getItem's result can be handed back to the same
	 * adapter's getView.
	 */
	private <T> void addTags(TagAdapter<T> adapter) {
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(this, i, adapter.getItem(i)));
		}
	}
}
