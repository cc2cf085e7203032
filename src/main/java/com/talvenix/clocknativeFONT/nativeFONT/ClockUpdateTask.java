package com.talvenix.clocknativeFONT.nativeFONT;

import android.content.Context;

final class ClockUpdateTask implements Runnable {

    @Override
    public final void run() {
        Context ctx = watch.nativeFONTextern_context;
        watch.setSeconds();
        // wait until the start of the next full second
        String ms = System.currentTimeMillis() + "";
        // A clock ending in 237 ms gives 763. One ending in 000 waits a full 1000.
        int nextm = 1000 - Integer.parseInt(ms.substring(ms.length()-3,ms.length()));
        // Each run posts the next one, so setting handlerStop ends the chain.
        if (!watch.handlerStop){
            watch.mHandler.postDelayed(watch.UpdateTimeTask,nextm);
        }

        int orientation = ctx.getResources().getConfiguration().orientation;

        // An orientation change starts the service here as well as below.
        if (watch.oldOrientation != orientation) {
            // orientation changed: remember it and refresh
            watch.oldOrientation = orientation;
            ctx.startService(watch.updateIntent);
        }

        // update our widget(s) too..
        ctx.startService(watch.updateIntent);

    }
}
