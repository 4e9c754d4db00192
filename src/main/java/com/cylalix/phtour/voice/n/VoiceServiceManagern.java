/*
 * Starts and stops the service that VoiceServicen.getIntent() describes, through the stored
 * context. Each start runs on a new background thread, while stop runs on the caller's thread.
 */
package com.cylalix.phtour.voice.n;

import android.content.Context;
import android.content.Intent;

public final class VoiceServiceManagern {

	private static final String LOGTAG = VoiceServiceManagern.class
			.getSimpleName();

	private Context context;

	public VoiceServiceManagern(Context context) {
		this.context = context;
	}

	public void startService() {
		Thread serviceThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Intent intent = VoiceServicen.getIntent();
				context.startService(intent);
			}
		});
		serviceThread.start();
	}

	public void stopService() {
		Intent intent = VoiceServicen.getIntent();
		context.stopService(intent);
	}

}
