/*
 * Tests FileChooser through its four subclasses on real files in external storage. It covers which
 * files each lists, a full lock and unlock round trip per kind checked on disk and in
 * DatabaseAdapter, a tap on a vanished file, and back. Rows are read and tapped by their labels
 * through the list's own adapter.
 */
package com.elberen.imageaudiovideolocker.fileexplorer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elberen.imageaudiovideolocker.DatabaseAdapter;
import com.elberen.imageaudiovideolocker.MainActivity;
import com.elberen.imageaudiovideolocker.MainActivityTest;
import com.elberen.imageaudiovideolocker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {

	private final File dir = Environment.getExternalStorageDirectory();

	@Before
	public void setUp() throws Exception {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		// Each file holds its name repeated 100 times, so a.jpg has 500 bytes, for byte-for-byte
		// round-trip checks. old.txt.crypt looks locked but has no record, so no chooser lists it.
		new File(dir, "docs").mkdir();
		for (String name : new String[] { "a.jpg", "b.png", "song.mp3", "clip.mp4", "docs/notes.txt", "old.txt.crypt" })
			Files.write(new File(dir, name).toPath(), name.repeat(100).getBytes());
		MainActivityTest.giveFrame(new File(dir, "clip.mp4"));
	}

	private static View row(FileChooser chooser, int position) {
		ListView list = (ListView) chooser.findViewById(R.id.lvFiles);
		// Builds a fresh row with no recycled view, so every position can be read whether visible
		// or not.
		return list.getAdapter().getView(position, null, list);
	}

	private static List<String> names(FileChooser chooser) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < ((ListView) chooser.findViewById(R.id.lvFiles)).getCount(); i++)
			names.add(((TextView) row(chooser, i).findViewById(android.R.id.text1)).getText().toString());
		return names;
	}

	private static void tap(FileChooser chooser, String name) {
		// indexOf gives -1 for an unlisted label; the position doubles as the item id.
		int position = names(chooser).indexOf(name);
		((ListView) chooser.findViewById(R.id.lvFiles)).performItemClick(null, position, position);
	}

	private static boolean recorded(FileChooser chooser, String path, int type) {
		DatabaseAdapter db = new DatabaseAdapter(chooser).open();
		// Type 0 is MediaStore's MEDIA_TYPE_NONE and selects the non-media table; other types
		// query the media records.
		boolean recorded = type == 0 ? db.isNonMediaExist(path) : db.isImageExist(path, type);
		db.close();
		return recorded;
	}

	@Test
	public void eachChooserListsItsKindOnly() {
		assertEquals(Arrays.asList("a.jpg", "b.png"), names(Robolectric.setupActivity(FileImagesChooser.class)));
		assertEquals(Arrays.asList("song.mp3"), names(Robolectric.setupActivity(FileAudiosChooser.class)));
		assertEquals(Arrays.asList("notes.txt"), names(Robolectric.setupActivity(FileNonMediaFileChooser.class)));
		FileVideosChooser videos = Robolectric.setupActivity(FileVideosChooser.class);
		assertEquals(Arrays.asList("clip.mp4"), names(videos));
		// setUp's giveFrame is what lets the video row get a thumbnail.
		assertNotNull(((ImageView) row(videos, 0).findViewById(android.R.id.icon)).getDrawable());
		assertEquals(videos.getString(R.string.videos), ((TextView) videos.findViewById(R.id.tvHeaderForSetting)).getText());
	}

	private void lockAndUnlock(Class<? extends FileChooser> kind, String path, int type) throws Exception {
		File file = new File(dir, path), crypt = new File(dir, path + ".crypt");
		String name = file.getName(), locked = name + " (locked)";
		byte[] original = Files.readAllBytes(file.toPath());
		FileChooser chooser = Robolectric.setupActivity(kind);
		tap(chooser, name);
		assertFalse(file.exists());
		// The .crypt copy differs from the original, so the file was not merely renamed.
		assertFalse(Arrays.equals(original, Files.readAllBytes(crypt.toPath())));
		assertTrue(recorded(chooser, crypt.getPath(), type));
		assertTrue(names(chooser).contains(locked));

		// A new chooser lists the locked file from the database. The original's store row is
		// dropped because that file is gone.
		chooser = Robolectric.setupActivity(kind);
		assertFalse(names(chooser).contains(name));
		tap(chooser, locked);
		// Unlocking restores the original bytes exactly.
		assertArrayEquals(original, Files.readAllBytes(file.toPath()));
		assertFalse(crypt.exists());
		assertFalse(recorded(chooser, crypt.getPath(), type));
		// The tapped row is swapped in place rather than added.
		assertTrue(names(chooser).contains(name) && !names(chooser).contains(locked));
	}

	@Test
	public void locksAndUnlocksAnAudio() throws Exception {
		// Type 2 is MediaStore's audio type; the tests below pass 3 for video, 0 for non-media and
		// 1 for image.
		lockAndUnlock(FileAudiosChooser.class, "song.mp3", 2);
	}

	@Test
	public void locksAndUnlocksAVideo() throws Exception {
		lockAndUnlock(FileVideosChooser.class, "clip.mp4", 3);
	}

	@Test
	public void locksAndUnlocksAnOtherFile() throws Exception {
		lockAndUnlock(FileNonMediaFileChooser.class, "docs/notes.txt", 0);
	}

	@Test
	public void locksAndUnlocksAnImage() throws Exception {
		lockAndUnlock(FileImagesChooser.class, "a.jpg", 1);
	}

	@Test
	public void aFileGoneSinceListingGivesAToastAndRecordsNothing() {
		FileChooser chooser = Robolectric.setupActivity(FileImagesChooser.class);
		// Deleted after listing, so the row remains and the tap reaches crypt with a missing
		// source.
		new File(dir, "b.png").delete();
		tap(chooser, "b.png");
		assertEquals(chooser.getString(R.string.fileError, new File(dir, "b.png").getPath()), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(dir, "b.png.crypt").exists());
		assertFalse(recorded(chooser, new File(dir, "b.png.crypt").getPath(), 1));
	}

	@Test
	public void backOpensTheMainMenu() {
		FileChooser chooser = Robolectric.setupActivity(FileAudiosChooser.class);
		// onBackPressed is called directly; the chooser must both start MainActivity and finish.
		chooser.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
		assertTrue(chooser.isFinishing());
	}
}
