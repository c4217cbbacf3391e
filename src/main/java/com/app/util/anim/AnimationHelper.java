/*
 * Builds a straight touch drag and sends it to an activity one MotionEvent at a time, with all
 * events sharing one down time.
 */
package com.app.util.anim;

import android.app.Activity;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

/**
 * 模拟手势
 */
public class AnimationHelper {

	/** 默认不带 meta 状态 */
	public static final int DEFAULT_FLAG = 0;

	/** 两个触摸事件之间的间隔（毫秒） */
	private static final int STEP_TIME = 10;

	/**
	 * 模拟从 (fromX, fromY) 拖到 (toX, toY)：依次向 Activity 派发按下、steps 次移动和抬起。
	 * flag 为事件的 meta 状态。
	 */
	public static void simulateSwipe(Activity activity, int fromX, int fromY, int toX, int toY,
			int steps, int flag) {
		long downTime = SystemClock.uptimeMillis();
		dispatch(activity, downTime, downTime, MotionEvent.ACTION_DOWN, fromX, fromY, flag);
		// Example: steps 4 from (0,0) to (100,40) moves to (25,10), (50,20), (75,30) and (100,40)
		// at +10 to +40 ms; steps 0 skips the moves.
		for (int i = 1; i <= steps; i++) {
			float x = fromX + (toX - fromX) * i / (float) steps;
			float y = fromY + (toY - fromY) * i / (float) steps;
			dispatch(activity, downTime, downTime + i * STEP_TIME, MotionEvent.ACTION_MOVE, x, y, flag);
		}
		// The up shares the last move's time and point; with steps 0 it comes at the down time.
		dispatch(activity, downTime, downTime + steps * STEP_TIME, MotionEvent.ACTION_UP, toX, toY, flag);
	}

	private static void dispatch(Activity activity, long downTime, long eventTime, int action,
			float x, float y, int flag) {
		MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, flag);
		event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		activity.dispatchTouchEvent(event);
		// Dispatch is synchronous, so the event can go back to the pool right after it.
		event.recycle();
	}
}
