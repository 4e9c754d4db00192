// 替身：讯飞语音 SDK（MSC 旧版，com.iflytek.cloud.speech）的语音合成器。
// 交给新版替身 com.iflytek.cloud.SpeechSynthesizer 去“读”（不发声），回调转成旧版的；
// 没有文本时在主线程上报告带错误的 onCompleted。replaySpeaking 从头再读上一段文本。
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.ErrorCode;

public class SpeechSynthesizer {
	private final com.iflytek.cloud.SpeechSynthesizer mEngine = com.iflytek.cloud.SpeechSynthesizer.createSynthesizer(null, null);
	private String mText;
	private SynthesizerListener mListener;

	/**
	 * The context argument is never read, and each call returns a new object, while the SDK's
	 * factory works from the context it is given.
	 */
	public static SpeechSynthesizer createSynthesizer(Context context) {
		return new SpeechSynthesizer();
	}

	public boolean setParameter(String key, String value) {
		return mEngine.setParameter(key, value);
	}

	public String getParameter(String key) {
		return mEngine.getParameter(key);
	}

	public void startSpeaking(String text, final SynthesizerListener listener) {
		mText = text;
		mListener = listener;
		final int code = mEngine.startSpeaking(text, new com.iflytek.cloud.SynthesizerListener() {
			public void onSpeakBegin() {
				listener.onSpeakBegin();
			}

			public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
				listener.onBufferProgress(percent, beginPos, endPos, info);
			}

			public void onSpeakPaused() {
				listener.onSpeakPaused();
			}

			public void onSpeakResumed() {
				listener.onSpeakResumed();
			}

			public void onSpeakProgress(int percent, int beginPos, int endPos) {
				listener.onSpeakProgress(percent, beginPos, endPos);
			}

			public void onCompleted(com.iflytek.cloud.SpeechError error) {
				listener.onCompleted(error == null ? null : new SpeechError(error.getErrorCode(), error.getErrorDescription()));
			}

			public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			}
		});
		// Every failing code gets the same fixed description about missing text, while the SDK's
		// errors carry a description that matches their code.
		if (code != ErrorCode.SUCCESS) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onCompleted(new SpeechError(code, "没有要合成的文本"));
				}
			});
		}
	}

	public void pauseSpeaking() {
		mEngine.pauseSpeaking();
	}

	public void resumeSpeaking() {
		mEngine.resumeSpeaking();
	}

	public void stopSpeaking() {
		mEngine.stopSpeaking();
	}

	public void replaySpeaking() {
		if (mListener != null) {
			startSpeaking(mText, mListener);
		}
	}

	public void cancel() {
		mEngine.stopSpeaking();
	}

	public boolean destroy() {
		return mEngine.destroy();
	}
}
