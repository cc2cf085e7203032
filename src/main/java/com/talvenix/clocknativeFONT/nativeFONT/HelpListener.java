/*
 * Click handler for watchoptions that finishes owner.self and starts the howto activity by its
 * explicit class name.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

final class HelpListener implements View.OnClickListener {
    final watchoptions owner;

    HelpListener(watchoptions owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Finishes the options screen before launching howto by its explicit component.
        owner.self.finish();
        // The set component alone selects the target; the MAIN action and LAUNCHER category only
        // fill out the intent.
        Intent intent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER").setComponent(new ComponentName("com.talvenix.clocknativeFONT.nativeFONT", "com.talvenix.clocknativeFONT.nativeFONT.howto"));
        this.owner.startActivity(intent);
    }
}
