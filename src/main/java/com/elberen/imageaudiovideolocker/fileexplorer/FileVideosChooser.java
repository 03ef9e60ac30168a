/*
 * Video variant of FileChooser: it supplies the header string and MediaStore's video type, which
 * turns on thumbnails.
 */
package com.elberen.imageaudiovideolocker.fileexplorer;

import android.provider.MediaStore;

import com.elberen.imageaudiovideolocker.R;

public class FileVideosChooser extends FileChooser {

	public FileVideosChooser() {
		super(R.string.videos, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
	}
}
