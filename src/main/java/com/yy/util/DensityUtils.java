/*
 * Converts dp to whole pixels with the application's display density, rounding by adding 0.5
 * before truncating; for example, 3 dp at density 1.5 gives 5 px.
 */
package com.yy.util;

import com.app.YYApplication;
import com.app.util.ToastUtil;

public class DensityUtils {

	public static int dip2px(float dp) {
		return (int) (dp * YYApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dp2px(float dp) {
		return dip2px(dp);
	}

	public static int dpToPx(float dp) {
		return dip2px(dp);
	}

	public static void showToast(String msg) {
		ToastUtil.showToast(msg);
	}
}
