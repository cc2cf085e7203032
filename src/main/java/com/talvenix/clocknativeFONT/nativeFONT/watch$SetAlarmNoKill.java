/*
 * Background service that keeps the clock updating. onCreate starts the update service and posts
 * watch.UpdateTimeTask, but only while watch.updateIntent is still null. It then registers
 * tickReceiver for a custom action and schedules a repeating alarm that broadcasts that action
 * every 5 seconds. onDestroy unregisters the receiver and cancels the alarm. isServiceRunning and
 * isWidgetRunning query the running services and the placed widgets.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import java.util.List;

@SuppressWarnings("rawtypes")
public class watch$SetAlarmNoKill extends Service {

    /**
     * Handles the alarm broadcasts scheduled in onCreate and is constructed with this service.
     */
    BroadcastReceiver tickReceiver = new SetAlarmNoKillReceiver(this);

    

            /**
             * Scans running services for one equal to the update service's component string,
             * comparing without regard to case.
             */
            public boolean isServiceRunning() {
                ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

                List<ActivityManager.RunningServiceInfo> myList=manager.getRunningServices(Integer.MAX_VALUE);  
                boolean running=false;
                // The loop does not stop at a match; running only records whether any entry
                // matched.
                for(int i=0;i<myList.size();i++){   
                String name="ComponentInfo{com.talvenix.clocknativeFONT.nativeFONT/com.talvenix.clocknativeFONT.nativeFONT.watch$nativeFONTUpdateService}";
                if(myList.get(i).service.toString().equalsIgnoreCase(name)){
                running=true;
                }
                }

 
                return running; 
            }


            public boolean isWidgetRunning() {
                AppWidgetManager manager = AppWidgetManager.getInstance(this);
                int[] widgetIds = manager.getAppWidgetIds(
                     new ComponentName(this, watch.class));
    
                // True when at least one widget of the watch provider is placed on a home screen.
                if (widgetIds.length > 0) 
                {
                	return true;
                }
                else return false;
    
            }

            @Override
            public IBinder onBind(Intent intent) {
                // Returning null means clients cannot bind to this service; it can only be
                // started.
                return null;
            }

            @Override
            public void onStart(Intent intent, int startId) {

                
            }

            @Override
            public void onCreate() {

    	    	// This null check is shared with watch.onUpdate through the static updateIntent,
    	    	// so the update service and the one-second delayed task are started once per
    	    	// process.
    	    	if(watch.updateIntent==null){
    	    		watch.updateIntent = new Intent(this, watch$nativeFONTUpdateService.class);
    	    		startService(watch.updateIntent);
    	    		watch.mHandler.postDelayed(watch.UpdateTimeTask, 1000);
    	    	}
                registerReceiver(tickReceiver, new IntentFilter("com.blah.blah.somemessage"));

                //Create a pending intent to kick off when received
                PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent("com.blah.blah.somemessage"), 0);

                //Schedule the alarm!
                AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
                // RTC alarm starting now with an interval of 5 * 1000 = 5000 ms; an RTC alarm does
                // not wake a sleeping device.
                am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 5 * 1000, pi); 
                super.onCreate();
            }

            @Override
            public void onDestroy() {
                // The cancel call builds an equal PendingIntent, with the same request code 0 and
                // action, so it matches the alarm scheduled in onCreate.
                unregisterReceiver(tickReceiver);
                ((AlarmManager)getSystemService(ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(this, 0, new Intent("com.blah.blah.somemessage"), 0));
            	super.onDestroy();
            }

            }
