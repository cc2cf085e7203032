/*
 * Click handler held by howto that finishes owner.self when its view is tapped.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import android.view.View;

final class HowtoButtonListener implements View.OnClickListener {
    final howto owner;

    HowtoButtonListener(howto owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.self.finish();
    }
}
