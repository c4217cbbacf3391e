/*
 * Looks up the image and count views once when the holder is built, so binding code just uses the
 * two public fields.
 */
package com.app.ui.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;

/**
 * 动态图片列表的一格（my_new_thing_image_item_layout_1）：图片和图片总数
 */
public class NewThingImageItemViewHolder extends RecyclerView.ViewHolder {

	public ImageView imageView;
	/**
	 * Filled in by whoever binds the holder; this class only finds the view.
	 */
	public TextView textView;

	public NewThingImageItemViewHolder(View itemView) {
		super(itemView);
		imageView = (ImageView) itemView.findViewById(R.id.iv_new_thing_image);
		textView = (TextView) itemView.findViewById(R.id.tv_new_thing_count);
	}
}
