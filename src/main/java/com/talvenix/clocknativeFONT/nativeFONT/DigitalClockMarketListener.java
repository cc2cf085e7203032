/*
 * Click listener that closes its watchoptions owner and then, from that same owner, starts an
 * ACTION_VIEW intent that opens a market search for a fixed query.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/* 
 * Market onClickListener
 */
final class DigitalClockMarketListener implements View.OnClickListener {
    
    final watchoptions owner;
    
    DigitalClockMarketListener(watchoptions owner) {
        this.owner=owner;
        
    }
    

    @Override
    public final void onClick(View view) {
		owner.finish();
		owner.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://search?q=saintberlindigitalclock")));
	}
}
