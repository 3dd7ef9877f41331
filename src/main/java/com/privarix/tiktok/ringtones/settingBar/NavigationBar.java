/*
 * Shows a vertical quick-action menu beside a view and turns the chosen action into a system tone
 * setting for one bundled tone. A click first copies the asset Tones/<toneName> through saveTones
 * to a fixed file name under _location. It then either hands that file to RingTones for the
 * contact action, or sets one of three type flags and calls setRingTone, which registers the file
 * in MediaStore and makes it the default for that type. Only saveTones writes _location, so
 * setRingTone must run after a successful copy in the same instance.
 */
package com.privarix.tiktok.ringtones.settingBar;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privarix.tiktok.ringtones.R;
import com.privarix.tiktok.ringtones.RingTones;
import com.privarix.tiktok.ringtones.constants.Constants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NavigationBar extends Activity {
	private Context context; 
	private View anchorView; 
	private String toneName;

	/**
	 * Keeps the context used for assets, resources and the content resolver, the view the menu
	 * anchors to, and the asset file name to copy.
	 */
	public NavigationBar(Context context, View anchorView, String toneName) {
		this.context = context;
		this.anchorView = anchorView;
		this.toneName = toneName;

	}

	private QuickAction menuAction;
	// for save tones
	private String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
	/**
	 * Appended to either the external storage root or the app files folder; it starts and ends
	 * with a slash, so _location plus a file name forms a full path.
	 */
	private String newFolder = "/RingTones/AllSound/";
	boolean smsCheck = false;
	boolean alarmCheck = false;
	boolean callCheck = false;
	/**
	 * The folder chosen by the last saveTones call, ending in a slash; it stays null until
	 * saveTones has opened the asset.
	 */
	private String _location;

	public void showSideMenu() {
		ActionItem contactItem = new ActionItem(Constants.ID_Contact,context.getResources().getDrawable(R.drawable.contact));
		ActionItem alarmsItem = new ActionItem(Constants.ID_Alarm,context.getResources().getDrawable(R.drawable.alarm));
		ActionItem ringTonesItem = new ActionItem(Constants.ID_RingTones,context.getResources().getDrawable(R.drawable.ringtune));
		ActionItem notificationItem = new ActionItem(Constants.ID_Notifi,context.getResources().getDrawable(R.drawable.notification));

		// Items appear in the order they are added: notification, ringtone, alarm, contact; the id
		// of each item, not its position, decides what a click does.
		menuAction = new QuickAction(context, LinearLayout.VERTICAL);
		menuAction.addActionItem(notificationItem);
		menuAction.addActionItem(ringTonesItem);
		menuAction.addActionItem(alarmsItem);
		menuAction.addActionItem(contactItem);
		menuAction.show(anchorView);
		menuAction.setAnimStyle(4);
		menuAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

			@Override
			public void onItemClick(QuickAction source, int pos,
					int actionId) {
				// Each case copies the tone to a fixed file name, then sets exactly one of the
				// three flags; setRingTone uses that flag to pick the ringtone type. A tone that
				// could not be copied is not set.
				switch (actionId) {
				case Constants.ID_Contact:
					if (!saveTones(toneName, "contactRingTone")) break;
					// The contact case sets no flag and does not call setRingTone; the copied file
					// name goes to RingTones instead.
					RingTones.startActivity((Activity) context, 3,"contactRingTone.mp3");
					break;

				case Constants.ID_Alarm:
					if (!saveTones(toneName, "alarmRingTone")) break;
					alarmCheck =true;
					callCheck=false;
					smsCheck = false;
					setRingTone("alarmRingTone.mp3");
					break;
				
					
				case Constants.ID_RingTones:
					if (!saveTones(toneName, "callRingTone")) break;
					alarmCheck =false;
					callCheck=true;
					smsCheck = false;
					setRingTone("callRingTone.mp3");
					break;
				
				case Constants.ID_Notifi:
					if (!saveTones(toneName, "smsRingTone")) break;
					alarmCheck =false;
					callCheck=false;
					smsCheck = true;
					setRingTone("smsRingTone.mp3");
					break;
				}
			}
		});

	}
	
	
	
	
	
	

	/**
	 * Example: after an alarm click, _path is _location + "alarmRingTone.mp3", with IS_ALARM true
	 * and the other two flags false. Any existing MediaStore row with the same DATA path is
	 * deleted first, so the insert does not add a second entry for the file. The returned uri then
	 * becomes the default for the one flag that is set, checked in the order ringtone,
	 * notification, alarm.
	 */
	private void setRingTone(String tone) {
		
		String _path = _location + tone;
		int _size = 215454;
		String _name = "test";
		String _artist = "artist";
		int _duration = 230;
		ContentValues values = new ContentValues();

		values.put(MediaStore.MediaColumns.DATA, _path);
		values.put(MediaStore.MediaColumns.TITLE, _name);
		values.put(MediaStore.MediaColumns.SIZE, _size);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(MediaStore.Audio.Media.ARTIST, _artist);
		values.put(MediaStore.Audio.Media.DURATION, _duration);
		values.put(MediaStore.Audio.Media.IS_RINGTONE, callCheck);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, smsCheck);
		values.put(MediaStore.Audio.Media.IS_ALARM, alarmCheck);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		Uri uri = MediaStore.Audio.Media.getContentUriForPath(_path);
		context.getContentResolver().delete(uri,
		MediaStore.MediaColumns.DATA + "=\"" + _path + "\"", null);


		Uri newUri = context.getContentResolver().insert(uri, values); 

		if (callCheck) {
		Toast.makeText(context, tone + " set as ringtone" ,Toast.LENGTH_LONG).show();
		RingtoneManager.setActualDefaultRingtoneUri(
		context, RingtoneManager.TYPE_RINGTONE, newUri);
		}

		else if(smsCheck){
		Toast.makeText(context, tone + " set as smstone" ,Toast.LENGTH_LONG).show();
		RingtoneManager.setActualDefaultRingtoneUri(
		context,RingtoneManager.TYPE_NOTIFICATION, newUri); 	}

		else if (alarmCheck){
		Toast.makeText(context, tone + " set as alarmtone" ,Toast.LENGTH_LONG).show();
		RingtoneManager.setActualDefaultRingtoneUri(
		context, RingtoneManager.TYPE_ALARM, newUri); 
		}

		}
	
	

	/**
	 * Returns true only when the whole tone was copied.
	 */
	@SuppressWarnings("resource")
	public boolean saveTones(String toneName, String saveTonename) {
		InputStream inputStream = null;

		try {
			inputStream = context.getAssets().open("Tones/" + toneName);
			BufferedInputStream in = new BufferedInputStream(inputStream, 1024);

			File file = null;
			// When external storage is mounted, the copy goes to a folder there; otherwise it goes
			// under the app's own files folder.
			if (isSdPresent()) {
				File mfolder = new File(extStorageDirectory + newFolder);
				if (!mfolder.exists()) {
					mfolder.mkdirs();
				}
				_location = extStorageDirectory + newFolder;

			} else {
				try {
					File mfolder = new File(context.getFilesDir()+ newFolder);
					mfolder.mkdirs();
				}

				catch (Exception e) {
					e.printStackTrace();
				}

				_location = context.getFilesDir() + newFolder;
			}

			file = new File(_location, saveTonename + ".mp3");
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				// copy the asset tone into the target file
				byte[] buffer = new byte[1024];
				int length;
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
				out.flush();
				// The finally block still closes both streams after this return.
				return true;
			} catch (FileNotFoundException e) {
				e.toString();
			} catch (IOException e) {

			} finally {
				in.close();
				if (out != null) {
					out.close();
				}
			}
		} catch (IOException e1) {
			Log.e("Panel", "IOEception", e1);

		}
		// Reached when the asset cannot be opened or the write fails; the caller then skips
		// setting the tone.
		return false;
	}

	/**
	 * Any state other than MEDIA_MOUNTED, including read-only mounting, counts as absent.
	 */
	public static boolean isSdPresent() {

		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

}
