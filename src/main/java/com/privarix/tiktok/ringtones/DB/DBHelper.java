package com.privarix.tiktok.ringtones.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps a prebuilt SQLite file shipped in assets. The file is copied to DB_PATH on first use, so
 * the tables come from the asset and not from onCreate.
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * The folder that the context gives for this database, set by the constructor.
	 */
	public static String DB_PATH;
	private static String DB_NAME = "PrivacyHistory.sqlite";

	private SQLiteDatabase myDataBase;
	private final Context myContext;

	public DBHelper(Context context) {
		// Version 1 with empty onCreate and onUpgrade means the helper never builds or migrates
		// the schema itself.
		super(context, DB_NAME, null, 1);
		this.myContext = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}

	public void createDataBase() throws IOException {

		boolean dbExist = checkDataBase();

		if (dbExist) {
			// do nothing - database already exist
		} else {
			// Opening through the helper first lets it create its own database file. Its connection
			// is closed before the asset copy writes over DB_PATH + DB_NAME, so later opens read the
			// copied file.
			this.getReadableDatabase();
			close();
			copyDataBase();
		}

	}

	/**
	 * A database counts as present only if it opens read-write. Any SQLiteException is treated as
	 * "not there yet". The probe handle is closed before returning.
	 */
	public boolean checkDataBase() {

		SQLiteDatabase checkDB = null;
		try {
			File f = new File(DB_PATH);
			if (!f.exists()) {
				f.mkdir();
			}
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
			Log.e("this", "" + checkDB);

		} catch (SQLiteException e){
			// database does't exist yet.
		}

		if (checkDB != null) {
			checkDB.close();

		}
		return checkDB != null;

	}

	/**
	 * Copies the asset of the same name byte for byte and overwrites any file already at the
	 * target path.
	 */
	public void copyDataBase() throws IOException {

		InputStream myInput = myContext.getAssets().open(DB_NAME);
		Log.e("Context main", "" + myContext);
		Log.e("assets", "" + myInput);

		File f = new File(DB_PATH);
		if (!f.exists()) {
			f.mkdir();
		}
		String outFileName = DB_PATH + DB_NAME;

		OutputStream myOutput = new FileOutputStream(outFileName);

		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);

		}

		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	/**
	 * CREATE_IF_NECESSARY yields an empty database if the copy is absent, so later queries on its
	 * tables would fail.
	 */
	public void openDataBase() throws SQLiteException {

		String myPath = DB_PATH + DB_NAME;
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

	}

	/**
	 * Closes the handle from openDataBase as well as the one the helper opened.
	 */
	@Override
	public synchronized void close() {

		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	@Override
	public void onCreate(SQLiteDatabase database) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

	}

}
