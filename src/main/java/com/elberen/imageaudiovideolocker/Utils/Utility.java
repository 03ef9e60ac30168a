/*
 * Static helpers shared by the screens: two typefaces applied to text views, a plain resource
 * decode, and a pair that turns a bitmap into a Base64 string of its PNG bytes and back again.
 */
package com.elberen.imageaudiovideolocker.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Base64;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

public class Utility {

	public static void setHeaderFont(Activity activity, int id) {
		// Casts whatever view has this id, so the id must name a TextView or a subclass such as
		// Button.
		setHeaderFont(activity, (TextView) activity.findViewById(id));
	}

	public static void setHeaderFont(Activity activity, TextView textView) {
		textView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
	}

	public static void setFont(Activity activity, TextView textView) {
		textView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
	}

	public static Bitmap getAppsBg(int resId, Context context) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * PNG keeps the picture lossless; the string is what the "bg" preference stores.
	 */
	public static String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * Reverses encodeTobase64; BitmapFactory returns null when the bytes are not an image.
	 */
	public static Bitmap decodeBase64(String input) {
		byte[] bytes = Base64.decode(input, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
