/*
 * Shows the clock's option screen. When created, it loads three on/off settings from a private
 * shared preferences file into its check boxes. When the activity stops, it writes the check box
 * states back. After saving, it starts the update service through the static context held by
 * watch, but only when that context is set. Buttons hand this activity to separate listener
 * objects, and losing window focus closes the screen.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;

public class watchoptions extends Activity { 
    /**
     * The check box fields are assigned in onCreate and read in onStop, so onStop relies on
     * onCreate having run.
     */
    private CheckBox showSecondsBox;
    private CheckBox hour24Box;
    private CheckBox showDayMonthYearBox;
    /**
     * Name of the shared preferences file that both onCreate and onStop open. Reads and writes
     * must use this name and the same keys Hour24, showSeconds and showDayMonthYear.
     */
    public static final String nativeFONTPREFS_NAME = "nativeFONTOptions";
    public static final String PREF_FILE_NAME = "nativeFONT.conf";
    final watchoptions self = this;

    /** Called when the activity is first created. */
      @Override
      public void onCreate(Bundle savedInstanceState) {
          setContentView(R.layout.options);
          setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL);
          
          final Button saveButton = (Button) findViewById(R.id.options_saveoptions_button);
          saveButton.setOnClickListener(new SaveOptionsListener(this));
          
          final Button launchPictures = (Button) findViewById(R.id.options_launchpictures_button);
          launchPictures.setOnClickListener(new LaunchPicsListener(this));
          
          // The check boxes below also get click listeners of their own
          final Button hour24Button = (Button) findViewById(R.id.options_24hour_check);
          // The same views are cast to CheckBox further down, so a click runs the listener given
          // here as well as toggling the box.
          hour24Button.setOnClickListener(new CloseOptionsListener(this));

          final Button secondsButton = (Button) findViewById(R.id.options_Seconds_check);
          secondsButton.setOnClickListener(new FinishOnClickListener(this));

          final Button showDateButton = (Button) findViewById(R.id.options_ShowDate_check);
          showDateButton.setOnClickListener(new ExitOnClickListener(this));
          
          
          showDayMonthYearBox = (CheckBox) findViewById(R.id.options_ShowDate_check);
          hour24Box = (CheckBox) findViewById(R.id.options_24hour_check);
          showSecondsBox = (CheckBox) findViewById(R.id.options_Seconds_check);
          final SharedPreferences optionSettings = getSharedPreferences(nativeFONTPREFS_NAME,
                  MODE_PRIVATE);
          // Each setting defaults to false when its key has never been written, so a first run
          // shows all three boxes unchecked.
          boolean hour24 = optionSettings.getBoolean("Hour24", false);
          boolean seconds = optionSettings.getBoolean("showSeconds", false);
          boolean dayMonthYear = optionSettings.getBoolean("showDayMonthYear", false);

          hour24Box.setChecked(hour24);
          showSecondsBox.setChecked(seconds);
          showDayMonthYearBox.setChecked( dayMonthYear );
          
          final Button helpButton = (Button) findViewById(R.id.options_Help_button);
          helpButton.setOnClickListener(new HelpListener(this));
          
          final Button digitalClockMarketButton = (Button) findViewById(R.id.options_digitalclock_marketbutton);
          digitalClockMarketButton.setOnClickListener(new DigitalClockMarketListener(this));

          final Button nativeFONTsMarketButton = (Button) findViewById(R.id.options_nativeFONTs_marketbutton);
          nativeFONTsMarketButton.setOnClickListener(new NativeMarketListener(this));
          
          // The superclass onCreate runs only after the layout, listeners and check box states are
          // in place.
          super.onCreate(savedInstanceState);
      }
      
      
      @Override
      public boolean onKeyDown(int keyCode, KeyEvent event) {
          // DPAD_LEFT falls through to DPAD_DOWN, and both do nothing here. BACK finishes the
          // activity. Every key, BACK included, still reaches the superclass call below.
          switch (keyCode) {
          	case KeyEvent.KEYCODE_DPAD_LEFT:

          	case KeyEvent.KEYCODE_DPAD_DOWN:
          	break;
	          case KeyEvent.KEYCODE_BACK:
				self.finish();
              finish();
          }
          return super.onKeyDown(keyCode, event);
      }


     
     @Override
     protected void onStop() {
     setContentView(R.layout.options);
     
     	final SharedPreferences optionSettings = getSharedPreferences(nativeFONTPREFS_NAME,
			MODE_PRIVATE);
     	
     	SharedPreferences.Editor editor = optionSettings.edit();
		editor.putBoolean("Hour24", hour24Box.isChecked());
		editor.putBoolean("showSeconds", showSecondsBox.isChecked());
		editor.putBoolean("showDayMonthYear", showDayMonthYearBox.isChecked());
		
		
		// commit writes synchronously, so the values are stored before the service is started
		// below.
		editor.commit();
		
		
		// Nothing is started when watch has not set its static context.
		if (watch.nativeFONTextern_context != null) {
			watch.nativeFONTextern_context.startService(new Intent(watch.nativeFONTextern_context, watch$nativeFONTUpdateService.class));
		}
      super.onStop();
     }
      

    /**
     * When the activity loses focus (meaning the user moved focus away to
     * another activity), close this activity.
    */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    
	    super.onWindowFocusChanged(hasFocus);
	    
	    if (!hasFocus) {
	    	finish();
	    }
	}
      
}
