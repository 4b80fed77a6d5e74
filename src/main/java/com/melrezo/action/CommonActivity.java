/*
 * Base activity for the app's screens, built on RestActivity. While alive, each instance listens
 * for the LOGGED_OUT broadcast through a KillReceiver and disposes its tracked Rx subscriptions on
 * every stop. Two logout paths clear login state, broadcast LOGGED_OUT and return to
 * LoginActivity: logMeOut works only locally, while logOutMain also sends the user id and stored
 * C2DM token to the server and signs out of Firebase. Shared helpers cover photo picking and
 * capture with permission checks, image and video file creation, S3 upload, URI-to-bitmap
 * conversion, the country spinner and small UI tasks.
 */
package com.melrezo.action;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.melrezo.database.QueryHelper;
import com.melrezo.entity.LogoutEntity;
import com.melrezo.entity.StatusEntity;
import com.melrezo.listener.KillReceiver;
import com.melrezo.utilility.CustomDialog;
import com.melrezo.utilility.Logger;
import com.melrezo.utilility.LoginUtility;
import com.melrezo.utilility.SessionEngine;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommonActivity extends RestActivity{

    /**
     * Request codes passed with the pick, capture and permission requests; results come back
     * tagged with them.
     */
    protected static final int SELECT_PICTURE = 0;
    static final int REQUEST_TAKE_PHOTO = 1222;
    protected static final int STORAGE_PERMISSIONS_CODE = 2999;

    /**
     * Entries are not removed after disposal, so disposing them again on a later stop or in
     * onDestroy has no further effect.
     */
    protected List<Disposable> disposableList = new ArrayList<>();

    /**
     * Set by dispatchTakePictureIntent to the FileProvider URI the camera writes to, so the result
     * handling can find the photo.
     */
    protected Uri sourceUri;
    protected static final int PERMISSIONS_CODE = 1999;

    /**
     * Same preference file and key that CdmReceiverService writes the registration id to.
     */
    private static final String KEY = "c2dmPref";
    private static final String REGISTRATION_KEY = "registrationKey";
    private Call<StatusEntity> callLogOut;
    /**
     * Registered in onCreate and unregistered in onDestroy; null means nothing is registered.
     */
    private KillReceiver killReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.log("############### SignedInActivity onCreate()");

        // The null check keeps it to one registration per instance, and RECEIVER_NOT_EXPORTED lets
        // only this app's own broadcasts reach it.
        if(killReceiver == null) {
            killReceiver = new KillReceiver(this);
            ContextCompat.registerReceiver(this, killReceiver,
                    new IntentFilter("com.melrezo.action.LOGGED_OUT"),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        // Uses the emoji font bundled with the app, so nothing has to be downloaded; it runs on
        // every create of every subclass.
        EmojiCompat.Config config = new BundledEmojiCompatConfig(this);
        EmojiCompat.init(config);
    }

    protected void navigateToPortal(){
        // With CLEAR_TOP, an existing PortalActivity in the task is brought forward and the
        // activities above it are finished.
        startActivity( new Intent(getApplication(), PortalActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * Nulling the field makes a second call do nothing instead of unregistering twice.
     */
    private void removeKillReceiver(){
        if(killReceiver != null) {
            unregisterReceiver(killReceiver);
            killReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        removeKillReceiver();
        cleanUpX();

    }

    @Override
    protected void onStop() {
        super.onStop();
        cleanUpX();
    }

    /**
     * Runs on every stop. A logout request still in flight is let go on, so the server hears of
     * the logout after the screen has finished.
     */
    private void cleanUpX(){
        if(callLogOut!=null) {
            callLogOut = null;
        }

        // Disposing here stops Rx streams so that their callbacks no longer reach a stopped
        // screen.
        for(Disposable d : disposableList){
            d.dispose();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.log(getClass().getName());

        if (this instanceof LoginActivity) {
            return super.onKeyDown(keyCode, event);
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =  (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The window token comes from the focused view, so nothing happens when no view has focus.
        if (activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    0);
        }

    }

    protected void showSnackBarTop(String msg, Integer duration){
        Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), msg, duration);
        View view = snackbar.getView();
        // The cast holds when the Snackbar is attached to the content FrameLayout rather than to a
        // CoordinatorLayout; gravity TOP then moves it from the bottom to the top.
        FrameLayout.LayoutParams params =(FrameLayout.LayoutParams)view.getLayoutParams();
        params.gravity = Gravity.TOP;
        view.setLayoutParams(params);
        int color = getResources().getColor(R.color.melreZoDlg);
        view.setBackgroundColor(color);
        snackbar.show();
    }

    /**
     * Local logout only: unlike logOutMain it sends nothing to the server and leaves Firebase
     * signed in. The broadcast reaches the KillReceiver of every open CommonActivity.
     */
    public void logMeOut() {

        SessionEngine.clearLoginDetails(CommonActivity.this);
        SessionEngine.cleanUpLoginEntity(CommonActivity.this);
        sendBroadcast(new Intent("com.melrezo.action.LOGGED_OUT"));

        Intent intent = new Intent(CommonActivity.this.getApplication(), LoginActivity.class);
        intent.putExtra("logout", true);
        // If LoginActivity is already in the back stack, CLEAR_TOP finishes the screens above it;
        // the "logout" extra marks this start.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        CommonActivity.this.finish();
    }


    protected ArrayAdapter<CharSequence> populateCountry(Spinner countrySpinner) {

        // Countries are cached in the session; on first use they are loaded from the database by
        // retrieveCountryList, which also fills the cache.
        List<String> countryList = (List<String>) SessionEngine.getSession().get("countryList");
        if (countryList == null) {
            countryList = retrieveCountryList();
        }

        // A copy is made so that inserting the placeholder does not alter the cached list.
        // Example: cached [A, B] gives adapter items [-Select Country-, A, B], so position 0 is
        // the placeholder and real countries start at 1.
        List<String> newCountry = new ArrayList<>(countryList);
        ArrayAdapter<CharSequence> country_adapter = new ArrayAdapter<>(CommonActivity.this, R.layout.search_row);
        country_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        newCountry.add(0, "-Select Country-");

        for (String country : newCountry) {
            country_adapter.add(country);
        }

        countrySpinner.setAdapter(country_adapter);

        return country_adapter;
    }


    private List<String> retrieveCountryList() {

        QueryHelper tableAccess = null;
        List<String> countryList;
        // The helper is closed in finally even when the query throws; the exception still reaches
        // the caller and nothing is cached.
        try {
            tableAccess = new QueryHelper(CommonActivity.this);
            countryList = tableAccess.retrieveListOfCountry();
            SessionEngine.getSession().put("countryList", countryList);
        } finally {
            if (tableAccess != null)
                tableAccess.close();
        }


        return countryList;

    }

    private String retrieveCdmToken(){
        SharedPreferences c2dmPrefs = CommonActivity.this.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        // Returns an empty string when no registration id has been stored yet.
        return c2dmPrefs.getString(REGISTRATION_KEY, "");
    }

    public void logOutMain() {

        // Requires saved login details, since the result is dereferenced directly; it must also be
        // read before clearLoginDetails below removes them.
        String userId = SessionEngine.retrieveLoginDetails(CommonActivity.this).getUserId();
        String cdmToken = retrieveCdmToken();

        LogoutEntity logout = new LogoutEntity();
        logout.setUserId(userId);
        logout.setAndroidCode(cdmToken);
        // The request is only queued, so the rest of the logout goes on without waiting for the
        // server.
        logUserOut(logout);

        SessionEngine.clearLoginDetails(CommonActivity.this);
        LoginUtility loginUtility = new LoginUtility(CommonActivity.this);
        loginUtility.cleanUpLoginEntity(); // Cleaning up the LoginEntity

        sendBroadcast(new Intent("com.melrezo.action.LOGGED_OUT"));

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        if (firebaseDatabase != null) {
            // Disconnects this process from the Realtime Database.
            firebaseDatabase.goOffline();
        }

        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        if(mAuth!=null) {
            // A sign-out failure is only printed and does not stop the logout.
            try {
                mAuth.signOut();
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(CommonActivity.this.getApplication(), LoginActivity.class);
        intent.putExtra("logout", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The key must match exactly, spelling included, for the removal to take effect.
        SessionEngine.getSession().remove("cuurentLocation");

        startActivity(intent);

        CommonActivity.this.finish();
    }

    /**
     * The response is not examined. The call is not cancelled when the screen stops.
     */
    private void logUserOut(LogoutEntity logout){

        // logOutUser comes from the RestActivity hierarchy and returns a Retrofit call, which
        // enqueue runs off the main thread.
        callLogOut = logOutUser(logout);
        callLogOut.enqueue(new Callback<StatusEntity>() {
            @Override
            public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {
                StatusEntity statusEntity = response.body();
            }

            @Override
            public void onFailure(Call<StatusEntity> call, Throwable t) {

            }
        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        Logger.log("############### Melrezo JAO SignedInActivity Low Memory ######");
        Logger.log("############### Melrezo JAO SignedInActivity Low Memory ######");
        Logger.log("############### Melrezo JAO SignedInActivity Low Memory ######");

        // On low memory, login details are cleared and this screen hands over to LoginActivity. No
        // server logout or LOGGED_OUT broadcast is sent, so other open screens are not told.
        SessionEngine.clearLoginDetails(CommonActivity.this);

        startActivity(new android.content.Intent(CommonActivity.this.getApplication(), LoginActivity.class));
        CommonActivity.this.finish();
    }

    /**
     * Walks the view tree depth-first: every view except an EditText hides the keyboard when
     * touched, and each container recurses into its children. This replaces any touch listener
     * already set on those views.
     */
    public void setupUI(View view, final Activity currentActivity) {


        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    CommonActivity.hideSoftKeyboard(currentActivity);
                    // Returning false leaves the touch unconsumed, so the view still handles it as
                    // usual.
                    return false;
                }
            });

        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView, currentActivity);
            }
        }
    }

    public List<Disposable> getDisposableList() {
        return disposableList;
    }


    // Opens the image picker
    protected void pickPhoto(){
        Intent intent = new Intent();
        // Show only images, no videos or anything else
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);

        // Asks for images already on the device rather than ones that would need downloading.
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        startActivityForResult(Intent.createChooser(intent, "Complete action using"), SELECT_PICTURE);
    }

    /**
     * The capture starts only when the needed permissions are already granted. Otherwise they are
     * requested together, and the method returns without capturing. From Android 13 the storage
     * write permission is never granted and not needed, as the picture goes to app-private
     * storage, so only the camera permission is checked and requested there.
     */
    public void takePicture() {
        // With no camera only a snackbar is shown and no permission is requested.
        int cameraCount = Camera.getNumberOfCameras();
        if (cameraCount == 0) {
            Snackbar.make(findViewById(android.R.id.content), "No camera found", Snackbar.LENGTH_LONG).show();
            return;
        } else {

            if(ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, Build.VERSION.SDK_INT < 33 ? new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE} : new String[]{Manifest.permission.CAMERA},
                        PERMISSIONS_CODE);
                return;
            }else if(Build.VERSION.SDK_INT < 33 && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSIONS_CODE);
                return;
            }
        }
        dispatchTakePictureIntent();
    }

    protected void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // If the file cannot be created, photoFile stays null and no capture starts.
                photoFile = createImageFile();

            } catch (IOException e) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {

                // The authority must match a FileProvider declared for the app, and the file's
                // directory must be covered by its paths, or this call throws
                // IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(
                        this,
                        "com.brefft.melrezo.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // When EXTRA_OUTPUT is set the camera writes to this URI and returns no image
                // data, so the URI is the only way to reach the photo.
                sourceUri = photoURI;

                // On API 21 and lower the camera app gets no URI permission from EXTRA_OUTPUT
                // alone, so the URI is also placed in ClipData with read and write grant flags.
                if (Build.VERSION.SDK_INT <= 21) {
                    takePictureIntent.setClipData(ClipData.newRawUri("", photoURI));
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                // The result comes back tagged with REQUEST_TAKE_PHOTO.
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);

            }
        }

    }

    protected File createPngImageFile() throws IOException {
        // Create an image file name

        String imageFileName = UUID.randomUUID().toString();
        // getExternalFilesDir may return null when shared storage is unavailable; createTempFile
        // then falls back to the system temp directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The UUID prefix makes each name unique, and createTempFile adds a random number before
        // the suffix.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".png",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    protected File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    protected File createVideoFile() throws IOException {
        // Create a video file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "VIDEO_" + timeStamp + "_";
        // Videos are also placed in the app's Pictures directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".mp4",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    protected void uploadFile(File fileToUpload, TransferListener listener) {
        // A new credentials provider, S3 client and TransferUtility are built on every call.
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(),
                "us-east-1:00000000-0000-0000-0000-000000000000", // ID
                Regions.US_EAST_1 // Region
        );

        AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);

        TransferUtility transferUtility =
                TransferUtility.builder()
                        .s3Client(s3Client)
                        .context(CommonActivity.this)
                        .build();

        // The upload runs in the background, and the object key is just the file name, so a file
        // with the same name replaces the object already in the bucket.
        TransferObserver transferObserver = transferUtility.upload(
                "melrezo",
                fileToUpload.getName(),
                fileToUpload
        );

        // Without a listener the upload still runs, but the caller hears nothing of its progress
        // or outcome.
        if (listener != null) transferObserver.setTransferListener(listener);

    }




    /**
     * Returns null when decoding throws IOException; other exceptions still reach the caller.
     */
    protected Bitmap uriToBitmap(Uri imgUri)  {
        try {
            return uriToBitmapPrivate(imgUri);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    private Bitmap uriToBitmapPrivate(Uri imgUri) throws IOException {

        // ImageDecoder exists from API 29; older versions use the MediaStore call, and only that
        // branch checks for a null URI.
        if (Build.VERSION.SDK_INT >= 29) {

            ImageDecoder.Source source = ImageDecoder.createSource(getContentResolver(),imgUri);
            return ImageDecoder.decodeBitmap(source);

        } else {

            if (imgUri == null) return null;
            return MediaStore.Images.Media.getBitmap(getContentResolver(), imgUri);

        }
    }

    /**
     * Decodes the image and writes it as PNG under fileName in the cache directory, replacing any
     * file of that name. The quality value is ignored because PNG is lossless. Any failure returns
     * null; for example, a null bitmap from uriToBitmap makes compress throw, and the catch
     * returns null.
     */
    protected File convertUriToFileName(Uri source, String fileName){

        FileOutputStream out = null;
        File file = null;
        try {

            Bitmap selected_image = uriToBitmap(source);
            File cacheDir = getCacheDir();
             file = new File(cacheDir, fileName);

            out = new FileOutputStream(file);

            // Use the compress method on the BitMap object to write image to
            // the OutputStream

            selected_image.compress(Bitmap.CompressFormat.PNG, 100, out);

        }catch (Exception e){
            e.printStackTrace();
            return null;
        }finally{
            try{
                // The stream is flushed and closed on both the success and the failure path.
                if (out != null){
                    out.flush();
                    out.close();
                }

            }catch (Exception e){}
        }


        return file;
    }




    protected boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Since API 26, getRunningServices lists only the caller's own services, which is enough
        // to check one of this app's services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }



    public void vibrate() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 500 milliseconds

        if (Build.VERSION.SDK_INT >= 26) {
            // A 500 ms pulse at default strength; VibrationEffect exists from API 26, so older
            // versions use the plain duration overload.
            v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(500);
        }

    }



    public void showErrorDialog(final Activity activity){
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);

        builder.setTitle("Alert")
                .setMessage("Cannot retrieve your location")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        Dialog dlg = builder.create();
        // The background is set on the created dialog's window before show(), so the app's dialog
        // colour applies to this dialog.
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.melreZoDlg)));
        dlg.show();
    }
}
