/*
 * Robolectric tests for the member-list screens: swipe cards, the nearby list, my matches, who
 * viewed me, winks and favourites. Each test seeds members and their links through the server API
 * or straight into backend.store, opens a screen, and compares what its rows show with what the
 * server returns for the same page and sort parameters. texts binds every position into a fresh
 * holder, so rows off screen count too. Location comes from granting the permission, enabling GPS
 * and simulating a fix. A refused request is produced by raising the member's logouts counter and
 * undone by lowering it. A screen is set up and paused while backend.store's lock is held, so that
 * its page request is answered only after the pause.
 */
package com.melrezo.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrezo.entity.AddToFavouriteEntity;
import com.melrezo.entity.LocationMatchDetailEntity;
import com.melrezo.entity.LocationMatchParamEntity;
import com.melrezo.entity.MyMatchEntity;
import com.melrezo.entity.MyMatchesParamEntity;
import com.melrezo.entity.ProcessCropImageEntity;
import com.melrezo.entity.RetrieveFavouriteEntity;
import com.melrezo.entity.SignUpEntity;
import com.melrezo.entity.ViewFavParamEntity;
import com.melrezo.entity.ViewWinksParamEntity;
import com.melrezo.entity.ViewedMeEntity;
import com.melrezo.entity.ViewedMeParamEntity;
import com.melrezo.entity.WinkAtUserEntity;
import com.melrezo.entity.WinkEntity;
import com.melrezo.backend.Store;
import com.melrezo.JobTest;
import com.melrezo.action.service.WinkServices;
import com.melrezo.adapter.FavLazyAdapter;
import com.melrezo.utilility.SessionEngine;
import com.mindorks.placeholderview.SwipeCard;
import com.mindorks.placeholderview.SwipeDirectionalView;
import com.squareup.picasso.Cache;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/** J25-J30: nearby members to swipe and as a list, my matches, who viewed me, winks, favourites. */
public class MatchListsTest extends JobTest {

    /**
     * The only random source; somewhere draws each test's base position from it.
     */
    private static final Random RANDOM = new Random();

    /** J25: the cards are the server's shuffle of my nearby members; swiping in favourites; the last card loads page 2. */
    @Test
    public void swipeCardsFavouriteNearbyMembersAndLoadTheNextPage() throws Exception {
        double[] here = somewhere();
        // Eleven members stand 0.01 to 0.11 degrees north of here, so the cards fill page 1 and
        // one member is left over.
        SignUpEntity me = nearbyMembers(11, here);
        allowLocation();
        TinderActivity tinder = Robolectric.buildActivity(TinderActivity.class).setup().get();
        fix(here);
        SwipeDirectionalView swipe = tinder.findViewById(R.id.swipeView);
        waitFor("the first cards", () -> swipe.getAllResolvers().size() == Store.PAGE_SIZE);
        // The expected card order is the server's own answer to the request the app sends, so the
        // test does not depend on how the shuffle works.
        List<String> page1 = nearby(server().retrieveShuffle(near(here, 1)).execute().body().getLocationMatchDetailEntityList());
        assertEquals(page1, cards(swipe));
        // Kept to check that cards added from a later page get the same layout height.
        int cardHeight = swipe.getAllResolvers().get(0).getView().getLayoutParams().height;

        // Nine accepts swipe in the first nine cards, which leaves one card of page 1 ahead of
        // page 2's cards.
        for (int i = 0; i < 9; i++) {
            tinder.findViewById(R.id.acceptBtn).performClick();
        }

        List<String> page2 = nearby(server().retrieveShuffle(near(here, 2)).execute().body().getLocationMatchDetailEntityList());
        waitFor("the next page", () -> swipe.getAllResolvers().size() == 1 + page2.size());
        assertEquals(page2, cards(swipe).subList(1, 1 + page2.size()));
        assertEquals(cardHeight, swipe.getAllResolvers().get(1).getView().getLayoutParams().height);
        Set<String> swipedIn = new HashSet<>(page1.subList(0, 9));
        // Accepting a card favourites that member, so the favourites must be exactly the nine
        // names swiped in.
        waitFor("the favourites", () -> swipedIn.equals(favouritesOf(me)));
    }

