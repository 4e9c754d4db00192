// 替身：讯飞语音 SDK（MSC 新版，com.iflytek.cloud）的语音合成器。
// 不发声：按文本长度和语速（参数 speed，0-100，默认 50）在主线程上依次报告缓冲、开始、朗读进度和完成，
// 可暂停、继续、停止（停止不报完成）。参数按键保存，可读回。
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Every post carries the synthesizer as token, so stopSpeaking cancels pending ticks and pause or
 * resume callbacks in one removal.
 */
public class SpeechSynthesizer {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final HashMap<String, String> mParams = new HashMap<String, String>();
	private String mText;
	private SynthesizerListener mListener;
	/** 已读到的位置 */
	private int mPos;
	private boolean mSpeaking;
	private boolean mPaused;

	/** 每秒读一段，段长由语速定 */
	private final Runnable mTick = new Runnable() {
		public void run() {
			int len = mText.length();
			if (mPos >= len) {
				mSpeaking = false;
				mListener.onCompleted(null);
				return;
			}
			if (mPos == 0) {
				mListener.onBufferProgress(100, 0, len, null);
				mListener.onSpeakBegin();
			}
			String speed = mParams.get("speed");
			// Each tick advances 2 plus speed/10 characters: at speed 50 a 20-character text
			// reports 35, 70 and 100 percent, then completes one second later.
			int end = Math.min(len, mPos + 2 + (speed == null ? 50 : Integer.parseInt(speed)) / 10);
			mListener.onSpeakProgress(end * 100 / len, mPos, end);
			mPos = end;
			post(this, 1000);
		}
	};

	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		SpeechSynthesizer synthesizer = new SpeechSynthesizer();
		if (listener != null) {
			synthesizer.mHandler.post(new Runnable() {
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return synthesizer;
	}

	/** 键 params 值 null 时清空全部参数 */
	public boolean setParameter(String key, String value) {
		if ("params".equals(key) && value == null) {
			mParams.clear();
		} else {
			mParams.put(key, value);
		}
		return true;
	}

	public String getParameter(String key) {
		return mParams.get(key);
	}

	public int startSpeaking(String text, SynthesizerListener listener) {
		stopSpeaking();
		if (TextUtils.isEmpty(text)) {
			return ErrorCode.ERROR_EMPTY_UTTERANCE;
		}
		mText = text;
		mListener = listener;
		mPos = 0;
		mSpeaking = true;
		post(mTick, 0);
		return ErrorCode.SUCCESS;
	}

	public void pauseSpeaking() {
		if (mSpeaking && !mPaused) {
			mPaused = true;
			mHandler.removeCallbacks(mTick);
			post(new Runnable() {
				public void run() {
					mListener.onSpeakPaused();
				}
			}, 0);
		}
	}

	public void resumeSpeaking() {
		if (mSpeaking && mPaused) {
			mPaused = false;
			post(new Runnable() {
				public void run() {
					mListener.onSpeakResumed();
				}
			}, 0);
			post(mTick, 0);
		}
	}

	/** 暂停中也算在读 */
	public boolean isSpeaking() {
		return mSpeaking;
	}

	public void stopSpeaking() {
		mHandler.removeCallbacksAndMessages(this);
		mSpeaking = false;
		mPaused = false;
	}

	public boolean destroy() {
		stopSpeaking();
		return true;
	}

	private void post(Runnable r, long delay) {
		mHandler.postAtTime(r, this, SystemClock.uptimeMillis() + delay);
	}
}
