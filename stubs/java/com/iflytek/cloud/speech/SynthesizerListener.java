// 替身：讯飞语音 SDK（MSC 旧版，com.iflytek.cloud.speech）语音合成的回调。
package com.iflytek.cloud.speech;

public interface SynthesizerListener {
	void onSpeakBegin();

	void onBufferProgress(int percent, int beginPos, int endPos, String info);

	void onSpeakPaused();

	void onSpeakResumed();

	void onSpeakProgress(int percent, int beginPos, int endPos);

	void onCompleted(SpeechError error);
}
