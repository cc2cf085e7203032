/*
 * Service that draws the clock widget and pushes it to every placed widget of the watch provider.
 * On each start, buildUpdate combines the current time, the Hour24, showSeconds and
 * showDayMonthYear preferences and BATlevel into a RemoteViews made of digit images, a battery bar
 * and a tap target. The first start in a process, tracked by the static
 * watch.nativeFONTfirststart, may also set the wallpaper. It also registers date receivers that
 * restart this service and records the screen size.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.text.format.Time;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import java.io.IOException;
import java.io.InputStream;

public class watch$nativeFONTUpdateService extends Service {

 public AppWidgetManager manager=null;

public ComponentName thisWidget = null;

public Intent ServiceIntent = null;
@Override
protected void finalize() throws Throwable {

	super.finalize();
}

	
 // Battery status Intent processing
 	public int BATlevel=0;
    /**
     * Registered in onCreate and unregistered in onDestroy. BATlevel is read by buildUpdate as a
     * percentage, and its start value 0 shows the full battery image.
     */
    private BroadcastReceiver batteryReceiver = new BatteryLevelReceiver(this);
 

	
    public RemoteViews buildUpdate(Context context) {
    RemoteViews updateViews = null;
 	Time now = new Time();
 	now.setToNow();
 	// The context is also published to watch.nativeFONTextern_context, which watch.setSeconds
 	// needs in order to build its views.
 	watch.nativeFONTextern_context=context;
     String packageName = watch.nativeFONTextern_context.getPackageName();
 
     updateViews = new RemoteViews(packageName, R.layout.main);
    int currentHour;
	String hourString="";
 	String minuteString="";
 	
 // get prefs
 	
	SharedPreferences prefs = getSharedPreferences(watch.nativeFONTPREFS_NAME, MODE_PRIVATE);
	// Missing preference keys read as false, which gives 12-hour mode, hidden seconds and
	// month-first dates.
	boolean Hour24=prefs.getBoolean("Hour24", false);
	currentHour=now.hour;
	
	// AM or PM is chosen from the unconverted hour, so 12:xx counts as PM and 0:xx as AM.
	if (!Hour24)
	{
		if (currentHour>=12) updateViews.setImageViewResource(R.id.waveformleft, R.drawable.pm_waveleft);
		else updateViews.setImageViewResource(R.id.waveformleft, R.drawable.am_waveleft);

		
		// Converts 13..23 to 1..11 and 0 to 12, while 12 stays 12, e.g. 15:07 shows 03:07.
		if (currentHour>12) currentHour=currentHour-12;
		else if (currentHour==0) currentHour=12;
		updateViews.setViewVisibility(R.id.waveformleft, View.VISIBLE);

	}
	else
	{
		updateViews.setViewVisibility(R.id.waveformleft, View.INVISIBLE);
	};
	// Zero-padding keeps both strings two characters long so the substring calls below always find
	// two digits; for example, hour 9 becomes "09", giving digits 0 and 9.
	if (currentHour<10) hourString="0"+currentHour;
	else hourString=""+currentHour;
	
	int currentMinute = now.minute;

	if (currentMinute<10) minuteString="0"+currentMinute;
	else minuteString=""+currentMinute;

	int hourd1,hourd2,minuted1, minuted2;
	hourd1=Integer.parseInt(hourString.substring(0,1));
	hourd2=Integer.parseInt(hourString.substring(1,2));
	minuted1=Integer.parseInt(minuteString.substring(0,1));
	minuted2=Integer.parseInt(minuteString.substring(1,2));
	
    // Update clock
    updateViews.setImageViewResource(R.id.hourLeft, watch.getClockDigitRes(hourd1));
    updateViews.setImageViewResource(R.id.hourRight, watch.getClockDigitRes(hourd2));
    updateViews.setImageViewResource(R.id.minuteLeft, watch.getClockDigitRes(minuted1));
    updateViews.setImageViewResource(R.id.minuteRight, watch.getClockDigitRes(minuted2));	

	// Only the visibility of the seconds views is set here; their digit images come from
	// watch.setSeconds.
	boolean app_widget_updateSeconds=prefs.getBoolean("showSeconds", false);

	if (app_widget_updateSeconds) 
	{
		updateViews.setViewVisibility(R.id.secondsLeft, View.VISIBLE);
		updateViews.setViewVisibility(R.id.secondsRight, View.VISIBLE);
	}
	else
	{
		updateViews.setViewVisibility(R.id.secondsLeft, View.INVISIBLE);
		updateViews.setViewVisibility(R.id.secondsRight, View.INVISIBLE);
	}
	
    // Date
    int monthL=0; int monthR=0; int dayR=0; int dayL=0;
	String monthString="";
    String dayString="";
    String yearString="";

//    Setup date
    int day, month, year;
    day=now.monthDay;
	// Time.month counts from 0, so one is added; for example, March is 2 and shows as 03.
	month=now.month+1;
	year=now.year;
	if (day<10) dayString="0"+day;
	else dayString=""+day;
	if (month<10) monthString="0"+month;
	else monthString=""+month;
	yearString=""+year;
	
    monthL=Integer.parseInt(monthString.substring(0,1));
    monthR=Integer.parseInt(monthString.substring(1,2));
    dayL=Integer.parseInt(dayString.substring(0,1)); 
    dayR=Integer.parseInt(dayString.substring(1,2)); 
	int yearL1, yearR1, yearL2, yearR2;
	// The year string is split into four single digits, which requires a year of at least four
	// digits.
	yearL1=Integer.parseInt(yearString.substring(0,1)); 
	yearR1=Integer.parseInt(yearString.substring(1,2)); 
	yearL2=Integer.parseInt(yearString.substring(2,3)); 
	yearR2=Integer.parseInt(yearString.substring(3,4));

	
	// set date ordering
	boolean showDayMonthYear=prefs.getBoolean("showDayMonthYear", false);

	// In day-month-year order, the day digits go into the monthLeft/monthRight views and the month
	// digits into dayLeft/dayRight, so the view ids follow the month-first layout rather than the
	// value shown.
	if (showDayMonthYear)
	{
	    updateViews.setImageViewResource(R.id.monthLeft,  watch.getDateDigitRes(dayL));
	    updateViews.setImageViewResource(R.id.monthRight, watch.getDateDigitRes(dayR));
	    updateViews.setImageViewResource(R.id.dayLeft,  watch.getDateDigitRes(monthL));
	    updateViews.setImageViewResource(R.id.dayRight, watch.getDateDigitRes(monthR));
	} 
	else
	{
	    updateViews.setImageViewResource(R.id.monthLeft,  watch.getDateDigitRes(monthL));
	    updateViews.setImageViewResource(R.id.monthRight, watch.getDateDigitRes(monthR));
	    updateViews.setImageViewResource(R.id.dayLeft,  watch.getDateDigitRes(dayL));
	    updateViews.setImageViewResource(R.id.dayRight, watch.getDateDigitRes(dayR));
	}
    // year
    updateViews.setImageViewResource(R.id.yearLeft1,  watch.getDateDigitRes(yearL1));
    updateViews.setImageViewResource(R.id.yearRight1, watch.getDateDigitRes(yearR1));
    updateViews.setImageViewResource(R.id.yearLeft2, watch.getDateDigitRes(yearL2));
    updateViews.setImageViewResource(R.id.yearRight2, watch.getDateDigitRes(yearR2));  
    
   

    // Update battery level

	Bitmap batteryFront = BitmapFactory.decodeResource(this.getResources(),
			R.drawable.pclean_batteryfront);
    
    Bitmap scaled = batteryFront;
    // Width is scaled to BATlevel percent with integer math, e.g. 80 px at level 45 gives 36 px,
    // and never below 1 px. Levels 0 and 100 keep the full image.
    if ((BATlevel>0) & (BATlevel<100)) scaled = Bitmap.createScaledBitmap(batteryFront, Math.max(1, batteryFront.getWidth()*BATlevel/100), batteryFront.getHeight(), false); 
    updateViews.setImageViewBitmap(R.id.battery, scaled);


// Build launch Intent for the options activity
	// The explicit component makes a tap on the clock open watchoptions.
	Intent optionsIntent=new Intent(Intent.ACTION_MAIN)
		.addCategory(Intent.CATEGORY_LAUNCHER)
		.setComponent(new ComponentName("com.talvenix.clocknativeFONT.nativeFONT",
				"com.talvenix.clocknativeFONT.nativeFONT.watchoptions"));
	optionsIntent.setAction(Intent.ACTION_MAIN);
	optionsIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	// NEW_TASK is required because the activity is launched from the home screen through a
	// PendingIntent, not from another activity.
	optionsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);


