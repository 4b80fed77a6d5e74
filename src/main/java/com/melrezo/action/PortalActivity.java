/*
 * Runs the portal home screen: a horizontally scrolling list of HomePageAdEntity cards in shuffled
 * order, taken from the login data in the static loginEntity or else from shared preferences.
 * onCreate builds the list, and opens a profile if the session holds a pending
 * "viewProfileFromEmail" value. It also sends the Firebase messaging token off the main thread and
 * checks on an IO thread whether the terms of service were accepted. onStart builds the list
 * again, and onStop and onDestroy stop the adapter's services through cleanUp.
 */
package com.melrezo.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.melrezo.adapter.PortalAdapter;
import com.melrezo.entity.HomePageAdEntity;
import com.melrezo.entity.LoginEntity;
import com.melrezo.service.FCMService;
import com.melrezo.utilility.FileUtility;
import com.melrezo.utilility.SessionEngine;
import com.melrezo.utilility.SharedPreferencesManager;
import com.melrezo.utilility.TinyDB;
import com.snappydb.SnappydbException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import net.frederico.showtipsview.ShowTipsBuilder;

import org.apache.commons.lang3.StringUtils;

public class PortalActivity extends SignedInActivity
{
	/**
	 * Static, so login data set anywhere in the process is seen by every instance; init checks it
	 * before the copy in preferences.
	 */
	public static LoginEntity loginEntity;


	private List<HomePageAdEntity> portalAddList;
	private AlertDialog dialog;

