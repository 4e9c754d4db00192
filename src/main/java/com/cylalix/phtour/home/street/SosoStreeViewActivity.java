// 替身：街景 SDK 的街景页。收到景点的街景编号 svid；全景图由外部街景服务提供，这里拿不到，只显示所看的街景编号。
package com.cylalix.phtour.home.street;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class SosoStreeViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		// getStringExtra returns null when the svid extra is missing, and string concatenation
		// then shows the word null after the label.
		text.setText("街景：" + getIntent().getStringExtra("svid"));
		setContentView(text);
	}
}
