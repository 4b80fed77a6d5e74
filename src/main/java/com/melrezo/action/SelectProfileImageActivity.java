/*
 * Lets a user who is signing up choose a profile picture from the gallery, the camera or a crop
 * step, preview it, and upload it. onCreate needs a SignUpEntity from SessionEngine and otherwise
 * sends the user to LoginActivity; it also restores a bitmap kept in the session under
 * selectedImage. Each image source returns through onActivityResult, which updates sourceUri and
 * the preview and reveals chatButton once that URI decodes to a bitmap. uploadPhoto decodes the
 * same URI and hands the bitmap with the sign-up data to UpdateImageS3Services.
 */
package com.melrezo.action;

import android.Manifest;
import android.content.Context;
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

import androidx.appcompat.widget.Toolbar;

import com.melrezo.action.service.UpdateImageS3Services;
import com.melrezo.entity.SignUpEntity;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.SessionEngine;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.Map;

public class SelectProfileImageActivity extends CommonActivity {
	private static final int SELECT_PICTURE = 0;
	private static final int TAKE_PHOTO_CODE = 1;
	/**
	 * Request code matched in onActivityResult; its image is read from the fixed file that
	 * retrieveFileDirectory names.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE =100;
    /**
     * Request code matched in onRequestPermissionsResult before the camera is started.
     */
    private static final int PERMISSIONS_CODE = 1999;

	private ImageView imageView;

	/**
	 * Made visible only when a usable image exists, either restored from the session or decoded
	 * from sourceUri.
	 */
	private Button chatButton;

	/**
	 * Sign-up data read in onCreate and passed unchanged to the upload.
	 */
	private SignUpEntity signUpEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signuppicturescreen);
		imageView = findViewById(R.id.ls_select_pic_image);

		final Map<String, Object> session = SessionEngine.getSession();

        final SignUpEntity signUpEntity = SessionEngine.retrieveSignUpEntity(this);
        this.signUpEntity = signUpEntity;
		// Without sign-up data the screen opens login and stops its setup, but finish is not
		// called, so this activity stays below login in the back stack.
		if (signUpEntity == null){
            Intent intent = new Intent(getApplication(), LoginActivity.class);
            startActivity(intent);
            return;
        }

		if (signUpEntity != null){

			// Only a sex value of exactly Female switches the placeholder; any other value keeps
			// the layout's default image.
			if ("Female".equals(signUpEntity.getSex())){
				imageView.setImageResource(R.drawable.womanstill);
			}
		}

		chatButton = findViewById(R.id.chatButton);

		if(session.containsKey("selectedImage")){
			Bitmap bitmap  = (Bitmap)session.get("selectedImage");
			imageView.setImageBitmap(bitmap);
			chatButton.setVisibility(View.VISIBLE);
		}


		//Create toolbar
		Toolbar toolbar = findViewById(R.id.top_toolbar);
		toolbar.setTitle("Add Image");

		toolbar.setTitleTextColor(Color.WHITE);
		setSupportActionBar(toolbar);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case PERMISSIONS_CODE:{
				// Each camera or storage entry must be granted; the first denial shows a toast and
				// returns, leaving later entries unchecked. With every such entry granted, the
				// capture starts.
				for (int i=0;i<permissions.length;i++){
					String permission = permissions[i];
					int result = grantResults[i];
					if ( permission.equals(Manifest.permission.CAMERA) ||
							permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){

						if (result != PackageManager.PERMISSION_GRANTED){
							String msg = "Camera and storage is needed to take picture";
							MessagesUtil.displayMessageToast1(this, msg, 3);
							return;
						}
					}
				}

				dispatchTakePictureIntent();
			}
			break;
		}
	}

	public void takePicture(final View view){

		takePicture();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void cancelSelectProfileImageActivity(@SuppressWarnings("unused") View view) {
		Intent intent = new Intent(getApplication(), LoginActivity.class);

		// CLEAR_TOP closes activities above an existing LoginActivity, and finish removes this
		// screen as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}


	public void pickPhoto(@SuppressWarnings("unused") View view) {

		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		// Asks the picker to offer only images already on the device.
		intent.putExtra("android.intent.extra.LOCAL_ONLY", true);

		startActivityForResult(Intent.createChooser(intent, "Complete action using"), SELECT_PICTURE);
	}

	public void crop(@SuppressWarnings("unused") View view) {

		// Cropping starts from the current sourceUri; its result comes back through the
		// CROP_IMAGE_ACTIVITY_REQUEST_CODE branch of onActivityResult.
		CropImage.activity(sourceUri).start(this);

	}


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Each branch sets or reuses sourceUri; the check after the chain decides whether
        // chatButton appears.
        if (resultCode == RESULT_OK
                && requestCode == SELECT_PICTURE) {
            sourceUri = intent.getData();
            imageView.setImageURI(sourceUri);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_TAKE_PHOTO) {
            imageView.setImageURI(sourceUri);
        } else if (resultCode == RESULT_OK && requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The capture is read from one fixed path, so each new capture replaces the previous
            // file and URI.
            File imgFile = retrieveFileDirectory();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            sourceUri = Uri.fromFile(new File(imgFile.getPath()));
            imageView.setImageURI(sourceUri);

        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            CropImage.ActivityResult result = CropImage.getActivityResult(intent);
            if (resultCode == RESULT_OK) {
                sourceUri = result.getUri();
                imageView.setImageURI(sourceUri);

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }

        }

        // Runs for every result, cancellations included, so an earlier sourceUri that decodes
        // still shows chatButton after a cancelled pick.
        if (sourceUri != null) {
            Bitmap realImage = uriToBitmap(sourceUri);
            if (realImage == null) {
                return;
            }
        } else {
            return;
        }

        chatButton.setVisibility(View.VISIBLE);
    }


    /**
     * Builds Pictures/picFolder/profileimage.jpg under public external storage, creating the
     * folder when needed; the same path comes back on every call.
     */
    private File retrieveFileDirectory() {

        String myDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/picFolder/";
        File dirPic = new File(myDir);
        boolean success = dirPic.mkdirs();
        String fname = myDir + "profileimage.jpg";
        return new File(fname);
    }

	/**
	 * Decodes sourceUri again instead of reusing the preview; a missing URI, a decode exception or
	 * a null bitmap each give the select-image toast and no upload.
	 */
	public void uploadPhoto(@SuppressWarnings("unused") View view) {

		if (sourceUri == null){

			displayErrorMessage();
			return;
		}

		Bitmap realImage = null;

		try{
			realImage = uriToBitmap(sourceUri);
		}catch(Exception e){
			displayErrorMessage();
			return;
		}

		if (realImage == null) {
			displayErrorMessage();
			return;
		}

        UpdateImageS3Services.uploadFileNew(this, realImage, signUpEntity);
	}

	private void displayErrorMessage(){
		// The same value 3 that the permission toast passes.
		int errorCode = 3;
		Context context = getApplicationContext();
		String msg = context.getString(R.string.msg_select_image2);
		MessagesUtil.displayMessageToast1(this, msg, errorCode);
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

}
