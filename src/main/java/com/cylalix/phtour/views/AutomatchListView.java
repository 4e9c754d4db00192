/*
 * ListView that measures all of its rows so a ScrollView can scroll it as one block.
 */
package com.cylalix.phtour.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度随内容展开的 ListView（放在 ScrollView 里时显示全部行，不自己滚动）。
 */
public class AutomatchListView extends ListView {

	public AutomatchListView(Context context) {
		super(context);
	}

	public AutomatchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
