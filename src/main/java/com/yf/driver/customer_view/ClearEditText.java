/*
 * Keeps a clear button in the right compound-drawable slot in step with focus and text. init sizes
 * the drawable and registers the view as its own focus and text listener, and each focus change or
 * edit recomputes whether the button shows. A touch released over the button's area empties the
 * text, which through onTextChanged hides the button again.
 */
package com.yf.driver.customer_view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * An EditText showing a clear button at its right end while focused and not empty; tapping the
 * button empties the field.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
	/**
	 * Square with sides equal to the text size in pixels; its bounds width is also the width of
	 * the tap area in onTouchEvent.
	 */
	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		int size = (int) getTextSize();
		// setCompoundDrawables, unlike the WithIntrinsicBounds form, needs bounds already set, or
		// the drawable draws at zero size.
		clearDrawable.setBounds(0, 0, size, size);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
		updateClearButton();
	}

	private void updateClearButton() {
		// Reads the current drawables so the left, top and bottom ones are kept; only slot 2, the
		// right one, is replaced.
		Drawable[] d = getCompoundDrawables();
		boolean show = hasFocus() && length() > 0;
		setCompoundDrawables(d[0], d[1], show ? clearDrawable : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The slot-2 check keeps a hidden button from taking taps. Tap area example: width 300,
		// right padding 10, drawable 40, so x must be 250 or more.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
			// Returning true consumes the up event; the empty text fires onTextChanged, which
			// hides the button.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		updateClearButton();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		updateClearButton();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
