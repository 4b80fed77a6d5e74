/*
 * Runs the viewing member's actions on another member's profile against the backend store, and
 * checks both the screen and what the store recorded. Each test starts with two fresh members from
 * the @Before method; openProfile signs the viewer in and opens the member's profile from a search
 * screen, and open picks the wanted screen out of the intents started. Store reads go through
 * helpers that lock backend.store, and checks on work done off the test thread use waitFor. Tests
 * that reassign member or sign someone else in rely on openProfile signing the viewer back in.
 */
package com.melrezo.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.melrezo.JobTest;
import com.melrezo.backend.Store;
import com.melrezo.entity.BlockProfileEntity;
import com.melrezo.entity.ProcessCropImageEntity;
import com.melrezo.entity.SignUpEntity;
import com.melrezo.entity.VideoProcessEntity;
import com.melrezo.entity.ViewProfileSuggestionEntity;
import com.melrezo.viewholder.VideoPictureHolder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** J14-J19: a member's profile as another member sees it, and what the viewer can do there. */
public class ViewProfileTest extends JobTest {

    private SignUpEntity viewer;
    /**
     * Reset for each test by twoMembers; winkReachesTheMemberUnlessTheyBlockedMe replaces member
     * with a third member.
     */
    private SignUpEntity member;

    @Before
    public void twoMembers() throws Exception {
        viewer = signUp("Male", "Female");
        member = signUp("Female", "Male");
    }

