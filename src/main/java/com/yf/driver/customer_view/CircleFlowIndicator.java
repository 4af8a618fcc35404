package com.yf.driver.customer_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Place of the page-dot indicator under the ad slider; the app gives it no pages to show.
 */
public class CircleFlowIndicator extends View {

	public CircleFlowIndicator(Context context) {
		super(context);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
