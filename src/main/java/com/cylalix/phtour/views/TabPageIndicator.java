/*
 * A horizontally scrolling strip whose single LinearLayout child holds one TabView per title.
 * Selection is shown only by text colour, and the selected tab is centred by smooth scrolling. A
 * click first selects its tab and then passes the clicked TabView to the listener. That TabView's
 * index is its position in the titles array.
 */
package com.cylalix.phtour.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 页签条：setTitle 按标题生成一排页签，点击页签时选中它并通知 OnTabChangeListener；
 * setCurrentItem 只改选中的页签并把它滚到中间（翻页时由页面调用），不再通知。
 */
public class TabPageIndicator extends HorizontalScrollView {

	public interface OnTabChangeListener {
		void tabChange(TabView tabView);
	}

	/**
	 * Each TabView keeps the position it was created at, and the click handler reads it back to
	 * select the tab.
	 */
	public static class TabView extends TextView {
		private int mIndex;

		public TabView(Context context, int index) {
			super(context);
			mIndex = index;
		}

		public int getIndex() {
			return mIndex;
		}
	}

	private LinearLayout mTabLayout;
	private OnTabChangeListener mListener;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout);
	}

	public void setTitle(String[] titles) {
		// Removing the old tabs first makes each call replace the strip. The final
		// setCurrentItem(0) selects the first tab, or none when titles is empty.
		mTabLayout.removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			TabView tab = new TabView(getContext(), i);
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			// The padding is in raw pixels.
			tab.setPadding(30, 15, 30, 15);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(((TabView) v).getIndex());
					if (mListener != null) {
						mListener.tabChange((TabView) v);
					}
				}
			});
			mTabLayout.addView(tab);
		}
		setCurrentItem(0);
	}

	public void setCurrentItem(int item) {
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			// 选中的页签用深色字，其余灰色
			((TextView) mTabLayout.getChildAt(i)).setTextColor(i == item ? Color.BLACK : Color.GRAY);
		}
		// An index out of range gives null here, so there is no scroll and every tab stays grey.
		// The target puts the tab's centre at the strip's centre. For example, left 400, tab width
		// 100 and strip width 600 give 400 − 250 = 150, which smoothScrollTo keeps within the
		// scroll range.
		View tab = mTabLayout.getChildAt(item);
		if (tab != null) {
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	public void setOnTabChangeListener(OnTabChangeListener listener) {
		mListener = listener;
	}
}
