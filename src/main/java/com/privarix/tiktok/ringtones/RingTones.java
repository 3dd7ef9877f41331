/*
 * Runs the launcher screen: a two-cell grid swaps between the All sounds and Favourites screens,
 * which are built into one shared ViewFlipper. Whichever screen is current is stopped before a
 * switch and on onStop. On onRestart, Favourites is restarted and All sounds is rebuilt. It also
 * handles the contact-ringtone round trip: startActivity records the request code and tone name,
 * and onActivityResult reads them back when the picked contact returns.
 */
package com.privarix.tiktok.ringtones;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.privarix.tiktok.ringtones.settingBar.NavigationBar;

import java.io.File;

/**
 * Launcher: a menu grid over a ViewFlipper that holds the screen shown, All sounds or Favourites.
 * Only one of allSounds and favouriteRingTones is set at a time.
 */
public class RingTones extends Activity {

	/**
	 * These are static so the static startActivity can set them for the activity instance that
	 * later receives the result. Only the latest request is kept, so a second pick started before
	 * the first returns overwrites both values.
	 */
	private static int contactRequestCode;
	private static String contactToneName;
	private ViewFlipper viewFlipper;
	private AllSounds allSounds;
	private FavouriteRingTones favouriteRingTones;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ring_tones);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		GridView gridView = (GridView) findViewById(R.id.menuGrid);
		gridView.setAdapter(new GridAdapter(this, new int[] { R.drawable.play, R.drawable.staron },
				new String[] { "All sounds", "Favourites" }, null));
		// Each screen is built anew, so Favourites shows what was just starred.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// stop() runs while the old screen is still referenced, so its player halts before
				// the field is replaced and the screen is lost.
				stop();
				if (position == 0) {
					favouriteRingTones = null;
					allSounds = new AllSounds(RingTones.this, viewFlipper);
				} else {
					allSounds = null;
					favouriteRingTones = new FavouriteRingTones(RingTones.this, viewFlipper);
				}
			}
		});
		// All sounds is the screen shown at launch and after a restart when Favourites is not set.
		allSounds = new AllSounds(this, viewFlipper);
	}

	/**
	 * Opens the contact picker; the picked contact gets the tone that NavigationBar.saveTones
	 * wrote under toneName.
	 */
	public static void startActivity(Activity activity, int requestCode, String toneName) {
		contactRequestCode = requestCode;
		contactToneName = toneName;
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is handled only when the code matches the one saved by startActivity and the
		// user actually picked someone.
		if (requestCode == contactRequestCode && resultCode == RESULT_OK) {
			// The folder that NavigationBar.saveTones writes to.
			String location = (NavigationBar.isSdPresent() ? Environment.getExternalStorageDirectory() : getFilesDir())
					+ "/RingTones/AllSound/";
			ContentValues values = new ContentValues();
			// The picked contact's URI comes from data.getData(), and the tone is stored as a file
			// URI, for example under external storage at RingTones/AllSound/contactRingTone.mp3
			// when an SD card is present.
			values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, Uri.fromFile(new File(location, contactToneName)).toString());
			getContentResolver().update(data.getData(), values, null, null);
			Toast.makeText(this, contactToneName + " set as contact ringtone", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Going to the background halts whichever screen is set, so no tone keeps playing while
		// the activity is hidden.
		stop();
	}

	/**
	 * FavouriteRingTones gets a new player and its rows again; AllSounds, which has no start(), is
	 * built anew.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (favouriteRingTones != null) {
			favouriteRingTones.start();
		} else {
			allSounds = new AllSounds(this, viewFlipper);
		}
	}

	/**
	 * Both fields are null-checked, so it works when either one, or neither, is set.
	 */
	private void stop() {
		if (allSounds != null) {
			allSounds.stop();
		}
		if (favouriteRingTones != null) {
			favouriteRingTones.stop();
		}
	}
}
