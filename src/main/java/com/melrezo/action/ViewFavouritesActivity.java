/*
 * Shows the signed-in user's favourites in a RecyclerView, fetched page by page through the
 * Retrofit calls that SignedInActivity provides. onCreate enqueues the first request;
 * processRetrieve screens the reply's error code, and initialize then builds the list, swipe
 * handling and gap decoration. Scrolling to the last row calls favActivityNext, which advances the
 * page, and processPagination and update append the new rows. The sort dialog sets a column and
 * mode, resets to page 1, and processSort and initializeSort replace the rows. All paths share
 * paginationEntity, the row list and the loading flag, and retrieveFavSort keeps only the newest
 * request so cleanUp can cancel it.
 */
package com.melrezo.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.melrezo.adapter.FavLazyAdapter;
import com.melrezo.entity.PaginationEntity;
import com.melrezo.entity.RetrieveFavouriteEntity;
import com.melrezo.entity.RetrieveFavouriteMainEntity;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.SessionEngine;
import com.melrezo.utilility.TinyDB;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewFavouritesActivity extends SignedInActivity{

    /**
     * Each enqueue (first load, sort or next page) overwrites this reference, so cleanUp can
     * cancel only the request started last.
     */
    private Call<RetrieveFavouriteMainEntity> retrieveFavSort;
    private RecyclerView recyclerView;
    private FavLazyAdapter adapter;
    /**
     * initList passes this same list object to the adapter, and update appends to it in place, so
     * notifyDataSetChanged alone shows the new rows.
     */
    private List<RetrieveFavouriteEntity> retrieveFavouriteEntityList;
    /**
     * Holds the current page, the totals and the sort column and mode. Each applied reply replaces
     * it, favActivityNext advances its page, and processPagination steps it back when a page
     * fails.
     */
    private PaginationEntity paginationEntity;
    /**
     * The last reply that was applied. It stays null until the first load succeeds, and
     * executeSort reads its pagination.
     */
    private RetrieveFavouriteMainEntity retrieveFavouriteMainEntity;
    /**
     * The first two are rewritten on every scroll event. The page total is written only in
     * initList; favActivityNext reads its own local copy from paginationEntity instead.
     */
    private int lastVisibleItem, totalItemCount, totalNumberPages;
    /**
     * Set before a next-page request so further scroll events do not start another. It is cleared
     * again in processPagination, update and initializeSort.
     */
    private boolean loading;
    private LinearLayoutManager mLayoutManager;
    /**
     * Copied once from the first page's pagination in initList. The scroll listener compares the
     * last visible position against it.
     */
    private Integer totalNumberRecords = 0;
    private RelativeLayout noResultLayout;
    private LinearLayout loadingLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favouritescreen);
        // Looked up before init because init only enqueues the request; the list is built later,
        // when the reply arrives.
        loadingLayout = findViewById(R.id.loadingLayout);
        init();
        // The Retrofit callback runs later on the main thread, so the toolbar is set up before
        // initList sets its logo.
        super.initToolbar();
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
     * Runs from onDestroy, so a request still running when the screen pauses arrives on return.
     */
    private void cleanUp() {
        if (adapter != null) {
            adapter.cleanUp();
        }
        if (retrieveFavSort != null) {
            retrieveFavSort.cancel();
            retrieveFavSort = null;
        }
    }

    /**
     * The view argument is never read; the scroll listener passes null. Needs paginationEntity to
     * be set, which initList only does when the response carries one.
     */
    public void favActivityNext(final View view) {
        // Integer equals compares values, so on page 3 of 3 no request is made.
        final Integer currentPage = paginationEntity.getCurrentPage();
        final Integer totalNumberPages = paginationEntity.getTotalNumberPages();
        if (currentPage.equals(totalNumberPages)) {

        } else {
            // With no stored login details the user is logged out and no page is requested.
            if (SessionEngine.retrieveLoginDetails(ViewFavouritesActivity.this) == null) {
                logMeOut();
            } else{
                // The page is advanced before the call so the request asks for it. From page 2 it
                // asks for 3, and processPagination returns it to 2 if the reply fails.
                paginationEntity.setCurrentPage(currentPage+1);
                retrieveFavSort = invokeFavoritePagination(paginationEntity);
                retrieveFavSort.enqueue(new Callback<RetrieveFavouriteMainEntity>() {
                    @Override
                    public void onResponse(Call<RetrieveFavouriteMainEntity> call, Response<RetrieveFavouriteMainEntity> response) {
                        // Retrofit gives a null body for a non-2xx response, and processPagination
                        // treats that the same as a failed call.
                        final RetrieveFavouriteMainEntity entity = response.body();
                        processPagination(entity);
                        // The reply is stored only after processPagination has run, so the last
                        // fetched page is also kept in TinyDB under this key.
                        final Gson gson = new Gson();
                        final String json = gson.toJson(entity);
                        final TinyDB tinydb = new TinyDB(ViewFavouritesActivity.this);
                        tinydb.putString("RetrieveFavouriteMainEntity", json);
                    }

                    @Override
                    public void onFailure(Call<RetrieveFavouriteMainEntity> call, Throwable t) {
                        processPagination(null);
                    }
                });
            }
        }
    }

    /**
     * Error code "99" shows the loading-error message and "45" shows the timeout message. Any
     * other code, including none, is treated as success and appended.
     */
    private void processPagination(final RetrieveFavouriteMainEntity entity) {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }

        // Cleared and stepped back for a page that did not arrive, so the next scroll asks for it
        // again; update takes the reply's own pagination.
        loading = false;
        if(entity == null){
            paginationEntity.setCurrentPage(paginationEntity.getCurrentPage()-1);
            MessagesUtil.showMessageOkDialog(getString(R.string.msg_error_loading_fav), ViewFavouritesActivity.this);
            return;
        }

        // "99".equals(null) is false, so a reply without an error code reaches update.
        final String errorCode = entity.getErrorCode();
        if ("99".equals(errorCode)) {
            paginationEntity.setCurrentPage(paginationEntity.getCurrentPage()-1);
            MessagesUtil.showMessageOkDialog(getString(R.string.msg_error_loading_fav), ViewFavouritesActivity.this);
        } else if ("45".equals(errorCode)) {
            paginationEntity.setCurrentPage(paginationEntity.getCurrentPage()-1);
            final String errorMsg = getString(R.string.msg_request_timeout);
            MessagesUtil.showMessageOkDialog(errorMsg, ViewFavouritesActivity.this);
        } else {
            update(entity);
        }
    }

    /**
     * The view is not used. The activity itself is passed as the context for the dialog.
     */
    public void sort(final View view){
        executeSort(this);
    }

    public void executeSort(ViewFavouritesActivity context) {
        // Each index must match a branch in onClick below. For example, index 6, "Date Added Asc",
        // sorts by column "id" ascending.
        final CharSequence[] items = {"Location Asc", "Location Desc", "Username Asc", "Username Desc", "Age Asc", "Age Desc", "Date Added Asc", "Date Added Desc"};

        // This needs a reply that has already been applied. The sort button is made visible only
        // in initList and only when rows exist, so by then the field is set.
        RetrieveFavouriteMainEntity retrieveFavouriteMainEntity = this.retrieveFavouriteMainEntity;
        // The reply's own pagination object is reused, so the sort choice changes it in place.
        // When the reply has none, a new one is created and attached to it.
        if (retrieveFavouriteMainEntity.getPaginationEntity() != null) {
            paginationEntity = retrieveFavouriteMainEntity.getPaginationEntity();
        } else {
            paginationEntity = new PaginationEntity();
            retrieveFavouriteMainEntity.setPaginationEntity(paginationEntity);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Sort By");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    paginationEntity.setSortColumn("location");
                    paginationEntity.setSortMode("asc");
                } else if (item == 1) {
                    paginationEntity.setSortColumn("location");
                    paginationEntity.setSortMode("desc");
                } else if (item == 2) {
                    paginationEntity.setSortColumn("username");
                    paginationEntity.setSortMode("asc");
                } else if (item == 3) {
                    paginationEntity.setSortColumn("username");
                    paginationEntity.setSortMode("desc");
                } else if (item == 4) {
                    paginationEntity.setSortColumn("age");
                    paginationEntity.setSortMode("asc");
                } else if (item == 5) {
                    paginationEntity.setSortColumn("age");
                    paginationEntity.setSortMode("desc");
                } else if (item == 6) {
                    paginationEntity.setSortColumn("id");
                    paginationEntity.setSortMode("asc");
                } else if (item == 7) {
                    paginationEntity.setSortColumn("id");
                    paginationEntity.setSortMode("desc");
                }

                // Page 1 is set so the sorted results start from the top, and processSort replaces
                // the rows rather than appending them.
                paginationEntity.setCurrentPage(1);
                invokeRetrieveFavSort(paginationEntity);
            }
        });
        builder.show();
    }

    /**
     * Sends the sorted first-page request and routes the reply, or null on failure, to
     * processSort.
     */
    private void invokeRetrieveFavSort(PaginationEntity paginationEntity) {
        retrieveFavSort = invokeRetrieveFavoriteSort(paginationEntity);
        retrieveFavSort.enqueue(new Callback<RetrieveFavouriteMainEntity>() {
            @Override
            public void onResponse(Call<RetrieveFavouriteMainEntity> call, Response<RetrieveFavouriteMainEntity> response) {
                final RetrieveFavouriteMainEntity entity = response.body();
                processSort(entity);
            }

            @Override
            public void onFailure(Call<RetrieveFavouriteMainEntity> call, Throwable t) {
                processSort(null);
            }
        });
    }

    /**
     * Uses the same error-code handling as processPagination, but never steps the page back,
     * because the request was for page 1.
     */
    private void processSort(final RetrieveFavouriteMainEntity entity) {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }

        if(entity == null){
            MessagesUtil.showMessageOkDialog(getString(R.string.msg_error_loading_fav), ViewFavouritesActivity.this);
            return;
        }

        final String errorCode = entity.getErrorCode();
        if ("99".equals(errorCode)) {
            MessagesUtil.showMessageOkDialog(getString(R.string.msg_error_loading_fav), ViewFavouritesActivity.this);
        } else if ("45".equals(errorCode)) {
            final String errorMsg = getString(R.string.msg_request_timeout);
            MessagesUtil.showMessageOkDialog(errorMsg, ViewFavouritesActivity.this);
        } else {
            // Stored under the same session key that processRetrieve uses, so the key always holds
            // the latest full list reply.
            SessionEngine.getSession().put("favEntity", entity);
            initializeSort(entity);
        }
    }

    /**
     * The first request is sent with a newly created PaginationEntity, which carries whatever
     * defaults that class sets.
     */
    private void init(){
        retrieveFavSort = invokeRetrieveFavorite(new PaginationEntity());
        retrieveFavSort.enqueue(new Callback<RetrieveFavouriteMainEntity>() {
            @Override
            public void onResponse(Call<RetrieveFavouriteMainEntity> call, Response<RetrieveFavouriteMainEntity> response) {
                final RetrieveFavouriteMainEntity entity = response.body();
                processRetrieve(entity);
            }

            @Override
            public void onFailure(Call<RetrieveFavouriteMainEntity> call, Throwable t) {
                processRetrieve(null);
            }
        });
    }

    /**
     * If this load fails, the loading view stays visible and initialize never runs, so neither the
     * list nor scroll paging is set up.
     */
    private void processRetrieve(final RetrieveFavouriteMainEntity entity){
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }

        if(entity == null){
            MessagesUtil.showMessageOkDialog(getString(R.string.msg_error_loading_fav), ViewFavouritesActivity.this);
            return;
        }

        final String errorCode = entity.getErrorCode();
        if ("99".equals(errorCode)) {
            MessagesUtil.showMessageOkDialog(getString(R.string.msg_error_loading_fav), ViewFavouritesActivity.this);
        } else if ("45".equals(errorCode)) {
            final String errorMsg = getString(R.string.msg_request_timeout);
            MessagesUtil.showMessageOkDialog(errorMsg, ViewFavouritesActivity.this);
        } else {
            SessionEngine.getSession().put("favEntity", entity);
            initialize(entity);
        }
    }

    private void initList(final RetrieveFavouriteMainEntity retrieveFavouriteMainEntity){
        loadingLayout.setVisibility(View.GONE);

        final Toolbar toolbar = findViewById(R.id.top_toolbar);
        toolbar.setLogo(R.drawable.melrezo3);

        // The pagination may be null. In that case the rows are still shown, but the method
        // returns before adding the scroll listener.
        paginationEntity = retrieveFavouriteMainEntity.getPaginationEntity();
        retrieveFavouriteEntityList = retrieveFavouriteMainEntity.getRetrieveFavouriteEntityList();
        // A reply may carry a single favourite in its own field instead of the list, so it is
        // wrapped in a one-item list.
        if(retrieveFavouriteEntityList == null || retrieveFavouriteEntityList.isEmpty()){
            final RetrieveFavouriteEntity entity = retrieveFavouriteMainEntity.getRetrieveFavouriteEntity();
            if(entity != null){
                retrieveFavouriteEntityList = new ArrayList<>();
                retrieveFavouriteEntityList.add(entity);
            }
        }

        this.retrieveFavouriteMainEntity = retrieveFavouriteMainEntity;
        // The sort button is shown only when at least one row exists, which ensures executeSort
        // finds retrieveFavouriteMainEntity set.
        if(retrieveFavouriteEntityList != null && retrieveFavouriteEntityList.size() > 0) {
            final Button sortBtn = findViewById(R.id.sortBtn);
            sortBtn.setVisibility(View.VISIBLE);
        }
        recyclerView = findViewById(R.id.recyclerView);

        mLayoutManager = new LinearLayoutManager(ViewFavouritesActivity.this);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter may receive null here when the reply carried neither a list nor a single
        // favourite.
        adapter = new FavLazyAdapter(this, retrieveFavouriteEntityList);
        recyclerView.setAdapter(adapter);
        noResultLayout = findViewById(R.id.noResultLayout);

        // Both null and empty count as no results: the recycler is hidden and the no-result layout
        // is shown.
        if(retrieveFavouriteEntityList == null || retrieveFavouriteEntityList.size() == 0){
            showEmptyImage();
        }else{
            noResultLayout.setVisibility(View.GONE);
        }

        if(paginationEntity == null){
            return;
        }

        // These totals are read only from the first page. Later pages and sorts do not refresh
        // them.
        totalNumberRecords = paginationEntity.getTotalNumberRecords();
        totalNumberPages = paginationEntity.getTotalNumberPages();

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();

        // load the next page once the last item becomes visible
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // The last visible row must be the final item. With 20 rows, position 19 gives
                // 19+1 == 20. With 45 records, 19 < 45 passes and page 2 is requested. On the last
                // page, favActivityNext's own page check makes the request a no-op.
                if (totalItemCount == lastVisibleItem+1) {
                    if (!loading) {
                        if (lastVisibleItem < totalNumberRecords) {
                            // onScrolled fires many times while the user scrolls. Setting the flag
                            // here keeps later events from starting a second request before this
                            // one is handled.
                            loading = true;
                            favActivityNext(null);
                        }
                    }
                }
            }
        });
    }

    private void setUpItemTouchHelper() {
        // Only left swipes are enabled, and dragging to reorder is refused. The red background and
        // clear icon are built lazily on the first draw.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            Drawable background;
            Drawable xMark;
            int xMarkMargin;
            boolean initiated;

            private void init() {
                background = new ColorDrawable(Color.RED);
                xMark = ContextCompat.getDrawable(ViewFavouritesActivity.this, R.drawable.ic_clear_24dp);
                xMark.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                xMarkMargin = (int) ViewFavouritesActivity.this.getResources().getDimension(R.dimen.ic_clear_margin);
                initiated = true;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // A row already waiting for removal returns 0, which disables further swipes on it
                // while undo is on.
                int position = viewHolder.getAdapterPosition();
                FavLazyAdapter adapter = (FavLazyAdapter)recyclerView.getAdapter();
                if (adapter.isUndoOn() && adapter.isPendingRemoval(position)) {
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // With undo on, the swiped row is only marked through pendingRemoval; otherwise it
                // is removed from the adapter at once.
                int swipedPosition = viewHolder.getAdapterPosition();
                FavLazyAdapter adapter = (FavLazyAdapter)recyclerView.getAdapter();
                boolean undoOn = adapter.isUndoOn();
                if (undoOn) {
                    adapter.pendingRemoval(swipedPosition);
                } else {
                    adapter.remove(swipedPosition);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;

                // NO_POSITION means the holder is no longer bound to an item, so nothing is drawn
                // for it.
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }

                if (!initiated) {
                    init();
                }

                // draw red background
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);

                // draw x mark
                int itemHeight = itemView.getBottom() - itemView.getTop();
                int xMarkLeft = itemView.getRight() - xMarkMargin - xMark.getIntrinsicWidth();
                int xMarkRight = itemView.getRight() - xMarkMargin;
                // The icon is centred vertically using its intrinsic width as its height. An item
                // 200 high with a 24-wide icon puts the icon top at the item top plus 88.
                int xMarkTop = itemView.getTop() + (itemHeight - xMark.getIntrinsicWidth()) / 2;
                int xMarkBottom = xMarkTop + xMark.getIntrinsicWidth();
                xMark.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);

                xMark.draw(c);

                // super draws the translated row on top of the background and icon drawn above.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void setUpAnimationDecoratorHelper() {
        // While rows animate to close the gap left by a removal, this paints the uncovered space
        // red so the swipe background appears to persist.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            // we want to cache this and not allocate anything repeatedly in the onDraw method
            Drawable background;
            boolean initiated;

            private void init() {
                background = new ColorDrawable(Color.RED);
                initiated = true;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // The drawable is built once, on the first draw, and reused on every frame after
                // that.
                if (!initiated) {
                    init();
                }

                // only if animation is in progress
                if (parent.getItemAnimator().isRunning()) {

                    // some items might be animating down and some items might be animating up to close the gap left by the removed item
                    // this is not exclusive, both movement can be happening at the same time
                    // find first child with translationY > 0
                    // and last one with translationY < 0
                    // we're after a rect that is not covered in recycler-view views at this point in time
                    View lastViewComingDown = null;
                    View firstViewComingUp = null;

                    // this is fixed
                    int left = 0;
                    int right = parent.getWidth();

                    // this we need to find out
                    int top = 0;
                    int bottom = 0;

                    // find relevant translating views
                    int childCount = parent.getLayoutManager().getChildCount();
                    // Negative translationY means a row sits above its final place and is moving
                    // down. The loop keeps the last such row and the first row that is moving up.
                    for (int i = 0; i < childCount; i++) {
                        View child = parent.getLayoutManager().getChildAt(i);
                        if (child.getTranslationY() < 0) {
                            // view is coming down
                            lastViewComingDown = child;
                        } else if (child.getTranslationY() > 0) {
                            // view is coming up
                            if (firstViewComingUp == null) {
                                firstViewComingUp = child;
                            }
                        }
                    }

                    // Example: a row coming down with bottom 500 and translation -100 gives top
                    // 400, and a row coming up with top 500 and translation 100 gives bottom 600,
                    // so the 400 to 600 band is filled.
                    if (lastViewComingDown != null && firstViewComingUp != null) {
                        // views are coming down AND going up to fill the void
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    } else if (lastViewComingDown != null) {
                        // views are going down to fill the void
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = lastViewComingDown.getBottom();
                    } else if (firstViewComingUp != null) {
                        // views are coming up to fill the void
                        top = firstViewComingUp.getTop();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    }

                    // When no row is translating, top and bottom stay 0 and the rectangle is
                    // empty.
                    background.setBounds(left, top, right, bottom);
                    background.draw(c);

                }
                super.onDraw(c, parent, state);
            }

        });
    }

    /**
     * Called only after initList has found both views.
     */
    public void showEmptyImage(){
        recyclerView.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Order matters: initList assigns recyclerView, which the two helpers attach to.
     */
    public void initialize(RetrieveFavouriteMainEntity retrieveFavouriteMainEntity) {
        initList(retrieveFavouriteMainEntity);
        setUpItemTouchHelper();
        setUpAnimationDecoratorHelper();
    }

    /**
     * Appends the next page to the list handed to the adapter in initList, then redraws. It returns
     * early when the first load produced no list to append to.
     */
    public void update(RetrieveFavouriteMainEntity retrieveFavouriteMainEntity) {
        loading = false;
        if (retrieveFavouriteEntityList == null || retrieveFavouriteMainEntity == null) {
            return;
        }
        // A reply may carry one favourite in a single field instead of the list, as in initList.
        if (retrieveFavouriteMainEntity.getRetrieveFavouriteEntityList() != null) {
            retrieveFavouriteEntityList.addAll(retrieveFavouriteMainEntity.getRetrieveFavouriteEntityList());
        } else if (retrieveFavouriteMainEntity.getRetrieveFavouriteEntity() != null) {
            retrieveFavouriteEntityList.add(retrieveFavouriteMainEntity.getRetrieveFavouriteEntity());
        }
        // The reply's pagination replaces the current one, so the next favActivityNext call counts
        // from the page just received.
        paginationEntity = retrieveFavouriteMainEntity.getPaginationEntity();
        this.retrieveFavouriteMainEntity = retrieveFavouriteMainEntity;
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the row field with the sorted first page and passes it to the adapter through
     * updateItems, so later pages append to this new list. Unlike initList, it does not use the
     * single-favourite fallback, update the totals or toggle the empty view, and if the reply has
     * no list, later update calls return early.
     */
    public void initializeSort(RetrieveFavouriteMainEntity retrieveFavouriteMainEntity) {
        loading = false;
        if (retrieveFavouriteMainEntity != null) {
            retrieveFavouriteEntityList = retrieveFavouriteMainEntity.getRetrieveFavouriteEntityList();
            paginationEntity = retrieveFavouriteMainEntity.getPaginationEntity();
            this.retrieveFavouriteMainEntity = retrieveFavouriteMainEntity;
            adapter.updateItems(retrieveFavouriteEntityList);
            adapter.notifyDataSetChanged();
        }
    }
}
