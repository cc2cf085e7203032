/*
 * Whenever its view is clicked, calls finish on the watchoptions owner's self field; the view
 * argument is not used.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import android.view.View;

/* 
 * Closes the options activity
 */
final class FinishOnClickListener implements View.OnClickListener {
    
    final watchoptions owner;
    
    FinishOnClickListener(watchoptions owner) {
        this.owner=owner;
        
    }
    

    @Override
    public final void onClick(View view) {
    	owner.self.finish();
    }
}
