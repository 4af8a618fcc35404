/*
 * Builds a 48dp bar in code, with a square back image on the left, a centred single-line white
 * title, and a FrameLayout on the right wrapping a text view. The right part starts GONE and
 * becomes visible only when setRightButtonText or the XML hint gives it text. Click handling for
 * the right part is left to screens, through getRightView or the public fields.
 */
package com.yf.driver.base.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yf.driver.R;

/**
 * Title bar: back button on the left (finishes the hosting Activity unless a listener is set),
 * centred title, and a right text button (mRight holding mRightTxt) hidden until a screen shows it.
 * In XML, android:text gives the title and android:hint the right button text.
 */
public class TopBarView extends RelativeLayout {
	public View mRight;
	public TextView mRightTxt;
	private ImageView mLeft;
	private TextView mTitle;

	public TopBarView(Context context) {
		this(context, null);
	}

	public TopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int barHeight = dp(48);
		setMinimumHeight(barHeight);
		// The super constructor has already applied any XML background, so a layout's own
		// background wins over this default blue.
		if (getBackground() == null) {
			setBackgroundColor(0xFF0098EE);
		}

		mLeft = new ImageView(context);
		mLeft.setImageResource(R.drawable.top_return);
		mLeft.setScaleType(ImageView.ScaleType.CENTER);
		LayoutParams leftParams = new LayoutParams(barHeight, barHeight);
		leftParams.addRule(ALIGN_PARENT_LEFT);
		leftParams.addRule(CENTER_VERTICAL);
		addView(mLeft, leftParams);
		// The default back action only works with an Activity context; under a wrapped context it
		// does nothing. setLeftButtonListener replaces it.
		setLeftButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});

		mTitle = new TextView(context);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitle.setSingleLine(true);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// CENTER_IN_PARENT centres the title on the whole bar, not between the side buttons.
		titleParams.addRule(CENTER_IN_PARENT);
		addView(mTitle, titleParams);

		FrameLayout right = new FrameLayout(context);
		mRightTxt = new TextView(context);
		mRightTxt.setTextColor(Color.WHITE);
		mRightTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		right.addView(mRightTxt, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
		LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
		rightParams.addRule(ALIGN_PARENT_RIGHT);
		rightParams.addRule(CENTER_VERTICAL);
		addView(right, rightParams);
		mRight = right;
		mRight.setVisibility(View.GONE);

		if (attrs != null) {
			// Values are read by their position in the requested array, so index 0 is text and
			// index 1 is hint. recycle returns the array and must come after both reads.
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text, android.R.attr.hint });
			CharSequence title = a.getText(0);
			CharSequence rightText = a.getText(1);
			a.recycle();
			if (title != null) {
				mTitle.setText(title);
			}
			if (rightText != null) {
				mRightTxt.setText(rightText);
				mRight.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setTitleText(int resId) {
		mTitle.setText(resId);
	}

	public void setTitleText(String text) {
		mTitle.setText(text);
	}

	public void setRightButtonText(int resId) {
		mRightTxt.setText(resId);
		mRight.setVisibility(View.VISIBLE);
	}

	public View getRightView() {
		return mRight;
	}

	public void setLeftButtonListener(OnClickListener l) {
		mLeft.setOnClickListener(l);
	}

	private int dp(int value) {
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, dp(15) at density
		// 1.5 is 22.5 + 0.5, which becomes 23.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
