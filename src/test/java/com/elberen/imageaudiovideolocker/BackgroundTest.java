/*
 * Checks the background flow end to end. SettingActivity shows main_bg by default and opens
 * GalleryActivity. Picking and setting a gallery item shows a toast, returns to settings and
 * changes the background that a new SettingActivity shows. Back from the gallery also returns to
 * settings.
 */
package com.elberen.imageaudiovideolocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.Gallery;
import android.widget.ImageView;

import com.elberen.imageaudiovideolocker.Utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

	/** Whether the screen's background is the picture of this drawable. */
	private static boolean shows(int drawable, Activity activity) {
		// Compares only the top-left pixel of the window's bitmap with the resource's; the cast
		// fails if the background is not a BitmapDrawable.
		Bitmap shown = ((BitmapDrawable) activity.getWindow().getDecorView().getBackground()).getBitmap();
		return Utility.getAppsBg(drawable, activity).getPixel(0, 0) == shown.getPixel(0, 0);
	}

	private static String next(Activity activity) {
		// Both screens finish when they move on, so this is checked first.
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void settingShowsTheBackgroundAndOpensTheGallery() {
		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		assertTrue(shows(R.drawable.main_bg, setting));
		setting.findViewById(R.id.btnChangeBackground).performClick();
		assertEquals(GalleryActivity.class.getName(), next(setting));
	}

	@Test
	public void galleryPreviewsHighlightsAndSetsTheBackground() {
		GalleryActivity gallery = Robolectric.setupActivity(GalleryActivity.class);
		Gallery strip = (Gallery) gallery.findViewById(R.id.gallery);
		strip.setSelection(3);
		// Runs the selection callbacks the Gallery posts, which update the preview and the
		// highlights.
		ShadowLooper.idleMainLooper();
		ImageView preview = (ImageView) gallery.findViewById(R.id.switcher);
		assertEquals(R.drawable.bg2, shadowOf(preview.getDrawable()).getCreatedFromResId());
		for (int i = 2; i <= 4; i++) {
			// getChildAt counts only attached children, so positions 2 to 4 are shifted by the
			// first visible position; only position 3 carries AliceBlue.
			ImageView item = (ImageView) strip.getChildAt(i - strip.getFirstVisiblePosition()).findViewById(R.id.imgGalleryItem);
			assertEquals(i == 3 ? gallery.getColor(R.color.AliceBlue) : 0, ((ColorDrawable) item.getBackground()).getColor());
		}
		gallery.findViewById(R.id.btnBackground).performClick();
		assertEquals(gallery.getString(R.string.toastBackgroundSetSuccessfully), ShadowToast.getTextOfLatestToast());
		assertEquals(SettingActivity.class.getName(), next(gallery));
		// A fresh SettingActivity shows bg2, so the choice was stored and not just applied.
		assertTrue(shows(R.drawable.bg2, Robolectric.setupActivity(SettingActivity.class)));

		GalleryActivity again = Robolectric.setupActivity(GalleryActivity.class);
		again.onBackPressed();
		assertEquals(SettingActivity.class.getName(), next(again));
	}
}
