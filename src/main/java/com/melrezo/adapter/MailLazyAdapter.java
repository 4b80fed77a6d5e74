/*
 * Backs a RecyclerView of mail conversations: it copies the first page of messages into its own
 * list, binds each entry's sender, age, location, date, read marker, block icon, photo and online
 * status into a row, and opens a chat with that sender when a row is tapped. Deleting goes through
 * the hosting mail screen's delete call, and the row leaves the list only after the server answers
 * "success". Block and unblock results change every entry from the matching sender and redraw the
 * whole list. The screen is held weakly; once it is gone or finishing, binding and remove do
 * nothing and retrieveActivity returns null.
 */
package com.melrezo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.util.StringUtils;
import com.melrezo.action.ChatActivity;
import com.melrezo.action.MailScreenActivity;
import com.melrezo.action.R;
import com.melrezo.entity.MessagesEntity;
import com.melrezo.entity.MessagesPageEntity;
import com.melrezo.entity.StatusEntity;
import com.melrezo.utilility.FirebaseOnlineUtility;
import com.melrezo.utilility.UrlService;
import com.melrezo.viewholder.MailViewHolder;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MailLazyAdapter extends RecyclerView.Adapter<MailViewHolder> {
	
    /**
     * The adapter's own list of entries; setAll swaps in a fresh copy and addAll appends, and
     * neither of them notifies the RecyclerView.
     */
    private List<MessagesEntity> mailEntityList;
    /**
     * Weak, so the adapter does not keep a closed mail screen in memory.
     */
    private final WeakReference<MailScreenActivity> currentActivityWeakRef;
    // to undo stuff
    private final List<MessagesEntity> itemsPendingRemoval = new ArrayList<>();
    private boolean undoOn;
    /**
     * Holds only the most recent delete request; each remove call overwrites it, and cleanUp
     * cancels whichever one it holds.
     */
    private Call<StatusEntity> callRemoveMail;
    
    
    
    /**
     * Copies the page's entries into a new list, so removals here leave the page entity's list
     * unchanged.
     */
    public MailLazyAdapter(MailScreenActivity activity, MessagesPageEntity messagesPageEntity) {
	    this.currentActivityWeakRef = new WeakReference<>( activity);
	    mailEntityList = new ArrayList<>();
	    mailEntityList.addAll(messagesPageEntity.getListMessagesEntity());
    }

	@Override
	public MailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mailscreen_row, parent, false);
		return new MailViewHolder(view);
	}
	

	@Override
	public void onBindViewHolder(MailViewHolder holder, int position) {
		// If the screen is gone or finishing, the row keeps whatever an earlier bind put into it.
		Activity activity = currentActivityWeakRef.get();
		if ( activity == null || activity.isFinishing()) {
			  return;
		}
		MessagesEntity entity = mailEntityList.get(position);
		String toUsername = entity.getFrom();
		String image = entity.getS3();
		String date = entity.getDateReceived();
		String location = entity.getLocation();
		String status  = entity.getStatus();
		String age  = entity.getAge();
		boolean blocked = entity.isUserBlocked();

		holder.getAge().setText(age);
		holder.getUsername().setText(toUsername);
		holder.getLocation().setText(location);
		holder.getBlockedIV().setVisibility(blocked ? View.VISIBLE : View.GONE);

		// A "READ" status hides the status marker; any other status shows it, as a recycled row
		// may have hidden it.
		if ("READ".equals(status)) {
			holder.getMailStatus().setVisibility(View.INVISIBLE);
		} else {
			holder.getMailStatus().setVisibility(View.VISIBLE);
		}
		holder.getDate().setText((date));

		// The online-status lookup is handed the row's TextView, so it fills that view itself.
		retrieveFirebaseStatus(toUsername, holder.getOnlineStatus());

		if (!StringUtils.isBlank(image)) {
			String imageUrl = UrlService.retrieveImageURL(activity, image);
			Picasso.with(activity)
					.load(imageUrl)
					.fit()
					.placeholder(R.drawable.progress_animation)
					.into(holder.getImage());

		} else {
			// Cancel first, so a photo still loading for the item this recycled row showed earlier
			// cannot land on top of the no-photo image.
			Picasso.with(activity).cancelRequest(holder.getImage());
			holder.getImage().setImageBitmap(null);
			holder.getImage().setImageResource(R.drawable.nophotoavailable);
		}

		// Returning true consumes the long press, so it does not also trigger the click handler.
		holder.itemView.setOnLongClickListener(v -> {
			return true;
		});

		// The listener reads the entity from the row's tag when tapped, and the tag is set at the
		// end of this method, so a recycled row opens the chat for the entry it shows now.
		holder.itemView.setOnClickListener(view -> {
			MessagesEntity clickedEntity = (MessagesEntity) view.getTag();
			Intent intent = new Intent(activity, ChatActivity.class);
			Bundle bundle = new Bundle();
			Long senderId = clickedEntity.getSenderId();
			bundle.putString("toUsername", clickedEntity.getFrom());
			// The chat screen receives the sender's username and id through the intent extras.
			bundle.putLong("senderId", senderId);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		});

		holder.itemView.setTag(entity);

	}



	@Override
	public int getItemCount() {
		if ( mailEntityList != null) {
			return mailEntityList.size();
		} else {
			return 0;
		}
    }


	private void retrieveFirebaseStatus(String username, TextView statusField) {
		
		FirebaseOnlineUtility.retrieveFirebaseStatus( username, statusField);
	 }


	public boolean isUndoOn() {
	    return undoOn;
    }

    public void pendingRemoval(int position) {
    }

    /**
     * Takes the entry at position and checks whether it is in the pending-removal list, which
     * depends on how MessagesEntity defines equality.
     */
    public boolean isPendingRemoval(int position) {
	    MessagesEntity item = mailEntityList.get(position);
	    return itemsPendingRemoval.contains(item);
    }
    
    public Activity retrieveActivity () {
	    Activity activity = this.currentActivityWeakRef.get();

	    if (activity != null && !activity.isFinishing()) {
		    return activity;
	    } else {
		    return null;
	    }
    }


    /**
     * Asks the server to delete the conversation with the sender at position. The local row goes
     * only in the success callback, so a failed call or any other status leaves the list as it
     * was.
     */
    public void remove(int position) {

	    Activity activity = this.currentActivityWeakRef.get();

	    if ( activity == null || activity.isFinishing()) {
		    return;
	    }
    	MessagesEntity item = mailEntityList.get(position);
    	Long senderId = item.getSenderId();
    	
    	// The hosting screen builds the call from the sender id, which is passed as a string; the
    	// enqueued call also stays in callRemoveMail for cleanUp.
    	callRemoveMail = ((MailScreenActivity) activity).invokeDeleteMail(String.valueOf(senderId));
    	
    	callRemoveMail.enqueue(new Callback<StatusEntity>() {
    		
    		@Override
    		public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {
	    		StatusEntity serviceResponse = response.body();
			    if (serviceResponse != null && "success".equals(serviceResponse.getStatus())) {
				    if (mailEntityList.contains(item)) {
					    // the list may have changed while the request was running
					    int index = mailEntityList.indexOf(item);
					    mailEntityList.remove(index);
					    // The empty-list image is shown as soon as the last entry is removed,
					    // before the removal is animated.
					    if ( mailEntityList.size() == 0) {
						    ((MailScreenActivity)activity).showEmptyImage();
					    }
					    notifyItemRemoved(index);
				    }
		    }
    	}
    	
    	@Override
    	public void onFailure(Call<StatusEntity> call, Throwable t) {
    	}
    });
    }


    public void addAll(List<MessagesEntity> newMailEntityList) {
    	this.mailEntityList.addAll(newMailEntityList);
    }

	public void setAll(List<MessagesEntity> newMailEntityList) {
		this.mailEntityList = new ArrayList<>();
		this.mailEntityList.addAll(newMailEntityList);
	}
    
    public void updateStatus(StatusEntity serviceResponse, Long targetUserId) {

	    // Matches every entry whose sender is targetUserId, since the loop does not stop at the
	    // first one, then redraws the whole list because any number of rows may have changed.
	    if ("success".equals(serviceResponse.getStatus())) {
		    for (MessagesEntity mess: mailEntityList) {
			    if (mess.getSenderId().equals(targetUserId)) {
				    mess.setUserBlocked(true);
			    }
		    }
		    notifyDataSetChanged();
	    }
    }
    
    public void updateUnblockStatus(StatusEntity serviceResponse, Long targetUserId) {
	    // Mirror of updateStatus: on "success", every entry from targetUserId is marked as not
	    // blocked, and then the full list is redrawn.
	    if ("success".equals(serviceResponse.getStatus())) {
		    for (MessagesEntity mess: mailEntityList) {
			    if (mess.getSenderId().equals(targetUserId)) {
				    mess.setUserBlocked(false);
			    }
		    }
		    notifyDataSetChanged();
	    }
    }

	public void cleanUp() {
		if (callRemoveMail != null) {
			// Retrofit does not deliver onResponse for a cancelled call, so the delete callback
			// cannot touch the list after teardown.
			callRemoveMail.cancel();
			callRemoveMail = null;
		}
	}


    
  
}