    /** J25: an error reply adds no cards, and a reply after the screen stopped adds them; neither crashes. */
    @Test
    public void swipeScreenTakesAnErrorReplyAndALateReply() throws Exception {
        double[] here = somewhere();
        SignUpEntity me = nearbyMembers(1, here);
        allowLocation();
        TinderActivity tinder = Robolectric.buildActivity(TinderActivity.class).setup().get();
        // The member's session is ended before the fix arrives, so the request the fix sets off is
        // refused and no cards are added.
        logouts(me, 1);
        fix(here);
        waitFor("the error reply", () -> tinder.progress != null && !tinder.progress.isShowing());
        assertEquals(0, ((SwipeDirectionalView) tinder.findViewById(R.id.swipeView)).getAllResolvers().size());

        logouts(me, -1);
        ActivityController<TinderActivity> late = Robolectric.buildActivity(TinderActivity.class).setup();
        // Holding the lock keeps the server from answering until the screen has paused and
        // stopped, so the reply reaches a stopped activity.
        synchronized (backend.store) {
            fix(here);
            // Idling runs the location callback, which makes sure the request is sent while the
            // lock is still held.
            shadowOf(Looper.getMainLooper()).idle();
            late.pause().stop();
        }
        SwipeDirectionalView swipe = late.get().findViewById(R.id.swipeView);
        waitFor("the late cards", () -> !swipe.getAllResolvers().isEmpty());
    }

