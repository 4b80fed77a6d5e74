/*
 * Shows another member's profile, read as a ViewProfileMobilePageV3Entity from the session
 * attribute "viewProfileEntity", as photo, text fields, an online indicator and a horizontal list
 * of suggestions. onCreate first checks for a link with three path segments; such a link either
 * sends a signed-out user to login or reopens the profile through invokeViewProfile, and returns
 * before any layout is set. Otherwise init reads block flags and calls populatePage, which fills
 * the views and starts the suggestions request. Click handlers start Retrofit calls whose
 * callbacks update shared state: isFavorite, the block button label and the session entity.
 * cleanUp cancels the pending calls from onPause, onStop and onDestroy, and each viewed username
 * is appended to a per-user list in a local SnappyDB store.
 */
package com.melrezo.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.util.StringUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melrezo.adapter.SuggestionsRecyclerLazyAdapter;
import com.melrezo.entity.BlockProfileEntity;
import com.melrezo.entity.FlagProfileEntity;
import com.melrezo.entity.LoginEntity;
import com.melrezo.entity.PictureEntity;
import com.melrezo.entity.StatusEntity;
import com.melrezo.entity.SuggestionsMainEntity;
import com.melrezo.entity.VideoPictureEntity;
import com.melrezo.entity.ViewProfileMobilePageEntity;
import com.melrezo.entity.ViewProfileMobilePageV3Entity;
import com.melrezo.entity.ViewProfileSuggestionEntity;
import com.melrezo.entity.WinkAtUserEntity;
import com.melrezo.json.WinkServiceEntity;
import com.melrezo.utilility.FirebaseOnlineUtility;
import com.melrezo.utilility.Logger;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.MelreZoUtil;
import com.melrezo.utilility.SessionEngine;
import com.melrezo.utilility.UrlService;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.squareup.picasso.Picasso;
import com.stfalcon.imageviewer.StfalconImageViewer;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Members used here but not declared here, such as progress, mBroadcastReceiver, initToolbar,
 * navigateToPortal, invokeViewProfile and the super calls that build Retrofit calls, come from
 * SignedInActivity or its ancestors.
 */
public class ViewProfileActivity extends SignedInActivity {

    /**
     * Set by populatePage from getListOfImagesS3; when null or empty, the image viewers return
     * without opening anything.
     */
    private List<String> imageList;
    /**
     * Decides whether addToFav sends an add or a remove request; set true by populatePage for a
     * favourite profile and by updateSuccessFavListAdded, and set false by
     * updateSuccessFavListRemove.
     */
    private boolean isFavorite;
    /**
     * The pending calls are kept in fields so cleanUp can cancel them; callBlockUser holds
     * whichever of block or unblock ran last.
     */
    private Call<SuggestionsMainEntity> callSuggestionList;
    private Call<WinkServiceEntity> callInvokeWinkAtUser;
    private Call<StatusEntity> callAddToFavorite;
    private Call<StatusEntity> callRemoveFromFavorite;
    private Call<StatusEntity> callBlockUser;
    /**
     * Rebuilt each time a reason is picked in the flag dialog.
     */
    private FlagProfileEntity flagProfileEntity;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;

