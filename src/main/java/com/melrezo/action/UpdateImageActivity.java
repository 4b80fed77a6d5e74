/*
 * Lets the user take or pick a picture, optionally crop it, preview it, then scale it and hand it
 * off for upload. The button handlers start the camera, gallery or cropper, using helpers and the
 * sourceUri field inherited from CommonActivity. Each result arrives in onActivityResult, which
 * updates the shared sourceUri, then previews it and reveals chatButton once it decodes.
 * uploadPhoto reads that same sourceUri, so a picture must be chosen first.
 */
package com.melrezo.action;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.melrezo.action.service.UpdateImageS3Services;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.MelreZoUtil;
import com.melrezo.utilility.SessionEngine;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.Map;

public class UpdateImageActivity  extends CommonActivity {
	private Button chatButton;
	/**
	 * Request code matched in onActivityResult; that branch points sourceUri at the fixed file
	 * from retrieveFileDirectory.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private ImageView imageView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updateimage);
		imageView = findViewById(R.id.ls_select_pic_image);

		// A 200dp user icon is shown as a placeholder until a decodable picture replaces it.
		IconDrawable lsImage = new IconDrawable(this, FontAwesomeIcons.fa_user);
		lsImage.sizeDp(200);
		lsImage.colorRes(R.color.butt_background_start);
		imageView.setImageDrawable(lsImage);

		Map<String, Object> sessionAttributes = SessionEngine.getSession();
		Toolbar toolbar = findViewById(R.id.top_toolbar);
		toolbar.setTitle("Add Picture");
		toolbar.setTitleTextColor(Color.WHITE);
		setSupportActionBar(toolbar);

		// Each time the screen is created, any earlier "selectedImage" entry is removed from the
		// shared session map.
		sessionAttributes.remove("selectedImage");
		chatButton = findViewById(R.id.chatButton);
	}

	@Override public void onRequestPermissionsResult(int requestCode,
																									 @NonNull String[] permissions,
																									 @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A denied CAMERA or WRITE_EXTERNAL_STORAGE result shows a toast and returns from the
		// whole method, so the camera intent starts only if neither was denied; other permissions
		// are not checked.
		if (requestCode == PERMISSIONS_CODE){
			for(int i =0; i < permissions.length; i++){
				String  permission = permissions[ i ];
				int grantResult = grantResults[ i ];

				switch (permission) {
					case Manifest.permission.CAMERA:
					case Manifest.permission.WRITE_EXTERNAL_STORAGE:

						// if permissions for CAMERA and WRITE_EXTERNAL_STORAGE are denied user can't take pictures
						if (grantResult != PackageManager.PERMISSION_GRANTED){
							MessagesUtil.displayMessageToast1(this, "Camera and storage is needed to take picture", 3);
							return;
						}

						break;
				}
			}
			// only when all permissions are granted
			dispatchTakePictureIntent();
		}
	}

	public void takePicture(View v) {
		takePicture();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void cancelSelectProfileImageActivity(View v) {
		finish();
	}

	public void pickPhoto(View v) {
		pickPhoto();
	}

	public void crop(View v) {
		// The cropper opens on whatever sourceUri holds now, and its result comes back under
		// CROP_IMAGE_ACTIVITY_REQUEST_CODE.
		CropImage.activity(sourceUri).start(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SELECT_PICTURE takes the image URI from the intent data.
		if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE) {
			sourceUri = data.getData();
		} else if (resultCode == RESULT_OK && requestCode == REQUEST_TAKE_PHOTO) {
			// sourceUri is not changed here; the image it already names is only previewed.
			imageView.setImageURI(sourceUri);
		} else if (resultCode == RESULT_OK && requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			File file = retrieveFileDirectory();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// Always the same path, picFolder/profileimage.jpg under the public Pictures
			// directory.
			sourceUri = Uri.fromFile(new File(file.getPath()));
		} else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			CropImage.ActivityResult result = CropImage.getActivityResult(data);
			if (resultCode == RESULT_OK) {
				sourceUri = result.getUri();
			} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
				Exception error = result.getError();
			}
		}


		// Runs after every result, including cancelled ones, so the preview shows whatever
		// sourceUri holds, and chatButton becomes visible only if that URI decodes to a bitmap.
		if (sourceUri != null) {
			Bitmap bitmap = uriToBitmap(sourceUri);
			if (bitmap != null) {
				imageView.setImageURI(sourceUri);
				chatButton.setVisibility(View.VISIBLE);
			}
		}
	}

	private File retrieveFileDirectory() {
		String picFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/picFolder/";
		File file = new File(picFolder);
		// The result of mkdirs is ignored, and the returned File is only a path; nothing is
		// written to it here.
		file.mkdirs();

		String outputFileLocation = picFolder + "profileimage.jpg";
		return new File(outputFileLocation);
	}


	public void uploadPhoto(View v) {
		if (sourceUri == null) {
			this.displayErrorMessage();
			return;
		}

		Bitmap bitmap = uriToBitmap(sourceUri);
		if (bitmap == null) {
			this.displayErrorMessage();
			return;
		}
		try {
			int bitmapHeight = bitmap.getHeight();
			int bitmapWidth = bitmap.getWidth();

			// The size check is skipped on a simulator. On a device, if either side is below 600
			// the upload stops with a toast, so 1000x500 is rejected.
			if (! MelreZoUtil.isSimulator()) {
				if (bitmapHeight < 600 || bitmapWidth < 600) {
					MessagesUtil.displayMessageToast1(this, getResources().getString(R.string.msg_image_600), 3);
					return;
				}

				if (bitmapHeight < 600 || bitmapWidth < 600) {
					MessagesUtil.displayMessageToast1(this, getResources().getString(R.string.msg_image_600), 3);
					return;
				}
			}

			int width = 800;
			int height = 800;
			if (bitmapHeight < bitmapWidth) {
				// The shorter side becomes 800 and the other keeps the ratio, truncated by integer
				// division. For example, bitmapHeight 1200 and bitmapWidth 1800 give width
				// 800*1800/1200 = 1200 and height 800.
				width = width * bitmapWidth / bitmapHeight;
			} else {
				// Also taken for square images: height 1800 and width 1200 give height 1200 and
				// width 800, and 900x900 gives 800x800.
				height = height * bitmapHeight / bitmapWidth;
			}

			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			// Only the scaled copy is passed on, with this activity as the context.
			UpdateImageS3Services.uploadFile(this, scaledBitmap);

		} catch (Exception e) {
			// Any exception while scaling or uploading shows the same select-image toast as a
			// missing picture.
			this.displayErrorMessage();
		}
	}

	private void displayErrorMessage() {
		MessagesUtil.displayMessageToast1(this, getApplicationContext().getString(R.string.msg_select_image), 3);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns true only if the directory already exists or mkdirs creates it, and it is then
	 * writable.
	 */
	private boolean checkFsWritable() {
		// Check whether the dir we want to put the file into is there
		// Create directory in the first place
		String directoryName = Environment.getExternalStorageDirectory().toString() + "/naijatangodir/";
		File directory = new File(directoryName);
		if (!directory.isDirectory()) {
			if (!directory.mkdirs()) {
				return false;
			}
		}

		return directory.canWrite();
	}
}
