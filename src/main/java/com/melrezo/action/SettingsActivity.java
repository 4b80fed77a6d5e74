/*
 * Loads the signed-in user's notification settings from the server, shows them as check boxes,
 * saves changes back, and can delete the account after a confirmation. Each server request is an
 * asynchronous call kept in a field, and its callback hands the body, or null on failure, to a
 * matching process method on the main thread. A settings request starts in onCreate. onResume
 * starts another only when no request is held and nothing has been shown yet. cleanup, run on
 * pause and destroy, cancels and clears every held call. The debug choice is kept only in default
 * shared preferences; the other three choices travel in the entity.
 */
package com.melrezo.action;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.melrezo.entity.RetrieveUserSettingEntity;
import com.melrezo.entity.StatusEntity;
import com.melrezo.utilility.MelreZoConstants;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.SessionEngine;

import java.io.StringWriter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows and updates the user's notification settings and allows deleting the account.
 */
public class SettingsActivity extends SignedInActivity {
    /**
     * Pending delete-account request, set by deleteAccount and cleared only by cleanup.
     */
    private Call<StatusEntity> callStatus;
    /**
     * Pending settings load. onResume reads a non-null value as a load already started, so the
     * onResume that follows onCreate sends no second request. cleanup nulls it, which lets a later
     * resume try again.
     */
    private Call<RetrieveUserSettingEntity> callRetrieveSettings;
    /**
     * Pending save request from updateSettings, cancelled and cleared by cleanup.
     */
    private Call<RetrieveUserSettingEntity> saveSettingsCall;
    // Set once the settings are shown, so a resume doesn't load them again
    private boolean settingsLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settingsscreen);

        Toolbar toolbar = findViewById(R.id.top_toolbar);
        toolbar.setLogo(R.drawable.melrezo3);

        super.initToolbar();

        // The version text is null only when the package lookup fails, and then the whole row is
        // hidden.
        String version = retrieveVersion();
        RelativeLayout versionRow = findViewById(R.id.linearLayout4);
        if (version == null) {
            // INVISIBLE rather than GONE keeps the row's space in the layout.
            versionRow.setVisibility(View.INVISIBLE);
        } else {
            TextView versionText = findViewById(R.id.version);
            versionText.setText("Version:" + version);
        }

        // The result arrives on the callback and, on success, fills the check boxes through
        // processRetrieveSettings.
        retrieveSettings();
    }

    private void retrieveSettings() {
        callRetrieveSettings = invokeRetrieveUserSettings();

        // Both outcomes go to processRetrieveSettings. A failure or an empty body arrives as null,
        // so one method handles every result.
        callRetrieveSettings.enqueue(new Callback<RetrieveUserSettingEntity>() {
            @Override
            public void onResponse(Call<RetrieveUserSettingEntity> call, Response<RetrieveUserSettingEntity> response) {
                RetrieveUserSettingEntity entity = response.body();
                processRetrieveSettings(entity);
            }

            @Override
            public void onFailure(Call<RetrieveUserSettingEntity> call, Throwable t) {
                processRetrieveSettings(null);
            }
        });
    }

    private void processRetrieveSettings(RetrieveUserSettingEntity entity) {
        // The progress dialog comes from the base class and is dismissed before any check, so it
        // closes on every outcome.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }

        if (entity == null) {
            MessagesUtil.displayMessageToast1(SettingsActivity.this, getString(R.string.msg_load_settings_fail), 3);
            return;
        }

        String errorCode = entity.getErrorCode();
        // Code "45" gets its own timeout message. Any other code except "success" gets the generic
        // load-failure message.
        if ("45".equals(errorCode)) {
            MessagesUtil.displayMessageToast1(SettingsActivity.this, getString(R.string.msg_request_timeout), 3);
            return;
        }

        if (!"success".equals(errorCode)) {
            MessagesUtil.displayMessageToast1(SettingsActivity.this, getString(R.string.msg_load_settings_fail), 3);
            return;
        }

        // The loaded entity is shared through the session under "userSetting". settingsLoaded is
        // set only here, so after a failed load a pause and resume request the settings again.
        SessionEngine.getSession().put("userSetting", entity);
        settingsLoaded = true;

        update(entity);
    }

    /**
     * Builds "versionName:SDK level:release" for the version row. It returns null when the package
     * manager cannot find this app's own package.
     */
    private String retrieveVersion() {
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pinfo.versionName;
            int sdkVersion = Build.VERSION.SDK_INT;
            String release = Build.VERSION.RELEASE;
            // The three parts are joined with colons in a fixed order: app version name, numeric
            // platform API level, then the platform release string.
            return new StringWriter()
                    .append(version)
                    .append(":")
                    .append(String.valueOf(sdkVersion))
                    .append(":")
                    .append(release)
                    .toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the server's flags onto the check boxes and gates editing on email verification. A
     * flag counts as on only when its string is exactly "true".
     */
    private void loadCheckBoxes(RetrieveUserSettingEntity entity) {
        final String receiveDailyMatches = entity.getReceiveDailyMatches();
        final String receiveMailNotification = entity.getReceiveMailNotification();
        final String receiveWinkNotification = entity.getReceiveWinkNotification();
        final String emailIsVerified = entity.getEmailVerified();
        boolean debugNotifications;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The debug flag lives only in local preferences, where ExceptionLogger reads it, and is
        // never put into the entity sent to the server.
        debugNotifications = prefs.getBoolean(MelreZoConstants.DEBUG_NOTIFICATION, false);

        CheckBox chkDailyNotifications = findViewById(R.id.chkRetrieveDailyNotification);
        CheckBox chkMailNotifications = findViewById(R.id.chkRetrieveMailNotification);
        CheckBox chkWinkNotifications = findViewById(R.id.chkRetrieveWinkNotification);
        CheckBox chkDebugNotifications = findViewById(R.id.chkRendDebugNotifications);
        // Boxes are only ever switched on here, never off. A flag that is "false", null or
        // anything else leaves the box in its layout state.
        if (receiveDailyMatches != null && "true".equals(receiveDailyMatches)) {
            chkDailyNotifications.setChecked(true);
        }
        if (receiveMailNotification != null && "true".equals(receiveMailNotification)) {
            chkMailNotifications.setChecked(true);
        }
        if (receiveWinkNotification != null && "true".equals(receiveWinkNotification)) {
            chkWinkNotifications.setChecked(true);
        }
        if (debugNotifications) {
            chkDebugNotifications.setChecked(true);
        }

        // Only the exact string "false" disables all four boxes. Any other value, null included,
        // hides the two verify-email panels and leaves the boxes editable.
        if ("false".equals(emailIsVerified)) {
            chkDebugNotifications.setEnabled(false);
            chkDailyNotifications.setEnabled(false);
            chkMailNotifications.setEnabled(false);
            chkWinkNotifications.setEnabled(false);
        } else {
            RelativeLayout verifyEmailPanel = findViewById(R.id.relativeLayout1);
            verifyEmailPanel.setVisibility(View.GONE);
            verifyEmailPanel = findViewById(R.id.linearLayout2);
            verifyEmailPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the current check-box state. The debug flag is written locally first. The other three
     * flags are sent to the server only if login details are still stored.
     */
    public void saveUserSettings(View view) {
        CheckBox chkDailyNotifications = findViewById(R.id.chkRetrieveDailyNotification);
        CheckBox chkMailNotifications = findViewById(R.id.chkRetrieveMailNotification);
        CheckBox chkWinkNotifications = findViewById(R.id.chkRetrieveWinkNotification);
        CheckBox chkDebugNotifications = findViewById(R.id.chkRendDebugNotifications);

        boolean receiveWink = chkWinkNotifications.isChecked();
        boolean receiveMail = chkMailNotifications.isChecked();
        boolean receiveDaily = chkDailyNotifications.isChecked();
        boolean receiveDebugNotifications = chkDebugNotifications.isChecked();

        // A fresh entity carries just the three notification flags, each as the string "true" or
        // "false". Nothing else from the loaded entity is copied into it.
        RetrieveUserSettingEntity retrieveUserSettingEntity = new RetrieveUserSettingEntity();

        if (receiveWink) {
            retrieveUserSettingEntity.setReceiveWinkNotification("true");
        } else {
            retrieveUserSettingEntity.setReceiveWinkNotification("false");
        }

        if (receiveMail) {
            retrieveUserSettingEntity.setReceiveMailNotification("true");
        } else {
            retrieveUserSettingEntity.setReceiveMailNotification("false");
        }

        if (receiveDaily) {
            retrieveUserSettingEntity.setReceiveDailyMatches("true");
        } else {
            retrieveUserSettingEntity.setReceiveDailyMatches("false");
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        // commit writes synchronously. The debug choice is kept even when the method then logs out
        // because no login details are found.
        editor.putBoolean(MelreZoConstants.DEBUG_NOTIFICATION, receiveDebugNotifications);
        editor.commit();

        // Without stored login details the user is logged out and no update request is sent.
        if (SessionEngine.retrieveLoginDetails(this) == null) {
            logMeOut();
            return;
        }

        updateSettings(retrieveUserSettingEntity);
    }

    private void updateSettings(RetrieveUserSettingEntity retrieveUserSettingEntity) {
        // The reply body, or null on failure, goes to processUpdateSettings, which shows either a
        // success toast or an error.
        saveSettingsCall = invokeUpdateUserSettings(retrieveUserSettingEntity);

        saveSettingsCall.enqueue(new Callback<RetrieveUserSettingEntity>() {
            @Override
            public void onResponse(Call<RetrieveUserSettingEntity> call, Response<RetrieveUserSettingEntity> response) {
                processUpdateSettings(response.body());
            }

            @Override
            public void onFailure(Call<RetrieveUserSettingEntity> call, Throwable t) {
                processUpdateSettings(null);
            }
        });
    }

    /**
     * A null entity comes from a network failure or an error reply. Only a "success" code counts
     * as updated.
     */
    protected void processUpdateSettings(RetrieveUserSettingEntity entity) {
        if (entity == null || !"success".equals(entity.getErrorCode())) {
            MessagesUtil.displayMessageToast1(SettingsActivity.this, getString(R.string.msg_error_encountered), 3);
            return;
        }
        // A long toast confirms the update. Nothing else changes on screen, because the boxes
        // already show what was sent.
        Toast.makeText(SettingsActivity.this, getString(R.string.msg_updated), Toast.LENGTH_LONG).show();
    }

    public void deleteUser(View v) {
        // Asks for confirmation first. Only the positive button starts deleteAccount; the negative
        // button has no listener and just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("Delete Account")
                .setMessage("Are you really sure you want to delete your account?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> deleteAccount())
                .setNegativeButton(android.R.string.no, null).show();
    }

    private void deleteAccount() {
        // The request is stored in callStatus so that cleanup can cancel it if the screen pauses
        // before the reply arrives.
        callStatus = invokeDeleteAccount();

        callStatus.enqueue(new Callback<StatusEntity>() {
            @Override
            public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {
                StatusEntity entity = response.body();
                processDelete(entity);
            }

            @Override
            public void onFailure(Call<StatusEntity> call, Throwable t) {
                processDelete(null);
            }
        });
    }

    private void processDelete(StatusEntity statusEntity) {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
            // Unlike the settings path, the progress reference is also nulled after dismissal.
            progress = null;
        }

        if (statusEntity == null) {
            MessagesUtil.displayMessageToast1(SettingsActivity.this, "Unable to delete account", 3);
            return;
        }

        // Only a status of exactly "success" removes the session through logOut. Any other status,
        // like a null entity, shows the same failure toast.
        if ("success".equals(statusEntity.getStatus())) {
            MessagesUtil.displayMessageToast1(SettingsActivity.this, "Account removed", 4);
            logOut();
        } else {
            MessagesUtil.displayMessageToast1(SettingsActivity.this, "Unable to delete account", 3);
        }
    }

    /**
     * Pausing cancels every pending call. Settings not yet shown are requested again when the
     * screen resumes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Cancels and clears every pending call, including a half-finished load, which is why
        // onResume may need to start it again.
        cleanup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both conditions are needed. The first skips the resume right after onCreate, which
        // already started a load. The second stops reloads once settings are shown.
        if (callRetrieveSettings == null && !settingsLoaded) {
            retrieveSettings();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cleanup runs here too. It is a no-op if onPause already cleared the fields.
        cleanup();
    }

    /**
     * Each pending call is cancelled and its field nulled, so a repeat call does nothing and
     * onResume sees no load in flight.
     */
    public void cleanup() {
        if (saveSettingsCall != null) {
            saveSettingsCall.cancel();
            saveSettingsCall = null;
        }

        if (callRetrieveSettings != null) {
            callRetrieveSettings.cancel();
            callRetrieveSettings = null;
        }

        if (callStatus != null) {
            callStatus.cancel();
            callStatus = null;
        }
    }

    public void validateEmail(View view) {
        Intent intent = new Intent(this, com.melrezo.action.VerifyEmailActivity.class);
        // CLEAR_TOP reuses an existing verify-email screen in the task instead of stacking a new
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void logOut() {
        // Delegates to the base class's logOutMain after a successful account deletion.
        logOutMain();
    }

    public void update(RetrieveUserSettingEntity entity) {
        // Entry point for showing a loaded entity; it only fills the check boxes.
        loadCheckBoxes(entity);
    }
}
