/*
 * Robolectric tests of Alarms. They trace calculateAlarm from a fixed Tuesday and check
 * calculateNextAlert against a real alarms.db in the test application. They also check formatTime
 * under both clock settings.
 */
package com.talvenix.clocknativeFONT.alarm1nativeFONT;

import static org.junit.Assert.*;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Tuesday 17 March 2026 at hour:minute. */
    private static Calendar tuesday(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so an alarm at the same hour and minute equals
        // now instead of falling after it.
        c.clear();
        c.set(2026, Calendar.MARCH, 17, hour, minute);
        return c;
    }

    private static String ring(Calendar now, int hour, int minute, int days) {
        Calendar c = Alarms.calculateAlarm(now, hour, minute, new Alarms.DaysOfWeek(days));
        // Minutes are not padded, so 7:00 reads 7:0.
        return c.get(Calendar.DAY_OF_MONTH) + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
    }

    @Test
    public void nextRingIsTodayTomorrowOrTheNextRepeatDay() {
        assertEquals("17 9:30", ring(tuesday(8, 0), 9, 30, 0));
        // 7:00 is already past at 8:00, so it moves to Wednesday the 18th.
        assertEquals("18 7:0", ring(tuesday(8, 0), 7, 0, 0));
        // Rolls past midnight: 0:01 from Tuesday 23:59 is Wednesday.
        assertEquals("18 0:1", ring(tuesday(23, 59), 0, 1, 0));
        // An alarm exactly at now is not after now, so it goes to tomorrow.
        assertEquals("18 8:0", ring(tuesday(8, 0), 8, 0, 0));
        // Bit 1 is Monday, bit 2 Tuesday: the Monday alarm waits six days, Tuesday's rings today.
        assertEquals("23 9:0", ring(tuesday(8, 0), 9, 0, 0b0000010));
        assertEquals("17 9:0", ring(tuesday(8, 0), 9, 0, 0b0000100));
        // Tuesday 7:00 is past and Wednesday is not a repeat day, so the search walks six days on
        // to Tuesday the 24th.
        assertEquals("24 7:0", ring(tuesday(8, 0), 7, 0, 0b0000100));
    }

    @Test
    public void nextAlertIsTheEarliestEnabledAlarmOrNone() {
        // A fresh test application has no stored alarms, so the placeholder comes back.
        assertEquals(Long.MAX_VALUE, Alarms.calculateNextAlert(app).getAlert());
        int off = Alarms.addAlarm(app);
        assertEquals(Long.MAX_VALUE, Alarms.calculateNextAlert(app).getAlert());
        Calendar now = Calendar.getInstance();
        Calendar hourAgo = (Calendar) now.clone();
        hourAgo.add(Calendar.HOUR_OF_DAY, -1);
        // An hour ago lands tomorrow, while soon below lands within two minutes today, so the
        // alarm stored later must win.
        Alarms.setAlarm(app, off, hourAgo.get(Calendar.HOUR_OF_DAY), hourAgo.get(Calendar.MINUTE), new Alarms.DaysOfWeek(0), true);
        int later = Alarms.addAlarm(app);
        Calendar soon = (Calendar) now.clone();
        soon.add(Calendar.MINUTE, 2);
        Alarms.setAlarm(app, later, soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE), new Alarms.DaysOfWeek(0), true);
        Alarms.Alarm next = Alarms.calculateNextAlert(app);
        assertEquals(later, next.id);
        // calculateAlarm zeroes the seconds of soon, so it is at most 120,000 ms ahead.
        assertTrue(next.getAlert() - now.getTimeInMillis() <= 120000);
    }

    @Test
    public void timeFollowsThe12Or24HourSetting() {
        Calendar c = tuesday(15, 7);
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        assertEquals("15:07", Alarms.formatTime(app, c));
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        assertEquals("3:07 PM", Alarms.formatTime(app, c));
    }
}
