/*
 * Turns telephony broadcasts into the app's own broadcasts. An outgoing call is rebroadcast as
 * CALL_ACTIONPH, and a phone-state change lazily registers a TelListener for call-state updates.
 * Any intent whose phone state extra is idle also sends END_ACTION.
 */
package com.cylalix.phtour.home.tellistener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneBootReceiver extends BroadcastReceiver {

    public final static String CALL_ACTION = "android.intent.action.NEW_OUTGOING_CALL";
    public final static String CALL_ACTIONPH = "com.group.endcallph";
    public final static String COME_ACTION = "android.intent.action.PHONE_STATE";
    public final static String END_ACTION = "com.group.endcall";

    /**
     * Static so the registration outlives any single onReceive call; it is built with the
     * application context rather than the context passed to the receiver.
     */
    private static TelListener sTelListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        

        Log.v("whty", intent.getAction());
        if(CALL_ACTION.equals(intent.getAction()))
        {
            Intent intent1 = new Intent(CALL_ACTIONPH);
            context.sendBroadcast(intent1);
        }
        else if(COME_ACTION.equals(intent.getAction()))
        {
            TelephonyManager telManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            Log.v("whty", "电话来了");
            // A single TelListener instance is registered for the process.
            if (sTelListener == null) {
                sTelListener = new TelListener(context.getApplicationContext());
                telManager.listen(sTelListener,
                        PhoneStateListener.LISTEN_CALL_STATE);
            }
        }

        // Checked for every action. Outgoing-call intents carry no state extra, so phone_state is
        // null for them, and only an idle phone-state broadcast sends END_ACTION.
        String phone_state = intent
                .getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(phone_state)) {
            Intent intent2 = new Intent(END_ACTION);
            context.sendBroadcast(intent2);
        }
    }
}
