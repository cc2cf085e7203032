/*
 * Shows a portrait help screen with one button, and at once opens the watchringtone activity in
 * front of it.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;

public class howto extends Activity {
    final howto self = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(2130903047);
        ((Button) findViewById(2131361842)).setOnClickListener(new HowtoButtonListener(this));
        startActivity(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER").setComponent(new ComponentName("com.talvenix.clocknativeFONT.nativeFONT", "com.talvenix.clocknativeFONT.nativeFONT.watchringtone")));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Finishes whenever the window loses focus, which happens when another activity comes in
        // front, such as the one started in onCreate, so this screen closes once it is covered.
        if (!hasFocus)
            finish();
    }
}
