/*
 * Converts a value in any TypedValue unit to pixels using the context's display metrics.
 */
package com.yy.util.image;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtil {

	/** value in unit (e.g. TypedValue.COMPLEX_UNIT_DIP) as pixels. */
	public static float applyDimension(Context context, int unit, float value) {
		return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
	}
}
