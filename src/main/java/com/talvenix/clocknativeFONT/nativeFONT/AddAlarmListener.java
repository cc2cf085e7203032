/*
 * Opens the alarm editor for one alarm when its list row is clicked, passing the alarm's id and
 * closing the alarm list behind it.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import android.content.Intent;
import android.view.View;

import com.talvenix.clocknativeFONT.alarm1nativeFONT.SetAlarm;

final class AddAlarmListener implements View.OnClickListener {
    final AlarmListAdapter owner;
    final int alarmId;

    AddAlarmListener(AlarmListAdapter adapter, int alarmId) {
        this.owner = adapter;
        this.alarmId = alarmId;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.owner.clock, SetAlarm.class);
        intent.putExtra("alarm_id", this.alarmId);
        // Request code 1 lets the clock recognise the editor's result, and the editor is started
        // before myalarm is finished.
        this.owner.clock.startActivityForResult(intent, 1);
        this.owner.clock.closeAble = false;
        this.owner.clock.myalarm.finish();
    }
}
