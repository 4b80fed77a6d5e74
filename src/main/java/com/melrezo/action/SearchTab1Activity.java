/*
 * A Fragment for the search form shown in SearchActivity: it clears the form, turns the chosen
 * values into search criteria, and opens SearchResultActivity with the first page of results. The
 * host activity, taken in onAttach or onCreateView, supplies the country list and the search call.
 * submitSearch reads the spinners, sends a SearchMainEntity through the host, and passes the reply
 * to processSearchResult. The progress dialog from onPreExecute is dismissed on every outcome if
 * it is showing. A pending search is cancelled on pause and destroy.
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
import com.melrezo.listener.StateSelectedListener;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.MelreZoUtil;
import com.melrezo.utilility.SessionEngine;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchTab1Activity extends Fragment {


	private SearchActivity searchActivity;
	private Call<MainSearchDTO> callSearch;

	private static final String TAG = "SearchTab1Activity";
	/**
	 * Severity passed with the toast for a missing "looking for" choice.
	 */
	private   static final int ERROR_SEVERITY = 3;
	private ProgressDialog progress;
	private View view;
	

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.searchtab1, container, false);



		Spinner spinnerState = view.findViewById(R.id.spinnerState);              
		Spinner spinnerCity = view.findViewById(R.id.spinnerCity); 
		RelativeLayout state = view.findViewById(R.id.statexx);	
		RelativeLayout city = view.findViewById(R.id.cityxx);
	
		
		
		// onAttach normally has set the host already, and getActivity is the fallback; either way
		// the host must be a SearchActivity or the cast throws.
		if(searchActivity == null){
		searchActivity = (SearchActivity)getActivity();
		}
		// Choosing a state updates the city spinner; the country listener gets the whole view and
		// both lower spinners.
		spinnerState.setOnItemSelectedListener(new StateSelectedListener(searchActivity, spinnerCity));
		
		
		// The state and city rows and the state spinner start hidden.
		MelreZoUtil.hideRow(state);
		MelreZoUtil.hideRow(city);
		MelreZoUtil.hideRow(spinnerState);
		Spinner spinnerCountry = view.findViewById(R.id.spinnerCountry);           


		searchActivity.populateCountry(spinnerCountry);
		spinnerCountry.setOnItemSelectedListener(new CountrySelectedFragListener(view, spinnerState, spinnerCity));





		return view;
	}


	@Override
	public void onResume() {
		super.onResume();
		// The form is cleared each time the fragment resumes, including on return from the results
		// screen.
		resetParameters();

	}


	@Override  
	public void onAttach(Context context) {
		super.onAttach(context);

		if (context instanceof Activity){
			this.searchActivity=(SearchActivity) context;
		}
	}
	
	/**
	 * Puts every spinner back on its first entry, hides the state and city spinners and rows, and
	 * unchecks the image box.
	 */
	private void resetParameters(){
		Spinner lookingForSpinner = view.findViewById(R.id.lookingForSpinner);
		Spinner ageSpinner = view.findViewById(R.id.ageSpinner);              
		Spinner spinnerCountry = view.findViewById(R.id.spinnerCountry); 
		Spinner spinnerState = view.findViewById(R.id.spinnerState);              
		Spinner spinnerCity = view.findViewById(R.id.spinnerCity);  
		CheckBox hasImage = view.findViewById(R.id.hasImagest);
		RelativeLayout state = view.findViewById(R.id.statexx);	
		RelativeLayout city = view.findViewById(R.id.cityxx);

		MelreZoUtil.hideRow(state);
		MelreZoUtil.hideRow(city);

		lookingForSpinner.setSelection(0);
		ageSpinner.setSelection(0);              
		spinnerCountry.setSelection(0); 
		spinnerState.setSelection(0);            
		spinnerCity.setSelection(0); 
		spinnerCity.setVisibility(View.GONE);
		spinnerState.setVisibility(View.GONE);
		hasImage.setChecked(false);


	}

	/**
	 * The spinners are looked up inside the given view, not the stored field, so that view must
	 * contain the form. A first entry counts as no filter: age, country and state at position 0
	 * become null. The city is sent only when a state is chosen and the city is not the first
	 * entry.
	 */
	public void submitSearch(View view){
		Spinner lookingForSpinner = view.findViewById(R.id.lookingForSpinner);
		
		Spinner ageSpinner = view.findViewById(R.id.ageSpinner);              
		Spinner spinnerCountry = view.findViewById(R.id.spinnerCountry); 
		Spinner spinnerState = view.findViewById(R.id.spinnerState);              
		Spinner spinnerCity = view.findViewById(R.id.spinnerCity); 

		String lookingFor = lookingForSpinner.getItemAtPosition(lookingForSpinner.getSelectedItemPosition()).toString();       

		CheckBox hasImage = view.findViewById(R.id.hasImagest);

		// A choice is required: blank text, "-Select One-" or any text containing "Looking" is
		// rejected with a toast, and no request is made.
		if( (StringUtils.isBlank(lookingFor)) || (("-Select One-").equals(lookingFor)) || lookingFor.contains("Looking") ){

			String errorMessage = getResources().getString(R.string.msg_looking_for_required);
			MessagesUtil.displayMessageToast1(searchActivity, errorMessage, ERROR_SEVERITY);
			return;
		}

		String age = ageSpinner.getItemAtPosition(ageSpinner.getSelectedItemPosition()).toString();              

		String country = spinnerCountry.getItemAtPosition(spinnerCountry.getSelectedItemPosition()).toString();      


		String state = spinnerState.getItemAtPosition(spinnerState.getSelectedItemPosition()).toString();              




		String city = null;

		boolean defaultAge = age.equals(ageSpinner.getItemAtPosition(0).toString());
		if(defaultAge){
			age = null;
		}

		boolean defaultCountry = country.equals(spinnerCountry.getItemAtPosition(0).toString());
		if(defaultCountry){
			country = null ; 
		}

		boolean defaultState = state.equals(spinnerState.getItemAtPosition(0).toString());
		if(defaultState){
			state = null ; 
		}
		if(state != null){
			if(spinnerCity != null){
				Object cityItem = spinnerCity.getItemAtPosition(spinnerCity.getSelectedItemPosition());
				if(cityItem != null){
					String selectedCity = cityItem.toString();
					Object defaultCity = spinnerCity.getItemAtPosition(0);
					if(selectedCity == null || defaultCity == null || !(selectedCity.equals(defaultCity.toString()))){
						city = selectedCity;
					}
				}
			}

		}

		SearchEntity searchEntity = new SearchEntity() ;
		searchEntity.setLookingFor(lookingFor);
		searchEntity.setAge(age);
		searchEntity.setCountry(country)  ;
		searchEntity.setState(state); 
		searchEntity.setCity(city);
		searchEntity.setHasImage(hasImage.isChecked());

		final SearchMainEntity searchMainEntity = new SearchMainEntity();
		// A fresh PaginationEntity goes with each new search, so no page or sort order from an
		// earlier search carries over.
		PaginationEntity paginationEntity = new PaginationEntity();
		searchMainEntity.setPaginationEntity(paginationEntity);
		searchMainEntity.setSearchEntity(searchEntity);
		
		onPreExecute();
		callSearch = searchActivity.invokeSearch(searchMainEntity);

		callSearch.enqueue(new Callback<MainSearchDTO>() {
			@Override
			public void onResponse(Call<MainSearchDTO> call, Response<MainSearchDTO> response) {
				// Retrofit gives a null body for an error status, so that reply is handled as a
				// failed search.
				MainSearchDTO mainSearchDTO = response.body();
				processSearchResult(searchMainEntity, mainSearchDTO);
				return;
			}

			@Override 
			public void onFailure(Call<MainSearchDTO> call, Throwable t) {
				// A search cancelled in onPause or onDestroy is no failure; only its dialog closes.
				if(call.isCanceled()){
					if(progress != null && progress.isShowing()){
						progress.dismiss();
					}
					return;
				}
				processSearchResult(searchMainEntity, null);
			}


		});

	}
	


	/**
	 * Shows the loading dialog only while the host exists and is not finishing, since a dialog
	 * needs a live window.
	 */
	private void onPreExecute(){
		if(searchActivity == null){

			return;
		}
		if(searchActivity.isFinishing()){
			return;
		}
			progress = MessagesUtil.createProgressDialog(this.searchActivity);
			progress.setMessage(searchActivity.getResources().getString(R.string.msg_loading));
			progress.show();
	}


	/**
	 * Stores the reply in the session under "searchResultEntity" before any check, so null is
	 * stored too. A null reply or missing pagination shows the generic error, and a null or zero
	 * record count shows the no-results message. Otherwise SearchResultActivity starts with the
	 * criteria and the first page under the two extra names its onCreate reads.
	 */
	private void processSearchResult(SearchMainEntity searchMainEntity, MainSearchDTO mainSearchDTO){


		SessionEngine.getSession().put("searchResultEntity", mainSearchDTO);

		if(progress != null){
			if(progress.isShowing()){
				progress.dismiss();
			}
		}
		Resources r = searchActivity.getResources();
		String errorMessage = r.getString(R.string.msg_error_encountered);

		if(mainSearchDTO == null){
			MessagesUtil.showMessageOkDialog(errorMessage, searchActivity);
			return;
		}
		PaginationEntity paginationEntity = mainSearchDTO.getPaginationEntity();
		if(paginationEntity == null){
			MessagesUtil.showMessageOkDialog(errorMessage, searchActivity);
			return ;
		}
		Integer totalNumberRecords = paginationEntity.getTotalNumberRecords();
		if(totalNumberRecords == null || totalNumberRecords.intValue() == 0){
			MessagesUtil.showMessageOkDialog(r.getString(R.string.msg_no_results_found_change_param), searchActivity);
			return;
		}
		
		Intent intent = new Intent(searchActivity, SearchResultActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("searchMainEntity", searchMainEntity);
		intent.putExtra("mainSearchDTO", mainSearchDTO);
		
		searchActivity.startActivity(intent);



	}
	
	  @Override
      public void onPause() {
              // Cancelling here makes the callback see isCanceled, so it only closes the dialog;
              // nulling the call keeps onDestroy from cancelling it again.
              if(callSearch != null){    
            	  callSearch.cancel();
            	  callSearch = null;
              }
              
              super.onPause();
      }
	  
	  @Override
	  public void onDestroy() {
	          if(callSearch != null){    
	        	  callSearch.cancel(); 
	        	  callSearch = null;
	          } 
	          super.onDestroy();
	  }

}