    /** J25: with no fix within MyLocation's 20 s, the progress closes and the screen says so. */
    @Test
    public void withNoLocationFixTheSwipeScreenSaysSo() throws Exception {
        signIn(signUp("Male", "Female"));
        allowLocation();
        Robolectric.buildActivity(TinderActivity.class).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // The timeout is waited out in real time, so this test takes over twenty seconds.
        Thread.sleep(20000);

        waitFor("the progress to close", () -> !progress.isShowing());
        assertEquals("Cannot retrieve your location", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** J26: the nearby list from the fix a signed-in screen stored, nearest first with the distance in miles, each page once. */
    @Test
    public void nearbyListPagesOnWithoutRepeats() throws Exception {
        double[] here = somewhere();
        // Twenty-one members fill three pages.
        nearbyMembers(21, here);
        allowLocation();
        // MyMatchScreenActivity stores the fix in the session under the key "cuurentLocation",
        // spelled as the code spells it. The nearby screen is opened only after that key is
        // present.
        Robolectric.buildActivity(MyMatchScreenActivity.class).setup();
        fix(here);
        waitFor("the fix in the session", () -> SessionEngine.getSession().containsKey("cuurentLocation"));

        LocationMatchesScreenActivity screen = Robolectric.buildActivity(LocationMatchesScreenActivity.class,
                new Intent(app(), LocationMatchesScreenActivity.class)).setup().get();

        List<String> expected = new ArrayList<>();
        // The expected rows are pages 1 to 3 from the server, joined in order.
        for (int page = 1; page <= 3; page++) {
            expected.addAll(nearby(server().retrieveMatchesLocation(near(here, page)).execute().body().getLocationMatchDetailEntityList()));
        }
        RecyclerView list = screen.findViewById(R.id.my_recycler_view);
        waitFor("page 1", () -> rows(list) == Store.PAGE_SIZE);
        scrollToEnd(list);
        // The second page is expected to add a full page on top of the first.
        waitFor("page 2", () -> rows(list) == 2 * Store.PAGE_SIZE);
        scrollToEnd(list);
        waitFor("page 3", () -> rows(list) >= expected.size());
        assertEquals(expected, texts(list, R.id.username_ws));
        // The tenth nearest member is 0.1 degree of latitude north: 6.9 miles (11.1 km).
        assertEquals("7 miles away", texts(list, R.id.distance_ws).get(9));
    }

    /** J26: the first page asked for before a pause arrives. */
    @Test
    public void nearbyListLoadsOverAPause() throws Exception {
        double[] here = somewhere();
        nearbyMembers(1, here);
        allowLocation();
        Robolectric.buildActivity(MyMatchScreenActivity.class).setup();
        fix(here);
        waitFor("the fix in the session", () -> SessionEngine.getSession().containsKey("cuurentLocation"));

        ActivityController<LocationMatchesScreenActivity> controller;
        // The lock delays the server's reply until after pause(), so the first page arrives while
        // the screen is paused.
        synchronized (backend.store) {
            controller = Robolectric.buildActivity(LocationMatchesScreenActivity.class,
                    new Intent(app(), LocationMatchesScreenActivity.class)).setup().pause();
        }
        RecyclerView list = controller.get().findViewById(R.id.my_recycler_view);
        waitFor("page 1", () -> rows(list) > 0);
        // Resuming after the page has landed checks that the resumed screen copes with rows that
        // arrived during the pause.
        controller.resume();
    }

    /** J27: my matches as the server pages them, then sorted by location. */
    @Test
    public void myMatchesPageOnAndSort() throws Exception {
        SignUpEntity me = signUp("Male", "Female");
        for (int i = 0; i < 11; i++) {
            signIn(signUp("Female", "Male"));
            SignUpEntity city = new SignUpEntity();
            // The cities "Ca" to "Ck" give each match a distinct location to sort by.
            city.setCity("C" + (char) ('a' + i));
            server().updateUser(city).execute();
        }
        signIn(me);
        MyMatchScreenActivity screen = Robolectric.buildActivity(MyMatchScreenActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.listMyMatchResult);

        List<String> pages = new ArrayList<>();
        for (int page = 1; page <= 2; page++) {
            if (page > 1) {
                scrollToEnd(list);
            }
            // Page 1 is fetched before any scroll; each later page is fetched after a scroll to
            // the end.
            pages.addAll(matches(page, null));
            // Copied into a final local so the lambda can capture it.
            int shown = pages.size();
            waitFor("page " + page, () -> rows(list) == shown);
            assertEquals(pages, texts(list, R.id.username_ws));
        }

        screen.findViewById(R.id.sortBtn).performClick();
        // The third option of the sort dialog is expected to give the server's ascending location
        // order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);

        List<String> sorted = matches(1, "asc");
        waitFor("the sorted matches", () -> sorted.equals(texts(list, R.id.username_ws)));
    }

    /**
     * J27: a screen restored from saved state shows page 1 once, though paused before it arrives; a page that fails
     * is asked for again.
     */
    @Test
    public void myMatchesRestoredShowPageOneOnceAndRetryAFailedPage() throws Exception {
        SignUpEntity me = signUp("Male", "Female");
        for (int i = 0; i < 11; i++) {
            signUp("Female", "Male");
        }
        signIn(me);
        ActivityController<MyMatchScreenActivity> controller;
        synchronized (backend.store) {
            // An empty Bundle makes setup follow the restore-from-saved-state path; the screen is
            // then paused while the lock still holds back page 1.
            controller = Robolectric.buildActivity(MyMatchScreenActivity.class).setup(new Bundle()).pause();
        }
        MyMatchScreenActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.listMyMatchResult);
        List<String> pages = matches(1, null);
        waitFor("page 1", () -> rows(list) == Store.PAGE_SIZE);
        // The pause and the extra layout give any second delivery of page 1 time to show, and the
        // rows must still hold page 1 only once.
        Thread.sleep(500);
        layOut();
        assertEquals(pages, texts(list, R.id.username_ws));
        controller.resume();

        // Page 2 is refused once, and a new scroll must then ask for it again.
        failThenScrollAgain(me, screen, list);
        pages.addAll(matches(2, null));
        // Members of other tests match too, so page 3 may follow.
        waitFor("page 2", () -> rows(list) >= pages.size());
        assertEquals(pages, texts(list, R.id.username_ws).subList(0, pages.size()));
    }

    /** J28: the members who viewed my profile, latest first, two pages. */
    @Test
    public void whoViewedMePagesOn() throws Exception {
        SignUpEntity me = viewedByEleven();
        ViewedMeScreenActivity screen = Robolectric.buildActivity(ViewedMeScreenActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);

        List<String> pages = new ArrayList<>();
        for (int page = 1; page <= 2; page++) {
            if (page > 1) {
                scrollToEnd(list);
            }
            ViewedMeParamEntity param = new ViewedMeParamEntity();
            param.setCurrentPage(String.valueOf(page));
            // Each page's expected viewers come from the server for the same page number.
            pages.addAll(server().retrieveViewedMe(param).execute().body().getViewedMeEntityList().stream()
                    .map(ViewedMeEntity::getUsername).collect(Collectors.toList()));
            int shown = pages.size();
            waitFor("page " + page, () -> rows(list) == shown);
        }
        // Exactly eleven viewers in two pages confirms that the second page was both needed and
        // loaded.
        assertEquals(11, pages.size());
        assertEquals(pages, texts(list, R.id.username_ws));
    }

    /** J28: the first page asked for before a pause arrives; a page that fails is asked for again. */
    @Test
    public void whoViewedMeLoadsOverAPauseAndRetriesAFailedPage() throws Exception {
        SignUpEntity me = viewedByEleven();
        pagesOverAPauseAndAfterAFailure(me, ViewedMeScreenActivity.class);
    }

    /** J29: the winks I received, two pages, then sorted by username. */
    @Test
    public void winksPageOnAndSort() throws Exception {
        SignUpEntity me = winkedAtByEleven();
        WinkScreenActivity screen = Robolectric.buildActivity(WinkScreenActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);

        List<String> pages = new ArrayList<>();
        for (int page = 1; page <= 2; page++) {
            if (page > 1) {
                scrollToEnd(list);
            }
            pages.addAll(winks(page, null));
            int shown = pages.size();
            waitFor("page " + page, () -> rows(list) == shown);
        }
        assertEquals(11, pages.size());
        assertEquals(pages, texts(list, R.id.username_ws));

        screen.findViewById(R.id.sortBtn).performClick();
        // The third sort option is expected to match the server's ascending username order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);

        List<String> sorted = winks(1, "asc");
        waitFor("the sorted winks", () -> sorted.equals(texts(list, R.id.username_ws)));
    }

    /**
     * J29: the first page asked for before a pause arrives; a page that fails is asked for again; a second load
     * through WinkServices closes the first one's dialog.
     */
    @Test
    public void winksRetryAFailedPageAndShowOneDialog() throws Exception {
        SignUpEntity me = winkedAtByEleven();
        WinkScreenActivity screen = pagesOverAPauseAndAfterAFailure(me, WinkScreenActivity.class);

        WinkServices services = new WinkServices(screen);
        // A second invoke while the first load is still open must close the first dialog, leaving
        // one dialog open at a time.
        services.invoke(null);
        Dialog first = ShadowDialog.getLatestDialog();
        services.invoke(null);
        assertFalse(first.isShowing());
        Dialog second = ShadowDialog.getLatestDialog();
        waitFor("the second load", () -> !second.isShowing());
    }

    /** J30: the first page asked for before a pause arrives; a page that fails is asked for again. */
    @Test
    public void favouritesLoadOverAPauseAndRetryAFailedPage() throws Exception {
        SignUpEntity me = withElevenFavourites();
        pagesOverAPauseAndAfterAFailure(me, ViewFavouritesActivity.class);
    }

    /** J30: my favourites, back from a profile: the next page, a sort by username, and a swipe that removes one. */
    @Test
    public void favouritesPageOnSortAndSwipeAway() throws Exception {
        SignUpEntity me = withElevenFavourites();
        ActivityController<ViewFavouritesActivity> controller = Robolectric.buildActivity(ViewFavouritesActivity.class).setup();
        ViewFavouritesActivity screen = controller.get();
        // Set aside what the screen's start opened (the one-time location permission request).
        while (shadowOf(screen).getNextStartedActivity() != null) {
        }
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        List<String> pages = favourites(1, null);
        waitFor("page 1", () -> rows(list) == Store.PAGE_SIZE);
        assertEquals(pages, texts(list, R.id.username_sr));

        layOut();
        // Tapping the first row opens the profile screen, and pause then resume stands in for
        // coming back from it.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(ViewProfileActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
        controller.pause().resume();

        scrollToEnd(list);
        pages.addAll(favourites(2, null));
        waitFor("page 2", () -> rows(list) == 11);
        assertEquals(pages, texts(list, R.id.username_sr));

        screen.findViewById(R.id.sortBtn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        List<String> sorted = favourites(1, "asc");
        waitFor("the sorted favourites", () -> sorted.equals(texts(list, R.id.username_sr)));

        // Scrolling back to the top and laying out gives position 0 a holder, which swipeLeft
        // needs for its coordinates.
        list.scrollToPosition(0);
        layOut();
        swipeLeft(list, list.findViewHolderForAdapterPosition(0).itemView);
        // After the sort the list holds page 1 only, so removing one row leaves one row fewer than
        // a full page.
        waitFor("the removal", () -> rows(list) == Store.PAGE_SIZE - 1);
        assertEquals(sorted.subList(1, sorted.size()), texts(list, R.id.username_sr));
        // The removal must also reach the backend, not just the adapter.
        assertFalse(favouritesOf(me).contains(sorted.get(0)));
    }

    /** J27-J30: a row rebound to a member without a photo or birth date keeps neither the earlier photo nor age;
     * with undo on, a swiped favourite waits for removal. */
    @Test
    public void reboundRowsKeepNoEarlierPhotoOrAgeAndASwipeWaitsWithUndoOn() throws Exception {
        SignUpEntity withPhoto = signUp("Female", "Male");
        givePhoto(withPhoto);
        SignUpEntity noPhoto = signUp("Female", "Male");
        synchronized (backend.store) {
            // Clearing the birth date in the store gives this member no age to show.
            backend.store.byName(noPhoto.getUsername()).profile.setDateOfBirth(null);
        }
        SignUpEntity me = signUp("Male", "Female");
        for (SignUpEntity other : List.of(withPhoto, noPhoto)) {
            signIn(other);
            WinkAtUserEntity wink = new WinkAtUserEntity();
            wink.setSender(other.getUserId());
            wink.setReceiver(me.getUserId());
            // Each member winks at me and then views my profile, so both appear in my winks and in
            // my viewers.
            server().executeWink(wink).execute();
            server().retrieveProfile(me.getUsername()).execute();
        }
        signIn(me);
        // Me favourites both members, so they also appear in my favourites list.
        for (SignUpEntity other : List.of(withPhoto, noPhoto)) {
            AddToFavouriteEntity favourite = new AddToFavouriteEntity();
            favourite.setUserId(other.getUserId());
            server().addToFav(favourite).execute();
        }

        RecyclerView matches = Robolectric.buildActivity(MyMatchScreenActivity.class).setup().get().findViewById(R.id.listMyMatchResult);
        RecyclerView winks = Robolectric.buildActivity(WinkScreenActivity.class).setup().get().findViewById(R.id.recyclerView);
        RecyclerView viewers = Robolectric.buildActivity(ViewedMeScreenActivity.class).setup().get().findViewById(R.id.recyclerView);
        for (RecyclerView list : List.of(matches, winks, viewers)) {
            // More than one row is needed for two distinct positions; members from other tests may
            // add rows.
            waitFor("the list", () -> rows(list) > 1);
            List<String> names = texts(list, R.id.username_ws);
            RecyclerView.ViewHolder row = reboundBeforeItsPhoto(list, names.indexOf(withPhoto.getUsername()),
                    names.indexOf(noPhoto.getUsername()), R.id.list_image_ws);
            assertEquals(R.drawable.nophotoavailable, shadowOf(((ImageView) row.itemView.findViewById(R.id.list_image_ws)).getDrawable()).getCreatedFromResId());
        }

        ViewFavouritesActivity screen = Robolectric.buildActivity(ViewFavouritesActivity.class).setup().get();
        RecyclerView favourites = screen.findViewById(R.id.recyclerView);
        waitFor("my favourites", () -> rows(favourites) == 2);
        List<String> names = texts(favourites, R.id.username_sr);
        RecyclerView.ViewHolder row = reboundBeforeItsPhoto(favourites, names.indexOf(withPhoto.getUsername()), names.indexOf(noPhoto.getUsername()), R.id.image);
        assertEquals(R.drawable.nophotoavailable, shadowOf(((ImageView) row.itemView.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        // An empty age means the holder kept no age from the member bound to it before.
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.age_sr)).getText().toString());

        FavLazyAdapter adapter = (FavLazyAdapter) favourites.getAdapter();
        // With undo on, a swipe only marks the row for removal, so the count stays at two.
        adapter.setUndoOn(true);
        layOut();
        swipeLeft(favourites, favourites.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(adapter.isPendingRemoval(0));
        assertEquals(2, rows(favourites));
    }

    /** Gives the member a profile picture through the stand-in; leaves the member signed in. */
    static void givePhoto(SignUpEntity member) throws Exception {
        signIn(member);
        String name = member.getUsername() + "p";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 700 by 700 PNG is stored in the backend's media under "melrezo/<username>p.png", and
        // saveUpdateImage is then sent the same name.
        ImageIO.write(new BufferedImage(700, 700, BufferedImage.TYPE_INT_RGB), "png", png);
        backend.store.media.put("melrezo/" + name + ".png", png.toByteArray());
        ProcessCropImageEntity picture = new ProcessCropImageEntity();
        picture.setNews3(name);
        server().saveUpdateImage(picture).execute();
    }

    /** A row of the list's width bound to the row with a photo, then at once, as a recycled row, to the one without;
     * returned once Picasso has handed over every load. The photo is loaded once first and then dropped from Picasso's
     * memory, so the second load goes to the server. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static RecyclerView.ViewHolder reboundBeforeItsPhoto(RecyclerView list, int photoRow, int noPhotoRow, int imageId) throws Exception {
        // A new Picasso, as on a process start: one that an earlier test made times its batches by that test's clock.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        // Both holders are bound to the photo row. The first one is used to wait until the photo
        // has loaded; the second one is rebound afterwards.
        RecyclerView.ViewHolder[] rows = new RecyclerView.ViewHolder[2];
        for (int i = 0; i < 2; i++) {
            rows[i] = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(photoRow));
            // Each holder is given the list's width and its own natural height, as a row laid out
            // in the list would be.
            rows[i].itemView.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            rows[i].itemView.layout(0, 0, rows[i].itemView.getMeasuredWidth(), rows[i].itemView.getMeasuredHeight());
            list.getAdapter().bindViewHolder(rows[i], photoRow);
        }
        ImageView photo = rows[0].itemView.findViewById(imageId);
        waitFor("the photo", () -> {
            // Each poll advances the main looper by 50 ms, so Picasso's deliveries to the main
            // thread run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return photo.getDrawable() instanceof BitmapDrawable;
        });
        Picasso picasso = Picasso.with(app());
        Cache memory = (Cache) field(picasso, "cache");
        // Emptying the memory cache makes the next bind of the photo row start a real load, which
        // is still pending when the holder is rebound to the row without a photo.
        memory.clear();
        list.getAdapter().bindViewHolder(rows[1], photoRow);
        list.getAdapter().bindViewHolder(rows[1], noPhotoRow);
        // Picasso's thread takes the load, then hands it over in batches timed by the clock once it no longer runs.
        Object dispatcher = field(picasso, "dispatcher");
        AtomicBoolean taken = new AtomicBoolean();
        ((Handler) field(dispatcher, "handler")).post(() -> taken.set(true));
        waitFor("the photo's load", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Done when the load has been taken, no hunter is still running and no batch is
            // waiting for delivery.
            return taken.get() && ((Map<?, ?>) field(dispatcher, "hunterMap")).isEmpty() && ((List<?>) field(dispatcher, "batch")).isEmpty();
        });
        // One more idle delivers any batch posted in the last step, so a late photo would already
        // show in the returned holder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return rows[1];
    }

    /**
     * Reads a field declared on the object's own runtime class, not on a superclass, and turns any
     * reflection failure into an AssertionError so the test fails with the cause.
     */
    private static Object field(Object from, String name) {
        try {
            Field field = from.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(from);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Me and n members located around here, through their own nearby requests; signed in as me. */
    private static SignUpEntity nearbyMembers(int n, double[] here) throws Exception {
        // Member i is placed at here's latitude plus 0.01·(i+1) at the same longitude; for
        // example, i = 9 stands 0.1 degrees north. Each member's own nearby request is what
        // records that position on the server.
        SignUpEntity me = signUp("Male", "Female");
        for (int i = 0; i < n; i++) {
            signIn(signUp("Female", "Male"));
            server().retrieveMatchesLocation(near(new double[]{here[0] + 0.01 * (i + 1), here[1]}, 1)).execute();
        }
        signIn(me);
        return me;
    }

    /** The server ends (1) or gives back (-1) the member's session, as a logout elsewhere does. */
    private static void logouts(SignUpEntity member, int change) {
        synchronized (backend.store) {
            // Changed under the lock because request threads read the counter at the same time.
            backend.store.byId(member.getUserId()).logouts += change;
        }
    }

    /** A member whose profile eleven others viewed, signed in. */
    private static SignUpEntity viewedByEleven() throws Exception {
        SignUpEntity me = signUp("Male", "Female");
        for (int i = 0; i < 11; i++) {
            signIn(signUp("Female", "Male"));
            server().retrieveProfile(me.getUsername()).execute();
        }
        signIn(me);
        return me;
    }

    /** A member whom eleven others winked at, signed in. */
    private static SignUpEntity winkedAtByEleven() throws Exception {
        SignUpEntity me = signUp("Male", "Female");
        for (int i = 0; i < 11; i++) {
            SignUpEntity winker = signUp("Female", "Male");
            signIn(winker);
            WinkAtUserEntity wink = new WinkAtUserEntity();
            wink.setSender(winker.getUserId());
            wink.setReceiver(me.getUserId());
            server().executeWink(wink).execute();
        }
        signIn(me);
        return me;
    }

    /** A member with eleven favourites, signed in. */
    private static SignUpEntity withElevenFavourites() throws Exception {
        SignUpEntity me = signUp("Male", "Female");
        List<SignUpEntity> others = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            others.add(signUp("Female", "Male"));
        }
        signIn(me);
        for (SignUpEntity other : others) {
            AddToFavouriteEntity favourite = new AddToFavouriteEntity();
            favourite.setUserId(other.getUserId());
            server().addToFav(favourite).execute();
        }
        return me;
    }

    /**
     * Opens an eleven-row list screen paused before its first page arrives, waits for that page, then has page 2
     * refused once and loaded on the next scroll.
     */
    private static <T extends RestActivity> T pagesOverAPauseAndAfterAFailure(SignUpEntity me, Class<T> type) {
        ActivityController<T> controller;
        synchronized (backend.store) {
            controller = Robolectric.buildActivity(type).setup().pause();
        }
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        waitFor("page 1", () -> rows(list) == Store.PAGE_SIZE);
        controller.resume();

        failThenScrollAgain(me, controller.get(), list);
        waitFor("page 2", () -> rows(list) == 11);
        return controller.get();
    }

    /** A scroll to the end whose page request the server refuses, then one more once it answers again. */
    static void failThenScrollAgain(SignUpEntity me, RestActivity screen, RecyclerView list) {
        // The counter is raised before the scroll, so the request for page 2 is refused.
        logouts(me, 1);
        scrollToEnd(list);
        // The progress closing shows that the refused reply has been handled.
        waitFor("the refused page", () -> !screen.progress.isShowing());
        logouts(me, -1);
        // Scrolling up first lets the next scroll reach the end again, because a list already at
        // its end would not move.
        list.scrollBy(0, -200);
        scrollToEnd(list);
    }

    private static double[] somewhere() {
        // Latitude falls in [-50, 50) and longitude in [-170, 170), so the small northward offsets
        // used by the tests stay within valid coordinates.
        return new double[]{RANDOM.nextInt(100) - 50 + RANDOM.nextDouble(), RANDOM.nextInt(340) - 170 + RANDOM.nextDouble()};
    }

    /** The request the app sends, with its fixed 200 miles. */
    private static LocationMatchParamEntity near(double[] here, int page) {
        LocationMatchParamEntity param = new LocationMatchParamEntity();
        param.setLatitude(String.valueOf(here[0]));
        param.setLongitude(String.valueOf(here[1]));
        param.setCurrentPage(page);
        param.setDistance(200);
        return param;
    }

    private static List<String> nearby(List<LocationMatchDetailEntity> rows) {
        return rows.stream().map(LocationMatchDetailEntity::getUsername).collect(Collectors.toList());
    }

    private static List<String> matches(int page, String locationMode) throws Exception {
        MyMatchesParamEntity param = new MyMatchesParamEntity();
        param.setCurrentPage(String.valueOf(page));
        // A null mode sends no sort column, which gives the server's default order; "asc" sorts by
        // location.
        param.setSortColumn(locationMode == null ? null : "location");
        param.setSortMode(locationMode);
        return server().retrieveMyMatchMainEntity(param).execute().body().getMyMatchEntityList().stream()
                .map(MyMatchEntity::getUsername).collect(Collectors.toList());
    }

    private static List<String> winks(int page, String usernameMode) throws Exception {
        ViewWinksParamEntity param = new ViewWinksParamEntity();
        param.setCurrentPage(String.valueOf(page));
        // A null mode sends no sort column; otherwise the list is sorted by username.
        param.setSortColumn(usernameMode == null ? null : "username");
        param.setSortMode(usernameMode);
        return server().retrieveWinks(param).execute().body().getWinkEntityList().stream()
                .map(WinkEntity::getUsername).collect(Collectors.toList());
    }

    private static List<String> favourites(int page, String usernameMode) throws Exception {
        ViewFavParamEntity param = new ViewFavParamEntity();
        param.setCurrentPage(String.valueOf(page));
        param.setSortColumn(usernameMode == null ? null : "username");
        param.setSortMode(usernameMode);
        return server().retrieveFav(param).execute().body().getRetrieveFavouriteEntityList().stream()
                .map(RetrieveFavouriteEntity::getUsername).collect(Collectors.toList());
    }

    private static Set<String> favouritesOf(SignUpEntity member) {
        synchronized (backend.store) {
            // Keeps the favourites this member added and maps each target id to that member's
            // name.
            return backend.store.favourites.stream().filter(k -> k.from == Long.parseLong(member.getUserId()))
                    .map(k -> backend.store.members.get(k.to).name()).collect(Collectors.toSet());
        }
    }

    private static LocationManager locationManager() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void allowLocation() {
        // Without both the granted permission and an enabled provider, the screens would get no
        // fix.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static void fix(double[] here) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(here[0]);
        location.setLongitude(here[1]);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(location);
    }

    private static List<String> cards(SwipeDirectionalView swipe) {
        List<String> names = new ArrayList<>();
        for (SwipeCard card : swipe.getAllResolvers()) {
            String nameAge = ((TextView) card.getView().findViewById(com.mindorks.placeholderview.$.R.id.nameAgeTxt)).getText().toString();
            // The card text has the form "name, age"; only the part before the first comma is
            // kept.
            names.add(nameAge.substring(0, nameAge.indexOf(',')));
        }
        return names;
    }

    private static int rows(RecyclerView list) {
        // Returns 0 until the screen has set an adapter, so the waits can start polling before it
        // appears.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The text that the given view of every row shows, bound as the list binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<String> texts(RecyclerView list, int viewId) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position is bound into a new holder instead of reading the visible rows, so the
            // whole adapter is read whatever has been laid out.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            texts.add(((TextView) row.itemView.findViewById(viewId)).getText().toString());
        }
        return texts;
    }

    /** Runs the frames that lay the window out. */
    private static void layOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void scrollToEnd(RecyclerView list) {
        layOut();
        // The offset is far beyond any list height, so a single scroll always reaches the end.
        list.scrollBy(0, 100000);
        layOut();
    }

    private static void swipeLeft(RecyclerView list, View row) {
        long t = SystemClock.uptimeMillis();
        // The swipe starts 10 px inside the right edge at mid-height. Ten moves of a tenth of the
        // width follow over 100 ms, and the finger lifts one full width to the left. For example,
        // a width of 1000 gives x = 990, moves down to -10, and the up event at -10; the final
        // idle lets the swipe animation finish.
        float x = row.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - i * row.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - row.getWidth(), y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
