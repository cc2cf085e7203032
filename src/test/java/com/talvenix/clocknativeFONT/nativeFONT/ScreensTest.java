/*
 * Checks the app's full-screen parts: the options screen, the picture picker, the two alarm-tone
 * screens, help and the launcher entries. Each test builds its screens fresh with Robolectric. The
 * @Before step points the tone screens' static folder paths at a temporary folder and registers
 * the in-memory media store, so any tone a screen copies lands there and the default alarm can be
 * looked up. Screens that open other screens are checked through the application's queue of
 * started activities.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageView;

import host.MediaStoreProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void host() {
        // The field is static, so it is cleared to stop a value set by an earlier test from
        // carrying over.
        watch.nativeFONTextern_context = null;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Both tone screens write under the same alarms folder. The blocked-folder test changes
        // these two paths and then calls this method again to restore them.
        watchringtone.alarmsPath = folder.getRoot() + "/alarms/";
        setMBRingtone.ringtoneFolder = folder.getRoot() + "/alarms/";
    }

    private String nextActivity() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Explicit intents give a class name; the store buttons start intents that have no
        // component, so their data string is returned instead.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    @Test
    public void optionsShowAndSaveTheThreeSettings() {
        // The value is stored before the screen is built, so the first check shows the screen
        // reading saved values into its boxes.
        app.getSharedPreferences("nativeFONTOptions", 0).edit().putBoolean("Hour24", true).commit();
        ActivityController<watchoptions> controller = Robolectric.buildActivity(watchoptions.class).setup();
        watchoptions options = controller.get();
        assertTrue(((CheckBox) options.findViewById(R.id.options_24hour_check)).isChecked());
        assertFalse(((CheckBox) options.findViewById(R.id.options_Seconds_check)).isChecked());
        ((CheckBox) options.findViewById(R.id.options_Seconds_check)).setChecked(true);
        ((CheckBox) options.findViewById(R.id.options_ShowDate_check)).setChecked(true);
        watch.nativeFONTextern_context = app;

        options.findViewById(R.id.options_saveoptions_button).performClick();
        assertTrue(options.isFinishing());
        // Preferences are read only after pause and stop, so values written in either callback
        // also count.
        controller.pause().stop();
        // getAll returns boxed values; a missing key gives null and fails against true.
        assertEquals(true, app.getSharedPreferences("nativeFONTOptions", 0).getAll().get("showSeconds"));
        assertEquals(true, app.getSharedPreferences("nativeFONTOptions", 0).getAll().get("showDayMonthYear"));
        assertEquals(true, app.getSharedPreferences("nativeFONTOptions", 0).getAll().get("Hour24"));
        // Saving also has to request a start of the update service.
        assertEquals(watch$nativeFONTUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void everyOptionsControlClosesTheScreenAndButtonsOpenTheirScreens() {
        int[] boxes = {R.id.options_24hour_check, R.id.options_Seconds_check, R.id.options_ShowDate_check};
        // Tapping any one box closes the screen, so each box gets a new screen.
        for (int box : boxes) {
            watchoptions options = Robolectric.buildActivity(watchoptions.class).setup().get();
            options.findViewById(box).performClick();
            assertTrue(options.isFinishing());
        }
        int[] buttons = {R.id.options_launchpictures_button, R.id.options_Help_button,
                R.id.options_digitalclock_marketbutton, R.id.options_nativeFONTs_marketbutton};
        List<String> opened = new ArrayList<String>();
        // The order of the list follows the order of the buttons, which the index checks below
        // rely on.
        for (int button : buttons) {
            watchoptions options = Robolectric.buildActivity(watchoptions.class).setup().get();
            options.findViewById(button).performClick();
            assertTrue(options.isFinishing());
            opened.add(nextActivity());
        }
        assertEquals(watchpics.class.getName(), opened.get(0));
        assertEquals(howto.class.getName(), opened.get(1));
        assertTrue(opened.get(2).startsWith("market://search?q="));
        assertTrue(opened.get(3).startsWith("market://search?q="));

        watchoptions options = Robolectric.buildActivity(watchoptions.class).setup().get();
        // Both the back key and losing window focus close the options screen.
        options.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(options.isFinishing());
        options = Robolectric.buildActivity(watchoptions.class).setup().get();
        options.onWindowFocusChanged(false);
        assertTrue(options.isFinishing());
    }

    @Test
    public void pickerPreviewsTheSelectedPictureAndSetsItAsWallpaper() {
        watchpics picker = Robolectric.buildActivity(watchpics.class).setup().get();
        Gallery gallery = picker.findViewById(R.id.picsetgallery);
        assertEquals(5, gallery.getAdapter().getCount());
        // onItemSelected is called directly with position 3 of the gallery's five entries. The
        // preview and the stored selectedPosition must both follow it.
        picker.onItemSelected(gallery, gallery.getAdapter().getView(3, null, gallery), 3, 3);
        ImageView preview = picker.findViewById(R.id.PicsetPickerPicture);
        assertNotNull(preview.getDrawable());
        assertEquals(3, picker.selectedPosition);

        // Selecting sets the system wallpaper and returns RESULT_OK before the screen closes.
        picker.findViewById(R.id.picset_picker_selectpic_button).performClick();
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }

    /**
     * Checks that the screen closed and that the file it wrote matches the raw resource byte for
     * byte. It also checks that the default alarm URI leads to a media row whose stored mime_type
     * is "audio/wav"; the in-memory media store answers getType from that column.
     */
    private void assertToneInstalled(Activity screen, String file, int raw) throws Exception {
        assertTrue(screen.isFinishing());
        // Two separate streams are opened: one is sized with available() and the other is read
        // into the array.
        byte[] tone = new byte[app.getResources().openRawResource(raw).available()];
        app.getResources().openRawResource(raw).read(tone);
        assertArrayEquals(tone, Files.readAllBytes(new File(folder.getRoot(), "alarms/" + file).toPath()));
        Uri alarm = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM);
        assertEquals("audio/wav", app.getContentResolver().getType(alarm));
    }

    @Test
    public void alarmTonesAreCopiedOnceAndMadeTheDefault() throws Exception {
        // A folder that can't be made: nothing is written, so nothing becomes the default.
        File blocked = folder.newFile("blocked");
        // blocked is an existing plain file, so "blocked/alarms/" cannot be made a folder.
        watchringtone.alarmsPath = blocked + "/alarms/";
        setMBRingtone.ringtoneFolder = blocked + "/alarms/";
        assertTrue(Robolectric.buildActivity(watchringtone.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(setMBRingtone.class).setup().get().isFinishing());
        // With nothing written, no default alarm is set.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
        // Points both paths back at the temporary folder.
        host();

        assertToneInstalled(Robolectric.buildActivity(watchringtone.class).setup().get(), "native_font_kit_1.ogg", R.raw.native_font_kit_1);
        assertToneInstalled(Robolectric.buildActivity(setMBRingtone.class).setup().get(), "mb.ogg", R.raw.mb);

        File kept = new File(folder.getRoot(), "alarms/mb.ogg");
        // Three marker bytes replace the copied tone. Running the screen again must leave them
        // untouched, which shows an existing file is never copied over.
        Files.write(kept.toPath(), new byte[] {1, 2, 3});
        Robolectric.buildActivity(setMBRingtone.class).setup();
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(kept.toPath()));
    }

    @Test
    public void launcherOffersTheMbToneAndTheAlarmList() {
        List<String> entries = new ArrayList<String>();
        // Lists every activity the manifest exposes to the launcher.
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)) {
            entries.add(info.activityInfo.name);
        }
        assertTrue(entries.contains(setMBRingtone.class.getName()));
        assertTrue(entries.contains(AlarmClock.class.getName()));
    }

    @Test
    public void helpStartsTheToneAndItsButtonCloses() {
        howto help = Robolectric.buildActivity(howto.class).setup().get();
        // Opening help starts the tone screen at once, before any button is pressed.
        assertEquals(watchringtone.class.getName(), nextActivity());
        help.findViewById(R.id.howto_button).performClick();
        assertTrue(help.isFinishing());
    }
}
