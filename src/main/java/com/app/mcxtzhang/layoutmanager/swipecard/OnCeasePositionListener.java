/*
 * Single callback that SwipeCardCallback makes after a swipe when few cards remain.
 */
package com.app.mcxtzhang.layoutmanager.swipecard;

/**
 * 临近最后一条数据时回调，用于加载下一页
 */
public interface OnCeasePositionListener {
	void ceasePosition();
}
