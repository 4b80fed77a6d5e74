/*
 * Prefills the headline from the profile saved in the session. On next it requires a non-blank
 * title, adds the logged-in user's name and id, and sends the sign-up entity built up by the
 * earlier steps to the server through invokeUpdateUser3. The asynchronous Retrofit result goes to
 * processUpdateUser, which either shows an error dialog or stores the returned profile and shows a
 * confirmation whose Ok button leaves for the profile view. The pending call is held in
 * callUpdateUser so it can be cancelled when the screen stops or is destroyed.
 */
package com.melrezo.action;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.amazonaws.util.StringUtils;
import com.melrezo.entity.LoginEntity;
import com.melrezo.entity.SignUpEntity;
import com.melrezo.entity.ViewProfileMobilePageV3Entity;
import com.melrezo.utilility.CustomDialog;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.SessionEngine;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileStep6Activity extends SignUpMainActivity {

    private EditText titleText;

    private Map<String, Object> session;
    private SignUpEntity signUpEntity;
    private Call<ViewProfileMobilePageV3Entity> callUpdateUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editprofilestep6screen);

        session = SessionEngine.getSession();
        signUpEntity = SessionEngine.retrieveSignUpEntity(this);
        if (signUpEntity == null) {
            Intent intent = new Intent(this, EditProfileStep1Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return;
        }

        titleText = findViewById(R.id.entertitle);
        titleText.setGravity(Gravity.TOP);
        //Set up dismiss of keyboard if anywhere else is touched
        setupUI(findViewById(R.id.parent), this);

        //Compose form
        composeForm();

    }

    private void composeForm() {
        ViewProfileMobilePageV3Entity viewProfileEntity = (ViewProfileMobilePageV3Entity) SessionEngine.retrieveAttribute("viewProfileEntity");
        titleText.setText(viewProfileEntity.getHeadline());
    }

    public void next(View v) {

        String title = titleText.getText().toString();


        // A blank headline stops here, before the login details are read or anything is sent.
        if (StringUtils.isBlank(title)) {
            MessagesUtil.displayMessageToast1(this, getResources().getString(R.string.msg_all_fields_are_required), 3);
            return;
        }
        signUpEntity.setTitle(title);


        // The account identity comes from the stored login details, not from the form, and the
        // source device is fixed to android before the whole entity is sent.
        LoginEntity loginEntity = SessionEngine.retrieveLoginDetails(this);
        signUpEntity.setUsername(loginEntity.getUsername());
        signUpEntity.setUserId(loginEntity.getUserId());
        signUpEntity.setSourceDevice("android");

        updateUser(signUpEntity);

    }

    private void updateUser(SignUpEntity signUpEntity) {
        // The call is kept in a field so cleanUp() can cancel it; enqueue runs it in the
        // background and delivers the result to the callbacks below on the main thread.
        callUpdateUser = invokeUpdateUser3(signUpEntity);
        callUpdateUser.enqueue(new Callback<ViewProfileMobilePageV3Entity>() {
            @Override
            public void onResponse(Call<ViewProfileMobilePageV3Entity> call, Response<ViewProfileMobilePageV3Entity> response) {
                // Retrofit gives a null body for an unsuccessful HTTP response, so that case ends
                // in the same error dialog as a network failure.
                ViewProfileMobilePageV3Entity entity = response.body();
                processUpdateUser(entity);
            }

            @Override
            public void onFailure(Call<ViewProfileMobilePageV3Entity> call, Throwable t) {
                processUpdateUser(null);
            }
        });

    }

    private void processUpdateUser(ViewProfileMobilePageV3Entity entity) {
        // The inherited progress dialog is closed first, on every outcome.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }

        if (entity==null) {
            MessagesUtil.showMessageOkDialog(getString(R.string.msg_error_update),this);
            return;
        }

        // A returned error code of "45" is shown as the request-timeout message, and nothing is
        // stored.
        if ("45".equals(entity.getErrorCode())) {
            MessagesUtil.showMessageOkDialog(getString(R.string.msg_request_timeout),this);
            return;
        }
        // On success the returned profile replaces viewProfileEntity in the session, so the edit
        // steps prefill from the updated data next time.
        SessionEngine.storeAttribute("viewProfileEntity", entity);
        showMessageOkDialog2("Status", "User updated", this);
    }

    protected void showMessageOkDialog2(String title, String msg, final Activity activity) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);
        // Ok opens the profile view, sends the SignUpComplete broadcast and finishes this screen,
        // so it does not stay on the back stack.
        builder.setPositiveButton("Ok", (dialog, which) -> {
            dialog.dismiss();
            activity.startActivityForResult(new Intent(activity, ViewMyProfileActivity.class), 12);
            activity.sendBroadcast(new Intent("com.melrezo.action.SignUpComplete"));
            // Kill myself, gently
            activity.finish();
        });

        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.melreZoDlg)));
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cleanUp();
    }

    @Override
    protected void onStop() {
        // Cancelling in onStop as well as in onDestroy drops an in-flight update as soon as the
        // screen is no longer visible; the null check in cleanUp makes the second call do nothing.
        super.onStop();
        cleanUp();
    }

    private void cleanUp() {
        if (callUpdateUser != null) {
            callUpdateUser.cancel();
            callUpdateUser = null;
        }
    }

}
