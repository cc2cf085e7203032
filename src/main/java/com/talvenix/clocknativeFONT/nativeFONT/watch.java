/*
 * App widget provider that holds the clock's shared static state and starts its background work.
 * onUpdate saves the context, posts UpdateTimeTask on first start, and starts the update service
 * and a NoTaskKill alarm, each only once because of null checks. onDisabled undoes this and ends
 * the process, which resets every static field. The digit helpers map 0..9 to the clock, date or
 * seconds images, and setSeconds pushes the current second.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.RemoteViews;

import java.util.Calendar;

@SuppressWarnings("rawtypes")
public class watch extends AppWidgetProvider {

    public static final String nativeFONTPREFS_NAME = "nativeFONTOptions";

    /**
     * Cleared by the update service's first onStart; until then it gates the handler post in
     * onUpdate and one-time setup in that service.
     */
    public static Boolean nativeFONTfirststart=true;
    /**
     * Set by onUpdate, the date receiver and buildUpdate; setSeconds fails if it is still null.
     */
    public static Context nativeFONTextern_context = null;
    static int screenWidth=320;
    static int screenHeight=240;
   	
    public watch () {}; 
 	
    /**
     * Created when the class loads, so it posts to the looper of the thread that first loads this
     * class.
     */
    public static Handler mHandler = new Handler();
    
    private static Notification notification = null;
    
    private static final Class[] startForegroundSig = new Class[] {
        int.class, Notification.class};
    @SuppressWarnings("unchecked")
    private static final Class[] setForegroundSig = new Class[] {boolean.class};
    
    private static Object[] startForegroundArgs = new Object[2];
    private static Object[] setForegroundArgs = new Object[1];
    
    public static Boolean notificationOnlyOnce=false;
  
    public static boolean handlerStop=false;
    public static int oldOrientation=-1;
    public static Runnable UpdateTimeTask = new ClockUpdateTask(); 
    
    /**
     * Set from here or from SetAlarmNoKill; both places check for null, so the update service is
     * started once per process.
     */
    public static Intent updateIntent = null;

 public static NoTaskKill noTaskKillAlarm = null;
 
 public static String months[] = {"Jan.", "Feb.", "Mar.", "Apr.", "May", "Jun.", "Jul.", "Aug.",
     "Sept.", "Oct.", "Nov.", "Dec."};
     
 private static String weekdays[] = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", 
	"Friday", "Saturday" };

 private Boolean enabled = true;
 public Intent alarmIntent = null;
 private Integer count = 0;


    /**
     * Returns the clock image for a digit 0..9 and 0 for any other value; getDateDigitRes and
     * getSecondsDigitRes do the same for the date and seconds images.
     */
    static int getClockDigitRes(int digit) {
    	int resid=0;
		if (digit==0) resid=R.drawable.digit_0;
		else if (digit==1) resid=R.drawable.digit_1;
		else if (digit==2) resid=R.drawable.digit_2;
		else if (digit==3) resid=R.drawable.digit_3;
		else if (digit==4) resid=R.drawable.digit_4;
		else if (digit==5) resid=R.drawable.digit_5;
		else if (digit==6) resid=R.drawable.digit_6;
		else if (digit==7) resid=R.drawable.digit_7;
		else if (digit==8) resid=R.drawable.digit_8;
		else if (digit==9) resid=R.drawable.digit_9;

		return resid;
    }

    static int getDateDigitRes(int digit) {
    	int resid=0;
		if (digit==0) resid=R.drawable.mdigit_0;
		else if (digit==1) resid=R.drawable.mdigit_1;
		else if (digit==2) resid=R.drawable.mdigit_2;
		else if (digit==3) resid=R.drawable.mdigit_3;
		else if (digit==4) resid=R.drawable.mdigit_4;
		else if (digit==5) resid=R.drawable.mdigit_5;
		else if (digit==6) resid=R.drawable.mdigit_6;
		else if (digit==7) resid=R.drawable.mdigit_7;
		else if (digit==8) resid=R.drawable.mdigit_8;
		else if (digit==9) resid=R.drawable.mdigit_9;
		return resid;
    }
    
    private static int getSecondsDigitRes(int digit) {
    	int resid=0;
		if (digit==0) resid=R.drawable.sdigit_0;
		else if (digit==1) resid=R.drawable.sdigit_1;
		else if (digit==2) resid=R.drawable.sdigit_2;
		else if (digit==3) resid=R.drawable.sdigit_3;
		else if (digit==4) resid=R.drawable.sdigit_4;
		else if (digit==5) resid=R.drawable.sdigit_5;
		else if (digit==6) resid=R.drawable.sdigit_6;
		else if (digit==7) resid=R.drawable.sdigit_7;
		else if (digit==8) resid=R.drawable.sdigit_8;
		else if (digit==9) resid=R.drawable.sdigit_9;
		return resid;
    }


	  /**
	   * Builds views holding only the two digits of Calendar.SECOND, for example second 5 padded
	   * to "05", and sends them to every widget of this provider.
	   */
	  public static void setSeconds() {
	    	
		  RemoteViews updateViews = new RemoteViews(nativeFONTextern_context.getPackageName(), R.layout.main);
	    	
	    	String secondString="";
	    	int seconds;
	    	Calendar c1 = Calendar.getInstance();
	    	seconds=c1.get(Calendar.SECOND);
	    	if (seconds<10) secondString="0"+seconds;
	        else secondString=""+seconds;
	    	int secondd1,secondd2;
	    	secondd1=Integer.parseInt(secondString.substring(0,1));
	    	secondd2=Integer.parseInt(secondString.substring(1,2));
	    	
	        updateViews.setImageViewResource(R.id.secondsLeft, getSecondsDigitRes(secondd1));
	        updateViews.setImageViewResource(R.id.secondsRight, getSecondsDigitRes(secondd2));
	    	
	        // Push update for this widget to the home screen
	       
	        ComponentName thisWidget = new ComponentName(nativeFONTextern_context, watch.class);
	        AppWidgetManager manager = AppWidgetManager.getInstance(nativeFONTextern_context);
	        manager.updateAppWidget(thisWidget, updateViews);
	 
	    }

	  

	  /*
	   * Stop updates when the last instance of the widget is removed
	   */
	   @Override
	    public void onDisabled(Context context)
	    {
	       	// Stops the clock task and the update service, then cancels the alarm; System.exit
	       	// ends the process, so the static fields start fresh when a widget is placed again.
	       	handlerStop=true;
	       
	       	mHandler.removeCallbacks(UpdateTimeTask);
	       	context.stopService (new Intent(context, watch$nativeFONTUpdateService.class));
	       	try
	       	{
	           	// noTaskKillAlarm is null if onUpdate never ran in this process; any exception
	           	// from cancelling is ignored.
	           	noTaskKillAlarm.CancelAlarm(context);
	       	}
	       	catch (Exception ex)
	       	{};

	    	super.onDisabled(context);
	    	System.exit(0);
	    }



@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

 // The context is stored before anything else; the handler post runs only while
 // nativeFONTfirststart is still true, so updates after the service's first start do not post
 // again.
 nativeFONTextern_context=context;

 // start time update process
 if (nativeFONTfirststart) mHandler.postDelayed(UpdateTimeTask, 1000);
 
  	if(updateIntent==null){
  		updateIntent = new Intent(context, watch$nativeFONTUpdateService.class);
  		context.startService(updateIntent);
  	}
  	if (noTaskKillAlarm==null)
  	{
  		// noTaskKillAlarm is static so that onDisabled can cancel the alarm set here.
  		noTaskKillAlarm = new NoTaskKill();
     	noTaskKillAlarm.SetAlarm(context, this);
  	}
  	  super.onUpdate(context, appWidgetManager, appWidgetIds);
 }

}
