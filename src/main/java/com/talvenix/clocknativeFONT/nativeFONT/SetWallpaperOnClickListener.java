package com.talvenix.clocknativeFONT.nativeFONT;

import android.app.Activity;
import android.util.Log;
import android.view.View;

/**
 * A listener to handle clicks belonging to the 'Select wallpaper' button. If clicked, sets the
 * wallpaper and exits.
 */
final class SetWallpaperOnClickListener implements View.OnClickListener {
	private final watchpics picker;

	SetWallpaperOnClickListener(watchpics picker) {
		this.picker = picker;
	}

	/**
	 * Uses the picker's last recorded index. Any exception, such as an index outside 0 to 4, is
	 * logged, and the picker still closes.
	 */
	public final void onClick(final View view) {
		try {
			this.picker.selectWallpaper(picker.selectedPosition);
			this.picker.setResult(Activity.RESULT_OK);
		} 
		catch (Exception e) {
			Log.e("nativeFONT", "Failed set wallpaper "+e);
		} 
		picker.finish();
	}
}
