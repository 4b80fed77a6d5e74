/*
 * Fills an activity's state spinner with the states of the chosen country. A blank choice or the
 * "-Select Country-" placeholder hides the state and city rows and sets an empty state list. Any
 * other country shows a progress dialog, runs the database query on an io thread with RxJava, and
 * applies the result on the main thread, where the dialog is closed, the state row is shown and an
 * optional preset state is selected. The activity passed in is cast to CommonActivity, both for
 * its disposable list and for its query helper.
 */
package com.melrezo.listener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.amazonaws.util.StringUtils;
import com.melrezo.action.CommonActivity;
import com.melrezo.action.R;
import com.melrezo.database.QueryHelper;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.MelreZoUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CountrySelectedListener implements AdapterView.OnItemSelectedListener {

    /**
     * Supplies the views, the dialog's context, the disposable list and the QueryHelper.
     */
    private final Activity currentActivity;
    private final View stateSpinner;
    private final View citySpinner;
    private ProgressDialog progress;

    /**
     * Preset state to select after loading; matched with equals through getPosition, so its
     * spelling must match the database value.
     */
    private String state;

    /**
     * Written on the io thread by each load and also returned from it; onPostExecute's parameter
     * shadows this field.
     */
    private ArrayAdapter<CharSequence> adapter = null;

    public CountrySelectedListener(Activity currentActivity, final View stateSpinner, final View citySpinner) {
        this.currentActivity = currentActivity;
        this.stateSpinner   = stateSpinner;
        this.citySpinner    = citySpinner;
    }

    public CountrySelectedListener(Activity currentActivity, final View stateSpinner, final View citySpinner, final String state) {
        this.currentActivity = currentActivity;
        this.stateSpinner   = stateSpinner;
        this.citySpinner    = citySpinner;
        this.state          = state;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

           final String country                = parent.getItemAtPosition(position).toString();
           final Spinner spinnerState          = this.currentActivity.findViewById(R.id.spinnerState);
           final RelativeLayout stateRelLayout = this.currentActivity.findViewById(R.id.statexx);
           final RelativeLayout cityRelLayout  = this.currentActivity.findViewById(R.id.cityxx);

            // Blank and the placeholder both mean no country; the state spinner then gets the
            // empty resource list instead of a query result.
            if (StringUtils.isBlank(country) || "-Select Country-".equals(country)) {
                final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(parent.getContext(),
                        R.array.empty_state_array, R.layout.search_row);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                MelreZoUtil.hideRow(stateSpinner);
                MelreZoUtil.hideRow(citySpinner);
                if (stateRelLayout != null) {
                    MelreZoUtil.hideRow(stateRelLayout);
                }
                if (cityRelLayout != null) {
                    MelreZoUtil.hideRow(cityRelLayout);
                }
                spinnerState.setAdapter(adapter);
                return;
            }

            retrieveStateServices(parent, country);
    }

    /**
     * Skips the work when the activity is missing or finishing, so no dialog is left open behind a
     * closing screen.
     */
    private void retrieveStateServices(AdapterView<?> parent, final String country) {

        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }

        final List<Disposable> disposableList = ((CommonActivity) currentActivity).getDisposableList();

        // The dialog is shown on the calling thread before the background query starts.
        onPreExecute();

        // The query runs on io and the result is applied on the main thread. A failing query
        // reaches onPostExecute with no adapter, which closes the dialog.
        disposableList.add(Observable.fromCallable(() -> retrieveStateServicesLocal(parent, country))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPostExecute, error -> onPostExecute(null)));
    }

    /**
     * Runs on the io thread and uses the activity's QueryHelper, which finally closes whether or
     * not the query throws. The adapter starts with "-Select State-", so the first state from the
     * query lands at position 1.
     */
    private ArrayAdapter<CharSequence> retrieveStateServicesLocal(AdapterView<?> parent, String country) {

        final CommonActivity commonActivity = (CommonActivity) currentActivity;
        QueryHelper queryHelper = null;
        try {
            final Context context = parent.getContext();
            queryHelper = commonActivity.getQueryHelper();
            final List<String> states = queryHelper.retrieveStateForCountry(country);
            this.adapter = new ArrayAdapter<>(context, R.layout.search_row);
            this.adapter.add("-Select State-");
            for (String state : states) {
                this.adapter.add(state);
            }
        } finally {
            if (queryHelper != null) {
                queryHelper.close();
            }
        }
        return this.adapter;
    }

    /**
     * Dismisses an open dialog and drops the reference; the query subscription is not disposed
     * here.
     */
    protected void onCancelled() {

        if (currentActivity == null) {
            return;
        }
        if (currentActivity.isFinishing()) {
            return;
        }
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
            progress = null;
        }
    }

    /**
     * A new dialog replaces the field each time, with the loading-states message from resources.
     */
    protected void onPreExecute() {

        if (currentActivity != null && !currentActivity.isFinishing()) {
            progress = MessagesUtil.createProgressDialog(this.currentActivity);
            progress.setMessage(this.currentActivity.getResources().getString(R.string.msg_loading_states));
            progress.show();
        }
    }

    /**
     * Runs on the main thread after a result or, with a null adapter, after an error. Both paths
     * close the dialog and show the state rows; only a non-null adapter is installed. For a preset
     * state "B" with list placeholder, A, B, getPosition gives 2; an absent name gives -1.
     */
    protected void onPostExecute(final ArrayAdapter<CharSequence> adapter) {

        if (currentActivity != null && !currentActivity.isFinishing()) {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
            if (currentActivity != null && !currentActivity.isFinishing()) {
                final RelativeLayout stateRelLayout = this.currentActivity.findViewById(R.id.statexx);
                if (stateRelLayout != null) {
                    MelreZoUtil.showRow(stateRelLayout);
                }
                MelreZoUtil.showRow(stateSpinner);
                final Spinner spinnerState = this.currentActivity.findViewById(R.id.spinnerState);
                if (adapter != null) {
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerState.setAdapter(adapter);

                    if (state != null) {
                        spinnerState.setSelection(adapter.getPosition(state));
                    }
                }
            }
        }
    }

    /**
     * Public route to onCancelled.
     */
    public void cancel() {
        onCancelled();
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }
}
