/*
 * Shows one sent message taken from the session attribute "selectedSentMail": its URL-decoded
 * text, the message's username underlined and, when an S3 key is set, that user's photo. Tapping
 * the username opens that profile through the inherited invokeViewProfile, and back closes the
 * screen. Without a selected message the user is sent to PortalActivity.
 */
package com.melrezo.action;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.emoji.widget.EmojiTextView;

import com.amazonaws.util.StringUtils;
import com.melrezo.json.ViewSentMailEntity;
import com.melrezo.utilility.SessionEngine;
import com.melrezo.utilility.UrlService;
import com.squareup.picasso.Picasso;

import java.net.URLDecoder;

public class ViewSentMailActivity extends SignedInActivity	{

	private ViewSentMailEntity viewSentMailEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewsentmailscreen);

		init();
		initToolbar();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public  void back(View view) {
		finish();
	}

	private void init() {

		Toolbar toolbar = findViewById(R.id.top_toolbar);
		toolbar.setLogo(R.drawable.melrezo3);

		viewSentMailEntity = (ViewSentMailEntity)SessionEngine.retrieveAttribute("selectedSentMail");
		if(viewSentMailEntity == null) {
			startActivity(new Intent(getApplication(), PortalActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			return;
		}

		EmojiTextView message = findViewById(R.id.message_vms);
		String contents = viewSentMailEntity.getMessage();
		// The raw text is shown first so it stays visible when decoding fails; decoding turns %20
		// or + into spaces.
		message.setText(contents);
		if(contents != null) {
			try {
				contents = URLDecoder.decode(contents, "UTF-8");
			} catch(Exception e) {
				// undecodable text is shown as it is
			}
			message.setText(contents);
		}

		TextView username = findViewById(R.id.view_mail_username);
		SpannableString content = new SpannableString(viewSentMailEntity.getUsername());
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);	        	
		username.setText(content);

		String photoURL = viewSentMailEntity.getS3();
		if(!StringUtils.isBlank(photoURL)) {
			ImageView imageView = findViewById(R.id.view_mail_image);

			String imageUrl = UrlService.retrieveImageURL(this, photoURL);
			// The photo is loaded at 200 by 200 with a progress placeholder; a blank key leaves
			// the image view as laid out.
			Picasso.with(this).load(imageUrl).resize(200, 200).placeholder(R.drawable.progress_animation).into(imageView);
		}
	}

	public void viewProfileVM(View view) {
		invokeViewProfile(viewSentMailEntity.getUsername(), null, false);
	}
}
