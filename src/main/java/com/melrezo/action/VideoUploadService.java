/*
 * Android service that uploads one video file for each start request. onCreate injects
 * GeneralAppService through the app's Dagger component before any start command runs.
 * onStartCommand reads the file path extra and hands the file to
 * UpdateImageS3Services.uploadVideoFile. The service offers no binding.
 */
package com.melrezo.action;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.melrezo.action.service.UpdateImageS3Services;
import com.melrezo.service.GeneralAppService;
import com.melrezo.utilility.MelreZoConstants;

import java.io.File;

import javax.inject.Inject;

/**
 * Uploads the video file named by the MelreZoConstants.SELECTED_FILE_PATH extra. UploadVideoListener
 * reports the upload to the server through this service's GeneralAppService.
 */
public class VideoUploadService extends Service {

    @Inject
    GeneralAppService generalAppService;

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection runs before onStartCommand, so generalAppService is set when an upload starts.
        App.getApp().getAppComponent().inject(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra uploads nothing.
        String path = intent == null ? null : intent.getStringExtra(MelreZoConstants.SELECTED_FILE_PATH);
        if (path != null) {
            UpdateImageS3Services.uploadVideoFile(this, new File(path));
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service to
        // resume an upload.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns the injected instance; it is null if called before onCreate.
     */
    public GeneralAppService getGeneralAppService() {
        return generalAppService;
    }
}
