/*
 * Tests Constants' favourites against the database that a fresh app gets. A name saved twice
 * appears once, and deleting it both empties the list and returns false. A database left empty by
 * an interrupted copy lists nothing, and deleting a name that was never saved also returns false.
 */
package com.privarix.tiktok.ringtones.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.privarix.tiktok.ringtones.DB.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The favourites rules on a fresh install, where the prebuilt database is copied from assets.
 */
@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {

	/**
	 * Robolectric gives each test a new application with its own files, so every test starts from
	 * a fresh install.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void nameSavedTwiceIsListedOnceAndItsDeleteRemovesBothButReportsFalse() {
		assertTrue(Constants.saveInDB(context, "Bell", false));
		assertTrue(Constants.saveInDB(context, "Bell", false));
		// The map is keyed by name, so the duplicate save collapses to one entry whose value is
		// the name itself.
		assertEquals(1, Constants.getFavourTones(context).size());
		assertEquals("Bell", Constants.getFavourTones(context).get("Bell"));

		assertFalse(Constants.deleteInDB("Bell", context));
		assertTrue(Constants.getFavourTones(context).isEmpty());
	}

	@Test
	public void emptyDatabaseLeftByAnInterruptedCopyListsNoFavourites() {
		// createDataBase opens the helper's own empty database before the asset is copied over it.
		DBHelper helper = new DBHelper(context);
		helper.getReadableDatabase();
		helper.close();
		assertTrue(Constants.getFavourTones(context).isEmpty());
	}

	@Test
	public void removingANameNotSavedReportsFalse() {
		assertFalse(Constants.saveInDB(context, "Bell", true));
		assertFalse(Constants.deleteInDB("Bell", context));
	}
}
