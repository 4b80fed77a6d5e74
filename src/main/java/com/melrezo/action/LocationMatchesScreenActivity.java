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

    private PaginationEntity paginationEntity;

    private boolean isLoading;

    private List<LocationMatchDetailEntity> tempList;

    private LocationMatchEntity locationMatchEntity;

    private Call<LocationMatchEntity> _callLocation;
    private Call<LocationMatchEntity> _callLocationScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        retrieveLocationMatch(1);

        setContentView(R.layout.locationmatch);

        super.initToolbar();

        Toolbar toolbar = findViewById(R.id.top_toolbar);

        toolbar.setLogo(R.drawable.melrezo3);

    }

    public void retrieveLocationMatch( final Integer pageNumber) {

        _callLocation = retrieveLocationMatchLocal(pageNumber);

        _callLocation.enqueue(new Callback<LocationMatchEntity>() {
            @Override
            public void onResponse(Call<LocationMatchEntity> call, Response<LocationMatchEntity> response) {
                LocationMatchEntity locationMatchEntityResult1 = response.body();

                processResultLocationMatchEntity(locationMatchEntityResult1);
            }

            @Override
            public void onFailure(Call<LocationMatchEntity> call, Throwable e) {
                processResultLocationMatchEntity(null);
            }
        });
    }

    public void retrieveLocationMatchScroll( final Integer pageNumber) {

        _callLocationScroll = retrieveLocationMatchLocal(pageNumber);

        _callLocationScroll.enqueue(new Callback<LocationMatchEntity>() {
            @Override
            public void onResponse(Call<LocationMatchEntity> call, Response<LocationMatchEntity> response) {
                LocationMatchEntity locationMatchEntityResult1 = response.body();

                LocationMatchesScreenActivity.this.updateList(locationMatchEntityResult1);
            }

            @Override
            public void onFailure(Call<LocationMatchEntity> call, Throwable e) {
                LocationMatchesScreenActivity.this.updateList(null);
            }
        });
    }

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


    private void processResultLocationMatchEntity(LocationMatchEntity locationMatchEntity1) {

        if (progress != null && progress.isShowing() ) {
            progress.hide();
        }

        if (locationMatchEntity1 == null) {
            return;
        }

        String errorCode1 = locationMatchEntity1.getErrorCode();

        if ("45".equals(errorCode1)) {
            MessagesUtil.showMessageOkDialog(getString(R.string.msg_request_timeout), this);
            return;
        }

        if (!"success".equals(errorCode1)) {
            MessagesUtil.showMessageOkDialog(getString(R.string.msg_error_loading_matches), this);
            return;
        }

        locationMatchEntity = locationMatchEntity1;

        init(locationMatchEntity1);

        paginationEntity = locationMatchEntity1.getPaginationEntity();

        mRecyclerView.addOnScrollListener(createInfiniteScrollListener());

        SessionEngine.getSession().put("locationMatchesEntity", locationMatchEntity1);

    }

    private InfiniteScrollListener createInfiniteScrollListener() {

        return new InfiniteScrollListener(100, mLayoutManager) {
            @Override public void onScrolledToEnd(final int firstVisibleItemPosition) {

                Logger.log("#### it works #####" + firstVisibleItemPosition);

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

    private void init(LocationMatchEntity locationMatchEntity1){

        mRecyclerView =  findViewById(R.id.my_recycler_view);

        tempList = locationMatchEntity1.getLocationMatchDetailEntityList();

        mRecyclerView.setHasFixedSize(true);  mLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(mLayoutManager);

        matchLocationRecyclerLazyAdapter = new MatchLocationRecyclerLazyAdapter(this, tempList);

        mRecyclerView.setAdapter(matchLocationRecyclerLazyAdapter);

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

    private void cleanUp() {
        if (_callLocationScroll != null) {
            _callLocationScroll.cancel();
        }
        if (_callLocation != null) {
            _callLocation.cancel();
        }
    }


    public void updateList(LocationMatchEntity locationMatchEntity3) {

        isLoading = false;

        if (progress != null && progress.isShowing() ) {
            progress.hide();
        }

        if (locationMatchEntity3 == null) {
          return;
        }

        paginationEntity = locationMatchEntity3.getPaginationEntity();

        List<LocationMatchDetailEntity> locationMatchDetailEntityList = locationMatchEntity3.getLocationMatchDetailEntityList();

        if (locationMatchDetailEntityList == null || locationMatchDetailEntityList.isEmpty()) {
            return;
        }

        if (matchLocationRecyclerLazyAdapter != null) {
            matchLocationRecyclerLazyAdapter.addResult(locationMatchDetailEntityList);
        }

    }

}
