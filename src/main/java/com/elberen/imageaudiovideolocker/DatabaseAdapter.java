/*
 * Stores and looks up the file paths of locked items in a SQLite database that the helper places
 * in a hidden ".CryptographyDB" folder on external storage. One table holds media paths, each
 * tagged with an integer media type. A second table holds paths of non-media files. Callers must
 * call open() before any insert, query or delete, because every one of these uses the database
 * handle that open() sets. close() releases it through the helper.
 */
package com.elberen.imageaudiovideolocker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DatabaseAdapter {
	/**
	 * Used as the file name inside the external-storage folder that the helper builds, not as a
	 * bare name in the app's private database directory.
	 */
	private static final String DATABASE_NAME = "dbCryptedImages";
	/**
	 * Raising this value makes onUpgrade drop and recreate both tables, so every stored path is
	 * lost on the next open.
	 */
	private static final int DATABASE_VERSION = 2;

	private static final String TABLE_CRYPTED_NON_MEDIA_PATH_DETAIL = "CryptedNonMediaTable";
	private static final String TABLE_CRYPTED_PATH_DETAIL = "CryptedPathTable";


	private static final String DIRECTORY_PATH = "directory_path";
	private static final String MEDIA_TYPE = "media_type";
	private static final String NON_MEDIA_FILE_PATH = "non_media_file_path";

	/**
	 * No unique constraint on the path, so the same path and type can be stored twice; callers use
	 * isImageExist to avoid that.
	 */
	private static final String CREATETABLE_CRYPTED_PATH_DETAILS = "create table "
			+ TABLE_CRYPTED_PATH_DETAIL
			+ " (image_id integer primary key autoincrement, "
			+ DIRECTORY_PATH + " text, " + MEDIA_TYPE + " integer);";
	private static final String CREATETABLE_CRYPTED_NON_MEDIA_PATH_DETAILS = "create table "
			+ TABLE_CRYPTED_NON_MEDIA_PATH_DETAIL
			+ " (non_media_id integer primary key autoincrement, "
			+ NON_MEDIA_FILE_PATH + " text);";

	private final Context context;

	private DatabaseHelper DBHelper;
	/**
	 * Stays null until open() runs; every data method below dereferences it.
	 */
	private SQLiteDatabase db;

	public DatabaseAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	// Open The database
	public DatabaseAdapter open() throws SQLException {
		// May create the file and run onCreate the first time, or onUpgrade when the stored
		// version is lower than DATABASE_VERSION.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	public void insertMedia(String path, int type) {
		ContentValues values = new ContentValues();
		try {
			values.put(DIRECTORY_PATH, path);
			values.put(MEDIA_TYPE, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The row id returned by insert, or -1 on failure, is discarded, so a failed insert is
		// silent.
		db.insert(TABLE_CRYPTED_PATH_DETAIL, null, values);
	}

	public void insertNonMedia(String path) {
		ContentValues values = new ContentValues();
		try {
			values.put(NON_MEDIA_FILE_PATH, path);
		}catch(Exception e){
			e.printStackTrace();
		}

		db.insert(TABLE_CRYPTED_NON_MEDIA_PATH_DETAIL, null, values);
	}

	public List<String> getDataMediatype(int mediatype) {
		List<String> mediaArray = new ArrayList<String>();
		Cursor crs;
		// The type is passed as a bound string argument; SQLite compares it against the integer
		// column by its affinity rules.
		String[] args = {String.valueOf(mediatype)};
		crs = db.rawQuery("SELECT * FROM " + TABLE_CRYPTED_PATH_DETAIL
				+ " WHERE " + MEDIA_TYPE + "=?",args);
		// moveToFirst returns false on an empty result, so no rows gives an empty list rather than
		// a read at an invalid position.
		if (crs.moveToFirst())
			do {
				mediaArray.add(crs.getString(crs.getColumnIndex(DIRECTORY_PATH)));
			} while (crs.moveToNext());
		crs.close();
		return mediaArray;
	}
	public ArrayList<String> getDataNonMediatype() {
		ArrayList<String> mediaArray = new ArrayList<String>();
		Cursor crs;
		// No WHERE clause, so every non-media path is returned; the non-media table has no type
		// column to filter on.
		crs = db.rawQuery("SELECT * FROM " + TABLE_CRYPTED_NON_MEDIA_PATH_DETAIL
				, null);
		if (crs.moveToFirst())
			do {
				mediaArray.add(crs.getString(crs.getColumnIndex(NON_MEDIA_FILE_PATH)));
			} while (crs.moveToNext());
		crs.close();
		return mediaArray;
	}

	/**
	 * Only the presence of a row matters: one or more matches returns true, none returns false.
	 */
	public boolean isImageExist(String encImagePath, int mediaType) {
		boolean isExist = true;
		Cursor crs;
		String[] args = {String.valueOf(encImagePath), String.valueOf(mediaType)};
		crs = db.rawQuery("SELECT * FROM " + TABLE_CRYPTED_PATH_DETAIL
				+ " WHERE " + DIRECTORY_PATH + " =? AND " + MEDIA_TYPE
				+ " =? ",args);
		// The cursor is closed on both branches before the result is returned.
		if (crs.moveToFirst()) {
			isExist = true;
			crs.close();
		} else {
			isExist = false;
			crs.close();
		}
		return isExist;
	}
	public boolean isNonMediaExist(String encImagePath) {
		boolean isExist = true;
		Cursor crs;
		String[] args = {String.valueOf(encImagePath)};
		crs = db.rawQuery("SELECT * FROM " + TABLE_CRYPTED_NON_MEDIA_PATH_DETAIL
				+ " WHERE " + NON_MEDIA_FILE_PATH + " =? ",args);
		if (crs.moveToFirst()) {
			isExist = true;
			crs.close();
		} else {
			isExist = false;
			crs.close();
		}
		return isExist;
	}

	/**
	 * Removes every row matching both path and type, so duplicate inserts are all cleared by one
	 * call.
	 */
	public void deleteImage(String imgPath, int mediatype) {
		String[] args = {String.valueOf(imgPath), String.valueOf(mediatype)};
		db.delete(TABLE_CRYPTED_PATH_DETAIL, DIRECTORY_PATH
				+ " =? AND " + MEDIA_TYPE + " =? ",args);
	}

	public void deleteNonMediaFile(String filePath) {
		String[] args = {String.valueOf(filePath)};
		db.delete(TABLE_CRYPTED_NON_MEDIA_PATH_DETAIL, NON_MEDIA_FILE_PATH
				+ " =? ",args);
	}

	/**
	 * Clears only the media table; non-media rows need deleteAllNonMediaFile.
	 */
	public void deleteAll() {
		db.delete(TABLE_CRYPTED_PATH_DETAIL, null, null);
	}

	public void deleteAllNonMediaFile() {
		db.delete(TABLE_CRYPTED_NON_MEDIA_PATH_DETAIL, null, null);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// The path passed to SQLiteOpenHelper is absolute. The database therefore depends on
			// external storage being available and the folder existing when it is first opened.
			super(context, Environment.getExternalStorageDirectory()
					+ File.separator + ".CryptographyDB" + File.separator
					+ DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATETABLE_CRYPTED_PATH_DETAILS);
			db.execSQL(CREATETABLE_CRYPTED_NON_MEDIA_PATH_DETAILS);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_CRYPTED_PATH_DETAIL);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CRYPTED_NON_MEDIA_PATH_DETAIL);
			onCreate(db);
		}

	}
}
