/*
 * Lets the user pick one of five bundled pictures as the phone wallpaper. A gallery shows
 * thumbnails, and selecting one decodes the full picture into the preview view. Selection, clicks,
 * touches and the adapter's lookups all write the shared selectedPosition field. The select
 * button's listener passes that position to selectWallpaper, which streams the full-size raw
 * resource to setWallpaper; the listener then sets the result and finishes the activity.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class watchpics extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private Gallery gallery;
	int selectedPosition = 0;

	/**
	 * Captured when the object is built, before onCreate, which compares the requested orientation
	 * against it.
	 */
	int initialOrientation = getRequestedOrientation();
	private boolean wallpaperInProgress = false;

	public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		selectedPosition = position;
	}

	/** 
	 * When the activity loses focus (meaning the user moved focus away to
	 * another activity), close this activity.
	*/
	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus); 
		if (!hasFocus) {
			finish();
		}
	}

	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle); 
		// finish() does not return, so the setup below still runs even when the orientation
		// differs.
		if (getRequestedOrientation() != this.initialOrientation) {
			finish();
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.picset_picker);

		this.gallery = (Gallery) findViewById(R.id.picsetgallery);

		this.gallery.setAdapter(new watchpics$nativeFONTImageAdapter(this, this));

		this.gallery.setOnItemSelectedListener(this);
		this.gallery.setOnItemClickListener(this);

		final Button selectWallpaperButton = (Button) findViewById(R.id.picset_picker_selectpic_button);
		selectWallpaperButton.setOnClickListener(new SetWallpaperOnClickListener(this));
	}

	public void onItemSelected(final AdapterView parent, final View v, final int position, final long id) {
		// Any decode failure is caught and the old preview stays, but the position is recorded
		// either way.
		final ImageView imageView  = (ImageView) findViewById(R.id.PicsetPickerPicture);
		try {
			imageView.setImageBitmap(BitmapFactory.decodeResource(v.getResources(), fullImageIds[position]));
			selectedPosition = position;
		} catch (Exception ignored) {}

		selectedPosition = position;
	}

	public void onNothingSelected(final AdapterView parent) {}
    
	/**
	 * Parallel to thumbImageIds: a gallery position picks the thumbnail there and the full picture
	 * here.
	 */
	private static final Integer[] fullImageIds = { 
			R.drawable.pic1,
			R.drawable.pic2, 
			R.drawable.pic3, 
			R.drawable.pic4, 
			R.drawable.pic5
	};

	static final Integer[] thumbImageIds = {
		R.drawable.pic1_thumb,
		R.drawable.pic2_thumb,
		R.drawable.pic3_thumb, 
		R.drawable.pic4_thumb, 
		R.drawable.pic5_thumb
	};

	protected void onResume() {
		super.onResume();
		wallpaperInProgress = false;
	}
	

	/**
	 * Set the phone's wallpaper
	 * @param wallpaperId index of the picture to use
	 */
	public synchronized void selectWallpaper(final int wallpaperId) {
		// Does nothing while wallpaperInProgress is set, and onResume clears that flag. The stream
		// is closed in finally even if setWallpaper throws, and selectedPosition is updated
		// whether or not an IOException occurs.
		if (!wallpaperInProgress) {
			try {
				InputStream image = getResources().openRawResource(fullImageIds[wallpaperId]);
				try { setWallpaper(image); } finally { image.close(); }
				setResult(RESULT_OK);
				selectedPosition = wallpaperId;
			} 
			catch (IOException e) {
				Log.e("nativeFONT", "Failed set wallpaper "+e);
			}
			selectedPosition = wallpaperId;
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Receives touches that no child view consumed and returns true to consume them, syncing
		// selectedPosition with the gallery's current item.
		selectedPosition = gallery.getSelectedItemPosition();
		return true;
	}
}
