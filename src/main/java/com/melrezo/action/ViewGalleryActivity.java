/*
 * Shows a profile's gallery of images and videos in a list, and gives the owner of the profile a
 * per-item dialog to delete an item, make it the profile image or crop it. The profile entity
 * comes from the intent extra, then the session under "viewProfileEntity", and last from JSON kept
 * in TinyDB, which is read off the main thread before the list is built. Server edits go through
 * Retrofit calls whose callbacks store the returned profile in the session and then update the
 * adapter or move to the profile screen. Crops go through UCrop, and the cropped file is uploaded
 * when onActivityResult receives the result. Pending calls are cancelled in onPause and onDestroy.
 */
package com.melrezo.action;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.amazonaws.util.StringUtils;
import com.google.gson.Gson;
import com.melrezo.action.service.UpdateImageS3Services;
import com.melrezo.adapter.GalleryAdapter;
import com.melrezo.entity.DeleteImageEntity;
import com.melrezo.entity.LoginEntity;
import com.melrezo.entity.MakeGalleryImageEntity;
import com.melrezo.entity.PictureEntity;
import com.melrezo.entity.ViewProfileMobilePageV3Entity;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.SessionEngine;
import com.melrezo.utilility.TinyDB;
import com.melrezo.utilility.UrlService;
import com.yalantis.ucrop.UCrop;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Members such as progress, disposableList, initToolbar, createPngImageFile, invokeDeleteImage and
 * invokeMakeGalleryImage are not declared here, so they come from the superclass chain.
 */
public class ViewGalleryActivity extends SignedInActivity {

    /**
     * Profile whose gallery is shown. onResume reloads it from the session if it is still null.
     */
    private ViewProfileMobilePageV3Entity viewProfileMobilePageEntity;
    /**
     * List of S3 keys. It is never null once initList has run, so the empty check there is safe on
     * a profile without images.
     */
    private List<String> imageList;
    private GalleryAdapter galleryAdapter;
    private ListView list;
    private ImageView noimage;
    /**
     * Request code for a crop result that carries a Bitmap in the "data" extra. onActivityResult
     * checks it separately from UCrop.REQUEST_CROP.
     */
    final int PIC_CROP = 2;

