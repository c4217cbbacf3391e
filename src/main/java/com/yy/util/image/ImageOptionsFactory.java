/*
 * Builds Volley image listeners that put the loaded bitmap into an ImageView, plus the round
 * helper that AppImageLoader also uses. The three short factories all give non-rounded listeners
 * and differ only in which placeholder bitmaps they pass.
 */
package com.yy.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Image listeners for AppImageLoader that put the bitmap into an ImageView.
 */
public class ImageOptionsFactory {

	/** Null-safe equals. */
	public static boolean isSameUrl(String url1, String url2) {
		return url1 == null ? url2 == null : url1.equals(url2);
	}

	public static ImageLoader.ImageListener create(ImageView view) {
		return createImageListener(view, null, null, false);
	}

	public static ImageLoader.ImageListener createOptions(ImageView view, Bitmap loading, Bitmap error) {
		return createImageListener(view, loading, error, false);
	}

	public static ImageLoader.ImageListener createImageListener(ImageView view, Bitmap loading, Bitmap error) {
		return createImageListener(view, loading, error, false);
	}

	/**
	 * Shows loading until the bitmap arrives and error on failure (each when given); round cuts
	 * the bitmap to a circle. A view whose String tag names another URL (rebound since) is left alone.
	 */
	public static ImageLoader.ImageListener createImageListener(final ImageView view, final Bitmap loading, final Bitmap error, final boolean round) {
		return new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
				Object tag = view.getTag();
				// A view with no String tag is always updated. A tagged view is updated only when
				// its tag equals this response's URL, so a recycled view keeps the image of its
				// newest URL.
				if (tag instanceof String && !isSameUrl((String) tag, container.getRequestUrl())) {
					return;
				}
				Bitmap bitmap = container.getBitmap();
				if (bitmap != null) {
					view.setImageBitmap(round ? round(bitmap, 0) : bitmap);
				} else if (loading != null) {
					// No bitmap yet means the request is still running, so the loading image, if
					// one was given, fills the gap.
					view.setImageBitmap(loading);
				}
			}

			@Override
			public void onErrorResponse(VolleyError e) {
				if (error != null) {
					view.setImageBitmap(error);
				}
			}
		};
	}

	/** A copy with corners of the radius in px; radius 0 gives the centred square cut to a circle. */
	static Bitmap round(Bitmap bitmap, float radius) {
		// A radius of 0 or below first cuts the centred square and uses half its side. A 200 x 100
		// bitmap gives a 100 x 100 square starting at x 50 with radius 50, which draws a circle.
		if (radius <= 0) {
			int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
			bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
			radius = size / 2f;
		}
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(result).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		return result;
	}
}
