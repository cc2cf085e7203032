/*
 * Click listener that ignores the clicked view and calls finish on the object held in its
 * watchoptions owner's self field.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import android.view.View;

/* 
 * Closes the options activity
 */
final class ExitOnClickListener implements View.OnClickListener {
    
    final watchoptions owner;
    
    ExitOnClickListener(watchoptions owner) {
        this.owner=owner;
        
    }
    

    @Override
    public final void onClick(View view) {
    		owner.self.finish();
    }
}
