/*
 * Tests for the portal screen, covering its member list, the favourite heart, the FCM token log,
 * its divider, the Firebase presence entries and tiles rebound to another member. Rows are found
 * by matching each entry of the login reply's portal list against a member's user id. Server-side
 * results are read from backend.store inside a block synchronized on it, and presence counts come
 * from a single-value Firebase listener. The heart helper forces a measure and layout after
 * scrolling, so that the row's view holder exists before it is clicked.
 */
package com.melrezo.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrezo.JobTest;
import com.melrezo.entity.HomePageAdEntity;
import com.melrezo.entity.SignUpEntity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melrezo.service.FCMService;
import com.melrezo.utilility.FirebaseOnlineUtility;
import com.melrezo.utilility.MelreZoConstants;
import com.snappydb.DBFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** J9: the portal lists the members of the login reply, the heart favourites on the server, the FCM token is logged,
 * or left unlogged when the server has ended the session. */
public class PortalTest extends JobTest {

    @Test
    public void listsMembersTogglesTheHeartAndLogsTheFcmToken() throws Exception {
        SignUpEntity other = signUp("Female", "Male");
        SignUpEntity me = signUp("Male", "Female");
        List<HomePageAdEntity> ads = signIn(me).getPortalAddList();
        ActivityController<PortalActivity> controller = Robolectric.buildActivity(PortalActivity.class).setup();
        PortalActivity portal = controller.get();
        RecyclerView list = portal.findViewById(R.id.recyclerView);

        assertEquals(ads.size(), list.getAdapter().getItemCount());
        int row = -1;
        for (int i = 0; i < ads.size(); i++) {
            // The user id is a string on the sign-up entity and a long on the list entry, so it is
            // parsed before comparing. If the member is missing, row stays at -1 and the next
            // assertion fails.
            if (ads.get(i).getUserId() == Long.parseLong(other.getUserId())) row = i;
        }
        assertTrue("the other member is listed", row >= 0);

        // The lambdas below need an effectively final copy of the row.
        int r = row;
        heart(list, r).performClick();
        waitFor("the favourite on the server", () -> favourite(me, other));
        // The heart's tag holds a Boolean that is true while the heart is filled.
        waitFor("the filled heart", () -> (Boolean) heart(list, r).getTag());
        // A pause without a stop (something in front of the screen) leaves the heart working.
        controller.pause().resume();
        heart(list, r).performClick();
        // A second click must remove the favourite on the server.
        waitFor("the favourite removed on the server", () -> !favourite(me, other));

        waitFor("the FCM token on the server", () -> token(me) != null);
        // The token on the server must equal the registrationKey saved in the c2dmPref
        // preferences.
        assertEquals(portal.getSharedPreferences("c2dmPref", 0).getString("registrationKey", null), token(me));
    }

    /** The list keeps one divider however often the screen starts again. */
    @Test
    public void theListKeepsOneDividerOverRestarts() throws Exception {
        signIn(signUp("Male", "Female"));
        ActivityController<PortalActivity> controller = Robolectric.buildActivity(PortalActivity.class).setup();
        // The screen goes through a full stop and restart; a second divider added on start would
        // make the count 2.
        controller.pause().stop().restart().start().resume();
        assertEquals(1, ((RecyclerView) controller.get().findViewById(R.id.recyclerView)).getItemDecorationCount());
    }

    @Test
    public void aTokenPostAfterTheSessionEndedOnTheServerLogsNothingAndGoesOn() throws Exception {
        SignUpEntity me = signUp("Male", "Female");
        signIn(me);
        synchronized (backend.store) {
            // Raising the logouts counter ends the member's session on the server side. After
            // that, logFcmToken must neither set the FCM_LOGGED key nor store a token.
            backend.store.byId(me.getUserId()).logouts++;
        }
        FCMService.logFcmToken("token-after-logout", app());
        assertFalse(DBFactory.open(app()).exists(MelreZoConstants.FCM_LOGGED));
        assertNull(token(me));
    }

