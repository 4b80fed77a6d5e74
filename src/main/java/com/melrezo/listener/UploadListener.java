/*
 * Completes an image upload once its storage transfer ends, in one of two modes picked by type. In
 * "save" mode, which the SignUpEntity constructor sets, the profile-selection activity sends the
 * sign-up entity and file name to the server, and a success dialog leads back to the login screen.
 * In any other mode the update activity sends the file name, and a good reply stores the returned
 * profile and opens the gallery. Both modes share one progress dialog that opens at construction
 * and is dismissed by the result handlers or by cleanUp, which also cancels whichever server call
 * is pending. A failed, cancelled or erroring transfer ends in cleanUp and a toast.
 */
package com.melrezo.listener;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.melrezo.action.LoginActivity;
import com.melrezo.action.R;
import com.melrezo.action.SelectProfileImageActivity;
import com.melrezo.action.UpdateImageActivity;
import com.melrezo.action.ViewGalleryActivity;
import com.melrezo.entity.SignUpEntity;
import com.melrezo.entity.StatusEntity;
import com.melrezo.entity.ViewProfileMobilePageV3Entity;
import com.melrezo.utilility.CustomDialog;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.SessionEngine;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadListener implements TransferListener {

	/**
	 * "save" selects the sign-up save path; any other value, including null, selects the update
	 * path.
	 */
	private final String type;
	private ProgressDialog progress;
	/**
	 * Weak so that a pending transfer or call does not hold a closed activity; handlers stop once
	 * it is collected or finishing.
	 */
	private final WeakReference<Activity> activityWeakRef;
	private Call<StatusEntity> callSaveImage;
	private Call<ViewProfileMobilePageV3Entity> callUpdateImage;
	private final String fileName;
	private SignUpEntity signUpEntity;
	private Long imageId;

	public UploadListener(Activity activity, String fileName, String type) {
		this.activityWeakRef = new WeakReference<Activity>(activity);
		this.fileName = fileName;
		this.type = type;
		progress = MessagesUtil.createProgressDialog(activity);
		progress.setMessage(activity.getResources().getString(R.string.msg_saving_image));
		progress.show();
	}

	public UploadListener(Activity activity, String fileName, SignUpEntity signUpEntity) {
		this.activityWeakRef = new WeakReference<Activity>(activity);
		this.fileName = fileName;
		this.type = "save";
		this.signUpEntity = signUpEntity;
		progress = MessagesUtil.createProgressDialog(activity);
		progress.setMessage(activity.getResources().getString(R.string.msg_saving_image));
		progress.show();
	}

	@Override
	public void onStateChanged(int id, TransferState state) {
		final Activity activity = activityWeakRef.get();
		if ((activity == null) ||(activity.isDestroyed()||(activity.isFinishing()))) {
			return;
		}
		if (TransferState.COMPLETED.equals(state)) {
			// The activity must match the mode, SelectProfileImageActivity for save and
			// UpdateImageActivity otherwise, or the cast throws ClassCastException.
			if("save".equals(type)) {
				uploadImageSave(activity, signUpEntity, fileName);
			} else {
				uploadImageUpdate(activity, fileName);
			}
		}
		if(TransferState.FAILED.equals(state) || TransferState.CANCELED.equals(state) ) {
			cleanUp(activity);
		}
	}

	private void uploadImageUpdate(final Activity activity, String fileName) {
		callUpdateImage = ((UpdateImageActivity) activity).invokeUpdateImage(fileName);
		callUpdateImage.enqueue(new Callback<ViewProfileMobilePageV3Entity>() {
			@Override
			public void onResponse(Call<ViewProfileMobilePageV3Entity> call, Response<ViewProfileMobilePageV3Entity> response) {
				// A non-2xx response has a null body in Retrofit, so it is reported the same way
				// as a network failure.
				ViewProfileMobilePageV3Entity viewProfileMobilePageV3Entity = response.body();
				processUpdateResult(viewProfileMobilePageV3Entity);
			}

			@Override
			public void onFailure(Call<ViewProfileMobilePageV3Entity> call, Throwable t) {
				processUpdateResult(null);
			}
		});
	}


	/**
	 * Error code "99" is handled like a missing reply; any other code, including null, counts as
	 * success.
	 */
	private void processUpdateResult(final ViewProfileMobilePageV3Entity viewProfileMobilePageV3Entity) {
		Activity activity = activityWeakRef.get();
		if ((activity == null) || (activity.isFinishing())) {
			return;
		}
		if ((progress != null) && (progress.isShowing())) {
			progress.dismiss();
			progress = null;
		}
		if(viewProfileMobilePageV3Entity == null) {
			MessagesUtil.showDialog(activity,"Status", "Unable to upload image" );
			return;
		} else if("99".equals(viewProfileMobilePageV3Entity.getErrorCode())) {
			MessagesUtil.showDialog(activity,"Status", "Unable to upload image" );
			return;
		} else {
			// The profile goes into the session and into the intent under the same key.
			SessionEngine.storeAttribute("viewProfileEntity" , viewProfileMobilePageV3Entity);
			Intent gotoGallery = new Intent(activity, ViewGalleryActivity.class);
			gotoGallery.putExtra("viewProfileEntity", viewProfileMobilePageV3Entity);
			// CLEAR_TOP removes any activities above an existing gallery instance, and this
			// activity then finishes, so back does not return to the update screen.
			gotoGallery.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			gotoGallery.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(gotoGallery);
			activity.finish();
		}
	}

	private void uploadImageSave(final Activity activity, SignUpEntity signUpEntity, String fileName) {
		callSaveImage = ((SelectProfileImageActivity) activity).invokeSaveImage(signUpEntity, fileName);
		callSaveImage.enqueue(new Callback<StatusEntity>() {
			@Override
			public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {
				StatusEntity statusEntity = response.body();
				processSaveResult(statusEntity);
			}

			@Override
			public void onFailure(Call<StatusEntity> call, Throwable t) {
				processSaveResult(null);
			}
		});

	}

	/**
	 * Follows the same rule as the update result: a null status or error code "99" shows the error
	 * dialog, and anything else counts as success.
	 */
	private void processSaveResult(final StatusEntity status) {
		Activity activity = activityWeakRef.get();
		if ((activity == null) || (activity.isFinishing())) {
			return;
		}
		if ((progress != null) && (progress.isShowing())) {
			progress.dismiss();
			progress = null;
		}
		if(status == null) {
			MessagesUtil.showDialog(activity,"Status", "Unable to upload image" );
			return;
		} else if("99".equals(status.getErrorCode())) {
			if ((activity != null) &&(!activity.isFinishing())){
				MessagesUtil.showDialog(activity,"Status", "Unable to upload image" );
			}
			return;
		} else {
			if ((activity != null) &&(!activity.isFinishing())){
				showMessageOkDialog(activity, "Alert", "Image uploaded successfully");
			}
		}
	}

	/**
	 * Ok starts the login screen with CLEAR_TOP, closes the dialog and finishes this activity, so
	 * the user carries on from login after the image is saved.
	 */
	public void showMessageOkDialog(final Activity activity, String title, String message) {
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("Ok", (dialog, which) -> {
			activity.startActivity(new Intent(activity.getApplication(), LoginActivity.class).setFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP));
			dialog.dismiss();
			activity.finish();
		});
		Dialog dialog = builder.create();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.melreZoDlg)));
		dialog.show();
	}

	@Override
	public void onProgressChanged(int id, long current, long total) {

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
	 * In save mode only callSaveImage is ever set, and in update mode only callUpdateImage, but
	 * both are checked so one method serves both modes.
	 */
	private void cleanUp(Activity activity) {
		if ((progress != null) && (progress.isShowing())) {
			progress.dismiss();
			progress = null;
		}
		if(callSaveImage != null) {
			callSaveImage.cancel();
			callSaveImage= null;
		}
		if(callUpdateImage != null) {
			callUpdateImage.cancel();
			callUpdateImage= null;
		}
		MessagesUtil.displayMessageToast1(activity, "Cannot upload Image, Please try again", 3);
	}
}
