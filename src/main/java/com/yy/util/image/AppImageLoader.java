/*
 * Volley's ImageLoader backed by an in-memory LruCache measured in bytes, with loadImage overloads
 * that default to no rounding and radius 0. Rounding is done by wrapping the caller's listener.
 * The cache therefore keeps the bitmap as decoded, and a rounded copy is made on every delivery,
 * cache hits included.
 */
package com.yy.util.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's ImageLoader over an in-memory LRU cache, with loadImage that can round the bitmap.
 */
public class AppImageLoader extends ImageLoader {

	public AppImageLoader(RequestQueue queue, int cacheBytes) {
		super(queue, new BitmapCache(cacheBytes));
		// Deliver each image on the next main-loop turn instead of batching them for 100 ms.
		setBatchedResponseDelay(0);
	}

	public ImageContainer loadImage(String url, ImageListener listener, int maxWidth, int maxHeight) {
		return loadImage(url, listener, maxWidth, maxHeight, false, 0);
	}

	public ImageContainer loadImage(String url, ImageListener listener, int maxWidth, int maxHeight, boolean round) {
		return loadImage(url, listener, maxWidth, maxHeight, round, 0);
	}

	/**
	 * Volley's get; with round the listener gets the bitmap with corners of radius px, or cut to
	 * a circle when radius is 0. A size of 0 means no limit.
	 */
	public ImageContainer loadImage(String url, final ImageListener listener, int maxWidth, int maxHeight, boolean round, final float radius) {
		if (!round) {
			return get(url, listener, maxWidth, maxHeight);
		}
		return get(url, new ImageListener() {
			@Override
			public void onResponse(ImageContainer container, boolean isImmediate) {
				Bitmap bitmap = container.getBitmap();
				// A null bitmap, as on an immediate response before the download, is passed
				// through unchanged so the caller can show its placeholder. Otherwise the rounded
				// copy goes into a new container built for the same URL.
				listener.onResponse(bitmap == null ? container
						: new ImageContainer(ImageOptionsFactory.round(bitmap, radius), container.getRequestUrl(), null, null), isImmediate);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onErrorResponse(error);
			}
		}, maxWidth, maxHeight);
	}

	private static class BitmapCache extends LruCache<String, Bitmap> implements ImageCache {

		BitmapCache(int maxBytes) {
			super(maxBytes);
		}

		/**
		 * Sizes are counted in bytes, so the constructor's limit is a byte budget rather than an
		 * entry count.
		 */
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