    private Call<ViewProfileMobilePageV3Entity> callDeleteImage;
    /**
     * Kept so that onPause and onDestroy can cancel it. A cancelled Retrofit call reports to
     * onFailure, which ends in processMakeGallery(null).
     */
    private Call<ViewProfileMobilePageV3Entity> callMakeGalleryImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.viewgallery);

        // The intent extra takes priority. It is also stored in the session so that a later launch
        // without the extra, such as a return through CLEAR_TOP, still finds the profile.
        // A crop under way when the screen was recreated
        if (savedInstanceState != null) {
            // Restores the crop target and the picture after recreation, so a UCrop result that
            // arrives afterwards can still be uploaded.
            cropImageFile = (File) savedInstanceState.getSerializable("cropImageFile");
            selectedPictureEntity = (PictureEntity) savedInstanceState.getSerializable("selectedPictureEntity");
        }

        viewProfileMobilePageEntity = (ViewProfileMobilePageV3Entity) getIntent().getSerializableExtra("viewProfileEntity");
        if (viewProfileMobilePageEntity != null) {
            SessionEngine.storeAttribute("viewProfileEntity", viewProfileMobilePageEntity);
        }
        else {
            viewProfileMobilePageEntity = (ViewProfileMobilePageV3Entity) SessionEngine.retrieveAttribute("viewProfileEntity");
        }

        // Builds the list at once when a profile was found, or loads it asynchronously otherwise.
        init(viewProfileMobilePageEntity);
        super.initToolbar();
    }

    /**
     * Chooses the screen from the TinyDB value "currentModule". Only "ViewProfile" goes to
     * ViewProfileActivity, and any other value goes to the user's own profile.
     */
    public void back(View view) {

        TinyDB tinydb = new TinyDB(this);
        String currentModule = tinydb.getString("currentModule");
        Intent intent = null;
        if ("ViewProfile".equals(currentModule)) {
            intent = new Intent(this, ViewProfileActivity.class).putExtra("back", true);
        } else {
            intent = new Intent(this, ViewMyProfileActivity.class).putExtra("back", true);
        }
        startActivity(intent);
    }

    public void AddPic(View view) {

        // With CLEAR_TOP, an UpdateImageActivity already in the task is brought forward and the
        // activities above it are finished.
        Intent intent = new Intent(this, UpdateImageActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void addVideo(View view) {

        Intent intent = new Intent(this, VideoActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // VideoActivity receives the current profile, unlike AddPic, which sends no extra.
        intent.putExtra("viewProfileEntity", viewProfileMobilePageEntity);
        startActivity(intent);
    }

    /**
     * Loads the profile from local storage when no entity is given.
     * @param viewProfileMobilePageEntity
     */
    private void init(ViewProfileMobilePageV3Entity viewProfileMobilePageEntity) {

        // Null only when neither the intent nor the session had a profile.
        if (viewProfileMobilePageEntity == null) {
            retrieveProfileFromDB();
        }
        else {
            initList(viewProfileMobilePageEntity);
        }
    }

    /**
     * Reading and parsing run on the io scheduler. The result arrives on the main thread because
     * initList touches views. If nothing is stored, the user is sent to PortalActivity instead.
     */
    private void retrieveProfileFromDB() {

        Disposable disposable = Observable.fromCallable(() ->
                retrieveViewProfileMobilePageEntity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {

                    if (entity != null) {

                        SessionEngine.storeAttribute("viewProfileEntity", entity);
                        initList(entity);
                    }
                    else {
                        startActivity(new Intent(getApplication(), PortalActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                }, throwable -> {
                    // Nothing stored (the callable's null) or a profile that can't be read
                    startActivity(new Intent(getApplication(), PortalActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                });
        disposableList.add(disposable);
    }

    private ViewProfileMobilePageV3Entity retrieveViewProfileMobilePageEntity() {

        TinyDB tinyDB = new TinyDB(this);
        // The stored JSON uses a different key from the session attribute. A blank string means
        // nothing is stored and yields null.
        String viewProfileMobilePageEntityAsString = tinyDB.getString("ViewProfileMobilePageEntity");
        if (StringUtils.isBlank(viewProfileMobilePageEntityAsString)) {
            return null;
        }
        Gson gson = new Gson();
        // Malformed JSON makes Gson throw, which reaches the error handler in
        // retrieveProfileFromDB and sends the user to PortalActivity.
        return gson.fromJson(viewProfileMobilePageEntityAsString, ViewProfileMobilePageV3Entity.class);
    }

    public void initList(ViewProfileMobilePageV3Entity viewProfileMobilePageEntity) {

        Toolbar toolbar = findViewById(R.id.top_toolbar);
        toolbar.setLogo(R.drawable.melrezo3);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // Used here only for the empty check. The adapter gets the whole entity.
        imageList = viewProfileMobilePageEntity.getListOfImagesS3();
        if (imageList == null) {
            imageList = new ArrayList<>();
        }

        list = this.findViewById(R.id.galleryList);
        noimage = this.findViewById(R.id.noimage);
        // With zero keys the list is hidden and the placeholder image is shown. With one or more
        // keys it is the reverse.
        if(imageList.size()==0)
        {
            list.setVisibility(View.GONE);
            noimage.setVisibility(View.VISIBLE);
        }
        else
        {
            list.setVisibility(View.VISIBLE);
            noimage.setVisibility(View.GONE);
        }

        initAdapter(viewProfileMobilePageEntity);
    }

    private void initAdapter(ViewProfileMobilePageV3Entity viewProfileMobilePageEntity) {

        // The user is the owner only when the viewed username is non-null and equals the logged-in
        // username. The same test both tells the adapter to allow editing and reveals the add
        // buttons. The buttons are never hidden here, so for other users their visibility comes
        // from the layout.
        String usernameViewed = viewProfileMobilePageEntity.getUsername();
        LoginEntity loginEntity = SessionEngine.retrieveLoginDetails(this);
        String username = loginEntity.getUsername();

        galleryAdapter = new GalleryAdapter(this, viewProfileMobilePageEntity, usernameViewed != null && usernameViewed.equals(username));
        list.setAdapter(galleryAdapter);

        if(usernameViewed!=null && usernameViewed.equals(username))
        {
            Button addPicbtn = this.findViewById(R.id.addPicbtn);
            addPicbtn.setVisibility(View.VISIBLE);
            Button addVideo = this.findViewById(R.id.addVideo);
            addVideo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Used for editing/deleting user's images
     * @param view
     */
    public void editPics(View view) {

        // The tag of the clicked view must hold the PictureEntity. Without a tag the dialog method
        // returns at once.
        PictureEntity imageBeingEdited = (PictureEntity) view.getTag();
        showDialogButtonClick(this, imageBeingEdited);
    }

    private void showDialogButtonClick(ViewGalleryActivity viewGalleryActivity, PictureEntity imageBeingEdited) {

        if (imageBeingEdited == null) {
            return;
        }
        // Captured once so that the delete and profile-image listeners send the same id.
        final Long imageId = imageBeingEdited.getId();

        final Dialog dialog = new Dialog(viewGalleryActivity);
        dialog.setContentView(R.layout.image_edit_gallery);
        dialog.show();

        //set width of dialog to 75% of screen width
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // For a display 1080 px wide, the dialog width is (int)(0.75 × 1080) = 810 px, and the
        // height wraps its content.
        lp.width = (int) (0.75f * width);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        Button deleteImage = dialog.findViewById(R.id.deleteImage);
        Button makeProfileImage = dialog.findViewById(R.id.makeProfileImage);
        Button cropImage = dialog.findViewById(R.id.cropImage);
        Button neverMind = dialog.findViewById(R.id.neverMind);
        LoginEntity loginEntity = SessionEngine.retrieveLoginDetails(viewGalleryActivity);

        // A video offers only delete and never mind. An image shows crop, and keeps the
        // profile-image button at the visibility set by the layout.
        if (imageBeingEdited.isVideo()) {
            cropImage.setVisibility(View.GONE);
            makeProfileImage.setVisibility(View.GONE);
            deleteImage.setText("Delete Video");
        }
        else {
            cropImage.setVisibility(View.VISIBLE);
            cropImage.setOnClickListener(view -> {
                cropImage(imageBeingEdited);
                dialog.cancel();
            });
        }

        // The dialog closes immediately, and the outcome is handled by the callbacks in
        // deleteImage.
        deleteImage.setOnClickListener(view -> {
            DeleteImageEntity deleteImageEntity = new DeleteImageEntity();
            // The id is sent as a string, and deleteImage parses it back with Long.valueOf for the
            // local removal.
            deleteImageEntity.setImageId(String.valueOf(imageId));
            deleteImageEntity.setUserId(loginEntity.getUserId());
            deleteImage(deleteImageEntity);
            dialog.cancel();
        });

        makeProfileImage.setOnClickListener(view -> {
            MakeGalleryImageEntity makeGalleryImageEntity = new MakeGalleryImageEntity();
            makeGalleryImageEntity.setImageId(String.valueOf(imageId));
            makeGalleryImageEntity.setUserId(loginEntity.getUserId());
            makeGalleryImageEntity.setUsername(loginEntity.getUsername());
            invokeMakeGalleryImageLocal(makeGalleryImageEntity);
            dialog.cancel();
        });

        neverMind.setOnClickListener(view -> dialog.cancel());
    }

    private PictureEntity retrieveVideoStatus(Long imageId) {

        for (PictureEntity pictureEntity : viewProfileMobilePageEntity.getListOfImages()) {
            if (imageId.equals(pictureEntity.getId())) {
                return pictureEntity;
            }
        }
        return null;
    }

    /**
     * Crop state shared between cropImage and onActivityResult. It is saved in onSaveInstanceState
     * because the activity can be recreated while UCrop is open.
     */
    private File cropImageFile;
    private PictureEntity selectedPictureEntity;

    private void cropImage(PictureEntity selectedPictureEntity) {

        // The source is the remote gallery URL built from the S3 key, and the destination is a new
        // local PNG. UCrop forces a 1:1 aspect ratio and returns under UCrop.REQUEST_CROP.
        String pathToCroppedImage = UrlService.retrieveGalleryImageURL(this, selectedPictureEntity.getS3());
        cropImageFile = retrieveImageFile();
        this.selectedPictureEntity = selectedPictureEntity;
        // If the file cannot be created, no crop starts, although the picture has already been
        // recorded.
        if (cropImageFile == null) {
            return;
        }

        UCrop.of(Uri.parse(pathToCroppedImage), Uri.fromFile(cropImageFile)).withAspectRatio(1, 1).start(this);
    }

    private File retrieveImageFile() {

        File image = null;
        try {
            // An IOException is logged and turned into null, which cropImage treats as "do not
            // crop".
            image = createPngImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return image;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same keys that onCreate reads back.
        outState.putSerializable("cropImageFile", cropImageFile);
        outState.putSerializable("selectedPictureEntity", selectedPictureEntity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PIC_CROP){
            //get the returned data
            Log.d("###### ########", "##############");
            Bundle extras = data.getExtras();
            //get the cropped bitmap
            Bitmap thePic = extras.getParcelable("data");
            if(thePic != null)
            {
                Log.d("######it works ########", "######it works ########");
            }
        }

        // The upload uses the file from UCrop's output URI, but only if the crop target created
        // earlier still exists.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            File resultImageFile = new File(resultUri.getPath());
            if (cropImageFile.exists()) {
                //upload the cropped image
                UpdateImageS3Services.uploadCroppedImage(this, resultImageFile, selectedPictureEntity);
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            MessagesUtil.displayMessageToast1(this, "Unable to crop", 3);
        }
    }

    private void invokeMakeGalleryImageLocal(final MakeGalleryImageEntity makeGalleryImageEntity) {

        // Stored in the field so that a pause or destroy can cancel it.
        callMakeGalleryImage = invokeMakeGalleryImage(makeGalleryImageEntity);
        callMakeGalleryImage.enqueue(new Callback<ViewProfileMobilePageV3Entity>() {

            @Override
            public void onResponse(Call<ViewProfileMobilePageV3Entity> call, Response<ViewProfileMobilePageV3Entity> response) {

                ViewProfileMobilePageV3Entity profileEntity = response.body();
                // A non-2xx response has a null body, so it is treated like a network failure.
                processMakeGallery(profileEntity);
            }

            @Override
            public void onFailure(Call<ViewProfileMobilePageV3Entity> call, Throwable t) {
                processMakeGallery(null);
            }
        });
    }

    /**
     * On success the session takes the new profile, and ViewMyProfileActivity is brought forward
     * with CLEAR_TOP. On null only the progress dialog is dismissed, and no message is shown.
     */
    protected void processMakeGallery(ViewProfileMobilePageV3Entity profileEntity) {

        //dismiss any existing progress dialog
        if(progress!=null && progress.isShowing())
        {
            progress.dismiss();
        }

        if (profileEntity == null) {
            return;
        }
        SessionEngine.storeAttribute("viewProfileEntity", profileEntity);
        Intent intent = new Intent(getApplicationContext(), ViewMyProfileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void deleteImage(DeleteImageEntity deleteImageEntity) {

        final Call<ViewProfileMobilePageV3Entity> callDeleteImage = invokeDeleteImage(deleteImageEntity);
        // Captured before the request so that the callback can remove the item from the list
        // locally.
        final Long imageId = Long.valueOf(deleteImageEntity.getImageId());

        callDeleteImage.enqueue(new Callback<ViewProfileMobilePageV3Entity>() {

            @Override
            public void onResponse(Call<ViewProfileMobilePageV3Entity> call, Response<ViewProfileMobilePageV3Entity> response) {

                ViewProfileMobilePageV3Entity viewProfileMobilePageEntity = response.body();
                processDeleteImage(viewProfileMobilePageEntity, imageId);
            }

            @Override
            public void onFailure(Call<ViewProfileMobilePageV3Entity> call, Throwable t) {
                processDeleteImage(null, imageId);
            }
        });
    }

    /**
     * A failure shows an error toast. A success stores the new profile and removes the item from
     * the adapter instead of rebuilding the list.
     */
    protected void processDeleteImage(ViewProfileMobilePageV3Entity profileEntity, Long imageId) {

        //dismiss any existing progress dialog
        if(progress!=null && progress.isShowing())
        {
            progress.dismiss();
        }

        if (profileEntity == null) {
            deleteImageError();
            return;
        }
        else {
            SessionEngine.storeAttribute("viewProfileEntity", profileEntity);
            removeImage(imageId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The field is replaced only when it is null. The adapter is refreshed each time the
        // screen resumes, for example after returning from an upload.
        if (viewProfileMobilePageEntity == null) {
            viewProfileMobilePageEntity = (ViewProfileMobilePageV3Entity) SessionEngine.retrieveAttribute("viewProfileEntity");
        }
        if (galleryAdapter != null) {
            galleryAdapter.refresh(viewProfileMobilePageEntity);
        }
    }

    @Override
    protected void onDestroy() {

        // Cancelling here turns a pending callback into onFailure before the activity is gone.
        if (callDeleteImage != null) {
            callDeleteImage.cancel();
            callDeleteImage = null;
        }
        if (callMakeGalleryImage != null) {
            callMakeGalleryImage.cancel();
            callMakeGalleryImage = null;
        }
        if (galleryAdapter != null) {
            // Lets the adapter release its player as the activity is destroyed.
            galleryAdapter.releasePlayer();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {

        // Leaving the screen drops any request in progress. Its callback then runs the
        // null-profile path.
        if (callDeleteImage != null) {
            callDeleteImage.cancel();
            callDeleteImage = null;
        }
        if (callMakeGalleryImage != null) {
            callMakeGalleryImage.cancel();
            callMakeGalleryImage = null;
        }

        super.onPause();
    }

    public void removeImage(Long imageId) {

        if (imageId == null) {
            return;
        }
        // Rebuilds from the session when the adapter was never created.
        if (galleryAdapter == null) {
            ViewProfileMobilePageV3Entity viewProfileMobilePageV3Entity = (ViewProfileMobilePageV3Entity) SessionEngine.retrieveAttribute("viewProfileEntity");
            init(viewProfileMobilePageV3Entity);
        }
        // Removes the item by id, then notifies the list view so that it redraws.
        galleryAdapter.removeImage(imageId);
        galleryAdapter.notifyDataSetChanged();
    }

    public void imageMenu(View view) {
    }

    public void deleteImageError() {
        MessagesUtil.displayMessageToast1(this, getResources().getString(R.string.msg_error_deleting_image), 3);
    }

    /**
     * Lets other code push a new profile into the list. It does nothing before the adapter exists.
     */
    public void updateViewProfileMobilePageV3Entity(ViewProfileMobilePageV3Entity viewProfileEntity) {
        if (galleryAdapter != null) {
            galleryAdapter.refresh(viewProfileEntity);
        }
    }

}
