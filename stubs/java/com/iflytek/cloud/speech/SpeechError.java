// 替身：讯飞语音 SDK（MSC 旧版，com.iflytek.cloud.speech）的错误。
package com.iflytek.cloud.speech;

public class SpeechError extends Exception {
	private final int mCode;

	public SpeechError(int code, String description) {
		super(description);
		mCode = code;
	}

	public int getErrorCode() {
		return mCode;
	}

	public String getErrorDescription() {
		return getMessage();
	}
}
