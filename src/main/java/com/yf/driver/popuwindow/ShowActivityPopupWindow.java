/*
 * Full-screen popup that shows the ad items as an image slider. Tapping a slide opens
 * Av_Commd_WebView with the item's link under "load_url". The window closes from the close button
 * or from a touch that ends outside the pop_layout bounds.
 */
package com.yf.driver.popuwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.yf.driver.R;
import com.yf.driver.activity.Av_Commd_WebView;
import com.yf.driver.customer_view.CircleFlowIndicator;
import com.yf.driver.entity.IndexAdItemModel;

import java.util.ArrayList;
import java.util.List;

public class ShowActivityPopupWindow extends PopupWindow {
	private View mMenuView;
	CircleFlowIndicator circleFlowIndicator ;
	private SliderLayout sliderLayout;
	private ImageView closeBtn;
	private ListView listView;
	private List<IndexAdItemModel> mDatas = new ArrayList<IndexAdItemModel>();
	public ShowActivityPopupWindow(final Activity context , List<IndexAdItemModel> adatas) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popu_window_show_activity, null);
		circleFlowIndicator = (CircleFlowIndicator)mMenuView.findViewById(R.id.guide_points);
		sliderLayout = (SliderLayout) mMenuView.findViewById(R.id.slider);
		closeBtn = (ImageView)mMenuView.findViewById(R.id.closeBtn);
		// The items are copied into mDatas, so later changes to adatas add no slides. A null
		// adatas makes addAll throw.
		mDatas.addAll(adatas);
		for(final IndexAdItemModel indexAdItemModel: mDatas){
			// Each item gets its own slide, built with the application context, scaled CenterCrop
			// and with an empty description.
			DefaultSliderView sliderView = new DefaultSliderView(context.getApplicationContext());
			sliderView
					.description("").image(indexAdItemModel.imgUrl)
					.setScaleType(BaseSliderView.ScaleType.CenterCrop)
					.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
						@Override
						public void onSliderClick(BaseSliderView slider) {
							// Any failure to start the web view is caught and printed, so a tap
							// never crashes the popup.
							try {
								Intent it = new Intent(context,Av_Commd_WebView.class);
								it.putExtra("load_url",indexAdItemModel.link);
								// context is the Activity, so no new-task flag is needed to start
								// the web view.
								context.startActivity(it);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});
			sliderLayout.addSlider(sliderView);
		}
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		// An empty BitmapDrawable gives the window a background that draws nothing, so no dimming
		// is added.
		this.setBackgroundDrawable(new BitmapDrawable());
		//设置触摸popupWindow外其他区域取消显示
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// pop_layout's bounds are compared with the touch point, which is in mMenuView's
				// coordinates.
				int top = mMenuView.findViewById(R.id.pop_layout).getTop();
				int left = mMenuView.findViewById(R.id.pop_layout).getLeft();
				int bottom = mMenuView.findViewById(R.id.pop_layout).getBottom();
				int right = mMenuView.findViewById(R.id.pop_layout).getRight();
				int y=(int) event.getY();
				int x=(int) event.getX();
				// Only the end of a touch counts. Example: with pop_layout spanning y 300 to 900,
				// a finger lifted at y 150 is above the top and dismisses the window. A corner tap
				// can match two tests and call dismiss twice.
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<top) {
						dismiss();
					}
					if(x < left)
					{
						dismiss();
					}

					if(x > right) {
						dismiss();
					}
					if(y>bottom)
					{
						dismiss();
					}
				}
				// Returning true claims the gesture from ACTION_DOWN onward, which is what lets
				// ACTION_UP reach this listener.
				return true;
			}
		});
	}
}
