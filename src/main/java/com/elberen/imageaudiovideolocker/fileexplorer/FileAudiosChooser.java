/*
 * Audio variant of FileChooser: it only supplies the header string and MediaStore's audio media
 * type.
 */
package com.elberen.imageaudiovideolocker.fileexplorer;

import android.provider.MediaStore;

import com.elberen.imageaudiovideolocker.R;

public class FileAudiosChooser extends FileChooser {

	public FileAudiosChooser() {
		super(R.string.audios, MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO);
	}
}