	private RecyclerView recyclerView;
	private PortalAdapter portalAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.portalscreen);
		Toolbar toolbar = findViewById(R.id.top_toolbar);

		toolbar.setLogo(R.drawable.melrezo3);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);

		// Prepared before init, which reads the stored login data through
		// SharedPreferencesManager.
		SharedPreferencesManager.init(this, true);
		this.recyclerView = findViewById(R.id.recyclerView);

		init();

		// The attribute is removed once the profile is opened, so the profile is not opened a
		// second time later.
		String viewProfileFromEmail = (String)SessionEngine.retrieveAttribute("viewProfileFromEmail");

		if(!StringUtils.isBlank(viewProfileFromEmail))
		{
			invokeViewProfile(viewProfileFromEmail, null, false);

			SessionEngine.removeAttribute("viewProfileFromEmail");
		}

		try 
		{
			retrieveFCMTokenLocal();
		} 
		catch (SnappydbException e)
		{
			e.printStackTrace();
		}

		checkTermsOfServiceAccepted();
	}
	
	private void initDialog()
	{
		// Points the tip at the list; the "showPortalHint" flag saved below keeps
		// checkTermsOfServiceAccepted from showing it again.
		ShowTipsBuilder builder = new ShowTipsBuilder(this)
				.setTarget(recyclerView)
				.setTitle("Hello")
				.setDescription("Scroll Left to view Other profiles")
				.setDelay(10);
		builder.build().show(this);
		
		FileUtility.saveDataBoolean(this, "showPortalHint", true);
	}


	private void checkTermsOfServiceAccepted()
	{
		// The stored flag is read on an IO thread and handled on the main thread. If the terms are
		// not accepted, TermsOfService1Activity opens with screen set to "portal"; if they are,
		// the scroll hint shows unless it was shown before.
		Observable<Boolean> termsOfServiceObservableAccept =
				Observable.fromCallable(() ->{
					return retrieveTermsOfServiceStatus();
				});

		Disposable disposable = termsOfServiceObservableAccept.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(termsOfServiceAccepted -> {
					if(!termsOfServiceAccepted)
					{
						Intent intent = new Intent(this, TermsOfService1Activity.class);
						intent.putExtra("screen", "portal");
						startActivity(intent);
					}
					else if(!FileUtility.loadDataBoolean(this, "showPortalHint"))
					{
						initDialog();
					}
				});

		// Added to disposableList so the subscription can be disposed with the rest of that list.
		disposableList.add(disposable);
	}

	private Boolean retrieveTermsOfServiceStatus()
	{
		TinyDB tinyDB = new TinyDB(this);

		return tinyDB.getBoolean("termsOfServiceAccepted");
	}

	/**
	 * Any exception from starting the token request is printed and swallowed, so onCreate goes on
	 * to the terms check.
	 */
	private void retrieveFCMTokenLocal() throws SnappydbException
	{
		try
		{
			retrieveFCMToken();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void retrieveFCMToken()
	{
		// Completes asynchronously; an unsuccessful task is ignored, so no token is logged on that
		// attempt.
		FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> 
		{
			if (!task.isSuccessful())
			{
				return;
			}

			// Get new Instance ID token
			String token = task.getResult().getToken();
			saveToken(token);

		});
	}

	private void saveToken(String token)
	{
		// AsyncTask.execute runs the logging off the main thread, on the serial executor that
		// AsyncTasks share.
		AsyncTask.execute(() -> FCMService.logFcmToken(token, this));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		// Restored state is not reused; the screen is launched again through a new intent with
		// FLAG_ACTIVITY_CLEAR_TOP.
		startActivity(new Intent(getApplication(), PortalActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
		// Rebuilds the adapter each time, because onStop clears it through cleanUp.
		init();
	}

	/**
	 * Returns without building a list when neither the static field nor the preferences under
	 * "portalAddList" give a LoginEntity.
	 */
	private void init()
	{
		initToolbar();

		LoginEntity loginEntity = PortalActivity.loginEntity;

		if(loginEntity == null)
		{
			loginEntity = SharedPreferencesManager.getInstance(this).
					getValue("portalAddList", LoginEntity.class);
		}

		if(loginEntity == null)
		{
			return;
		}

		portalAddList = loginEntity.getPortalAddList();

		initList(portalAddList);
	}

	private void initList(List<HomePageAdEntity> portalAddList)
	{
		// The display height in pixels is passed to the adapter, with 220 used when no display is
		// available.
		Display display = getWindowManager().getDefaultDisplay();

		// Shuffled in place, so each init shows the cards in a new order.
		Collections.shuffle(portalAddList);

		if(display != null)
		{
			int pix = display.getHeight();

			portalAdapter = new PortalAdapter(this, portalAddList, pix) ;
		}
		else
		{
			portalAdapter = new PortalAdapter(this, portalAddList, 220) ;
		}

		recyclerView.setAdapter(portalAdapter);

		// The horizontal orientation matches the "Scroll Left" hint.
		LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(
				this,
				LinearLayoutManager.HORIZONTAL,
				false);
		recyclerView.setLayoutManager(recyclerViewLayoutManager);


		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
				recyclerView.getContext(),
				recyclerViewLayoutManager.getOrientation()
				);
		// init runs again on every onStart; the divider is added once.
		if (recyclerView.getItemDecorationCount() == 0)
		{
			recyclerView.addItemDecoration(dividerItemDecoration);
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
				);
		params.weight = 1.0f;
		params.gravity = Gravity.BOTTOM;

	}


	/**
	 * For any id, shows a cancelable message that the profile could not be retrieved, with an Ok
	 * button that dismisses it; the dialog is shown here and kept in the dialog field.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(this.getString(R.string.msg_unable_to_retrieve_profile)).setCancelable(true)
		.setPositiveButton("Ok", new OkOnClickListener());
		dialog = builder.create();
		dialog.show();
		return super.onCreateDialog(id);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	private final class OkOnClickListener implements android.content.DialogInterface.OnClickListener 
	{
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			dialog.dismiss();
		}
	}

	@Override
	protected void onStop() 
	{
		// Services stop whenever the screen leaves view, and onStart builds a fresh adapter.
		cleanUp();
		super.onStop();
	}

	private void cleanUp()
	{
		if(portalAdapter != null)
		{
			portalAdapter.killServices();
			// Set to null so the repeated calls from onStop and onDestroy stop services only once.
			portalAdapter = null;
		}
	}

	@Override
	public void onPause() 
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{ 
		cleanUp();
		super.onDestroy();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Needs an adapter, which exists only between init building one and cleanUp clearing it.
	 */
	public void updateFavorite(String userId, boolean favorite) 
	{
		portalAdapter.updateFavorite(userId, favorite);
	}
}
