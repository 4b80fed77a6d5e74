/*
 * Collects the first sign-up step: username, password, email, gender, what the user is looking
 * for, and a date of birth that must be at least 18 years back. While the user types, focus
 * changes ask the server whether the username or email is taken and put an error on the field.
 * Pressing next checks those errors, the age cutoff and the local rules, in that order. It then
 * stores the entity in the session and sends it to the server. A clean reply records the user id
 * and opens the next step for a result. That result can close this screen.
 */
package com.melrezo.action;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.amazonaws.util.StringUtils;
import com.melrezo.entity.SignUpEntity;
import com.melrezo.entity.SignUpStatusEntity;
import com.melrezo.utilility.Logger;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.SessionEngine;
import com.melrezo.utilility.UsernameValidator;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.validator.routines.EmailValidator;
import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * First sign up screen: collects the account details and the date of birth
 */
public class SignUpActivity extends SignUpMainActivity {
    /**
     * Only this id makes onCreateDialog build the date picker dialog; any other id yields null.
     */
    static final int DATE_DIALOG_ID = 999;
    /**
     * Built in nextSignUpActivity. processSaveUser1 and the date dialog listener write into it
     * afterwards.
     */
    private SignUpEntity signUpEntity;
    private EditText emailEditText;
    private EditText usernameEditText;
    private DatePicker datePicker;
    private int year;
    /**
     * Cutoff instant of now minus 18 years, including the current time of day. A birth date later
     * than it is rejected as under age.
     */
    private DateTime legalAge;
    /**
     * Handles a date chosen in the dialog from onCreateDialog. An under-age date only shows a
     * toast. Otherwise the date is stored and the next step opens.
     */
    private final DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            // DatePicker months run 0 to 11 and Joda months 1 to 12. A picker month of 0 becomes
            // Joda month 1, January.
            DateTime yourBirthdate = new DateTime(year, selectedMonth + 1, selectedDay, 0, 0);

            // isAfter is strict and the birth date is at midnight. A birth date on the cutoff day
            // therefore falls before the cutoff's time of day and passes. The next day is
            // rejected.
            if (yourBirthdate.isAfter(legalAge.toDate().getTime())) {
                String msg = getResources().getString(R.string.msg_not_legal);
                MessagesUtil.displayMessageToast1(SignUpActivity.this, msg, 3);
                return;
            }

