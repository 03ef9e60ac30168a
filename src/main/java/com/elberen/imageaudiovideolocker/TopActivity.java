package com.elberen.imageaudiovideolocker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.LruCache;

import com.elberen.imageaudiovideolocker.Utils.Utility;

/**
 * Base of the app's screens: applies the background stored under "bg" (main_bg until one is
 * chosen) and holds the thumbnail cache, which is static so it outlives the screen that filled it.
 */
public class TopActivity extends Activity {

	private static final LruCache<Integer, Bitmap> mMemoryCache = new LruCache<Integer, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(Integer key, Bitmap bitmap) {
			return bitmap.getByteCount() / 1024;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String bg = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("bg", null);
		if (bg == null)
			getWindow().setBackgroundDrawableResource(R.drawable.main_bg);
		else
			getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), Utility.decodeBase64(bg)));
	}

	public Bitmap getBitmapFromMemCache(int key) {
		return mMemoryCache.get(key);
	}

	public void addBitmapToMemoryCache(int key, Bitmap bitmap) {
		if (getBitmapFromMemCache(key) == null)
			mMemoryCache.put(key, bitmap);
	}
}
