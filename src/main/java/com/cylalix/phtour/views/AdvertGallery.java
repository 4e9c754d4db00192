/*
 * Extends Gallery into a self-advancing advert strip that reports the displayed position to an
 * OnItemListener. startTask schedules ScrollTask on a single-thread executor, first after 5 s and
 * then every nodifyTime seconds. Each run posts MSG_SLIDE to the main-thread handler, which
 * advances one item by a DPAD-right key press. Touch and fling stop and restart the schedule when
 * isAutoSlideMode is on. Selection changes are debounced for TIME_OUT_DISPLAY ms before being
 * reported, so rapid scrolling reports only where it settles. An optional enclosing ViewPager is
 * told not to intercept touches, so horizontal drags stay with the gallery.
 */
package com.cylalix.phtour.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 具有轮播效果的Gallery（是广告图的主体）
 * 
 */
public class AdvertGallery extends Gallery implements
		android.widget.AdapterView.OnItemSelectedListener {
	private static final int MSG_SLIDE = 1;
	private static final long PERIOD = 5000L;
	private static final int TIME_OUT_DISPLAY = 200;
	private ScheduledExecutorService mScheduledExecutorService;
	private float myX1;
	private float myX2;
	private OnItemListener onItemListener;
	public boolean isAutoSlideMode = false;

	/**
	 * showingIndex is the position last reported; starting at -1 makes the first settled
	 * selection, even position 0, always reported.
	 */
	private int showingIndex = -1;
	private int toShowIndex = 0;
	/**
	 * Seconds between automatic slides once the 5-second initial delay has passed.
	 */
	private int nodifyTime = 30;
	/**
	 * Created on the thread that builds the view, so slides that worker threads post run on the UI
	 * thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SLIDE:
				scrollToRight();
				break;
			default:
				break;
			}
		}
	};
	private TimerTask task = new TimerTask() {
		public void run() {
			Message localMessage = Message.obtain();
			localMessage.what = MSG_SLIDE;
			handler.sendMessage(localMessage);
		}

	};
	private Timer timer = new Timer();

	private ViewPager viewPager;

	public AdvertGallery(Context context) {
		this(context, null);
	}

	public AdvertGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdvertGallery(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setOnItemSelectedListener(this);
	}

	public void startTask() {
		// Each call shuts down the previous executor before creating a new one.
		stopTask();
		mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		mScheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, nodifyTime,
				TimeUnit.SECONDS);
	}

	public void stopTask() {

		if (mScheduledExecutorService != null) {
			mScheduledExecutorService.shutdownNow();
		}
	}

	public void setOnItemListener(OnItemListener listener) {
		this.onItemListener = listener;
	}

	private void scrollToLeft() {
		// Nudges the scroll by one pixel before the key press moves the selection one item left.
		onScroll(null, null, -1.0F, 0.0F);
		if (onItemListener != null) {
			int pos = getSelectedItemPosition() - 1;
			// The left position is clamped at 0; the right-hand position in scrollToRight is not
			// clamped against the item count.
			if (pos < 0) {
				pos = 0;
			}
			onItemListener.OnItem(pos);
		}
		// Key code 21 is KEYCODE_DPAD_LEFT, which makes Gallery select the previous item.
		super.onKeyDown(21, null);
	}

	private void scrollToRight() {
		onScroll(null, null, 1.0F, 0.0F);
		if (onItemListener != null) {
		
			int pos = getSelectedItemPosition() + 1;
		
			onItemListener.OnItem(pos);
		}
		// Key code 22 is KEYCODE_DPAD_RIGHT, advancing the selection one item.
		super.onKeyDown(22, null);
	}

	@Override
	public boolean onDown(MotionEvent event) {
		// Touching down pauses auto sliding so it cannot move the strip under the finger.
		if (isAutoSlideMode) {
			stopTask();
		}
		myX1 = event.getRawX();
		return super.onDown(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		myX2 = e2.getRawX();
		if (isAutoSlideMode) {
			// Restarting the task after a fling resets the timer, so the next automatic slide
			// comes 5 s later.
			startTask();
		}
		// A finger moving left shows the next item; for example, going down at x=300 and flinging
		// at x=120 gives -180, so scrollToRight runs.
		if (myX2 - myX1 < 0) {
			scrollToRight();
		} else {
			scrollToLeft();
		}
		return true;
	}

	public void onItemSelected(AdapterView<?> parent, View view,
			int pos, long id) {
		toShowIndex = pos;

		// A new handler is made per selection; it reports only when the settled position differs
		// from the last one reported.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				if (showingIndex != toShowIndex) {
					showingIndex = toShowIndex;
					if (onItemListener != null) {
						onItemListener.OnItem(showingIndex);
					}
				}

			}
		};

		Thread checkChange = new Thread() {
			public void run() {
				// If another selection arrives within 200 ms, toShowIndex changes and this thread
				// sends nothing; selecting 3 then 4 quickly reports only 4.
				int myIndex = toShowIndex;
				try {
					sleep(TIME_OUT_DISPLAY);
					if (myIndex == toShowIndex) {
						handler.sendEmptyMessage(0);
					}
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		checkChange.start();

	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	public void setPagerView(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (viewPager != null) {
			// Each key or touch event asks the parent pager not to take the gesture, so swipes
			// move the gallery instead of the page.
			viewPager.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (viewPager != null) {
			viewPager.requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (viewPager != null) {
			viewPager.requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Auto sliding runs only while the view is attached, and restarts only where it was started.
		if (mScheduledExecutorService != null) {
			startTask();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Shutting down the executor stops posting slide messages once the view has left the
		// window.
		stopTask();
		timer.cancel();
	}

	/**
	 * 选择项监听接口
	 * 
	 * 
	 */
	public interface OnItemListener {
		public void OnItem(int position);
	}

	/**
	 * 负责自动跳动的任务类
	 * 
	 * 
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			// Runs on the executor thread and only posts a message; the slide itself happens on
			// the UI thread.
			synchronized (mScheduledExecutorService) {
				Message localMessage = Message.obtain();
				localMessage.what = MSG_SLIDE;
				handler.sendMessage(localMessage);
			}
		}
	}
}
