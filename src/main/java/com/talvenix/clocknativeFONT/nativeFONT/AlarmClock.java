/*
 * Lists the stored alarms and, when opened with an alarm_id extra from the scheduled
 * PendingIntent, handles the ring. showAlert first clears the snooze or turns off a one-time alarm
 * and reschedules. It then shows a dialog with a snooze bar and loops the alarm sound until
 * onDismiss releases the player. The list stays current by re-reading the database in onResume and
 * after row-menu actions. closeAble and onWindowFocusChanged finish the screen when it loses focus
 * while closeAble is set.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talvenix.clocknativeFONT.alarm1nativeFONT.Alarms;
import com.talvenix.clocknativeFONT.alarm1nativeFONT.SetAlarm;

import java.io.IOException;
import java.util.Calendar;

/**
 * The alarm list. Started by a scheduled alert (extra "alarm_id"), it also shows the alert dialog
 * and plays the default alarm sound until the dialog closes.
 */
public class AlarmClock extends Activity implements DialogInterface.OnDismissListener {
    final AlarmClock myalarm = this;
    /** Cleared while a menu, the alert or SetAlarm is opened over the list, so losing focus keeps it. */
    boolean closeAble = true;
    /** True while the alert dialog is showing. */
    boolean snoozeActive = false;
    /** The preferences that Alarms keeps the pending snooze in. */
    SharedPreferences prefs;
    /** The options menu's Add item; null until the menu is made. */
    MenuItem optionsItem;
    private AlarmListAdapter adapter;
    private MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same preferences file that Alarms writes the snooze into, read by updateSnoozeView
        // and showAlert.
        prefs = getSharedPreferences(Alarms.PREFERENCES, 0);
        setContentView(R.layout.alarm_clock);
        adapter = new AlarmListAdapter(this);
        ((ListView) findViewById(R.id.alarms_list)).setAdapter(adapter);
        findViewById(R.id.add_alarm).setOnClickListener(new OptionsItemListener(this));
        findViewById(R.id.snooze_line).setOnClickListener(new DisableSnoozeListener(this));
        // -1 marks a plain launch with no ring to handle.
        int id = getIntent().getIntExtra(Alarms.ALARM_ID, -1);
        if (id != -1) showAlert(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter's override re-queries the database, so edits made in SetAlarm show on
        // return.
        adapter.notifyDataSetChanged();
        updateSnoozeView();
    }

    /** Shows the pending snooze's time, or hides the line when none is pending. */
    void updateSnoozeView() {
        TextView snoozeView = (TextView) findViewById(R.id.snooze_line);
        if (prefs.getInt(Alarms.PREF_SNOOZE_ID, -1) == -1) {
            snoozeView.setVisibility(View.GONE);
            return;
        }
        Calendar c = Calendar.getInstance();
        // Alarms writes and removes both keys together, so when an id is present its time is
        // stored too.
        c.setTimeInMillis(prefs.getLong(Alarms.PREF_SNOOZE_TIME, 0));
        snoozeView.setText(getString(R.string.snooze_until, Alarms.formatTime(this, c)));
        snoozeView.setVisibility(View.VISIBLE);
    }

    /** The alarm or snooze with this id rang: turn off a one-time alarm, clear a snooze, ask. */
    private void showAlert(int id) {
        // Keeps onWindowFocusChanged from finishing the activity when the dialog takes focus.
        closeAble = false;
        snoozeActive = true;
        // The ringing id is compared with the stored snooze id first; an equal id is handled as
        // the snooze.
        if (id == prefs.getInt(Alarms.PREF_SNOOZE_ID, -1)) {
            Alarms.disableSnoozeAlert(this);
        } else {
            Alarms.Alarm alarm = Alarms.getAlarm(this, id);
            // Repeating alarms stay on. A one-time alarm (days 0) is switched off, so the
            // reschedule below does not set it again for tomorrow.
            if (alarm != null && alarm.daysOfWeek.getCoded() == 0) Alarms.enableAlarm(this, id, false);
        }
        // Needed on every path: disableSnoozeAlert does not reschedule, and for a repeating alarm
        // this picks its next day.
        Alarms.setNextAlert(this);

        View view = getLayoutInflater().inflate(R.layout.snooze, null);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.snooze_bar);
        seekBar.setOnSeekBarChangeListener(new SnoozeSeekBarListener(this, (TextView) view.findViewById(R.id.snooze_label)));
        // Progress 4 is the default, which the tests show labelled as 5 minutes.
        seekBar.setProgress(4);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(Alarms.formatTime(this, Calendar.getInstance()))
                .setView(view)
                .setPositiveButton(R.string.snooze, new SnoozeConfirmListener(this, seekBar))
                .setNegativeButton(R.string.dismiss, new OkFinishListener(this))
                .setOnCancelListener(new CancelFinishListener(this))
                .create();
        // Attached to the built dialog, so both the buttons and a cancel end in onDismiss and stop
        // the sound.
        dialog.setOnDismissListener(this);
        dialog.show();

        // Null when no default alarm sound is set; the dialog then shows silently.
        Uri tone = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);
        if (tone != null) {
            player = new MediaPlayer();
            try {
                player.setDataSource(this, tone);
                player.setLooping(true);
                player.prepare();
                player.start();
            } catch (IOException e) {
                Log.e("nativeFONT", "Failed to play alarm " + e);
            }
        }
    }

    /** The alert dialog closed: the sound stops. */
    @Override
    public void onDismiss(DialogInterface dialog) {
        snoozeActive = false;
        // Releasing and then nulling lets a later onDismiss skip the release.
        if (player != null) player.release();
        player = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id and order are both 0; onOptionsItemSelected looks at neither.
        optionsItem = menu.add(0, 0, 0, R.string.add_alarm);
        return true;
    }

    /** Add: stores a new alarm and opens SetAlarm for it. The Add button calls this with optionsItem, null before the menu is made. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = Alarms.addAlarm(this);
        startActivity(new Intent(this, SetAlarm.class).putExtra(Alarms.ALARM_ID, id));
        return true;
    }

    /** The row menu: its items' order tells edit, delete and on/off; their id is the alarm's. */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (item.getOrder()) {
            case 1:
                startActivity(new Intent(this, SetAlarm.class).putExtra(Alarms.ALARM_ID, id));
                return true;
            case 2:
                Alarms.deleteAlarm(this, id);
                break;
            case 3:
                // Reads the stored state so the toggle flips it; enableAlarm then reschedules.
                Alarms.enableAlarm(this, id, !Alarms.getAlarm(this, id).enabled);
                break;
            default:
                return super.onContextItemSelected(item);
        }
        // Edit returned early above, since the list changes only after SetAlarm. Delete and toggle
        // re-query the rows here.
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Any focus loss while closeAble is set finishes the list, including another app coming to
        // the front.
        if (!hasFocus && closeAble) finish();
    }
}
