package com.yf.driver.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageUtil {

	/** A box-blurred copy of src (horizontal then vertical pass); null gives null. */
	public static Bitmap fastblur(Context ctx, Bitmap src, int radius) {
		if (src == null) {
			return null;
		}
		Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return out;
		}
		int w = out.getWidth(), h = out.getHeight();
		int[] pix = new int[w * h];
		out.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		blur(pix, tmp, w, h, radius, 1, w);
		blur(tmp, pix, h, w, radius, w, 1);
		out.setPixels(pix, 0, w, 0, 0, w, h);
		return out;
	}

	// Averages each pixel with its neighbours within radius along one axis (len pixels per line, step apart).
	private static void blur(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
					int p = in[base + k * step];
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
