/*
 * Edits one stored alarm. onCreate loads it by the alarm_id extra into a TimePicker and seven day
 * boxes. onClick packs the boxes back into a DaysOfWeek bit mask and saves through
 * Alarms.setAlarm, which also reschedules. It then reports how long until the alarm rings.
 * popAlarmSetToast is static and needs only a Context.
 */
package com.talvenix.clocknativeFONT.alarm1nativeFONT;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.talvenix.clocknativeFONT.alarm1nativeFONT.text.format.DateFormat;
import com.talvenix.clocknativeFONT.nativeFONT.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Edits the alarm named by the extra "alarm_id": its time and repeat days. Save stores them,
 * turns the alarm on and closes.
 */
public class SetAlarm extends Activity implements View.OnClickListener {
    private int alarmId;
    private TimePicker timePicker;
    private final CheckBox[] dayBoxes = new CheckBox[7];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_alarm);
        alarmId = getIntent().getIntExtra(Alarms.ALARM_ID, -1);
        // The picker and boxes start from the stored values.
        Alarms.Alarm alarm = Alarms.getAlarm(this, alarmId);

        timePicker = (TimePicker) findViewById(R.id.set_alarm_time);
        // Follows the same 12/24-hour setting that formatTime uses.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(this));
        timePicker.setCurrentHour(alarm.hour);
        timePicker.setCurrentMinute(alarm.minutes);

        LinearLayout days = (LinearLayout) findViewById(R.id.set_alarm_days);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int day = 0; day < 7; day++) {
            dayBoxes[day] = new CheckBox(this);
            // Box index equals bit number: box 0 is Sunday, labelled names[1], because the symbols
            // are indexed by Calendar.DAY_OF_WEEK.
            dayBoxes[day].setText(names[day + 1]);
            dayBoxes[day].setChecked(alarm.daysOfWeek.isSet(day));
            days.addView(dayBoxes[day]);
        }
        findViewById(R.id.set_alarm_save).setOnClickListener(this);
    }

    /** Save. */
    @Override
    public void onClick(View view) {
        int hour = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();
        int coded = 0;
        for (int day = 0; day < 7; day++) {
            // Example: Sunday and Saturday checked give 1 | 64 = 0b1000001.
            if (dayBoxes[day].isChecked()) coded |= 1 << day;
        }
        Alarms.DaysOfWeek days = new Alarms.DaysOfWeek(coded);
        // Saving always turns the alarm on, whatever its earlier state.
        Alarms.setAlarm(this, alarmId, hour, minute, days, true);
        popAlarmSetToast(this, hour, minute, days);
        finish();
    }

    /** Tells how long from now until an alarm at hour:minute on these days rings. */
    public static void popAlarmSetToast(Context context, int hour, int minute, Alarms.DaysOfWeek days) {
        Calendar now = Calendar.getInstance();
        // Uses the same calculateAlarm as the scheduler, so the message matches the actual ring
        // time.
        long delta = Alarms.calculateAlarm(now, hour, minute, days).getTimeInMillis() - now.getTimeInMillis();
        // Rounds up to whole minutes: 90,000 ms gives 2, and exactly 60,000 ms gives 1.
        long minutes = (delta + 59999) / 60000;
        // Splits into days, hours and minutes: 1565 minutes gives 1 day, 2 hours and 5 minutes.
        String text = context.getString(R.string.alarm_set, minutes / (24 * 60), minutes / 60 % 24, minutes % 60);
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
