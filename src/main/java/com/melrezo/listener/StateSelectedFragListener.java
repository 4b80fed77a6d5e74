/*
 * Loads the cities of a state picked in a spinner inside a fragment view and puts them in the city
 * spinner. Blank text and the "-Select State-" or "-Select One-" placeholders hide the given row
 * and the city layout and set an empty city list. A real state is trimmed, a progress dialog is
 * shown, the query runs on an io thread with RxJava, and on the main thread the dialog closes and
 * the city layout and spinner are shown with the new list. The host activity, found by unwrapping
 * the view's context, is treated as a CommonActivity for the subscription list and as a
 * DatabaseActivity for the query helper.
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
import com.melrezo.action.DatabaseActivity;
import com.melrezo.action.R;
import com.melrezo.database.QueryHelper;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.MelreZoUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class StateSelectedFragListener implements AdapterView.OnItemSelectedListener {

    private final View currentView;
    /**
     * Row hidden when no state is chosen; it is not shown again by this class.
     */
    private final View tableRow;
    private ProgressDialog progress;

    /**
     * City to select after a load; only compared when not null.
     */
    private String city;

    public StateSelectedFragListener(View currentView, View tableRow) {
        this.currentView   = currentView;
        this.tableRow = tableRow;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

           final String state = parent.getItemAtPosition(position).toString();
           final Spinner spinnerCity = currentView.findViewById(R.id.spinnerCity);
           final RelativeLayout cityRelLayout = currentView.findViewById(R.id.cityxx);

           // Either placeholder counts as no state, as does blank text; the test on the raw value
           // runs before trimming.
           if (StringUtils.isBlank(state)
               || "-Select State-".equals(state)
               || "-Select One-".equals(state)) {
                final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(parent.getContext(),
                        R.array.empty_state_array, R.layout.search_row);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                MelreZoUtil.hideRow(tableRow);
                if (cityRelLayout != null) {
                    MelreZoUtil.hideRow(cityRelLayout);
                }
                spinnerCity.setAdapter(adapter);
                return;
           }

            // Trimming means " Goa " and "Goa" run the same query.
            retrieveCityFragServices(parent, state.trim());
    }

    /**
     * Stops early without a dialog when no live activity is reachable from the view.
     */
    private void retrieveCityFragServices(final AdapterView<?> parent, final String state) {

        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final List<Disposable> disposableList = ((CommonActivity) activity).getDisposableList();

        // The dialog is shown before subscribing so the result handler can close it.
        onPreExecute();

        // The query runs on io and the result is applied on the main thread. The activity's
        // disposable list owns the subscription. A failing query reaches onPostExecute with no
        // adapter, which closes the dialog.
        disposableList.add(Observable.fromCallable(() -> retrieveCityFragServicesLocal(parent, state))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPostExecute, error -> onPostExecute(null)));
    }

    /**
     * Runs on the io thread. It uses the host's QueryHelper and closes it in finally, even after a
     * thrown query. "-Select City-" takes position 0, so cities follow from position 1 in query
     * order.
     */
    private ArrayAdapter<CharSequence> retrieveCityFragServicesLocal(final AdapterView<?> parent, String state) {

        final DatabaseActivity currentActivity = (DatabaseActivity) getActivity();
        QueryHelper queryHelper = null;
        try {
            queryHelper = currentActivity.getQueryHelper();
            final List<String> cities = queryHelper.retrieveCityFromState(state);
            final Context context = parent.getContext();
            final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(context, R.layout.search_row);
            adapter.add("-Select City-");
            for (String city : cities) {
                adapter.add(city);
            }
            return adapter;
        } finally {
            if (queryHelper != null) {
                queryHelper.close();
            }
        }
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found; a chain that ends in a non-wrapper
     * context returns null.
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
     * Only closes and clears the dialog; the running subscription can still deliver to
     * onPostExecute.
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
            progress.setMessage(currentActivity.getResources().getString(R.string.msg_loading_cities));
            progress.show();
        }
    }

    /**
     * Called with the built adapter, or null after a query error. The dialog closes and the city
     * layout and spinner are shown in both cases; each view is null-checked because the fragment
     * layout may lack it. With a preset city "B" in the list placeholder, A, B, getPosition
     * returns 2; a name not present returns -1.
     */
    protected void onPostExecute(final ArrayAdapter<CharSequence> adapter) {
        final Activity currentActivity = getActivity();
        if (currentActivity != null && !currentActivity.isFinishing()) {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
            final RelativeLayout cityRelLayout    = currentView.findViewById(R.id.cityxx);
            final Spinner spinnerCity             = currentView.findViewById(R.id.spinnerCity);
            if (cityRelLayout != null) {
                MelreZoUtil.showRow(cityRelLayout);
            }
            if (spinnerCity != null) {
                MelreZoUtil.showRow(spinnerCity);
            }
            if (spinnerCity != null && adapter != null) {
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerCity.setAdapter(adapter);
                MelreZoUtil.showRow(spinnerCity);
                if (cityRelLayout != null) {
                    MelreZoUtil.showRow(cityRelLayout);
                }

                 if (city != null) {
                     spinnerCity.setSelection(adapter.getPosition(city));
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
