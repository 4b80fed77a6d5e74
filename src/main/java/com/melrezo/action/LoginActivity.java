/*
 * Runs the sign-in screen. It checks the screen size, adjusts the layout, and signs in either
 * automatically from stored credentials or when the user taps sign in. Both paths build a
 * LoginServiceEntity and go through loginRx. The loginRx callback stores the returned entity in
 * the background, dismisses the progress dialog through cleanup and passes the result to
 * processResult. processResult checks the error code, message, user id and profile completeness in
 * turn; on success it saves the login, registers the device, starts the portal screen and the web
 * socket service, and finishes this activity.
 */
package com.melrezo.action;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.amazonaws.util.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.melrezo.action.service.RegisterDeviceServices;
import com.melrezo.entity.HomePageAdEntity;
import com.melrezo.entity.LoginEntity;
import com.melrezo.entity.LoginServiceEntity;
import com.melrezo.entity.SignUpEntity;
import com.melrezo.json.UsernameCheckEntity;
import com.melrezo.service.GeneralAppService;
import com.melrezo.service.RetrofitInstance;
import com.melrezo.utilility.Logger;
import com.melrezo.utilility.LoginUtility;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.MelreZoUtil;
import com.melrezo.utilility.SessionEngine;
import com.melrezo.utilility.SharedPreferencesManager;
import com.melrezo.utilility.TinyDB;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends CommonActivity {

    private EditText usernameEditText;

    private EditText passwordEditText;

    /**
     * loginRx creates a new dialog on each call. cleanup dismisses it from the callbacks and from
     * onPause, onStop and onDestroy.
     */
    private ProgressDialog progress;

    private Call<LoginEntity> call;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Logger.log("##############################  LoginActivity onCreate()");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.loginscreen);

        usernameEditText = findViewById(R.id.ls_username);

        passwordEditText = findViewById(R.id.ls_password);

        usernameEditText.setInputType(InputType.TYPE_CLASS_TEXT);

        // A username left in the session under UsernameCheck prefills the field. It is removed as
        // it is read, so it is used only once.
        if (SessionEngine.contains("UsernameCheck")) {
            UsernameCheckEntity usernameCheckEntity = (UsernameCheckEntity)SessionEngine.retrieveAndRemoveAttribute("UsernameCheck");

            usernameEditText.setText(usernameCheckEntity.getUsername());

        }

        // cancel all previous notification
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        RelativeLayout rlLoggedOut = findViewById(R.id.rlLoggedOut);

        // The screen must be at least 240 px wide and 400 px high
        Intent intent = getIntent();

        DisplayMetrics metrics = MelreZoUtil.retrieveDisplayMetrics(this);

        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        // Example: a 240 by 320 screen fails the height test, so it opens the exit screen and
        // skips the rest of setup, including auto-login.
        if (widthPixels < 240 || heightPixels < 400) {

            Intent screenSizeExitIntent = new Intent(getApplication(), ScreenSizeExitActivity.class);
            startActivity(screenSizeExitIntent);

            return;
        }

        if (intent.hasExtra("logout")) {
            rlLoggedOut.setVisibility(View.VISIBLE);
            // The extra is removed so that a later read of this intent does not show the
            // logged-out banner again.
            intent.removeExtra("logout");

        }else{
            rlLoggedOut.setVisibility(View.GONE);

            TextInputLayout textInputLayout = findViewById(R.id.userShow);

               // Push the username field down on taller screens
            if (heightPixels > 800) {

	            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)textInputLayout.getLayoutParams();

	            // Example: a height of 1000 gives 60 dp (half of 120), a height of 1920 keeps 120
	            // dp, and a height of 800 or less leaves the margin from the layout unchanged.
	            Integer marginD = convertDptoPixel(120);

	            params.topMargin = marginD;

	            textInputLayout.setLayoutParams(params);

	            if (heightPixels < 1200) {
		            params.topMargin = marginD/2;

		            textInputLayout.setLayoutParams(params);
	            }

            }
        }

        // This is used to automatically login user
        LoginEntity loginEntity = SessionEngine.retrieveLoginDetails(this);

        // When stored credentials have both values non-blank, they fill the fields and sign in at
        // once. The sign-up check below also runs only when login details were stored.
        if (loginEntity != null) {

            String username = loginEntity.getUsername();

            String password = loginEntity.getPassword();

            if (!StringUtils.isBlank(username) && !StringUtils.isBlank(password)) {

                LoginServiceEntity loginServiceEntity = new LoginServiceEntity();

                loginServiceEntity.setPassword(loginEntity.getPassword());

                usernameEditText.setText(username);
                passwordEditText.setText(password);

                loginServiceEntity.setUsername(username);

                loginRx(loginServiceEntity);

            }

            SessionEngine.initSignUpEntity(this);
            SignUpEntity signUpEntity = SessionEngine.retrieveSignUpEntity(this);

            // A username from a pending sign-up entity overwrites the field, and the entity is
            // removed so it applies only once.
            if (signUpEntity != null) {

                usernameEditText.setText(signUpEntity.getUsername());

                SessionEngine.removeSignUpEntity(this);

            }
        }

        Logger.log("############################## LoginActivity onCreate()");

        View parent = findViewById(R.id.parent);

        setupUI(parent, this);

    }

    public void loginActivityLoginProblems(View viewEntity) {
        Intent intent = new Intent(getApplication(), LoginProblemsActivity.class);
        startActivity(intent);
    }

    public void displayTermsOfService(View viewEntity) {
        Intent intent = new Intent(this, TermsOfService1Activity.class);

        intent.putExtra("screen", "login");

        startActivity(intent);
    }

    public void loginActivitySignIn(View viewEntity) {

        usernameEditText = findViewById(R.id.ls_username);

        passwordEditText = findViewById(R.id.ls_password);

        Editable usernameEditable = usernameEditText.getText();

        Editable passwordEditable = passwordEditText.getText();

        String username = usernameEditable.toString();

        String password = passwordEditable.toString();

        // On a simulator, a blank username is replaced by a test account.
        if (MelreZoUtil.isSimulator() && StringUtils.isBlank(username)) {

            username = "testuser";

            password = "PASSWORD_PLACEHOLDER";

        }

        if (StringUtils.isBlank(username)) {
            MessagesUtil.displayMessageToast1(this, getResources().getString(R.string.msg_please_enter_username), 3);
            return;
        }

        if (StringUtils.isBlank(password)) {
            MessagesUtil.displayMessageToast1(this, getResources().getString(R.string.msg_please_enter_password), 3);
            return;
        }

        // The length is checked before trimming. Example: a password typed as " abcd " passes with
        // 6 characters but is sent as the 4-character abcd.
        if (password.length() < 6) {
            MessagesUtil.displayMessageToast1(this, getResources().getString(R.string.msg_password_six_characters), 3);
            return;
        }

        LoginServiceEntity loginServiceEntity = new LoginServiceEntity();

        loginServiceEntity.setPassword(password.trim());

        loginServiceEntity.setUsername(username.trim());

        loginRx(loginServiceEntity);
    }

    private void loginRx(final LoginServiceEntity loginServiceEntity) {

        // Initialises the preferences manager that saveResultIntoPreferencesLocal later obtains
        // through getInstance.
        SharedPreferencesManager.init(this, true);

        GeneralAppService generalAppService = RetrofitInstance.getService(this);

        progress = MessagesUtil.createProgressDialog(this);

        progress.setMessage(getString(R.string.msg_signing_in));

        call = generalAppService.login(loginServiceEntity);

        call.enqueue(new Callback<LoginEntity>() {
            @Override
            public void onResponse(Call<LoginEntity> call, Response<LoginEntity> response) {

                LoginEntity loginEntity = response.body();

                if (loginEntity != null) {

                    // The password that was sent is copied into the returned entity, so the copies
                    // saved below and in processResult include it.
                    loginEntity.setPassword(loginServiceEntity.getPassword());

                    saveLoginEntity(loginEntity);

                    cleanup();

                    // The code is set to 0 after the save is queued and before processResult. On
                    // this path processResult's checks for 99 and 45 therefore do not match, and
                    // the outcome depends on the error message, user id and profile flag.
                    loginEntity.setErrorCode(0);

                    saveResultIntoPreferences(loginEntity);

                    processResult(loginEntity);

                } else {
                    // An empty body, such as Retrofit gives for an error status, is shown as a
                    // server connection error.
                    cleanup();

                    String errorMessage = getString(R.string.msg_error_server_connection);

                    MessagesUtil.displayMessageToast1(LoginActivity.this, errorMessage, 3);
                }
            }

            @Override
            public void onFailure(Call<LoginEntity> call, Throwable e) {
                cleanup();

                // Full stack traces are shown only on a simulator or for the testuser account. All
                // other users see the generic connection message.
                if (MelreZoUtil.isSimulator() || loginServiceEntity.getUsername().equals("testuser")) {
                    String stackTrace = ExceptionUtils.getStackTrace(e);

                    MessagesUtil.displayMessageToast1(LoginActivity.this, stackTrace, 3);
                } else {
                    String errorMessage = getString(R.string.msg_error_server_connection);

                    MessagesUtil.displayMessageToast1(LoginActivity.this, errorMessage, 3);
                }

            }
        });

    }

    private void saveLoginEntity( final LoginEntity loginEntity )  {

        // Serialises the entity, password included, to JSON on a background thread and stores it
        // under LoginEntity.
        AsyncTask.execute(() -> {

            Gson gson = new Gson();
            String json = gson.toJson(loginEntity);

            TinyDB tinyDb = new TinyDB(this);

            tinyDb.putString("LoginEntity", json);

        });

    }

    private void saveResultIntoPreferences(LoginEntity loginEntity) {

        AsyncTask.execute(() -> {

            saveResultIntoPreferencesLocal(loginEntity);

        });
    }

    /**
     * The whole login entity is stored under portalAddList. A missing or empty ad list is first
     * replaced by an empty list, so the entity stored here never holds a null list.
     */
    private void saveResultIntoPreferencesLocal(LoginEntity loginEntity) {

        if (loginEntity==null) {
            return;
        }

        List<HomePageAdEntity> portalAddList = loginEntity.getPortalAddList();

        SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance(this);

        if (portalAddList != null && portalAddList.size() > 0) {
            sharedPreferencesManager.putValue("portalAddList", loginEntity);
        } else {
            List <HomePageAdEntity> arrayList = new ArrayList<>();

            loginEntity.setPortalAddList(arrayList);

            sharedPreferencesManager.putValue("portalAddList", loginEntity);
        }

    }

    private void processResult(LoginEntity loginEntity) {

        if (loginEntity == null) {
            MessagesUtil.displayMessageToast1(this, getString(R.string.msg_error_server_connection), 3);
            return;
        }

        // The checks run in order and the first match wins: code 99, then a non-blank error
        // message, then code 45, then a missing or empty user id, then an incomplete profile.
        String errorMessage = loginEntity.getErrorMessage();

        Integer errorCode = loginEntity.getErrorCode();

        if (errorCode !=null && errorCode.equals(99)) {
            MessagesUtil.displayMessageToast1(this, getString(R.string.msg_error_server_connection), 3);
            return;
        }

        if (!org.apache.commons.lang3.StringUtils.isBlank(errorMessage)) {
            MessagesUtil.displayMessageToast1(this, errorMessage, 3);
            return;
        }

        if (errorCode !=null && errorCode.equals(99)) {
            MessagesUtil.displayMessageToast1(this, getString(R.string.msg_invalid_login), 3);
            return;
        }

        if (errorCode !=null && errorCode.equals(45)) {
            MessagesUtil.showMessageOkDialog(getString(R.string.msg_request_timeout), this);
            return;
        }

        if (loginEntity.getUserId() == null) {
            MessagesUtil.displayMessageToast1(this, getString(R.string.msg_error_login_in), 3);
            return;
        }
        String userId = loginEntity.getUserId();
        boolean isProfileComplete = loginEntity.isProfileComplete();

        // A null id is caught above; this check catches an empty string.
        if (!(userId != null && !"".equals(userId))) {
            MessagesUtil.displayMessageToast1(this, getString(R.string.msg_invalid_login), 3);
            return;
        }

        if (!isProfileComplete) {
            MessagesUtil.displayMessageToast1(this, getString(R.string.msg_profile_incomplete), 3);
            return;

        }

        // On success, the entity is saved through LoginUtility and SessionEngine, and the device
        // registration task runs. PortalActivity receives the entity through its static field
        // before it is started.
        LoginUtility loginUtility = new LoginUtility(this);

        loginUtility.saveLoginEntity(loginEntity);


        registerDeviceServices = retrieveRegisterDeviceServices();

        registerDeviceServices.execute("send");


        SessionEngine.storeLoginDetails(this, loginEntity);

        MessagesUtil.displayMessageToast1(this, getString(R.string.msg_login_successful), 4);


        PortalActivity.loginEntity = loginEntity;

        Intent homeActivityIntend = new Intent(getApplication(), PortalActivity.class);

        startActivity(homeActivityIntend);

        Intent websocketSender = new Intent(this, WebSocketService.class);

        websocketSender.putExtra("username", loginEntity.getUsername() );

        startService(websocketSender);


        // Finishing removes the login screen, so going back from the portal does not return here.
        finish();

    }

    private RegisterDeviceServices registerDeviceServices;

    /**
     * The task is created lazily. cleanup drops the reference, and onResponse calls cleanup before
     * processResult, so each successful login gets a new instance.
     */
    private RegisterDeviceServices retrieveRegisterDeviceServices()  {
        if (registerDeviceServices == null) {
            registerDeviceServices = new RegisterDeviceServices(this);
        }
        return registerDeviceServices;
    }


    /**
     * Dismisses the progress dialog if it is showing and drops the registration task reference.
     * Calling it again has no further effect.
     */
    private void cleanup()  {

        if (progress != null ) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }

        if (call != null) {
            boolean canceled = call.isCanceled();
        }

        if (registerDeviceServices != null) {
            registerDeviceServices = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A request still pending when the activity pauses keeps running; only its progress dialog
        // is dismissed.
        cleanup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cleanup();
    }

    @Override
    protected void onStop() {
        super.onStop();
        cleanup();
    }

    public void loginActivitySignUp(View viewEntity) {
        Intent intent = new Intent(this, TermsOfService1Activity.class);

        // The screen extra tells the terms screen which flow opened it: signup here, login from
        // displayTermsOfService.
        intent.putExtra("screen", "signup");

        startActivity(intent);
    }
}
