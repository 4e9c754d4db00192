/*
 * Schedules and cancels a repeating wakeup alarm that starts ReportLngLatService every
 * FriendsMessageService.BEAT_TIME milliseconds. startBeat keeps the PendingIntent and the service
 * Intent in static fields. stopBeat uses those fields to cancel the alarm and stop the service if
 * it is running, so it does this only after startBeat in the same process. stopBeat always clears
 * the NOTICE_ID preference.
 */
package com.cylalix.phtour.friends;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.ToolHelper;

public class ReportLngLatGetUtils {
    public static String NOTICE_ID = "NOTICE_ID";
    private static PendingIntent mAlarmSender;
    public static Intent seviceIntent;

    public static void startBeat(Context context) {
        seviceIntent = new Intent(context, ReportLngLatService.class);
        // Request code 0 and no flags give an equivalent PendingIntent on every call, so
        // AlarmManager replaces the earlier repeating alarm instead of adding a second one.
        mAlarmSender = PendingIntent.getService(context, 0, seviceIntent, 0);
        // The first run fires immediately; ELAPSED_REALTIME_WAKEUP counts time in deep sleep and
        // wakes the device.
        long firstTime = SystemClock.elapsedRealtime();
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime,
                FriendsMessageService.BEAT_TIME, mAlarmSender);
    }

    public static void stopBeat(Context context) {
        if (mAlarmSender != null) {

            AlarmManager am = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            am.cancel(mAlarmSender);
            // The service is looked up by its fully qualified class name as a string, so this
            // literal must change if the class is renamed or moved.
            if (ToolHelper.isRunning(context, "com.cylalix.phtour.friends.ReportLngLatService")) {
                context.stopService(seviceIntent);
            }
        }
        // Runs even when startBeat never ran, so the stored id is cleared in every case.
        PreferenceUtils.getInstance().SetSettingString(NOTICE_ID, "");
    }
}
