/*
 * Fills the city spinner after a state is chosen. When a real state is picked, the listener shows
 * a progress dialog and queries that state's cities off the main thread through the activity's
 * query helper. Back on the main thread it puts the result in the city spinner, reveals the city
 * rows and, when a city was given at construction, selects it. Picking a placeholder or blank
 * entry instead loads a placeholder array into the city spinner and hides both the row and the
 * city block. The progress field is shared by onPreExecute, onPostExecute and onCancelled, so each
 * lookup opens a dialog that the result path then dismisses.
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
import com.melrezo.action.DatabaseActivity;
import com.melrezo.action.R;
import com.melrezo.database.QueryHelper;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.MelreZoUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class StateSelectedListener  implements AdapterView.OnItemSelectedListener  {

	private final Activity currentActivity;
	/**
	 * Hidden whenever no real state is chosen; this class never shows it again.
	 */
	private final View tableRow;
	/**
	 * Dialog for the current lookup; set by onPreExecute and cleared by onCancelled once it has
	 * been dismissed.
	 */
	private ProgressDialog progress;
	/**
	 * City to select after loading; stays null with the two-argument constructor, so nothing is
	 * preselected then.
	 */
	private String city;

	public StateSelectedListener(Activity currentActivity, View tableRow) {
		this.currentActivity = currentActivity;
		this.tableRow = tableRow;
	}

	public StateSelectedListener(Activity currentActivity, View tableRow, String city) {
		this.currentActivity = currentActivity;
		this.tableRow = tableRow;
		this.city = city;
	}

	public void onItemSelected(AdapterView<?> parent, View view, 
			int pos, long id) {
		// Placeholder labels and blank entries count as no selection, and a real state is trimmed
		// before the query, so "Ohio " is looked up as "Ohio".
		String state = parent.getItemAtPosition(pos).toString();

		Spinner spinner = currentActivity.findViewById(R.id.spinnerCity);
		RelativeLayout cityView = currentActivity.findViewById(R.id.cityxx);

		if((!StringUtils.isBlank(state)) && (!"-Select State-".equals(state)) &&(!"-Select One-".equals(state))) {
			retrieveCities(parent , state.trim());
		} else {
			// Replacing the adapter with the placeholder array drops the cities loaded for any
			// earlier state.
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
					parent.getContext(),
					R.array.empty_state_array, R.layout.search_row);
			adapter
			.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			MelreZoUtil.hideRow(tableRow);
			if(cityView != null) {
				MelreZoUtil.hideRow(cityView);
			}
			spinner.setAdapter(adapter);
		}
	}

	protected void onPreExecute() {
		// The dialog is only created while the activity is alive, because showing one for a
		// finishing activity would fail.
		if((currentActivity!=null)&&(!currentActivity.isFinishing())) {
			progress = MessagesUtil.createProgressDialog(currentActivity);
			progress.setMessage(currentActivity.getResources().getString(R.string.msg_loading_cities));
			progress.show();
		}
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}

	//1. Create ProgressDialogue or processing Dialogue
	//2. Call DB method to get Arraylist<CharSequence>
	//3. Stop ProgressDialogue or processing Dialogue
	//4. Add to spinner/Adapter
	//5. Unhide spinner
	public void retrieveCities(AdapterView<?> view , String state){

		// Nothing is queried once the activity is finishing. The query runs on an io thread and
		// the result is applied on the main thread. The subscription is held in the activity's
		// disposable list, so the activity must be a CommonActivity. A failing query reaches
		// onPostExecute with no adapter, which closes the dialog.
		if((currentActivity!=null)&&(!currentActivity.isFinishing())) {
			onPreExecute();
			((CommonActivity) currentActivity).getDisposableList().add(
					Observable.fromCallable(() -> retrieveCitiesLocal(view , state))
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe((ArrayAdapter<CharSequence> adapter1) -> onPostExecute(adapter1), error -> onPostExecute(null))
			);
		}
	}

	/**
	 * Runs on the io thread, and the activity must be a DatabaseActivity. The adapter starts with
	 * "-Select City-" at position 0, followed by the cities in query order, so two cities give
	 * three items. The helper is closed in finally even when the query throws; the exception then
	 * reaches the error handler in retrieveCities.
	 */
	public ArrayAdapter<CharSequence> retrieveCitiesLocal(AdapterView<?> view , String state) {
		ArrayAdapter<CharSequence> adapter  = null;
		QueryHelper queryHelper = null;
		try {
			queryHelper = ((DatabaseActivity) currentActivity).getQueryHelper();
			final List<String> cityList = queryHelper.retrieveCityFromState(state);
			Context context = view.getContext();
			adapter = new ArrayAdapter<>(context, R.layout.search_row);
			adapter.add("-Select City-");
			for (String cityName: cityList) {
				adapter.add(cityName);
			}
		}finally{
			if (queryHelper != null) {
				queryHelper.close();
			}
		}

		return adapter;
	}


	/**
	 * Runs on the main thread with the loaded adapter, or with null after a failure. Calling
	 * cancel first dismisses the dialog and sets progress to null, so the check below finds
	 * nothing left to dismiss.
	 */
	protected void onPostExecute(final ArrayAdapter<CharSequence> adapter) {
		cancel();

		if((currentActivity!=null)&&(!currentActivity.isFinishing())) {
			if ((progress != null) && (progress.isShowing())) {
				progress.dismiss();
			}

			final RelativeLayout cityView = currentActivity.findViewById(R.id.cityxx);
			final Spinner spinner = currentActivity.findViewById(R.id.spinnerCity);

			// The city rows are shown even when adapter is null; in that case the spinner keeps
			// whatever adapter it had before.
			if (cityView != null) {
				MelreZoUtil.showRow(cityView);
			}

			if (spinner != null) {
				MelreZoUtil.showRow(spinner);
			}

			if ((adapter != null) && (spinner != null)) {
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(adapter);
				MelreZoUtil.showRow(spinner);
				if (cityView != null) {
					MelreZoUtil.showRow(cityView);
				}
				// getPosition compares with equals, so the stored city must match a list entry
				// exactly, including case and spaces.
				if (city != null) {
					spinner.setSelection(adapter.getPosition(city));
				}
			}
		}
	}

	protected void onCancelled() {
		// Does nothing when no dialog is showing, so it can be called again after the dialog is
		// gone.
		if ((progress!= null)&&(progress.isShowing())) {
			progress.dismiss();
			progress = null;
		}
	}

	public void cancel() {
		onCancelled();
	}
}
