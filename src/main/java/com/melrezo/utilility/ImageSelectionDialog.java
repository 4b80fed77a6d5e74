/*
 * Builds an alert dialog with None and All buttons whose handlers add nothing to the default
 * dismissal, and puts a play icon on the All button.
 */
package com.melrezo.utilility;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

public class ImageSelectionDialog extends DialogFragment {
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog mDialog = new AlertDialog.Builder(getActivity())
                .setTitle("My Dialog")
                .setNegativeButton("None", (dialogInterface, i) -> {
                })
                .setPositiveButton("All", (dialogInterface, i) -> {
                })
                .create();
        // AlertDialog creates its buttons only when the dialog is shown, so the icon is attached
        // in the show listener rather than right after create().
        mDialog.setOnShowListener(dialogInterface -> {
            Button button = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Drawable icon = getActivity().getResources().getDrawable(android.R.drawable.ic_media_play);
            // The bounds run from half the intrinsic width to three times it, so a 32-pixel icon
            // is drawn from x=16 to x=96, stretched to 80 pixels wide.
            icon.setBounds((int) (icon.getIntrinsicWidth() * 0.5), 0, icon.getIntrinsicWidth() * 3, icon.getIntrinsicHeight());
            button.setCompoundDrawables(icon, null, null, null);
        });
        return mDialog;
    }

    public static  ImageSelectionDialog newInstance() {
        return new ImageSelectionDialog();
    }
}
