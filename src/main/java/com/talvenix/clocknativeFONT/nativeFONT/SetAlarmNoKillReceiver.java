/*
 * Starts the clock update service and its timed updates when a broadcast arrives and
 * watch.updateIntent is still null.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SetAlarmNoKillReceiver extends BroadcastReceiver {
    final watch$SetAlarmNoKill owner;

    SetAlarmNoKillReceiver(watch$SetAlarmNoKill owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        // start the update service if it isn't running yet.
        if (watch.updateIntent == null) {
            // Setting the shared intent first marks the service as started, so later broadcasts
            // skip this block; the first UpdateTimeTask run follows one second later.
            watch.updateIntent = new Intent(context, watch$nativeFONTUpdateService.class);
            context.startService(watch.updateIntent);
            watch.mHandler.postDelayed(watch.UpdateTimeTask, 1000);
        }
    }
}
