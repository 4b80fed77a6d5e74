/*
 * Keeps a STOMP web-socket connection open for one user and relays each message on that user's
 * reply topic to the app as a local broadcast. Each start command carries the user name in the
 * "username" extra, and prepareClient builds the client, subscribes and connects unless a client
 * is already connected. Payloads reach processMessage on the main thread and are broadcast under
 * the action "notifyWsMessageReceived" with the text in "payload". onDestroy disposes both
 * subscriptions and disconnects.
 */
package com.melrezo.action;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melrezo.utilility.Logger;
import com.melrezo.utilility.UrlService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ua.naiksoftware.stomp.Stomp;
import ua.naiksoftware.stomp.StompClient;
import ua.naiksoftware.stomp.dto.StompHeader;

public class WebSocketService extends Service {
	
	private StompClient mStompClient;
	private Disposable dispLifecycle;
	private Disposable dispTopic;
	
	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// When the system recreates this sticky service it can deliver a null intent, and that
		// case only logs.
		if (intent != null) {
			String userName = intent.getStringExtra("username");
			prepareClient(userName);
		} else {
			Logger.log("Error");
		}
		
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}
	
	
	@Override
	public IBinder onBind(Intent intent) {
		
		// Binding is not supported, so callers start the service with an intent.
		return null;
	}
	
	
	private void processMessage(String messagePayload) {
		
		Intent intent = new Intent();
		intent.setAction("notifyWsMessageReceived");
		intent.putExtra("payload", messagePayload);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		
	}
	
	private void prepareClient(String userName) {
		
		// A repeated start while a client is connected keeps the existing client and its
		// subscriptions.
		if ((mStompClient != null) && 
			(mStompClient.isConnected())) {
			return;
		}
		
		String url = UrlService.retrieveWebSocketURL(this);
		
		mStompClient = Stomp.over(Stomp.ConnectionProvider.OKHTTP, url);
		
		List<StompHeader> headerList = new ArrayList<>();
		headerList.add (new StompHeader("username", userName));
		mStompClient.withClientHeartbeat(1000)
		                   .withServerHeartbeat(1000);
		
		
		dispLifecycle = mStompClient.lifecycle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lifecycleEvent -> {
                    switch (lifecycleEvent.getType()) {
                        case OPENED:
                            break;
                        case ERROR:
                            break;
                        case CLOSED:
                            break;

                        case FAILED_SERVER_HEARTBEAT:
                            break;
                    }
                });

		// Pick one of the subscriber slots 0..10 for this user
		Random random = new Random();
		int subscriberIndex = random.nextInt(11);
		// For the user name u1 and index 4, the destination is /user/u1~4/reply2.
		String destination = "/user/"+userName+"~"+subscriberIndex+"/reply2";
		
        dispTopic = mStompClient.topic(destination)
                               .subscribeOn(Schedulers.io())
                               .observeOn(AndroidSchedulers.mainThread())
                               .subscribe(topicMessage -> {
                                   String messagePayload = topicMessage.getPayload();
                                   processMessage(messagePayload);
                               }, throwable -> {
                               });
        
        // The username header is sent only with the connect frame.
        mStompClient.connect(headerList);
	}
	
	/**
	 * Either disposable, and the client, may be null if no start intent ever prepared a client.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (dispLifecycle != null) {
			dispLifecycle.dispose();
		}
		
		if (dispTopic != null) {
			dispTopic.dispose();
		}
		
		// Close the web socket with the service
		if (mStompClient != null) {
			mStompClient.disconnect();
		}
		
	}


 
}
