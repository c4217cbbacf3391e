/*
 * Builds left-to-right gradient drawables, either as rounded rectangles or as an oval.
 */
package com.app.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class GradientUtils {

	/** Left-to-right gradient from color1 to color2 with rounded corners. */
	public static GradientDrawable createDrawable(int color1, int color2, int radius) {
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{color1, color2});
		// GradientDrawable takes the corner radius in pixels, not dp.
		drawable.setCornerRadius(radius);
		return drawable;
	}

	public static GradientDrawable createRoundDrawable(int color1, int color2, int radius) {
		// Same drawable as createDrawable; the two names give one result.
		return createDrawable(color1, color2, radius);
	}

	/** A circle filled left to right with the colours (the ring behind a head image). */
	public static Drawable createGradient(int[] colors) {
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
		// The oval fills its bounds, so it is a circle only when the bounds are square.
		drawable.setShape(GradientDrawable.OVAL);
		return drawable;
	}
}
