/*
 * Callback that WaitDlg runs when the user cancels its wait dialog.
 */
package com.evvatia.util;

public interface WaitDlgFun {
	public void Cancel();
}
