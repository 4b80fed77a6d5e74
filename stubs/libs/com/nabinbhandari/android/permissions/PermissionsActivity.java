package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;

// Stand-in for the nabinbhandari Permissions library: transparent screen that explains (when the system advises it), requests the permissions and reports to the handler.
public class PermissionsActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "com.nabinbhandari.android.permissions.Permissions";

    static Context context;
    static String rationale;
    static Permissions.Options options;
    static PermissionHandler handler;

    private String[] permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (savedInstanceState != null) {
            return;
        }
        boolean explain = false;
        for (String permission : permissions) {
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        if (explain && rationale != null) {
            new AlertDialog.Builder(this)
                    .setTitle(options.rationaleDialogTitle)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, (d, w) -> ActivityCompat.requestPermissions(this, permissions, 1))
                    .setNegativeButton(android.R.string.cancel, (d, w) -> deny(new ArrayList<>(Arrays.asList(permissions))))
                    .setCancelable(false)
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<String> denied = new ArrayList<>();
        boolean blocked = false;
        for (int i = 0; i < this.permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(this.permissions[i]);
                blocked |= i < grantResults.length && !ActivityCompat.shouldShowRequestPermissionRationale(this, this.permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            PermissionHandler granted = handler;
            done();
            granted.onGranted();
        } else if (blocked) {
            new AlertDialog.Builder(this)
                    .setTitle(options.settingsDialogTitle)
                    .setMessage("Permission is denied. Allow it in the app settings.")
                    .setPositiveButton("Settings", (d, w) -> {
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null)));
                        deny(denied);
                    })
                    .setNegativeButton(android.R.string.cancel, (d, w) -> deny(denied))
                    .setCancelable(false)
                    .show();
        } else {
            deny(denied);
        }
    }

    private void deny(ArrayList<String> denied) {
        PermissionHandler denying = handler;
        Context asking = context;
        done();
        denying.onDenied(asking, denied);
    }

    private void done() {
        context = null;
        handler = null;
        finish();
    }
}
