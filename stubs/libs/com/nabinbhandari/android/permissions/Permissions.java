package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

// Stand-in for the nabinbhandari Permissions library: grants at once what is held, otherwise asks through PermissionsActivity.
public class Permissions {

    public static class Options {

        String rationaleDialogTitle;
        String settingsDialogTitle;

        public Options setRationaleDialogTitle(String title) {
            rationaleDialogTitle = title;
            return this;
        }

        public Options setSettingsDialogTitle(String title) {
            settingsDialogTitle = title;
            return this;
        }
    }

    public static void check(Context context, String[] permissions, String rationale, Options options,
                             PermissionHandler handler) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            handler.onGranted();
            return;
        }
        PermissionsActivity.context = context;
        PermissionsActivity.rationale = rationale;
        PermissionsActivity.options = options == null ? new Options() : options;
        PermissionsActivity.handler = handler;
        Intent intent = new Intent(context, PermissionsActivity.class).putExtra(PermissionsActivity.EXTRA_PERMISSIONS, permissions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
