/*
 * Builds a tab screen in which each tab hosts another activity of the app, chosen by class name.
 * initView makes five tab specs from tab_txt and intent_txt, each with an inflated indicator view,
 * then adds four of them. The third is added only when userType is "2", and userType is the empty
 * string, so it is skipped. A first back press shows a toast and opens a three-second window, and
 * a second press inside it kills the process.
 */
package com.cylalix.phtour.home;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.utils.ToastUtil;

/**
 * 主界面类
 */
public class HomeMainActivity extends TabActivity {

	// TAB框组件
	private TabHost tabHost;
	private TabWidget tabWidget;
	private boolean isExit = false;
	private final String[] tab_txt = { "TAB1", "TAB2", "TAB3", "TAB4", "TAB5" };
	/**
	 * Matched by index with tab_txt; each entry is appended to the package name to form the
	 * activity class, so the second becomes the package name followed by .street.APITestActivity.
	 */
	private final String[] intent_txt = { ".pageone.GYHDMainActivity",
			".street.APITestActivity", ".pageone.GYHDMainActivity",
			".pageone.GYHDMainActivity", ".searchworld.SearchWorldActivity" };

	private Handler tExit = new Handler();
	private Runnable task = new Runnable() {
		public void run() {
			isExit = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);
		initView();
	}

	private void initView() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabWidget = tabHost.getTabWidget();
		View itemTabView[] = new View[5];
		TabHost.TabSpec tabSpecArry[] = new TabHost.TabSpec[5];

		for (int i = 0; i < 5; i++) {
			Intent mIntent = new Intent();
			itemTabView[i] = customTabSpecView(tab_txt[i]);

			// Tab i gets the tag "tab" + i + "1", so the tags run from tab01 to tab41.
			tabSpecArry[i] = tabHost.newTabSpec("tab" + i + "1");
			tabSpecArry[i].setIndicator(itemTabView[i]);
			mIntent.setClassName(this, new StringBuilder(String.valueOf(getPackageName())).append(intent_txt[i]).toString());
			tabSpecArry[i].setContent(mIntent);

		}

		String userType = "";

		tabHost.addTab(tabSpecArry[0]);
		tabHost.addTab(tabSpecArry[1]);
		if ("2".equals(userType)) {
			tabHost.addTab(tabSpecArry[2]);
		}
		tabHost.addTab(tabSpecArry[3]);
		tabHost.addTab(tabSpecArry[4]);

	}

	/**
	 * 生成带标题文字的标签视图
	 */
	private View customTabSpecView(String txt) {

		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated without a parent so that the TabHost can attach it as the indicator.
		View view = inflater.inflate(R.layout.tabindicator, null, false);

		TextView tavTV = (TextView) view.findViewById(R.id.tab_name);

		tavTV.setText(txt);

		return view;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				ToastUtil.showMessage(this, R.string.str_exit_toast);
				tExit.postDelayed(task, 3000);
				return true;
			} else {
				Process.killProcess(Process.myPid());
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