    /**
     * The profile on screen, taken from the session in onCreate; wink, sendMail, addToFav,
     * blockUser and createShareIntent read it directly, so they expect onCreate to have got past
     * its attribute check.
     */
    private ViewProfileMobilePageV3Entity viewProfileMobilePageEntity;
    /**
     * Its label holds the block state: blockUser reads "Block User" or "Unblock User" to pick the
     * request, and the block callbacks rewrite it.
     */
    private Button blockBtn;
    /**
     * Filled in onCreateOptionsMenu and may stay null when the menu item has no provider.
     */
    private ShareActionProvider mShareActionProvider;
    /**
     * True when the profile reports userBlockedMe as "true"; wink and sendMail then show an alert
     * and stop.
     */
    private boolean hideReplyBtn;
    private ImageView favoriteIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A link that opened this activity arrives as intent data; with no data the normal session
        // path below runs.
        Intent intent = getIntent();
        Uri data = intent.getData();
        LoginEntity loginEntity;
        String path;
        if(data!=null){
            path = data.getPath();

            if(!StringUtils.isBlank(path)){
                // A leading slash yields an empty first item, so "/a/b/jane" splits into ["", "a",
                // "b", "jane"]: length 4 means exactly three segments, and items[3] is the
                // username. Paths of any other length fall through to the session path.
                String[] items = path.split("/");
                if(items.length==4) {
                    loginEntity = SessionEngine.retrieveLoginDetails(this);
                    String username = items[3];
                    // With no stored login or a blank username, the target name is kept under
                    // "viewProfileFromEmail" in the session before LoginActivity is started with
                    // FLAG_ACTIVITY_CLEAR_TOP.
                    if (loginEntity == null || StringUtils.isBlank(loginEntity.getUsername())) {
                        SessionEngine.storeAttribute("viewProfileFromEmail",username);
                        startActivity(new Intent(getApplication(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    } else {
                        invokeViewProfile(username,null, false);
                    }
                    // Returning before setContentView means none of the view lookups below run for
                    // a link.
                    return;
                }
            }
        }

        // The layout must be set before any findViewById; favoriteIndicator is looked up here
        // because populatePage, reached through init, writes to it.
        setContentView(R.layout.viewprofile);
        favoriteIndicator = findViewById(R.id.favoriteIndicator);

        Object attr = SessionEngine.retrieveAttribute("viewProfileEntity");
        // Without a stored profile there is nothing to show, so the user is sent to the portal.
        if(attr==null){
            navigateToPortal();
            return;
        }
        // The attribute must hold a ViewProfileMobilePageV3Entity, or this cast throws
        // ClassCastException.
        viewProfileMobilePageEntity = (ViewProfileMobilePageV3Entity) attr;


            // init fills the toolbar and the page; the viewed list and the online check after it
            // reuse the same username.
            init();
            String username = viewProfileMobilePageEntity.getUsername();
            setViewedProfileList(this,username);
            try {
                retrieveFirebaseStatus(username);
            }catch (Exception e){

            }
            // initNotification runs last because it may open another profile and finish this one.
            super.initToolbar();
            initNotification();

    }

    /**
     * Walks the launch extras; a "sender" key holds a username, which is opened through
     * invokeViewProfile while this activity finishes. Other keys are read but ignored, and
     * Bundle.getString gives null for a value that is not a String.
     */
    private void initNotification() {
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            for (String key : getIntent().getExtras().keySet()) {
                String value = getIntent().getExtras().getString(key);

                if(key.equals("sender")){
                    invokeViewProfile(value,null, false);
                    finish();
                }
            }
        }
    }

    /**
     * Keeps one store entry per logged-in user under "viewedUsersx_" plus that username, holding a
     * comma-joined list of lowercase names. If "anna,bob," is stored, split drops the trailing
     * empty item to give [anna, bob]; viewing "Carl" stores "anna,bob,carl,". A first view stores
     * "carl" with no comma, and the next new name turns it into "carl,dave,". A null login or a
     * store error lands in the catch and is only printed.
     */
    private void setViewedProfileList(Context context,String username) {
        try {
            String loggedInUsername = SessionEngine.retrieveLoginDetails(this).getUsername();
            String key = "viewedUsersx" + "_" + loggedInUsername;
            DB db = DBFactory.open(context);
            String savedViewedUsers = null;
            List<String> viewedUsers;
            if (db.exists(key)) {
                savedViewedUsers = db.get(key);
                String[] split = savedViewedUsers.split(",");
                viewedUsers = new LinkedList<>(Arrays.asList(split));
                // entries are stored in lower case
                if (!viewedUsers.contains(username.toLowerCase())) {
                    viewedUsers.add(username.toLowerCase());
                    db.put(key, convertListToString(viewedUsers));
                }
            } else {
                db.put(key, username.toLowerCase());
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the clicked View and ignores it.
     */
    public void viewImages(View view) {
        showImages();
    }

    /**
     * Stops when the activity is finishing or there are no images, so no empty viewer is started.
     */
    private void showImages() {

        if(isFinishing())
            return;

        if (imageList == null || imageList.isEmpty())
            return;


        VideoPictureEntity videoPictureEntity = new VideoPictureEntity();
        videoPictureEntity.setImageList(imageList);
        Intent intent = new Intent(this, ViewVideoPictureActivity.class);
        // The whole profile entity travels as the "viewProfileEntity" extra, which needs a
        // Serializable or Parcelable type for putExtra to accept it.
        intent.putExtra("viewProfileEntity", viewProfileMobilePageEntity);
        startActivity(intent);

    }

    /**
     * Opens an in-place StfalconImageViewer over imageList; any exception raised while building or
     * showing it is swallowed.
     */
    private void showImagesX() {

        try{

            if(isFinishing())
                return;

            if (imageList == null || imageList.isEmpty())
                return;

            ViewProfileActivity activity = this;

            new StfalconImageViewer.Builder<>(this, imageList, (imageView, image) -> {
                if (activity == null || activity.isFinishing())
                    return;
                // An entry made of exactly two colon-separated parts loads only its first part, so
                // "pic1.jpg:extra" loads the URL for "pic1.jpg"; any other entry loads the URL
                // built from the whole string.
                String[] split = image.split(":");
                String address = UrlService.retrieveImageURL(this, image);
                if (split.length == 2) {
                    String real = split[0];
                    address = UrlService.retrieveImageURL(this, real);

                }


                // fit() sizes the image to the target view, and the progress animation shows until
                // loading ends.
                Picasso.with(this)
                        .load(address)
                        .fit()
                        .placeholder(R.drawable.progress_animation)
                        .into(imageView);

                // Entries containing this fixed identifier get a full-size VideoView for a fixed
                // media address, and a click on either the video or the image starts playback.
                if (image.contains("af7cb67d-e2f3-4d71-9011-cacee4bf2176")) {

                    final VideoView videoView = new VideoView(this);
                    videoView.setVideoURI(Uri.parse("https://media.datingapp.example/af7cb67d-e2f3-4d71-9011-cacee4bf2176.mp4"));
                    videoView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

                    videoView.setOnClickListener(v -> {
                        videoView.start();
                    });

                    imageView.setOnClickListener(v -> {
                        videoView.start();
                    });
                }

            }).show();
        }catch (Exception e){
        }

    }

    /**
     * Appends a comma after every item, so [anna, bob] becomes "anna,bob,"; setViewedProfileList
     * depends on split dropping that trailing empty item when reading it back.
     */
    private String convertListToString(List<String> viewedUsers) {
        StringBuilder sw = new StringBuilder();
        for (String s : viewedUsers) {
            sw.append(s).append(",");
        }
        return sw.toString();
    }

    /**
     * Reads "users/<name>/connections" once, lowercasing the name, so "Jane" reads
     * "users/jane/connections". goOnline reconnects the database first in case it was put offline.
     */
    private void retrieveFirebaseStatus(final String name) {

        final FirebaseDatabase instance = FirebaseDatabase.getInstance();
        if(instance==null){
            return;
        }
        instance.goOnline();
        DatabaseReference myConnectionsRef = instance
                .getReference("users/" + name.toLowerCase() + "/connections");

        myConnectionsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Any child under connections counts as online; with none, INVISIBLE hides the
                // label but keeps its layout space.
                long children = dataSnapshot.getChildrenCount();
                final TextView onlineView = findViewById(R.id.myImageViewText);
                if (children > 0) {
                    // user is online
                    onlineView.setVisibility(View.VISIBLE);
                } else {
                    onlineView.setVisibility(View.INVISIBLE);
                }
            }

            // Errors are ignored, so the label keeps whatever visibility the layout gave it.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // When the entity or its username is null, neither the username nor the superclass state
        // is written.
        if(viewProfileMobilePageEntity==null || viewProfileMobilePageEntity.getUsername()==null){
            // do nothing
        }else{
            outState.putString("username", viewProfileMobilePageEntity.getUsername());
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Reopens the saved username through invokeViewProfile rather than rebuilding the views
        // from the bundle.
        String username = savedInstanceState.getString("username");
        invokeViewProfile(username,null, false);
    }

    @Override
    protected void onStop() {
        // Nulling the receiver after unregistering means a later onStop skips it, since
        // unregistering an unknown receiver throws IllegalArgumentException.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        cleanUp();
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void wink(View view) {

        // A member who has blocked the viewer cannot be winked at; the alert replaces the request.
        if (hideReplyBtn) {
            MessagesUtil.showMessageOkDialog2("Alert", "The user has blocked you ", this);
            return;
        }

        // The logged-in user's id goes in as sender, and the viewed profile's id as receiver.
        Long id = viewProfileMobilePageEntity.getId();
        // Login details must be present here, or getUserId throws.
        LoginEntity login = SessionEngine.retrieveLoginDetails(this);
        String senderId = login.getUserId();
        String receiverId = String.valueOf(id);
        WinkAtUserEntity winkAtUserEntity = new WinkAtUserEntity();
        winkAtUserEntity.setReceiver(receiverId);
        winkAtUserEntity.setSender(senderId);
        registerWink(winkAtUserEntity);
    }



    /**
     * The call is kept so cleanUp can cancel it. A response of any status goes to processWink,
     * whose body is null for an error status; a network failure or a cancel only dismisses the
     * progress dialog and shows no message.
     */
    private void registerWink(WinkAtUserEntity winkAtUserEntity) {

        callInvokeWinkAtUser = super.invokeWinkAtUser(winkAtUserEntity);
        callInvokeWinkAtUser.enqueue(new Callback<WinkServiceEntity>() {
            @Override
            public void onResponse(Call<WinkServiceEntity> call, Response<WinkServiceEntity> response) {
                WinkServiceEntity body = response.body();
                processWink(body);
            }

            @Override
            public void onFailure(Call<WinkServiceEntity> call, Throwable t) {
                if(progress!=null && progress.isShowing())
                    progress.dismiss();
            }
        });
    }

    private void processWink(WinkServiceEntity winkAtUserEntity) {
        // An error reply has no body, and fails as a null code does
        String errorCode = winkAtUserEntity == null ? null : winkAtUserEntity.getErrorCode();

        if(progress!=null && progress.isShowing())
            progress.dismiss();

        // Code "45" shows the timeout message, and a null code or "99" shows the general error.
        // Any other non-null code, for example "0", counts as success and shows the sent toast.
        if("45".equals(errorCode)){
            MessagesUtil.showMessageOkDialog(getString(R.string.msg_request_timeout),this);
            return;
        }else if(errorCode==null || "99".equals(errorCode)){
            MessagesUtil.showMessageOkDialog(getString(R.string.msg_error_registering_winks),this);
            return;
        }

        MessagesUtil.displayMessageToast1(this,getString(R.string.msg_wink_successfully_sent),4);
    }

    public void sendMail(View view) {

        if (hideReplyBtn) {
            MessagesUtil.showMessageOkDialog2("Alert", "The user has blocked you ", this);
            return;
        }

        // putLong unboxes the id, so a null id throws before ChatActivity starts.
        Long id = viewProfileMobilePageEntity.getId();
        Intent intent = new Intent(this, ChatActivity.class);
        Bundle bundle = new Bundle();
        String name = viewProfileMobilePageEntity.getUsername();
        // The commons-lang3 class is written out in full because StringUtils already names the
        // imported AWS class; a blank name leaves toUsername out of the extras.
        if(!org.apache.commons.lang3.StringUtils.isBlank(name)){
            bundle.putString("toUsername", name);
        }

        bundle.putLong("senderId", id);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    private void init() {

        // The toolbar gets a logo and an empty title before it becomes the support action bar,
        // which the options menu needs.
        Toolbar myToolbar = findViewById(R.id.top_toolbar);
        myToolbar.setLogo(R.drawable.melrezo3);
        myToolbar.setTitle("");
        setSupportActionBar(myToolbar);


        // Without a profile the portal is opened and nothing below runs.
        if(viewProfileMobilePageEntity==null){
            startActivity(new Intent(getApplication(), PortalActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            return;
        }
        myToolbar.setTitle("");
        // Records the viewed username as "currentUser" in the session map.
        SessionEngine.getSession().put("currentUser",viewProfileMobilePageEntity.getUsername());
        if ("true".equals(viewProfileMobilePageEntity.getUserBlockedMe())) {
            hideReplyBtn = true;
        }
        List<PictureEntity> listOfImages = viewProfileMobilePageEntity.getListOfImages();
        // galleryBtn depends on getListOfImages, while viewgalleryBtn in populatePage depends on
        // getListOfImagesS3.
        if (listOfImages != null && listOfImages.size() > 0) {
            Button galleryBtn = findViewById(R.id.galleryBtn);
            galleryBtn.setVisibility(View.VISIBLE);
        }


        Logger.log("###############" + viewProfileMobilePageEntity.getiBlockedUser());
        Logger.log("###############" + viewProfileMobilePageEntity.getUserBlockedMe());


        String iBlockedUser = viewProfileMobilePageEntity.getiBlockedUser();
        blockBtn = findViewById(R.id.blockUser);
        // A null or "false" value shows "Block User"; any other value, such as "true", shows
        // "Unblock User", and blockUser later reads that label back.
        if (iBlockedUser == null) {
            blockBtn.setText("Block User");
        } else {
            if ("false".equals(iBlockedUser)) {
                blockBtn.setText("Block User");
            } else {
                blockBtn.setText("Unblock User");
            }
        }

        populatePage();

    }

    public void blockUser(View view) {
        // Re-points blockBtn at the clicked view so setButtonText updates the same button.
        blockBtn = (Button) view;
        String text = blockBtn.getText().toString();
        BlockProfileEntity blockProfileEntity = new BlockProfileEntity();
        blockProfileEntity.setUserId(SessionEngine.retrieveLoginDetails(this).getUserId());
        blockProfileEntity.setUserBlockedId(String.valueOf(viewProfileMobilePageEntity.getId()));

        // Only an exact "Block User" label sends a block request; any other label sends an
        // unblock. Both requests carry the viewer's id and the viewed id, and a failure passes
        // null, which only dismisses the progress dialog.
        if("Block User".equals(text)){
            callBlockUser = super.blockProfile(blockProfileEntity);
            callBlockUser.enqueue(new Callback<StatusEntity>() {
                @Override
                public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {
                    StatusEntity body = response.body();
                    processBlockResult(body);
                }

                @Override
                public void onFailure(Call<StatusEntity> call, Throwable t) {
                    processBlockResult(null);
                }
            });


        }else{



            callBlockUser = super.unblockProfile(blockProfileEntity);
            callBlockUser.enqueue(new Callback<StatusEntity>() {
                @Override
                public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {
                    StatusEntity body = response.body();
                    processUnBlockResult(body);
                }

                @Override
                public void onFailure(Call<StatusEntity> call, Throwable t) {
                    processUnBlockResult(null);
                }
            });
        }

    }

    private void populatePage() {
        // The s3 value is a picture key turned into an address by UrlService; a blank key shows
        // the no-photo image instead.
        String s3 = viewProfileMobilePageEntity.getS3();

        ImageView gall_pic = findViewById(R.id.gall_pic_vp);
        if (!StringUtils.isBlank(s3)) {
            String imgUrl = UrlService.retrieveImageURL(this, s3);

            Picasso.with(this)
                    .load(imgUrl)
                    .fit()
                    .placeholder(R.drawable.progress_animation)
                    .into(gall_pic);

        } else {
            // Clearing the bitmap first drops any image already in the view before the placeholder
            // resource is set.
            gall_pic.setImageBitmap(null);
            gall_pic.setImageResource(R.drawable.nophotoavailable);
        }

        TextView onlineView = findViewById(R.id.online_sr);
        String name = viewProfileMobilePageEntity.getUsername();
        // Fills online_sr through FirebaseOnlineUtility, separate from the one-shot check in
        // onCreate that updates myImageViewText.
        retrieveFirebaseStatus(name, onlineView);


        // A null gender sends the user to the portal and leaves every field below unfilled; the
        // photo and online status above are already set.
        if (viewProfileMobilePageEntity == null || viewProfileMobilePageEntity.getGender() == null) {
            startActivity(new Intent(getApplication(), PortalActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            return;
        }


        String gender = viewProfileMobilePageEntity.getGender().toLowerCase();

        TextView username = findViewById(R.id.username_vp);
        username.setText(name);

        TextView location = findViewById(R.id.location_vp);
        String country = viewProfileMobilePageEntity.getCountry();
        // With a blank country the location shows city and state on two lines; otherwise the
        // country is added as a third line.
        if (StringUtils.isBlank(country)) {
            location.setText(viewProfileMobilePageEntity.getCity() + "\n" + viewProfileMobilePageEntity.getState());
        } else {
            location.setText(viewProfileMobilePageEntity.getCity() + "\n" + viewProfileMobilePageEntity.getState() + "\n" + country);
        }

        TextView age = findViewById(R.id.age_vp);
        age.setText(viewProfileMobilePageEntity.getAge());

        TextView genderView = findViewById(R.id.gender_vp);
        genderView.setText(gender);

        TextView ethnicity = findViewById(R.id.ethnicity_vp);
        ethnicity.setText(viewProfileMobilePageEntity.getEthnicity());

        TextView religion = findViewById(R.id.religion_vp);
        religion.setText(viewProfileMobilePageEntity.getReligion());

        TextView education = findViewById(R.id.education_vp);
        education.setText(viewProfileMobilePageEntity.getEducation());

        TextView lookingFor = findViewById(R.id.lookingFor_vp);
        lookingFor.setText(viewProfileMobilePageEntity.getLookingFor());

        TextView hasKids = findViewById(R.id.hasKids_vp);
        hasKids.setText(viewProfileMobilePageEntity.getKids());

        TextView drink = findViewById(R.id.drink_vp);
        drink.setText(viewProfileMobilePageEntity.getDrink());

        TextView smoke = findViewById(R.id.smoke_vp);
        smoke.setText(viewProfileMobilePageEntity.getSmoke());

        TextView bodyType = findViewById(R.id.bodyType_vp);
        bodyType.setText(viewProfileMobilePageEntity.getBodyType());

        TextView height = findViewById(R.id.height_vp);
        Integer cm = viewProfileMobilePageEntity.getHeight();
        // A null height shows "N/A"; 180 shows "180cm (" followed by MelreZoUtil's feet text and
        // ")".
        if(cm==null){
            height.setText("N/A");
        }else {
            String feets = MelreZoUtil.convertCmToFeet(cm);
            height.setText(cm + "cm ("+feets+")");
        }

        TextView headline = findViewById(R.id.headline_vp);
        headline.setText(viewProfileMobilePageEntity.getHeadline());

        TextView description = findViewById(R.id.description_vp);
        description.setText(viewProfileMobilePageEntity.getDescription());

        TextView whyAreULooking = findViewById(R.id.whyAreULooking_vp);
        whyAreULooking.setText(viewProfileMobilePageEntity.getWhyAreULooking());

        TextView longestRelationshipDuration = findViewById(R.id.longestRelationshipDuration_vp);
        longestRelationshipDuration.setText(viewProfileMobilePageEntity.getLongestRelationshipDuration());

        TextView dateSomeoneWithKids = findViewById(R.id.dateSomeoneWithKids_vp);
        dateSomeoneWithKids.setText(viewProfileMobilePageEntity.getDateSomeoneWithKids());

        TextView dateSomeoneWhoDrinks = findViewById(R.id.dateSomeoneWhoDrinks_vp);
        dateSomeoneWhoDrinks.setText(viewProfileMobilePageEntity.getDateSomeoneWhoDrinks());

        TextView dateSomeoneWhoSmokes = findViewById(R.id.dateSomeoneWhoSmokes_vp);
        dateSomeoneWhoSmokes.setText(viewProfileMobilePageEntity.getDateSomeoneWhoSmokes());

        boolean favourite = viewProfileMobilePageEntity.isFavourite();
        // A favourite fills the heart icon and sets isFavorite; a non-favourite leaves the layout
        // icon and the field as they are.
        if (favourite) {
            favoriteIndicator.setImageDrawable(getResources().getDrawable(R.drawable.baseline_favorite_black_18dp));
            isFavorite = true;
        }

        String interest = viewProfileMobilePageEntity.getInterest();
        TextView interestTV = findViewById(R.id.interestTV);
        // Colons separate entries, so "Music:Travel" shows on two lines; a blank value shows
        // "None". Music below follows the same rule.
        if(!org.apache.commons.lang3.StringUtils.isBlank(interest)) {
            interest = interest.replaceAll(":","\n");
            interestTV.setText(interest);
        }else{
            interestTV.setText("None");
        }


        String music = viewProfileMobilePageEntity.getFavouriteMusic();
        TextView musicTV = findViewById(R.id.musicTV);
        if(!org.apache.commons.lang3.StringUtils.isBlank(music)) {
            music = music.replaceAll(":","\n");
            musicTV.setText(music);
        }else{
            musicTV.setText("None");
        }

        imageList = viewProfileMobilePageEntity.getListOfImagesS3();
        // No S3 images hides viewgalleryBtn; imageList also feeds the image viewers.
        if(imageList==null ||imageList.size()==0){
            Button viewGalleryBtn = findViewById(R.id.viewgalleryBtn);
            viewGalleryBtn.setVisibility(View.GONE);
        }
        // The view is assigned before the suggestions request is sent, because the callback writes
        // into it.
        mRecyclerView = findViewById(R.id.my_recycler_view);

        retrieveSuggestions(viewProfileMobilePageEntity.getId());
    }

    private void retrieveSuggestions(Long userId) {

        // The call is kept so cleanUp can cancel it; a failure passes null, which leaves the list
        // as it is.
        callSuggestionList = super.invokeRetrieveSuggestions(userId);
        callSuggestionList.enqueue(new Callback<SuggestionsMainEntity>() {
            @Override
            public void onResponse(Call<SuggestionsMainEntity> call, Response<SuggestionsMainEntity> response) {
                SuggestionsMainEntity body = response.body();
                processSuggestions(body);
            }

            @Override
            public void onFailure(Call<SuggestionsMainEntity> call, Throwable t) {
                processSuggestions(null);
            }
        });


    }

    private void processSuggestions(SuggestionsMainEntity body) {

        // A null body changes nothing; a body with a null list still installs an empty adapter.
        if(body!=null) {
            populateSuggestionsScroller(body.getListOfSuggestions());
        }

    }

    /**
     * Each call sets up a new horizontal LinearLayoutManager and adapter; a null list becomes an
     * empty one so the adapter always gets a list.
     */
    public void populateSuggestionsScroller(List<ViewProfileSuggestionEntity> listOfSuggestions) {
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        mRecyclerView.setLayoutManager(mLayoutManager);
        // specify an adapter
        if (listOfSuggestions == null) {
            listOfSuggestions = new ArrayList<ViewProfileSuggestionEntity>();
        }
        SuggestionsRecyclerLazyAdapter suggestionsAdapter =
                new SuggestionsRecyclerLazyAdapter(this, listOfSuggestions);
        mRecyclerView.setAdapter(suggestionsAdapter);

    }

    /**
     * Cancels each pending call and nulls its field, so running from onPause, onStop and onDestroy
     * in turn cancels each call at most once. Retrofit reports a cancel to the callback's
     * onFailure, so each cancel here also runs that call's null-body path, which for an
     * add-to-favourite shows the server connection toast.
     */
    private void cleanUp() {

        Logger.log("#######################################DatingApp DEV ##############################################");
        Logger.log("####################################### DEV cleanUp  Removing Services");

        if (callAddToFavorite != null) {
            callAddToFavorite.cancel();
            callAddToFavorite = null;
        }
        if(callBlockUser!=null){
            callBlockUser.cancel();
            callBlockUser=null;
        }

        if (callRemoveFromFavorite != null) {
            callRemoveFromFavorite.cancel();
            callRemoveFromFavorite = null;
        }

        if (callSuggestionList != null) {
            callSuggestionList.cancel();
            callSuggestionList = null;
        }

        if (callInvokeWinkAtUser != null) {
            callInvokeWinkAtUser.cancel();
            callInvokeWinkAtUser = null;
        }

    }

    @Override
    protected void onPause() {
        // Cancelling before the superclass pause keeps callbacks from reaching views after the
        // user leaves.
        cleanUp();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        cleanUp();
        super.onDestroy();
    }

    public void addToFav(View view) {


        // isFavorite picks the request: add sends the id as a Long and remove sends it as a
        // String. A failed add shows an error, while a failed remove changes nothing.
        Long id = viewProfileMobilePageEntity.getId();

        if (!isFavorite) {
            callAddToFavorite = super.addToFavorite(id);
            callAddToFavorite.enqueue(new Callback<StatusEntity>() {
                @Override
                public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {
                    StatusEntity body = response.body();
                    processAddToFavorite(body);
                }

                @Override
                public void onFailure(Call<StatusEntity> call, Throwable t) {
                    processAddToFavorite(null);
                }
            });

        } else {
            callRemoveFromFavorite = super.removeFromFavorites(String.valueOf(id));
            callRemoveFromFavorite.enqueue(new Callback<StatusEntity>() {
                @Override
                public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {
                    StatusEntity body = response.body();
                    processRemoveFromFavorite(body);
                }

                @Override
                public void onFailure(Call<StatusEntity> call, Throwable t) {
                    processRemoveFromFavorite(null);
                }
            });
        }


    }

    /**
     * Shares the image path with viewImages.
     */
    public void viewGallery(View view) {
        viewImages(view);
    }

    /**
     * Delegates to FirebaseOnlineUtility with the given label; the one-argument overload above
     * runs its own one-shot read.
     */
    private void retrieveFirebaseStatus(String name, TextView onlineView) {
        FirebaseOnlineUtility.retrieveFirebaseStatus(name, onlineView);
    }

    /**
     * blockBtn must already be set by init or blockUser, or this throws.
     */
    public void setButtonText(String text) {
        blockBtn.setText(text);
    }

    public void flag(View view) {
        showDialogButtonClick(this);
    }


    /**
     * Lists the reasons with none preselected (-1). Picking any reason except "Never mind" builds
     * a report with the viewed username and the viewer's id, sends it and closes the dialog;
     * "Never mind" only closes it. Login details must be present.
     */
    private void showDialogButtonClick(final Activity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Show dialog");

        final CharSequence[] items = {"Contains Porn", "Wrong Images", "Impersonator", "Offensive Images", "Never mind"};
        builder.setSingleChoiceItems(items, -1, (option, which) -> {

            flagProfileEntity = new FlagProfileEntity();
            LoginEntity loginEntity = SessionEngine.retrieveLoginDetails(activity);
            if(viewProfileMobilePageEntity!=null) {
                String username = viewProfileMobilePageEntity.getUsername();
                flagProfileEntity.setUsername(username);
            }
            flagProfileEntity.setFlagger(loginEntity.getUserId());

            String reason = items[which].toString();
            if("Never mind".equals(reason)){
                option.cancel();
                return;
            }

            flagProfileEntity.setReason(reason);
            flagProfile(flagProfileEntity);
            option.cancel();
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The returned call is not kept, so cleanUp cannot cancel it, and the thanks toast shows at
     * once whatever the server replies.
     */
    private void flagProfile(FlagProfileEntity flagProfileEntity) {

        super.invokeFlagProfile(flagProfileEntity);

        Toast.makeText(this, getString(R.string.msg_thanks_for_flagging), Toast.LENGTH_SHORT).show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Matches on item.toString() compared with "Share"; every other item goes straight to the
        // superclass.
        String title = item.toString();
        switch (title) {

            case "Share":
                startActivity(createShareIntent());
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settings_viewprofile, menu);


        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.menu_share);

        // Fetch and store ShareActionProvider
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        // Sets the share intent when the menu is built; returning true makes the menu show.
        setShareIntent(createShareIntent());

        return true;
    }

    // Call to update the share intent
    private void setShareIntent(Intent shareIntent) {
        // The provider can be null when the item has none, so the intent is then dropped.
        if (mShareActionProvider != null) {
            mShareActionProvider.setShareIntent(shareIntent);
        }
    }

    private Intent createShareIntent() {
        // A plain-text share whose message names the viewed username; the profile must be non-null
        // here.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        StringWriter message = new StringWriter();
        message.append("Checkout who i found on https://www.datingapp.example \n");
        message.append("log in and search for:  " + viewProfileMobilePageEntity.getUsername());

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Hello !!");
        shareIntent.putExtra(Intent.EXTRA_TEXT, message.toString());
        return shareIntent;
    }

    public void closeSuggestion() {
        // The null check covers calls made before populatePage has assigned the view.
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    private void processRemoveFromFavorite(StatusEntity body) {

        // Only a "success" status empties the icon; a null body or any other status leaves it
        // unchanged without a message.
        if (body != null && "success".equals(body.getStatus())) {
            updateSuccessFavListRemove();
        }
    }

    private void processAddToFavorite(StatusEntity statusEntity) {

        // A null body, from an error status, a failure or a cancel, shows the connection error.
        if (statusEntity == null) {
            MessagesUtil.displayMessageToast1(this, getString(R.string.msg_error_server_connection), 3);
            return;
        }

        if ("success".equals(statusEntity.getStatus())) {
            updateSuccessFavListAdded();
        } else {

            String error = statusEntity.getErrorCode();

            // "entry_exist" and "10_exist" return silently with the icon unchanged, an error code
            // of "success" is treated as added, and any other code shows the add error.
            if (error != null && error.equals("entry_exist")) {
                return;
            }
            if (error != null && error.equals("10_exist")) {
                return;
            }
            if (error != null && error.equals("success")) {
                updateSuccessFavListAdded();
                return;
            }

            MessagesUtil.displayMessageToast1(this, getString(R.string.msg_error_adding_to_fav_list), 3);
            return;

        }


    }

    private void processUnBlockResult(StatusEntity body) {

        if(progress!=null && progress.isShowing()){
            progress.dismiss();
        }

        // Any non-null body, whatever its status, counts as done: the session entity's
        // iBlockedUser becomes "false" and the button reads "Block User", so the next click blocks
        // again.
        if (body != null) {
            Object attribute = SessionEngine.retrieveAttribute("viewProfileEntity");
            ((ViewProfileMobilePageEntity) attribute).setiBlockedUser("false");
            setButtonText("Block User");
        }
    }

    private void processBlockResult(StatusEntity body) {

        if(progress!=null && progress.isShowing()){
            progress.dismiss();
        }

        // Mirrors the unblock path: any non-null body sets the session entity's iBlockedUser to
        // "true" and relabels the button "Unblock User".
        if (body != null) {
            Object attribute = SessionEngine.retrieveAttribute("viewProfileEntity");
            ((ViewProfileMobilePageEntity) attribute).setiBlockedUser("true");
            setButtonText("Unblock User");
        }
    }

    public void updateSuccessFavListAdded() {

        // The filled heart and isFavorite change together so the next addToFav sends a remove.
        favoriteIndicator.setImageDrawable(getResources().getDrawable(R.drawable.baseline_favorite_black_18dp));
        isFavorite = true;

    }

    public void updateSuccessFavListRemove() {

        // The outlined heart and isFavorite false make the next addToFav send an add.
        favoriteIndicator.setImageDrawable(getResources().getDrawable(R.drawable.baseline_favorite_border_black_18dp));
        isFavorite = false;

    }

}