// With request code 0 and no flags, every update yields a PendingIntent matching the one from
// earlier updates.
PendingIntent pendingIntentUpcoming = PendingIntent.getActivity(context, 0, optionsIntent,0);


updateViews.setOnClickPendingIntent(R.id.mClock, pendingIntentUpcoming);	  
return updateViews;
}

    
/*
 * Service processing
 */
 
    @Override
    public IBinder onBind(Intent arg0) {

		return null;
    }
    
    @Override
    public void onCreate()
    {
    	// ACTION_BATTERY_CHANGED is sticky, so the last battery state is delivered to the receiver
    	// right after registration.
    	super.onCreate();
    	// Setup Battery status action receiver
    	this.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
   
@Override
public void onDestroy()
{
	unregisterReceiver(batteryReceiver);
	super.onDestroy();
}

    @Override
 public void onStart(Intent intent, int startId) {
 	ServiceIntent= intent;
 
	SharedPreferences prefs = getSharedPreferences(watch.nativeFONTPREFS_NAME, MODE_PRIVATE); 
 	
 	boolean autoWallpaperMode = prefs.getBoolean("autowallpaperMode", false);
 	
 	// The wallpaper is set only on the first start and only when autowallpaperMode is true; &
 	// evaluates both operands and unboxes the static Boolean.
 	if (watch.nativeFONTfirststart & autoWallpaperMode)
 	{
 			InputStream clockImage;
 			clockImage = this.getResources().openRawResource(com.talvenix.clocknativeFONT.nativeFONT.R.drawable.wallpaper);
 			try
 			{
 				// An IOException from setting the wallpaper is ignored, and the stream is closed
 				// either way.
 				this.setWallpaper(clockImage);
 			}
 			catch (IOException e)
 			{};
 			try { clockImage.close(); } catch (IOException e) {};
 	}
 
 RemoteViews updateViews=buildUpdate(this);
 
 // The flag is cleared after buildUpdate has run; later starts skip receiver registration and
 // screen measurement until a new process resets the static to true.
 if (watch.nativeFONTfirststart)
 {

 	watch.nativeFONTfirststart=false;

    IntentFilter intentFilter = new IntentFilter("android.intent.action.TIME_TICK");
    // A separate receiver instance is registered on this service for each action, and each one
    // restarts this service.
    this.registerReceiver(new watch$nativeFONTDateReceiver(), intentFilter);

    intentFilter = new IntentFilter("android.intent.action.DATE_CHANGED");
    this.registerReceiver(new watch$nativeFONTDateReceiver(), intentFilter);

    intentFilter = new IntentFilter("android.intent.action.TIME_SET");
    this.registerReceiver(new watch$nativeFONTDateReceiver(), intentFilter);

    intentFilter = new IntentFilter("android.intent.action.SCREEN_ON");
    this.registerReceiver(new watch$nativeFONTDateReceiver(), intentFilter);

    intentFilter = new IntentFilter("android.intent.action.PACKAGE_RESTARTED");
    this.registerReceiver(new watch$nativeFONTDateReceiver(), intentFilter);
    
    // Display options
    final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
  	int screenWidth1=display.getWidth();
	// The size is stored only when the reported width is positive; otherwise watch keeps its
	// defaults of 320 by 240.
	if (screenWidth1>0)
	{
		 watch.screenWidth=screenWidth1;
		watch.screenHeight=display.getHeight();
	}

 }


 thisWidget = new ComponentName(this, watch.class);
 manager = AppWidgetManager.getInstance(this);

 // Updating by component name sends the same views to every widget of the watch provider.
 manager.updateAppWidget(thisWidget, updateViews);
            };

@Override
public boolean onUnbind(Intent arg0) {
	return super.onUnbind(arg0);
}

@Override
public boolean stopService(Intent name) {
	return super.stopService(name);
}
}
