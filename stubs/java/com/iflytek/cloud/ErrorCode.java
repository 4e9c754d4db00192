// 替身：讯飞语音 SDK（MSC 新版，com.iflytek.cloud）的错误码。数值是本替身自定的。
package com.iflytek.cloud;

/**
 * startSpeaking returns these codes.
 */
public class ErrorCode {
	public static final int SUCCESS = 0;
	/** 没有安装语音组件（本替身的合成器总在，不会报它） */
	public static final int ERROR_COMPONENT_NOT_INSTALLED = 20001;
	/** 没有要合成的文本 */
	public static final int ERROR_EMPTY_UTTERANCE = 20002;
}
