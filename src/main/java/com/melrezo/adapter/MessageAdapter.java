/*
 * Feeds a ListView-style chat transcript from an in-memory list of Message objects, picking one of
 * two layouts per row. The current user's own messages show text or an image plus a send status,
 * while received messages show the sender's name, a coloured avatar with photo, text or an image
 * and a received date. A text counts as an image name when it contains ".png" and is exactly 40
 * characters long; the picture then loads through Picasso and opens full screen in a
 * StfalconImageViewer when tapped. add appends, addToTop prepends, and each change calls
 * notifyDataSetChanged.
 */
package com.melrezo.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrezo.action.R;
import com.melrezo.utilility.Logger;
import com.melrezo.utilility.UrlService;
import com.squareup.picasso.Picasso;
import com.stfalcon.imageviewer.StfalconImageViewer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MessageAdapter extends BaseAdapter {

	/**
	 * List order is display order, with index 0 at the top of the transcript.
	 */
	List<Message> messages = new ArrayList<>();
	private final WeakReference<Activity> currentActivityWeakRef;

	public MessageAdapter(Activity context) {
		this.currentActivityWeakRef = new WeakReference<>( context);
	}

	public void add(Message message) {
		this.messages.add(message);
		notifyDataSetChanged(); // to render the list we need to notify
	}

	public void addToTop(Message message) {
		// Only addToTop skips an entry that contains() finds, which depends on how Message defines
		// equality; add appends duplicates.
		if (!messages.contains(message)) {
			this.messages.add(0,message);
			notifyDataSetChanged(); // to render the list we need to notify
		}
	}
	
	public void removeAll() {
		this.messages.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int i) {
		return messages.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position is the id, so ids of existing rows shift by one whenever addToTop inserts
		// at index 0.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// A new holder and a freshly inflated layout are made on every call; the passed-in view is
		// only returned unchanged when the activity is gone or finishing.
		MessageViewHolder holder = new MessageViewHolder();
		Activity context = currentActivityWeakRef.get();
		if ( context == null || context.isFinishing()) {
			  return view;
		}
		LayoutInflater messageInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		Message message = messages.get(i);

		if (message.isBelongsToCurrentUser()) { 
			view = messageInflater.inflate(R.layout.my_message, null);
			holder.messageBody = view.findViewById(R.id.message_body);
			holder.sendStatus = view.findViewById(R.id.message_header);
			holder.image = view.findViewById(R.id.image_body);
			view.setTag(holder);
			
			String text = message.getText();
			if ( !StringUtils.isBlank(text)) {
				// Only a text with ".png" in it and a length of exactly 40 is shown as a picture;
				// any other non-blank text is shown as plain text.
				if ( text.contains(".png") && text.length() == 40) {

					final Uri sourceUri = message.getSourceUri();
					// When the message carries a source Uri, the picture is set straight from it
					// with no network load; otherwise the name becomes a chat image URL.
					if ( sourceUri != null) {
						holder.image.setImageURI(sourceUri);
						holder.image.setOnClickListener(v -> {
							// A one-element array makes the viewer show just this picture, and its
							// loader callback fills the viewer's own ImageView through Picasso.
							String[] imageSet = { sourceUri.toString()};

							new StfalconImageViewer.Builder<>(context, imageSet, (imageView, imagePath) ->
									{
										Picasso.with(context)
												.load(imagePath)
												.fit()
												.placeholder(R.drawable.progress_animation)
												.into(imageView);
									}
							).show();
						});

					} else {
						String imageUrl = UrlService.retrieveChatImageURL(context, text);
						Picasso.with(context)
								.load(imageUrl)
								.fit()
								.placeholder(R.drawable.progress_animation)
								.into(holder.image);

                        holder.image.setOnClickListener( v ->  {
	                        String[] imageSet = { imageUrl};

	                        new StfalconImageViewer.Builder<>(context, imageSet, (imageView, imagePath) ->
			                        {
				                        Picasso.with(context)
						                        .load(imagePath)
						                        .fit()
						                        .placeholder(R.drawable.progress_animation)
						                        .into(imageView);
			                        }
	                        ).show();
                        });
					}
					
					// The image replaces the text bubble here, and the text branch below does the
					// reverse; a blank text changes neither view's visibility.
					holder.messageBody.setVisibility(View.GONE);
					holder.image.setVisibility(View.VISIBLE);

				} else {
					holder.messageBody.setText(message.getText());
					holder.messageBody.setVisibility(View.VISIBLE);
					holder.image.setVisibility(View.GONE);
				}
			}

			String sendStatus = message.getStatus();
			// The status label is written only for a non-blank status, so otherwise it keeps its
			// layout default.
			if ( sendStatus != null && !StringUtils.isBlank(sendStatus)) {
				holder.sendStatus.setText(sendStatus);
			}
			
			
		} else { 
			String dateRec = message.getDateReceived();
			view = messageInflater.inflate(R.layout.their_message, null);
			holder.avatar = view.findViewById(R.id.avatar);
			holder.name = view.findViewById(R.id.name);
			holder.messageBody = view.findViewById(R.id.message_body);
			holder.dateReceived = view.findViewById(R.id.date_received);
			holder.image = view.findViewById(R.id.image_body);
			view.setTag(holder);
			// getMemberData() must not be null, because both the name and the avatar colour are
			// read from it.
			holder.name.setText(message.getMemberData().getName());
			String text = message.getText();
			if ( !StringUtils.isBlank(text)) {
				if ( text.contains(".png") && text.length() == 40) {
					
					final String imageUrl = UrlService.retrieveChatImageURL(context, text);
					Picasso.with(context)
							.load(imageUrl)
							.fit()
							.placeholder(R.drawable.progress_animation)
							.into(holder.image);
					holder.messageBody.setVisibility(View.GONE);
					holder.image.setVisibility(View.VISIBLE);


					holder.image.setOnClickListener( v ->  {
						String[] imageSet = { imageUrl};

						new StfalconImageViewer.Builder<>(context, imageSet, (imageView, imagePath) ->
									{
										Picasso.with(context)
												.load(imagePath)
												.fit()
												.placeholder(R.drawable.progress_animation)
												.into(imageView);
									}
						).show();
					 });

				} else {
					holder.messageBody.setText(message.getText());
					holder.messageBody.setVisibility(View.VISIBLE);
					holder.image.setVisibility(View.GONE);
				}
			}

			// The cast needs the avatar's background to be a GradientDrawable, and
			// Color.parseColor throws IllegalArgumentException for a colour string it cannot
			// parse, such as a blank one, while "#FF0000" works.
			GradientDrawable gradientDrawable = (GradientDrawable) holder.avatar.getBackground();
			gradientDrawable.setColor(Color.parseColor(message.getMemberData().getColor()));
			String image = message.getSenderImage();
			if ( !StringUtils.isBlank(image)) {
				
				String imageUrl = UrlService.retrieveImageURL(context, image);
				Picasso.with(context)
						.load(imageUrl)
						.fit()
						.placeholder(R.drawable.progress_animation)
						.into(holder.avatar);
			} else {
				// Without a sender image the avatar keeps only its tinted background.
				Logger.log("###Image is null");
			}
			
			if (StringUtils.isBlank(dateRec)) {
				// INVISIBLE keeps the date's space in the layout, unlike GONE.
				holder.dateReceived.setVisibility(View.INVISIBLE);
			} else {
				holder.dateReceived.setVisibility(View.VISIBLE);
				holder.dateReceived.setText(dateRec);
			}
		}
		return view;
	}

}
