/*
 * Stand-in for the Baidu navigation SDK's BNOuterTTSPlayerCallback: the speech player an app may
 * lend the navigator. The stand-in navigator speaks nothing, so it never calls one.
 */
package com.baidu.navisdk.adapter;

public interface BNOuterTTSPlayerCallback {

	int getTTSState();

	int playTTSText(String speech, int bPreempt);

	void phoneCalling();

	void phoneHangUp();

	void initTTSPlayer();

	void releaseTTSPlayer();

	void stopTTS();

	void resumeTTS();

	void pauseTTS();
}
