/*
 * Tells the server about an uploaded video once its storage transfer completes, using the file
 * name as the video's name. The context must be a VideoUploadService, whose general app service
 * builds the update call. No dialog is shown, and failures are reported only as toasts. A failed,
 * cancelled or erroring transfer cancels any pending call and shows a toast.
 */
package com.melrezo.listener;

import android.content.Context;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.melrezo.action.VideoUploadService;
import com.melrezo.entity.StatusEntity;
import com.melrezo.entity.VideoProcessEntity;
import com.melrezo.utilility.MessagesUtil;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadVideoListener implements TransferListener {

	/**
	 * Weak so that the service can go away while a transfer or call is still pending; every
	 * handler returns early once it has been collected.
	 */
	private final WeakReference<Context> contextWeakRef;
	private Call<StatusEntity> callSaveImage;
	private Call<StatusEntity> callUpdateImage;
	private final String fileName;

	public UploadVideoListener(Context context, String fileName) {
		this.contextWeakRef = new WeakReference<Context>(context);
		this.fileName = fileName;
	}

	@Override
	public void onStateChanged(int id, TransferState state) {
		final Context context = contextWeakRef.get();
		if (context == null) {
			return;
		}

		if (TransferState.COMPLETED.equals(state)) {
			uploadImageUpdate(fileName);
		}
		if(TransferState.FAILED.equals(state) || TransferState.CANCELED.equals(state) ) {
			cleanUp(context);
		}
	}

	private void uploadImageUpdate(String fileName) {
		final Context context = contextWeakRef.get();
		if (context == null) {
			return;
		}
		// Throws ClassCastException if the context is not a VideoUploadService.
		VideoUploadService service = (VideoUploadService) context;

		VideoProcessEntity videoProcessEntity = new VideoProcessEntity();
		videoProcessEntity.setName(fileName);

		callUpdateImage = service.getGeneralAppService().invokeUpdateVideo(videoProcessEntity);
		callUpdateImage.enqueue(new Callback<StatusEntity>() {
			@Override
			public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {
				StatusEntity status = response.body();
				processUpdateResult(status);
			}

			@Override
			public void onFailure(Call<StatusEntity> call, Throwable t) {
				processUpdateResult(null);

			}
		});
	}

	/**
	 * Only a null body or status "99" shows the toast; any other status, including null, ends
	 * silently.
	 */
	private void processUpdateResult(final StatusEntity status) {
		Context context = contextWeakRef.get();
		if (context == null) {
			return;
		}
		if(status == null) {
			MessagesUtil.displayMessageToast1(context, "Cannot upload Image, Please try again", 3);
		} else if("99".equals(status.getStatus())) {
			MessagesUtil.displayMessageToast1(context, "Cannot upload Image, Please try again", 3);
		}
	}

	@Override
	public void onProgressChanged(int id, long current, long total) {

	}

	@Override
	public void onError(int id, Exception ex) {
		Context context = contextWeakRef.get();
		if (context == null) {
			return;
		}
		cleanUp(context);
	}

	/**
	 * Clearing each call after cancelling it means a repeated cleanup cancels nothing twice and
	 * only shows the toast again.
	 */
	private void cleanUp(Context context) {
		if(callSaveImage != null) {
			callSaveImage.cancel();
			callSaveImage= null;
		}
		if(callUpdateImage != null) {
			callUpdateImage.cancel();
			callUpdateImage= null;
		}
		MessagesUtil.displayMessageToast1(context, "Cannot upload Image, Please try again", 3);
	}
}
