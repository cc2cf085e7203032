/*
 * Cancels a pending snooze from its button by hiding the button, confirming with a toast and then
 * rescheduling the next alert.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import android.view.View;
import android.widget.Toast;

import com.talvenix.clocknativeFONT.alarm1nativeFONT.Alarms;

final class DisableSnoozeListener implements View.OnClickListener {
    final AlarmClock clock;

    DisableSnoozeListener(AlarmClock clock) {
        this.clock = clock;
    }

    @Override
    public final void onClick(View view) {
        // Nothing happens while the clock still reports the snooze as active.
        if (!this.clock.snoozeActive) {
            // The next alert is set only after the snooze has been cleared.
            view.setVisibility(View.GONE);
            Alarms.disableSnoozeAlert(this.clock);
            Toast.makeText(this.clock, this.clock.getString(2131165224), Toast.LENGTH_LONG).show();
            Alarms.setNextAlert(this.clock);
        }
    }
}
