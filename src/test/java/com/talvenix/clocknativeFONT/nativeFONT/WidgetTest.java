/*
 * Tests the home-screen clock against Robolectric's widget host, alarm manager and main looper.
 * Placing a widget starts the update service, a main-looper tick and a repeating keep-alive alarm.
 * Drawing calls the service's buildUpdate and inflates the result, and the tests read back which
 * image resource each slot shows. The app keeps its run state in static fields of watch, such as
 * the first-start flag, the stop flag, the update intent and the context, so freshProcess resets
 * them before each test. Date and time receivers, the battery receiver and the widget's removal
 * are checked through the same shared state.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.security.Permission;
import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String update = watch$nativeFONTUpdateService.class.getName();

    @Before
    public void freshProcess() {
        // The app's static fields live as long as its process: each test starts a new one.
        watch.nativeFONTfirststart = true;
        watch.updateIntent = null;
        watch.handlerStop = false;
        watch.nativeFONTextern_context = null;
        // -1 stands for "no orientation recorded yet".
        watch.oldOrientation = -1;
        watch.noTaskKillAlarm = null;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
    }

    /** Places the widget and runs the service it started, as the host does. */
    private watch$nativeFONTUpdateService place() {
        // The host runs the provider's update, which requests a service start. That intent is used
        // to build the service, which is then created and started once with start id 1.
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(watch.class, R.layout.main);
        Intent started = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(watch$nativeFONTUpdateService.class, started).create().startCommand(0, 1).get();
    }

    private void prefs(String key, boolean value) {
        // commit writes synchronously, so the next draw already sees the value, even after the
        // service has started.
        app.getSharedPreferences(watch.nativeFONTPREFS_NAME, 0).edit().putBoolean(key, value).commit();
    }

    /** The host's clock, which the widget reads. */
    private static void setClock(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Months count from 0 and the seconds are fixed at 9; setClock(2026, Calendar.MARCH, 7,
        // 15, 4) gives 15:04:09 local time on 7 March 2026.
        c.set(year, month, day, hour, minute, 9);
        // Sets the clock that Robolectric's SystemClock reports to the widget.
        SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
    }

    private View draw(watch$nativeFONTUpdateService service) {
        // The RemoteViews are inflated into a throwaway FrameLayout so that the real views can be
        // inspected.
        return service.buildUpdate(app).apply(app, new FrameLayout(app));
    }

    /** The name of the image resource that the widget shows at id, e.g. "mdigit_7". */
    private String image(View widget, int id) {
        ImageView view = widget.findViewById(id);
        return app.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    private String digits(View widget, String family, int... ids) {
        StringBuilder text = new StringBuilder();
        // The prefix must match the family exactly: "mdigit_7" gives "7" with family "mdigit" but
        // "m7" with family "digit".
        for (int id : ids) text.append(image(widget, id).replace(family + "_", ""));
        return text.toString();
    }

    @Test
    public void placingTheWidgetStartsServiceTickAndKeepAliveAlarm() {
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(watch.class, R.layout.main);
        // After placement the static context must be the application itself.
        assertSame(app, watch.nativeFONTextern_context.getApplicationContext());
        assertEquals(update, shadowOf(app).getNextStartedService().getComponent().getClassName());
        // A positive next-task time means the tick has been posted on the main looper.
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        ShadowAlarmManager.ScheduledAlarm keepAlive = alarms().getNextScheduledAlarm();
        // The keep-alive alarm repeats every 5000 ms and fires at NoTaskKill.
        assertEquals(5000, keepAlive.interval);
        assertEquals(NoTaskKill.class.getName(), shadowOf(keepAlive.operation).getSavedIntent().getComponent().getClassName());

        // Placing a second widget must not request a second service start.
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(watch.class, R.layout.main);
        assertNull("the service starts once", shadowOf(app).getNextStartedService());
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void drawingShowsTimeDateYearAndTapOpensOptions() {
        watch$nativeFONTUpdateService service = place();
        setClock(2026, Calendar.MARCH, 7, 15, 4);
        View widget = draw(service);
        // 15:04 in the default 12-hour mode gives "0304", with the pm wave image shown.
        assertEquals("0304", digits(widget, "digit", R.id.hourLeft, R.id.hourRight, R.id.minuteLeft, R.id.minuteRight));
        assertEquals("pm_waveleft", image(widget, R.id.waveformleft));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.waveformleft).getVisibility());
        assertEquals("03072026", digits(widget, "mdigit", R.id.monthLeft, R.id.monthRight, R.id.dayLeft, R.id.dayRight,
                R.id.yearLeft1, R.id.yearRight1, R.id.yearLeft2, R.id.yearRight2));
        setClock(2026, Calendar.MARCH, 8, 0, 30);
        // 00:30 must read as 12:30 with the am image, not as 00.
        assertEquals("am_waveleft", image(draw(service), R.id.waveformleft));
        assertEquals("1230", digits(draw(service), "digit", R.id.hourLeft, R.id.hourRight, R.id.minuteLeft, R.id.minuteRight));
        // This checks the first drawing: seconds are hidden unless the setting is on.
        assertNotEquals(View.VISIBLE, widget.findViewById(R.id.secondsLeft).getVisibility());

        widget.findViewById(R.id.mClock).performClick();
        assertEquals(watchoptions.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The first start registers the time receivers and reads the display.
        assertEquals(5, shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.getBroadcastReceiver() instanceof watch$nativeFONTDateReceiver).count());
        assertEquals(480, watch.screenWidth);
    }

    @Test
    public void settingsChooseClockDateOrderAndSeconds() {
        // The settings are written after the service has started, so the draw must read them at
        // drawing time.
        watch$nativeFONTUpdateService service = place();
        prefs("Hour24", true);
        prefs("showDayMonthYear", true);
        prefs("showSeconds", true);
        setClock(2026, Calendar.MARCH, 7, 15, 4);
        View widget = draw(service);
        assertEquals("15", digits(widget, "digit", R.id.hourLeft, R.id.hourRight));
        // In 24-hour mode the am/pm image is hidden but keeps its space, since INVISIBLE and not
        // GONE is expected.
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.waveformleft).getVisibility());
        // With showDayMonthYear, 7 March fills the month slots with the day first: "0703".
        assertEquals("0703",
                digits(widget, "mdigit", R.id.monthLeft, R.id.monthRight, R.id.dayLeft, R.id.dayRight));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.secondsLeft).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.secondsRight).getVisibility());
    }

    private int batteryWidth(watch$nativeFONTUpdateService service) {
        return ((BitmapDrawable) ((ImageView) draw(service).findViewById(R.id.battery)).getDrawable()).getBitmap().getWidth();
    }

    private long batteryReceivers() {
        return shadowOf(app).getRegisteredReceivers().stream().filter(r -> r.getBroadcastReceiver() instanceof BatteryLevelReceiver).count();
    }

    @Test
    @Config(qualifiers = "ldpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void batteryImageIsCutToTheLevel() {
        // Built with no intent, so the service runs without any widget having been placed.
        ServiceController<watch$nativeFONTUpdateService> controller = Robolectric.buildService(watch$nativeFONTUpdateService.class).create().startCommand(0, 1);
        watch$nativeFONTUpdateService service = controller.get();
        // The level-60 broadcast reaches the receiver the service registered once the looper is
        // idled.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 60));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, service.BATlevel);
        // The image is 75 px wide at this density.
        assertEquals(45, batteryWidth(service));
        service.BATlevel = 100;
        assertEquals(75, batteryWidth(service));
        service.BATlevel = 1;
        // Level 1 must still leave a 1 px strip, not the 0 that 75 × 1 / 100 rounds down to.
        assertEquals(1, batteryWidth(service));

        // A second start with id 2 must not register a second battery receiver, and destroy must
        // remove the one that exists.
        controller.startCommand(0, 2);
        assertEquals(1, batteryReceivers());
        controller.destroy();
        assertEquals(0, batteryReceivers());
    }

    @Test
    public void autoWallpaperModeSetsTheWallpaperOnTheFirstStart() {
        prefs("autowallpaperMode", true);
        place();
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void tickPostsItselfAndStartsTheServiceUntilStopped() {
        place();
        // After two seconds the tick has requested another start and posted itself again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(update, shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);

        watch.handlerStop = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Duration.ZERO means the main looper has nothing left queued once the stop flag is seen.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void timeEventsStartTheUpdateService() {
        place();
        // Clears the queue so that only starts caused by the broadcasts are counted.
        shadowOf(app).clearStartedServices();
        for (String action : new String[] {Intent.ACTION_TIME_TICK, Intent.ACTION_DATE_CHANGED, Intent.ACTION_TIME_CHANGED,
                Intent.ACTION_SCREEN_ON, Intent.ACTION_PACKAGE_RESTARTED}) {
            app.sendBroadcast(new Intent(action));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(action, update, shadowOf(app).getNextStartedService().getComponent().getClassName());
        }
        // An action that sorts before all five passes none of the compareTo tests.
        new watch$nativeFONTDateReceiver().onReceive(app, new Intent("android.intent.action.AIRPLANE_MODE"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void keepAliveRestartsServiceAndTickOnlyWhenNotRunning() {
        new NoTaskKill().onReceive(app, new Intent());
        assertEquals(update, shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The second receive finds the state the first one left and starts nothing; clearing
        // watch.updateIntent below is what lets the next starts happen.
        new NoTaskKill().onReceive(app, new Intent());
        assertNull(shadowOf(app).getNextStartedService());

        watch.updateIntent = null;
        // Creating this service alone must request the update start and schedule the 5000 ms
        // alarm.
        Robolectric.buildService(watch$SetAlarmNoKill.class).create();
        assertEquals(update, shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(5000, alarms().getNextScheduledAlarm().interval);
        watch.updateIntent = null;
        // The receiver listening for this action must request a start as well.
        app.sendBroadcast(new Intent("com.blah.blah.somemessage"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(update, shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void removingTheLastWidgetStopsEverythingAndExits() {
        int[] ids = shadowOf(AppWidgetManager.getInstance(app)).createWidgets(watch.class, R.layout.main, 2);
        watch provider = (watch) shadowOf(AppWidgetManager.getInstance(app)).getAppWidgetProviderFor(ids[0]);
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, including restoring the old manager later, while
        // checkExit turns System.exit into an exception that carries its status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        boolean oneLeft = false;
        try {
            provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0]));
            // This line is reached only if deleting one of the two widgets did not exit.
            oneLeft = true;
            // The other instance still shows the clock.
            assertFalse(watch.handlerStop);
            assertNull(shadowOf(app).getNextStoppedService());
            provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
            fail("the process goes on");
        } catch (SecurityException exit) {
            // oneLeft being true shows that the exit came from the disable and not from the
            // delete.
            assertTrue("removing one of two widgets ends the process", oneLeft);
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // The JVM's own manager is restored even when an assertion fails.
            System.setSecurityManager(before);
        }
        // The exit throws here, so these checks pass only if the tick is stopped, the service
        // stopped and the alarms cancelled before System.exit is called.
        assertTrue(watch.handlerStop);
        assertEquals(update, shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
