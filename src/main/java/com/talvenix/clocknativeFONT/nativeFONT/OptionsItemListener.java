/*
 * Routes a view click through the clock's options menu handler using its stored optionsItem, so
 * both paths run one action.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import android.view.View;

final class OptionsItemListener implements View.OnClickListener {
    final AlarmClock clock;

    OptionsItemListener(AlarmClock clock) {
        this.clock = clock;
    }

    @Override
    public final void onClick(View view) {
        this.clock.onOptionsItemSelected(this.clock.optionsItem);
    }
}
