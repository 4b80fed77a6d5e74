/*
 * Lets the user crop a gallery picture to a square and then uploads the result. onCreate reads the
 * PictureEntity from the "videoPictureEntity" extra, builds its image URL and starts UCrop with a
 * new PNG file as the destination. The crop result comes back through onActivityResult, which
 * passes the output file and the entity to UpdateImageS3Services. cropImageFile is put in the
 * instance state so it survives the activity being recreated while UCrop is in front.
 */
package com.melrezo.action;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.melrezo.action.service.UpdateImageS3Services;
import com.melrezo.entity.PictureEntity;
import com.melrezo.utilility.UrlService;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;

public class CroppingImageActivity extends SignedInActivity {

    /**
     * Destination of the crop. It is created on a fresh start and restored from the saved state
     * after recreation.
     */
    private File cropImageFile;
    private PictureEntity pictureEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropping_image);
        Intent intent = getIntent();
        // Read before the saved-state branch, so the entity is set again after recreation;
        // getIntent returns the same intent then.
        pictureEntity = (PictureEntity) intent.getSerializableExtra("videoPictureEntity");
        String url = UrlService.retrieveGalleryImageURL(this, pictureEntity.getS3());
        // Recreated while the crop screen is open: its result comes back for the file kept here
        if (savedInstanceState != null) {
            cropImageFile = (File) savedInstanceState.getSerializable("cropImageFile");
            return;
        }
        // A failed file creation gives null, and the screen closes without cropping.
        cropImageFile = retrieveImageFile();
        if (cropImageFile == null) {
            finish();
            return;
        }
        // The source is the remote image URL and the output is the local file. withAspectRatio(1f,
        // 1f) forces a square crop, and the result returns with request code UCrop.REQUEST_CROP.
        UCrop.of(Uri.parse(url), Uri.fromFile(cropImageFile))
                .withAspectRatio(1f, 1f)
                .start(this);
    }

    /**
     * Wraps createPngImageFile, turning an IOException into a printed stack trace and a null
     * return.
     */
    private File retrieveImageFile() {
        File file = null;
        try {
            file = createPngImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("cropImageFile", cropImageFile);
    }

    // Override Activity#onActivityResult() method
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            // The uploaded file is built from the path of the output URI that UCrop puts in the
            // result intent.
            File file = new File(resultUri.getPath());
            if (cropImageFile.exists()) {
                UpdateImageS3Services.uploadCroppedImage(this, file, pictureEntity);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // crop errors are ignored
        } else if (resultCode == RESULT_CANCELED) {
            // Only a cancelled crop closes this screen; after a successful crop the screen stays
            // open while the upload starts.
            finish();
        }
    }
}
