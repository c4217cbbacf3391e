/*
 * Callbacks that SwipeCardCallback makes after removing a swiped card, one for each direction.
 */
package com.app.mcxtzhang.layoutmanager.swipecard;

/**
 * 卡片滑出：o 为被滑掉的数据，position 为它原来的位置
 */
public interface OnCardSwipeListener {
	void onCardLeft(Object o, int position);

	void onCardRight(Object o, int position);
}
