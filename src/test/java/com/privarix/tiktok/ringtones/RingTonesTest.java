/*
 * Robolectric tests that launch RingTones afresh for each test, with every tone reporting a fixed
 * length. Each test then acts only through real clicks on rows, grid cells and popup icons. Rows
 * are found by walking the table's nesting, and icons by the drawable they were made from, so a
 * test checks state by which icon of a play/stop or star pair is visible. Private screen objects
 * and players are reached by reflection on field names, so renaming those fields breaks the tests.
 */
package com.privarix.tiktok.ringtones;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.privarix.tiktok.ringtones.constants.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

/**
 * One test a job of the app, each driven from the launcher RingTones through the rows, grid cells
 * and popup icons that a person clicks. Robolectric's media provider is off (surefire's argLine),
 * so MediaStore inserts and the default tones are recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class RingTonesTest {

	private ActivityController<RingTones> controller;
	private RingTones activity;

	@Before
	public void setUp() {
		// Every data source reports a 1000 ms length and no preparation delay, so play starts at
		// once and completes once the looper idles past 1000 ms.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// setup() takes the activity to resumed and visible, so the grid cells are laid out before
		// openCell reads them with getChildAt.
		controller = Robolectric.buildActivity(RingTones.class).setup();
		activity = controller.get();
	}

	private TableLayout table() {
		return activity.findViewById(R.id.categoriesTable);
	}

	private ViewGroup iconLayout(int row) {
		// The path is table row, then its first child, then that child's first child. The row's
		// own id is not used, because the label with id 1 is looked up inside this layout.
		return (ViewGroup) ((ViewGroup) ((ViewGroup) table().getChildAt(row)).getChildAt(0)).getChildAt(0);
	}

	private String label(int row) {
		return ((TextView) iconLayout(row).findViewById(1)).getText().toString();
	}

	/** The icon of a row that shows the given drawable. */
	private View icon(int row, int drawable) {
		ViewGroup icons = iconLayout(row);
		for (int i = 0; i < icons.getChildCount(); i++) {
			View child = icons.getChildAt(i);
			// Matching by source resource instead of position lets each icon of a pair be found
			// whichever one is currently hidden.
			if (child instanceof ImageView && shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId() == drawable) {
				return child;
			}
		}
		// Throwing AssertionError makes a missing icon show up as a test failure rather than an
		// error.
		throw new AssertionError("no icon " + drawable + " in row " + row);
	}

	private boolean shown(int row, int drawable) {
		return icon(row, drawable).getVisibility() == View.VISIBLE;
	}

	private void openCell(int position) {
		GridView grid = activity.findViewById(R.id.menuGrid);
		// This needs the cell to be laid out, since getChildAt returns null before layout; the
		// position also serves as the id.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		// getDeclaredField sees only fields declared on the object's exact class, not on its
		// superclasses.
		return field.get(owner);
	}

	/** The player of the screen shown, "allSounds" or "favouriteRingTones". */
	private MediaPlayer player(String screen) throws Exception {
		// Asking for the screen that is not shown fails, because its field is null and field()
		// then calls getClass on null.
		return (MediaPlayer) field(field(activity, screen), "mp");
	}

	/** Clicks a row's settings icon and gives the icons of the popup it shows. */
	private ViewGroup openRowMenu(int row) {
		icon(row, R.drawable.settings).performClick();
		// The latest popup recorded by the application's shadow is taken, so this must run right
		// after the settings click.
		return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private void chooseFromRowMenu(int row, int item) {
		openRowMenu(row).getChildAt(item).performClick();
	}

	private static byte[] bytes(InputStream in) throws Exception {
		try (InputStream stream = in) {
			// try-with-resources closes the asset stream even when the read fails.
			return stream.readAllBytes();
		}
	}

	@Test
	public void startShowsMenuGridAndAllSounds() {
		GridView grid = activity.findViewById(R.id.menuGrid);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("All sounds", grid.getAdapter().getItem(0));
		assertEquals("Favourites", grid.getAdapter().getItem(1));
		assertEquals(2, grid.getChildCount());
		// Three rows, one for each bundled tone: Beep, Bell and Chime.
		assertEquals(3, table().getChildCount());
		assertTrue(table().isShown());
	}

	@Test
	public void allSoundsListsEachToneWithItsStar() {
		// The favourite is written straight to the database, and openCell(0) then rebuilds the
		// screen, so the star reflects stored state rather than a click.
		Constants.saveInDB(activity, "Bell", false);
		openCell(0);
		assertEquals(Arrays.asList("Beep", "Bell", "Chime"), Arrays.asList(label(0), label(1), label(2)));
		assertTrue(shown(0, R.drawable.staroff));
		assertFalse(shown(0, R.drawable.staron));
		assertTrue(shown(1, R.drawable.staron));
		assertFalse(shown(1, R.drawable.staroff));
	}

	@Test
	public void playStopAndCompletionRestoreThePlayButton() throws Exception {
		icon(0, R.drawable.play).performClick();
		assertTrue(player("allSounds").isPlaying());
		assertTrue(shown(0, R.drawable.stop));
		assertFalse(shown(0, R.drawable.play));

		// Starting row 1 while row 0 plays resets row 0's button, since one player serves all
		// rows.
		icon(1, R.drawable.play).performClick();
		assertTrue(shown(0, R.drawable.play));
		assertFalse(shown(0, R.drawable.stop));
		assertTrue(shown(1, R.drawable.stop));

		icon(1, R.drawable.stop).performClick();
		assertFalse(player("allSounds").isPlaying());
		assertTrue(shown(1, R.drawable.play));

		icon(2, R.drawable.play).performClick();
		// Idling 1100 ms passes the 1000 ms length set in setUp, so completion fires and the play
		// button returns without a click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertFalse(player("allSounds").isPlaying());
		assertTrue(shown(2, R.drawable.play));
		assertFalse(shown(2, R.drawable.stop));
	}

	@Test
	public void starAddsAndRemovesAFavourite() {
		icon(0, R.drawable.staroff).performClick();
		assertTrue(shown(0, R.drawable.staron));
		assertFalse(shown(0, R.drawable.staroff));
		assertEquals("Add in favourite list", ShadowToast.getTextOfLatestToast());
		assertEquals(new HashSet<>(Arrays.asList("Beep")), Constants.getFavourTones(activity).keySet());

		icon(0, R.drawable.staron).performClick();
		assertTrue(shown(0, R.drawable.staroff));
		assertFalse(shown(0, R.drawable.staron));
		assertEquals("Remove from favourite list", ShadowToast.getTextOfLatestToast());
		assertTrue(Constants.getFavourTones(activity).isEmpty());
	}

	@Test
	public void favouritesListsSavedTonesAndPlaysThem() throws Exception {
		// Bell and Chime are starred on All sounds; openCell(1) then builds Favourites from the
		// saved list.
		icon(1, R.drawable.staroff).performClick();
		icon(2, R.drawable.staroff).performClick();
		openCell(1);
		assertTrue(table().isShown());
		assertEquals(2, table().getChildCount());
		// The labels are compared as sets because the order of favourite rows is not asserted.
		assertEquals(new HashSet<>(Arrays.asList("Bell", "Chime")), new HashSet<>(Arrays.asList(label(0), label(1))));

		icon(0, R.drawable.play).performClick();
		assertTrue(player("favouriteRingTones").isPlaying());
		icon(0, R.drawable.stop).performClick();
		assertFalse(player("favouriteRingTones").isPlaying());
		assertTrue(shown(0, R.drawable.play));
	}

	@Test
	public void removingAPlayingFavouriteDropsItsRowAndStopsIt() throws Exception {
		icon(1, R.drawable.staroff).performClick();
		openCell(1);
		icon(0, R.drawable.play).performClick();
		MediaPlayer player = player("favouriteRingTones");
		assertTrue(player.isPlaying());

		// Unstarring inside Favourites removes the row at once and stops its tone, not just the
		// star.
		icon(0, R.drawable.staron).performClick();
		assertEquals(0, table().getChildCount());
		assertFalse(player.isPlaying());
		assertTrue(Constants.getFavourTones(activity).isEmpty());
	}

	@Test
	public void rowMenuShowsFourIcons() {
		ViewGroup items = openRowMenu(0);
		int[] shown = new int[items.getChildCount()];
		for (int i = 0; i < shown.length; i++) {
			shown[i] = shadowOf(((ImageView) items.getChildAt(i)).getDrawable()).getCreatedFromResId();
		}
		// This order fixes the item indexes the later tests pass to chooseFromRowMenu: 0
		// notification, 1 ringtone, 2 alarm, 3 contact.
		assertArrayEquals(new int[] { R.drawable.notification, R.drawable.ringtune, R.drawable.alarm, R.drawable.contact }, shown);
	}

	@Test
	public void setAsRingtoneNotificationAndAlarm() throws Exception {
		// The arrays are indexed by popup item 0 to 2, giving each item its file name, toast word,
		// default type and MediaStore flag.
		String[] names = { "smsRingTone.mp3", "callRingTone.mp3", "alarmRingTone.mp3" };
		String[] words = { "smstone", "ringtone", "alarmtone" };
		int[] types = { RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM };
		String[] flags = { MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM };
		// Row 1 is Bell, so each saved file must match this asset byte for byte.
		byte[] tone = bytes(activity.getAssets().open("Tones/Bell.mp3"));
		ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
		for (int item = 0; item < 3; item++) {
			chooseFromRowMenu(1, item);
			// External storage is not mounted in this test, unlike the contact test, so the copy
			// is expected under getFilesDir().
			File saved = new File(activity.getFilesDir() + "/RingTones/AllSound/", names[item]);
			assertArrayEquals(tone, Files.readAllBytes(saved.toPath()));
			// Insert statements accumulate across rounds, so index item picks the insert from this
			// round.
			ContentValues values = resolver.getInsertStatements().get(item).getContentValues();
			assertEquals(saved.getPath(), values.getAsString(MediaStore.MediaColumns.DATA));
			assertTrue(values.getAsBoolean(flags[item]));
			Uri inserted = RingtoneManager.getActualDefaultRingtoneUri(activity, types[item]);
			// The default of each type is expected to point at an entry under the internal audio
			// content URI.
			assertTrue(inserted.toString().startsWith(MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString()));
			assertEquals(names[item] + " set as " + words[item], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void toneThatCannotBeCopiedIsNotSet() {
		// A folder stands where the tone's file would be written.
		new File(activity.getFilesDir() + "/RingTones/AllSound/", "callRingTone.mp3").mkdirs();
		// Item 1 is the ringtone entry; because the copy cannot be written, no MediaStore insert
		// is made and the default ringtone stays null.
		chooseFromRowMenu(0, 1);
		assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
		assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
	}

	@Test
	public void setAsContactRingtoneFromThePicker() throws Exception {
		// Mounted external storage makes both the saved copy and the path that onActivityResult
		// builds use the external directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Row 2 is Chime, and item 3 is the contact entry, which saves the tone and then opens the
		// picker.
		chooseFromRowMenu(2, 3);
		File saved = new File(Environment.getExternalStorageDirectory() + "/RingTones/AllSound/", "contactRingTone.mp3");
		assertArrayEquals(bytes(activity.getAssets().open("Tones/Chime.mp3")), Files.readAllBytes(saved.toPath()));

		// This is the intent sent by RingTones.startActivity; receiveResult hands contact 7 back
		// as if the user had picked it.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
		Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
		shadowOf(activity).receiveResult(pick, RingTones.RESULT_OK, new Intent().setData(contact));

		// The only update is expected to be the contact's CUSTOM_RINGTONE, set to the file URI of
		// the saved tone.
		ShadowContentResolver.UpdateStatement update = shadowOf(activity.getContentResolver()).getUpdateStatements().get(0);
		assertEquals(contact, update.getUri());
		assertEquals(Uri.fromFile(saved).toString(), update.getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
		assertEquals("contactRingTone.mp3 set as contact ringtone", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switchingOrLeavingStopsTheToneAndComingBackPlays() throws Exception {
		// Starring Beep first gives Favourites a row to play later in the test.
		icon(0, R.drawable.staroff).performClick();
		icon(0, R.drawable.play).performClick();
		MediaPlayer allSoundsPlayer = player("allSounds");
		// Switching cells stops the old player before the Favourites screen is built.
		openCell(1);
		assertFalse(allSoundsPlayer.isPlaying());

		icon(0, R.drawable.play).performClick();
		MediaPlayer favouritesPlayer = player("favouriteRingTones");
		// pause().stop() drives onStop, which stops the Favourites player.
		controller.pause().stop();
		assertFalse(favouritesPlayer.isPlaying());

		// After restart, Favourites runs with a new player, so the field is read again instead of
		// reusing the old reference.
		controller.restart().resume();
		icon(0, R.drawable.play).performClick();
		assertTrue(player("favouriteRingTones").isPlaying());
	}

	@Test
	public void bannersOnBothScreensAndInterstitialReloadsOnClose() throws Exception {
		LinearLayout ads = activity.findViewById(R.id.adlayout);
		// The AdView is checked only for its presence in adlayout.
		assertTrue(ads.getChildAt(0) instanceof AdView);
		icon(0, R.drawable.staroff).performClick();
		// In the stub, loaded becomes true on loadAd and false on show(), so this passes only if
		// loadAd ran after any show() that the star click caused.
		assertTrue(((InterstitialAd) field(field(activity, "allSounds"), "interstitialAd")).isLoaded());

		openCell(1);
		ads = activity.findViewById(R.id.adlayout);
		assertTrue(ads.getChildAt(0) instanceof AdView);
	}
}
