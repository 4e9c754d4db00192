/*
 * Serves a fixed array of LinearLayout pages to a ViewPager, one container per position.
 */
package com.cylalix.phtour.home.tab;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 每页一个 LinearLayout 容器；构造时把数组里空着的位置补上空容器，页面的内容由 MainTabActivity 往里加。
 */
public class AppAdapter extends PagerAdapter {

	public LinearLayout[] views;

	public AppAdapter(Context context, LinearLayout[] views) {
		// Null slots are filled in the caller's own array, so the caller sees the new containers
		// too.
		for (int i = 0; i < views.length; i++) {
			if (views[i] == null) {
				views[i] = new LinearLayout(context);
			}
		}
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the view itself, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views[position]);
		return views[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view is required, because a view that still has a parent cannot be added
		// again when the page comes back.
		container.removeView(views[position]);
	}
}
