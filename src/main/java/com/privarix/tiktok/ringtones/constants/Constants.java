/*
 * Holds the quick-action ids and shared-preference keys, static status and progress values, and
 * three helpers that keep a list of tone names in the "schedule" table of the bundled database.
 * Each helper builds its own DBHelper, calls createDataBase so the asset copy exists, then calls
 * openDataBase, works on the table, and closes the helper before returning, so no connection is
 * kept between calls.
 */
package com.privarix.tiktok.ringtones.constants;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.privarix.tiktok.ringtones.DB.DBHelper;

import java.io.IOException;
import java.util.HashMap;

public class Constants {
	/**
	 * These ids are given to ActionItem and matched again in NavigationBar's click switch, so each
	 * must stay distinct.
	 */
	public final static int ID_Contact=1;
	public final static int ID_Alarm=2;
	public final static int ID_RingTones=3;
	public final static int ID_Notifi=4;
	public static String RECOMMAND_SHARE_PREFERENCE = "sharePreference";
	public static String SHARE_POPUP_OFF= "offPopup";
	static boolean isBack=true;
	static String status;
	static int progress;
	public static String getStatus() {
		return status;
	}
	public static void setStatus(String status) {
		Constants.status = status;
	}
	public static int getProgress() {
		return progress;
	}
	public static void setProgress(int progress) {
		Constants.progress = progress;
	}
	
	
	/**
	 * Reads every row of schedule and maps each TonesName to itself, so duplicate names collapse
	 * to one entry; if the query throws or the table is empty, the map comes back empty.
	 */
	public static HashMap<String, String> getFavourTones(Context context) {
		HashMap<String, String> toneNames = new HashMap<String, String>();
		DBHelper myDbHelper = new DBHelper(context);
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		try {
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;

		}
		SQLiteDatabase sqdbr = myDbHelper.getReadableDatabase();
		Cursor crs = null;
		try {
			crs = sqdbr.query("schedule", null, null, null, null, null, null);
		} catch (Exception e) {
		}
		int tonesNameIndex;
		if (crs != null && crs.getCount() > 0) {
			tonesNameIndex = crs.getColumnIndex("TonesName");
			try {
				for (int i = 0; i < crs.getCount(); i++) {
					crs.moveToPosition(i);
					toneNames.put(crs.getString(tonesNameIndex),
							crs.getString(tonesNameIndex));

				}
			} catch (Exception e) {
			}

		}
		
		if (crs != null) {
			crs.close();
		}
		myDbHelper.close();
		return toneNames;
	}
	
	
		
	/**
	 * When pos is true, rows whose TonesName matches are deleted; when it is false, one new row is
	 * inserted. The result is true when res is above zero: delete gives the number of rows
	 * removed, and insert gives the new row id or -1 on failure. So a failed insert, or a delete
	 * that matches nothing, returns false.
	 */
	public static Boolean saveInDB(Context context,String TonesName,boolean pos) {
		DBHelper myDbHelper = new DBHelper(context);
		boolean result = false;
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		try {
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;

		}
		SQLiteDatabase sqdatabase = myDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();

		try {
			long res = 0;
				sqdatabase.beginTransaction();
				if (pos) {
					res = sqdatabase.delete("schedule", "TonesName = ?",
							new String[] { TonesName });
				} else {
					cv.put("TonesName", TonesName);
					res = sqdatabase.insert("schedule", null, cv);
				}
				sqdatabase.setTransactionSuccessful();
				if(res>0){
					result = true;
				}
			
		} catch (Exception e) {

		}
		
		// The transaction is marked successful only after the statement has run, so if the
		// statement threw, ending the transaction here rolls the change back.
		sqdatabase.endTransaction();
		sqdatabase.close();
	     myDbHelper.close();
		return result;
	}
	
	public static boolean deleteInDB(String TonesName,Context context) {
		DBHelper myDbHelper = new DBHelper(context);
		boolean result = false;
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		try {
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		SQLiteDatabase sqdatabase = myDbHelper.getWritableDatabase();
		try {
			long res = 0;
			sqdatabase.beginTransaction();
			res = sqdatabase.delete("schedule", "TonesName = ?",
							new String[] { TonesName });
			sqdatabase.setTransactionSuccessful();
			// Only a delete of exactly one row counts as success, so removing two duplicate rows
			// still returns false.
			if(res == 1){
			result = true;	
			}
		} catch (Exception e) {

		}
		sqdatabase.endTransaction();
		sqdatabase.close();
	    myDbHelper.close();
		return result;	
		}

}
