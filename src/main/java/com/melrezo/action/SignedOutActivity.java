/*
 * Sign-out confirmation screen built on the signed-in base, so the same login and presence setup
 * runs first. Confirming signs out of Firebase, clears the stored login details, broadcasts a
 * logged-out action and opens the login page with a logout extra. Cancelling just closes the
 * screen.
 */
package com.melrezo.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.melrezo.utilility.LoginUtility;
import com.melrezo.utilility.SessionEngine;

public class SignedOutActivity extends SignedInActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signoutscreen);
	}
	
	public void signOutActivityClose(View v){
		mAuth = FirebaseAuth.getInstance();
        if(mAuth != null)try{
        	mAuth.signOut();
        }catch (Exception e){
        }
		SessionEngine.clearLoginDetails(this);		
		LoginUtility loginUtility = new LoginUtility(this);
		loginUtility.cleanUpLoginEntity();
        Intent intent = new Intent("com.melrezo.action.LOGGED_OUT");        
		sendBroadcast(intent);
		
		Intent launchLoginPage = new Intent(getApplication(), LoginActivity.class);
        launchLoginPage.putExtra("logout", true);
        // With CLEAR_TOP, if LoginActivity is already in the task, the activities above it are
        // closed.
        launchLoginPage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(launchLoginPage);
		finish();
	}

	public void signOutCancel(View v){
		finish();
	}
}
