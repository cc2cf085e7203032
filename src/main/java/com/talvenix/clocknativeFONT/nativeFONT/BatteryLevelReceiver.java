/*
 * Copies the battery level from each received broadcast into the update service's BATlevel field,
 * which is set to 0 when the intent has no "level" extra.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryLevelReceiver extends BroadcastReceiver {
    final watch$nativeFONTUpdateService service;

    BatteryLevelReceiver(watch$nativeFONTUpdateService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.service.BATlevel = intent.getIntExtra("level", 0);
    }
}
