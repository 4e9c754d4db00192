// 替身：讯飞语音 SDK（MSC 新版，com.iflytek.cloud）合成器初始化的回调。
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
