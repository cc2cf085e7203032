/*
 * Builds the long-press menu for one alarm row, titled with that alarm's formatted time.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import android.view.ContextMenu;
import android.view.View;

import com.talvenix.clocknativeFONT.alarm1nativeFONT.Alarms;

import java.util.Calendar;

final class AlarmContextMenuListener implements View.OnCreateContextMenuListener {
    final AlarmListAdapter owner;
    final Calendar alarmTime;
    final int alarmId;

    AlarmContextMenuListener(AlarmListAdapter adapter, Calendar alarmTime, int alarmId) {
        this.owner = adapter;
        this.alarmTime = alarmTime;
        this.alarmId = alarmId;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle(Alarms.formatTime(this.owner.clock, this.alarmTime));
        // All three entries carry the alarm's id as their item id, so a selection handler gets the
        // alarm from the item and can tell the actions apart only by order 1, 2 or 3 and by title.
        menu.add(0, this.alarmId, 1, 2131165241);
        menu.add(0, this.alarmId, 2, 2131165242);
        menu.add(0, this.alarmId, 3, 2131165243);
        this.owner.clock.closeAble = false;
    }
}
