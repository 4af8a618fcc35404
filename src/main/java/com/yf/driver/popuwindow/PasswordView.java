/*
 * Builds its layout in code: a top bar with a close key and title, a row of six bordered boxes and
 * a 4×3 keypad, all using this view as click listener. onClick tells the close key by identity and
 * other keys by label, edits the buffer, redraws the boxes as dots and fires the finish callback
 * when the sixth digit is added. The buffer is never cleared here, so after a finish further
 * digits are ignored until delete removes some.
 */
package com.yf.driver.popuwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six-digit pay-password entry with its own keypad. Once six digits are in, the password goes to
 * OnPasswordInputFinish; the close button calls PasswordInputClose.
 */
public class PasswordView extends LinearLayout implements View.OnClickListener {
	private static final int LENGTH = 6;
	private static final String DELETE = "⌫";
	/**
	 * Digits typed so far, at most LENGTH; the boxes show only dots, never these digits.
	 */
	private final StringBuilder password = new StringBuilder();
	private final TextView[] boxes = new TextView[LENGTH];
	private final TextView closeView;
	/**
	 * Either listener may be null; onClick checks before calling.
	 */
	private PasswordInputClose inputClose;
	private OnPasswordInputFinish onFinishInput;

	public PasswordView(Context context) {
		this(context, null);
	}

	public PasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		int pad = dp(12);

		LinearLayout top = new LinearLayout(context);
		top.setGravity(Gravity.CENTER_VERTICAL);
		// Kept in a field because onClick compares the clicked view with it to tell close apart
		// from the keys.
		closeView = label(context, "×", 22);
		closeView.setPadding(pad, pad, pad, pad);
		closeView.setOnClickListener(this);
		top.addView(closeView);
		TextView title = label(context, "请输入支付密码", 16);
		top.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		addView(top, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout boxRow = new LinearLayout(context);
		boxRow.setPadding(pad, pad, pad, pad);
		for (int i = 0; i < LENGTH; i++) {
			// Width weight 1 splits the row evenly among the six boxes.
			boxes[i] = label(context, "", 20);
			GradientDrawable border = new GradientDrawable();
			border.setStroke(dp(1), Color.LTGRAY);
			boxes[i].setBackgroundDrawable(border);
			boxRow.addView(boxes[i], new LayoutParams(0, dp(44), 1f));
		}
		addView(boxRow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// Twelve labels read row by row as row*3+col; the blank tenth key has an empty label,
		// which onClick ignores because its length is not 1.
		String[] keys = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE };
		for (int row = 0; row < 4; row++) {
			LinearLayout keyRow = new LinearLayout(context);
			for (int col = 0; col < 3; col++) {
				TextView key = label(context, keys[row * 3 + col], 22);
				key.setPadding(0, pad, 0, pad);
				key.setOnClickListener(this);
				keyRow.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
			}
			addView(keyRow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
	}

	public void setInputClose(PasswordInputClose c) {
		inputClose = c;
	}

	public void setOnFinishInput(OnPasswordInputFinish f) {
		onFinishInput = f;
	}

	@Override
	public void onClick(View v) {
		if (v == closeView) {
			if (inputClose != null) {
				inputClose.onClose();
			}
			return;
		}
		String key = ((TextView) v).getText().toString();
		boolean added = false;
		// Delete on an empty buffer changes nothing.
		if (DELETE.equals(key)) {
			if (password.length() > 0) {
				password.deleteCharAt(password.length() - 1);
			}
		} else if (key.length() == 1 && password.length() < LENGTH) {
			// Only single-character labels reach here; the length check stops a seventh digit.
			password.append(key);
			added = true;
		}
		// All six boxes are redrawn on every tap, so a delete also clears the box it empties.
		for (int i = 0; i < LENGTH; i++) {
			boxes[i].setText(i < password.length() ? "●" : "");
		}
		// added stops a delete from firing the callback. Six digits fire once; delete then a digit
		// brings the length back to six with added true, so it fires again with the new password.
		if (added && password.length() == LENGTH && onFinishInput != null) {
			onFinishInput.inputFinish(password.toString());
		}
	}

	private TextView label(Context context, String text, int sp) {
		TextView t = new TextView(context);
		t.setText(text);
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		t.setTextColor(Color.BLACK);
		t.setGravity(Gravity.CENTER);
		return t;
	}

	private int dp(int value) {
		// Rounds to the nearest pixel: at density 2.75, dp(12) is 12×2.75+0.5 = 33.5, cast to 33.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
