/*
 * Persists alarms in one SQLite table and derives from them the single wake-up that AlarmManager
 * holds. Every write path (setAlarm, enableAlarm, deleteAlarm) ends in setNextAlert. setNextAlert
 * recomputes the earliest enabled alarm through calculateNextAlert and calculateAlarm, compares it
 * with the snooze stored in shared preferences, and then sets or cancels one PendingIntent. Each
 * database call opens and closes its own DatabaseHelper, so no connection is held between calls.
 * addAlarm alone does not reschedule, since the row it stores is off.
 */
package com.talvenix.clocknativeFONT.alarm1nativeFONT;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvenix.clocknativeFONT.alarm1nativeFONT.text.format.DateFormat;
import com.talvenix.clocknativeFONT.nativeFONT.AlarmClock;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The alarms, kept in SQLite, and the one pending snooze, kept in the "AlarmClock" preferences.
 * The earliest of both is scheduled with AlarmManager to open AlarmClock with "alarm_id".
 */
public class Alarms {
    public static final String PREFERENCES = "AlarmClock";
    public static final String ALARM_ID = "alarm_id";
    /**
     * snooze_id reads -1 when no snooze is pending; setNextAlert and AlarmClock both test for that
     * value.
     */
    public static final String PREF_SNOOZE_ID = "snooze_id";
    public static final String PREF_SNOOZE_TIME = "snooze_time";
    private static final String TABLE = "alarms";
    /**
     * The order here is the index order that query reads with cursor.getInt(0) to getInt(4).
     */
    private static final String[] COLUMNS = {"id", "hour", "minutes", "days", "enabled"};

    /** One stored alarm; from calculateNextAlert, also the time it rings next. */
    public static class Alarm {
        /**
         * -1 stays only on the placeholder that calculateNextAlert returns when no alarm is
         * enabled; stored rows get their SQLite row id.
         */
        public int id = -1;
        public int hour;
        public int minutes;
        public DaysOfWeek daysOfWeek;
        public boolean enabled;
        /**
         * Holds Long.MAX_VALUE until calculateNextAlert fills it; setNextAlert treats that value
         * as nothing to schedule.
         */
        long alert = Long.MAX_VALUE;

        public long getAlert() {
            return alert;
        }
    }

    /** Repeat days as bits: bit 0 is Sunday, bit 6 Saturday (Calendar.DAY_OF_WEEK - 1). */
    public static final class DaysOfWeek {
        private final int days;

        public DaysOfWeek(int days) {
            this.days = days;
        }

        public int getCoded() {
            return days;
        }

        public boolean isSet(int day) {
            // Example: days 0b0000100 (Tuesday) gives isSet(2) true and isSet(1) false.
            return (days & (1 << day)) != 0;
        }

        /** Days from c's day to the next repeat day, 0 for c's own day; -1 without repeat days. */
        public int getNextAlarm(Calendar c) {
            if (days == 0) return -1;
            // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 matches the bit
            // numbering.
            int today = c.get(Calendar.DAY_OF_WEEK) - 1;
            // Walks forward from today, wrapping with % 7. With days 0b0000010 (Monday) and c on
            // Wednesday (today 3), it checks 3, 4, 5, 6 and 0, then stops at 1 with i = 5. It ends
            // within seven steps whenever one of bits 0 to 6 is set.
            int i = 0;
            while (!isSet((today + i) % 7)) i++;
            return i;
        }

        @Override
        public String toString() {
            // getShortWeekdays is indexed by Calendar.DAY_OF_WEEK, which is why bit day reads
            // names[day + 1].
            String[] names = new DateFormatSymbols().getShortWeekdays();
            StringBuilder text = new StringBuilder();
            for (int day = 0; day < 7; day++) {
                if (isSet(day)) text.append(text.length() > 0 ? " " : "").append(names[day + 1]);
            }
            return text.toString();
        }
    }

