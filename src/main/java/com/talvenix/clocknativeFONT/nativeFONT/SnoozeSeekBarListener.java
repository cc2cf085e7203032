/*
 * Keeps the snooze dialog's label in step with the seek bar by showing progress plus one, which
 * matches the minutes the confirm listener schedules. For example, progress 0 reads "1 minutes".
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import android.widget.SeekBar;
import android.widget.TextView;

final class SnoozeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final AlarmClock clock;
    final TextView label;

    SnoozeSeekBarListener(AlarmClock clock, TextView label) {
        this.clock = clock;
        this.label = label;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.label.setText(String.valueOf(1 + progress) + " minutes");
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