            // Writes into signUpEntity directly, so this needs nextSignUpActivity to have built
            // the entity first.
            signUpEntity.setDateOfBirth(yourBirthdate.toDate().getTime());
            startActivity(new Intent(getApplication(), SignUpStep1Activity.class));
        }
    };
    private Call<SignUpStatusEntity> callSaveUser1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.signupscreen);

        this.datePicker = findViewById(R.id.dp_dateofbirth);

        // The picker opens on the latest allowed birth date, so the initial value already passes
        // the age check.
        DateTime d = new DateTime();
        legalAge = d.minusYears(18);

        int year = legalAge.getYear();
        // Joda months are 1-based, but DatePicker.init takes a 0-based month, so one is
        // subtracted.
        int month = legalAge.getMonthOfYear() - 1;
        int day = legalAge.getDayOfMonth();

        datePicker.init(year, month, day, null);

        View parentView = findViewById(R.id.parent);
        setupUI(parentView, this);

        // Prepares the session's sign-up entity for this flow before any field is filled.
        SessionEngine.initSignUpEntity(this);

        usernameEditText = findViewById(R.id.sus_username);
        emailEditText = findViewById(R.id.sus_email);

        // When the username field loses focus, a non-empty value is checked on the server. The
        // reply sets or clears the field error that nextSignUpActivity checks.
        usernameEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String s = usernameEditText.getText().toString();
                if (s == null || s.length() == 0) return;
                checkIfUsernameExistLocal(s);
            }
        });

        emailEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String s = emailEditText.getText().toString();
                if (s == null || s.length() == 0) return;

                EmailValidator validator = EmailValidator.getInstance();
                // A malformed address is not sent to the server, and any earlier error on the
                // field is left as it was.
                if (!validator.isValid(s)) return;

                checkIfEmailExistLocal(s);
            }
        });
    }

    /**
     * Sets the "already exists" error only when the body is exactly TRUE. A null or FALSE body
     * clears it. A network failure is only logged, so the previous error state stays.
     */
    private void checkIfEmailExistLocal(String email) {
        Call<Boolean> checkIfEmailCall = checkIfEmailExist(email);

        checkIfEmailCall.enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                Boolean exists = response.body();

                if (Boolean.TRUE.equals(exists)) {
                    emailEditText.setError(getResources().getString(R.string.msg_email_already_exist));
                } else {
                    emailEditText.setError(null);
                }

            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                Logger.log("####### Error");
            }

        });
    }


    /**
     * Same pattern as the email check. Only a TRUE body marks the username as taken, and a failed
     * call leaves the field's error unchanged.
     */
    private void checkIfUsernameExistLocal(String username) {
        Call<Boolean> checkIfUsernameCall = checkIfUsernameExist(username);

        checkIfUsernameCall.enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                Boolean exists = response.body();
                if (Boolean.TRUE.equals(exists)) {
                    usernameEditText.setError(getResources().getString(R.string.msg_username_already_exist));
                } else {
                    usernameEditText.setError(null);
                }
                Logger.log("#######" + exists);
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                Logger.log("####### Error");
            }

        });
    }

    /**
     * Runs the checks in a fixed order, each stopping at its first problem with a toast:
     * server-check errors, age, username characters, empty fields, matching passwords,
     * UsernameValidator. Only after all of them is the entity built and sent.
     */
    public void nextSignUpActivity(View view) {
        EditText passwordEditText = findViewById(R.id.sus_password);
        EditText confirmpasswordEditText = findViewById(R.id.sus_confirmpassword);

        // These errors come from the asynchronous focus checks. A reply still in flight has not
        // set one yet.
        CharSequence error = usernameEditText.getError();
        if (error != null) {
            MessagesUtil.displayMessageToast1(SignUpActivity.this, getResources().getString(R.string.msg_fix_errors), 3);
            return;
        }

        error = emailEditText.getError();
        if (error != null) {
            MessagesUtil.displayMessageToast1(SignUpActivity.this, getResources().getString(R.string.msg_fix_errors), 3);
            return;
        }

        Spinner sex = findViewById(R.id.ls_sex);
        Spinner lookingFor = findViewById(R.id.ls_sex2);

        int dpYear = datePicker.getYear();
        int dpMonth = datePicker.getMonth();
        int dpDay = datePicker.getDayOfMonth();
        // Read again from the picker here, so the dialog listener's earlier choice does not feed
        // this path.
        DateTime yourBirthdate = new DateTime(dpYear, dpMonth + 1, dpDay, 0, 0);

        Resources res = getResources();
        if (yourBirthdate.isAfter(legalAge.toDate().getTime())) {
            MessagesUtil.displayMessageToast1(SignUpActivity.this, res.getString(R.string.msg_not_legal), 3);
            return;
        }

        // Values are trimmed first, so leading or trailing spaces never reach the checks below or
        // the entity.
        String username = usernameEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        String confirmpassword = confirmpasswordEditText.getText().toString().trim();
        String selectedSex = sex.getSelectedItem().toString();
        String selectedLookingFor = lookingFor.getSelectedItem().toString();
        String email = emailEditText.getText().toString().trim();

        boolean allFilled = true;

        if (StringUtils.isBlank(username)) {
            allFilled = false;
        } else {
            // The whitespace test runs before the character test so that an inner space, as in "ab
            // cd", gets the specific space message and not the special-character one.
            if (containsSpace(username)) {
                MessagesUtil.displayMessageToast1(SignUpActivity.this, res.getString(R.string.msg_username_space), 3);
                return;
            }

            // Only ASCII letters and digits pass. For example, "ab_c" fails here on the
            // underscore.
            if (!username.matches("[a-zA-Z0-9]*")) {
                MessagesUtil.displayMessageToast1(SignUpActivity.this, res.getString(R.string.msg_username_special_char), 3);
                return;
            }
        }

        if (StringUtils.isBlank(password))
            allFilled = false;

        if (StringUtils.isBlank(confirmpassword))
            allFilled = false;

        if (StringUtils.isBlank(selectedSex))
            allFilled = false;

        if (StringUtils.isBlank(email))
            allFilled = false;

        // The spinner placeholder texts count as unanswered, so a user who never opens a spinner
        // gets the all-fields message.
        if (StringUtils.isBlank(selectedLookingFor) || "-Looking For-".equals(selectedLookingFor))
            allFilled = false;

        if ("-Your gender-".equals(selectedSex))
            allFilled = false;

        if ("-Looking For-".equals(selectedLookingFor)) {
            allFilled = false;
        }

        if (!allFilled) {
            MessagesUtil.displayMessageToast1(SignUpActivity.this, res.getString(R.string.msg_all_fields_are_required), 3);
            return;
        }

        // Compared after trimming, so passwords that differ only by surrounding spaces count as
        // equal.
        if (!password.equals(confirmpassword)) {
            MessagesUtil.displayMessageToast1(SignUpActivity.this, res.getString(R.string.msg_passwords_dont_match), 3);
            return;
        }

        UsernameValidator v = new UsernameValidator();
        boolean isValid = v.validate(username);
        if (!isValid) {
            MessagesUtil.displayMessageToast1(SignUpActivity.this, res.getString(R.string.msg_username_not_valid), 3);
            return;
        }

        // A new entity replaces any earlier one. A retry after a failed save starts from the
        // current field values.
        signUpEntity = new SignUpEntity();
        signUpEntity.setUsername(username);
        signUpEntity.setPassword(password);
        signUpEntity.setSex(selectedSex);
        signUpEntity.setEmail(email);
        signUpEntity.setDateOfBirth(yourBirthdate.toDate().getTime());
        // The birth date is also sent as text: two-digit day, two-digit month, four-digit year,
        // joined by hyphens. Locale.US keeps the digits ASCII.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formatedBirthDate = sdf.format(yourBirthdate.toDate());
        signUpEntity.setDateOfBirthStr(formatedBirthDate);
        signUpEntity.setLookingFor(selectedLookingFor);

        // Stored in the session before the request, then stored again with the user id once the
        // server accepts it.
        SessionEngine.storeSignUpEntity(signUpEntity, this);

        saveSignUpEntity(signUpEntity);
    }

    private void saveSignUpEntity(SignUpEntity user) {
        callSaveUser1 = invokeSaveUser1(user);

        callSaveUser1.enqueue(new Callback<SignUpStatusEntity>() {
            @Override
            public void onResponse(Call<SignUpStatusEntity> call, Response<SignUpStatusEntity> response) {
                SignUpStatusEntity entity = response.body();
                processSaveUser1(entity);
            }

            @Override
            public void onFailure(Call<SignUpStatusEntity> call, Throwable t) {
                processSaveUser1(null);
            }
        });
    }

    /**
     * Checks the reply in order: no reply, code "45" (timeout dialog), code "99" (server's
     * message), then any non-blank message. Only a reply that passes all four counts as success.
     */
    private void processSaveUser1(SignUpStatusEntity result) {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }

        if (result == null) {
            MessagesUtil.displayMessageToast1(SignUpActivity.this, "Unable to contact server, Please try again", 3);
            return;
        }

        String errorCode = result.getErrorCode();
        if ("45".equals(errorCode)) {
            MessagesUtil.showMessageOkDialog(getString(R.string.msg_request_timeout), this);
            return;
        }

        if ("99".equals(errorCode)) {
            MessagesUtil.displayMessageToast1(SignUpActivity.this, result.getErrorMessage(), 3);
            return;
        }

        // Any non-blank message not caught above is still treated as a failure and shown as-is.
        String msg = result.getErrorMessage();
        if (!StringUtils.isBlank(msg)) {
            MessagesUtil.displayMessageToast1(SignUpActivity.this, msg, 3);
            return;
        }

        // The server-assigned id is saved in the session so later sign-up steps can use it.
        signUpEntity.setUserId(result.getUserId());
        SessionEngine.storeSignUpEntity(signUpEntity, this);

        signUpEntity.setUserId(result.getUserId());
        Intent intent = new Intent(SignUpActivity.this, SignUpStep1Activity.class);
        // Request code 12 is matched in onActivityResult, which closes this screen when the next
        // step returns result 123.
        startActivityForResult(intent, 12);
    }

    /**
     * True if the string has any whitespace character anywhere, tabs and line breaks included.
     */
    private boolean containsSpace(String s) {
        Pattern pattern = Pattern.compile("\\s");
        Matcher matcher = pattern.matcher(s);
        return matcher.find();
    }

    @Override
    protected void onPause() {
        // A pending save runs on while the screen is paused; it is cancelled only in onDestroy.
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The save is cancelled before the base class unregisters its receiver, and the field is
        // cleared so a repeat call does nothing.
        if (callSaveUser1 != null) {
            callSaveUser1.cancel();
            callSaveUser1 = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the pair of request 12 and result 123 finishes this screen; every other result
        // leaves it open.
        if (resultCode == 123) {
            if (requestCode == 12) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id != DATE_DIALOG_ID) return null;

        // The cutoff is recomputed each time the dialog is built, so the listener compares against
        // the current moment.
        legalAge = new DateTime();
        legalAge = legalAge.minusYears(18);

        // The dialog opens on the cutoff date, with the month moved to DatePicker's 0-based form.
        DatePickerDialog dialog = new DatePickerDialog(this, datePickerListener, legalAge.getYear(), legalAge.getMonthOfYear() - 1, legalAge.getDayOfMonth());
        dialog.setMessage("Date of birth");
        return dialog;
    }
}
