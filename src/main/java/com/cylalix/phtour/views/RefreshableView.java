/*
 * Pull-to-refresh container. It adds a 60 dp header as child 0, hidden above the top by a negative
 * margin, and treats child 1 as the scrollable content. A downward drag that starts with the
 * content at the top is intercepted and reveals the header by half the finger's travel. Releasing
 * past the header height switches to refreshing, shows the full header and calls onRefresh. The
 * caller must call finishRefresh, which hides the header and saves the time per id in default
 * SharedPreferences. Dragging is ignored while a refresh is running.
 */
package com.cylalix.phtour.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新：最上面是提示头（平时藏在顶部之外），其余子 View 是内容（列表等）。
 * 内容已在顶部时往下拉，拉过提示头的高度松手即刷新（回调 RefreshListener.onRefresh），
 * 数据回来后调 finishRefresh() 收起提示头并记下刷新时间（按 setRefreshListener 给的 id 分开记）。
 */
public class RefreshableView extends LinearLayout {

	/**
	 * The status moves from NONE to PULL or RELEASE while dragging, from RELEASE to REFRESHING on
	 * release, and back to NONE on release below the threshold or in finishRefresh.
	 */
	private static final int STATUS_NONE = 0;
	private static final int STATUS_PULL = 1;
	private static final int STATUS_RELEASE = 2;
	private static final int STATUS_REFRESHING = 3;
	private TextView header;
	private int headerHeight;
	private int touchSlop;
	private float downY;
	private int status = STATUS_NONE;
	private boolean refreshEnabled = true;
	private RefreshListener refreshListener;
	private String id;

	public interface RefreshListener {
		public void onRefresh(RefreshableView view);
	}

	public RefreshableView(Context context) {
		this(context, null);
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// A negative top margin equal to the header's height keeps it just above the visible area.
		lp.topMargin = -headerHeight;
		addView(header, 0, lp);
	}

	/**
	 * @param id 区分各页面的上次刷新时间
	 */
	public void setRefreshListener(RefreshListener listener, String id) {
		this.refreshListener = listener;
		this.id = id;
	}

	public void setRefreshEnabled(boolean enabled) {
		this.refreshEnabled = enabled;
	}

	/**
	 * 刷新结束：收起提示头，记下刷新时间
	 */
	public void finishRefresh() {
		status = STATUS_NONE;
		setHeaderTop(-headerHeight);
		// commit writes synchronously; the key includes the id, so each page shows its own last
		// time.
		prefs().edit().putLong("refresh_time_" + id, System.currentTimeMillis()).commit();
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(getContext());
	}

	private void setHeaderTop(int top) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = top;
		header.setLayoutParams(lp);
	}

	/**
	 * 内容是否已在顶部（没有内容也算）
	 */
	private boolean isContentTop() {
		// Only child 1 is checked, so any later children do not affect the decision.
		View content = getChildAt(1);
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!refreshEnabled || status == STATUS_REFRESHING) {
			// While refreshing or disabled, touches are never taken from the content, so it keeps
			// scrolling.
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Steals the gesture only for a downward move past the touch slop with the content at
			// its top; upward moves always stay with the content.
			return ev.getRawY() - downY > touchSlop && isContentTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!refreshEnabled || status == STATUS_REFRESHING) {
			// Falls back to the default handling, so taps and drags have no refresh effect.
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Also set here for a press that no child took, so the later moves measure from the
			// right place.
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 手指移动距离的一半作为提示头露出的高度
			int distance = Math.max(0, (int) (ev.getRawY() - downY) / 2);
			status = distance > headerHeight ? STATUS_RELEASE : STATUS_PULL;
			setHeaderTop(distance - headerHeight);
			header.setText((status == STATUS_RELEASE ? "松开立即刷新" : "下拉可以刷新") + "\n" + lastTime());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (status == STATUS_RELEASE) {
				status = STATUS_REFRESHING;
				// Margin 0 keeps the header fully visible until finishRefresh hides it.
				setHeaderTop(0);
				header.setText("正在刷新…");
				if (refreshListener != null) {
					refreshListener.onRefresh(this);
				}
			} else {
				// Released before the threshold, the header snaps back out of view and no refresh
				// happens.
				status = STATUS_NONE;
				setHeaderTop(-headerHeight);
			}
			break;
		}
		return true;
	}

	private String lastTime() {
		long time = prefs().getLong("refresh_time_" + id, 0);
		if (time == 0) {
			return "暂未更新过";
		}
		// A saved time of 0 means never refreshed; otherwise the time is formatted as month-day
		// and hour:minute.
		return "上次更新于 " + new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
	}
}
