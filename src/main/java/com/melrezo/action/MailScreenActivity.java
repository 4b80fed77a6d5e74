/*
 * Shows the signed-in member's mail as a paged list that grows as the user scrolls. onCreate wires
 * the list, the end-of-list listener and the left-swipe handler, then asks for page 1.
 * retrieveMail sends one page request, and both its success and failure callbacks go through
 * process. The first good reply creates MailLazyAdapter and later replies append to it. The
 * loading and paginationEntity fields, shared by the scroll listener and process, decide whether
 * another page may be requested.
 */
package com.melrezo.action;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.melrezo.adapter.MailLazyAdapter;
import com.melrezo.entity.MessagesPageEntity;
import com.melrezo.entity.PaginationEntity;
import com.melrezo.utilility.MessagesUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The mail inbox: one row per conversation from invokeRetrieveMail, the next page on scrolling to
 * the end, delete by swiping a row left, and a row click opens the chat (MailLazyAdapter).
 */
public class MailScreenActivity extends SignedInActivity {

	private MailLazyAdapter adapter;
	/**
	 * Null until the first good reply arrives, so the scroll listener asks for nothing before page
	 * 1 is shown.
	 */
	private PaginationEntity paginationEntity;
	/**
	 * The request sent most recently, kept so onDestroy can cancel it.
	 */
	private Call<MessagesPageEntity> callRetrieveMail;
	private RecyclerView recyclerView;
	private RelativeLayout noResultLayout;
	/**
	 * Set before a next-page request and cleared in process, so repeated end-of-list callbacks
	 * during one request ask for no extra page.
	 */
	private boolean loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mailscreen);

		Toolbar toolbar = findViewById(R.id.top_toolbar);
		toolbar.setLogo(R.drawable.melrezo3);

		noResultLayout = findViewById(R.id.noResultLayout);
		recyclerView = findViewById(R.id.recyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addOnScrollListener(new InfiniteScrollListener(10, layoutManager) {
			@Override
			public void onScrolledToEnd(int firstVisibleItemPosition) {
				// Example: at currentPage 2 of 3 this requests page 3; at currentPage 3 of 3 it
				// stops, and a reply without a page count stops paging too.
				if (loading || paginationEntity == null || paginationEntity.getTotalNumberPages() == null
						|| paginationEntity.getCurrentPage() >= paginationEntity.getTotalNumberPages()) {
					return;
				}
				loading = true;
				retrieveMail(paginationEntity.getCurrentPage() + 1);
			}
		});
		// Swipe directions are LEFT only, with drag flags 0, so rows can be swiped but never
		// dragged; onMove returning false keeps rows in place.
		new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
				return false;
			}

			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
				int position = viewHolder.getAdapterPosition();
				// The holder may no longer map to an adapter row, for example while the list is
				// being rebuilt; such a swipe is ignored.
				if (position == RecyclerView.NO_POSITION) {
					return;
				}
				adapter.remove(position);
				// The row comes back; the adapter takes it out once the server confirms the delete.
				adapter.notifyItemChanged(position);
			}
		}).attachToRecyclerView(recyclerView);

		super.initToolbar();

		// Page 1 is the request that creates the adapter in process.
		retrieveMail(1);
	}

	/**
	 * Asks for one page; the reply's PaginationEntity then holds the page shown last and the
	 * page count.
	 */
	private void retrieveMail(int page) {
		PaginationEntity entity = new PaginationEntity();
		entity.setCurrentPage(page);
		callRetrieveMail = invokeRetrieveMail(entity);
		callRetrieveMail.enqueue(new Callback<MessagesPageEntity>() {
			@Override
			public void onResponse(Call<MessagesPageEntity> call, Response<MessagesPageEntity> response) {
				// Retrofit gives a null body for a non-2xx reply, so such a reply takes the same
				// error path as a network failure.
				process(response.body());
			}

			@Override
			public void onFailure(Call<MessagesPageEntity> call, Throwable t) {
				process(null);
			}
		});
	}

	/**
	 * The first page builds the adapter; later pages are appended to it.
	 */
	private void process(MessagesPageEntity entity) {
		// The progress dialog comes from the superclass and is closed on every outcome.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		// Cleared on failure too, so a later scroll to the end can try the same page again.
		loading = false;

		if (entity == null || entity.getListMessagesEntity() == null) {
			MessagesUtil.showMessageOkDialog(getString(R.string.msg_error_loading_mail), this);
			return;
		}
		// Replaced by every good reply, so the next request is always currentPage + 1 of the
		// newest reply.
		paginationEntity = entity.getPaginationEntity();

		if (adapter == null) {
			adapter = new MailLazyAdapter(this, entity);
			recyclerView.setAdapter(adapter);
			// The empty-state view only replaces the list when the first page has no rows.
			if (entity.getListMessagesEntity().isEmpty()) {
				showEmptyImage();
			}
		} else {
			adapter.addAll(entity.getListMessagesEntity());
			adapter.notifyDataSetChanged();
		}
	}

	public void showEmptyImage() {
		recyclerView.setVisibility(View.GONE);
		noResultLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a request that may still be in flight when the screen is destroyed.
		if (callRetrieveMail != null) {
			callRetrieveMail.cancel();
			callRetrieveMail = null;
		}
		if (adapter != null) {
			adapter.cleanUp();
		}
	}
}
