/*
 * Page-indicator dot view; setDotBackground swaps its background resource to show the active or
 * inactive state.
 */
package com.cylalix.phtour.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 翻页指示圆点，亮/暗由背景图切换
 */
public class DotView extends View {

	public DotView(Context context) {
		super(context);
	}

	public DotView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDotBackground(int resId) {
		setBackgroundResource(resId);
	}
}
