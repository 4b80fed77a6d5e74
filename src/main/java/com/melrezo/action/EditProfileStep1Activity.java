/*
 * Edits the first page of a profile. composeForm presets the ethnicity field and the spinners from
 * the "viewProfileEntity" session attribute. The ethnicity choices come either from
 * ParameterReader or from a LoadParameterServices task that reports back through proceed.
 * ethnicityList is shared state: init builds the pick dialog from it, and the Next handler only
 * accepts an ethnicity it contains. The task is cancelled in onPause and onDestroy and started
 * again from onResume while the list is missing. On Next, each field is checked against its
 * placeholder text, the values go into the session SignUpEntity, and EditProfileStep2Activity
 * starts.
 */
package com.melrezo.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.amazonaws.util.StringUtils;
import com.melrezo.action.service.LoadParameterServices;
import com.melrezo.callback.ParameterEntityCallback;
import com.melrezo.entity.ParameterEntity;
import com.melrezo.entity.SignUpEntity;
import com.melrezo.entity.ViewProfileMobilePageV3Entity;
import com.melrezo.listener.CountrySelectedListener;
import com.melrezo.listener.StateSelectedListener;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.ParameterReader;
import com.melrezo.utilility.SessionEngine;

import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class EditProfileStep1Activity extends SignUpMainActivity implements ParameterEntityCallback {

    /**
     * An EditText, not a Spinner. It shows the profile's ethnicity or the one picked in the
     * dialog, and its text is what gets validated.
     */
    private EditText ethnicGroupSpinner;
    private Spinner educationSpinner;
    private Spinner religionSpinner;
    /**
     * countrySpinner and spinnerCountry are both found by R.id.spinnerCountry, so they refer to
     * the same view.
     */
    private Spinner countrySpinner;
    /**
     * The state and city spinners get no adapter in this class; they are handed to
     * CountrySelectedListener and StateSelectedListener.
     */
    private Spinner stateSpinner;
    private Spinner spinnerCountry;
    private Spinner citySpinner;
    private Spinner heightSpinner;
    private Spinner hasKidsSpinner;
    private Spinner drinksSpinner;
    private Spinner smokesSpinner;
    private Spinner bodyTypeSpinner;
    private Map<String, Object> session;
    /**
     * Read from the session in onCreate. The Next handler retrieves the session entity again
     * instead of using this field.
     */
    private SignUpEntity signUpEntity;
    /**
     * The parameter load task, or null after cleanUp. While it is non-null, onResume does not
     * start another one.
     */
    private LoadParameterServices loadParameterServices;
    private static final String[] COUNTRIES = new String[]{"Belgium", "France", "Italy", "Germany", "Spain"};
    /**
     * Null until the parameters arrive, either from ParameterReader in onCreate or through
     * proceed. While it is null, the Next handler accepts no ethnicity and onResume starts a load.
     */
    private List<String> ethnicityList;

    /**
     * Built by init and null until then, which selectEthnicity checks.
     */
    private SpinnerDialog spinnerDialog;
    /**
     * Stops repeated taps from opening the ethnicity dialog twice. The pick listener in init clears
     * it, and so does the screen getting the focus back when the dialog closes in any way.
     */
    private boolean isSpinnerDialogShown;

    /**
     * Maps a stored height in cm to the label text that composeForm looks up in the height
     * spinner's adapter. 0 means under 5' 0 and 999 means over 7'. The other 25 cases run from 152
     * to 213 cm, and each label parses back to the same number in signUpDetailsActivityNext.
     * height must not be null; composeForm checks that before calling.
     */
    private static String convertHeight(Integer height) {
        // "5' 0 ( < 152cm)"
        // 5' 0 (152cm)
        // 5' 1 (155cm)
        // 5' 2 (157cm)
        // 5' 3 (160cm)
        // 5' 4 (163cm)
        // 5' 5 (165cm)
        // 5' 6 (168cm)
        // 5' 7 (170cm)
        // 5' 8 (173cm)
        // 5' 9 (175cm)
        // 5' 10 (178cm)
        // 5' 11 (180cm)
        // 6' 0 (183cm)
        // 6' 1 (185cm)
        // 6' 2 (188cm)
        // 6' 3 (191cm)
        // 6' 4 (193cm)
        // 6' 5 (196cm)
        // 6' 6 (198cm)
        // 6' 7 (201cm)
        // 6' 8 (203cm)
        // 6' 9 (206cm)
        // 6' 10 (208cm)
        // 6' 11 (211cm)
        // 7' 0 (213cm)
        // > 7' (> 213cm)
        String result = null;
        // equals compares the values, so a boxed 152 matches even though it lies outside the small
        // Integer cache that == could depend on.
        if (height.equals(0)) {
            result = "< 5' 0 ( < 152cm)";
        } else if (height.equals(152)) {
            result = "5' 0 (152cm)";
        }// 5' 1
        else if (height.equals(155)) {
            result = "5' 1 (155cm)";
        }// 5' 2
        else if (height.equals(157)) {
            result = "5' 2 (157cm)";
        }// 5' 3
        else if (height.equals(160)) {
            result = "5' 3 (160cm)";
        }// 5' 4
        else if (height.equals(163)) {
            result = "5' 4 (163cm)";
        }// 5' 5
        else if (height.equals(165)) {
            result = "5' 5 (165cm)";
        }// 5' 6
        else if (height.equals(168)) {
            result = "5' 6 (168cm)";
        }// 5' 7
        else if (height.equals(170)) {
            result = "5' 7 (170cm)";
        }// 5' 8
        else if (height.equals(173)) {
            result = "5' 8 (173cm)";
        }// 5' 9
        else if (height.equals(175)) {
            result = "5' 9 (175cm)";
        }// 5' 10
        else if (height.equals(178)) {
            result = "5' 10 (178cm)";
        }// 5' 11
        else if (height.equals(180)) {
            result = "5' 11 (180cm)";
        }// 6' 0
        else if (height.equals(183)) {
            result = "6' 0 (183cm)";
        }// 6' 1
        else if (height.equals(185)) {
            result = "6' 1 (185cm)";
        }// 6' 2
        else if (height.equals(188)) {
            result = "6' 2 (188cm)";
        }// 6' 3
        else if (height.equals(191)) {
            result = "6' 3 (191cm)";
        }// 6' 4
        else if (height.equals(193)) {
            result = "6' 4 (193cm)";
        }// 6' 5
        else if (height.equals(196)) {
            result = "6' 5 (196cm)";
        }// 6' 6
        else if (height.equals(198)) {
            result = "6' 6 (198cm)";
        }// 6' 7
        else if (height.equals(201)) {
            result = "6' 7 (201cm)";
        }// 6' 8
        else if (height.equals(203)) {
            result = "6' 8 (203cm)";
        }// 6' 9
        else if (height.equals(206)) {
            result = "6' 9 (206cm)";
        }// 6' 10
        else if (height.equals(208)) {
            result = "6' 10 (208cm)";
        }// 6' 11
        else if (height.equals(211)) {
            result = "6' 11 (211cm)";
        }// 7' 0
        else if (height.equals(213)) {
            result = "7' 0 (213cm)";
        }// > 7
        else if (height.equals(999)) {
            result = "> 7' (213cm+)";
        }
        // Null for any value without a branch, such as 154; composeForm then leaves the height
        // spinner on its default item.
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editprofilestep1screen);
        stateSpinner = findViewById(R.id.spinnerState);
        citySpinner = findViewById(R.id.spinnerCity);
        // initSignUpEntity runs first. If the session still gives null, a new entity is stored so
        // that later steps find one.
        SessionEngine.initSignUpEntity(this);
        signUpEntity = SessionEngine.retrieveSignUpEntity(this);
        if (signUpEntity == null) {
            signUpEntity = new SignUpEntity();
            SessionEngine.storeSignUpEntity(signUpEntity, this);
        }
        setupUI(findViewById(R.id.parent), this);// the parent layout.
        // Fills the form from the session profile before any parameter load. It also stores
        // another new SignUpEntity in the session.
        composeForm();
        // With cached parameters, the ethnicity dialog is built at once. Otherwise a load task
        // starts, and its result arrives through proceed.
        ParameterEntity parameterEntity = ParameterReader.retrieveParameterEntity(this);
        if (parameterEntity == null) {
            loadParameterServices = retrieveLoadParameterServices();
            loadParameterServices.execute();
        } else {
            ethnicityList = parameterEntity.getEthnicityList();
            init(ethnicityList);
        }
    }

    /**
     * Creates the task lazily, passing this activity, which implements ParameterEntityCallback,
     * for both arguments. An existing task is returned as is.
     */
    private LoadParameterServices retrieveLoadParameterServices() {
        if (loadParameterServices == null) {
            loadParameterServices = new LoadParameterServices(this, this);
        }
        return loadParameterServices;
    }

    private void init(List<String> list) {
        // Sorts a copy, so ethnicityList keeps its loaded order while the dialog lists the names
        // alphabetically. Calling init again replaces the dialog.
        List<String> copyOfList = new ArrayList<>();
        copyOfList.addAll(list);
        Collections.sort(copyOfList);
        spinnerDialog = new SpinnerDialog(this, copyOfList, "Select Ethnicity", R.style.DialogAnimations_SmileWindow, "Cancel");// With 	Animation
        // A pick writes the name into the ethnicity field and lets the dialog open again; position
        // is not used.
        spinnerDialog.bindOnSpinerListener((item, position) -> {
            ethnicGroupSpinner.setText(item);
            isSpinnerDialogShown = false;
        });
    }

    public void selectEthnicity(View view) {
        // Until the parameters are loaded there is no dialog to show
        if (!isSpinnerDialogShown && spinnerDialog != null) {
            spinnerDialog.showSpinerDialog();
            isSpinnerDialogShown = true;
        }
    }

    private void composeForm() {
        // The profile must be in the session under "viewProfileEntity", and every preset below is
        // read from it.
        final ViewProfileMobilePageV3Entity viewProfileEntity = (ViewProfileMobilePageV3Entity)
                SessionEngine.retrieveAttribute("viewProfileEntity");
        ethnicGroupSpinner = findViewById(R.id.suds_ethnic);
        religionSpinner = findViewById(R.id.suds_sud_religion);
        educationSpinner = findViewById(R.id.suds_sud_education);
        countrySpinner = findViewById(R.id.spinnerCountry);
        citySpinner = findViewById(R.id.spinnerCity);
        heightSpinner = findViewById(R.id.suds_height);
        hasKidsSpinner = findViewById(R.id.suds_sud_haskids);
        drinksSpinner = findViewById(R.id.suds_sud_drinks);
        smokesSpinner = findViewById(R.id.suds_sud_smokes);
        bodyTypeSpinner = findViewById(R.id.suds_sud_bodyType);
        // == pull infor from session.
        SignUpEntity newSignUpEntity = new SignUpEntity();
        session = SessionEngine.getSession();
        SessionEngine.storeSignUpEntity(newSignUpEntity, this);
        // ==
        String ethnic = viewProfileEntity.getEthnicity();
        ethnicGroupSpinner.setText(ethnic);
        String religion = viewProfileEntity.getReligion();
        // Each spinner below follows one pattern: an adapter built from a string-array resource,
        // then the profile's value selected by exact text match when it is not blank. getPosition
        // returns -1 for text that is not an entry of the array.
        ArrayAdapter<CharSequence> religionAdapter = ArrayAdapter.createFromResource(this,
                R.array.religion_array, android.R.layout.simple_spinner_item);
        religionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        religionSpinner.setAdapter(religionAdapter);
        if (!StringUtils.isBlank(religion)) {
            int spinnerPosition = religionAdapter.getPosition(religion);
            religionSpinner.setSelection(spinnerPosition);
        }
        String education = viewProfileEntity.getEducation();
        ArrayAdapter<CharSequence> educationAdapter = ArrayAdapter.createFromResource(this,
                R.array.education_array, android.R.layout.simple_spinner_item);
        educationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        educationSpinner.setAdapter(educationAdapter);
        if (!StringUtils.isBlank(education)) {
            int spinnerPosition = educationAdapter.getPosition(education);
            educationSpinner.setSelection(spinnerPosition);
        }
        spinnerCountry = findViewById(R.id.spinnerCountry);
        String state = viewProfileEntity.getState();
        // populateCountry fills the country spinner and returns the adapter that is searched below
        // for the profile's country.
        ArrayAdapter<CharSequence> adapter = populateCountry(spinnerCountry);
        // The listener gets the state and city spinners and the profile's state. It is attached
        // before the saved country is selected.
        spinnerCountry.setOnItemSelectedListener(new CountrySelectedListener(this, stateSpinner, citySpinner, state));
        String country = viewProfileEntity.getCountry();
        if (!StringUtils.isBlank(country)) {
            int spinnerPosition = adapter.getPosition(country);
            spinnerCountry.setSelection(spinnerPosition);
        }
        String city = viewProfileEntity.getCity();
        // The city spinner and the profile's city go to the state listener in the same way.
        stateSpinner.setOnItemSelectedListener(new StateSelectedListener(this, citySpinner, city));
        Integer height = viewProfileEntity.getHeight();
        ArrayAdapter<CharSequence> heightAdapter = ArrayAdapter.createFromResource(this,
                R.array.height_array, android.R.layout.simple_spinner_item);
        heightAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        heightSpinner.setAdapter(heightAdapter);
        // The profile stores height as a cm number. convertHeight turns it into label text, for
        // example 170 into "5' 7 (170cm)", which is then looked up in height_array.
        if (height != null) {
            String heightValue = convertHeight(height);
            if (!StringUtils.isBlank(heightValue)) {
                int spinnerPosition = heightAdapter.getPosition(heightValue);
                heightSpinner.setSelection(spinnerPosition);
            }
        }
        String kids = viewProfileEntity.getKids();
        ArrayAdapter<CharSequence> haskidsAdapter = ArrayAdapter.createFromResource(this,
                R.array.haskids_array, android.R.layout.simple_spinner_item);
        haskidsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        hasKidsSpinner.setAdapter(haskidsAdapter);
        if (!StringUtils.isBlank(kids)) {
            int spinnerPosition = haskidsAdapter.getPosition(kids);
            hasKidsSpinner.setSelection(spinnerPosition);
        }
        String drink = viewProfileEntity.getDrink();
        ArrayAdapter<CharSequence> drinksAdapter = ArrayAdapter.createFromResource(this,
                R.array.drinks_array, android.R.layout.simple_spinner_item);
        drinksAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        drinksSpinner.setAdapter(drinksAdapter);
        if (!StringUtils.isBlank(drink)) {
            int spinnerPosition = drinksAdapter.getPosition(drink);
            drinksSpinner.setSelection(spinnerPosition);
        }
        String smoke = viewProfileEntity.getSmoke();
        ArrayAdapter<CharSequence> smokesAdapter = ArrayAdapter.createFromResource(this,
                R.array.smokes_array, android.R.layout.simple_spinner_item);
        smokesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        smokesSpinner.setAdapter(smokesAdapter);
        if (!StringUtils.isBlank(smoke)) {
            int spinnerPosition = smokesAdapter.getPosition(smoke);
            smokesSpinner.setSelection(spinnerPosition);
        }
        String bodyType = viewProfileEntity.getBodyType();
        ArrayAdapter<CharSequence> bodytypeAdapter = ArrayAdapter.createFromResource(this,
                R.array.bodytype_array, android.R.layout.simple_spinner_item);
        bodytypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bodyTypeSpinner.setAdapter(bodytypeAdapter);
        if (!StringUtils.isBlank(bodyType)) {
            int spinnerPosition = bodytypeAdapter.getPosition(bodyType);
            bodyTypeSpinner.setSelection(spinnerPosition);
        }
    }

    public void signUpDetailsActivityNext(View view) {
        // Reads the same view that composeForm filled through spinnerCountry.
        String country = countrySpinner.getSelectedItem().toString();
        String ethnicity = ethnicGroupSpinner.getText().toString();
        // Exact, case-sensitive membership test against the loaded list. It runs before the
        // required-fields check, so an empty ethnicity normally gets this message unless the list
        // itself holds an empty string. Before the list is loaded, no ethnicity is valid.
        if (ethnicityList == null || ethnicityList.indexOf(ethnicity) == -1){
            MessagesUtil.displayMessageToast1(this, "Please select valid Ethnicity", 3);
            return;
        }
        // getSelectedItem().toString() gives the label text shown, and that text is also what gets
        // stored.
        String religion = religionSpinner.getSelectedItem().toString();
        String education = educationSpinner.getSelectedItem().toString();
        String state = stateSpinner.getSelectedItem().toString();
        String city = citySpinner.getSelectedItem().toString();
        String height = heightSpinner.getSelectedItem().toString();
        String kids = hasKidsSpinner.getSelectedItem().toString();
        String drink = drinksSpinner.getSelectedItem().toString();
        String smoke = smokesSpinner.getSelectedItem().toString();
        String bodyType = bodyTypeSpinner.getSelectedItem().toString();
        // Each placeholder test below runs and may clear condition, so a single toast covers every
        // missing field.
        boolean condition = true;
        if (StringUtils.isBlank(ethnicity)) {
            condition = false;
        }
        if ("-Body Type-".equals(bodyType)) {
            condition = false;
        }
        if ("-Smokes-".equals(smoke)) {
            condition = false;
        }
        if ("-Drinks-".equals(drink)) {
            condition = false;
        }
        if ("-Has Kids-".equals(kids)) {
            condition = false;
        }
        if ("-Your Religion-".equals(religion)) {
            condition = false;
        }
        if ("-Education-".equals(education)) {
            condition = false;
        }
        // State is rejected as "Select One" or "-Select State-", and city as "Select state first",
        // "Select One" or "-Select City-".
        if ("Select One".equals(state)) {
            condition = false;
        }
        // Stays null only when the height placeholder is chosen, and in that case the method
        // returns before using it.
        String heightIndex = null;
        if ("-Your Height-".equals(height)) {
            condition = false;
        } else {
            // The suffix tests run in order. "< 5' 0 ( < 152cm)" ends with "< 152cm)" and gives
            // "0"; it also ends with "152cm)", so this test must stay ahead of the 152 test. "5' 0
            // (152cm)" fails this test and gives "152", and "5' 10 (178cm)" gives "178".
            if (height.endsWith("< 152cm)")) {
                heightIndex = "0";
            } else if (height.endsWith("152cm)")) {
                heightIndex = "152";
            }// 5' 1
            else if (height.endsWith("155cm)")) {
                heightIndex = "155";
            }// 5' 2
            else if (height.endsWith("157cm)")) {
                heightIndex = "157";
            }// 5' 3
            else if (height.endsWith("160cm)")) {
                heightIndex = "160";
            }// 5' 4
            else if (height.endsWith("163cm)")) {
                heightIndex = "163";
            }// 5' 5
            else if (height.endsWith("165cm)")) {
                heightIndex = "165";
            }// 5' 6
            else if (height.endsWith("168cm)")) {
                heightIndex = "168";
            }// 5' 7
            else if (height.endsWith("170cm)")) {
                heightIndex = "170";
            }// 5' 8
            else if (height.endsWith("173cm)")) {
                heightIndex = "173";
            }// 5' 9
            else if (height.endsWith("175cm)")) {
                heightIndex = "175";
            }// 5' 10
            else if (height.endsWith("178cm)")) {
                heightIndex = "178";
            }// 5' 11
            else if (height.endsWith("180cm)")) {
                heightIndex = "180";
            }// 6' 0
            else if (height.endsWith("183cm)")) {
                heightIndex = "183";
            }// 6' 1
            else if (height.endsWith("185cm)")) {
                heightIndex = "185";
            }// 6' 2
            else if (height.endsWith("188cm)")) {
                heightIndex = "188";
            }// 6' 3
            else if (height.endsWith("191cm)")) {
                heightIndex = "191";
            }// 6' 4
            else if (height.endsWith("193cm)")) {
                heightIndex = "193";
            }// 6' 5
            else if (height.endsWith("196cm)")) {
                heightIndex = "196";
            }// 6' 6
            else if (height.endsWith("198cm)")) {
                heightIndex = "198";
            }// 6' 7
            else if (height.endsWith("201cm)")) {
                heightIndex = "201";
            }// 6' 8
            else if (height.endsWith("203cm)")) {
                heightIndex = "203";
            }// 6' 9
            else if (height.endsWith("206cm)")) {
                heightIndex = "206";
            }// 6' 10
            else if (height.endsWith("208cm)")) {
                heightIndex = "208";
            }// 6' 11
            else if (height.endsWith("211cm)")) {
                heightIndex = "211";
            }// 7' 0
            else if (height.endsWith("213cm)")) {
                heightIndex = "213";
            }// > 7
            else {
                // Any label that matches no suffix maps to "999". For example, "> 7' (213cm+)"
                // ends in "cm+)" rather than "213cm)", and convertHeight turns 999 back into that
                // label.
                heightIndex = "999";// means bigger than 7
            }
        }
        if ("-Select Country-".equals(country)) {
            condition = false;
        }
        if ("Select state first".equals(city)) {
            condition = false;
        }
        if ("Select One".equals(city)) {
            condition = false;
        }
        if ("-Select State-".equals(state)) {
            condition = false;
        }
        if ("-Select City-".equals(city)) {
            condition = false;
        }
        // No value is written until every test has passed.
        if (!condition) {
            MessagesUtil.displayMessageToast1(this, getResources().getString(R.string.msg_all_fields_are_required), 3);
            return;
        }
        // Fetches the session entity again and creates one if it is missing, so the values land in
        // whatever the session holds now.
        SignUpEntity entity = SessionEngine.retrieveSignUpEntity(this);
        if (entity == null) {
            entity = new SignUpEntity();
            SessionEngine.storeSignUpEntity(entity, this);
        }
        entity.setEthnicity(ethnicity);
        entity.setReligion(religion);
        entity.setEducation(education);
        entity.setState(state);
        entity.setCity(city);
        // Height is stored as the cm string worked out above; the other fields keep their label
        // text.
        entity.setHeight(heightIndex);
        entity.setKids(kids);
        entity.setDrink(drink);
        entity.setSmoke(smoke);
        entity.setBodyType(bodyType);
        entity.setCountry(country);
        Intent myIntent = new Intent(getApplication(), EditProfileStep2Activity.class);
        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing step 2 in the task
        // instead of stacking another one on top.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
        SessionEngine.storeSignUpEntity(entity, this);
    }

    /**
     * Cancels any running parameter load and drops the reference. It is called from both onPause
     * and onDestroy. onResume starts a load again while the parameters are missing.
     */
    private void cleanUp() {
        if (loadParameterServices != null) {
            loadParameterServices.cancel(true);
            loadParameterServices = null;
        }
    }

    @Override
    protected void onPause() {
        // cleanUp runs before super.onPause, so a load in progress is cancelled whenever the
        // screen leaves the foreground.
        cleanUp();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Right after onCreate starts a load, the task field is set and nothing happens here.
        // After onPause has cancelled the task, a new one starts. Once ethnicityList is set, no
        // load starts.
        if (ethnicityList == null && loadParameterServices == null) {
            retrieveLoadParameterServices().execute();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The ethnicity dialog has closed, picked or not
        if (hasFocus) {
            isSpinnerDialogShown = false;
        }
    }

    @Override
    protected void onDestroy() {
        cleanUp();
        super.onDestroy();
    }

    @Override
    public void proceed(ParameterEntity parameterEntity) {
        // Receives the loaded parameters, sets the list used for validation and builds the dialog.
        // loadParameterServices stays set, and with ethnicityList non-null, onResume starts
        // nothing more.
        ethnicityList = parameterEntity.getEthnicityList();
        init(ethnicityList);
    }
}