    @Test
    public void aRestartedScreenReconnectsOnceAndAReusedRowKeepsItsOwnMembersStatus() throws Exception {
        SignUpEntity other = signUp("Female", "Male");
        SignUpEntity me = signUp("Male", "Female");
        signIn(me);
        Robolectric.buildActivity(PortalActivity.class).setup().pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // Going offline and back online makes the client reconnect. After the restart, exactly one
        // presence entry must remain for the member.
        database.goOffline();
        database.goOnline();
        assertEquals(1, connections(me));

        // A row shown for me, then reused for the other member, who is offline
        TextView online = new TextView(app());
        FirebaseOnlineUtility.retrieveFirebaseStatus(me.getUsername(), online);
        FirebaseOnlineUtility.retrieveFirebaseStatus(other.getUsername(), online);
        // A new presence entry for the first member arrives after the view was rebound. It must
        // not make the view visible, because the view now shows the offline member.
        database.getReference("users/" + me.getUsername().toLowerCase() + "/connections/other-device").setValue(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, online.getVisibility());
    }

    /** The member's presence entries, once the screens' presence writes have run. */
    private static long connections(SignUpEntity member) {
        shadowOf(Looper.getMainLooper()).idle();
        // The count starts at -1 and stays there until onDataChange runs. A cancelled read leaves
        // it at -1, so the wait keeps going.
        long[] count = {-1};
        FirebaseDatabase.getInstance().getReference("users/" + member.getUsername().toLowerCase() + "/connections")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        count[0] = snapshot.getChildrenCount();
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        waitFor("the presence entries", () -> count[0] >= 0);
        return count[0];
    }

    /** A tile that was loading a member's photo, rebound to a member with none, keeps the no-photo image. */
    @Test
    public void aReboundTileKeepsTheNoPhotoImage() throws Exception {
        SignUpEntity withPhoto = signUp("Female", "Male");
        MatchListsTest.givePhoto(withPhoto);
        SignUpEntity noPhoto = signUp("Female", "Male");
        List<HomePageAdEntity> ads = signIn(signUp("Male", "Female")).getPortalAddList();
        RecyclerView list = Robolectric.buildActivity(PortalActivity.class).setup().get().findViewById(R.id.recyclerView);
        int[] rows = new int[2];
        for (int i = 0; i < ads.size(); i++) {
            // Both rows start at 0, so a member missing from the list would silently point at the
            // first row.
            if (ads.get(i).getUserId() == Long.parseLong(withPhoto.getUserId())) rows[0] = i;
            if (ads.get(i).getUserId() == Long.parseLong(noPhoto.getUserId())) rows[1] = i;
        }

        // The photo row's tile is rebound to the no-photo row before its photo arrives. The image
        // must still come from the nophotoavailable resource.
        ImageView photo = MatchListsTest.reboundBeforeItsPhoto(list, rows[0], rows[1], R.id.gall_pic).itemView.findViewById(R.id.gall_pic);
        assertEquals(R.drawable.nophotoavailable, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    /** The heart of the row, after scrolling the row into view. */
    private static View heart(RecyclerView list, int row) {
        list.scrollToPosition(row);
        // Measuring and laying out at the current size makes the list bind the scrolled-to row.
        // Without this, findViewHolderForAdapterPosition could return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.favoriteIndicator);
    }

    private static boolean favourite(SignUpEntity from, SignUpEntity to) {
        synchronized (backend.store) {
            // A non-null link in the favourites means that from has marked to as a favourite.
            return backend.store.link(backend.store.favourites, Long.parseLong(from.getUserId()), Long.parseLong(to.getUserId())) != null;
        }
    }

    private static String token(SignUpEntity member) {
        synchronized (backend.store) {
            return backend.store.byId(member.getUserId()).fcmToken;
        }
    }
}
