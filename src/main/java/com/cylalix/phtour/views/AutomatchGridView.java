/*
 * GridView that measures every row so it can sit inside a scrolling parent without scrolling on
 * its own.
 */
package com.cylalix.phtour.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 高度随内容展开的 GridView（放在列表或 ScrollView 里时显示全部格子，不自己滚动）。
 */
public class AutomatchGridView extends GridView {

	public AutomatchGridView(Context context) {
		super(context);
	}

	public AutomatchGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
