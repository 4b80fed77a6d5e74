package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

// Stand-in for the nabinbhandari Permissions library: what Permissions.check reports to.
public abstract class PermissionHandler {

    public abstract void onGranted();

    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
        Toast.makeText(context, "Permission denied.", Toast.LENGTH_SHORT).show();
    }
}
