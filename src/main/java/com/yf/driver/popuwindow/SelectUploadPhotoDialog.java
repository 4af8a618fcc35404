/*
 * Full-screen photo-source popup for one Register3NewActivity.SelectType. It shows an example
 * image for that type and shows or hides the typeNotifyTV notice. The take-photo and album views
 * pass this window, the type and "take" or "select" to the listener without dismissing, so the
 * listener decides when to close it. Only the cancel view dismisses the window itself.
 */
package com.yf.driver.popuwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yf.driver.R;
import com.yf.driver.activity.Register3NewActivity;

public class SelectUploadPhotoDialog extends PopupWindow {
	private View mMenuView;
	private ImageView examTypeIV;
	private TextView typeNotifyTV;
	private TextView takePhotoTV;
	private TextView albumTakeTV;
	private TextView cancelTV;

	public SelectUploadPhotoDialog(Context context, final Register3NewActivity.SelectType type,
			final SelectPhotoTypeListener listener) {
		super();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popu_window_select_photo, null);
		examTypeIV = (ImageView)mMenuView.findViewById(R.id.examTypeIV);
		typeNotifyTV = (TextView)mMenuView.findViewById(R.id.typeNotifyTV);
		takePhotoTV = (TextView)mMenuView.findViewById(R.id.takePhotoTV);
		albumTakeTV = (TextView)mMenuView.findViewById(R.id.albumTakeTV);
		cancelTV = (TextView)mMenuView.findViewById(R.id.cancelTV);
		//设置图片
		switch(type){
		case CARD:
			examTypeIV.setImageResource(R.drawable.exam_idcard);
			// The notice is shown for CARD, CARD_BACK, DRIVER_CARD, TRAVEL_CARD and CAR_HEAD, and
			// hidden for DRIVER_PHOTO and CAR_PEOPLE.
			typeNotifyTV.setVisibility(View.VISIBLE);
			break;
		case CARD_BACK:
			examTypeIV.setImageResource(R.drawable.exam_idcard_back);
			typeNotifyTV.setVisibility(View.VISIBLE);
			break;
		case DRIVER_PHOTO:
			examTypeIV.setImageResource(R.drawable.exam_personal_photos);
			typeNotifyTV.setVisibility(View.GONE);
			break;
		case DRIVER_CARD:
			examTypeIV.setImageResource(R.drawable.exam_driving_license);
			typeNotifyTV.setVisibility(View.VISIBLE);
			break;
		case TRAVEL_CARD:
			examTypeIV.setImageResource(R.drawable.exam_travel_card);
			typeNotifyTV.setVisibility(View.VISIBLE);
			break;
		case CAR_PEOPLE:
			examTypeIV.setImageResource(R.drawable.exam_car_people);
			typeNotifyTV.setVisibility(View.GONE);
			break;
		case CAR_HEAD:
			examTypeIV.setImageResource(R.drawable.exam_car_head);
			typeNotifyTV.setVisibility(View.VISIBLE);
			break;
		}
		takePhotoTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// "take" marks the camera path; the listener tells the two paths apart only by
				// this string.
				listener.select(SelectUploadPhotoDialog.this, type, "take");
			}
		});
		albumTakeTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// "select" marks the album path.
				listener.select(SelectUploadPhotoDialog.this, type, "select");
			}
		});
		cancelTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Cancel only closes the window; the listener is not called.
				SelectUploadPhotoDialog.this.dismiss();
			}
		});
		setContentView(mMenuView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// PopupAnimation is the same style InputPasswordPopupWindow uses.
		setAnimationStyle(R.style.PopupAnimation);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		setBackgroundDrawable(dw);
	}
}
