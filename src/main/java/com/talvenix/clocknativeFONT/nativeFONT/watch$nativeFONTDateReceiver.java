/*
 * Broadcast receiver that stores its context in watch.nativeFONTextern_context and starts the
 * update service when the action passes any of five string comparisons.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class watch$nativeFONTDateReceiver extends BroadcastReceiver {
	   	 @Override
		 public void onReceive(Context context, Intent intent) {
	   		boolean update=false;
	   		watch.nativeFONTextern_context=context;
	   		// compareTo is lexicographic, so each test passes when the action sorts at or after
	   		// the named action; for example, SCREEN_ON also passes the DATE_CHANGED test.
	   		update=update | (intent.getAction().compareTo("android.intent.action.TIME_TICK")>=0);
	   		update=update | (intent.getAction().compareTo("android.intent.action.DATE_CHANGED")>=0);
	   		update=update | (intent.getAction().compareTo("android.intent.action.TIME_SET")>=0);
	   		update=update | (intent.getAction().compareTo("android.intent.action.SCREEN_ON")>=0);
	   		update=update | (intent.getAction().compareTo("android.intent.action.PACKAGE_RESTARTED")>=0);
		  	if (update)
		  	{
		  		 Intent updateService = new Intent(context, watch$nativeFONTUpdateService.class);
		     	 context.startService(updateService);

		  	}
	   	 }
	}
