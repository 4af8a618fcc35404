// Stand-in for the daimajia image slider UI library (com.daimajia.slider.library), whose AAR needs
// support-v4 and appcompat-v7 22.1.1, which no registry serves: a slide that is just the image.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class DefaultSliderView extends BaseSliderView {

	public DefaultSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		ImageView image = new ImageView(mContext);
		bindEventAndShow(image, image);
		return image;
	}
}
