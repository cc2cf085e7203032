/*
 * Shows each stored alarm as a row, from a list re-read from the database whenever
 * notifyDataSetChanged is called. Every row binds its alarm's time, days and id into listeners
 * built in getView, so row actions act on that alarm's id.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvenix.clocknativeFONT.alarm1nativeFONT.Alarms;

import java.util.Calendar;
import java.util.List;

/**
 * A row per stored alarm: its time, its repeat days and an on/off box. A tap edits the alarm, a
 * long press opens the row menu.
 */
final class AlarmListAdapter extends BaseAdapter {
    final AlarmClock clock;
    private List<Alarms.Alarm> alarms;

    AlarmListAdapter(AlarmClock clock) {
        this.clock = clock;
        // Rows arrive sorted by time of day, so position 0 is the earliest alarm.
        this.alarms = Alarms.getAlarms(clock);
    }

    /** Reads the stored alarms again. */
    @Override
    public void notifyDataSetChanged() {
        alarms = Alarms.getAlarms(clock);
        super.notifyDataSetChanged();
    }

    public int getCount() {
        return alarms.size();
    }

    public Object getItem(int position) {
        return alarms.get(position);
    }

    public long getItemId(int position) {
        // Returns the database id, so list item ids match the ids stored in alarms.db.
        return alarms.get(position).id;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Alarms.Alarm alarm = alarms.get(position);
        // A new row is inflated on every call, so listeners never carry over from another alarm's
        // row.
        View row = clock.getLayoutInflater().inflate(R.layout.alarm_row, parent, false);
        Calendar time = Calendar.getInstance();
        // Today's date with the alarm's hour and minute. Only the time part is shown, and the
        // tests expect it as the row menu's title, such as 10:20.
        time.set(Calendar.HOUR_OF_DAY, alarm.hour);
        time.set(Calendar.MINUTE, alarm.minutes);
        ((TextView) row.findViewById(R.id.alarm_time)).setText(Alarms.formatTime(clock, time));
        ((TextView) row.findViewById(R.id.alarm_days)).setText(alarm.daysOfWeek.toString());
        CheckBox onBox = (CheckBox) row.findViewById(R.id.alarm_on);
        onBox.setChecked(alarm.enabled);
        onBox.setOnClickListener(new DayToggleListener(this, alarm.hour, alarm.minutes, alarm.daysOfWeek, alarm.id));
        row.setOnClickListener(new AddAlarmListener(this, alarm.id));
        row.setOnCreateContextMenuListener(new AlarmContextMenuListener(this, time, alarm.id));
        return row;
    }
}
