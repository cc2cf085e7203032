/*
 * Closes the options screen on click by finishing the activity held in its owner's self field.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import android.view.View;

final class CloseOptionsListener implements View.OnClickListener {
    final watchoptions owner;

    CloseOptionsListener(watchoptions owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.self.finish();
    }
}
