/*
 * Click handler held by watchoptions whose only work is to finish owner.self; nothing is written
 * here.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import android.view.View;

final class SaveOptionsListener implements View.OnClickListener {
    final watchoptions owner;

    SaveOptionsListener(watchoptions owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Closes the options screen; onStop stores the boxes.
        owner.self.finish();
    }
}