    /**
     * Opens alarms.db at schema version 1, and onCreate builds the only table. Because id is
     * AUTOINCREMENT, SQLite never hands out the id of a deleted row again.
     */
    private static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "alarms.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "hour INTEGER, minutes INTEGER, days INTEGER, enabled INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /** Stores a new alarm at the current time, off and without repeat days; returns its id. */
    public static int addAlarm(Context context) {
        Calendar now = Calendar.getInstance();
        ContentValues values = new ContentValues();
        values.put("hour", now.get(Calendar.HOUR_OF_DAY));
        values.put("minutes", now.get(Calendar.MINUTE));
        values.put("days", 0);
        values.put("enabled", 0);
        DatabaseHelper helper = new DatabaseHelper(context);
        // insert returns the new row id as a long, or -1 when the insert fails; the cast gives the
        // int id used everywhere else.
        int id = (int) helper.getWritableDatabase().insert(TABLE, null, values);
        helper.close();
        return id;
    }

    /**
     * Overwrites every column of row id, and an id with no row updates nothing. Rescheduling
     * follows through update.
     */
    public static void setAlarm(Context context, int id, int hour, int minutes, DaysOfWeek days, boolean enabled) {
        ContentValues values = new ContentValues();
        values.put("hour", hour);
        values.put("minutes", minutes);
        values.put("days", days.getCoded());
        values.put("enabled", enabled ? 1 : 0);
        update(context, id, values);
    }

    /**
     * Changes only the enabled column, keeping the time and days as stored.
     */
    public static void enableAlarm(Context context, int id, boolean enabled) {
        ContentValues values = new ContentValues();
        values.put("enabled", enabled ? 1 : 0);
        update(context, id, values);
    }

    public static void deleteAlarm(Context context, int id) {
        DatabaseHelper helper = new DatabaseHelper(context);
        // Rescheduling after the row is gone drops it from the next-alert choice; a pending snooze
        // stays as stored.
        helper.getWritableDatabase().delete(TABLE, "id=?", new String[] {String.valueOf(id)});
        helper.close();
        setNextAlert(context);
    }

    /**
     * Shared by setAlarm and enableAlarm. It writes, closes and then calls setNextAlert, so the
     * schedule always reflects the row just changed.
     */
    private static void update(Context context, int id, ContentValues values) {
        DatabaseHelper helper = new DatabaseHelper(context);
        helper.getWritableDatabase().update(TABLE, values, "id=?", new String[] {String.valueOf(id)});
        helper.close();
        setNextAlert(context);
    }

    /** The stored alarm with this id, or null. */
    public static Alarm getAlarm(Context context, int id) {
        List<Alarm> alarms = query(context, "id=?", new String[] {String.valueOf(id)});
        return alarms.isEmpty() ? null : alarms.get(0);
    }

    /** Every stored alarm, earliest time of day first. */
    public static List<Alarm> getAlarms(Context context) {
        return query(context, null, null);
    }

    /**
     * selection and args go straight to SQLiteDatabase.query, and null for both reads every row.
     * Rows come back ordered by hour, then minutes.
     */
    private static List<Alarm> query(Context context, String selection, String[] args) {
        List<Alarm> alarms = new ArrayList<Alarm>();
        DatabaseHelper helper = new DatabaseHelper(context);
        Cursor cursor = helper.getReadableDatabase().query(TABLE, COLUMNS, selection, args, null, null, "hour, minutes");
        while (cursor.moveToNext()) {
            Alarm alarm = new Alarm();
            alarm.id = cursor.getInt(0);
            alarm.hour = cursor.getInt(1);
            alarm.minutes = cursor.getInt(2);
            alarm.daysOfWeek = new DaysOfWeek(cursor.getInt(3));
            // enabled is stored as 0 or 1, and any other value reads as off.
            alarm.enabled = cursor.getInt(4) == 1;
            alarms.add(alarm);
        }
        cursor.close();
        helper.close();
        return alarms;
    }

