/*
 * FileChooser variant for files with MediaStore's MEDIA_TYPE_NONE, whose locks go to the non-media
 * table.
 */
package com.elberen.imageaudiovideolocker.fileexplorer;

import android.provider.MediaStore;

import com.elberen.imageaudiovideolocker.R;

public class FileNonMediaFileChooser extends FileChooser {

	public FileNonMediaFileChooser() {
		super(R.string.nonMedia, MediaStore.Files.FileColumns.MEDIA_TYPE_NONE);
	}
}
