package com.evvatia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.cylalix.phtour.R;

/**
 * 导航界面（extra：routePlanNode起点）。导航画面由百度导航SDK提供，这里只是它的容器。
 */
public class BNDemoGuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setText(R.string.title_activity_bndemo_guide);
		setContentView(tv);
	}
}
