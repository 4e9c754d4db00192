// 替身：讯飞语音 SDK（MSC 新版，com.iflytek.cloud）的通用回调。
package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Event, buffer and completion callbacks.
 */
public interface SpeechListener {
	void onEvent(int eventType, Bundle params);

	void onBufferReceived(byte[] buffer);

	void onCompleted(SpeechError error);
}
