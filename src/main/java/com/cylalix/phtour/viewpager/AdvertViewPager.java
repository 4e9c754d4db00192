/*
 * A ViewPager that reports touch down, up and cancel to one listener, which AdvertView uses to
 * pause and resume auto-advance. When given an outer pager, it asks that pager on every key and
 * touch event not to intercept, so swipes stay with this banner.
 */
package com.cylalix.phtour.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class AdvertViewPager extends ViewPager {

	AdvertViewPagerListener advertViewPagerListener;

	public AdvertViewPagerListener getAdvertViewPagerListener() {
		return advertViewPagerListener;
	}

	public void setAdvertViewPagerListener(
			AdvertViewPagerListener advertViewPagerListener) {
		this.advertViewPagerListener = advertViewPagerListener;
	}

	public AdvertViewPager(Context context) {
		this(context, null);
	}

	public AdvertViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private ViewPager viewPager;
	
	public void setPagerView(ViewPager viewPager){
		this.viewPager = viewPager;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(viewPager!=null)
			viewPager.requestDisallowInterceptTouchEvent(true);
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(viewPager!=null)
			viewPager.requestDisallowInterceptTouchEvent(true);
		// An event can pass through here and again through onTouchEvent, so the listener may hear
		// the same down twice; startTask and stopTask tolerate repeats.
		checkEvent("onInterceptTouchEvent-",ev);
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(viewPager!=null)
			viewPager.requestDisallowInterceptTouchEvent(true);
		checkEvent("onTouchEvent-",ev);
		return super.onTouchEvent(ev);
	}
	
	private void checkEvent(String Tag,MotionEvent ev) {
		if (advertViewPagerListener != null) {
			// Raw getAction values are compared, so only these three exact actions reach the
			// listener; moves and pointer actions are ignored.
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				advertViewPagerListener.rebackTouch(true);
				break;
			case MotionEvent.ACTION_UP:
				advertViewPagerListener.rebackTouch(false);
				break;
			case MotionEvent.ACTION_CANCEL:
				advertViewPagerListener.rebackTouch(false);
				break;
			}
		}
	}

	interface AdvertViewPagerListener {
		void rebackTouch(boolean isDown);
	}
}
