/*
 * Lets the user build a filtered profile search from a set of spinners and a picture checkbox,
 * send it through the host SearchActivity, and open the results screen. onCreateView inflates the
 * form, hides the state and city rows, fills the country spinner and hands the country, state and
 * city spinners to the two selection listeners; onResume then puts every field back to its first
 * item. submitSearch turns the selections into a SearchEntity, enqueues the request and routes the
 * answer to processSearchResult, which stores it in the shared session and either shows a dialog
 * or starts SearchResultActivity. cleanUp cancels the pending request and both listeners whenever
 * the fragment pauses or is destroyed.
 */
package com.melrezo.action;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.amazonaws.util.StringUtils;
import com.melrezo.dto.MainSearchDTO;
import com.melrezo.entity.PaginationEntity;
import com.melrezo.entity.SearchEntity;
import com.melrezo.entity.SearchMainEntity;
import com.melrezo.listener.CountrySelectedFragListener;
import com.melrezo.listener.StateSelectedFragListener;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.MelreZoUtil;
import com.melrezo.utilility.SessionEngine;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchTab2Activity extends Fragment {

    private static final String TAG = "SearchTab2Activity";

    /**
     * Loading dialog created by onPreExecute; null until the first search, and dismissed both by
     * processSearchResult and by a cancelled call's onFailure.
     */
    private ProgressDialog progress;

    /**
     * Host activity, set in onAttach when the context is an Activity and otherwise taken from
     * getActivity in onCreateView; requests, resources and dialogs all go through it, so the host
     * must be a SearchActivity or the casts throw.
     */
    private SearchActivity searchActivity;

    /**
     * Search request in flight, kept so cleanUp can cancel it; set back to null after cancelling
     * so a second cleanUp skips it.
     */
    private Call<MainSearchDTO> callSearch;

    /**
     * Root of the inflated form; resetParameters looks every widget up in it, so onCreateView must
     * have set it before onResume runs, which the fragment lifecycle order provides.
     */
    private View view;
    /**
     * Listeners kept only so cleanUp can call cancel on them.
     */
    private StateSelectedFragListener stateSelectedFragListener;
    private CountrySelectedFragListener countrySelectedFragListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.searchtab2, container, false);


        Spinner stateSpinner = view.findViewById(R.id.spinnerState);

        // onAttach normally sets searchActivity first; this fallback covers a context that did not
        // pass the Activity check there.
        if (searchActivity == null) {
            searchActivity = (SearchActivity) getActivity();
        }

        Spinner citySpinner = view.findViewById(R.id.spinnerCity);

        // The state listener is handed the city spinner so a state choice can act on the city
        // list; the field keeps it for cleanUp.
        stateSpinner.setOnItemSelectedListener((stateSelectedFragListener = new StateSelectedFragListener(view, citySpinner)));


        RelativeLayout stateRow = view.findViewById(R.id.statexx);
        RelativeLayout cityRow =  view.findViewById(R.id.cityxx);

        // State and city start hidden, rows and spinners alike; the country listener created below
        // receives both spinners.
        MelreZoUtil.hideRow(cityRow);
        MelreZoUtil.hideRow(stateRow);

        MelreZoUtil.hideRow(citySpinner);
        MelreZoUtil.hideRow(stateSpinner);

        Spinner countrySpinner = view.findViewById(R.id.spinnerCountry);

        // The country list is filled before its listener is attached below.
        searchActivity.populateCountry(countrySpinner);

        //citySpinner has been initialized already - up there!
        //stateSpinner has been initialized

        countrySpinner.setOnItemSelectedListener(countrySelectedFragListener =  new CountrySelectedFragListener(view, stateSpinner, citySpinner));

        return view;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onResume() {
        super.onResume();

        // Every return to the fragment clears the form, so earlier choices do not survive leaving
        // and coming back.
        resetParameters();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity){
            searchActivity = (SearchActivity)context;
        }
    }


    /**
     * Puts the form back to its starting state: hides state and city again, selects position 0 in
     * every spinner, the position submitSearch treats as no filter, and unchecks the picture box.
     * It reads from the field view, so it only works after onCreateView.
     */
    private void resetParameters(){
        Spinner lookingForSpinner = view.findViewById(R.id.lookingForSpinner);
        Spinner ageSpinner = view.findViewById(R.id.ageSpinner);
        Spinner stateSpinner = view.findViewById(R.id.spinnerState);
        Spinner countrySpinner = view.findViewById(R.id.spinnerCountry);
        Spinner citySpinner =  view.findViewById(R.id.spinnerCity);
        Spinner hasKidsSpinner =  view.findViewById(R.id.hasKidsSpinner);
        Spinner ethnicSpinner =  view.findViewById(R.id.ethnicSpinner);
        Spinner educationSpinner = view.findViewById(R.id.educationSpinner);
        Spinner religionSpinner =  view.findViewById(R.id.religionSpinner);
        Spinner drinksSpinner = view.findViewById(R.id.drinksSpinner);
        Spinner smokesSpinner =  view.findViewById(R.id.smokesSpinner);
        Spinner bodyTypeSpinner = view.findViewById(R.id.bodyTypeSpinner);
        CheckBox hasImageCheckBox =  view.findViewById(R.id.hasImagest);

        RelativeLayout stateRow = view.findViewById(R.id.statexx);
        RelativeLayout cityRow =  view.findViewById(R.id.cityxx);

        MelreZoUtil.hideRow(cityRow);
        MelreZoUtil.hideRow(stateRow);

        citySpinner.setVisibility(View.GONE);
        stateSpinner.setVisibility(View.GONE);

        /**
         * reset the spinner...
         */
        lookingForSpinner.setSelection(0);
        ageSpinner.setSelection(0);
        // Selecting position 0 in code can fire the spinners' selection listeners, including the
        // country and state ones set in onCreateView.
        stateSpinner.setSelection(0);
        countrySpinner.setSelection(0);
        citySpinner.setSelection(0);
        hasKidsSpinner.setSelection(0);
        ethnicSpinner.setSelection(0);
        educationSpinner.setSelection(0);
        religionSpinner.setSelection(0);
        drinksSpinner.setSelection(0);
        smokesSpinner.setSelection(0);
        bodyTypeSpinner.setSelection(0);
        hasImageCheckBox.setChecked(false);

    }

    /**
     * Validates the form, builds a SearchMainEntity with a new PaginationEntity, shows the loading
     * dialog and enqueues the search; the result arrives later on the callback below. Widgets are
     * looked up under the passed view, not the field view, so the argument must contain the whole
     * form.
     */
    public void submitSearch(View view) {

        Spinner lookingForSpinner = view.findViewById(R.id.lookingForSpinner);
        Spinner ageSpinner = view.findViewById(R.id.ageSpinner);
        Spinner stateSpinner = view.findViewById(R.id.spinnerState);
        Spinner countrySpinner = view.findViewById(R.id.spinnerCountry);
        Spinner citySpinner =  view.findViewById(R.id.spinnerCity);
        Spinner hasKidsSpinner =  view.findViewById(R.id.hasKidsSpinner);
        Spinner ethnicSpinner =  view.findViewById(R.id.ethnicSpinner);
        Spinner educationSpinner = view.findViewById(R.id.educationSpinner);
        Spinner religionSpinner =  view.findViewById(R.id.religionSpinner);
        Spinner drinksSpinner = view.findViewById(R.id.drinksSpinner);
        Spinner smokesSpinner =  view.findViewById(R.id.smokesSpinner);
        Spinner bodyTypeSpinner = view.findViewById(R.id.bodyTypeSpinner);


        String lookingFor = lookingForSpinner.getItemAtPosition(lookingForSpinner.getSelectedItemPosition()).toString();
        CheckBox hasImageCheckBox =  view.findViewById(R.id.hasImagest);

        // Looking-for is the one required field: a blank label, the placeholder text, or any label
        // containing Looking counts as no choice, so a prompt reading Looking for... is rejected
        // with a toast and no request is sent.
        if (StringUtils.isBlank(lookingFor) || "-Select One-".equals(lookingFor) || lookingFor.contains("Looking")) {
            String msg = getResources().getString(R.string.msg_looking_for_required);
            if (searchActivity != null){
                MessagesUtil.displayMessageToast1(searchActivity, msg, 3);
            }
            return;
        }

        String age = ageSpinner.getItemAtPosition(ageSpinner.getSelectedItemPosition()).toString();
        String state = stateSpinner.getItemAtPosition(stateSpinner.getSelectedItemPosition()).toString();
        String kids = hasKidsSpinner.getItemAtPosition(hasKidsSpinner.getSelectedItemPosition()).toString();
        String ethnicity = ethnicSpinner.getItemAtPosition(ethnicSpinner.getSelectedItemPosition()).toString();
        String education = educationSpinner.getItemAtPosition(educationSpinner.getSelectedItemPosition()).toString();
        String religion = religionSpinner.getItemAtPosition(religionSpinner.getSelectedItemPosition()).toString();
        String drinks = drinksSpinner.getItemAtPosition(drinksSpinner.getSelectedItemPosition()).toString();
        String smokes = smokesSpinner.getItemAtPosition(smokesSpinner.getSelectedItemPosition()).toString();
        String bodyType = bodyTypeSpinner.getItemAtPosition(bodyTypeSpinner.getSelectedItemPosition()).toString();
        String country = countrySpinner.getItemAtPosition(countrySpinner.getSelectedItemPosition()).toString();


        // Position 0 of each optional spinner means no preference and becomes null, so the entity
        // carries only real filters. The match is by text: if an age list starts with Any,
        // choosing that first item, or any later item also labelled Any, yields null.
        if (age.equals(ageSpinner.getItemAtPosition(0).toString())) {
            age = null;
        }

        if (state.equals(stateSpinner.getItemAtPosition(0).toString())) {
            state = null;
        }

        if (country.equals(countrySpinner.getItemAtPosition(0).toString())) {
            country = null;
        }

        if (kids.equals(hasKidsSpinner.getItemAtPosition(0).toString())) {
            kids = null;
        }
        if (ethnicity.equals(ethnicSpinner.getItemAtPosition(0).toString())){
            ethnicity =  null;
        }
        if (education.equals(educationSpinner.getItemAtPosition(0).toString())){
            education =  null;
        }

        if (religion.equals(religionSpinner.getItemAtPosition(0).toString())) {
            religion = null;
        }

        if (drinks.equals(drinksSpinner.getItemAtPosition(0).toString())) {
            drinks = null;
        }
        if (smokes.equals(smokesSpinner.getItemAtPosition(0).toString())) {
            smokes = null;
        }

        if (bodyType.equals(bodyTypeSpinner.getItemAtPosition(0).toString())) {
            bodyType = null;
        }

        // City counts only when a state is chosen; with no state the city is null even if the city
        // spinner still holds a selection.
        String city;
        if (state != null && citySpinner != null) {

            city = citySpinner.getItemAtPosition(citySpinner.getSelectedItemPosition()).toString();
            if (city.equals(citySpinner.getItemAtPosition(0).toString())) {
                city = null;
            }

        }else{
            city = null;
        }

        SearchEntity searchEntity = new SearchEntity();

        searchEntity.setLookingFor(lookingFor);
        searchEntity.setAge(age);
        searchEntity.setState(state);
        searchEntity.setCity(city);
        searchEntity.setCountry(country);
        searchEntity.setKids(kids);
        searchEntity.setEthnicity(ethnicity);
        searchEntity.setEducation(education);
        searchEntity.setReligion(religion);
        searchEntity.setDrinks(drinks);
        searchEntity.setSmokes(smokes);
        searchEntity.setBodyType(bodyType);
        // The picture checkbox is sent as a plain boolean, false when unchecked rather than null.
        searchEntity.setHasImage(hasImageCheckBox.isChecked());

        final SearchMainEntity searchMainEntity = new SearchMainEntity();
        searchMainEntity.setSearchEntity(searchEntity);

        // A fresh PaginationEntity, with whatever defaults its constructor sets, goes with every
        // new search.
        PaginationEntity paginationEntity = new PaginationEntity();
        searchMainEntity.setPaginationEntity(paginationEntity);

        // The dialog is shown before enqueueing so it is up while the request runs; onPreExecute
        // skips it when the host is finishing, which the null checks on progress allow for.
        onPreExecute();
        callSearch = searchActivity.invokeSearch(searchMainEntity);
        callSearch.enqueue(new Callback<MainSearchDTO>() {

            @Override
            public void onResponse(Call<MainSearchDTO> call, Response<MainSearchDTO> response) {
                // Retrofit gives a null body for a non-success HTTP status, which
                // processSearchResult reports as an error.
                final MainSearchDTO mainSearchDTO = response.body();
                processSearchResult(searchMainEntity, mainSearchDTO);

            }

            @Override
            public void onFailure(Call<MainSearchDTO> call, Throwable throwable) {
                // A search cancelled in onPause or onDestroy is no failure; only its dialog closes.
                if (call.isCanceled()) {
                    if (null != progress && progress.isShowing()) {
                        progress.dismiss();
                    }
                    return;
                }
                // Any other failure is handled like an empty response, so the user sees the
                // generic error dialog.
                processSearchResult(searchMainEntity, null);
            }
        });

    }

    /**
     * Handles every search outcome in order: saves the result in the session under
     * searchResultEntity, closes the loading dialog, then stops with a dialog if the result or its
     * pagination is missing or the record count is null or 0. Only a count of 1 or more reaches
     * the results screen, which gets both the request and the response as extras.
     */
    private void processSearchResult(final SearchMainEntity searchMainEntity, final MainSearchDTO mainSearchDTO) {

        final Map<String, Object> session = SessionEngine.getSession();
        // The session entry is written before any checks, so a failed search replaces an earlier
        // stored result with null.
        session.put("searchResultEntity", mainSearchDTO);

        if (null != progress && progress.isShowing()) {
            progress.dismiss();
        }

        final Resources resources = searchActivity.getResources();
        String errorMsg = resources.getString(R.string.msg_error_encountered);

        if (mainSearchDTO == null) {
            MessagesUtil.showMessageOkDialog(errorMsg, searchActivity);
            return;
        }

        PaginationEntity paginationEntity = mainSearchDTO.getPaginationEntity();
        if (paginationEntity == null) {
            MessagesUtil.showMessageOkDialog(errorMsg, searchActivity);
            return;
        }

        Integer totalNumberRecords = paginationEntity.getTotalNumberRecords();
        if (totalNumberRecords == null || totalNumberRecords == 0) {
            String msg = resources.getString(R.string.msg_no_results_found_change_param);
            MessagesUtil.showMessageOkDialog(msg, searchActivity);
            return;
        }


        Intent searchIntent = new Intent(searchActivity, SearchResultActivity.class);
        // If a SearchResultActivity is already in the task, CLEAR_TOP closes the activities above
        // it instead of stacking a second results screen.
        searchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Both objects travel as intent extras, so SearchMainEntity and MainSearchDTO must be
        // Serializable or Parcelable.
        searchIntent.putExtra("searchMainEntity", searchMainEntity);
        searchIntent.putExtra("mainSearchDTO", mainSearchDTO);

        searchActivity.startActivity(searchIntent);
    }


    /**
     * Creates a new dialog for each search and keeps it in progress; it is skipped when the host
     * is missing or finishing, where a dialog could not be shown.
     */
    private void onPreExecute() {

        if (searchActivity != null && !searchActivity.isFinishing()) {
            progress = MessagesUtil.createProgressDialog(searchActivity);
            String msg = searchActivity.getResources().getString(R.string.msg_loading);
            progress.setMessage(msg);
            progress.show();
        }
    }

    @Override
    public void onPause() {

        // Cancelling on pause keeps the response from being handled after the user has left; the
        // cancelled call's onFailure then only closes the dialog.
        cleanUp();

        super.onPause();
    }

    @Override
    public void onDestroy() {

        cleanUp();

        super.onDestroy();
    }

    /**
     * Runs on both pause and destroy; callSearch is cleared after its first cancel, while the
     * listeners stay set and receive cancel each time.
     */
    private void cleanUp(){

        if (callSearch != null){
            callSearch.cancel();
            callSearch = null;
        }

        if (stateSelectedFragListener != null){
            stateSelectedFragListener.cancel();
        }

        if (countrySelectedFragListener != null){
            countrySelectedFragListener.cancel();
        }
    }

}
