/*
 * Shows the about screen: a back button that closes it, two text links that each open
 * ProtocolActivity on a bundled asset page, and a label with the installed version name. initUI
 * wires every view once, after setContentView, and onClick routes each tap by view id.
 */
package com.cylalix.phtour.user;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;

public class AboutActivity extends BaseCommenActivity implements View.OnClickListener {

	private TextView title;
	private ImageButton leftBtn;
	private TextView protocol, protofree;
	private TextView vNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_view);
		initUI();
	}

	private void initUI() {
		title = (TextView) findViewById(R.id.title);
		title.setText("关于我们");
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		protocol = (TextView) findViewById(R.id.protocol);
		protocol.setOnClickListener(this);
		protofree = (TextView) findViewById(R.id.protofree);
		protofree.setOnClickListener(this);
		vNumber = (TextView) findViewById(R.id.vNumber);
		// The version name is looked up for this app's own package. If the lookup fails, the label
		// keeps its layout text and the stack trace is printed.
		String status = null;
		try {
			status = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			String va = String.format("黑龙江旅游%s", status);
			vNumber.setText(va);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent is built per click. Both document links fill it with the asset page under
		// "url" and a header text under "title", which ProtocolActivity receives.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.protocol:

			String url = "file:///android_asset/protocol.html";
			intent.setClass(AboutActivity.this, ProtocolActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", "使用条款和隐私政策");
			startActivity(intent);

			break;

		case R.id.protofree:

			String url1 = "file:///android_asset/protocolfree.html";
			intent.setClass(AboutActivity.this, ProtocolActivity.class);
			intent.putExtra("url", url1);
			intent.putExtra("title", "免责声明");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
