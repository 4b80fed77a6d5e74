package com.melrezo.action;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.MelreZoConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the member pick a video and hands a copy of it to VideoUploadService, which uploads it and
 * saves it to the profile. The screen closes once the upload has started.
 */
public class VideoActivity extends CommonActivity {
	private static final int SELECT_VIDEO = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoscreen);
		Toolbar toolbar = findViewById(R.id.top_toolbar);
		toolbar.setTitle("Add Video");
		toolbar.setTitleTextColor(Color.WHITE);
		setSupportActionBar(toolbar);
	}

	public void pickVideo(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("video/*");
		startActivityForResult(Intent.createChooser(intent, "Complete action using"), SELECT_VIDEO);
	}

	public void cancelVideo(View v) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != SELECT_VIDEO || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		// The file name ends in ".mp4" and becomes the upload key; the server keeps the name
		// without it and builds the video URL by adding ".mp4" back.
		File file = copyVideo(data.getData());
		if (file == null) {
			MessagesUtil.displayMessageToast1(this, getString(R.string.msg_video_not_read), 3);
			return;
		}
		startService(new Intent(this, VideoUploadService.class).putExtra(MelreZoConstants.SELECTED_FILE_PATH, file.getAbsolutePath()));
		MessagesUtil.displayMessageToast1(this, getString(R.string.msg_video_uploading), 4);
		finish();
	}

	/**
	 * Returns null when the content cannot be read or written.
	 */
	private File copyVideo(Uri uri) {
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			File file = createVideoFile();
			try (OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			}
			return file;
		} catch (Exception e) {
			return null;
		}
	}
}
