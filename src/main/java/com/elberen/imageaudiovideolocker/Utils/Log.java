package com.elberen.imageaudiovideolocker.Utils;

import com.elberen.imageaudiovideolocker.BuildConfig;

/**
 * Debug logging that is passed to android.util.Log only in debug builds.
 */
public class Log {

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG)
			android.util.Log.d(tag, msg);
	}
}
