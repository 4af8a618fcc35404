/*
 * Measures five square cells of 16dp plus padding and draws a five-pointed star in each. The first
 * stars cells are orange and the rest grey. setStars clamps the count to the range 0 to 5, so
 * setStars(7) shows five orange stars and setStars(-1) shows none.
 */
package com.yf.driver.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of five stars, the first setStars(count) of them highlighted (driver rating).
 */
public class StarView extends View {
	private static final int MAX_STARS = 5;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path star = new Path();
	private int stars;

	public StarView(Context context) {
		super(context);
	}

	public StarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStars(int count) {
		stars = Math.max(0, Math.min(MAX_STARS, count));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 16dp is rounded to pixels. At density 3 this is 48, so the wanted width is 240 plus the
		// horizontal padding.
		int size = (int) (16 * getResources().getDisplayMetrics().density + 0.5f);
		int w = resolveSize(getPaddingLeft() + getPaddingRight() + size * MAX_STARS, widthMeasureSpec);
		int h = resolveSize(getPaddingTop() + getPaddingBottom() + size, heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A cell is a fifth of the inner width or the inner height, whichever is smaller, so the
		// stars keep their shape in a wide or a short view.
		float cell = Math.min((getWidth() - getPaddingLeft() - getPaddingRight()) / (float) MAX_STARS,
				getHeight() - getPaddingTop() - getPaddingBottom());
		float outer = cell * 0.45f, inner = outer * 0.4f;
		float cy = getPaddingTop() + cell / 2f;
		for (int i = 0; i < MAX_STARS; i++) {
			float cx = getPaddingLeft() + cell * i + cell / 2f;
			star.reset();
			// Ten points alternate between the outer and inner radius, 36 degrees apart. They
			// start straight up at minus 90 degrees and trace the five tips.
			for (int p = 0; p < 10; p++) {
				double angle = Math.PI / 5 * p - Math.PI / 2;
				float r = p % 2 == 0 ? outer : inner;
				float x = cx + (float) (r * Math.cos(angle)), y = cy + (float) (r * Math.sin(angle));
				if (p == 0) {
					star.moveTo(x, y);
				} else {
					star.lineTo(x, y);
				}
			}
			star.close();
			paint.setColor(i < stars ? 0xFFFE7213 : 0xFFCCCCCC);
			canvas.drawPath(star, paint);
		}
	}
}
