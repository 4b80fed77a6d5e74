/*
 * Loads the states of a country picked in a spinner inside a fragment view and puts them in the
 * state spinner. A blank or placeholder choice hides the state and city rows and gives the state
 * spinner an empty list. A real choice shows a progress dialog, queries the database on an io
 * thread through RxJava, then on the main thread closes the dialog, reveals the state row and
 * installs the list, preselecting the optional state from the constructor. The hosting activity is
 * found by unwrapping the view's context and is cast to CommonActivity, whose disposable list
 * holds the subscription.
 */
package com.melrezo.listener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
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

public class CountrySelectedFragListener implements AdapterView.OnItemSelectedListener {

    /**
     * Root view searched for the layouts and spinners; its context also leads to the hosting
     * activity.
     */
    private final View currentView;
    private final View stateSpinner;
    private final View citySpinner;
    /**
     * Created in onPreExecute and dismissed in onPostExecute or onCancelled; null before the first
     * load.
     */
    private ProgressDialog progress;

    /**
     * State to select once the list loads; null leaves the spinner on its first entry, the
     * "-Select State-" placeholder.
     */
    private String state;

    public CountrySelectedFragListener(View currentView, View stateSpinner, View citySpinner) {
        this.currentView   = currentView;
        this.stateSpinner  = stateSpinner;
        this.citySpinner   = citySpinner;
    }

    public CountrySelectedFragListener(View currentView, View stateSpinner, View citySpinner, String state) {
        this.currentView   = currentView;
        this.stateSpinner  = stateSpinner;
        this.citySpinner   = citySpinner;
        this.state         = state;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

           final String country = parent.getItemAtPosition(position).toString();
           final Spinner spinnerState         = currentView.findViewById(R.id.spinnerState);
           final RelativeLayout stateRelLayout = currentView.findViewById(R.id.statexx);
           final RelativeLayout cityRelLayout  = currentView.findViewById(R.id.cityxx);

            // The placeholder test is an exact string match, so any other wording would be sent to
            // the query as a country.
            if (StringUtils.isBlank(country) || "-Select Country-".equals(country)) {

                final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(parent.getContext(), R.array.empty_state_array, R.layout.search_row);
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

            retrieveStateFragServices(parent, country);
    }

    /**
     * Returns without a dialog or a query when no live activity is found.
     */
    private void retrieveStateFragServices(final AdapterView<?> parent, final String country) {

        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final List<Disposable> disposableList = ((CommonActivity) activity).getDisposableList();

        // The dialog must exist before subscribing so that onPostExecute can dismiss it.
        onPreExecute();

        // The query runs on the io scheduler and the adapter is applied on the main thread, where
        // views may be touched. A thrown query error reaches onPostExecute with no adapter, which
        // closes the dialog.
        disposableList.add(Observable.fromCallable(() -> retrieveStateFragServicesLocal(parent, country))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPostExecute, error -> onPostExecute(null)));
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears; a theme wrapper around the activity
     * is unwrapped once, while a chain ending in a non-wrapper context yields null.
     */
    private Activity getActivity() {
        Context context = currentView.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Runs on the io thread. A new QueryHelper is opened for each call and closed in finally, even
     * when the query throws. The placeholder goes first, then the states in query order, so states
     * A and B sit at positions 1 and 2.
     */
    private ArrayAdapter<CharSequence> retrieveStateFragServicesLocal(final AdapterView<?> parent, String country) {

        final Context currentContext = currentView.getContext();
        QueryHelper queryHelper = null;
        try {
            queryHelper = new QueryHelper(currentContext);
            final List<String> states = queryHelper.retrieveStateForCountry(country);
            final Context context = parent.getContext();
            final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(context, R.layout.search_row);
            adapter.add("-Select State-");
            for (String state : states) {
                adapter.add(state);
            }
            return adapter;
        } finally {
            if (queryHelper != null) {
                queryHelper.close();
            }
        }
    }

    /**
     * Only closes the dialog and clears the field; the subscription is left running, so a later
     * result still reaches onPostExecute.
     */
    protected void onCancelled() {
        // The view's context may wrap the activity.
        final Activity currentActivity = getActivity();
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

    protected void onPreExecute() {
        final Activity currentActivity = getActivity();
        if (currentActivity != null && !currentActivity.isFinishing()) {
            progress = MessagesUtil.createProgressDialog(currentActivity);
            progress.setMessage(currentActivity.getResources().getString(R.string.msg_loading_states));
            progress.show();
        }
    }

    /**
     * Receives the built adapter, or null after a query error. With null the dialog still closes
     * and the state row shows, but the spinner keeps its previous adapter. A preset state is found
     * with getPosition, so "B" among the placeholder, A and B gives 2, and a name not in the list
     * gives -1.
     */
    protected void onPostExecute(final ArrayAdapter<CharSequence> adapter) {
        final Activity currentActivity = getActivity();
        if (currentActivity != null && !currentActivity.isFinishing()) {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
            if (currentActivity != null && !currentActivity.isFinishing()) {
                final RelativeLayout stateRelLayout = currentView.findViewById(R.id.statexx);
                if (stateRelLayout != null) {
                    MelreZoUtil.showRow(stateRelLayout);
                }
                MelreZoUtil.showRow(stateSpinner);
                final Spinner spinnerState = currentView.findViewById(R.id.spinnerState);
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
     * Public route to onCancelled for owners of this listener.
     */
    public void cancel() {
        onCancelled();
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }
}
