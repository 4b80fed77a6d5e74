/*
 * Drives the search screen's three tabs through Robolectric. Members are seeded in backend.store
 * with a chosen sex, age, country and ethnicity. A form is then filled and submitted, and the
 * results screen is rebuilt from the intent that was started and read through its adapter. Each
 * test signs up and signs in its searcher first, after setup has created the local database and
 * granted fine location. Store writes are made under the store's lock, and the main looper is
 * idled in short steps between UI actions so that fragments, spinners and rows exist before they
 * are read.
 */
package com.melrezo.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melrezo.JobTest;
import com.melrezo.backend.Store;
import com.melrezo.database.QueryHelper;
import com.melrezo.entity.SignUpEntity;
import com.melrezo.entity.UsernameSuggest;
import com.melrezo.entity.ViewProfileMobilePageV3Entity;
import com.melrezo.utilility.SessionEngine;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** J11-J13: search by criteria, advanced search and search by username, and the results they open. */
public class SearchTest extends JobTest {

    /** As after the splash and the location permission. */
    @Before
    public void countriesAndLocation() throws Exception {
        new QueryHelper(app()).createDataBase();
        // Granted on the application shadow, so every activity built later in the test sees the
        // permission as already held and shows no prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** J11: women of 60 and over in Nigeria, over two pages, then sorted by username; a tap opens a profile. */
    @Test
    public void searchPagesOnSortsAndOpensAProfile() throws Exception {
        SignUpEntity me = signUp("Male", "Female");
        List<String> women = new ArrayList<>();
        // Eleven matches: the first assertion expects exactly Store.PAGE_SIZE of them on the first
        // page and all 11 once the list is scrolled to its end.
        for (int i = 0; i < 11; i++) {
            women.add(member("Female", 65, "Nigeria", null));
        }
        // Three near misses, each failing exactly one criterion (sex, age, country); the set
        // comparison below shows they were filtered out.
        member("Male", 65, "Nigeria", null);
        member("Female", 45, "Nigeria", null);
        member("Female", 65, "Canada", null);
        signIn(me);
        // setup() runs create, start and resume, so the tab fragments exist once choose has idled
        // the looper.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View form = search.findViewById(R.id.searchFrag);
        choose(form, R.id.lookingForSpinner, "Female");
        choose(form, R.id.ageSpinner, "60 and over");
        choose(form, R.id.spinnerCountry, "Nigeria");
        submit(form);

        SearchResultActivity results = results(search);
        RecyclerView list = results.findViewById(R.id.recyclerView);
        assertEquals(Store.PAGE_SIZE, rows(list));
        scrollToEnd(list);
        // Page 2 loads asynchronously; waitFor polls until all 11 rows are in the adapter.
        waitFor("page 2", () -> rows(list) == 11);
        // Compared as sets because the default order is not checked here, only which women came
        // back.
        assertEquals(new HashSet<>(women), new HashSet<>(usernames(list)));

        results.findViewById(R.id.sortBtn).performClick();
        // Item 2 of the sort dialog; the assertions below expect it to order by username and to
        // open a new results screen rather than reorder this one.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        SearchResultActivity byName = results(results);
        RecyclerView sorted = byName.findViewById(R.id.recyclerView);
        Collections.sort(women);
        // The re-sorted screen holds only its first page, so it must equal the first
        // Store.PAGE_SIZE names of the sorted list, in that order.
        assertEquals(women.subList(0, Store.PAGE_SIZE), usernames(sorted));

        // Lets the RecyclerView lay out so a view holder exists for position 1 before it is
        // clicked.
        layOut();
        sorted.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(ViewProfileActivity.class.getName(), nextScreen(byName).getComponent().getClassName());
        // The tapped row's profile is read back from SessionEngine under viewProfileEntity;
        // position 1 must be the second name in sorted order.
        assertEquals(women.get(1), ((ViewProfileMobilePageV3Entity) SessionEngine.retrieveAttribute("viewProfileEntity")).getUsername());
    }

    /** J11: a result page that fails is asked for again on the next scroll. */
    @Test
    public void aResultPageThatFailsIsAskedForAgain() throws Exception {
        SignUpEntity me = signUp("Male", "Female");
        // Eleven matches again, so a full first page plus a second page remain to be loaded.
        for (int i = 0; i < 11; i++) {
            member("Female", 19, "United States", null);
        }
        signIn(me);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View form = search.findViewById(R.id.searchFrag);
        choose(form, R.id.lookingForSpinner, "Female");
        choose(form, R.id.ageSpinner, "Under 20");
        choose(form, R.id.spinnerCountry, "United States");
        submit(form);

        SearchResultActivity results = results(search);
        RecyclerView list = results.findViewById(R.id.recyclerView);
        // The helper shared with MatchListsTest covers the failed page and the following scroll;
        // afterwards the list must still reach all 11 rows.
        MatchListsTest.failThenScrollAgain(me, results, list);
        waitFor("page 2", () -> rows(list) == 11);
    }

    /** J11: a search still running when its tab is left ends without an error. */
    @Test
    public void aSearchLeftRunningEndsWithoutAnError() throws Exception {
        signIn(signUp("Male", "Female"));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View form = search.findViewById(R.id.searchFrag);
        choose(form, R.id.lookingForSpinner, "Female");
        Dialog progress;
        // The store's lock is held across the submit and the switch to tab 2, so the tab is left
        // before the search can finish; releasing the lock lets it end.
        synchronized (backend.store) {
            submit(form);
            // Read inside the lock, while the progress dialog from this submit is still the latest
            // one.
            progress = ShadowDialog.getLatestDialog();
            ((ViewPager) search.findViewById(R.id.container)).setCurrentItem(2, false);
            layOut();
        }
        // The search's end is seen through its progress dialog closing; after that, the error
        // toast must not be the latest toast.
        waitFor("the search to end", () -> !progress.isShowing());
        assertNotEquals(search.getString(R.string.msg_error_encountered), ShadowToast.getTextOfLatestToast());
    }

    /** J11: "looking for" is required, and a search that finds nobody says so and opens nothing. */
    @Test
    public void searchNeedsLookingForAndSaysWhenNobodyMatches() throws Exception {
        signIn(signUp("Male", "Female"));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View form = search.findViewById(R.id.searchFrag);
        // Submitted with nothing chosen, the form must refuse with the required-field toast.
        submit(form);
        assertEquals(search.getString(R.string.msg_looking_for_required), ShadowToast.getTextOfLatestToast());

        choose(form, R.id.lookingForSpinner, "Male");
        choose(form, R.id.ageSpinner, "Under 20");
        ((CheckBox) form.findViewById(R.id.hasImagest)).setChecked(true);
        submit(form);
        String none = search.getString(R.string.msg_no_results_found_change_param);
        waitFor("no results", () -> none.equals(ShadowToast.getTextOfLatestToast()));
        // Nothing was started, so no results screen opened.
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    /** J12: the advanced tab filters on ethnicity as well. */
    @Test
    public void advancedSearchFiltersOnEthnicity() throws Exception {
        SignUpEntity me = signUp("Male", "Female");
        // Two women alike except for ethnicity; only the Pacific Islander may come back.
        String islander = member("Female", 65, "United Kingdom", "Pacific Islander");
        member("Female", 65, "United Kingdom", "Asian");
        signIn(me);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((ViewPager) search.findViewById(R.id.container)).setCurrentItem(1);
        // Tab 1 holds the advanced form; idling lets its fragment view be created before it is
        // looked up.
        layOut();
        View form = search.findViewById(R.id.advSearchFrag);
        choose(form, R.id.lookingForSpinner, "Female");
        choose(form, R.id.ageSpinner, "60 and over");
        choose(form, R.id.spinnerCountry, "United Kingdom");
        choose(form, R.id.ethnicSpinner, "Pacific Islander");
        submit(form);

        assertEquals(List.of(islander), usernames(results(search).findViewById(R.id.recyclerView)));
    }

    /** J13: my own name is refused; three letters bring suggestions, and the one picked opens that profile. */
    @Test
    public void usernameSearchRefusesMeAndSuggestsAndOpensTheProfile() throws Exception {
        SignUpEntity me = signUp("Male", "Female");
        String other = signUp("Female", "Male").getUsername();
        // The other member is renamed in the store to z followed by their generated name from the
        // seventh character on, so that name must be longer than six characters; the three letters
        // typed below are the start of this new name.
        String name = "z" + other.substring(6);
        synchronized (backend.store) {
            backend.store.byName(other).profile.setUsername(name);
        }
        signIn(me);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((ViewPager) search.findViewById(R.id.container)).setCurrentItem(2);
        layOut();
        View form = search.findViewById(R.id.searchUsernameFlag);
        AutoCompleteTextView field = form.findViewById(R.id.suser_username);

        // Searching for the signed-in member's own name is refused and no screen opens.
        field.setText(me.getUsername());
        submit(form);
        assertEquals(search.getString(R.string.msg_cant_search_for_yourself), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        // Typing three letters makes the field's adapter fetch suggestions asynchronously.
        field.setText(name.substring(0, 3));
        ListAdapter suggestions = field.getAdapter();
        waitFor("the suggestions", () -> suggestions.getCount() > 0);
        // Suggestion names are copied out so the popup row for the renamed member can be found by
        // its index.
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < suggestions.getCount(); i++) {
            offered.add(((UsernameSuggest) suggestions.getItem(i)).getUsername());
        }
        field.showDropDown();
        // Clicking that popup row must fill the field with the renamed member's full name.
        shadowOf(app()).getLatestListPopupWindow().performItemClick(offered.indexOf(name));
        assertEquals(name, field.getText().toString());
        submit(form);
        assertEquals(ViewProfileActivity.class.getName(), nextScreen(search).getComponent().getClassName());
        assertEquals(name, ((ViewProfileMobilePageV3Entity) SessionEngine.retrieveAttribute("viewProfileEntity")).getUsername());
    }

    /** A member signed up through the stand-in, then given this age, country and ethnicity. */
    private static String member(String sex, int age, String country, String ethnicity) throws Exception {
        // The member signs up looking for Male whatever their sex; only the searched fields are
        // changed afterwards.
        String username = signUp(sex, "Male").getUsername();
        Calendar birth = Calendar.getInstance();
        // Birth date is now minus age years, so the member turns exactly that age today: 65 falls
        // in 60 and over, 45 does not, and 19 falls in Under 20.
        birth.add(Calendar.YEAR, -age);
        // Profile edits are made under the store's lock, as every store access in these tests is.
        synchronized (backend.store) {
            SignUpEntity profile = backend.store.byName(username).profile;
            profile.setDateOfBirth(birth.getTimeInMillis());
            profile.setCountry(country);
            profile.setEthnicity(ethnicity);
        }
        return username;
    }

    private static void choose(View form, int spinnerId, String label) {
        // Idles first so the form's fragment and its spinner adapters are in place.
        layOut();
        Spinner spinner = form.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are matched on their toString text; a label that is not offered fails the test
            // with that label as the message.
            if (label.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                // Idles again so the selection's listeners settle before the next choice is made.
                layOut();
                return;
            }
        }
        throw new AssertionError(label);
    }

    /** Taps the form's Search button. */
    private static void submit(View form) {
        ArrayList<View> buttons = new ArrayList<>();
        // findViewsWithText matches text containing Search, ignoring case; the first match is
        // clicked, so it must be the form's button.
        form.findViewsWithText(buttons, "Search", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
    }

    private static SearchResultActivity results(Activity from) {
        // The intent must target SearchResultActivity and is then used to build it, so the results
        // screen receives the same extras.
        Intent next = nextScreen(from);
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SearchResultActivity.class, next).setup().get();
    }

    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> usernames(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binds a fresh holder of view type 0 for each position, so names are read for every
            // row in the adapter, including rows never laid out on screen.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            names.add(((TextView) row.itemView.findViewById(R.id.username_sr)).getText().toString());
        }
        return names;
    }

    private static void layOut() {
        // Advances the main looper's clock by 100 ms and runs everything that is due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void scrollToEnd(RecyclerView list) {
        layOut();
        // A scroll far past the end, between two idles, so the list reaches its last row and the
        // next page request can start.
        list.scrollBy(0, 100000);
        layOut();
    }
}
