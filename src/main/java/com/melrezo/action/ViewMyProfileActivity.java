/*
 * Shows the signed-in member's own profile and lets them change their password. The profile comes
 * from the session attribute "viewProfileEntity". When that attribute is absent, a JSON copy
 * cached in TinyDB is parsed on an I/O thread, stored back into the session and rendered by apply,
 * and a miss sends the user to PortalActivity. populatePage copies each profile field into its
 * view. A password change goes from a dialog through local validation, then an inherited Retrofit
 * call, then a result handler that closes the dialog and reports the outcome; cleanUp cancels that
 * call and closes progress on pause and destroy.
 */
package com.melrezo.action;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.amazonaws.util.StringUtils;
import com.google.gson.Gson;
import com.melrezo.entity.ChangePasswordEntity;
import com.melrezo.entity.LoginEntity;
import com.melrezo.entity.StatusEntity;
import com.melrezo.entity.ViewProfileMobilePageV3Entity;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.MelreZoUtil;
import com.melrezo.utilility.SessionEngine;
import com.melrezo.utilility.TinyDB;
import com.melrezo.utilility.UrlService;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.StringWriter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewMyProfileActivity extends SignedInActivity {

	/**
	 * Profile currently shown, set by init or apply from the session and read by
	 * onSaveInstanceState and viewGallery; it stays null until a profile has been loaded.
	 */
	private ViewProfileMobilePageV3Entity viewProfileMobilePageEntity;

	/**
	 * In-flight password-change request, kept so cleanUp can cancel it when the activity pauses or
	 * is destroyed.
	 */
	private Call<StatusEntity> changePasswordCall ;
	/**
	 * Password dialog opened by changePassword; updateChangePasswordStatus dismisses and clears it
	 * once the request ends.
	 */
	Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewmyprofile);

		init();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Because the flag is stored just before the check, init runs on every start, after the
		// run in onCreate, and the flag is then removed from the session.
		SessionEngine.storeAttribute("RELOAD_PROFILE", true);
		if(SessionEngine.contains("RELOAD_PROFILE")) {
			init();
			SessionEngine.removeAttribute("RELOAD_PROFILE");
		}
	}

	public void init() {
		super.initToolbar();

		// A profile already in the session is rendered at once; otherwise loading continues
		// asynchronously and finishes in apply.
		viewProfileMobilePageEntity = (ViewProfileMobilePageV3Entity)SessionEngine.retrieveAttribute("viewProfileEntity");

		Toolbar toolbar = findViewById(R.id.top_toolbar);
		toolbar.setLogo(R.drawable.melrezo3);
		toolbar.setTitle("");

		if(viewProfileMobilePageEntity == null) {
			retrieveViewProfileMobileEntity();
			return;
		}

		populatePage(viewProfileMobilePageEntity);
	}

	/**
	 * Reads the cached profile off the main thread. Back on the main thread it either stores the
	 * profile in the session and calls apply, or sends the user to PortalActivity with the
	 * activities above it cleared.
	 */
	private void retrieveViewProfileMobileEntity() {		

		Disposable disposable = Observable.fromCallable(() -> {
			return retrieveViewProfileMobileEntityLocal();
		})
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(pageV3Entity -> {
			if(pageV3Entity ==  null) {
				startActivity(new Intent(getApplication(), PortalActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			} else {
				SessionEngine.storeAttribute("viewProfileEntity", pageV3Entity);
				apply();
			}
		}, throwable -> {
			// Nothing cached (the callable's null) or a cached profile that can't be read
			startActivity(new Intent(getApplication(), PortalActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		});
		// Added to the inherited disposable list so this subscription is tracked along with the
		// activity's others.
		disposableList.add(disposable);		
	}

	/**
	 * Returns null when nothing, or only whitespace, is cached under
	 * "ViewProfileMobilePageEntity". Otherwise it returns the Gson parse of the stored JSON, and
	 * malformed JSON throws out of the callable, to the error consumer.
	 */
	private ViewProfileMobilePageV3Entity retrieveViewProfileMobileEntityLocal() {
		TinyDB tinydb = new TinyDB(this);
		String json  =  tinydb.getString("ViewProfileMobilePageEntity");
		if(StringUtils.isBlank(json)) {
			return null;
		}
		Gson gson = new Gson();
		return gson.fromJson(json, ViewProfileMobilePageV3Entity.class);
	}

	/**
	 * Re-reads the session attribute rather than taking the parsed object, so it renders whatever
	 * retrieveViewProfileMobileEntity stored; a missing profile again redirects to PortalActivity.
	 */
	public void apply() {
		viewProfileMobilePageEntity = (ViewProfileMobilePageV3Entity)SessionEngine.retrieveAttribute("viewProfileEntity");
		if(viewProfileMobilePageEntity == null) {
			startActivity(new Intent(getApplication(), PortalActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			return;
		}

		Toolbar toolbar = findViewById(R.id.top_toolbar);
		toolbar.setLogo(R.drawable.melrezo3);
		toolbar.setTitle("");

		populatePage(viewProfileMobilePageEntity);
	}

	public void edit(View view) {
		startActivity(new Intent(this.getApplication(), EditProfileStep1Activity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// The username is written to the saved state only when a profile has been loaded.
		if(viewProfileMobilePageEntity != null) {
			super.onSaveInstanceState(outState);
			outState.putString("username", viewProfileMobilePageEntity.getUsername());
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Fills every profile view from the entity. With a null entity it falls back to the stored
	 * login instead: no login logs the user out, and otherwise the profile is requested again for
	 * that username through invokeViewProfile.
	 */
	private void populatePage(ViewProfileMobilePageV3Entity viewProfileEntity) {
		if(viewProfileEntity == null) {
				LoginEntity loginEntity = SessionEngine.retrieveLoginDetails(this);
				if(loginEntity == null) {
					logMeOut();
					return;
				}
				invokeViewProfile(loginEntity.getUsername(), "MenuScreenActivity", false);
				return;			
   		}

		String s3Location  =	viewProfileEntity.getS3();

		ImageView picView = findViewById(R.id.gall_pic_vp); // gallery pic		
		
		StringBuffer buffer = null;
		// A blank S3 key shows the no-photo image; clearing the bitmap first drops any picture
		// left from an earlier populate.
		if(!StringUtils.isBlank(s3Location)) {
			String imageUrlPath = UrlService.retrieveImageURL(ViewMyProfileActivity.this, s3Location);
			Picasso.with(this).load(imageUrlPath).fit().placeholder(R.drawable.progress_animation).into(picView);
		} else {
			picView.setImageBitmap(null);
			picView.setImageResource(R.drawable.nophotoavailable);
		}

		String gender = viewProfileEntity.getGender();
		gender = gender.toLowerCase();
		TextView usernameHeader = findViewById(R.id.username_vp);
		usernameHeader.setText(viewProfileEntity.getUsername());

		TextView locationHeader = findViewById(R.id.location_vp);
		String	country = viewProfileEntity.getCountry();
		// Country goes on a third line only when it isn't blank; city and state alone give two
		// lines.
		if(StringUtils.isBlank(country)) {
			locationHeader.setText(viewProfileEntity.getCity() + "\n" + viewProfileEntity.getState());
		} else {
			locationHeader.setText(viewProfileEntity.getCity() + "\n" + viewProfileEntity.getState() + "\n" + country);
		}

		TextView ageText = findViewById(R.id.age_vp);
		ageText.setText(viewProfileEntity.getAge());

		TextView genderText = findViewById(R.id.gender_vp);
		genderText.setText(gender);

		TextView ethnicityText = findViewById(R.id.ethnicity_vp);
		ethnicityText.setText(viewProfileEntity.getEthnicity());

		TextView religionText = findViewById(R.id.religion_vp);
		religionText.setText(viewProfileEntity.getReligion());

		TextView educationText = findViewById(R.id.education_vp);
		educationText.setText(viewProfileEntity.getEducation());

		TextView lookingFor = findViewById(R.id.lookingFor_vp);
		lookingFor.setText(viewProfileEntity.getLookingFor());

		TextView hasKids = findViewById(R.id.hasKids_vp);
		hasKids.setText(viewProfileEntity.getKids());

		TextView drink = findViewById(R.id.drink_vp);
		drink.setText(viewProfileEntity.getDrink());

		TextView smoke = findViewById(R.id.smoke_vp);
		smoke.setText(viewProfileEntity.getSmoke());

		TextView bodyType = findViewById(R.id.bodyType_vp);
		bodyType.setText(viewProfileEntity.getBodyType());

		TextView height = findViewById(R.id.height_vp);
		// Height is held in centimetres: 170 is shown as "170 (", then the result of
		// convertCmToFeet(170), then ")". A missing value shows N/A.
		Integer cmValue = viewProfileEntity.getHeight();
		if(cmValue == null) {
			height.setText("N/A");
		} else {
			String valueInFeet = MelreZoUtil.convertCmToFeet(cmValue);
			StringWriter writer = new StringWriter();
			writer.append(String.valueOf(cmValue));
			writer.append(" ");
			writer.append("(");
			writer.append(valueInFeet);
			writer.append(")");	
			height.setText(writer.toString());
		}

		TextView headline = findViewById(R.id.headline_vp);
		headline.setText(viewProfileEntity.getHeadline());

		TextView description = findViewById(R.id.description_vp);
		description.setText(viewProfileEntity.getDescription());
		
		TextView whyUareLooking = findViewById(R.id.whyAreULooking_vp);
		whyUareLooking.setText(viewProfileEntity.getWhyAreULooking());
		
		TextView longestRelationshipDuration = findViewById(R.id.longestRelationshipDuration_vp);
		longestRelationshipDuration.setText(viewProfileEntity.getLongestRelationshipDuration());
		
		TextView dateSomeoneWithKids = findViewById(R.id.dateSomeoneWithKids_vp);
		dateSomeoneWithKids.setText(viewProfileEntity.getDateSomeoneWithKids());
		
		TextView dateSomeoneWhoDrinks	 = findViewById(R.id.dateSomeoneWhoDrinks_vp);
		dateSomeoneWhoDrinks.setText(viewProfileEntity.getDateSomeoneWhoDrinks());
		
		TextView dateSomeoneWhoSmokes	 = findViewById(R.id.dateSomeoneWhoSmokes_vp);
		dateSomeoneWhoSmokes.setText(viewProfileEntity.getDateSomeoneWhoSmokes());

		TextView interest = findViewById(R.id.interest_vp);
		String interestStr = viewProfileEntity.getInterest();
		// Interests are stored colon-separated and shown one per line, so "Hiking:Chess" shows
		// Hiking and Chess on separate lines, each followed by a newline.
		String[] interestArray = interestStr.split(":");
		buffer = new StringBuffer();
		for (int i = 0; i < interestArray.length; i++) {
			buffer.append(interestArray[i]);
			buffer.append("\n");
		} 
		interest.setText(buffer.toString());

		TextView favouriteMusic = findViewById(R.id.favouriteMusic_vp);
		String 	fMusic = viewProfileEntity.getFavouriteMusic();
		// Favourite music uses the same colon-separated format and the same one-per-line display.
		String[] fMusicArray = fMusic.split(":");
		buffer = new StringBuffer();
		for (int i = 0; i < fMusicArray.length; i++) {
			buffer.append(fMusicArray[i]);
			buffer.append("\n");
		}
		favouriteMusic.setText(buffer.toString());
	}


	/**
	 * Builds and shows the password dialog. Its OK handler validates locally, and only an entry
	 * that passes reaches changePasswordServices; Cancel just dismisses.
	 */
	public void changePassword(View view) {
		dialog = new Dialog(ViewMyProfileActivity.this);
		dialog.setContentView(R.layout.changepassworddlg);
		dialog.setTitle("Change password");

		// get the Refferences of views
		final EditText passwordText = dialog.findViewById(R.id.password_24);
		final EditText confirmPasswordText = dialog.findViewById(R.id.password_confirm_24);
		final EditText oldPasswordText = dialog.findViewById(R.id.password_old);

		Button btnOk = dialog.findViewById(R.id.dialogButtonOK);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String message = null, oldPassword = null;

				if(oldPasswordText == null) {
					message = ViewMyProfileActivity.this.getString(R.string.msg_please_enter_oldpassword);
					Toast.makeText(ViewMyProfileActivity.this, message, Toast.LENGTH_SHORT).show();
					return;
				}
				if(passwordText == null) {
					message = ViewMyProfileActivity.this.getString(R.string.msg_please_enter_password);
					Toast.makeText(ViewMyProfileActivity.this, message, Toast.LENGTH_SHORT).show();
					return;
				}
				if(confirmPasswordText == null) {
					message = ViewMyProfileActivity.this.getString(R.string.msg_please_confirm_password);
					Toast.makeText(ViewMyProfileActivity.this, message, Toast.LENGTH_SHORT).show();
					return;
				}

				String password = passwordText.getText().toString();
				String confirmPassword = confirmPasswordText.getText().toString();
				oldPassword = oldPasswordText.getText().toString();

				// Checks run in order and stop at the first failure with a toast: matching entries
				// first, then length.
				if(!password.equals(confirmPassword)) {
					message = ViewMyProfileActivity.this.getString(R.string.msg_passwords_dont_match);
					Toast.makeText(ViewMyProfileActivity.this, message, Toast.LENGTH_SHORT).show();
					return;
				}

				Integer passLength = password.length();
				// Fewer than six characters is rejected, so a five-character password fails and a
				// six-character one passes.
				if(passLength.intValue() < 6) {
					message = ViewMyProfileActivity.this.getString(R.string.msg_password_six_characters);
					Toast.makeText(ViewMyProfileActivity.this, message, Toast.LENGTH_SHORT).show();
					return;
				}

				ChangePasswordEntity changePasswordEntity = new ChangePasswordEntity();
				changePasswordEntity.setOldPassword(oldPassword);
				changePasswordEntity.setConfirmPassword(confirmPassword);
				// After the match check confirmPassword equals password, so it also serves as the
				// new password.
				changePasswordEntity.setNewPassword(confirmPassword);

				changePasswordServices(changePasswordEntity);
			}
		});

		Button btnCancel = dialog.findViewById(R.id.dialogButtonCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));			
		dialog.show();
	}	
	
	private void changePasswordServices(ChangePasswordEntity changePasswordEntity) {
		// The request is built by the inherited invokePasswordChange; on Android, Retrofit calls
		// back on the main thread, so the result handler can touch views.
		changePasswordCall = super.invokePasswordChange(changePasswordEntity);

		changePasswordCall.enqueue(new Callback<StatusEntity>() {			
			@Override
			public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {
				// A response with no body, as with an unsuccessful HTTP status, yields null and is
				// reported as an error, the same as a network failure.
				StatusEntity statusEntity = response.body();
				processChangePasswordResult(statusEntity);
			}

			@Override
			public void onFailure(Call<StatusEntity> call, Throwable t) {
				processChangePasswordResult(null);
			}
		});
	}

	/**
	 * Closes the inherited progress dialog, if it is showing, before reporting the outcome.
	 */
	private void processChangePasswordResult(StatusEntity statusEntity) {

		if(progress != null && progress.isShowing()) {
			progress.dismiss();
		}

		updateChangePasswordStatus(statusEntity);		
	}

	/**
	 * The call is nulled after cancelling, so a later run from onDestroy after onPause finds
	 * nothing to cancel.
	 */
	private  void cleanUp() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
			progress = null;
		}

		if (changePasswordCall != null) {
			changePasswordCall.cancel();
			changePasswordCall = null;
		}		
	}

	@Override
	protected void onPause() {
		cleanUp();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		cleanUp();    	
		super.onDestroy();
	}

	public void viewGallery(View view) {
		
		// The current-module marker is written on a background thread and isn't awaited, so the
		// next activity may start before it is stored.
		AsyncTask.execute(  () -> {
			TinyDB tinyDB = new TinyDB( this);
			tinyDB.putString("currentModule", "ViewMyProfileActivity");
		});
		
		Intent intent = new Intent(this, ViewGalleryActivity.class);
		// Passes the loaded profile as an extra; it is null if no profile has been loaded yet.
		intent.putExtra("viewProfileEntity", viewProfileMobilePageEntity);
		startActivity(intent);
	}

	public void updateChangePasswordStatus(StatusEntity statusEntity) {

		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		
		// A null status, from a failed call or an empty body, or the status "error" shows an OK
		// dialog; any other status counts as success and shows a toast.
		if (statusEntity == null || "error".equals(statusEntity.getStatus())) {
			String message = getResources().getString(R.string.msg_error_password_change);
			MessagesUtil.showMessageOkDialog(message, this);
		} else {
			String message = getResources().getString(R.string.msg_success_password_change);
			MessagesUtil.displayMessageToast1(this, message, 4);
		}		
	}
}
