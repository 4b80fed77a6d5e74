/*
 * Shows user feedback in three forms: colored toasts chosen by a severity code, dialogs from the
 * app's CustomDialog builder on a colored window background, and plain AlertDialogs with optional
 * listeners. The progress-dialog helper shows its dialog at once and hands it back, so the caller
 * has to dismiss it.
 */
package com.melrezo.utilility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.widget.Toast;

import com.melrezo.action.R;
import com.melrezo.action.RestActivity;
import com.tfb.fbtoast.FBToast;

public class MessagesUtil {
	// severity: 1 success, 2 warning, 3 error, anything else info
	public static void displayMessageToast1(Context context, String message, int severity) {
		// Codes 4 and 6 and any unlisted value all reach the same info toast, so severity 7 looks
		// like severity 4.
		switch (severity) {
			case 1 :
				FBToast.successToast(context, message, Toast.LENGTH_SHORT);
				break;
			case 2:
				FBToast.warningToast(context, message, Toast.LENGTH_SHORT);
				break;
			case 3 :
				FBToast.errorToast(context, message, Toast.LENGTH_SHORT);
				break;
			case 4 :
				FBToast.infoToast(context, message, Toast.LENGTH_SHORT);
				break;
			case 6 :
				FBToast.infoToast(context, message, Toast.LENGTH_SHORT);
				break;
			default:
				FBToast.infoToast(context, message, Toast.LENGTH_SHORT);
		}
	}

	public static void showMessageDialog(String message, String title, Activity activity) {
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		// The message argument fills the dialog's title and the title argument fills its body;
		// both buttons only dismiss the dialog.
		builder.setTitle(message)
				.setMessage(title)
				.setNegativeButton("Cancel", (dialog, id) -> dialog.dismiss())
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		android.app.Dialog dialog = builder.create();
		// The window exists once create() has run, so the background color is set between create()
		// and show().
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				activity.getResources().getColor(R.color.melreZoDlg))
		);

		dialog.show();
	}

	public static void showMessageOkDialog2(String message, String title, Activity activity) {

		CustomDialog.Builder builder = new CustomDialog.Builder(activity);

		// As above, the first argument goes into the title and the second into the body; Ok is the
		// only button.
		builder.setTitle(message);
		builder.setMessage(title);
		builder.setPositiveButton("Ok", (dialog, which) -> dialog.dismiss());

		android.app.Dialog dialog = builder.create();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
						activity.getResources().getColor(R.color.melreZoDlg))
		);
		dialog.show();
	}


	public static void showMessageOkDialog(String title, RestActivity activity) {
		// No dialog appears: the text is shown as an error toast, and only while the activity's
		// mIsRunning flag is set.
		if ( activity.mIsRunning ) {
			MessagesUtil.displayMessageToast1(activity, title, 3);
		}
	}


	public static void showMessageOkDialog(String message, String title,
								    Context context, android.app.Dialog dialog) {

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(message);
        builder.setMessage(title)
                .setPositiveButton("Ok", (dialog1, which) -> {
                    dialog1.dismiss();
                    dialog.dismiss();
                });
        builder.create().show();
	}

	public static ProgressDialog createProgressDialog(Context packageContext) {
        // The dialog uses the redTheme2 style and the njcolor window background, and it is already
        // showing when returned.
        ProgressDialog progressDialog = new ProgressDialog(packageContext, R.style.redTheme2);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        packageContext.getResources().getColor(R.color.njcolor))
        );
        progressDialog.show();
	    return progressDialog;
	}


	public static void showDialog(Activity activity, String title, CharSequence message) {
		AlertDialog.Builder downloadDialog = new AlertDialog.Builder(activity);
		if (title != null) {
			downloadDialog.setTitle(title);
		}
		downloadDialog.setMessage(message);
		// With null listeners the buttons still close the dialog, because AlertDialog dismisses on
		// any button press.
		downloadDialog.setPositiveButton(
				"OK",
				null);
		downloadDialog.setNegativeButton(
				"Cancel",
				null);
		downloadDialog.show();
	}

	public static void showDialogListener(Activity activity, String title, CharSequence message, 
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder downloadDialog = new AlertDialog.Builder(activity);
		if (title != null) {
			downloadDialog.setTitle(title);
		}
		downloadDialog.setMessage(message);
		// Only OK runs the caller's listener; Cancel just closes the dialog.
		downloadDialog.setPositiveButton(
				"OK",
				listener);
		downloadDialog.setNegativeButton(
				"Cancel",
				null);
		downloadDialog.show();
	}
	
	public static void showDialogListenerNoCancel(Activity activity, String title, CharSequence message,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder downloadDialog = new AlertDialog.Builder(activity);
		if (title != null) {
			downloadDialog.setTitle(title);
		}
		downloadDialog.setMessage(message);
		// There is no negative button, so OK is the only button that closes this dialog.
		downloadDialog.setPositiveButton(
				"OK",
				listener);
		downloadDialog.show();
	}
}
