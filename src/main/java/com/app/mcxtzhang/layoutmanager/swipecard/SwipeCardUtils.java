/*
 * Holds the stack parameters shared by the layout manager and the swipe callback. init must run
 * with a Context before layout, because TRANS_Y_GAP stays 0 until then.
 */
package com.app.mcxtzhang.layoutmanager.swipecard;

import android.content.Context;
import android.util.TypedValue;

/**
 * 叠放卡片的参数
 */
public class SwipeCardUtils {

	/** 最多显示几张卡片 */
	public static int MAX_SHOW_COUNT = 4;
	/** 每往下一层缩小的比例 */
	public static float SCALE_GAP = 0.05f;
	/** 每往下一层下移的像素 */
	public static int TRANS_Y_GAP;

	public static void init(Context context) {
		MAX_SHOW_COUNT = 4;
		SCALE_GAP = 0.05f;
		// 24 dp converted to pixels; at density 2 that is 48.
		TRANS_Y_GAP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
				context.getResources().getDisplayMetrics());
	}
}
