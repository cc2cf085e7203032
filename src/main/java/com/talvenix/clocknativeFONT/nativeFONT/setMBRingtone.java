/*
 * Activity that installs a bundled sound as the default alarm tone and then closes itself. onStart
 * creates the ringtone folder if needed and calls check_own_ringtones. That method copies the raw
 * resource into the folder through readRawResource and writeRingtoneFile when the file is missing.
 * It then registers the file in the MediaStore audio table as an alarm and hands the new content
 * URI to RingtoneManager. The static folder path and extension make the name written here match
 * the name registered later.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import android.app.Activity;
import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class setMBRingtone extends Activity {
	
	// Writes the buffer into the ringtone folder and returns the file name, or null when it fails
	private String writeRingtoneFile(byte[] buffer, int ringtoneID)
	{
		String fName=null;
		BufferedOutputStream bos=null;
		try
		{
			// The file is named after the resource's entry name plus soundextension, so
			// check_own_ringtones can rebuild the same name from R.raw.mb.
			String ringtoneTitle = this.getResources().getResourceEntryName(ringtoneID);
			fName=ringtoneFolder+ringtoneTitle+soundextension;
			FileOutputStream fOut = new FileOutputStream(fName);
			bos = new BufferedOutputStream(fOut);
			bos.write(buffer);
	        bos.flush();
	        bos.close();
		}
		catch(FileNotFoundException fnf)
		{
			fnf.printStackTrace();
			Toast.makeText(this, "FileNotFound : "+fnf.toString(), Toast.LENGTH_LONG).show();
			fName=null;
		}
		catch(IOException ioex)
		{
			ioex.printStackTrace();
			Toast.makeText(this, "IO : " + ioex.toString(), Toast.LENGTH_LONG).show();
			fName=null;
		}
		finally
		{
			// Runs again after the try so that a stream left open by a failed write is still
			// closed; on success this is a second close, and any exception it throws is dropped.
			try { if (bos!=null) bos.close(); } catch(IOException ioex) {}
		}
		return fName;
	}
	
	private byte[] readRawResource(int rawRingtone)
	{
		InputStream inStream = this.getResources().openRawResource(rawRingtone);
		byte[] buffer = null;
		try
		{
			// The buffer is sized from available(); if that call throws, buffer stays null and
			// null is returned.
			buffer = new byte[inStream.available()];
			inStream.read(buffer);
			inStream.close();
		}
		catch(IOException ioException)
		{
			ioException.printStackTrace();
		}
		finally
		{
			try { inStream.close(); } catch(IOException ioException) {}
		}
		return buffer;
	}
	public static String soundextension=".ogg";
	static String ringtoneFolder="/sdcard/media/audio/alarms/";
   
    
    public void check_own_ringtones() {
    	
    	
    	String title = this.getResources().getString(R.string.mbringtone);
    	String artist = this.getResources().getString(R.string.mbringtoneartis);
    	// The name is derived the same way writeRingtoneFile derives it, so the existence check
    	// and the registration both point at the written file.
    	String fName = this.getResources().getResourceEntryName(R.raw.mb)+soundextension;
    	String d = ringtoneFolder;
        // The file is copied only when absent, so an existing file is never overwritten. A copy that
        // fails registers nothing.
        File f = new File(d, fName);
        if (!f.exists())
        {
           byte[] buffer = readRawResource(R.raw.mb);
       		if (writeRingtoneFile(buffer,R.raw.mb)==null) return;
        }
        // This is the same path as before, because ringtoneFolder ends with a slash.
        f = new File(d + fName);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/wav");
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        values.put(MediaStore.Audio.Media.ALBUM, "Alarmtone");
        values.put(MediaStore.Audio.Media.ARTIST, artist);
	        //Insert it into the database
	        Uri newUri = MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath());
	        // Rows with the same title are deleted before the insert, so repeated runs leave a
	        // single MediaStore entry for this tone.
	        getContentResolver().delete(newUri, MediaStore.MediaColumns.TITLE+"=?", new String[] {title});
	        newUri = getContentResolver().insert(newUri, values);
	        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, newUri);
            
    
    }

   
    @Override
    protected void onStart() {
		// check the existence of folder of ringtones
		File d1 = new File(ringtoneFolder);
		if (!d1.exists())
		{
			d1.mkdirs();
		}

		// The folder must exist before check_own_ringtones writes into it; finish follows
		// immediately, so the activity shows nothing.
		check_own_ringtones();
		super.onStart();
		finish();
    }
}
