/*
 * Builds and shows AlertDialogs with two buttons, three buttons, an input box, or a confirm/cancel
 * pair. Each button's DialogListener is wrapped by click, which hands over the dialog itself so
 * the caller can read views from it. AlertDialog still closes the dialog after any button press. A
 * null listener leaves that button with only the default close.
 */
package com.cylalix.phtour.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.cylalix.phtour.R;

/**
 * 提示对话框。按钮点击时把对话框交给 DialogListener，由调用方决定是否关闭（按钮点击后对话框也会关闭）。
 */
public class DialogUtils {

	public interface DialogListener {
		public void onClick(Dialog dialog);
	}

	/**
	 * 关闭对话框，null 或未显示时不做事
	 */
	public static void closeDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 是否有 Activity 能处理该 Intent
	 */
	public static boolean isIntentAvailable(Context context, Intent intent) {
		// Only delegates; the answer comes entirely from WicityUtils.
		return WicityUtils.isIntentAvailable(context, intent);
	}

	public static Dialog showTwoButtonDialog(Context context, String title,
			String message, String leftText, String rightText,
			DialogListener leftListener, DialogListener rightListener) {
		// The left text becomes the positive button and the right text the negative one. The shown
		// dialog is returned so the caller can later pass it to closeDialog.
		return new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message)
				.setPositiveButton(leftText, click(leftListener))
				.setNegativeButton(rightText, click(rightListener)).show();
	}

	/**
	 * Takes the message before the title, unlike showTwoButtonDialog. The buttons map to positive,
	 * neutral and negative in that order.
	 */
	public static Dialog showDialogThreeButton(Context context, String message,
			String title, String firstText, String secondText, String thirdText,
			DialogListener firstListener, DialogListener secondListener,
			DialogListener thirdListener) {
		return new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message)
				.setPositiveButton(firstText, click(firstListener))
				.setNeutralButton(secondText, click(secondListener))
				.setNegativeButton(thirdText, click(thirdListener)).show();
	}

	/**
	 * 带输入框（R.id.input_content）的两按钮对话框，监听里从 dialog 取输入内容
	 */
	public static void showFriendTwoButtonDialog(Context context, String title,
			String message, String leftText, String rightText,
			DialogListener leftListener, DialogListener rightListener) {
		EditText input = new EditText(context);
		// The fixed id lets a listener find the box with dialog.findViewById(R.id.input_content)
		// and read what was typed.
		input.setId(R.id.input_content);
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setView(input)
				.setPositiveButton(leftText, click(leftListener))
				.setNegativeButton(rightText, click(rightListener)).show();
	}

	public static void showConfirmDialog(Context context, String message,
			DialogListener listener) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("确定", click(listener))
				.setNegativeButton("取消", null).show();
	}

	/**
	 * Returns null for a null listener, so that button only dismisses the dialog.
	 */
	private static DialogInterface.OnClickListener click(
			final DialogListener listener) {
		if (listener == null) {
			return null;
		}
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The cast holds because the DialogInterface passed in is the AlertDialog built
				// here.
				listener.onClick((Dialog) dialog);
			}
		};
	}
}
