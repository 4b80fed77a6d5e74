/*
 * Shows the signed-in user's matches in a vertical list, fetched a page at a time and fetched
 * again in any of four sort orders. onCreate asks for page 1 through retrieveMyMatches. process
 * filters out failed calls and error codes, and update builds the screen through init and apply on
 * the first good response and appends rows on later ones. A scroll listener asks for the next page
 * through myMatchActivityNext, the loading flag keeps one page request in flight, and pageFailed
 * rewinds the page counter when a page fails. Sorting runs its own chain, performSort to
 * processSort to updateSort, which rebuilds the list.
 */
package com.melrezo.action;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrezo.adapter.MyMatchLazyAdapter;
import com.melrezo.entity.MyMatchEntity;
import com.melrezo.entity.MyMatchMainEntity;
import com.melrezo.entity.MyMatchesParamEntity;
import com.melrezo.entity.PaginationEntity;
import com.melrezo.utilility.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyMatchScreenActivity extends SignedInActivity
{
	/**
	 * Rows the adapter shows; apply hands this same instance to MyMatchLazyAdapter, so update can
	 * append to it and only notify the adapter.
	 */
	private List<MyMatchEntity> myMatchEntityList;
	/**
	 * True while a page request is outstanding: set in loadInitData and the scroll listener,
	 * cleared in update and pageFailed, and checked before asking for another page.
	 */
	private boolean loading;
	private RecyclerView recyclerView;

	private LinearLayoutManager mLayoutManager;
	private int totalItemCount, lastVisibleItem;

	/**
	 * Request parameters reused for every call; after a sort they also carry the sort column and
	 * mode, which later page requests keep.
	 */
	private MyMatchesParamEntity myMatchesParamEntity;
	private MyMatchLazyAdapter adapter;

	/**
	 * Read from the first response's pagination in init, and 0 until then.
	 */
	private Integer totalNumberOfrecords = 0;
	/**
	 * The most recently enqueued call; each request overwrites it, loadInitData treats a non-null
	 * value as page 1 already requested, and cleanUp cancels only this one.
	 */
	private Call<MyMatchMainEntity> callMyMatches;
	/**
	 * First good response, or the sorted one after a sort; its pagination entity is the page
	 * counter that myMatchActivityNext advances and pageFailed rewinds, and null tells update the
	 * screen is not built yet.
	 */
	private MyMatchMainEntity myMatchMainEntity;

	private int totalNumberPages;

	private PaginationEntity paginationEntity;
	private LinearLayout loadingLayout, noResultLayout; 


	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mymatchscreen);
		
		loadingLayout = findViewById(R.id.loadingLayout);
		noResultLayout = findViewById(R.id.noResultLayout);
		
		loadInitData();
		
		initToolbar();
	}

	public void loadInitData()
	{
		// The restore after onCreate finds page 1 already asked for, so it is not added twice.
		if (callMyMatches != null)
		{
			return;
		}
		loading = true;
		myMatchesParamEntity = new MyMatchesParamEntity();
		myMatchesParamEntity.setCurrentPage("1");

		retrieveMyMatches(myMatchesParamEntity);
	}


	private void retrieveMyMatches(final MyMatchesParamEntity entity) {
		callMyMatches = invokeMyMatches(entity);

		// response.body() is null for an unsuccessful HTTP status, so process treats it like a
		// network failure.
		callMyMatches.enqueue(new Callback<MyMatchMainEntity>() {
			@Override
			public void onResponse(final Call<MyMatchMainEntity> call, final Response<MyMatchMainEntity> response) {
				final MyMatchMainEntity entity = response.body();

				process(entity);
			}

			@Override
			public void onFailure(Call<MyMatchMainEntity> call, final Throwable t) {
				process(null);
			}
		});
	}

	/**
	 * The progress dialog is dismissed on every outcome. A failed call, an empty body and error
	 * codes "99" or "45" all leave the screen unchanged, apart from pageFailed(); only other
	 * responses reach update().
	 */
	private void process(final MyMatchMainEntity entity)
	{
		if (progress != null && progress.isShowing())
		{
			progress.dismiss();
		}

		if (entity == null)
		{
			pageFailed();
			return;
		}

		String errorCode = entity.getErrorCode();

		if("99".equals(errorCode))
		{
			pageFailed();
			return;
		}

		if("45".equals(errorCode))
		{
			pageFailed();
			return;
		}
		else
		{
			update(entity);
		}
	}


	public void sort(View v)
	{
		executeSort(this);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		
		// Restored state is not reused; the list comes from page 1, as onCreate asked.
		loadInitData();
	}

	public void executeSort(Context context) 
	{
		// Positions 0 to 3 in this array are the which values handled below, in the same order.
		final CharSequence[] items = { "Age Asc", "Age Desc", "Location Asc", "Location Desc" };

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Sort By");
		builder.setItems(items, (dialog, which)-> 
		{
			// A new sort starts again from page 1, and the sort fields stay on the shared
			// parameters for later pages.
			myMatchesParamEntity.setCurrentPage("1");
			if (which == 0) 
			{
				myMatchesParamEntity.setSortColumn("age");
				myMatchesParamEntity.setSortMode("asc");
			} 
			else if (which == 1) 
			{
				myMatchesParamEntity.setSortColumn("age");
				myMatchesParamEntity.setSortMode("desc");
			} 
			else if (which == 2) 
			{
				myMatchesParamEntity.setSortColumn("location");
				myMatchesParamEntity.setSortMode("asc");
			} 
			else if (which == 3) 
			{
				myMatchesParamEntity.setSortColumn("location");
				myMatchesParamEntity.setSortMode("desc");
			}

			performSort(myMatchesParamEntity);
		});

		builder.show();
	}

	private void performSort(MyMatchesParamEntity myMatchesParamEntity) 
	{
		callMyMatches = invokeMyMatches(myMatchesParamEntity);

		callMyMatches.enqueue(new Callback<MyMatchMainEntity>() {
			@Override
			public void onResponse(final Call<MyMatchMainEntity> call, final Response<MyMatchMainEntity> response) {
				final MyMatchMainEntity entity = response.body();

				processSort(entity);
			}

			@Override
			public void onFailure(Call<MyMatchMainEntity> call, final Throwable t) {
				processSort(null);
			}
		});
	}
	
	/**
	 * Unlike process, a failed sort or error code 99 or 45 is dropped silently: the current list
	 * stays, and neither loading nor the page counter changes.
	 */
	private void processSort(final MyMatchMainEntity entity)
	{
		if (progress != null && progress.isShowing())
		{
			progress.dismiss();
		}

		if (entity == null)
		{
			return;
		}

		String errorCode = entity.getErrorCode();

		if("99".equals(errorCode))
		{
			return;
		}

		if("45".equals(errorCode))
		{
			return;
		}
		else
		{
			updateSort(entity);
		}
	}


	/**
	 * Builds the list from a first or sorted response through apply, records the totals that stop
	 * paging, and registers the scroll listener that asks for next pages.
	 */
	private void init(final MyMatchMainEntity myMatchMainEntity)
	{
		apply(myMatchMainEntity);

		if (myMatchMainEntity != null)
		{
			PaginationEntity paginationEntity = myMatchMainEntity.getPaginationEntity();

			if (paginationEntity != null)
			{
				totalNumberOfrecords = paginationEntity.getTotalNumberRecords();
				totalNumberPages = paginationEntity.getTotalNumberPages();
			}
		}

		final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() 
		{
			@Override
			public void onScrolled(RecyclerView view, int dx, int dy) 
			{
				super.onScrolled(view, dx, dy);

				totalItemCount = linearLayoutManager.getItemCount();
				lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

				// A negative position means no row is laid out, for example when the list is
				// empty.
				if (lastVisibleItem < 0)
				{
					return;
				}

				// load the next page once the last item is visible and nothing is loading
				if (totalItemCount == lastVisibleItem + 1 && !loading
						&& lastVisibleItem < totalNumberOfrecords) 
				{
					// Set before the request so that scroll events during the fetch do not ask
					// again; e.g. with 20 rows, last visible index 19 and 45 records, 20 == 19 + 1
					// and 19 < 45, so the next page is requested.
					loading = true;

					myMatchActivityNext();
				}
			}
		});
	}

	/**
	 * Expects a non-null response. A null row list is replaced by an empty one written back onto
	 * the response, so the adapter and later appends always have a list. A new layout manager and
	 * adapter are made on each call, the loading view is hidden, and either the list or the
	 * no-result view is shown.
	 */
	private void apply(final MyMatchMainEntity myMatchMainEntity)
	{
		Toolbar toolbar = findViewById(R.id.top_toolbar);
		toolbar.setLogo(R. drawable.melrezo3);
		
		Button sortBtn = findViewById(R.id.sortBtn);
		sortBtn.setVisibility(View.VISIBLE);
		
		this.paginationEntity = myMatchMainEntity.getPaginationEntity();
		myMatchEntityList = myMatchMainEntity.getMyMatchEntityList();
		if(myMatchEntityList == null)
		{
			myMatchEntityList = new ArrayList<>();
			myMatchMainEntity.setMyMatchEntityList(myMatchEntityList);
		}
		
		recyclerView = findViewById(R.id.listMyMatchResult);
		recyclerView.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);

		adapter = new MyMatchLazyAdapter(this, myMatchEntityList);
		recyclerView.setAdapter(adapter);

		loadingLayout.setVisibility(View.GONE);

		if (myMatchEntityList != null && myMatchEntityList.size() > 0)
		{
			noResultLayout.setVisibility(View.GONE);
		}
		else
		{
			recyclerView.setVisibility(View.GONE);
			
			noResultLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() 
	{
		// A pending call is left to finish, so a page asked for before a pause still arrives.
		super.onPause();
	}

	@Override
	protected void onDestroy() 
	{
		cleanUp();
		super.onDestroy();
	}

	private void cleanUp() 
	{
		if (callMyMatches != null) 
		{
			callMyMatches.cancel();

			callMyMatches = null;
		}
	}

	/**
	 * Advances the stored page counter and asks for that page: with 3 pages, page 1 becomes 2 and
	 * "2" is sent; at page 3 nothing is sent and loading is cleared, so scrolling is not left
	 * blocked.
	 */
	public void myMatchActivityNext() 
	{
		PaginationEntity paginationEntity = myMatchMainEntity.getPaginationEntity();

		Integer currentPageValue = paginationEntity.getCurrentPage();

		if(currentPageValue >= totalNumberPages)
		{
			loading = false;
			return;
		}

		// The counter moves before the response arrives, which is why pageFailed steps it back.
		paginationEntity.setCurrentPage(currentPageValue + 1);

		Logger.log(String.valueOf(currentPageValue + 1));

		myMatchesParamEntity.setCurrentPage(String.valueOf(paginationEntity.getCurrentPage()));
		retrieveMyMatches(myMatchesParamEntity);
	}

	/**
	 * A next page that did not arrive: loading is cleared and the page counter stepped back, so
	 * the next scroll asks for the same page again.
	 */
	private void pageFailed()
	{
		loading = false;

		if (myMatchMainEntity != null)
		{
			PaginationEntity paginationEntity = myMatchMainEntity.getPaginationEntity();

			paginationEntity.setCurrentPage(paginationEntity.getCurrentPage() - 1);
		}
	}

	/**
	 * The first non-null response builds the screen and becomes the stored response; later ones
	 * are appended. A null argument only clears loading.
	 */
	public void update(final MyMatchMainEntity myMatchMainEntity) 
	{
		loading = false;

		if (this.myMatchMainEntity == null || myMatchMainEntity == null) 
		{
			if (myMatchMainEntity != null) 
			{
				init(myMatchMainEntity);

				this.myMatchMainEntity = myMatchMainEntity;
			}

			return;
		}

		// New rows go into the list the adapter already holds; the new response's pagination is
		// not stored, so page counting stays on the stored response.
		myMatchEntityList.addAll(myMatchMainEntity.getMyMatchEntityList());

		final PaginationEntity paginationEntity = myMatchMainEntity
				.getPaginationEntity();

		adapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds the whole screen through init over the sorted rows, and the sorted response becomes
	 * the page counter for later pages.
	 */
	public void updateSort(final MyMatchMainEntity myMatchMainEntity) 
	{
		if (myMatchMainEntity != null) 
		{
			init(myMatchMainEntity);

			this.myMatchMainEntity = myMatchMainEntity;

			adapter.notifyDataSetChanged();
		}
	}
}
