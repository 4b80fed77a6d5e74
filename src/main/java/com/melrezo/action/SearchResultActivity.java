/*
 * Shows one page of search results in a list, grows it as the user scrolls, and lets the user
 * re-run the same search with a chosen sort order. The criteria (searchMainEntity) and the first
 * page (mainSearchDTO) arrive as intent extras, and missing data sends the user back to
 * SearchActivity. Scrolling to the end calls searchActivityNext, whose reply goes through
 * processScrollSearch to update, which appends cards to the list held by mainSearchDTO and hands
 * that list to the adapter. The PaginationEntity inside mainSearchDTO is shared with
 * searchMainEntity and stepped in place. Sorting restarts this activity with a fresh first page.
 */
package com.melrezo.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrezo.adapter.SearchResultAdapter;
import com.melrezo.dto.MainSearchDTO;
import com.melrezo.dto.SearchCardDTO;
import com.melrezo.entity.PaginationEntity;
import com.melrezo.entity.SearchMainEntity;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.SessionEngine;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResultActivity extends SignedInActivity  {


	private RecyclerView recyclerView;
	private SearchResultAdapter adapter;
	private MainSearchDTO mainSearchDTO;




	/**
	 * Copied from the first page's pagination in onCreate; later pages update the pagination
	 * inside mainSearchDTO, not this field or totalNumberPages.
	 */
	private Integer currentPage;

	private Integer totalNumberPages;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		searchMainEntity = (SearchMainEntity) intent.getSerializableExtra("searchMainEntity");
		mainSearchDTO = (MainSearchDTO) intent.getSerializableExtra("mainSearchDTO");
		// Without the first page there is nothing to show, so the user is sent back to the search
		// screen; returning before setContentView leaves this activity with no layout.
		if(mainSearchDTO == null){
			startActivity(new Intent(getApplication(), SearchActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			return;
		}
		PaginationEntity paginationEntity = mainSearchDTO.getPaginationEntity();
		currentPage = paginationEntity.getCurrentPage();
		totalNumberPages = paginationEntity.getTotalNumberPages();
		totalNumberRecords  = paginationEntity.getTotalNumberRecords();
		// A missing page count gets the same treatment, since the sort button and paging rely on
		// it.
		if(totalNumberPages == null){
			startActivity(new Intent(getApplication(), SearchActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			return;			
		}
		setContentView(R.layout.search_result);


		// The sort button is shown only when there is more than one page: 3 pages shows it, while
		// 1 page leaves it as the layout sets it.
		if(totalNumberPages != null && totalNumberPages.intValue() > 1){
			Button sortBtn = findViewById(R.id.sortBtn);
			sortBtn.setVisibility(View.VISIBLE);
		}
		Toolbar toolbar = findViewById(R.id.top_toolbar);
		toolbar.setLogo(R.drawable.melrezo3);


		recyclerView = findViewById(R.id.recyclerView);

		mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);

		adapter = new SearchResultAdapter(this, mainSearchDTO);
		recyclerView.setAdapter(adapter);
		final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();


		// Load the next page once the last item becomes visible
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				totalItemCount = linearLayoutManager.getItemCount();
				lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
				// This fires when the last adapter position is on screen. With 20 items loaded and
				// position 19 visible, 20 == 19+1. The loading flag blocks repeat requests from
				// further scroll events. The record check stops requests once every record is
				// shown: 19 < 57 asks again.
				if (totalItemCount == lastVisibleItem+1) {
					if(!loading){
					if(lastVisibleItem < totalNumberRecords.intValue()){
							loading  = true;
							searchActivityNext();
						}
					}
				}
			}
		});

		updatePagination(paginationEntity);

		List<SearchCardDTO> searchCardDTOList = mainSearchDTO.getSearchCardDTOList();
		// An empty list may still come with a single card; it is wrapped here only to decide which
		// view to hide, not passed to the adapter.
		if(searchCardDTOList == null || searchCardDTOList.isEmpty()){
			SearchCardDTO searchCardDTO = mainSearchDTO.getSearchCardDTO();
			if(searchCardDTO != null){
				searchCardDTOList = new ArrayList<SearchCardDTO>();
				searchCardDTOList.add(searchCardDTO);
			}
		}	

		// With no cards the list is hidden so the no-result layout shows; otherwise the no-result
		// layout is hidden.
		if(searchCardDTOList == null || searchCardDTOList.isEmpty()){
			recyclerView.setVisibility(View.GONE);
		}else{
			LinearLayout noResultLayout = findViewById(R.id.noResultLayout);
			noResultLayout.setVisibility(View.GONE);
		}

		super.initToolbar();
	}

	/**
	 * Sets the bottom title to "Search" only when the current page or the page count is missing;
	 * otherwise the title is left alone. The colour is set every time.
	 */
	private void updatePagination(PaginationEntity paginationEntity){
		Integer currentPage = paginationEntity.getCurrentPage();
		Integer totalNumberPages = paginationEntity.getTotalNumberPages();
		Toolbar bottomToolbar = findViewById(R.id.bottom_toolbar);
		if(currentPage == null || totalNumberPages == null){
			bottomToolbar.setTitle("Search");
		}
		bottomToolbar.setTitleTextColor(getResources().getColor(R.color.blue));
	}

	/**
	 * Takes a View so it can serve as a click handler; the dialog work is in executeSort.
	 */
	public void sort(View view){
		executeSort(this);
	}
	/**
	 * Returns to the existing SearchActivity, clearing the activities above it, with a "back"
	 * extra set to true.
	 */
	public void back(View view){
		startActivity(new Intent(this, SearchActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("back", true));
		return;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}


	@Override
	protected void onPause() {
		// Pending requests are cancelled on pause, stop and destroy; cleanUp nulls each call after
		// cancelling, so the later calls do nothing. A cancelled scroll request reaches onFailure,
		// which steps the page back so it can be asked for again.
		cleanUp();
		super.onPause();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		cleanUp();
	}


	@Override
	protected void onStop() {
		super.onStop();
		cleanUp();
	}

	private void cleanUp(){
		if(callSearchScroll != null){
			callSearchScroll.cancel();
			callSearchScroll = null;
		}
		if(callSearch != null){
			callSearch.cancel();
			callSearch = null;
		}
	}



	/**
	 * Asks for the page after the current one. It increments the current page on the
	 * PaginationEntity held by mainSearchDTO and puts that same object into searchMainEntity, so
	 * both see the new number. For example, page 2 of 5 asks for page 3, while page 5 of 5 returns
	 * with no request.
	 */
	public  void searchActivityNext() {


		PaginationEntity paginationEntity = mainSearchDTO.getPaginationEntity();
		int currentPage = paginationEntity.getCurrentPage();
		if(currentPage >= paginationEntity.getTotalNumberPages()){
			return;
		}
		currentPage = currentPage + 1;
		paginationEntity.setCurrentPage(currentPage);
		searchMainEntity.setPaginationEntity(paginationEntity);
		callSearchScroll = invokeSearchScroll(searchMainEntity);
		callSearchScroll.enqueue(new Callback<MainSearchDTO>() {
			@Override
			public void onResponse(Call<MainSearchDTO> call, Response<MainSearchDTO> response) {
				// Retrofit gives a null body for an error status, so that case is handled as a
				// missing page.
				MainSearchDTO mainSearchDTO = response.body();
				processScrollSearch(mainSearchDTO);
				return;
			}



			@Override
			public void onFailure(Call<MainSearchDTO> call, Throwable t) {
				processScrollSearch(null);
				return;
			}


		});

	}
	/**
	 * A null result, from a failure or an empty body, dismisses the progress dialog and lets the
	 * same page be asked for again.
	 */
	private void processScrollSearch(MainSearchDTO mainSearchDTO){


		if(progress != null){
			if(progress.isShowing()){
				progress.dismiss();
			}
		}
		if(mainSearchDTO == null){
			// The page did not arrive: cleared and stepped back so the next scroll asks for it again.
			loading = false;
			PaginationEntity paginationEntity = this.mainSearchDTO.getPaginationEntity();
			paginationEntity.setCurrentPage(paginationEntity.getCurrentPage() - 1);
			return;
		}
		update(mainSearchDTO);
	}



	/**
	 * Shows six sort choices. Picking one re-runs the search with that column and direction, and
	 * processSearchResult opens a fresh SearchResultActivity with the result.
	 */
	public void executeSort(Activity activity){
		final CharSequence items[] = new CharSequence[] {"Location Asc", "Location Desc", "Username Asc", "Username Desc", "Age Asc", "Age Desc"};
		// Without the current criteria or results there is nothing to re-sort, so the user goes
		// back to the search screen.
		if(mainSearchDTO == null || searchMainEntity == null) {
			startActivity(new Intent(getApplication(), SearchActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			return;
		}
		final PaginationEntity paginationEntity = mainSearchDTO.getPaginationEntity();
		if(paginationEntity == null){
			mainSearchDTO.setPaginationEntity(paginationEntity);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Sort By");
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				// Sorting starts over at page 1. The item index picks the column in pairs, with
				// asc before desc: 3 gives username desc, and 4 gives age asc.
				paginationEntity.setCurrentPage(1);
				
				if(item == 0){
					paginationEntity.setSortMode("asc");
					paginationEntity.setSortColumn("location");				}
				else if(item == 1){
					paginationEntity.setSortMode("desc");
					paginationEntity.setSortColumn("location");				
				}else if(item == 2){
					paginationEntity.setSortMode("asc");
					paginationEntity.setSortColumn("username");				}
				else if(item == 3){
					paginationEntity.setSortMode("desc");
					paginationEntity.setSortColumn("username");				
				}else if(item == 4){
					paginationEntity.setSortMode("asc");
					paginationEntity.setSortColumn("age");				}
				else if(item == 5){
					paginationEntity.setSortMode("desc");
					paginationEntity.setSortColumn("age");
				}
				
				
				searchMainEntity.setPaginationEntity(paginationEntity);
		
				showProgress(getString(R.string.msg_saving_user));
		
				callSearch = invokeSearch(searchMainEntity);
		
				callSearch.enqueue(new Callback<MainSearchDTO>() {
					@Override
					public void onResponse(Call<MainSearchDTO> call, Response<MainSearchDTO> response) {
						MainSearchDTO mainSearchDTO = response.body();
						processSearchResult(searchMainEntity, mainSearchDTO);
						return;
					}

					@Override
					public void onFailure(Call<MainSearchDTO> call, Throwable t) {
						processSearchResult(searchMainEntity, null);
					}


				});

				
			}
		});

		builder.show();
	}

	/**
	 * The sorted first page is stored in the session under "searchResultEntity" before any check,
	 * so a null result is stored as well. A null reply or missing pagination shows the generic
	 * error, and a null or zero record count shows the no-results message. Otherwise this activity
	 * is relaunched with CLEAR_TOP and the new extras, which onCreate reads.
	 */
	private void processSearchResult(SearchMainEntity searchMainEntity, MainSearchDTO mainSearchDTO){


		SessionEngine.getSession().put("searchResultEntity", mainSearchDTO);

		if(progress != null){
			if(progress.isShowing()){
				progress.dismiss();
			}
		}
		Resources r = getResources();
		String errorMessage = r.getString(R.string.msg_error_encountered);

		if(mainSearchDTO == null){
			MessagesUtil.showMessageOkDialog(errorMessage, this);
			return;
		}
		PaginationEntity paginationEntity = mainSearchDTO.getPaginationEntity();
		if(paginationEntity == null){
			MessagesUtil.showMessageOkDialog(errorMessage, this);
			return ;
		}
		Integer totalNumberRecords = paginationEntity.getTotalNumberRecords();
		if(totalNumberRecords == null || totalNumberRecords.intValue() == 0){
			MessagesUtil.showMessageOkDialog(r.getString(R.string.msg_no_results_found_change_param), this);
			return;
		}

		Intent intent = new Intent(this, SearchResultActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("searchMainEntity", searchMainEntity);
		intent.putExtra("mainSearchDTO", mainSearchDTO);

		startActivity(intent);




	}

	/**
	 * Clears the loading flag first so the next scroll can ask again. It then adds the new cards
	 * to the list held by mainSearchDTO, takes over the new pagination and passes the whole list
	 * to the adapter. An empty page changes nothing, and nextPage must carry a list.
	 */
	public void update(MainSearchDTO nextPage){
		loading = false;

		if(mainSearchDTO != null){


			List<SearchCardDTO> searchCardDTOList = nextPage.getSearchCardDTOList();
			if(!searchCardDTOList.isEmpty()){
				PaginationEntity nextPagination = nextPage.getPaginationEntity();
				updatePagination(nextPagination);


				mainSearchDTO.setPaginationEntity(nextPagination);

				mainSearchDTO.getSearchCardDTOList().addAll(searchCardDTOList);

				adapter.updateRecord(mainSearchDTO.getSearchCardDTOList()) ;
			}


		}



	}

	private SearchMainEntity searchMainEntity;
	private LinearLayoutManager mLayoutManager;

	/**
	 * Pending requests for the next page and for a sorted search, kept so cleanUp can cancel them.
	 */
	private Call<MainSearchDTO>callSearchScroll;
	private Call<MainSearchDTO>callSearch;
	private int totalItemCount;
	private int lastVisibleItem;
	/**
	 * Set by the scroll listener when it asks for a page; update or a failed reply clears it.
	 */
	private boolean loading;
	/**
	 * Starts at 0 and is set from the first page in onCreate; it caps the scroll listener by
	 * record count.
	 */
	private Integer totalNumberRecords = Integer.valueOf(0);
	private PaginationEntity paginationEntity;


}
