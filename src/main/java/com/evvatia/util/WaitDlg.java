/*
 * Manages a single loading dialog through one shared instance. ShowWaitDialog dismisses any
 * current dialog, shows a new one and remembers its WaitDlgFun, which is called when the user
 * cancels. closeWaitDialog only dismisses and keeps the reference.
 */
package com.evvatia.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.cylalix.phtour.R;

public class WaitDlg {
	
	private static WaitDlg sWaitDlg=null;
	private Dialog progressDialog;
	private WaitDlgFun cuWait=null;
	public static WaitDlg getWaitDlg()
	{
		if(sWaitDlg==null)
		{
		  sWaitDlg=new WaitDlg();
		}
		return sWaitDlg;
	}

	/**
	 * 显示等待对话框
	 * 
	 * @param ctx
	 * @param strMsg
	 */
	public void ShowWaitDialog(Context ctx, String strMsg,WaitDlgFun wait) {
		// Closing first means only one dialog is tracked at a time. The cancel callback of the
		// previous caller is replaced.
		closeWaitDialog();
		cuWait=wait;
		progressDialog = new Dialog(ctx, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.waitdialog);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		// A null message falls back to the default loading text.
		msg.setText(strMsg != null ? strMsg : "加载中,请稍后");
		
		progressDialog.show();
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if(cuWait!=null)
				{
				cuWait.Cancel();
				}	
			}
		});		
	}

	/**
	 * 关闭等待对话框
	 */
	public void closeWaitDialog() {
		// Any exception from dismiss is printed, not thrown to the caller.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
           e.printStackTrace();
		}

	}
	
	
}
