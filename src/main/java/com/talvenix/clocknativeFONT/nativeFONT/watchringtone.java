/*
 * Installs a bundled sound as the device's default alarm tone and then closes at once. On start it
 * creates the alarms folder and copies the raw resource to a .ogg file there, unless one already
 * exists. It then adds a MediaStore audio row marked as an alarm, removing rows with the same
 * title first, and points the default alarm at the new row. readRawResource and saveToFile carry
 * the bytes from the resource to the file.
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

public class watchringtone extends Activity {
	
	public static String nativeFONTsoundextension = ".ogg";
	static String alarmsPath = "/sdcard/media/audio/alarms/";
	
	/**
	 * Returns the built path, or null when writing failed. For example, native_font_kit_1 gives
	 * /sdcard/media/audio/alarms/native_font_kit_1.ogg.
	 */
	private String saveToFile(byte[] rawSound, int wavId) 
	{ 
		String fileWithPath = null;
		BufferedOutputStream bos = null;
		try
		{

			// Now write the binary stuff into file 
			String wavName = getResources().getResourceEntryName(wavId);
			fileWithPath = alarmsPath + wavName+nativeFONTsoundextension;

			// Creates or truncates the file. It throws FileNotFoundException if the alarms folder
			// is missing, which is why onStart creates the folder first.
			FileOutputStream fos = new FileOutputStream(fileWithPath);
			bos = new BufferedOutputStream(fos); 
			bos.write(rawSound); 

			bos.flush(); 
			bos.close(); 
		} 
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			Toast.makeText(this,"FileNotFound : "+e.toString(),Toast.LENGTH_LONG).show();
			fileWithPath = null;
		} 
		catch (IOException e)
		{
			e.printStackTrace();
			Toast.makeText(this,"IO : "+e.toString(),Toast.LENGTH_LONG).show();
			fileWithPath = null;
		}
		finally
		{
			// After a successful write this closes an already closed stream, which is harmless. It
			// covers the paths where an exception skipped the first close.
			try { if (bos != null) bos.close(); } catch (IOException e) {}
		}

		return fileWithPath;
	} 
	 
	private byte[] readRawResource(int rawId)
	{
		byte[] rawSound = null;

		InputStream in = getResources().openRawResource(rawId); 
		try {
			// The buffer is sized from available() and filled by one read call. An IOException
			// from available() leaves the result null.
			rawSound = new byte[in.available()];
			in.read(rawSound); 
			in.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			try { in.close(); } catch (IOException e) {}
		}

		return rawSound;
	}

	
	public void nativeFONTcheckRingtone() {
		String name = getResources().getString(R.string.nativeFONT_Kit_1th);
		String artist = getResources().getString(R.string.alert_artistnativeFONT);

		String wavFileName = getResources().getResourceEntryName(R.raw.native_font_kit_1) + nativeFONTsoundextension;
		// The copy only runs when the file is absent, so an existing file at this path is kept as
		// it is. A copy that fails registers nothing.
		File fileTest = new File(alarmsPath, wavFileName);
		boolean fileExists = fileTest.exists();
		
		if (!fileExists) {
			if (saveToFile(readRawResource(R.raw.native_font_kit_1), R.raw.native_font_kit_1) == null) return;
		}

		File newRingTone = new File(alarmsPath+wavFileName);
		
		ContentValues alarmTone = new ContentValues();
		// DATA ties the row to the file on disk. The flags mark it as an alarm sound and not as a
		// ringtone, notification or music.
		alarmTone.put(MediaStore.MediaColumns.DATA, newRingTone.getAbsolutePath());
		alarmTone.put(MediaStore.MediaColumns.TITLE, name);
		alarmTone.put(MediaStore.MediaColumns.MIME_TYPE, "audio/wav");
		alarmTone.put(MediaStore.Audio.Media.ARTIST, artist);
		alarmTone.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		alarmTone.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		alarmTone.put(MediaStore.Audio.Media.IS_ALARM, true);
		alarmTone.put(MediaStore.Audio.Media.IS_MUSIC, false);
		alarmTone.put(MediaStore.Audio.Media.ALBUM, "Alarmtone");
		alarmTone.put(MediaStore.Audio.Media.ARTIST, artist);
		
		// Picks the external or internal audio table, depending on where the path lives.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(newRingTone.getAbsolutePath());		
		
		
		// Remove any earlier entry with the same title before inserting
		getContentResolver().delete(uri, MediaStore.MediaColumns.TITLE + "=?", new String[] {name});
		Uri newUri = getContentResolver().insert(uri, alarmTone);
		// Makes the inserted row the device's default alarm tone.
		RingtoneManager.setActualDefaultRingtoneUri(this,RingtoneManager.TYPE_ALARM,newUri);
	}

	
	@Override
	protected void onStart() {
		
		File file = new File(alarmsPath);
		// mkdirs also creates missing parent folders. It must run before nativeFONTcheckRingtone
		// writes the file.
		if (!file.exists()) {
		        file.mkdirs();  
		}
		
		nativeFONTcheckRingtone();

		super.onStart(); 
		// The activity has no layout: it does its work in onStart and then finishes, so each start
		// repeats the registration.
		finish();
	}	
		
	
}
