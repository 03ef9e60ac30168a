package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the device's media store, for Robolectric runs only (the start and the tests
 * register it for authority "media"). Each query scans the files under external storage into an
 * in-memory table, folders too, as the device's scanner does, skipping hidden names; like the device's, the
 * table keeps rows of files deleted since. The uri's kind (images, audio, video or file) and the
 * given selection and sort order filter the rows.
 */
public class MediaStoreProvider extends ContentProvider {

	private static final List<String> KINDS = Arrays.asList("file", "images", "audio", "video");
	private static final List<String> MIME_KINDS = Arrays.asList("", "image", "audio", "video");
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table files (_id integer primary key, _data text unique, _display_name text,"
				+ " title text, artist text, mini_thumb_magic integer, duration integer, media_type integer)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		scan(Environment.getExternalStorageDirectory());
		List<String> args = new ArrayList<String>();
		if (selectionArgs != null)
			args.addAll(Arrays.asList(selectionArgs));
		int kind = KINDS.indexOf(uri.getPathSegments().get(1));
		if (kind > 0) {
			selection = (selection == null ? "" : "(" + selection + ") AND ") + "media_type=?";
			args.add(String.valueOf(kind));
		}
		return db.query("files", projection, selection, args.toArray(new String[0]), null, null, sortOrder);
	}

	private void scan(File dir) {
		File[] children = dir.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			File file = children[i];
			String name = file.getName();
			if (name.startsWith("."))
				continue;
			if (file.isDirectory())
				scan(file);
			int dot = file.isDirectory() ? -1 : name.lastIndexOf('.');
			String mime = dot < 0 ? null
					: MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
			values.put(MediaStore.MediaColumns.TITLE, dot < 0 ? name : name.substring(0, dot));
			values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mime == null ? 0
					: Math.max(0, MIME_KINDS.indexOf(mime.substring(0, mime.indexOf('/')))));
			db.insertWithOnConflict("files", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
