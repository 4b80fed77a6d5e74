/*
 * Collects the first profile step: country, state and city spinners linked by selection listeners,
 * an ethnicity text field filled from a searchable dialog, and spinners for religion, education,
 * height, kids, drinking, smoking and body type. The ethnicity list comes from parameters cached
 * by ParameterReader. When none are cached, it comes from an asynchronous LoadParameterServices
 * load that reports back through proceed. Both paths end in init, which builds the dialog. The
 * next-button handler rejects placeholder choices, turns the height label into centimetres, writes
 * everything into the session SignUpEntity and opens step 2.
 */
package com.melrezo.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.melrezo.action.service.LoadParameterServices;
import com.melrezo.callback.ParameterEntityCallback;
import com.melrezo.entity.ParameterEntity;
import com.melrezo.entity.SignUpEntity;
import com.melrezo.listener.CountrySelectedListener;
import com.melrezo.listener.StateSelectedListener;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.ParameterReader;
import com.melrezo.utilility.SessionEngine;

import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SignUpStep1Activity extends SignUpMainActivity implements ParameterEntityCallback {

    /**
     * Null until init runs, which needs the ethnicity list, so the handler that shows it tests for
     * null first.
     */
    private SpinnerDialog spinnerDialog;
    private boolean isSpinnerDialogShown;
    /**
     * Loaded from the session, or created and stored there on a first visit, so an entity exists
     * when signUpDetailsActivityNext reads the session back.
     */
    private SignUpEntity signUpEntity;
    /**
     * Set only when onCreate had to start a load; cleanUp cancels it and clears it.
     */
    private LoadParameterServices loadParameterServices;
    /**
     * Stays null until the parameters are available; validation treats null as having no valid
     * ethnicity.
     */
    private List<String> ethnicityList;
    /**
     * An EditText rather than a spinner: the dialog listener writes the picked entry into it, and
     * its text is read back as the chosen ethnicity.
     */
    private EditText ethnicGroupSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.signupstep1screen);

        // The state listener gets the city spinner, and the country listener below gets both state
        // and city, so a selection has the spinners beneath it at hand.
        Spinner state = findViewById(R.id.spinnerState);
        Spinner city = findViewById(R.id.spinnerCity);
        state.setOnItemSelectedListener(new StateSelectedListener(this, city));
        signUpEntity = SessionEngine.retrieveSignUpEntity(this);
        if (null == signUpEntity) {
            signUpEntity = new SignUpEntity();
            SessionEngine.storeSignUpEntity(signUpEntity, this);
        }
        Spinner country = findViewById(R.id.spinnerCountry);
        populateCountry(country);
        country.setOnItemSelectedListener(new CountrySelectedListener(this, state, city));

        ethnicGroupSpinner = findViewById(R.id.suds_ethnic);
        setupUI(findViewById(R.id.parent), this);
        // Cached parameters skip the load. Otherwise the load runs with this activity as both
        // context and callback, and proceed finishes the setup later.
        ParameterEntity parameterEntity = ParameterReader.retrieveParameterEntity(this);
        if (null == parameterEntity) {
            loadParameterServices  = new LoadParameterServices(this,this);
            loadParameterServices.execute();
        } else {
            ethnicityList = parameterEntity.getEthnicityList();
            ethnicGroupSpinner = findViewById(R.id.suds_ethnic);
            init(ethnicityList);
        }
    }

    /**
     * Sorts a copy, so ethnicityList keeps its loaded order while the dialog lists entries
     * alphabetically. Validation only uses indexOf, so that order does not matter there. A second
     * call replaces the dialog.
     */
    private void init(List<String> list) {
        ArrayList<String> tempList = new ArrayList<>();
        tempList.addAll(list);
        Collections.sort(tempList);
        spinnerDialog =new SpinnerDialog(this,tempList,"Select Ethnicity",R.style.DialogAnimations_SmileWindow,"Cancel");//With 	Animation
        // Picking an entry fills the text field and clears the shown flag, so the next tap can
        // open the dialog again.
        spinnerDialog.bindOnSpinerListener((item, position) -> {
            ethnicGroupSpinner.setText(item);
            isSpinnerDialogShown = false;
        });
    }

    /**
     * The flag stops a second dialog from opening while one is shown. The selection listener in
     * init clears it, and so does onWindowFocusChanged when the screen has the focus back from a
     * dialog closed without a choice. Until the parameters have loaded there is no dialog.
     */
    public void selectEthicity(View v) {
        if (isSpinnerDialogShown || spinnerDialog == null) {
            return;
        }
        spinnerDialog.showSpinerDialog();
        isSpinnerDialogShown = true;
    }

    public void signUpDetailsActivityNext(View view) {
        Spinner religion = findViewById(R.id.suds_sud_religion);
        Spinner edu = findViewById(R.id.suds_sud_education);
        Spinner country = findViewById(R.id.spinnerCountry);
        Spinner state = findViewById(R.id.spinnerState);
        Spinner city = findViewById(R.id.spinnerCity);
        Spinner height = findViewById(R.id.suds_height);
        Spinner kid = findViewById(R.id.suds_sud_haskids);
        Spinner drink = findViewById(R.id.suds_sud_drinks);
        Spinner smoking = findViewById(R.id.suds_sud_smokes);
        Spinner bodyType = findViewById(R.id.suds_sud_bodyType);

        String countryStr = country.getSelectedItem().toString();
        String ethnicGroupStr = ethnicGroupSpinner.getText().toString();
        String religionStr = religion.getSelectedItem().toString();
        String edustr = edu.getSelectedItem().toString();
        String statestr = state.getSelectedItem().toString();
        String citystr = city.getSelectedItem().toString();
        String heightStr = height.getSelectedItem().toString();
        String kidstr = kid.getSelectedItem().toString();
        String drinkstr = drink.getSelectedItem().toString();
        String smokingstr = smoking.getSelectedItem().toString();
        String bodyTypeStr = bodyType.getSelectedItem().toString();

        // Each placeholder check below only clears this flag, so a single toast covers every
        // missing field.
        boolean validated = true;

        // The ethnicity field is an EditText, so text that is not an exact list entry, or any text
        // before the list has loaded, gets its own message and stops here, before the other checks
        // run.
        if (ethnicityList == null || ethnicityList.indexOf(ethnicGroupStr) == -1) {
            MessagesUtil.displayMessageToast1(this, "Please select valid Ethnicity", 3);
            return;
        }
        // Reached only when this prompt text is itself an entry of ethnicityList.
        if ("-Ethnic Group Select One-".equals(ethnicGroupStr)) {
            validated = false;
        }
        if ("-Body Type-".equals(bodyTypeStr)) {
            validated = false;
        }
        if ("-Smokes-".equals(smokingstr)) {
            validated = false;
        }
        if ("-Drinks-".equals(drinkstr)) {
            validated = false;
        }
        if ("-Has Kids-".equals(kidstr)) {
            validated = false;
        }
        // The contains test also rejects any other label with "Religion" in it, not just the exact
        // "-Religion-" prompt.
        if ("-Religion-".equals(religionStr) || religionStr.contains("Religion")) {
            validated = false;
        }
        if ("-Education-".equals(edustr) || edustr.contains("Education")) {
            validated = false;
        }
        // State, and city further down, each have more than one prompt text; matching any of them
        // blocks the step.
        if (("Select One".equals(statestr))) {
            validated = false;
        }
        // A placeholder height becomes null, but validated is then false, so that null is never
        // stored.
        if (("Select One".equals(heightStr))) {
            heightStr = null;
            validated = false;
        } else {
            // Maps the label's trailing "NNNcm)" to the centimetre value as a string; a label
            // ending in "170cm)" gives "170". "< 152cm)" must be tested before "152cm)", because
            // such a label also ends in "152cm)" and would otherwise give "152" instead of "0".
            // Any other ending gives "999".
            String height2 = null;
            if (heightStr.endsWith("< 152cm)")) {
                height2 = "0";
            } else if (heightStr.endsWith("152cm)")) {
                height2 = "152";
            } else if (heightStr.endsWith("155cm)")) {
                height2 = "155";
            } else if (heightStr.endsWith("157cm)")) {
                height2 = "157";
            } else if (heightStr.endsWith("160cm)")) {
                height2 = "160";
            } else if (heightStr.endsWith("163cm)")) {
                height2 = "163";
            } else if (heightStr.endsWith("165cm)")) {
                height2 = "165";
            } else if (heightStr.endsWith("168cm)")) {
                height2 = "168";
            } else if (heightStr.endsWith("170cm)")) {
                height2 = "170";
            } else if (heightStr.endsWith("173cm)")) {
                height2 = "173";
            } else if (heightStr.endsWith("175cm)")) {
                height2 = "175";
            } else if (heightStr.endsWith("178cm)")) {
                height2 = "178";
            } else if (heightStr.endsWith("180cm)")) {
                height2 = "180";
            } else if (heightStr.endsWith("183cm)")) {
                height2 = "183";
            } else if (heightStr.endsWith("185cm)")) {
                height2 = "185";
            } else if (heightStr.endsWith("188cm)")) {
                height2 = "188";
            } else if (heightStr.endsWith("191cm)")) {
                height2 = "191";
            } else if (heightStr.endsWith("193cm)")) {
                height2 = "193";
            } else if (heightStr.endsWith("196cm)")) {
                height2 = "196";
            } else if (heightStr.endsWith("198cm)")) {
                height2 = "198";
            } else if (heightStr.endsWith("201cm)")) {
                height2 = "201";
            } else if (heightStr.endsWith("203cm)")) {
                height2 = "203";
            } else if (heightStr.endsWith("206cm)")) {
                height2 = "206";
            } else if (heightStr.endsWith("208cm)")) {
                height2 = "208";
            } else if (heightStr.endsWith("211cm)")) {
                height2 = "211";
            } else if (heightStr.endsWith("213cm)")) {
                height2 = "213";
            } else {
                height2 = "999";
            }
            heightStr = height2;
        }
        if (("-Select Country-".equals(countryStr))) {
            validated = false;
        }
        // The city spinner can show any of three prompt texts, checked here and in the "Select
        // One" and "-Select City-" tests.
        if (("Select state first".equals(citystr))) {
            validated = false;
        }
        if (("Select One".equals(citystr))) {
            validated = false;
        }
        if (("-Select State-".equals(statestr))) {
            validated = false;
        }
        if (("-Select City-".equals(citystr))) {
            validated = false;
        }
        if (!validated) {
            MessagesUtil.displayMessageToast1(this, getResources().getString(R.string.msg_all_fields_are_required), 3);
            return;
        }
        // Reads the entity back from the session rather than using the field; onCreate made sure
        // one was stored.
        SignUpEntity userEntity = SessionEngine.retrieveSignUpEntity(this);
        userEntity.setEthnicity(ethnicGroupStr);
        userEntity.setReligion(religionStr);
        userEntity.setEducation(edustr);
        userEntity.setState(statestr);
        userEntity.setCity(citystr);
        userEntity.setHeight(heightStr);
        userEntity.setKids(kidstr);
        userEntity.setDrink(drinkstr);
        userEntity.setSmoke(smokingstr);
        userEntity.setBodyType(bodyTypeStr);
        userEntity.setCountry(countryStr);

        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing step 2 in the task
        // instead of stacking another copy. Step 2 is created only after this handler returns on
        // the main thread, so the store below still comes before it reads the session.
        startActivity(new Intent(getApplication(), SignUpStep2Activity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

        // save this values into session
        SessionEngine.storeSignUpEntity(userEntity, this);
    }

    /**
     * Cancels a parameter load if one was started and nulls the field. It runs in onDestroy only,
     * so a load goes on while the screen is paused and its result still reaches proceed.
     */
    private void cleanUp() {
        if (null != loadParameterServices) {
            loadParameterServices.cancel(true);
            loadParameterServices = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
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
        // Callback for the load started in onCreate. Assigning ethnicityList here lets
        // signUpDetailsActivityNext accept an ethnicity, and init then gives selectEthicity a
        // dialog to show.
        ethnicityList = parameterEntity.getEthnicityList();
        ArrayAdapter<String> itemsAdapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, ethnicityList);
        ethnicGroupSpinner = findViewById(R.id.suds_ethnic);
        init(ethnicityList);
    }
}
