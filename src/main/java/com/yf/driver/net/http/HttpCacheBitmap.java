/*
 * Puts a process-wide LRU cache of decoded bitmaps, keyed by URL, in front of HttpBitmap.load, so
 * repeat loads of a URL skip the network while the image is still cached.
 */
package com.yf.driver.net.http;

import android.graphics.Bitmap;
import android.util.LruCache;

/** HttpBitmap that keeps loaded images in memory by URL. */
public class HttpCacheBitmap extends HttpBitmap {

	/**
	 * Capacity is 8 MiB counted in bitmap bytes; a 1000×1000 ARGB_8888 image counts 4,000,000, so
	 * two fit and a third evicts the oldest.
	 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public HttpCacheBitmap(String url) {
		super(url);
	}

	@Override
	public HttpCacheBitmap setHttpBitmapCallback(HttpBitmapCallback callback) {
		super.setHttpBitmapCallback(callback);
		return this;
	}

	@Override
	protected Bitmap load() {
		if (url == null) {
			return null;
		}
		Bitmap bitmap = CACHE.get(url);
		if (bitmap == null) {
			bitmap = super.load();
			// Failed loads are not cached, so a later exec tries the network again.
			if (bitmap != null) {
				CACHE.put(url, bitmap);
			}
		}
		return bitmap;
	}
}
