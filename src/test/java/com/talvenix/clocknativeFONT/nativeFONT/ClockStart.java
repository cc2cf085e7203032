/*
 * Drives the app the way a device would and prints what it shows, asserting nothing. The printout
 * is its only output. The field service collects every start the app requests, and the main looper
 * is advanced in between so that posted ticks can request more starts. The widget is drawn once
 * from that service. The alarm screen is then opened through a launcher intent and read row by
 * row.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import host.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/**
 * The start, run by the README's command and left out of the plain test run. It does the host's
 * part only: places the widget through the manifest's provider, runs the service the app starts,
 * lets two seconds of ticks pass and prints what the widget shows; then opens the launcher entry
 * AlarmClock and prints its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockStart {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until the first requested start arrives; the draw further down needs at least one start
     * to have happened, or get() is called on null.
     */
    private ServiceController<watch$nativeFONTUpdateService> service;

    /** Runs each update service start that the app asked for, on one service as a device does. */
    private void runStartedServices() {
        // getNextStartedService removes each intent it returns, so the loop drains the queue and
        // ends once nothing is pending.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            // Built and created only once, so later starts reach the same instance, as
            // onStartCommand does on a device.
            if (service == null) service = Robolectric.buildService(watch$nativeFONTUpdateService.class, started).create();
            // Flags 0 and start id 1 for every start; the id is not counted up.
            service.withIntent(started).startCommand(0, 1);
        }
    }

    /** The image at id by its resource name, e.g. "mdigit_7", cut to "7" with digit, or to "pm" with the wave. */
    private String shown(View widget, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            ImageView view = widget.findViewById(id);
            // The drawable's source resource id comes from Robolectric's shadow, so this only
            // works for images the widget set from a resource.
            String name = app.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
            // For example "mdigit_7" holds "digit_" and gives "7", while "pm_waveleft" gives "pm".
            text.append(name.contains("digit_") ? name.substring(name.indexOf('_') + 1) : name.substring(0, name.indexOf('_')));
        }
        return text.toString();
    }

    @Test
    public void start() {
        // The device's clock and media store are this machine's.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Registers the in-memory media store under the authority "media", in place of
        // Robolectric's.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        // Placing the widget lets the provider run its update, which requests the first service
        // start drained next.
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(watch.class, R.layout.main);
        runStartedServices();
        // Two seconds of main-looper time run the posted ticks, which request further starts; the
        // second drain handles them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        runStartedServices();

        // The RemoteViews are inflated into a throwaway FrameLayout so that the real views can be
        // read back.
        View widget = service.get().buildUpdate(app).apply(app, new FrameLayout(app));
        // The am/pm image is printed only when it is visible, which is the 12-hour mode.
        boolean ampm = widget.findViewById(R.id.waveformleft).getVisibility() == View.VISIBLE;
        boolean seconds = widget.findViewById(R.id.secondsLeft).getVisibility() == View.VISIBLE;
        // The bitmap's width in pixels is taken as the battery bar's fill.
        int battery = ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.battery)).getDrawable()).getBitmap().getWidth();
        System.out.println("widget time:    " + shown(widget, R.id.hourLeft, R.id.hourRight) + ":"
                + shown(widget, R.id.minuteLeft, R.id.minuteRight)
                + (ampm ? " " + shown(widget, R.id.waveformleft) : "")
                + (seconds ? " seconds shown" : " seconds hidden"));
        System.out.println("widget date:    " + shown(widget, R.id.monthLeft, R.id.monthRight) + "/"
                + shown(widget, R.id.dayLeft, R.id.dayRight));
        System.out.println("widget year:    " + shown(widget, R.id.yearLeft1, R.id.yearRight1, R.id.yearLeft2, R.id.yearRight2));
        System.out.println("widget battery: " + battery + " of 100 px");

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, AlarmClock.class.getName());
        // setup runs create, start and resume; the idle after it lets work posted by those steps
        // finish before the list is read.
        AlarmClock clock = Robolectric.buildActivity(AlarmClock.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = clock.findViewById(R.id.alarms_list);
        System.out.println("alarm list:     " + list.getAdapter().getCount() + " rows");
        // These are only the row views the list has built, which can be fewer than the adapter
        // count printed above.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.alarm_time)).getText() + " "
                    + ((TextView) row.findViewById(R.id.alarm_days)).getText()
                    + (((CheckBox) row.findViewById(R.id.alarm_on)).isChecked() ? " on" : " off"));
        }
    }
}
