/*
 * Wait dialog that shows the waitdialog layout and a changeable message line.
 */
package com.cylalix.phtour.views;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.cylalix.phtour.R;

/**
 * 加载中对话框，显示一行提示文字
 */
public class LoadingDialog extends Dialog {

	private TextView msgView;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.waitdialog);
		// The layout must contain this id, or setMsg fails on a null view.
		msgView = (TextView) findViewById(R.id.id_tv_loadingmsg);
	}

	public void setMsg(String msg) {
		msgView.setText(msg);
	}
}
