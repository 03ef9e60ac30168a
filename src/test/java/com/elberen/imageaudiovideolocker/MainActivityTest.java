/*
 * Drives MainActivity as a user would: its menu rows, the first-launch dialog, the thumbnail cache
 * it fills for videos, and the screens and store intents its rows start. Every test registers
 * MediaStoreProvider for the media authority. tap sends real touch events, so rows wrapped in
 * LayoutRipple are reached the way a finger reaches them.
 */
package com.elberen.imageaudiovideolocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.elberen.imageaudiovideolocker.fileexplorer.FileAudiosChooser;
import com.elberen.imageaudiovideolocker.fileexplorer.FileImagesChooser;
import com.elberen.imageaudiovideolocker.fileexplorer.FileNonMediaFileChooser;
import com.elberen.imageaudiovideolocker.fileexplorer.FileVideosChooser;
import com.gc.materialdesign.views.LayoutRipple;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import device.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity main;

	@Before
	public void setUp() {
		// Media store queries made by the screens now resolve to MediaStoreProvider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		// AsyncTasks run inline on the calling thread, so their work is done before the next
		// assertion.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Gives a video file a frame where a thumbnail is taken from. */
	public static void giveFrame(File video) {
		// Registers a 48x48 size, a 1000 ms duration and one frame at 500000 microseconds, the
		// midpoint, so thumbnail extraction finds a frame.
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "48");
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
		ShadowMediaMetadataRetriever.addFrame(video.getPath(), 500000, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
	}

	/** Scrolls the view with this id into sight and touches its middle, as a finger does. */
	private Intent tap(int id) {
		View view = main.findViewById(id);
		// LayoutRipple intercepts every touch on its children, so aiming at its first child's
		// middle still lands on the ripple.
		if (view instanceof LayoutRipple)
			view = ((LayoutRipple) view).getChildAt(0);
		// Scrolls the menu so the view is on screen before it is touched.
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		// A down at 0 ms and an up at 50 ms together form a tap.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		// Lets the click handler run; the started intent, or null, is returned.
		ShadowLooper.idleMainLooper();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void startShowsTheMenuOfRipples() {
		main = Robolectric.setupActivity(MainActivity.class);
		// texts puts each visible text on its own line, so the assertion also fixes the order of
		// the rows.
		String texts = StartApp.texts(main.getWindow().getDecorView());
		assertTrue(texts, texts.contains("Images\n  Audios\n  Videos\n  Non-media\n  Setting\n  Share\n  Rate us\n  Get more"));
		assertTrue(main.findViewById(R.id.rippleGetMoreForSetting) instanceof LayoutRipple);
	}

	@Test
	public void infoDialogUntilOkIsTapped() {
		Robolectric.setupActivity(MainActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(dialog.isShowing());
		// OK stores IsFirstTime as false, so the second launch shows no dialog.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(dialog.getContext()).getBoolean("IsFirstTime", true));
		ShadowDialog.reset();
		Robolectric.setupActivity(MainActivity.class);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void videoThumbnailsAreCachedForLaterScreens() throws Exception {
		File dir = Environment.getExternalStorageDirectory();
		// Four empty files: stale is deleted after the media store has listed it, a.mp4 gets no
		// frame, and b and c get frames.
		File stale = new File(dir, "stale.mp4"), broken = new File(dir, "a.mp4");
		File[] videos = { new File(dir, "b.mp4"), new File(dir, "c.mp4") };
		for (File file : new File[] { stale, broken, videos[0], videos[1] })
			file.createNewFile();
		giveFrame(videos[0]);
		giveFrame(videos[1]);
		Robolectric.setupActivity(MainActivity.class).getContentResolver()
				.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null).close();
		stale.delete();
		ShadowLog.clear();
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		// The test expects exactly one log entry under that tag.
		assertEquals(1, ShadowLog.getLogsForTag("InvalidVideoException").size());
		// A different TopActivity finds both thumbnails, so the cache is static and outlives
		// MainActivity's destruction.
		TopActivity later = Robolectric.setupActivity(SettingActivity.class);
		for (File video : videos)
			assertNotNull(later.getBitmapFromMemCache(video.getAbsolutePath().hashCode()));
	}

	@Test
	public void rowsOpenTheirScreensAndMainFinishes() {
		int[] rows = { R.id.rippleImages, R.id.rippleAudios, R.id.rippleVideos, R.id.rippleNonMedia, R.id.rippleSetting };
		Class<?>[] screens = { FileImagesChooser.class, FileAudiosChooser.class, FileVideosChooser.class,
				FileNonMediaFileChooser.class, SettingActivity.class };
		// A fresh MainActivity is made for each row, since each tap finishes the one it was made
		// on.
		for (int i = 0; i < rows.length; i++) {
			main = Robolectric.setupActivity(MainActivity.class);
			assertEquals(screens[i].getName(), tap(rows[i]).getComponent().getClassName());
			assertTrue(main.isFinishing());
		}
	}

	@Test
	public void shareRateAndGetMore() {
		main = Robolectric.setupActivity(MainActivity.class);
		Intent share = tap(R.id.rippleShareForSetting);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The share text ends with the app's store details path; the other rows carry store
		// addresses as their data.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.elberen.imageaudiovideolocker"));
		assertEquals("market://details?id=com.elberen.imageaudiovideolocker", tap(R.id.rippleRateUsForSetting).getDataString());
		assertEquals("market://search?q=pub:Example Studio", tap(R.id.rippleGetMoreForSetting).getDataString());
		assertEquals("market://search?q=pub:Example Studio", tap(R.id.ivGet_More).getDataString());
		// None of these rows finishes the menu.
		assertFalse(main.isFinishing());
	}
}
