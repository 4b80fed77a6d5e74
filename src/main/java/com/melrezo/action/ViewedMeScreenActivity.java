/*
 * Shows the viewed-me entries in a vertical list and fetches further pages as the user scrolls to
 * the bottom. onCreate enqueues the first request, and its reply goes through processCalledMe.
 * That method dismisses the progress dialog and shows an error dialog for a missing body or an
 * error code; otherwise init builds the list in initList. initList's scroll listener calls
 * viewedMeActivityNext when the last row comes into view, which advances the page in
 * paginationEntity and enqueues it in loadNewEntries; processScrollService and update then append
 * the rows. The loading flag stops overlapping page fetches, and onDestroy cancels whichever call
 * is current.
 */
package com.melrezo.action;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrezo.adapter.ViewedMeLazyAdapter;
import com.melrezo.entity.PaginationEntity;
import com.melrezo.entity.ViewedMeEntity;
import com.melrezo.entity.ViewedMeMainEntity;
import com.melrezo.utilility.MessagesUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewedMeScreenActivity extends SignedInActivity {

	private ViewedMeLazyAdapter adapter;
	private ViewedMeMainEntity viewedMeMainEntity;

	/**
	 * Holds whichever call was enqueued last, either the first load or a page fetch, so cleanUp
	 * can cancel it.
	 */
	private Call<ViewedMeMainEntity> callViewedMeEntity;
	private PaginationEntity paginationEntity;
	/**
	 * This list is handed to the adapter in initList, and update appends to this same reference
	 * before notifying the adapter.
	 */
	private List<ViewedMeEntity> viewedMeEntityList;
	private RecyclerView recyclerView;
	private LinearLayoutManager mLayoutManager;
	private RelativeLayout noResultLayout;

	/**
	 * Set by the scroll listener when a fetch starts. It is cleared by update, by a failed page
	 * reply, or when the stored page total is already reached.
	 */
	private boolean loading;
	private Integer totalNumberRecords, totalNumberPages;
	private Integer currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.viewedmescreen);

		noResultLayout = findViewById(R.id.noResultLayout);
		noResultLayout.setVisibility(View.GONE);

		super.initToolbar();

		callViewedMeEntity = invokeViewedMe();
		
		callViewedMeEntity.enqueue(new Callback<ViewedMeMainEntity>() {
			
			@Override
			public void onResponse(Call<ViewedMeMainEntity> call, Response<ViewedMeMainEntity> response) {
				
				// Any body that arrives is stamped "success". A null body, as Retrofit gives for a
				// non-2xx status, goes on as null and produces the loading-error dialog.
				ViewedMeMainEntity viewedMeMainEntity = response.body();
				if (viewedMeMainEntity != null) {
					viewedMeMainEntity.setErrorCode("success");
				}
				
				processCalledMe(viewedMeMainEntity); 
				
			}
			
			@Override
			public void onFailure(Call<ViewedMeMainEntity> call, Throwable t) {
				// A call cancelled by onDestroy shows nothing on the closed screen.
				if (call.isCanceled()) {
					return;
				}
				// Any other transport failure is handled like a null body, so the loading-error
				// dialog is shown.
				processCalledMe(null); 
			}
			
		});
		
	       
	}
	
	private void processCalledMe(ViewedMeMainEntity entity) {
		
		// progress belongs to the parent class; it is dismissed before any branch so no path
		// leaves it showing.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		
		if (entity == null) {
			MessagesUtil.showMessageDialog("Status", ViewedMeScreenActivity.this.getString(R.string.msg_error_loading_page), ViewedMeScreenActivity.this);
			return;
		}
		
		
		String errCode = entity.getErrorCode();
		
		if ("45".equals(errCode)) {
			MessagesUtil.showMessageOkDialog(ViewedMeScreenActivity.this.getString(R.string.msg_request_timeout), ViewedMeScreenActivity.this);
		   return;	
		} else if ("99".equals(errCode)) {
			MessagesUtil.showMessageDialog("Status", ViewedMeScreenActivity.this.getString(R.string.msg_error_loading_page), ViewedMeScreenActivity.this);
			return;
		} else {
			
			// A reply with neither a single entity nor a list counts as a failed load. An empty
			// but non-null list passes and leads to the no-result layout in initList.
			if (entity.getViewedMeEntity() == null && entity.getViewedMeEntityList() == null) {
				MessagesUtil.showMessageDialog("Status", ViewedMeScreenActivity.this.getString(R.string.msg_error_loading_page), ViewedMeScreenActivity.this);
				return;
			}
			
			
		}
			
		
		this.init(entity);
	}
	
	@Override
	protected void onStart() {
		super.onStart();		
	}
	
	private void initList(ViewedMeMainEntity entity) {
		
		Toolbar toolbar = this.findViewById(R.id.top_toolbar);
		toolbar.setLogo(R.drawable.melrezo3);
		
		// This assumes the reply carries pagination; the current page, page total and record total
		// read from it drive the scroll listener and viewedMeActivityNext.
		paginationEntity = entity.getPaginationEntity();
		
		currentPage = paginationEntity.getCurrentPage();
		totalNumberPages = paginationEntity.getTotalNumberPages();
		totalNumberRecords = paginationEntity.getTotalNumberRecords();
		
		// A null or zero record total only shows a toast; the list is still built below.
		if (totalNumberRecords == null || totalNumberRecords.intValue() == 0) {
			MessagesUtil.displayMessageToast1(this, "No Entry", 3);
		}
		
		recyclerView = this.findViewById(R.id.recyclerView);
		
		viewedMeEntityList = entity.getViewedMeEntityList();
		
		// When the reply has no list but has a single entity, that entity becomes a one-item list,
		// so one viewer returned as a lone object shows as one row.
		if (viewedMeEntityList == null || viewedMeEntityList.isEmpty()) {
			ViewedMeEntity viewedMeEntity = entity.getViewedMeEntity();
			if (viewedMeEntity != null) {
				viewedMeEntityList = new ArrayList<>();
				viewedMeEntityList.add(viewedMeEntity);
			}
		}
		
		if (viewedMeEntityList != null && viewedMeEntityList.size() > 0) {
			recyclerView.setVisibility(View.VISIBLE);
			noResultLayout.setVisibility(View.GONE);
		} else {
			noResultLayout.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
			// An empty list is still created, so the adapter and later appends in update work on a
			// non-null list.
			viewedMeEntityList = new ArrayList<>();
		}
		
		
		mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);
		
		adapter = new ViewedMeLazyAdapter(this, viewedMeEntityList);
		recyclerView.setAdapter(adapter);
		
		LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		
		
		if (paginationEntity != null) {
			totalNumberRecords = paginationEntity.getTotalNumberRecords();
			totalNumberPages = paginationEntity.getTotalNumberPages();
		}
		
		
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);  // dy:- ve upward;  +ve downward
				
				int totalItemCount = linearLayoutManager.getItemCount();
				
				int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
				
				// True only when the last row is on screen: with 20 rows and position 19 visible,
				// 20 == 19+1. A fetch then starts if 19 < totalNumberRecords, for example 19 < 45.
				if (totalItemCount == lastVisibleItem+1) {
					if (!loading && totalNumberRecords != null && lastVisibleItem < totalNumberRecords.intValue()) {
				            loading = true;
				            //Do pagination.. i.e. fetch new data
				            viewedMeActivityNext();
				         }	
				}
			}
			
		});
		
		
		
		
	}
	
    
    /**
     * Advances the page counter and requests that page. Page 1 of 3 becomes 2, and loadNewEntries
     * asks for "2". If the page total is not above the counter, the counter stays as it is but
     * loadNewEntries still sends the request.
     */
    public void viewedMeActivityNext() {
    	
    	
    	Integer currentPage = paginationEntity.getCurrentPage();
        Integer totalPages = paginationEntity.getTotalNumberPages();
        
        
    	// This compares against the page total stored in initList, not the value just read from
    	// paginationEntity.
    	if (currentPage != null && currentPage.equals(this.totalNumberPages)) {
    		this.loading = false;
    		return;
    	} 
    	
        if (totalPages.intValue() > currentPage.intValue()) {
            currentPage = (currentPage.intValue() + 1);
            paginationEntity.setCurrentPage(currentPage);
        } 
        this.loadNewEntries();
    }
    
    private void loadNewEntries() {
    	
    	// The page number is sent as a string, and a missing counter falls back to page "1".
    	Integer currentPage = this.paginationEntity.getCurrentPage();
    	
    	if (currentPage != null) {
    	   callViewedMeEntity = invokeViewedMeScroll(String.valueOf(currentPage));
    	} else {
    	   callViewedMeEntity = invokeViewedMeScroll("1");
    	}
    	
    	callViewedMeEntity.enqueue(new Callback<ViewedMeMainEntity>() {

			@Override
			public void onResponse(Call<ViewedMeMainEntity> call, Response<ViewedMeMainEntity> response) {
				
				ViewedMeMainEntity entity = response.body();
				
				if (entity != null) {
					entity.setErrorCode("success");
				}
				
				processScrollService(entity);
			}

			@Override
			public void onFailure(Call<ViewedMeMainEntity> call, Throwable t) {
				processScrollService(null);  
			}
    		
    	});
    	
    }
    
    
    protected void processScrollService(ViewedMeMainEntity entity) {
    	
    	if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
    	
    	if (entity == null) {
    		// The page was not added, so the next scroll asks for it again.
    		loading = false;
    		paginationEntity.setCurrentPage(paginationEntity.getCurrentPage() - 1);
    		return;
    	}
    	
    	
		// Codes "45" and "99" end here without appending. Any other code, including the "success"
		// stamp, appends through update.
		String errCode = entity.getErrorCode();
		
		 if ("45".equals(errCode)) {
			return;
		} else if ("99".equals(errCode)) {
			return;
		} else {
			this.update(entity);
		}
    	
    }
    
    @Override
    protected void onPause() {
		super.onPause();	
    }
    
    @Override
    protected void onDestroy() {
    	// The pending call is cancelled before the parent teardown, so the first request's
    	// onFailure sees isCanceled() and returns without a dialog.
    	this.cleanUp();
		super.onDestroy();
    }
    
    /**
     * Runs from onDestroy, so a request still running when the screen pauses arrives on return.
     */
    private void cleanUp() {
    	
    	if (callViewedMeEntity != null) {
    	   callViewedMeEntity.cancel();
    	   callViewedMeEntity = null;
    	}
        
    }
    
    
    
    
	
	/**
	 * Runs only for a first-page reply that passed every check in processCalledMe.
	 */
	public void init(ViewedMeMainEntity entity) {
		initList(entity);
	}
	
	/**
	 * Appends a page to the list and refreshes the adapter, then adopts the reply's pagination so
	 * the next viewedMeActivityNext counts from the server's current page. If no list was built
	 * yet, the page is dropped but loading is still cleared.
	 */
	public void update(ViewedMeMainEntity entity) {
		loading = false;
		if (this.viewedMeEntityList != null && entity != null) {
			// A page may carry one entity instead of a list, as in initList.
			if (entity.getViewedMeEntityList() != null) {
				this.viewedMeEntityList.addAll(entity.getViewedMeEntityList());
			} else if (entity.getViewedMeEntity() != null) {
				this.viewedMeEntityList.add(entity.getViewedMeEntity());
			}
			adapter.notifyDataSetChanged();
			paginationEntity = entity.getPaginationEntity();
		}
	}

}
