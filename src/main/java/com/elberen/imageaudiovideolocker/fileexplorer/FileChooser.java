/*
 * Lets the user lock and unlock files of one media type. onCreate fills one list that FileAdapter
 * shares: first the unlocked paths from the MediaStore files table, then the locked .crypt paths
 * recorded in DatabaseAdapter. A tap runs crypt with the AES key that getKey keeps in the default
 * preferences. It changes the database record only if crypt succeeded, then swaps the list entry
 * for the new path.
 */
package com.elberen.imageaudiovideolocker.fileexplorer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberen.imageaudiovideolocker.DatabaseAdapter;
import com.elberen.imageaudiovideolocker.MainActivity;
import com.elberen.imageaudiovideolocker.R;
import com.elberen.imageaudiovideolocker.TopActivity;
import com.elberen.imageaudiovideolocker.Utils.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * Lists the files of one kind, those MediaStore lists and then the locked ones recorded in
 * DatabaseAdapter. A tap locks a file (AES into path.crypt, original deleted) or unlocks it.
 */
public class FileChooser extends TopActivity implements AdapterView.OnItemClickListener {

	/**
	 * The suffix alone marks a locked file: it decides listing, tap direction and row label.
	 */
	private static final String CRYPT = ".crypt";
	private final int title;
	/** MediaStore's media type; MEDIA_TYPE_NONE keeps its files in the non-media table. */
	private final int mediaType;
	private final List<String> files = new ArrayList<String>();
	private FileAdapter adapter;

	protected FileChooser(int title, int mediaType) {
		this.title = title;
		this.mediaType = mediaType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_chooser);
		((TextView) findViewById(R.id.tvHeaderForSetting)).setText(title);
		Utility.setHeaderFont(this, R.id.tvHeaderForSetting);
		String[] projection = { MediaStore.Files.FileColumns.DATA };
		String[] args = { String.valueOf(mediaType) };
		Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
				MediaStore.Files.FileColumns.MEDIA_TYPE + "=?", args, MediaStore.Files.FileColumns.DATA + " ASC");
		// Drops rows whose file is gone or is a directory, and also .crypt files, because locked
		// ones come from the database; an unrecorded old.txt.crypt therefore never appears.
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			if (new File(path).isFile() && !path.endsWith(CRYPT))
				files.add(path);
		}
		cursor.close();
		DatabaseAdapter db = new DatabaseAdapter(this).open();
		// Appended after the store's path-sorted entries, so when the screen opens, locked rows
		// follow unlocked ones.
		files.addAll(isNonMedia() ? db.getDataNonMediatype() : db.getDataMediatype(mediaType));
		db.close();
		adapter = new FileAdapter();
		ListView list = (ListView) findViewById(R.id.lvFiles);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	/**
	 * Strips one suffix: /sd/a.jpg.crypt gives /sd/a.jpg; other paths come back unchanged.
	 */
	private static String unlocked(String path) {
		return path.endsWith(CRYPT) ? path.substring(0, path.length() - CRYPT.length()) : path;
	}

	private boolean isNonMedia() {
		return mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = files.get(position);
		boolean locked = path.endsWith(CRYPT);
		String target = locked ? unlocked(path) : path + CRYPT;
		DatabaseAdapter db = new DatabaseAdapter(this).open();
		try {
			// crypt runs before any database change, so a throw skips both the record update and
			// the list swap. A file deleted since listing fails here and only shows the toast.
			crypt(locked ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE, new File(path), new File(target));
			// Unlocking removes the record of the old .crypt path and locking records the new
			// path, each in the table for this chooser's type.
			if (locked && isNonMedia())
				db.deleteNonMediaFile(path);
			else if (locked)
				db.deleteImage(path, mediaType);
			else if (isNonMedia())
				db.insertNonMedia(target);
			else
				db.insertMedia(target, mediaType);
			files.set(position, target);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.fileError, path), Toast.LENGTH_SHORT).show();
		} finally {
			db.close();
		}
	}

	/**
	 * Writes from through the cipher into to, then deletes from. A partly written to is removed.
	 */
	private void crypt(int mode, File from, File to) throws GeneralSecurityException, IOException {
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(mode, new SecretKeySpec(getKey(), "AES"));
		try (FileInputStream in = new FileInputStream(from)) {
			// Closing this stream writes the final cipher block, so to is complete only when this
			// block ends; a missing from throws earlier, before to exists.
			try (CipherOutputStream out = new CipherOutputStream(new FileOutputStream(to), cipher)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;)
					out.write(buffer, 0, n);
			} catch (IOException e) {
				to.delete();
				throw e;
			}
		}
		// The source is deleted only after the target has been fully written and closed.
		if (!from.delete())
			throw new IOException("cannot delete " + from);
	}

	/** The key is made on the first lock and kept in the default preferences. */
	private byte[] getKey() throws GeneralSecurityException {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String key = pref.getString("key", null);
		// Generated once; every later lock and unlock decodes this same stored 128-bit key, so
		// losing the preference leaves existing .crypt files undecryptable.
		if (key == null) {
			KeyGenerator generator = KeyGenerator.getInstance("AES");
			generator.init(128);
			key = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.DEFAULT);
			pref.edit().putString("key", key).commit();
		}
		return Base64.decode(key, Base64.DEFAULT);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// CLEAR_TOP reuses a MainActivity already in the task and drops the screens above it.
		Intent in = new Intent(this, MainActivity.class);
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
		finish();
	}

	private class FileAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: getLayoutInflater().inflate(android.R.layout.activity_list_item, parent, false);
			String path = files.get(position);
			boolean locked = path.endsWith(CRYPT);
			// Named from the unlocked path, so the tests see a.jpg.crypt as "a.jpg (locked)".
			String name = new File(unlocked(path)).getName();
			((TextView) view.findViewById(android.R.id.text1)).setText(locked ? getString(R.string.locked, name) : name);
			// Stays null for non-video or locked rows, so any old thumbnail in a recycled view is
			// cleared.
			Bitmap thumb = null;
			if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO && !locked) {
				// Keyed by the absolute path's hashCode in TopActivity's static cache, which the
				// tests read from other screens with the same key.
				int key = new File(path).getAbsolutePath().hashCode();
				thumb = getBitmapFromMemCache(key);
				if (thumb == null) {
					// A null thumbnail is not cached, so later draws try again.
					thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
					if (thumb != null)
						addBitmapToMemoryCache(key, thumb);
				}
			}
			((ImageView) view.findViewById(android.R.id.icon)).setImageBitmap(thumb);
			return view;
		}
	}
}