    @Test
    public void profileShowsTheMemberOnlineAndRecordsTheView() throws Exception {
        // A third member, created with the same arguments as the viewed one, before the
        // suggestions are checked.
        signUp("Female", "Male");
        // Built before the rename, so the headline holds the username the member signed up with.
        String headline = "Hello from " + member.getUsername();
        String name = "Ann" + member.getUsername();
        synchronized (backend.store) {
            backend.store.byName(member.getUsername()).profile.setUsername(name);
        }
        // openProfile looks the member up by member.getUsername(), so the local copy must carry
        // the new name as well as the store.
        member.setUsername(name);
        signIn(member);
        // The member is online: a signed-in screen of theirs writes their presence.
        Robolectric.buildActivity(SearchActivity.class).setup();

        ViewProfileActivity profile = openProfile();

        assertEquals(name, text(profile, R.id.username_vp));
        assertEquals("Toronto\nOntario\nCanada", text(profile, R.id.location_vp));
        assertEquals("30", text(profile, R.id.age_vp));
        assertEquals(headline, text(profile, R.id.headline_vp));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.myImageViewText).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.online_sr).getVisibility());
        // The member has uploaded nothing yet, so the gallery button stays hidden; the media test
        // shows it after uploads.
        assertEquals(View.GONE, profile.findViewById(R.id.viewgalleryBtn).getVisibility());
        RecyclerView suggestions = profile.findViewById(R.id.my_recycler_view);
        waitFor("the suggestions", () -> suggestions.getAdapter() != null && suggestions.getAdapter().getItemCount() > 0);
        // Opening the profile must add a viewer-to-member link to the store's views.
        assertTrue(links(backend.store.views, viewer, member));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aSuggestionWithNoAgeShowsNoneAndASecondTapOnCloseDoesNothing() throws Exception {
        signUp("Female", "Male");
        ViewProfileActivity profile = openProfile();
        RecyclerView suggestions = profile.findViewById(R.id.my_recycler_view);
        waitFor("the suggestions", () -> suggestions.getAdapter() != null);
        ViewProfileSuggestionEntity aged = new ViewProfileSuggestionEntity(), ageless = new ViewProfileSuggestionEntity();
        aged.setUsername("aged");
        aged.setAge(30);
        ageless.setUsername("ageless");
        // Replaces the scroller's rows with two hand-made suggestions: one aged 30 and one with no
        // age set.
        profile.populateSuggestionsScroller(new ArrayList<>(List.of(aged, ageless)));

        RecyclerView.Adapter adapter = suggestions.getAdapter();
        // Raw types let the test create and bind a holder on an adapter whose holder type it
        // cannot name.
        RecyclerView.ViewHolder row = adapter.createViewHolder(suggestions, 0);
        adapter.bindViewHolder(row, 0);
        // Binding the same holder to the ageless row after the aged one checks that the age text
        // is cleared, not left at 30.
        adapter.bindViewHolder(row, 1);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.age_ws)).getText().toString());
        View close = row.itemView.findViewById(R.id.closeBtn);
        close.performClick();
        // The second click on the same close button must not remove a further row, so two rows
        // become one.
        close.performClick();
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void winkReachesTheMemberUnlessTheyBlockedMe() throws Exception {
        ViewProfileActivity profile = openProfile();
        profile.wink(null);
        String sent = profile.getString(R.string.msg_wink_successfully_sent);
        waitFor("the wink", () -> links(backend.store.winks, viewer, member) && sent.equals(ShadowToast.getTextOfLatestToast()));

        SignUpEntity blocker = signUp("Female", "Male");
        signIn(blocker);
        BlockProfileEntity block = new BlockProfileEntity();
        block.setUserBlockedId(viewer.getUserId());
        // Called while the blocker is signed in, so the block runs as the blocker against the
        // viewer.
        server().block(block).execute();
        member = blocker;
        // openProfile signs the viewer back in and now opens the blocker's profile.
        profile = openProfile();
        profile.wink(null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // An absent wink cannot be waited for, so the main looper is run until idle before the
        // store is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(links(backend.store.winks, viewer, blocker));
    }

    @Test
    public void aWinkTheServerRefusesIsReportedAsNotSent() throws Exception {
        ViewProfileActivity profile = openProfile();
        synchronized (backend.store) {
            // The login token carries the logouts count read at sign-in; raising it, as the logout
            // route does, leaves the viewer's token behind that count, and the test expects the
            // wink to fail.
            backend.store.byId(viewer.getUserId()).logouts++;
        }
        profile.wink(null);
        String failed = profile.getString(R.string.msg_error_registering_winks);
        waitFor("the failure", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void favouriteThenUnfavourite() throws Exception {
        ImageView heart = openProfile().findViewById(R.id.favoriteIndicator);
        heart.performClick();
        waitFor("the favourite", () -> links(backend.store.favourites, viewer, member)
                && shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.baseline_favorite_black_18dp);
        heart.performClick();
        waitFor("the favourite removed", () -> !links(backend.store.favourites, viewer, member)
                && shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.baseline_favorite_border_black_18dp);
    }

    @Test
    public void blockThenUnblock() throws Exception {
        ViewProfileActivity profile = openProfile();
        Button block = profile.findViewById(R.id.blockUser);
        block.performClick();
        waitFor("the block", () -> links(backend.store.blocks, viewer, member));
        // Block and unblock use the same button, so its label tells which action the next click
        // takes.
        waitFor("the unblock label", () -> "Unblock User".equals(block.getText().toString()));
        block.performClick();
        waitFor("the unblock", () -> !links(backend.store.blocks, viewer, member));
        waitFor("the block label", () -> "Block User".equals(block.getText().toString()));
    }

    @Test
    public void flagSendsTheChosenReasonAndNeverMindSendsNothing() throws Exception {
        ViewProfileActivity profile = openProfile();
        profile.flag(null);
        // Item 4 is the choice the test name calls never mind; item 0 is the one whose text must
        // reach the store.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        profile.flag(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor("the flag", () -> links(backend.store.flags, viewer, member));
        synchronized (backend.store) {
            // Exactly one flag text for this member shows that the first dialog sent nothing.
            assertEquals(List.of("Contains Porn"), backend.store.flags.stream().filter(k -> k.to == id(member)).map(k -> k.text).collect(Collectors.toList()));
        }
        assertEquals(profile.getString(R.string.msg_thanks_for_flagging), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mediaViewerListsTheMembersVideosAndPictures() throws Exception {
        // The uploads and update calls run as the member, so the media belong to them.
        signIn(member);
        String video = "video" + member.getUserId();
        String picture = "picture" + member.getUserId();
        // The video is stored under a .mp4 key and named with the extension in the update call,
        // while the picture is named without it.
        upload("njvideo-gen/" + video + ".mp4", new byte[]{0, 0, 0, 8});
        VideoProcessEntity videoEntity = new VideoProcessEntity();
        videoEntity.setName(video + ".mp4");
        server().invokeUpdateVideo(videoEntity).execute();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 800 by 600 PNG is written so the picture row can decode it into a BitmapDrawable.
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", png);
        upload("melrezo/" + picture + ".png", png.toByteArray());
        ProcessCropImageEntity pictureEntity = new ProcessCropImageEntity();
        pictureEntity.setNews3(picture);
        server().saveUpdateImage(pictureEntity).execute();

        ViewProfileActivity profile = openProfile();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.viewgalleryBtn).getVisibility());
        profile.findViewById(R.id.viewgalleryBtn).performClick();
        ViewVideoPictureActivity media = open(profile, ViewVideoPictureActivity.class);

        RecyclerView list = media.findViewById(R.id.recycler_view);
        // One row for the video and one for the picture, with the video at position 0 and the
        // picture at 1.
        assertEquals(2, list.getAdapter().getItemCount());
        waitFor("the video playing", () -> player(list) != null);
        // The player's address is the video_cloud_front_url string with the stored file name
        // appended.
        assertEquals(media.getString(R.string.video_cloud_front_url) + video + ".mp4",
                player(list).getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
        ImageView pictureRow = ((VideoPictureHolder) list.findViewHolderForAdapterPosition(1)).imageView;
        waitFor("the picture", () -> pictureRow.getDrawable() instanceof BitmapDrawable);
    }

    /** The viewer signed in opens the member's profile from a screen, as the app's lists do. */
    private ViewProfileActivity openProfile() throws Exception {
        signIn(viewer);
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        screen.invokeViewProfile(member.getUsername(), null, false);
        return open(screen, ViewProfileActivity.class);
    }

    /** The screen that from starts next, past others started before it (the permission screen). */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent[] next = new Intent[1];
        // Each poll takes the next started intent and drops it if it is implicit or for another
        // screen; next holds the match because a lambda cannot assign a local.
        waitFor(screen.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && next[0].getComponent() != null && screen.getName().equals(next[0].getComponent().getClassName()));
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    private static StyledPlayerView player(RecyclerView list) {
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        View first = ((ViewGroup) row).getChildAt(0);
        // Null until the first row's first child is a player view, which waitFor polls for.
        return first instanceof StyledPlayerView ? (StyledPlayerView) first : null;
    }

    private static String text(ViewProfileActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    private static long id(SignUpEntity e) {
        // User ids arrive as strings; a non-numeric id throws NumberFormatException.
        return Long.parseLong(e.getUserId());
    }

    private static boolean links(List<Store.Link> list, SignUpEntity from, SignUpEntity to) {
        synchronized (backend.store) {
            // Holds the store's lock so the read does not overlap other code synchronized on it.
            return backend.store.link(list, id(from), id(to)) != null;
        }
    }

    /** PUT to the storage stand-in, as the app's S3 uploads do. */
    private static void upload(String key, byte[] bytes) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(app().getString(R.string.server_ip) + "/storage/" + key)
                .put(RequestBody.create(null, bytes)).build()).execute().close();
    }
}
