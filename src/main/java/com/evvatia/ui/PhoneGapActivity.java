/*
 * Opens one of two fixed web pages in a DroidGap container, chosen by which key string the type
 * extra contains.
 */
package com.evvatia.ui;

import android.os.Bundle;

import com.phonegap.DroidGap;

public class PhoneGapActivity extends DroidGap {

	private String oldKey14 = "map.baidu.com/mobile/webapp/index/index/foo=bar/tab=line";
	private String oldKey15 = "m.ctrip.com/html5/";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String strType = getIntent().getExtras().getString("type");
		if (strType != null) {
			if (strType.indexOf(oldKey14) != -1) {
				super.loadUrl("http://map.baidu.com/mobile/webapp/index/index/foo=bar/tab=line");
				// A javascript: URL runs the script in the map page that was just requested.
				super.loadUrl("javascript:window.__cover.closeCover()");
			} else if (strType.indexOf(oldKey15) != -1) {
				super.loadUrl("http://m.ctrip.com/html5/");
			}
		}
	}

	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

}
