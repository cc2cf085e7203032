/*
 * Handles an alarm row's on/off checkbox. Turning it on shows the set-alarm toast for the row's
 * hour, minute and repeat days, and the alarm's enabled state then follows the box.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import android.view.View;
import android.widget.CheckBox;

import com.talvenix.clocknativeFONT.alarm1nativeFONT.Alarms;
import com.talvenix.clocknativeFONT.alarm1nativeFONT.SetAlarm;

final class DayToggleListener implements View.OnClickListener {
    final AlarmListAdapter owner;
    final int hour;
    final int minute;
    final Alarms.DaysOfWeek daysOfWeek;
    final int alarmId;

    DayToggleListener(AlarmListAdapter adapter, int hour, int minute, Alarms.DaysOfWeek daysOfWeek, int alarmId) {
        this.owner = adapter;
        this.hour = hour;
        this.minute = minute;
        this.daysOfWeek = daysOfWeek;
        this.alarmId = alarmId;
    }

    @Override
    public final void onClick(View view) {
        boolean checked = ((CheckBox) view).isChecked();
        if (checked)
            SetAlarm.popAlarmSetToast(this.owner.clock, this.hour, this.minute, this.daysOfWeek);
        // When the stored snooze_id is 0, the enabled state is left unchanged even though the
        // toast may already have shown; a missing key reads as -1 and goes on.
        if (this.owner.clock.prefs.getInt("snooze_id", -1) == 0) {
            return;
        }
        Alarms.enableAlarm(this.owner.clock, this.alarmId, checked);
    }
}
