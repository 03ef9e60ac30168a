/*
 * Exercises DatabaseAdapter's two record tables directly: media paths keyed by path and MediaStore
 * type, and non-media paths keyed by path alone, in the database file on external storage.
 */
package com.elberen.imageaudiovideolocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAdapterTest {

	@Test
	public void recordsLockedFilesByPathAndType() {
		DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication()).open();
		// The database file lives under external storage, not in the app's private directory.
		assertTrue(new File(Environment.getExternalStorageDirectory(), ".CryptographyDB/dbCryptedImages").isFile());
		db.insertMedia("/a.jpg.crypt", 1);
		db.insertMedia("/a.jpg.crypt", 1);
		db.insertMedia("/b.mp3.crypt", 2);
		db.insertNonMedia("/c.txt.crypt");
		assertTrue(db.isImageExist("/a.jpg.crypt", 1));
		assertFalse(db.isImageExist("/a.jpg.crypt", 2));
		assertEquals(Arrays.asList("/b.mp3.crypt"), db.getDataMediatype(2));
		// After the double insert above, this single delete leaves no record of the path.
		db.deleteImage("/a.jpg.crypt", 1);
		assertFalse(db.isImageExist("/a.jpg.crypt", 1));
		// deleteAll empties the media records only; the non-media record survives, as checked
		// below.
		db.deleteAll();
		assertTrue(db.getDataMediatype(2).isEmpty());
		assertEquals(Arrays.asList("/c.txt.crypt"), db.getDataNonMediatype());
		db.deleteNonMediaFile("/c.txt.crypt");
		assertFalse(db.isNonMediaExist("/c.txt.crypt"));
		db.close();
	}
}
