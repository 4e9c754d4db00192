/*
 * Serves a fixed list of ready-made views to a ViewPager. Each page adds its view to the container
 * when it is shown and removes it when it is dropped, so the same view objects are reused and
 * never inflated again.
 */
package com.cylalix.phtour.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 一组现成页面的 ViewPager 适配器，每页一个标题。
 */
public class CommonPageAdapter extends PagerAdapter {

	private ArrayList<View> mViews;
	/**
	 * Must hold at least as many entries as mViews, because getPageTitle indexes it by the same
	 * position.
	 */
	private String[] mTitles;

	public CommonPageAdapter(Context context, ArrayList<View> views, String[] titles) {
		mViews = views;
		mTitles = titles;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Comparing by identity works because instantiateItem returns the same view it added.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mViews.get(position));
		return mViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles[position];
	}
}
