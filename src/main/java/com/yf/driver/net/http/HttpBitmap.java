/*
 * Fetches an image with the shared OkHttp client on a new thread for each exec call and decodes
 * it. The result, null on any failure, is posted to the main looper, where the callback gets it if
 * one is set by then. Subclasses change only load, which runs on the worker thread.
 */
package com.yf.driver.net.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/** Downloads an image on a background thread and hands it (null on failure) to the callback on the main looper. */
public class HttpBitmap {

	public interface HttpBitmapCallback {
		void onFinishLoad(Bitmap bitmap);
	}

	protected final String url;
	/**
	 * Read on the main thread when the result arrives, so a callback set after exec but before the
	 * load ends is still called.
	 */
	protected HttpBitmapCallback callback;

	public HttpBitmap(String url) {
		this.url = url;
	}

	public HttpBitmap setHttpBitmapCallback(HttpBitmapCallback callback) {
		this.callback = callback;
		return this;
	}

	public HttpBitmap exec() {
		// The Handler is bound to the main looper rather than to the caller's thread, so exec may
		// be called from any thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onFinishLoad(bitmap);
						}
					}
				});
			}
		}).start();
		return this;
	}

	/** Runs off the UI thread. */
	protected Bitmap load() {
		try {
			Response response = HttpRequestTask.getClient().newCall(new Request.Builder().url(url).build()).execute();
			byte[] bytes = response.body().bytes();
			// A non-2xx status gives null; decodeByteArray also returns null for bytes that are
			// not an image.
			return response.isSuccessful() ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
		} catch (Exception e) {
			return null;
		}
	}
}
