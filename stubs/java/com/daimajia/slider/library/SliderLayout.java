// Stand-in for the daimajia image slider UI library (com.daimajia.slider.library), whose AAR needs
// support-v4 and appcompat-v7 22.1.1, which no registry serves: a ViewPager showing the added slider views,
// one page each.
package com.daimajia.slider.library;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Slides stay on the page the user swipes to, unlike the library's SliderLayout, which by default
 * turns its slides by itself on a timer.
 */
public class SliderLayout extends FrameLayout {
	private final List<BaseSliderView> sliders = new ArrayList<BaseSliderView>();
	private final ViewPager pager;
	private final PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return sliders.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = sliders.get(position).getView();
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};

	public SliderLayout(Context context) {
		this(context, null);
	}

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		pager.setAdapter(adapter);
		addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void addSlider(BaseSliderView slider) {
		sliders.add(slider);
		adapter.notifyDataSetChanged();
	}
}
