/*
 * On click, leaves the options screen and opens the watchpics activity through a launcher intent
 * that names its package and class explicitly, so only that component can answer it.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

final class LaunchPicsListener implements View.OnClickListener {
    final watchoptions owner;

    LaunchPicsListener(watchoptions owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.self.finish();
        Intent intent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER").setComponent(new ComponentName("com.talvenix.clocknativeFONT.nativeFONT", "com.talvenix.clocknativeFONT.nativeFONT.watchpics"));
        this.owner.startActivity(intent);
    }
}
