/*
 * Feeds a FragmentPagerAdapter from a list of BaseFragmentP pages, so the pager shows page i as
 * the list's element i and has exactly as many pages as the list has entries.
 */
package com.cylalix.phtour.home.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页 ViewPager 的页，按列表顺序
 */
public class CommonPagerPAdapter extends FragmentPagerAdapter {

	private List<BaseFragmentP> fragments;

	public CommonPagerPAdapter(FragmentManager fm, List<BaseFragmentP> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
