/*
 * Phone state listener that reacts only to ringing, by broadcasting
 * PhoneBootReceiver.CALL_ACTIONPH through the stored context.
 */
package com.cylalix.phtour.home.tellistener;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 通话状态监听（PhoneBootReceiver 收到 PHONE_STATE 时注册）：来电响铃时发 com.group.endcallph，
 * 语音导游（VoiceServicen）收到后暂停。
 */
public class TelListener extends PhoneStateListener {

	public static final String ACTION = "com.cylalix.phtour.home.tellistener.TelListener";
	/**
	 * Used only to send the broadcast.
	 */
	private Context context;

	public TelListener(Context context) {
		this.context = context;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		// Off-hook and idle states send nothing, so outgoing calls and call ends trigger no
		// broadcast.
		if (state == TelephonyManager.CALL_STATE_RINGING) {
			context.sendBroadcast(new Intent(PhoneBootReceiver.CALL_ACTIONPH));
		}
	}
}
