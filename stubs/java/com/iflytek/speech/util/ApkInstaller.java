// 替身：讯飞语音示例代码里安装语音组件的帮手（com.iflytek.speech.util.ApkInstaller）。
// 这里没有可装的组件：install 只提示组件不可用。
package com.iflytek.speech.util;

import android.app.Activity;
import android.widget.Toast;

public class ApkInstaller {
	private final Activity mActivity;

	public ApkInstaller(Activity activity) {
		mActivity = activity;
	}

	public void install() {
		Toast.makeText(mActivity, "语音组件不可用", Toast.LENGTH_SHORT).show();
	}
}
