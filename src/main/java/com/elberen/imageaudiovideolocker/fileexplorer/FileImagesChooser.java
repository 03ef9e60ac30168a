/*
 * Image variant of FileChooser: it only supplies the header string and MediaStore's image media
 * type.
 */
package com.elberen.imageaudiovideolocker.fileexplorer;

import android.provider.MediaStore;

import com.elberen.imageaudiovideolocker.R;

public class FileImagesChooser extends FileChooser {

	public FileImagesChooser() {
		super(R.string.images, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
	}
}
