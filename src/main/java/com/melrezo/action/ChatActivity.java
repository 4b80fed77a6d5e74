/*
 * Shows a one-to-one chat with the user whose id arrives in the launching intent. It loads the
 * first page of messages, fetches older pages on pull-to-refresh or when scrolling reaches the
 * top, and fetches newer ones when a local broadcast announces them. Each request is an
 * asynchronous Retrofit call whose callback goes to a process method: that method hides the
 * spinner, drops null or "error" replies, stores the returned pagination and hands the message
 * list to an update method that fills the adapter. Outgoing text and picture messages appear at
 * once, tagged with a random uuid so a later send or upload failure can find and mark that row.
 * The request entity, pagination entity and maxMessagesV2Entity are shared across these paths, and
 * pending calls are cancelled in onStop through cleanUp.
 */
package com.melrezo.action;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melrezo.action.service.RetrieveLatestMessagesServices;
import com.melrezo.adapter.MemberData;
import com.melrezo.adapter.Message;
import com.melrezo.adapter.MessageAdapter;
import com.melrezo.dto.ChatDTO;
import com.melrezo.dto.SaveChatDTO;
import com.melrezo.entity.LoginEntity;
import com.melrezo.entity.MailPersonResponseEntity;
import com.melrezo.entity.MessagesRequestEntity;
import com.melrezo.entity.MessagesV2Entity;
import com.melrezo.entity.PaginationEntity;
import com.melrezo.entity.StatusEntity;
import com.melrezo.utilility.Logger;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.SessionEngine;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Builds its server calls, picture capture and upload through members inherited from
 * SignedInActivity, including sourceUri and progress, which this class reads but never declares.
 */
public class ChatActivity extends SignedInActivity {
	/**
	 * Id of the other person in this conversation, read from the intent; sent as the recipient in
	 * requests and used to filter pushed messages.
	 */
	private Long senderId;
	private EditText editText;
	private ListView messagesView;
	private MessageAdapter messageAdapter;
	private BroadcastReceiver broadcastReceiver;
	
	private RetrieveLatestMessagesServices retrieveLatestMessagesServices;
	/**
	 * Request reused across fetches: loadData and retrieveOldRecords replace it, and
	 * retrieveNewMessages sets its lower message id on whichever instance is current, so it still
	 * carries the page number of the last page request.
	 */
	private MessagesRequestEntity messagesRequestEntity;
	/**
	 * Set from the session in loadData during onCreate, which onResume depends on because it reads
	 * the username from it.
	 */
	private LoginEntity loginEntity;
	private String toUsername;
	private Gson gson;
	
	/**
	 * Shared by every getRandomColor call, so each row gets its own color even when the sender
	 * repeats.
	 */
	Random random = new Random();

	/**
	 * Replaced by every successful response; it stays null until the first page arrives, and while
	 * it is null retrieveOldRecords sends nothing.
	 */
	private PaginationEntity paginationEntity;
	
	// Keeps track of the latest fetched message
	MessagesV2Entity maxMessagesV2Entity = null;
	
	// Must add this call to OnStop
	private  Call<Boolean> callBlockStatus; 
	/**
	 * Shared by the first-page, older-page and new-message fetches, so it holds only the most
	 * recently enqueued one, and cleanUp cancels just that one.
	 */
	private  Call<MailPersonResponseEntity> callRetrieveMessages;
	private  Call<StatusEntity> callSendMessages;
	
	private SwipeRefreshLayout swipeRefreshLayout;
	
	private Button blockBtn;
	private Button unblockBtn;
	// Must add this call to OnStop
  	private  Call<StatusEntity> blockUserCall;
  	
