/*
 * Base activity that wraps its content in a SlidingMenu. onCreate builds the menu frame, fills it
 * with a TourMenuFragment and passes the SlidingMenu to the real setContentView; the overridden
 * setContentView then places a subclass's layout as the menu's content. Subclasses must call
 * super.onCreate before setContentView, because mSlidingMenu is created there.
 */
package com.cylalix.phtour.home;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.slidingmenu.lib.SlidingMenu;
import com.cylalix.phtour.R;

/**
 * 侧滑菜单主界面的基类：setContentView 的界面作内容放进 SlidingMenu，菜单是 TourMenuFragment（mFrag）。
 */
public class MainActivity extends FragmentActivity {

	protected TourMenuFragment mFrag;
	private SlidingMenu mSlidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		FrameLayout menu = new FrameLayout(this);
		menu.setId(R.id.menu_frame);
		mSlidingMenu.setMenu(menu);
		super.setContentView(mSlidingMenu);
		// 重建时菜单由 FragmentManager 恢复
		if (savedInstanceState == null) {
			mFrag = new TourMenuFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, mFrag).commit();
		} else {
			mFrag = (TourMenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflating with the SlidingMenu as parent but not attaching lets its layout params apply,
		// and setContent then does the attaching.
		mSlidingMenu.setContent(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	public boolean isMenuShowing() {
		return mSlidingMenu.isMenuShowing();
	}
}
