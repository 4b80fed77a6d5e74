/*
 * Lists the winks from the wink request, loads more pages on scroll, and lets the user re-sort the
 * list from a dialog. process accepts only "success" or "0" replies, and updateResult then builds
 * the list in init and keeps the reply in retrieveWinkEntity. init's scroll listener calls
 * winkActivityNext, which bumps the page in paginationEntity and fetches it through
 * invokePagination. processPagination steps the page back on any failure and passes good replies
 * to update, which appends. A sort choice resets to page 1 and rebuilds through retrieveWinks.
 */
package com.melrezo.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrezo.action.service.WinkServices;
import com.melrezo.adapter.WinkLazyAdapter;
import com.melrezo.entity.PaginationEntity;
import com.melrezo.entity.RetrieveWinkEntity;
import com.melrezo.entity.WinkEntity;
import com.melrezo.utilility.MessagesUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WinkScreenActivity extends SignedInActivity {
	
	private WinkLazyAdapter adapter;
	/**
	 * Last reply accepted by process. When that reply had a list, it is the list init gave the
	 * adapter, so update appends into it.
	 */
	private RetrieveWinkEntity retrieveWinkEntity;
	/**
	 * Shared paging and sort state; winkActivityNext, processPagination and executeSort all change
	 * this same object.
	 */
	private PaginationEntity paginationEntity;
	
	private WinkServices winkServices;
	private Call<RetrieveWinkEntity> retrieveWinksCall;
	
	/**
	 * The scroll listener compares the last visible position against this record total.
	 */
	private Integer totalNumberOfrecords = Integer.valueOf(0);
	private RecyclerView recyclerView;
	private LinearLayoutManager mLayoutManager;
	
	private RelativeLayout noResultLayout;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.winkscreen);
		
		Toolbar toolbar = this.findViewById(R.id.top_toolbar);
		toolbar.setLogo(R.drawable.melrezo3);
		
		noResultLayout = findViewById(R.id.noResultLayout);
		noResultLayout.setVisibility(View.GONE);
		
		super.initToolbar();
	
	    // The first request sends a new PaginationEntity with no page or sort values set here.
	    retrieveWinks(new PaginationEntity());
		
	}
	
	
	/**
	 * Used for the first load and for every re-sort; replies go through process, which rebuilds
	 * the list rather than appending. A failure only drops the progress dialog, with no message.
	 */
	private void retrieveWinks(PaginationEntity entity) {
		
	    // Initiate Call
    	retrieveWinksCall = invokeWinkList(entity);
		retrieveWinksCall.enqueue(new Callback<RetrieveWinkEntity>() {

			@Override
			public void onResponse(Call<RetrieveWinkEntity> call, Response<RetrieveWinkEntity> response) {
				RetrieveWinkEntity retrieveWinkEntity = response.body();
				process(retrieveWinkEntity); 
			}

			@Override
			public void onFailure(Call<RetrieveWinkEntity> call, Throwable t) {
				if (progress != null) {
					progress.dismiss();
					progress = null;
				}
			}
			
		});
	   
	}
	
	private void process(RetrieveWinkEntity entity) {
		
	
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		
		if (entity == null) {
			MessagesUtil.showMessageOkDialog(WinkScreenActivity.this.getString(R.string.msg_error_loading_wink), WinkScreenActivity.this);
			this.displayError();
			return;
		}
		
		
		String errCode = entity.getErrorCode();
		
		if ("45".equals(errCode)) {
			MessagesUtil.showMessageOkDialog(WinkScreenActivity.this.getString(R.string.msg_request_timeout), WinkScreenActivity.this);
		    this.displayError();
		   return;	
		}  
		
		
		// Only "success" and "0" are good codes. Any other code, including null, shows the load
		// error followed by the generic wink error.
		if (!"success".equals(errCode) && !"0".equals(errCode)) {
			MessagesUtil.showMessageOkDialog(WinkScreenActivity.this.getString(R.string.msg_error_loading_wink), WinkScreenActivity.this);
			this.displayError();
			return;
		}
		
		updateResult(entity);
		
	}
	
	
	
    @Override
	protected void onStart() {
       super.onStart();		
	}
    
    
    /**
     * Creates WinkServices once and reuses it; cleanUp cancels it and clears the field.
     */
    private WinkServices retrieveWinkServices() {
        if (winkServices == null) {
            winkServices = new WinkServices(this);
        }
        
        return winkServices;
    }
    
   
   
    private void init(RetrieveWinkEntity entity) {
        
        // A null reply sends the user to PortalActivity, clearing the activities above it in the
        // task.
        if (entity == null) {
        	Intent intent = new Intent(getApplication(), PortalActivity.class);
        	startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        	return;
        }
        
        paginationEntity = entity.getPaginationEntity();
        
        // A reply without pagination gets an empty PaginationEntity, so winkActivityNext has an
        // object to read.
        if (paginationEntity == null) {
        	paginationEntity = new PaginationEntity();
        }
        
        totalNumberOfrecords = paginationEntity.getTotalNumberRecords();
        
        List<WinkEntity> winkList = entity.getWinkEntityList();
        
        if (winkList == null) {
        	winkList = new ArrayList<>();
        }
        
        
        
        // The sort button appears only with two or more winks, and nothing here hides it again.
        if (entity.getWinkEntityList() != null && entity.getWinkEntityList().size() > 1) {
        	Button sortBtn = this.findViewById(R.id.sortBtn);
        	sortBtn.setVisibility(View.VISIBLE);
        }
        
        
        recyclerView = this.findViewById(R.id.recyclerView);
        
        mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);
		
		adapter = new WinkLazyAdapter(this, winkList);
		recyclerView.setAdapter(adapter);
	
		LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				
				totalItemCount = linearLayoutManager.getItemCount();
				
				lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
				
				// Position -1 means no item is laid out, so an empty list skips the check.
				if (lastVisibleItem < 0) {
					return;
				}
				
				// With 10 rows and position 9 visible, 10 == 9+1. If 9 < totalNumberOfrecords, for
				// example 25, a fetch starts, and loading blocks repeats until processPagination
				// clears it.
				if (totalItemCount == lastVisibleItem+1) {
					if (!loading && lastVisibleItem < totalNumberOfrecords.intValue()) {
				            loading = true;
				            //Do pagination.. i.e. fetch new data
				            winkActivityNext();
				         }	
				}
			}
			
		});
		
		
		if (winkList != null && winkList.size() > 0) {
			recyclerView.setVisibility(View.VISIBLE);
			noResultLayout.setVisibility(View.GONE);
		} else {
			recyclerView.setVisibility(View.GONE);
			noResultLayout.setVisibility(View.VISIBLE);
		}
								
		
	
    }

    
    @Override
	protected void onPause() {
		super.onPause();
	}
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		this.cleanUp();
    }
    
    /**
     * Cancels the helper and whichever list call is pending, and clears both fields.
     */
    private void cleanUp() {
    	if (winkServices != null) {
    		winkServices.cancel(true);
    		winkServices = null;
    	}
    	
    	if (retrieveWinksCall != null) {
    		retrieveWinksCall.cancel();
    		retrieveWinksCall = null;
    	}
    }
    
    
    
    
    
    /**
     * Moves to the next page unless the counter has reached the page total, so page 2 of 5 becomes
     * 3 and is requested, while 5 of 5 returns without a fetch. Both values must be non-null.
     */
    public void winkActivityNext() {
    	
        Integer currentPage = paginationEntity.getCurrentPage();
        Integer totalPages = paginationEntity.getTotalNumberPages();
        
        if (currentPage.intValue() >= totalPages.intValue()) {
    		return;
        } 
        
        currentPage = (currentPage.intValue() + 1);
        paginationEntity.setCurrentPage(currentPage);
        
        winkServices = retrieveWinkServices();
        
        invokePagination(paginationEntity);
    }
    
    
    private void invokePagination(PaginationEntity entity) {
    	
    	// The shared paginationEntity is sent, so the request carries the page number just set.
    	retrieveWinksCall = invokeWinkList(entity);
    	retrieveWinksCall.enqueue(new Callback<RetrieveWinkEntity>() {

			@Override
			public void onResponse(Call<RetrieveWinkEntity> call, Response<RetrieveWinkEntity> response) {
				
				RetrieveWinkEntity retrieveWinkEntity = response.body();
				processPagination(retrieveWinkEntity);
			}

			@Override
			public void onFailure(Call<RetrieveWinkEntity> call, Throwable t) {
				
				processPagination(null);
			}
    		
    	});
 
    }
    
    
    private void processPagination(RetrieveWinkEntity entity) {
    	
    	if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		
		// Cleared, and on failure the page counter stepped back, so the next scroll asks for the
		// page again.
		loading = false;
		
		if (entity == null) {
			paginationEntity.setCurrentPage(paginationEntity.getCurrentPage() - 1);
			MessagesUtil.showMessageOkDialog(WinkScreenActivity.this.getString(R.string.msg_error_loading_wink), WinkScreenActivity.this);
			this.displayError();
			return;
		}
		
		
		String errCode = entity.getErrorCode();
		
		if ("45".equals(errCode)) {
			paginationEntity.setCurrentPage(paginationEntity.getCurrentPage() - 1);
			MessagesUtil.showMessageOkDialog(WinkScreenActivity.this.getString(R.string.msg_request_timeout), WinkScreenActivity.this);
		    this.displayError();
		   return;	
		} 
		
		if (!"success".equals(errCode) && !"0".equals(errCode)) {
			paginationEntity.setCurrentPage(paginationEntity.getCurrentPage() - 1);
			MessagesUtil.showMessageOkDialog(WinkScreenActivity.this.getString(R.string.msg_error_loading_wink), WinkScreenActivity.this);
			this.displayError();
			return;
		}
		
		this.update(entity);
    	
    }

	

	/**
	 * Appends a page to retrieveWinkEntity's list and refreshes the adapter. With no accepted
	 * reply or a null list, it only clears loading; pagination is kept, so paging counts on in
	 * paginationEntity.
	 */
	public void update(RetrieveWinkEntity entity) {
		
		loading = false;
		
		if (this.retrieveWinkEntity == null || entity == null) {
			return;
		}
		
		List<WinkEntity> entityList = entity.getWinkEntityList();
		
		if (entityList == null || this.retrieveWinkEntity.getWinkEntityList() == null) {
			return;
		}
		
		this.retrieveWinkEntity.getWinkEntityList().addAll(entityList);
		adapter.notifyDataSetChanged();
		
	}
	
	
	public void sortWink(View view) {
		executeSort(this);
	}
	
	
	/**
	 * Needs an accepted reply in retrieveWinkEntity. When that reply had no pagination, a new one
	 * is attached to it so the sort choice is stored there.
	 */
	public void executeSort(Activity activity) {
		
		CharSequence[] items = { "Location Asc", "Location Desc", "Username Asc", "Username Desc", "Age Asc", "Age Desc" };
		
		if (retrieveWinkEntity.getPaginationEntity() != null) {
			paginationEntity = retrieveWinkEntity.getPaginationEntity();
		} else {
			paginationEntity = new PaginationEntity();
			retrieveWinkEntity.setPaginationEntity(paginationEntity);
		}
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Sort By");
		
		List<WinkEntity> entityList = retrieveWinkEntity.getWinkEntityList();
		
		final List<WinkEntity> entities = new ArrayList<>();
		entities.addAll(entityList);
		
		// which is the index into items. Every choice resets to page 1, and the reply rebuilds the
		// list through process.
		builder.setItems(items, (dialog, which) -> {
			Integer firstPage = Integer.valueOf(1);
			// Indexes follow items: 0 and 1 sort by location, 2 and 3 by username, 4 and 5 by age;
			// even indexes are ascending and odd are descending.
			if (which == 0) {
				paginationEntity.setSortMode("asc");
				paginationEntity.setSortColumn("location");
				paginationEntity.setCurrentPage(firstPage);
			} else if (which == 1) {
				paginationEntity.setSortMode("desc");
				paginationEntity.setSortColumn("location");
				paginationEntity.setCurrentPage(firstPage);
			} else if (which == 2) {
				paginationEntity.setSortMode("asc");
				paginationEntity.setSortColumn("username");
				paginationEntity.setCurrentPage(firstPage);
			} else if (which == 3) {
				paginationEntity.setSortMode("desc");
				paginationEntity.setSortColumn("username");
				paginationEntity.setCurrentPage(firstPage);
			} else if (which == 4) {
				paginationEntity.setSortMode("asc");
				paginationEntity.setSortColumn("age");
				paginationEntity.setCurrentPage(firstPage);
			} else if (which == 5) {
				paginationEntity.setSortMode("desc");
				paginationEntity.setSortColumn("age");
				paginationEntity.setCurrentPage(firstPage);
			}
			
			retrieveWinks(paginationEntity);
		});
		
		builder.show();
		
	}
	
	
	/**
	 * init reads only the new entity, and afterwards that reply becomes the source for update and
	 * executeSort.
	 */
	public void updateResult(RetrieveWinkEntity entity) {
		init(entity);
		this.retrieveWinkEntity = entity;
	}
	
	/**
	 * Shown after each failure's own dialog, so every failure shows two dialogs.
	 */
	public void displayError() {
		MessagesUtil.showMessageOkDialog(WinkScreenActivity.this.getString(R.string.msg_wink_error), WinkScreenActivity.this);
		return;
	}

	/**
	 * Scroll-listener state. loading is set there and cleared by processPagination, update and
	 * updateSort.
	 */
	private int totalItemCount, lastVisibleItem;
	private boolean loading;
	
	/**
	 * Replaces the adapter's data through updateData instead of appending, leaving
	 * retrieveWinkEntity and pagination unchanged.
	 */
	public void updateSort(RetrieveWinkEntity entity) {
		
		this.loading = false;
		
		if (entity == null) {
			return;
		}
		
		List<WinkEntity> entityList = entity.getWinkEntityList();
		
		if (entityList == null) {
			return;
		}
		
		this.adapter.updateData(entityList);
	
	}
	

 
}
