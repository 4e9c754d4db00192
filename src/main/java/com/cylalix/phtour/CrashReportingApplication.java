/*
 * Application base class that sets up the crash reporter in onCreate and hands it the upload
 * address. Subclasses supply that address and the crash texts and icons. They may override where
 * the report file goes and what is logged at crash time.
 */
package com.cylalix.phtour;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.io.File;

/**
 * 装上 ErrorReporter 的 Application：任一线程未捕获的异常都交给它处理，处理后结束进程。
 */
public abstract class CrashReportingApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ErrorReporter reporter = ErrorReporter.getInstance();
		reporter.init(this);
		reporter.setReportUrl(getReportUrl());
	}

	/** 崩溃报告上传地址 */
	public abstract String getReportUrl();

	/** 崩溃对话框、报告邮件用的文字和图标 */
	public abstract Bundle getCrashResources();

	/** 崩溃报告写入的文件 */
	public File getCrashReportFile() {
		// Resolves to a file in the app's private files directory, the same place openFileOutput
		// writes to.
		return getFileStreamPath("crash_report.txt");
	}

	/**
	 * ErrorReporter 收集报告之前调用；堆栈由 ErrorReporter 随后记下，这里只记出事的线程。
	 */
	public void onCrashed(Thread thread, Throwable ex) {
		Log.e("CrashReportingApplication", "uncaught " + ex.getClass().getName() + " in thread " + thread.getName());
	}
}
