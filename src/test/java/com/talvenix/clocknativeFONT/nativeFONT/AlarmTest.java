/*
 * Robolectric tests that drive AlarmClock, its list rows and SetAlarm through clicks. They check
 * the effects in alarms.db, the snooze preferences, toasts and the shadow AlarmManager. fire
 * replays the scheduled PendingIntent's saved intent into a new AlarmClock, so the ring path runs
 * as the scheduler would start it. Each test stores its own alarms and forces the 24-hour clock,
 * which keeps the times in assertions zero-padded.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talvenix.clocknativeFONT.alarm1nativeFONT.Alarms;
import com.talvenix.clocknativeFONT.alarm1nativeFONT.SetAlarm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void twentyFourHourClock() {
        // 24-hour mode makes rows read 07:05 and menu titles 10:20.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
    }

    private int store(int hour, int minutes, int days, boolean enabled) {
        // addAlarm stores an off alarm at the current time; setAlarm then overwrites it and
        // reschedules.
        int id = Alarms.addAlarm(app);
        Alarms.setAlarm(app, id, hour, minutes, new Alarms.DaysOfWeek(days), enabled);
        return id;
    }

    private AlarmClock open() {
        // setup runs create, start and resume, so the refresh in onResume has already run.
        return Robolectric.buildActivity(AlarmClock.class).setup().get();
    }

    private View row(AlarmClock clock, int position) {
        // Idling the main looper lets the ListView lay out its children before getChildAt is
        // called.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) clock.findViewById(R.id.alarms_list)).getChildAt(position);
    }

    private ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
    }

    private Intent startedEditor() {
        // getNextStartedActivity consumes the intent, so each call checks the next activity that
        // was started.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SetAlarm.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void listShowsARowPerAlarmAndThePendingSnooze() {
        store(7, 5, 0b0000010, true);
        store(22, 30, 0, false);
        // Snooze id 0 with a time one minute ahead is enough for updateSnoozeView to show the
        // line.
        Alarms.saveSnoozeAlert(app, 0, System.currentTimeMillis() + 60000);
        AlarmClock clock = open();
        assertEquals(2, ((ListView) clock.findViewById(R.id.alarms_list)).getAdapter().getCount());
        View first = row(clock, 0);
        // Row 0 is the 7:05 alarm because rows are ordered by time; bit 1 alone shows as Mon.
        assertEquals("07:05", ((TextView) first.findViewById(R.id.alarm_time)).getText().toString());
        assertEquals("Mon", ((TextView) first.findViewById(R.id.alarm_days)).getText().toString());
        assertTrue(((CheckBox) first.findViewById(R.id.alarm_on)).isChecked());
        assertFalse(((CheckBox) row(clock, 1).findViewById(R.id.alarm_on)).isChecked());
        assertEquals(View.VISIBLE, clock.findViewById(R.id.snooze_line).getVisibility());
    }

    @Test
    public void addButtonStoresAnAlarmAndOpensTheEditor() {
        // The Add button goes through onOptionsItemSelected, so an off alarm exists before the
        // editor opens.
        open().findViewById(R.id.add_alarm).performClick();
        int id = startedEditor().getIntExtra("alarm_id", -1);
        assertNotNull(Alarms.getAlarm(app, id));
        // New alarms stay off until they are saved in the editor.
        assertFalse(Alarms.getAlarm(app, id).enabled);
    }

    @Test
    public void editingAnAlarmStoresTimeAndDaysAndTurnsItOn() {
        // 0b1000001 is Sunday and Saturday.
        int id = store(6, 15, 0b1000001, false);
        AlarmClock clock = open();
        row(clock, 0).performClick();
        // Tapping a row starts the editor, and the list finishes along the way.
        assertTrue(clock.isFinishing());
        SetAlarm editor = Robolectric.buildActivity(SetAlarm.class, startedEditor()).setup().get();
        TimePicker picker = editor.findViewById(R.id.set_alarm_time);
        assertEquals(6, (int) picker.getCurrentHour());
        assertEquals(15, (int) picker.getCurrentMinute());

        picker.setCurrentHour(8);
        picker.setCurrentMinute(45);
        editor.findViewById(R.id.set_alarm_save).performClick();
        Alarms.Alarm alarm = Alarms.getAlarm(app, id);
        assertEquals(8, alarm.hour);
        assertEquals(45, alarm.minutes);
        // Untouched boxes keep the stored days.
        assertEquals(0b1000001, alarm.daysOfWeek.getCoded());
        assertTrue(alarm.enabled);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm set for"));
        // Saving reschedules, so the shadow's next trigger equals the recomputed next alert.
        assertEquals(Alarms.calculateNextAlert(app).getAlert(), alarmManager().peekNextScheduledAlarm().triggerAtTime);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void onOffBoxStoresTheStateExceptWhileSnoozeIdIsZero() {
        int id = store(9, 0, 0, false);
        AlarmClock clock = open();
        // The on/off box enables the alarm, reschedules it and shows the same toast as SetAlarm.
        row(clock, 0).findViewById(R.id.alarm_on).performClick();
        assertTrue(Alarms.getAlarm(app, id).enabled);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm set for"));
        assertNotNull(alarmManager().peekNextScheduledAlarm());

        // With a snooze stored under id 0, the test expects a second click to leave the stored
        // state on.
        Alarms.saveSnoozeAlert(app, 0, System.currentTimeMillis() + 60000);
        row(clock, 0).findViewById(R.id.alarm_on).performClick();
        assertTrue("not stored while snooze_id is 0", Alarms.getAlarm(app, id).enabled);
    }

    @Test
    public void rowMenuEditsDeletesAndTogglesByOrder() {
        int id = store(10, 20, 0, true);
        AlarmClock clock = open();
        // A long press opens the row menu, which the test finds as the latest AlertDialog, titled
        // with the alarm time.
        row(clock, 0).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("10:20", shadowOf(menu).getTitle().toString());
        ListView items = menu.getListView();
        assertEquals("Edit alarm", items.getAdapter().getItem(0).toString());
        assertEquals("Delete alarm", items.getAdapter().getItem(1).toString());
        assertEquals("Turn alarm on/off", items.getAdapter().getItem(2).toString());

        // Item 2 toggles the alarm: stored on, it reads off afterwards.
        shadowOf(menu).clickOnItem(2);
        assertFalse(Alarms.getAlarm(app, id).enabled);
        row(clock, 0).performLongClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals(id, startedEditor().getIntExtra("alarm_id", -1));
        row(clock, 0).performLongClick();
        // Deleting triggers the adapter's re-query, so the list count drops to zero.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertNull(Alarms.getAlarm(app, id));
        assertEquals(0, ((ListView) clock.findViewById(R.id.alarms_list)).getAdapter().getCount());
    }

    /** Fires the scheduled alert the way AlarmManager does: AlarmClock opens from its intent. */
    private AlarmClock fire(Uri tone) {
        // Registers media info for the tone, so the shadow player accepts the source and can
        // prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // getNextScheduledAlarm removes the alarm from the shadow, unlike peekNextScheduledAlarm.
        ShadowAlarmManager.ScheduledAlarm alert = alarmManager().getNextScheduledAlarm();
        return Robolectric.buildActivity(AlarmClock.class, shadowOf(alert.operation).getSavedIntent()).setup().get();
    }

    private Uri installTone() {
        Uri tone = Uri.parse("content://media/external/audio/media/1");
        // getActualDefaultRingtoneUri reads ALARM_ALERT for TYPE_ALARM, so showAlert finds this
        // tone.
        Settings.System.putString(app.getContentResolver(), Settings.System.ALARM_ALERT, tone.toString());
        return tone;
    }

    @Test
    public void firedAlarmRingsInADialogAndTurnsOffWithoutRepeatDays() {
        int id = store(6, 0, 0, true);
        MediaPlayer[] players = new MediaPlayer[1];
        // Captures the MediaPlayer that showAlert creates, so its state can be checked.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> players[0] = created);
        String before = Alarms.formatTime(app, Calendar.getInstance());
        AlarmClock clock = fire(installTone());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        String title = shadowOf(alert).getTitle().toString();
        // The title is the current time, so a value from either side of a minute change is
        // accepted.
        assertTrue(title, title.equals(before) || title.equals(Alarms.formatTime(app, Calendar.getInstance())));
        assertFalse(Alarms.getAlarm(app, id).enabled);
        // The only alarm was one-time and is now off, so setNextAlert cancelled and nothing
        // remains scheduled.
        assertTrue(alarmManager().getScheduledAlarms().isEmpty());
        MediaPlayer player = players[0];
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clock.isFinishing());
        // Dismissing ends in onDismiss, which releases the player, leaving it in state END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void snoozeIsSavedWhenNotLaterThanTheNextAlarmAndCanBeCancelled() {
        // 0b1111111 repeats every day, so the alarm stays on after ringing.
        store(6, 0, 0b1111111, true);
        AlarmClock clock = fire(installTone());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        TextView label = alert.findViewById(R.id.snooze_label);
        // The bar starts at progress 4, read as 5 minutes; progress 9 reads 10 minutes.
        assertEquals("5 minutes", label.getText().toString());
        ((SeekBar) alert.findViewById(R.id.snooze_bar)).setProgress(9);
        assertEquals("10 minutes", label.getText().toString());
        long before = System.currentTimeMillis();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        long snooze = clock.prefs.getLong("snooze_time", 0);
        // The snooze time is now plus 600,000 ms, bounded by the clock before and after the click.
        assertTrue(snooze >= before + 600000 && snooze <= System.currentTimeMillis() + 600000);
        assertEquals(0, clock.prefs.getInt("snooze_id", -1));
        assertEquals("Snoozing for 10 minutes", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, clock.findViewById(R.id.snooze_line).getVisibility());
        // AlarmManager now holds the stored snooze.
        assertEquals(snooze, alarmManager().peekNextScheduledAlarm().triggerAtTime);

        // Tapping the line cancels the snooze and reschedules the next alarm.
        clock.findViewById(R.id.snooze_line).performClick();
        assertEquals(View.GONE, clock.findViewById(R.id.snooze_line).getVisibility());
        assertEquals(-1, clock.prefs.getInt("snooze_id", -1));
        assertEquals("Snooze cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(Alarms.calculateNextAlert(app).getAlert(), alarmManager().peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void snoozeLaterThanTheNextAlarmIsRefusedAndAFiredSnoozeIsCleared() {
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 3);
        // calculateAlarm zeroes the seconds, so the alarm sits 2 to 3 minutes ahead, and a default
        // 5-minute snooze would fall later.
        store(soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE), 0b1111111, true);
        AlarmClock clock = fire(installTone());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refused snooze is not stored.
        assertEquals(-1, clock.prefs.getInt("snooze_id", -1));

        Alarms.saveSnoozeAlert(app, 0, System.currentTimeMillis() + 60000);
        // A one-minute snooze is earlier than the alarm, so setNextAlert schedules the snooze with
        // id 0.
        Alarms.setNextAlert(app);
        fire(installTone());
        // showAlert matched id 0 with the stored snooze id and cleared the snooze.
        assertEquals(-1, clock.prefs.getInt("snooze_id", -1));
    }
}
