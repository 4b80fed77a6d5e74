/*
 * Finishes the cropped-image upload once its storage transfer ends. A progress dialog opens at
 * construction. When the transfer completes, the gallery activity records the cropped image by
 * file name and the listener waits for the server's reply. A failed or cancelled transfer, or a
 * transfer error, dismisses the dialog, cancels any pending save call and shows a toast. A reply
 * with a body shows a success dialog, while a missing body or network failure shows an error
 * dialog and finishes the activity.
 */
package com.melrezo.listener;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.melrezo.action.R;
import com.melrezo.action.ViewGalleryActivity;
import com.melrezo.entity.PictureEntity;
import com.melrezo.entity.SignUpEntity;
import com.melrezo.entity.ViewProfileMobilePageV3Entity;
import com.melrezo.utilility.CustomDialog;
import com.melrezo.utilility.MessagesUtil;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadCroppedImageListener implements TransferListener {

	private ProgressDialog progress;
	/**
	 * Weak so that a pending transfer or network call does not keep a closed activity in memory;
	 * the transfer and reply handlers return early once it is gone or finishing.
	 */
	private final WeakReference<Activity> activityWeakRef;
	private Call<ViewProfileMobilePageV3Entity> callSaveImage;
	private String fileName;
	private PictureEntity pictureEntity;
	private SignUpEntity signUpEntity;

	public UploadCroppedImageListener(Activity activity, String fileName, PictureEntity pictureEntity) {
		this.activityWeakRef = new WeakReference<>(activity);
		this.pictureEntity = pictureEntity;
		this.fileName = fileName;
		// The dialog is shown here, so it stays visible from construction until a reply or cleanUp
		// dismisses it.
		progress = MessagesUtil.createProgressDialog(activity);
		progress.setMessage(activity.getResources().getString(R.string.msg_saving_image));
		progress.show();
	}


	@Override
	public void onStateChanged(int id, TransferState state) {
		final Activity activity = activityWeakRef.get();
		if ((activity == null) || (activity.isDestroyed() || (activity.isFinishing()))) {
			return;
		}
		// Only COMPLETED, FAILED and CANCELED lead anywhere; other states such as IN_PROGRESS are
		// ignored.
		if (TransferState.COMPLETED.equals(state)) {
			Log.i("##it works", "##it works now");
			uploadImageSave(activity);
		}
		if (TransferState.FAILED.equals(state) || TransferState.CANCELED.equals(state)) {
			cleanUp(activity);
		}
	}

	@Override
	public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

	}

	private void uploadImageSave(final Activity activity) {
		// The activity must be a ViewGalleryActivity or this cast throws; the call is kept in a
		// field so that cleanUp can cancel it.
		callSaveImage = ((ViewGalleryActivity) activity).invokeSaveCroppedImage(pictureEntity, fileName);
		callSaveImage.enqueue(new Callback<ViewProfileMobilePageV3Entity>() {
			@Override
			public void onResponse(Call<ViewProfileMobilePageV3Entity> call, Response<ViewProfileMobilePageV3Entity> response) {
				// Retrofit gives a null body for a non-2xx response, so a server error follows the
				// same path as a network failure.
				ViewProfileMobilePageV3Entity viewProfileMobilePageV3Entity = response.body();
				processSaveResult(viewProfileMobilePageV3Entity);
			}

			@Override
			public void onFailure(Call<ViewProfileMobilePageV3Entity> call, Throwable t) {
				processSaveResult(null);
			}
		});

	}

	private void processSaveResult(final ViewProfileMobilePageV3Entity viewProfileMobilePageV3Entity) {
		Activity activity = activityWeakRef.get();
		if ((activity == null) || (activity.isFinishing())) {
			return;
		}
		if ((progress != null) && (progress.isShowing())) {
			progress.dismiss();
			progress = null;
		}
		if(viewProfileMobilePageV3Entity == null) {
			// On failure the error dialog is shown and the activity then finishes at once.
			MessagesUtil.showDialog(activity,"Status", "Unable to crop Image" );
			activity.finish();
		} else {
			showMessageOkDialog(activity, "Alert", "Image uploaded successfully", viewProfileMobilePageV3Entity);
		}
	}

	/**
	 * The returned profile is handed to the gallery activity only when Ok is pressed, after the
	 * dialog has been dismissed.
	 */
	public void showMessageOkDialog(final Activity activity, String title, String message, final ViewProfileMobilePageV3Entity viewProfileMobilePageV3Entity) {
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("Ok", (dialog, which) -> {
			dialog.dismiss();
			((ViewGalleryActivity) activity).updateViewProfileMobilePageV3Entity(viewProfileMobilePageV3Entity);
		});
		Dialog dialog = builder.create();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.melreZoDlg)));
		dialog.show();
	}

	@Override
	public void onError(int id, Exception ex) {
		Activity activity = activityWeakRef.get();
		if ((activity == null) || (activity.isDestroyed() || (activity.isFinishing()))) {
			return;
		}
		cleanUp(activity);
	}

	/**
	 * Each step checks for null and then clears its field, so a second call only shows the toast
	 * again.
	 */
	private void cleanUp(Activity activity) {
		if ((progress != null) && (progress.isShowing())) {
			progress.dismiss();
			progress = null;
		}
		if (callSaveImage != null) {
			callSaveImage.cancel();
			callSaveImage = null;
		}
		MessagesUtil.displayMessageToast1(activity, "Cannot upload Image, Please try again", 3);
	}
}
