// 替身：讯飞语音 SDK（MSC 旧版，com.iflytek.cloud.speech）的通用回调。
package com.iflytek.cloud.speech;

import android.os.Bundle;

public interface SpeechListener {
	void onEvent(int eventType, Bundle params);

	void onData(byte[] buffer);

	void onCompleted(SpeechError error);
}
