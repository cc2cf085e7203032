/*
 * Schedules a snooze when its dialog is confirmed, taking the length in minutes from a seek bar
 * offset by one.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import android.content.DialogInterface;
import android.widget.SeekBar;
import android.widget.Toast;

import com.talvenix.clocknativeFONT.alarm1nativeFONT.Alarms;

final class SnoozeConfirmListener implements DialogInterface.OnClickListener {
    final AlarmClock clock;
    final SeekBar seekBar;

    SnoozeConfirmListener(AlarmClock clock, SeekBar seekBar) {
        this.clock = clock;
        this.seekBar = seekBar;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int minutes = 1 + this.seekBar.getProgress();
        // For example, progress 4 gives 5 minutes, so the snooze lands 300000 ms from now.
        long snoozeTime = minutes * 60000 + System.currentTimeMillis();
        // The snooze is saved and scheduled only if the next alert's getAlert() value is not
        // earlier than the snooze time; otherwise the click has no effect.
        if (Alarms.calculateNextAlert(this.clock).getAlert() >= snoozeTime) {
            Alarms.saveSnoozeAlert(this.clock, 0, snoozeTime);
            Alarms.setNextAlert(this.clock);
            Toast.makeText(this.clock, this.clock.getString(2131165277, minutes), Toast.LENGTH_LONG).show();
            clock.updateSnoozeView();
        }
    }
}
