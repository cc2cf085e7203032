/*
 * Finishes the alarm clock activity when any dialog button is pressed, because the which argument
 * is ignored.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import android.content.DialogInterface;

final class OkFinishListener implements DialogInterface.OnClickListener {
    final AlarmClock clock;

    OkFinishListener(AlarmClock clock) {
        this.clock = clock;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.clock.finish();
    }
}
