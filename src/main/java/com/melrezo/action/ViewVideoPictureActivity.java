/*
 * Shows a profile's gallery as a vertical recycler list of media items, using the profile passed
 * in the "viewProfileEntity" intent extra. Each image with an S3 key becomes a MediaObject with a
 * gallery thumbnail URL, and video entries also get a playable URL. The same list goes to both the
 * recycler view and its adapter, which loads thumbnails through a Glide request manager. The
 * player is released when the activity is destroyed.
 */
package com.melrezo.action;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.melrezo.entity.PictureEntity;
import com.melrezo.entity.ViewProfileMobilePageV3Entity;
import com.melrezo.exoplayer.VideoPlayerRecyclerAdapter;
import com.melrezo.exoplayer.VideoPlayerRecyclerView;
import com.melrezo.model.MediaObject;
import com.melrezo.utilility.UrlService;
import com.melrezo.utilility.VerticalSpacingItemDecorator;

import java.util.ArrayList;

public class ViewVideoPictureActivity extends AppCompatActivity {

	private static final String TAG = "MainActivity";

	// ui
	private VideoPlayerRecyclerView mRecyclerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_video_picture);
		mRecyclerView = findViewById(R.id.recycler_view);
		// The extra and its image list must be present, since retrieveMediaObjects iterates the
		// list directly.
		ViewProfileMobilePageV3Entity entity = (ViewProfileMobilePageV3Entity)this.getIntent().getSerializableExtra("viewProfileEntity");

		initRecyclerView(entity);
	}

	private void initRecyclerView(ViewProfileMobilePageV3Entity entity){
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		
		mRecyclerView.setLayoutManager(layoutManager);
		VerticalSpacingItemDecorator itemDecorator = new VerticalSpacingItemDecorator(10);
		mRecyclerView.addItemDecoration(itemDecorator);
		ArrayList<MediaObject> list = retrieveMediaObjects(entity);
		// The view and the adapter share one list, so both see the same items in the same order.
		mRecyclerView.setMediaObjects(list);
		VideoPlayerRecyclerAdapter adapter = new VideoPlayerRecyclerAdapter(list, initGlide());
		mRecyclerView.setAdapter(adapter);
	}

	private ArrayList<MediaObject> retrieveMediaObjects(ViewProfileMobilePageV3Entity entity) {
		ArrayList<MediaObject>list = new ArrayList<MediaObject>();
		for(PictureEntity pictureEntity   :entity.getListOfImages()) {
			String s3 =  pictureEntity.getS3();
			// Entries with a null or empty S3 key are skipped, so list positions need not match
			// the profile's image indexes.
			if(s3 == null || s3.isEmpty()) {
				continue;
			}
			boolean isVideo =  pictureEntity.isVideo();
			MediaObject mediaObject = new MediaObject();
			String thumbnail = UrlService.retrieveGalleryImageURL(this, s3);
			mediaObject.setThumbnail(thumbnail);
			if(isVideo) {
				String videoURL = UrlService.retrieveVideoURL(ViewVideoPictureActivity.this, s3);
				mediaObject.setMedia_url(videoURL);
			}
			list.add(mediaObject);
		}
		return list;
	}

	private RequestManager initGlide(){
		RequestOptions options = new RequestOptions()
				.placeholder(R.drawable.white_background)
				.error(R.drawable.white_background);

		// The white background serves as both placeholder and error image for every load made
		// through this manager.
		return Glide.with(this).setDefaultRequestOptions(options);
	}

	@Override
	protected void onDestroy() {
		// Frees the recycler view's player when the screen is destroyed.
		if(mRecyclerView!=null)
			mRecyclerView.releasePlayer();
		super.onDestroy();
	}
}
