package com.cylalix.phtour.home.tellistener;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;

/**
 * 通话状态监听（PhoneBootReceiver 收到 PHONE_STATE 时注册）：状态每变一次发一条 ACTION 广播，
 * 附带 "state"（TelephonyManager.CALL_STATE_*）。
 */
public class TelListener extends PhoneStateListener {

	public static final String ACTION = "com.cylalix.phtour.home.tellistener.TelListener";
	private Context context;

	public TelListener(Context context) {
		this.context = context;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		Intent intent = new Intent(ACTION);
		intent.putExtra("state", state);
		context.sendBroadcast(intent);
	}
}
