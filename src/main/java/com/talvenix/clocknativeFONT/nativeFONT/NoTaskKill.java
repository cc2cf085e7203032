package com.talvenix.clocknativeFONT.nativeFONT;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
*  Repeating alarm that restarts the clock update service if it was killed.
*/
public class NoTaskKill extends BroadcastReceiver {
    /**
     * These fields are filled only by SetAlarm and stay null until it runs.
     */
    public watch watchThis = null;
    public Context watchContext = null;
    public AlarmManager am = null;
    public Intent i = null;

    /**
     * SetAlarm must run first, because am is assigned only there.
     */
    public void CancelAlarm(Context context) {
        // Cancel the repeating alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                i, 0);
        am.cancel(pendingIntent);
    }

    public void SetAlarm(Context context,watch provider) {
        am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // The alarm first fires now, then every 5000 ms. RTC does not wake a sleeping device, so
        // checks pause while it sleeps.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                i = new Intent(context, NoTaskKill.class), 0);

        // schedule the alarm to repeat every five seconds.
        am.setRepeating(AlarmManager.RTC,
                System.currentTimeMillis(), 5000, pi);
        watchThis = provider;
        watchContext = context;
    }

    /**
     * Called when the repeating alarm fires.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Restarts only while updateIntent is null. The first clock tick is posted one second
        // later.
        if (watch.updateIntent == null) {
            watch.updateIntent = new Intent(context,watch$nativeFONTUpdateService.class);
            context.startService(watch.updateIntent);
            watch.mHandler.postDelayed(watch.UpdateTimeTask, 1000);
        }
    }

}
