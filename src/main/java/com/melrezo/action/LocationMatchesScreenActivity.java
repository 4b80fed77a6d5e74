/*
 * Shows a paged list of matches near the location stored in the session. onCreate requests page 1,
 * and processResultLocationMatchEntity handles the response: it checks the error code, builds the
 * list through init, keeps the pagination state and attaches an infinite-scroll listener. Reaching
 * the end of the list requests the next page through retrieveLocationMatchScroll, and updateList
 * appends that page to the adapter. The scroll listener and updateList share the isLoading flag
 * and paginationEntity, and onDestroy cancels both pending calls.
 */
package com.melrezo.action;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.melrezo.adapter.MatchLocationRecyclerLazyAdapter;
import com.melrezo.entity.LocationEntity;
import com.melrezo.entity.LocationMatchDetailEntity;
import com.melrezo.entity.LocationMatchEntity;
import com.melrezo.entity.LocationMatchParamEntity;
import com.melrezo.entity.PaginationEntity;
import com.melrezo.utilility.Logger;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.SessionEngine;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationMatchesScreenActivity extends SignedInActivity {

    private RecyclerView mRecyclerView;

    private LinearLayoutManager mLayoutManager;

    private MatchLocationRecyclerLazyAdapter matchLocationRecyclerLazyAdapter;

    /**
     * Pagination of the last page received. The scroll listener reads its current page and total,
     * and each page response replaces it.
     */
    private PaginationEntity paginationEntity;

    /**
     * True while a next-page request is pending. The scroll listener sets it and updateList clears
     * it on any outcome, so the listener never queues a second page request while one is
     * outstanding.
     */
    private boolean isLoading;

    private List<LocationMatchDetailEntity> tempList;

    private LocationMatchEntity locationMatchEntity;

    /**
     * Both calls are kept so cleanUp can cancel the first-page and next-page requests when the
     * activity is destroyed.
     */
    private Call<LocationMatchEntity> callLocation;
    private Call<LocationMatchEntity> callLocationScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The request is sent before the layout is set. Its callback runs later on the main
        // thread, by which time init can find the recycler view.
        retrieveLocationMatch(1);

        setContentView(R.layout.locationmatch);

        super.initToolbar();

        Toolbar toolbar = findViewById(R.id.top_toolbar);

        toolbar.setLogo(R.drawable.melrezo3);

    }

    /**
     * Loads the first page. Success and failure both end in processResultLocationMatchEntity; on
     * failure it gets null, so it only hides the progress dialog.
     */
    public void retrieveLocationMatch( final Integer pageNumber) {

        callLocation = retrieveLocationMatchLocal(pageNumber);

        callLocation.enqueue(new Callback<LocationMatchEntity>() {
            @Override
            public void onResponse(Call<LocationMatchEntity> call, Response<LocationMatchEntity> response) {
                LocationMatchEntity result = response.body();

                processResultLocationMatchEntity(result);
            }

            @Override
            public void onFailure(Call<LocationMatchEntity> call, Throwable e) {
                processResultLocationMatchEntity(null);
            }
        });
    }

    /**
     * Loads a further page for the scroll listener. Both outcomes go to updateList, which also
     * clears isLoading.
     */
    public void retrieveLocationMatchScroll( final Integer pageNumber) {

        callLocationScroll = retrieveLocationMatchLocal(pageNumber);

        callLocationScroll.enqueue(new Callback<LocationMatchEntity>() {
            @Override
            public void onResponse(Call<LocationMatchEntity> call, Response<LocationMatchEntity> response) {
                LocationMatchEntity result = response.body();

                LocationMatchesScreenActivity.this.updateList(result);
            }

            @Override
            public void onFailure(Call<LocationMatchEntity> call, Throwable e) {
                LocationMatchesScreenActivity.this.updateList(null);
            }
        });
    }

    /**
     * Builds the request from the page number and the location stored under the session key
     * cuurentLocation, sending the coordinates as strings. The session must hold that location,
     * because it is read without a null check.
     */
    private Call<LocationMatchEntity> retrieveLocationMatchLocal(final Integer pageNumber) {

        LocationEntity locationEntity = (LocationEntity)SessionEngine.getSession().get("cuurentLocation");

        LocationMatchEntity locationMatchEntityResult = new LocationMatchEntity();

        locationMatchEntityResult.setErrorCode("0");

        Double latitude = locationEntity.getLatitude();

        Double longitude = locationEntity.getLongitude();

        LocationMatchParamEntity locationMatchParamEntity = new LocationMatchParamEntity();

        locationMatchParamEntity.setCurrentPage(pageNumber);

        locationMatchParamEntity.setLatitude(String.valueOf(latitude));

        locationMatchParamEntity.setLongitude(String.valueOf(longitude));

       return retrieveMatchesLocation(locationMatchParamEntity);
    }


    private void processResultLocationMatchEntity(LocationMatchEntity entity) {

        // progress is the dialog inherited from the superclass. It is hidden before any result
        // check, so it goes away on every outcome.
        if (progress != null && progress.isShowing() ) {
            progress.hide();
        }

        if (entity == null) {
            return;
        }

        String errorCode = entity.getErrorCode();

        // Error code 45 is shown as a request timeout, and any code other than success is shown as
        // a general loading error. In both cases no list is built.
        if ("45".equals(errorCode)) {
            MessagesUtil.showMessageOkDialog(getString(R.string.msg_request_timeout), this);
            return;
        }

        if (!"success".equals(errorCode)) {
            MessagesUtil.showMessageOkDialog(getString(R.string.msg_error_loading_matches), this);
            return;
        }

        locationMatchEntity = entity;

        init(entity);

        paginationEntity = entity.getPaginationEntity();

        // The listener is added only after init has created mRecyclerView and mLayoutManager,
        // because the listener needs the layout manager.
        mRecyclerView.addOnScrollListener(createInfiniteScrollListener());

        // The whole first-page result is also kept in the session under locationMatchesEntity.
        SessionEngine.getSession().put("locationMatchesEntity", entity);

    }

    private InfiniteScrollListener createInfiniteScrollListener() {

        return new InfiniteScrollListener(100, mLayoutManager) {
            @Override public void onScrolledToEnd(final int firstVisibleItemPosition) {

                Logger.log("#### it works #####" + firstVisibleItemPosition);

                // Example: on page 2 of 3, nextPage is 3 and a request is sent. On page 3 of 3,
                // nextPage 4 exceeds the total and nothing is sent.
                Integer nextPage = paginationEntity.getCurrentPage() + 1;

                Integer totalNumberPages = paginationEntity.getTotalNumberPages();

                if (nextPage > totalNumberPages) {
                    return;
                }

                if (!isLoading) {
                    retrieveLocationMatchScroll(nextPage);
                    isLoading = true;
                }
            }
        };
    }

    /**
     * Connects the recycler to a new adapter built from the first page's list, and switches the
     * views depending on whether that list has entries.
     */
    private void init(LocationMatchEntity entity){

        mRecyclerView =  findViewById(R.id.my_recycler_view);

        tempList = entity.getLocationMatchDetailEntityList();

        mRecyclerView.setHasFixedSize(true);  mLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(mLayoutManager);

        matchLocationRecyclerLazyAdapter = new MatchLocationRecyclerLazyAdapter(this, tempList);

        mRecyclerView.setAdapter(matchLocationRecyclerLazyAdapter);

        // With results, the no-result layout is hidden. With a null or empty list, a dialog is
        // shown and the recycler is hidden, which leaves the no-result layout visible.
        if (tempList != null && tempList.size() > 0) {

            LinearLayout noResult =  findViewById(R.id.noResultLayout);

            noResult.setVisibility(View.GONE);

        } else {

            MessagesUtil.showMessageOkDialog( getString(R.string.msg_no_results_found), this);

            mRecyclerView.setVisibility(View.GONE);

            return;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        cleanUp();
        super.onDestroy();
    }

    /**
     * A cancelled Retrofit call reports through onFailure. Its null result then only hides the
     * progress dialog.
     */
    private void cleanUp() {
        if (callLocationScroll != null) {
            callLocationScroll.cancel();
        }
        if (callLocation != null) {
            callLocation.cancel();
        }
    }


    public void updateList(LocationMatchEntity result) {

        // isLoading is cleared first, so after a failed or empty page the next scroll can try
        // again.
        isLoading = false;

        if (progress != null && progress.isShowing() ) {
            progress.hide();
        }

        if (result == null) {
          return;
        }

        // On a null result paginationEntity is kept, so the next scroll asks for the same page
        // again. Otherwise the new pagination moves the next request on by one page.
        paginationEntity = result.getPaginationEntity();

        List<LocationMatchDetailEntity> locationMatchDetailEntityList = result.getLocationMatchDetailEntityList();

        if (locationMatchDetailEntityList == null || locationMatchDetailEntityList.isEmpty()) {
            return;
        }

        // A page with no items updates only the pagination. The adapter is null-checked because it
        // exists only after the first page succeeded.
        if (matchLocationRecyclerLazyAdapter != null) {
            matchLocationRecyclerLazyAdapter.addResult(locationMatchDetailEntityList);
        }

    }

}
