/*
 * Base view for the travel query pages. The host injects an InterfaceView that subclasses use to
 * open picker screens, and the host forwards each activity result to the matching page through
 * onActivityResult.
 */
package com.cylalix.phtour.travel;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 出行查询页（机票、火车、汽车、电话）的公共父类。选点等选择页由宿主通过 interfaceView 打开，
 * 结果由宿主的 onActivityResult 转给对应的页。
 */
public abstract class LinearLayoutView extends LinearLayout {

	/**
	 * Null until the host calls setInterfaceView; subclasses must not use it before then.
	 */
	InterfaceView interfaceView;

	public LinearLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterfaceView(InterfaceView interfaceView) {
		this.interfaceView = interfaceView;
	}

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
