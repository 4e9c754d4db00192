// 替身：SlidingMenu 侧滑菜单（com.slidingmenu.lib.SlidingMenu）。
// 一个 FrameLayout：内容在下，菜单盖在上面；开合只是状态和菜单的显隐，没有拖动手势和动画。
package com.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends FrameLayout {
	private View mContent;
	private View mMenu;
	private boolean mMenuShowing;
	private OnOpenListener mOpenListener;
	/** 在这些 View 上滑动不开菜单（替身没有滑动手势，只记下） */
	private final List<View> mIgnoredViews = new ArrayList<View>();

	public interface OnOpenListener {
		void onOpen();
	}

	public SlidingMenu(Context context) {
		super(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setContent(View view) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = view;
		addView(view, 0);
	}

	public void setMenu(View view) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = view;
		view.setVisibility(mMenuShowing ? VISIBLE : GONE);
		addView(view);
	}

	public void showMenu() {
		if (!mMenuShowing) {
			setMenuShowing(true);
			if (mOpenListener != null) {
				mOpenListener.onOpen();
			}
		}
	}

	/**
	 * Closing notifies nobody, because only an open listener exists here; the library also offers
	 * listeners for closing.
	 */
	public void showContent() {
		setMenuShowing(false);
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOpenListener = listener;
	}

	public void addIgnoredView(View view) {
		mIgnoredViews.add(view);
	}

	private void setMenuShowing(boolean showing) {
		mMenuShowing = showing;
		if (mMenu != null) {
			mMenu.setVisibility(showing ? VISIBLE : GONE);
		}
	}
}
