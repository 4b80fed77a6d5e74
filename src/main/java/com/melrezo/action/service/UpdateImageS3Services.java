/*
 * Uploads images and videos to S3 through the AWS TransferUtility, and each method builds its own
 * Cognito-backed S3 client. Each method starts the transfer, attaches a listener that receives
 * progress and outcome, and returns before the upload finishes. The bitmap methods first write the
 * bitmap to a file with ImageUtility. The local file name becomes the object key.
 */
package com.melrezo.action.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.melrezo.action.R;
import com.melrezo.entity.PictureEntity;
import com.melrezo.entity.SignUpEntity;
import com.melrezo.listener.UploadCroppedImageListener;
import com.melrezo.listener.UploadListener;
import com.melrezo.listener.UploadVideoListener;
import com.melrezo.utilility.ImageUtility;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.MelreZoUtil;

import java.io.File;

public class UpdateImageS3Services {

    /**
     * Rejects images under 600 pixels on either side with a toast, except on a simulator. It then
     * scales the image so the shorter side is 800 pixels and uploads it with a listener that
     * carries the sign-up entity.
     */
    public static void uploadFileNew(Activity currentActivity, Bitmap bitmap, SignUpEntity personEntity) {
        File file;
        int decodeHeight;
        int decodeWidth;
        int newWidth;
        int newHeight;
        try {

            decodeHeight = bitmap.getHeight();
            decodeWidth = bitmap.getWidth();
            if (!MelreZoUtil.isSimulator()) {
                if (decodeHeight < 600 || decodeWidth < 600) {
                    MessagesUtil.displayMessageToast1(currentActivity,
                            currentActivity.getResources().getString(R.string.msg_image_600), 3);
                    return;
                }

                if (decodeHeight < 600 || decodeWidth < 600) {
                    MessagesUtil.displayMessageToast1(currentActivity,
                            currentActivity.getResources().getString(R.string.msg_image_600), 3);
                    return;
                }

            }

            // The shorter side becomes 800 and the other side keeps the aspect ratio by integer
            // division. For example, 1200 wide by 900 high becomes 800 high and 1200*800/900 =
            // 1066 wide. A square 1000 by 1000 falls to the else branch and becomes 800 by 800.
            // Images between 600 and 799 on the short side are scaled up.
            if (decodeHeight < decodeWidth) {
                // resize on the basis of width
                newHeight = 800;
                newWidth = (decodeWidth * newHeight) / decodeHeight;
            } else {
                // resize on the basis of height
                newWidth = 800;
                newHeight = (decodeHeight * newWidth) / decodeWidth;
            }

            Bitmap reduced = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

            file = ImageUtility.convertToFile(currentActivity, reduced);

        } catch (Exception ex) {
            return;
        }

        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                currentActivity.getApplicationContext(),
                "YOUR_COGNITO_IDENTITY_POOL_ID",
                Regions.US_EAST_1);

        AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);
        TransferUtility transferUtility = TransferUtility.builder()
                .s3Client(s3Client)
                .context(currentActivity)
                .build();

        // Two files with the same name share one key in the bucket.
        String keyName = file.getName();
        TransferObserver observer = transferUtility.upload("melrezo",
                keyName, file);

        observer.setTransferListener(new UploadListener(currentActivity, keyName, personEntity));

    }

    /**
     * Uploads the bitmap as it is, with no size check or scaling, and gives the listener the fixed
     * "update" marker in place of a sign-up entity.
     */
    public static void uploadFile(Activity activity, Bitmap bitmap) {
        File file;
        try {

            file = ImageUtility.convertToFile(activity, bitmap);

        } catch (Exception ex) {
            return;
        }

        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                activity.getApplicationContext(),
                "YOUR_COGNITO_IDENTITY_POOL_ID",
                Regions.US_EAST_1);

        AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);
        TransferUtility transferUtility = TransferUtility.builder()
                .s3Client(s3Client)
                .context(activity)
                .build();

        String keyName = file.getName();
        TransferObserver observer = transferUtility.upload("melrezo",
                keyName, file);

        observer.setTransferListener(new UploadListener(activity, keyName, "update"));

    }

    /**
     * Takes a file that is already written, so nothing is converted here; the listener is given
     * the picture entity.
     */
    public static void uploadCroppedImage(Activity activity, File file, PictureEntity pictureEntity) {
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                activity.getApplicationContext(),
                "YOUR_COGNITO_IDENTITY_POOL_ID",
                Regions.US_EAST_1);

        AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);

        TransferUtility transferUtility = TransferUtility.builder()
                .s3Client(s3Client)
                .context(activity)
                .build();

        String keyName = file.getName();
        TransferObserver observer = transferUtility.upload("melrezo",
                keyName, file);

        observer.setTransferListener(new UploadCroppedImageListener(activity, keyName, pictureEntity));

    }

    /**
     * Uses a different bucket from the image methods and takes a plain Context, so it can run
     * without an activity. The provider gets that context directly rather than its application
     * context.
     */
    public static void uploadVideoFile(Context currentContext, File file) {
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                currentContext,
                "YOUR_COGNITO_IDENTITY_POOL_ID",
                Regions.US_EAST_1);

        AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);
        TransferUtility transferUtility = TransferUtility.builder()
                .s3Client(s3Client)
                .context(currentContext)
                .build();

        String keyName = file.getName();
        TransferObserver observer = transferUtility.upload("njvideo-gen",
                keyName, file);

        observer.setTransferListener(new UploadVideoListener(currentContext, keyName));

    }

}
