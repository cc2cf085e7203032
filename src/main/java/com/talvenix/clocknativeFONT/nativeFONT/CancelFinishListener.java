/*
 * Finishes the alarm clock activity when its dialog is cancelled, for example with the back key.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import android.content.DialogInterface;

final class CancelFinishListener implements DialogInterface.OnCancelListener {
    final AlarmClock clock;

    CancelFinishListener(AlarmClock clock) {
        this.clock = clock;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.clock.finish();
    }
}