  	// Delete made object call
  	private  Call<StatusEntity> deleteMessageCall;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_screen);
		
		editText = findViewById(R.id.editText);
		
		messageAdapter = new MessageAdapter(this);
		messagesView = findViewById(R.id.messages_view);
		messagesView.setAdapter(messageAdapter);
		
		Toolbar myToolbar = findViewById(R.id.top_toolbar);
		myToolbar.setLogo(R.drawable.melrezo3);
        myToolbar.setTitle("");
		setSupportActionBar(myToolbar);
		
		super.initToolbar();
		
		// Setup auto hide keyboard
		setupUI(findViewById(R.id.parent), this);
		
		Intent intent = getIntent();
		
		// A missing extra gives 0, so senderId is never null after this line, which the equals
		// call in processMessage relies on.
		senderId = intent.getLongExtra("senderId",0L);
		toUsername = intent.getStringExtra("toUsername");
		if(!StringUtils.isBlank(toUsername)) {
			TextView usernameChat = findViewById(R.id.usernameChat);
			usernameChat.setText(toUsername);
			
			// Opens the partner's profile on touch; returning false lets the view keep its normal
			// touch handling.
			usernameChat.setOnTouchListener((View v, MotionEvent motionEvent) -> {
				 invokeViewProfile(toUsername, null, false);
				return false;
			});
		}

		// Only enqueues the first-page call; the refresh listener and Gson set up below are ready
		// before its callback runs on the main thread.
		loadData(senderId);
		
		swipeRefreshLayout = findViewById(R.id.swiperefresh);
		swipeRefreshLayout.setOnRefreshListener(() -> {
			// Fetch the older records
			retrieveOldRecords();
			
			// The indicator is stopped at once, because retrieveOldRecords only enqueues a call
			// and the indicator is not tied to its completion.
			swipeRefreshLayout.setRefreshing(false);
		});
		
		gson = new Gson();
		
		blockBtn = findViewById(R.id.blockBtn);
		unblockBtn = findViewById(R.id.unblockBtn);
	}

	/**
	 * Offers the two picture sources as a list dialog; position 0 is "Take Picture", and any other
	 * position picks from the gallery.
	 */
	public void takePictureCA3 (View view) {
		final String[] items = {"Take Picture", "Select Picture"};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// Set the dialog title and the list of choices
		builder.setTitle("Picture")
		.setItems(items, (dialog, picPosition) -> {
			// Let's take a picture
			if(picPosition == 0) {
				takePicture();
			}
			else {
				pickPhoto();
			}
    	});
		
		builder.show();
	}
	
	/**
	 * Shows the custom picture chooser at three quarters of the screen width; each button starts
	 * its action and then cancels the dialog.
	 */
	public void takePictureCA (View view) { 
		// Create the dialog
	    Dialog dialog = new Dialog(this); 
	    
	    // Set the content view to the layout definition
	    dialog.setContentView(R.layout.choose_image_dialog); 

	    // Display the dialog
	    dialog.show();
	    
	 // Set dialog width - 75% of available layout
	 	DisplayMetrics metrics = new DisplayMetrics();
	 	getWindowManager().getDefaultDisplay().getMetrics(metrics);

	 	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	 	Window window = dialog.getWindow();
	 	WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
	 	wlp.copyFrom(dialog.getWindow().getAttributes());

	 	int width = metrics.widthPixels;
	 	
		wlp.copyFrom(dialog.getWindow().getAttributes());
		// For a screen 1080 pixels wide this gives 810 pixels.
		width = (int) (0.75f * width);
		wlp.width = width;

		int height = metrics.heightPixels;
		wlp.height = 600;
		if(height == 800) {
			wlp.height = 320;
		}
		
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		window.setAttributes(wlp);
		
		// Get the select button and set the listener
		Button selectPic = dialog.findViewById(R.id.selectPicId);
		// Get the take button and set the listener
		Button takePic = dialog.findViewById(R.id.takePicId);
		
		selectPic.setOnClickListener((View v) -> {
			pickPhoto();
	        dialog.cancel();
	    });  
	
		takePic.setOnClickListener((View v) -> {
			takePicture();
	        dialog.cancel();
	    });  
	} // end takePictureCA
	
	// Update push messages
	private final BroadcastReceiver mWebSocketReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Extract data included in the Intent	   
			String payload = intent.getStringExtra("payload");   
			
			// Retrieve message asynchronously
			retrieveChatDtoLocal(payload);
		}
	};   

	/**
	 * Attached after each successful first-page load; setOnScrollListener replaces any earlier
	 * listener, so repeated calls do not stack fetches.
	 */
	private void addOnScrollListener() {
		messagesView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int currentFirstVisibleItem;
			private int currentVisibleItemCount;
			private int currentScrollState;
			private int totalItem; 
			private LinearLayout lBelow; 
			@Override
			public void onScrollStateChanged(AbsListView view, int newState) {
				// Remember that last know state of scroll for view
				this.currentScrollState  = newState;
				this.isScrollCompleted();
			}

			// Only records the latest scroll geometry; whether to fetch is decided when the scroll
			// state changes.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItem) {
		         this.currentFirstVisibleItem = firstVisibleItem;
		         this.currentVisibleItemCount = visibleItemCount;
		         this.totalItem = totalItem;			    
			}
			
			// Check if scrolling to the top is done
			private void isScrollCompleted() {
				Logger.log("###############"+(totalItem - currentFirstVisibleItem));
				Logger.log("###############"+currentVisibleItemCount);
				Logger.log("###############"+0);
				Logger.log("#########currentFirstVisibleItem######" + (currentFirstVisibleItem));
				if((currentFirstVisibleItem) == 0 && 
						currentScrollState == SCROLL_STATE_IDLE) {
					Logger.log("We are there");
					// Reuse the retrieveOldRecords
					retrieveOldRecords();
				}
			}
		});
	}
	
	/**
	 * Requests the page after the last one received. For example, current page 2 of 3 asks for
	 * page 3, while current page 3 of 3 computes 4 and returns without a call. Before any page has
	 * arrived paginationEntity is null and nothing is sent.
	 */
	private void retrieveOldRecords() { 
        loginEntity = SessionEngine.retrieveLoginDetails(this);
		String loggedInUser = loginEntity.getUserId();
		messagesRequestEntity = new MessagesRequestEntity();
		messagesRequestEntity.setLoggedInUser(loggedInUser); // loggedGuyId
		messagesRequestEntity.setUserId(String.valueOf(senderId)); // receipientId
		
		if(paginationEntity != null) {
			Integer currentPage =  paginationEntity.getCurrentPage();
			messagesRequestEntity.setCurrentPage(currentPage + 1);
			Integer totalNumberPages = paginationEntity.getTotalNumberPages(); 
			if(messagesRequestEntity.getCurrentPage() > totalNumberPages) {
				return;
			}
			// Must not clear data
			retrieveMessagesPagination(messagesRequestEntity, false);
		}
	}
	
	/**
	 * Older pages go through updatePagination, which adds rows at the top and leaves the scroll
	 * position alone.
	 */
	private void retrieveMessagesPagination(MessagesRequestEntity messagesRequestEntity, boolean clearData) {
		callRetrieveMessages = invokeRetrieveMessage(messagesRequestEntity);
		callRetrieveMessages.enqueue(new Callback<MailPersonResponseEntity>() {
			@Override
			public void onResponse(Call<MailPersonResponseEntity> call,	Response<MailPersonResponseEntity> response) {
				MailPersonResponseEntity mailPersonResponseEntity = response.body();
				processRetrieveMailPagination(mailPersonResponseEntity, clearData);
			} // end onResponse
			@Override
			public void onFailure(Call<MailPersonResponseEntity> call, Throwable arg1) {
				// A failed request passes null, so the spinner is still hidden and nothing else
				// changes.
				processRetrieveMailPagination(null, clearData);
			} //end onFailure
		}); // end retrieveMails
	}

	// Retrieve and find new ones
	private void retrieveNewMessages(MessagesRequestEntity messagesRequestEntity, boolean clearData) {
		// maxMessagesV2Entity is set by update(), from the first page load, and moved on by each
		// fetch of new messages. Before that, 0 asks for messages above id 0.
		if(maxMessagesV2Entity != null)
			messagesRequestEntity.setLowMessageId(maxMessagesV2Entity.getId());
		else 
			messagesRequestEntity.setLowMessageId(Long.valueOf("0"));
		
		callRetrieveMessages = invokeRetrieveNewMessage(messagesRequestEntity);
		callRetrieveMessages.enqueue(new Callback<MailPersonResponseEntity>() {
			@Override
			public void onResponse(Call<MailPersonResponseEntity> call,	Response<MailPersonResponseEntity> response) {
				MailPersonResponseEntity mailPersonResponseEntity = response.body();
				processRetrieveNewMail(mailPersonResponseEntity, clearData);
			} // end onResponse
			@Override
			public void onFailure(Call<MailPersonResponseEntity> call, Throwable arg1) {
				processRetrieveNewMail(null, clearData);
			} //end onFailure
		}); // end retrieveMails
	}
	
	/**
	 * First-page fetch; its success path is the only one that scrolls to the bottom and turns on
	 * scroll paging.
	 */
	private void retrieveMessages(MessagesRequestEntity messagesRequestEntity, boolean clearData) {
		callRetrieveMessages = invokeRetrieveMessage(messagesRequestEntity);
		callRetrieveMessages.enqueue(new Callback<MailPersonResponseEntity>() {
			@Override
			public void onResponse(Call<MailPersonResponseEntity> call,	Response<MailPersonResponseEntity> response) {
				MailPersonResponseEntity mailPersonResponseEntity = response.body();
				processRetrieveMail(mailPersonResponseEntity, clearData);
			} // end onResponse
			@Override
			public void onFailure(Call<MailPersonResponseEntity> call, Throwable arg1) {
				processRetrieveMail(null, clearData);
			} //end onFailure
		}); // end retrieveMails
	}
	
	/**
	 * A failed request reports null, which hides both block buttons.
	 */
	public void retrieveBlockStatus() {
		callBlockStatus = retrieveBlockStatus(senderId);
		callBlockStatus.enqueue(new Callback<Boolean>() { 
	         @Override
	         public void onResponse(Call<Boolean> call,	Response<Boolean> response) { 
	        	 Boolean blocked = response.body();
	        	 updateBlockStatus(blocked);
	         } // end onResponse 
	         
	         @Override
	         public void onFailure(Call<Boolean> call, Throwable t) {
	        	 updateBlockStatus(null); 
	         } // end onFailure
	  }); // end enqueue
	}
	
	/**
	 * All three process methods follow the same order: hide the spinner, stop on a null body (a
	 * network failure, or a response Retrofit gave no body for) or on status "error", store the
	 * pagination, then update the list.
	 */
	private void processRetrieveMailPagination(MailPersonResponseEntity mailPersonResponseEntity, boolean clearData) {
		hideSpinner();
		if(mailPersonResponseEntity == null) {
			return;
        }
		if("error".equals(mailPersonResponseEntity.getStatus())) {
			return;
		}
		paginationEntity = mailPersonResponseEntity.getPaginationEntity(); // PaginationEntity
		// update Pagination
		updatePagination(mailPersonResponseEntity, clearData);
	}

	private void processRetrieveNewMail(MailPersonResponseEntity mailPersonResponseEntity, boolean clearData) {
		hideSpinner();
		if(mailPersonResponseEntity == null) {
			return;
        }
		if("error".equals(mailPersonResponseEntity.getStatus())) {
			return;
		}
		paginationEntity = mailPersonResponseEntity.getPaginationEntity(); // PaginationEntity
		updateRetrieveNewMail(mailPersonResponseEntity, clearData);
	}
	
	private void processRetrieveMail(MailPersonResponseEntity mailPersonResponseEntity, boolean clearData) {
		hideSpinner();
		if(mailPersonResponseEntity == null) {
			return;
        }
		if("error".equals(mailPersonResponseEntity.getStatus())) {
			return;
		}
		paginationEntity = mailPersonResponseEntity.getPaginationEntity(); // PaginationEntity
		update(mailPersonResponseEntity, clearData);
		// Runs on every successful first-page load, including the reload after state restore.
		addOnScrollListener();
	}
	
	/**
	 * Builds a fresh page-1 request for the logged-in user and the given partner, and replaces the
	 * shared request entity with it.
	 */
	private void loadData(Long senderId) {
        loginEntity = SessionEngine.retrieveLoginDetails(this);
		String loggedInUser = loginEntity.getUserId();
		messagesRequestEntity = new MessagesRequestEntity();
		messagesRequestEntity.setLoggedInUser(loggedInUser); // loggedGuyId
		messagesRequestEntity.setUserId(String.valueOf(senderId)); // receipientId
		messagesRequestEntity.setCurrentPage(1);
		retrieveMessages(messagesRequestEntity, false);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The id is saved only when present; the restore path reads it back with getLong, which
		// gives 0 when the key is absent.
		if(senderId != null) {
			outState.putLong("senderId", senderId);
			super.onSaveInstanceState(outState);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Starts the web socket service for this user on every resume; the receiver registered
		// below then takes its notifyWsMessageReceived broadcasts.
		Intent wsIntent = new Intent(this, WebSocketService.class);
		wsIntent.putExtra("username", loginEntity.getUsername());
		startService(wsIntent);
		
		// Register websocket 
		LocalBroadcastManager.getInstance(this).registerReceiver(mWebSocketReceiver,
				new IntentFilter("notifyWsMessageReceived"));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Unregister websocket 
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mWebSocketReceiver);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reloads the first page for the saved partner id.
		loadData(savedInstanceState.getLong("senderId"));
	}
	
	public void showSpinner() {
		 spinner = findViewById(R.id.progressBar1);
		 spinner.setVisibility(View.VISIBLE);
	}

	private ProgressBar spinner; 
	
	public void hideSpinner() {
		 spinner = findViewById(R.id.progressBar1);
		 spinner.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Builds a #RRGGBB string from random hex digits. Integer.toHexString drops leading zeros, so
	 * one int can give fewer than six digits; the loop keeps appending until the buffer has seven
	 * characters, and the result is then trimmed. For example, nextInt -1 gives ffffffff, so the
	 * buffer becomes #ffffffff and is cut to #ffffff; nextInt 5 gives #5, and another int is
	 * appended.
	 */
	private String getRandomColor() {
		StringBuffer sb=new StringBuffer("#");
		while(sb.length()<7){
		    sb.append(Integer.toHexString(random.nextInt()));
		}
		
		String color = sb.toString();
		color = color.substring(0, 7);
		return color;
	}
	
	/**
	 * Fills the list from a first-page response and replaces existing rows only when clearData is
	 * true. A row is marked as the current user's when its senderId equals the logged-in user id,
	 * which must parse as a long. A null list leaves the adapter and maxMessagesV2Entity
	 * untouched.
	 */
	public void update(MailPersonResponseEntity mailPersonResponseEntity, boolean clearData) {
		// Data iterate here
		List<MessagesV2Entity> messagesEntities = mailPersonResponseEntity.getMessagesV2EntityList();
		
		if(messagesEntities == null) {
			return;
		}
		
		if(clearData) {
			messageAdapter.removeAll();
		}
		
		Long loggedGuyId = Long.valueOf(loginEntity.getUserId());
		for(MessagesV2Entity m: messagesEntities) {
			String body = m.getMessage();
			Long senderId = m.getSenderId();
			String  name = m.getSender();
			String color = getRandomColor();
			
		    Message msg = new Message(body, new MemberData(name, color), false);
			msg.setDateReceived(m.getDateReceived());
			msg.setId(m.getId());
			msg.setSenderImage(m.getSenderImage());
			
			// If you are the guy sending the message then say this
			if(loggedGuyId.equals(senderId)) {
		        msg.setBelongsToCurrentUser(true);	
			}
			
			messageAdapter.addToTop(msg);

	      }
		
		// For the pagination
	    if(messagesEntities!= null && messagesEntities.size() > 0) {
		   maxMessagesV2Entity = messagesEntities.get(0); // 0 is latest 
	    }

		messageAdapter.notifyDataSetChanged();
		scrollMyListViewToBottom();
	}
	
	/**
	 * Adds an older page with addToTop in response order, as update does, and leaves
	 * maxMessagesV2Entity alone because older pages never change the newest message.
	 */
	public void updatePagination(MailPersonResponseEntity mailPersonResponseEntity, boolean clearData) {
		// Data iterate here
		List<MessagesV2Entity> messagesEntities = mailPersonResponseEntity.getMessagesV2EntityList();
			
		if(messagesEntities == null) {
			return;
		}
		
		Long loggedGuyId = Long.valueOf(loginEntity.getUserId());
		for(MessagesV2Entity m: messagesEntities) {
			String body = m.getMessage();
			Long senderId = m.getSenderId();
			String  name = m.getSender();
			String color = getRandomColor();
			
		    Message msg = new Message(body, new MemberData(name, color), false);
			msg.setDateReceived(m.getDateReceived());
			msg.setId(m.getId()); 
			msg.setSenderImage(m.getSenderImage());
			
			// If you are the guy sending the message then say this
			if(loggedGuyId.equals(senderId)) {
		        msg.setBelongsToCurrentUser(true);
			}

			messageAdapter.addToTop(msg);
		}
		
		// There is no scroll here, so loading older rows does not pull the view to the bottom.
		messageAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Appends new messages with add, so, unlike in update, they go after the existing rows.
	 */
	public void updateRetrieveNewMail(MailPersonResponseEntity mailPersonResponseEntity, boolean clearData) {
		// Data iterate here
		List<MessagesV2Entity> messagesEntities = mailPersonResponseEntity.getMessagesV2EntityList();
			
		if(messagesEntities == null) {
			return;
		}
			
		Long loggedGuyId = Long.valueOf(loginEntity.getUserId());
		for(MessagesV2Entity m: messagesEntities) {
			String body = m.getMessage();
			Long senderId = m.getSenderId();
			String  name = m.getSender();
			String color = getRandomColor();
			    
			Message msg = new Message(body, new MemberData(name, color), false);
			msg.setDateReceived(m.getDateReceived());
			msg.setId(m.getId());
			msg.setSenderImage(m.getSenderImage());

			// If you are the guy sending the message then say this
			if(loggedGuyId.equals(senderId)) {
			    msg.setBelongsToCurrentUser(true);
			}

			messageAdapter.add(msg);
		}
		
		// The next fetch asks only for messages after these. The last is latest
		if(messagesEntities.size() > 0) {
			// update reads the newest message from index 0 while this reads the last index, so the
			// first-page and new-message endpoints must list messages in opposite orders for the
			// lower bound to move forward.
			maxMessagesV2Entity = messagesEntities.get(messagesEntities.size() - 1);
		}

		messageAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Shows the typed text right away as the current user's row and sends it in the background.
	 * The row carries a fresh uuid that the send callback uses to find it again if delivery fails.
	 * Blank input sends nothing and leaves the field as it is.
	 */
	public void sendMessage(View v) {
		String text = editText.getText().toString();
		if (com.amazonaws.util.StringUtils.isBlank(text))
			return;
		editText.setText(null);
		
		String color = getRandomColor();
		
		Message msg = new Message(text, new MemberData(loginEntity.getUsername(), color), false);
		// The local row shows the device's Date.toString time, not a server timestamp.
		msg.setDateReceived(new Date().toString());
		msg.setBelongsToCurrentUser(true);
		msg.setStatus(null);
		
		// Create random string here and save in unique Id
		String uuid = UUID.randomUUID().toString();
		msg.setUuid(uuid);
		
		// Invoke Save code here 
		SaveChatDTO saveChatDTO = new SaveChatDTO();
		saveChatDTO.setMessage(text);
		// The recipient is addressed by username, unlike the fetches, which use senderId.
		saveChatDTO.setUsername(toUsername);
		
		// Send message to the backend
		sendMessages(saveChatDTO, uuid);
		
		// Added after the call is enqueued; the callback runs later on the main thread, so the row
		// is already in the adapter when updateError looks for its uuid.
		messageAdapter.add(msg);
		messageAdapter.notifyDataSetChanged();
		scrollMyListViewToBottom();
	}
	
	private void sendMessages(SaveChatDTO saveChatDTO, String uuid) { 
        callSendMessages = invokeSendMessages(saveChatDTO, uuid);
        callSendMessages.enqueue(new Callback<StatusEntity>() {
            @Override
            public void onResponse(Call<StatusEntity> call,	Response<StatusEntity> response) { 
            	StatusEntity statusEntity = response.body();
                processSendMessagesResult(statusEntity, uuid);
            } // end onResponse
            
            @Override
            public void onFailure(Call<StatusEntity> call, Throwable t) {
                processSendMessagesResult(null, uuid);
            } // end onFailure
        }); // end enqueue
    }
	
	/**
	 * A null status, from a network failure or an unreadable reply, marks the row as not sent. An
	 * "error" status is toasted and marked only when it carries a non-blank message; any other
	 * status leaves the row as it is.
	 */
	private void processSendMessagesResult(StatusEntity statusEntity, String uuid) {
		if(statusEntity == null) {
			updateError(uuid);
			return;
		}
			
		if("error".equals(statusEntity.getStatus())) {
			String message = statusEntity.getErrorMessage();
			if(!StringUtils.isBlank(message)) {
				MessagesUtil.displayMessageToast1(this, message, 3);	
				updateError(uuid);
			}
		} 
	}
	
	private void toast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Turns a pushed chat message into a row. Pushes from anyone other than the partner in
	 * senderId are dropped. The row counts as the current user's only when the sender name equals
	 * the session username, and the s3 field, when not blank, becomes its image.
	 */
	private void processMessage(ChatDTO chatDTO) {
		// An error reply has no body
		if(chatDTO == null) {
			return;
		}
		try {
			String body = chatDTO.getMessage(); 
			String name = chatDTO.getSender();
			Long senderId = chatDTO.getSenderId();
			
			// Put a filter and continue
			if(!this.senderId.equals(senderId)) {
				return;
			}

			String color = getRandomColor();
			
			Message msg = new Message(body, new MemberData(name, color), false);
			msg.setDateReceived(new Date().toString());
			loginEntity = SessionEngine.retrieveLoginDetails(this);
			msg.setBelongsToCurrentUser(false);
			if(name.equals(loginEntity.getUsername())) {
				msg.setBelongsToCurrentUser(true);
			}
			
			String s3 = chatDTO.getS3();
			if(!com.amazonaws.util.StringUtils.isBlank(s3)) {
				msg.setSenderImage(s3);
			}
			
			msg.setStatus(null);
			
			messageAdapter.add(msg);
			messageAdapter.notifyDataSetChanged();
			scrollMyListViewToBottom();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resolves a web socket payload to a ChatDTO through a server call; failures are ignored, so
	 * such a message does not appear.
	 */
	private void retrieveChatDtoLocal(final String payload) {
		
		retrieveChatDto(payload).enqueue(new Callback<ChatDTO>() {
			@Override
			public void onResponse(Call<ChatDTO> call, Response<ChatDTO> response) {
				ChatDTO chatDTO = response.body();
				processMessage(chatDTO);
			}

			@Override
			public void onFailure(Call<ChatDTO> arg0, Throwable t) {
			}
		});
	}
	
	/**
	 * Posting defers the jump until the list has processed the notifyDataSetChanged just made, so
	 * the last index includes the new rows.
	 */
	private void scrollMyListViewToBottom() {
		messagesView.post(() -> {
			messagesView.setSelection(messageAdapter.getCount() - 1);
		});
	}

	@Override
	protected void onStart() {
	    super.onStart();
	    // Listens for notify_activity broadcasts sent through the context rather than the local
	    // manager; the extra named username is parsed as a number and compared with senderId.
	    broadcastReceiver = new BroadcastReceiver(){
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            if (intent.getAction().equals("notify_activity")) {
	                // What happen when the service would like to interact
	            	String username = intent.getStringExtra("username");
	            	
	            	if(senderId.equals(Long.valueOf(username))) {
	            		int countMessages = messageAdapter.getCount();
	            	}
	            }
	        }
	    };
	    
	    IntentFilter intentFilter = new IntentFilter("notify_activity");
	    // Registered here and unregistered in onStop, so this receiver and mMessageReceiver stay
	    // active while the screen is started, longer than the web socket receiver tied to resume
	    // and pause.
	    registerReceiver(broadcastReceiver, intentFilter);
	    
	    // Retrieve new messages, as long as the screen is started
	    LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
	    		new IntentFilter("messageReceived"));
	    
	    // Refreshes the block buttons each time the screen starts.
	    retrieveBlockStatus();
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
		
		// Cancels pending calls, then removes the two receivers registered in onStart.
		cleanUp();
		
	    LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	    
	    unregisterReceiver(broadcastReceiver);
	}
	
	// Notification method called here
	private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Show all new messages
        	retrieveNewMessages(messagesRequestEntity, true);
        	
        	swipeRefreshLayout.setRefreshing(false);
        }
    };
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
   	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
   	    switch (requestCode) {
   	        case PERMISSIONS_CODE:
   	        	// Don't call the camera if a needed permission was denied
   	            for(int i = 0; i < permissions.length; i++){
   	                String permission = permissions[i];
   	                int grantResult = grantResults[i];
   	                if (permission.equals(Manifest.permission.CAMERA) || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
   	                    if(grantResult == PackageManager.PERMISSION_GRANTED){
   	                    	
   	                    } else {
   	                        // Show error
   	                    	MessagesUtil.displayMessageToast1(this, "Camera and storage is needed to take picture", 3);
   	                    	return;
   	                    }
   	                }
   	            }
   	            dispatchTakePictureIntent();
   	            
   	            break;
   	    } // end switch
   	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
       	super.onActivityResult(requestCode, resultCode, intent);

       	 // SELECT_PICTURE is a gallery pick and takes its uri from the result. REQUEST_TAKE_PHOTO
       	 // relies on sourceUri having been set before the camera was opened.
       	 if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE){
       		 sourceUri = intent.getData();
            } 
       	 else if(resultCode == RESULT_OK && requestCode == REQUEST_TAKE_PHOTO) {
       		 System.out.println(sourceUri);
       	 } 

       	 if(resultCode == RESULT_OK && sourceUri != null) {
     	      String uuid = UUID.randomUUID().toString(); 
    	      // The file name embeds the uuid as uuid.png, which is how sendPictureMessage and
    	      // ChatUploadListener recover the row's uuid.
    	      String fileName = uuid + ".png";
    	      
       		  sendPictureMessage(sourceUri, fileName);
    	      
      		  // Upload the image in the background
     	      AsyncTask.execute(() -> {
     	    	  
     	    	  // The file conversion runs off the main thread inside AsyncTask.execute.
     	    	  File sourceFile = convertUriToFileName(sourceUri, fileName);
     	    	  
     	    	  if (sourceFile != null) {
     	    		 String awsFileName = sourceFile.getName();
     	    		 uploadFile(sourceFile, new ChatUploadListener(sourceUri, awsFileName));
     	    	  } else {
 					runOnUiThread(() -> updateError(uuid));
     	    	  }
     	      });
       	 }
       	
    }
    
    /**
     * Watches one upload. Only a FAILED transfer acts: it marks the row whose uuid is the file
     * name before .png and asks the server to delete the message already sent. Errors and progress
     * are not handled.
     */
    class ChatUploadListener implements TransferListener {
    	private String fileName;
    	private Uri sourceUri;
    	
    	public ChatUploadListener(Uri sourceUri, String fileName) {
    		this.fileName = fileName;
    		this.sourceUri = sourceUri;
    	}
    	
    	@Override
    	public void onError(int id, Exception e) {
    	}

		@Override
		public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
		}    	
		
		@Override
		public void onStateChanged(int id, TransferState state) {
			if(TransferState.FAILED.equals(state)) {
				// split takes a regex in which the dot matches any character; a uuid is made of
				// hex digits and hyphens, which contain no p, so with the .png suffix the first
				// part is the uuid.
				String uuid = fileName.split(".png")[0];
				updateError(uuid);
				// delete message
				deleteImageMessage(fileName);
			}
		}
    }
    
    /**
     * Cancels each tracked call and the latest-messages task, then nulls its field, so a repeated
     * call skips them.
     */
    private void cleanUp() {
		if (callBlockStatus != null) {
			callBlockStatus.cancel();
			callBlockStatus = null;
		}
		
		if (callRetrieveMessages != null) {
			callRetrieveMessages.cancel();
			callRetrieveMessages = null;
		}
		
		if (callSendMessages != null) {
			callSendMessages.cancel();
			callSendMessages = null;
		}
		
		if(retrieveLatestMessagesServices != null) {
			retrieveLatestMessagesServices.cancel(true);
			retrieveLatestMessagesServices = null;
		}
		
		if (blockUserCall != null) {
			blockUserCall.cancel();
			blockUserCall = null;
		}
	}
    
    // Mark the message with the given uuid as not sent
 	public void updateError(String uuid) {
 		
 		int count = messageAdapter.getCount();
 		
 		for(int i=0; i < count; ++i) {
 			// Get item messages
 			Message msg = (Message) messageAdapter.getItem(i);
 			String incUuid = msg.getUuid();
 			
 			if(!com.amazonaws.util.StringUtils.isBlank(incUuid) && uuid.equals(incUuid)) {
 				msg.setStatus("Message Not Sent");
 				break;
 			}
 		}
 		messageAdapter.notifyDataSetChanged();
 	}
 	
 	/**
 	 * For true or false this only makes one button visible and does not hide the other.
 	 */
 	public void updateBlockStatus(Boolean blocked) {
 		
 		if(blocked == null) {
 			blockBtn.setVisibility(View.GONE);
 			unblockBtn.setVisibility(View.GONE);
 			return;
 		}
 		
 		if(blocked.equals(true)) {
 			unblockBtn.setVisibility(View.VISIBLE);
 		}
 		else {
 			blockBtn.setVisibility(View.VISIBLE);
 		}
 	}
 	
 	/**
 	 * Shares blockUserCall with unblock, so cleanUp cancels whichever request was sent last.
 	 */
 	public void block(View view) { 
 		blockUserCall = invokeBlockChatUser(senderId);
 		blockUserCall.enqueue(new Callback<StatusEntity>() {
			@Override
			public void onResponse(Call<StatusEntity> call,	Response<StatusEntity> response) {
				StatusEntity statusEntity = response.body();
				processChatBlockUser(statusEntity);
			}
			
			@Override
			public void onFailure(Call<StatusEntity> call, Throwable t) { 
				processChatBlockUser(null);
			}
		});
 	}
 	
 	/**
 	 * Dismisses the inherited progress dialog if it is showing, then swaps the buttons only on a
 	 * "success" status; a failure or any other status leaves them as they were.
 	 */
 	private void processChatBlockUser(StatusEntity statusEntity) { 
 		if(progress!=null && progress.isShowing()){
 			progress.dismiss();
   		}
 		
 		if(statusEntity == null) 
 			return;
 		 
		if("success".equals(statusEntity.getStatus())) {
			updateBlock();
		}
 	}
 	
 	/**
 	 * Mirrors processChatBlockUser for unblocking.
 	 */
 	private void processUnChatBlockUser(StatusEntity statusEntity) { 
 		if(progress!=null && progress.isShowing()){
 			progress.dismiss();
   		}
 		
 		if(statusEntity == null) 
 			return;
 		 
		if("success".equals(statusEntity.getStatus())) {
			updateUnBlock();
		}
 	}
 	
 	public void unblock(View view) { 
 		blockUserCall = invokeUnblockChatUser(senderId);
 		blockUserCall.enqueue(new Callback<StatusEntity>() {
			@Override
			public void onResponse(Call<StatusEntity> call,	Response<StatusEntity> response) {
				StatusEntity statusEntity = response.body();
				processUnChatBlockUser(statusEntity);
			}
			
			@Override
			public void onFailure(Call<StatusEntity> call, Throwable t) { 
				processUnChatBlockUser(null);
			}
		});
 	}
 	
 	public void updateBlock() {
 		unblockBtn.setVisibility(View.VISIBLE); 
 		blockBtn.setVisibility(View.GONE);
 	}
 	
 	public void updateUnBlock() {
 		unblockBtn.setVisibility(View.GONE);
 		blockBtn.setVisibility(View.VISIBLE);
 	}
    
    // Adds a picture message to the list and sends it to the backend, returning its uuid
    public String sendPictureMessage(Uri imageUri, String fileName) {
		if (com.amazonaws.util.StringUtils.isBlank(fileName))
			return null;
		editText.setText(null);
		
		String color = getRandomColor();
		
		Message msg = new Message(fileName, new MemberData(loginEntity.getUsername(), color), false);
		msg.setDateReceived(new Date().toString());
		msg.setBelongsToCurrentUser(true);
		msg.setStatus(null);
		msg.setSourceUri(imageUri);
		
		// Derive the uuid from the file name
		String[] items = fileName.split(".png");
		String uuid = items[0];
		msg.setUuid(uuid);
		
		// Invoke Save code here 
		SaveChatDTO saveChatDTO = new SaveChatDTO();
		saveChatDTO.setMessage(fileName);
		saveChatDTO.setUsername(toUsername);
		
		// Send message to the backend
		sendMessages(saveChatDTO, uuid);
		
		messageAdapter.add(msg);
		messageAdapter.notifyDataSetChanged();
		scrollMyListViewToBottom();		
		
		return uuid;
	}
    
    /**
     * The delete request is sent without follow-up; both outcomes are ignored.
     */
    private void deleteImageMessage(String fileName) {
		deleteMessageCall = deleteMessage(fileName);
		deleteMessageCall.enqueue(new Callback<StatusEntity>() {
			
			@Override
			public void onFailure(Call<StatusEntity> call, Throwable t) {
			}

			@Override
			public void onResponse(Call<StatusEntity> call,	Response<StatusEntity> response) {
			}
		});
	}
}