    /**
     * When an alarm at hour:minute next rings after now: today if still ahead, else tomorrow,
     * moved on to the next repeat day.
     */
    public static Calendar calculateAlarm(Calendar now, int hour, int minute, DaysOfWeek days) {
        // Works on a clone, so the caller's now is unchanged and can be reused for several alarms,
        // as calculateNextAlert does.
        Calendar c = (Calendar) now.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // A time equal to now counts as past and moves to tomorrow. Example: now is Tuesday 8:00
        // and the alarm is 7:00 on Tuesdays only. c is Tuesday 7:00, which is not after now, so it
        // becomes Wednesday 7:00. getNextAlarm from Wednesday then returns 6, giving the next
        // Tuesday at 7:00.
        if (!c.after(now)) c.add(Calendar.DAY_OF_YEAR, 1);
        // The repeat-day search starts from the day already chosen, so a repeat day that is today
        // still rings today when its time is ahead. Results of -1 and 0 leave c unchanged.
        int addDays = days.getNextAlarm(c);
        if (addDays > 0) c.add(Calendar.DAY_OF_YEAR, addDays);
        return c;
    }

    /** The enabled alarm that rings first; with none enabled, one whose alert is Long.MAX_VALUE. */
    public static Alarm calculateNextAlert(Context context) {
        // Starts as a placeholder with id -1 and alert Long.MAX_VALUE, returned unchanged when no
        // alarm is enabled.
        Alarm next = new Alarm();
        // One now for all alarms keeps their computed times comparable.
        Calendar now = Calendar.getInstance();
        for (Alarm alarm : query(context, "enabled=?", new String[] {"1"})) {
            alarm.alert = calculateAlarm(now, alarm.hour, alarm.minutes, alarm.daysOfWeek).getTimeInMillis();
            // Strict < keeps the first of equal times, and rows arrive in hour, minutes order.
            if (alarm.alert < next.alert) next = alarm;
        }
        return next;
    }

    /** Schedules the earlier of the next alarm and the pending snooze, or cancels with neither. */
    public static void setNextAlert(Context context) {
        Alarm next = calculateNextAlert(context);
        int id = next.id;
        long time = next.alert;
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, 0);
        int snoozeId = prefs.getInt(PREF_SNOOZE_ID, -1);
        long snoozeTime = prefs.getLong(PREF_SNOOZE_TIME, 0);
        // The snooze wins ties. With no enabled alarm (time Long.MAX_VALUE), any pending snooze
        // wins. Example: an alarm due at 7:00 and a snooze at 6:50 schedule the snooze id at 6:50.
        if (snoozeId != -1 && snoozeTime <= time) {
            id = snoozeId;
            time = snoozeTime;
        }
        // The id travels as the alarm_id extra, and AlarmClock.onCreate reads it to tell the
        // snooze from an alarm.
        Intent intent = new Intent(context, AlarmClock.class).putExtra(ALARM_ID, id)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with the same component yields the same PendingIntent each time.
        // FLAG_UPDATE_CURRENT then refreshes its extra, and am.set replaces any earlier schedule
        // instead of adding a second one.
        PendingIntent sender = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling with the matching PendingIntent removes whatever was scheduled. RTC_WAKEUP
        // fires at the wall-clock time even while the device sleeps.
        if (time == Long.MAX_VALUE) am.cancel(sender);
        else am.set(AlarmManager.RTC_WAKEUP, time, sender);
    }

    /**
     * Only stores the snooze, so callers must call setNextAlert afterwards to schedule it. commit
     * writes synchronously.
     */
    public static void saveSnoozeAlert(Context context, int id, long time) {
        context.getSharedPreferences(PREFERENCES, 0).edit()
                .putInt(PREF_SNOOZE_ID, id).putLong(PREF_SNOOZE_TIME, time).commit();
    }

    /**
     * Removes both keys, so PREF_SNOOZE_ID reads -1 again. Like saveSnoozeAlert, it does not
     * reschedule.
     */
    public static void disableSnoozeAlert(Context context) {
        context.getSharedPreferences(PREFERENCES, 0).edit()
                .remove(PREF_SNOOZE_ID).remove(PREF_SNOOZE_TIME).commit();
    }

    /** hour:minute as "HH:mm", or "h:mm a" where the clock shows 12-hour time. */
    public static String formatTime(Context context, Calendar c) {
        return DateFormat.format(DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a", c);
    }
}
