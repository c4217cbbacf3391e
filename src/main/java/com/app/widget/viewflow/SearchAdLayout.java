/*
 * bindAd takes a context, a parent and a position and leaves the parent unchanged.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 列表中的广告位。这里是广告服务的替身：不接广告服务，不绑定任何广告。
 */
public class SearchAdLayout {

	public static void bindAd(Context context, ViewGroup parent, int position) {
	}
}
