/*
 * Blurs a bitmap with one box filter in two passes, rows into a temp array, then columns back into
 * the pixel array. Each pass slides a running sum along a line, so the cost per pixel does not
 * grow with the radius.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Box blur computed on the pixels.
 */
public class BlurUtils {

	/** Returns a new bitmap: each pixel averaged with its neighbours up to radius away, rows then columns. */
	public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] temp = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		blurLines(pixels, temp, w, h, 1, w, radius);
		// The roles swap here: lines are columns (len h, and w of them), neighbours are w apart,
		// and column c starts at index c.
		blurLines(temp, pixels, h, w, w, 1, radius);
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	/**
	 * Blurs lines of len pixels; step is the index distance between neighbours on a line,
	 * lineStep between lines. Pixels beyond the ends repeat the end pixel.
	 */
	private static void blurLines(int[] in, int[] out, int len, int lines, int step, int lineStep, int radius) {
		// Window width; radius 1 averages 3 pixels.
		int n = 2 * radius + 1;
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			// sums of alpha, red, green, blue over the window
			int[] sum = new int[4];
			for (int k = -radius; k <= radius; k++) {
				// Primes the window for pixel 0; indices below 0 clamp to the first pixel, so with
				// radius 1 and a line a,b,c,d the sum is a+a+b.
				add(sum, in[base + Math.min(Math.max(k, 0), len - 1) * step], 1);
			}
			for (int i = 0; i < len; i++) {
				out[base + i * step] = (sum[0] / n) << 24 | (sum[1] / n) << 16 | (sum[2] / n) << 8 | sum[3] / n;
				// Slides the window one step; with radius 1 the outputs are (2a+b)/3, (a+b+c)/3,
				// (b+c+d)/3 and (c+2d)/3, each truncated.
				add(sum, in[base + Math.min(i + radius + 1, len - 1) * step], 1);
				add(sum, in[base + Math.max(i - radius, 0) * step], -1);
			}
		}
	}

	private static void add(int[] sum, int pixel, int sign) {
		// Unsigned shift, so alpha 255 stays 255 instead of turning negative.
		sum[0] += sign * (pixel >>> 24);
		sum[1] += sign * ((pixel >> 16) & 0xff);
		sum[2] += sign * ((pixel >> 8) & 0xff);
		sum[3] += sign * (pixel & 0xff);
	}
}
