/*
 * Tests for the member's own profile screen, the password change and the six edit steps, all
 * driven through Robolectric. Each screen is built from the intent the previous one started,
 * fetched with nextScreen. Results are checked in two places: on the rebuilt screens and in
 * backend.store, which is always read inside a block synchronized on it. openMyProfile reaches the
 * profile through the settings drawer. select picks a spinner entry by its text. changePassword
 * fills the password dialog and waits for it to close.
 */
package com.melrezo.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.melrezo.JobTest;
import com.melrezo.backend.Store;
import com.melrezo.database.QueryHelper;
import com.melrezo.entity.SignUpEntity;
import com.melrezo.utilility.TinyDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J20: my profile and the password change; J21: the six edit steps. */
public class MyProfileTest extends JobTest {

    @Test
    public void aWrongOldPasswordIsRefusedAndTheRightOneAccepted() throws Exception {
        SignUpEntity member = signUp("Female", "Male");
        signIn(member);
        ViewMyProfileActivity profile = openMyProfile();
        assertEquals(member.getUsername(), text(profile, R.id.username_vp));
        // The location view puts city, province and country on separate lines.
        assertEquals("Toronto\nOntario\nCanada", text(profile, R.id.location_vp));

        // The first attempt uses a wrong old password and must be refused; the second uses
        // secret1, which the test treats as the password the member signed up with.
        changePassword(profile, "wrong", "secret2");
        assertEquals(profile.getString(R.string.msg_error_password_change), ShadowToast.getTextOfLatestToast());
        changePassword(profile, "secret1", "secret2");
        assertEquals(profile.getString(R.string.msg_success_password_change), ShadowToast.getTextOfLatestToast());
        synchronized (backend.store) {
            // The store keeps Store.hash of the new password, so comparing with the plain text
            // would fail.
            assertEquals(Store.hash("secret2"), backend.store.byName(member.getUsername()).profile.getPassword());
        }
    }

    @Test
    public void theEditedFieldsReachTheServerAndShowOnMyProfile() throws Exception {
        SignUpEntity member = signUp("Male", "Female");
        signIn(member);
        // The local database is created before the edit screens open, because step 1 fills its
        // city spinner from it.
        new QueryHelper(app()).createDataBase();
        ViewMyProfileActivity profile = openMyProfile();

        // A null view is enough to trigger the handler, and the intent it starts is what
        // nextScreen picks up for step 1.
        profile.edit(null);
        EditProfileStep1Activity step1 = Robolectric.buildActivity(EditProfileStep1Activity.class, nextScreen(profile)).setup().get();
        // The city spinner fills asynchronously, so the test waits until it shows the member's
        // city, Toronto.
        waitFor("the cities", () -> "Toronto".equals(((Spinner) step1.findViewById(R.id.spinnerCity)).getSelectedItem()));
        ((EditText) step1.findViewById(R.id.suds_ethnic)).setText("Asian");
        select(step1, R.id.suds_sud_religion, "Hindu");
        select(step1, R.id.suds_sud_education, "Some college");
        select(step1, R.id.suds_height, "> 7' (213cm+)");
        select(step1, R.id.suds_sud_haskids, "No");
        select(step1, R.id.suds_sud_drinks, "Socially");
        select(step1, R.id.suds_sud_smokes, "Never");
        select(step1, R.id.suds_sud_bodyType, "Athletic");
        step1.signUpDetailsActivityNext(null);

        EditProfileStep2Activity step2 = Robolectric.buildActivity(EditProfileStep2Activity.class, nextScreen(step1)).setup().get();
        ((ListView) step2.findViewById(R.id.list)).setItemChecked(1, true);
        // The positions checked in steps 2 and 3 reappear below as the music list and the interest
        // list, Classical and Art.
        step2.next(null);
        EditProfileStep3Activity step3 = Robolectric.buildActivity(EditProfileStep3Activity.class, nextScreen(step2)).setup().get();
        ((ListView) step3.findViewById(R.id.list)).setItemChecked(0, true);
        step3.next(null);
        EditProfileStep4Activity step4 = Robolectric.buildActivity(EditProfileStep4Activity.class, nextScreen(step3)).setup().get();
        select(step4, R.id.suds_drinks, "Maybe");
        select(step4, R.id.suds_smokes, "No");
        select(step4, R.id.suds_kids, "Yes");
        select(step4, R.id.suds_relationshipduration, "1 to 2 years");
        step4.next(null);
        EditProfileStep5Activity step5 = Robolectric.buildActivity(EditProfileStep5Activity.class, nextScreen(step4)).setup().get();
        ((EditText) step5.findViewById(R.id.whyLooking)).setText("To meet someone");
        step5.next(null);
        EditProfileStep6Activity step6 = Robolectric.buildActivity(EditProfileStep6Activity.class, nextScreen(step5)).setup().get();
        ((EditText) step6.findViewById(R.id.entertitle)).setText("New headline");
        step6.next(null);
        // The update first shows a ProgressDialog; once the latest alert dialog is something else,
        // the server's answer has arrived and its positive button can be pressed.
        waitFor("the update", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        synchronized (backend.store) {
            SignUpEntity p = backend.store.byName(member.getUsername()).profile;
            // The chosen height label "> 7' (213cm+)" is stored as 999, and reopening step 1 must
            // map that value back to the same spinner entry.
            assertEquals("Asian|Hindu|999|Classical|Art|Maybe|1 to 2 years|To meet someone|New headline",
                    String.join("|", p.getEthnicity(), p.getReligion(), p.getHeight(), String.join(":", p.getMusicList()),
                            String.join(":", p.getSelectedInterestList()), p.getDateOneWhoDrinks(),
                            p.getLongestRelationshipDuration(), p.getWhyAreYouLooking(), p.getTitle()));
        }
        ViewMyProfileActivity updated = Robolectric.buildActivity(ViewMyProfileActivity.class, nextScreen(step6)).setup().get();
        assertEquals("Some college", text(updated, R.id.education_vp));
        assertEquals("New headline", text(updated, R.id.headline_vp));
        // Each favourite music entry is followed by a newline, so a single entry ends with one.
        assertEquals("Classical\n", text(updated, R.id.favouriteMusic_vp));

        updated.edit(null);
        EditProfileStep1Activity again = Robolectric.buildActivity(EditProfileStep1Activity.class, nextScreen(updated)).setup().get();
        assertEquals("> 7' (213cm+)", ((Spinner) again.findViewById(R.id.suds_height)).getSelectedItem());
    }

    @Test
    public void aCachedProfileThatCantBeReadOpensThePortal() throws Exception {
        signIn(signUp("Female", "Male"));
        // A lone "[" is a JSON array that is never closed, so the cached profile cannot be parsed.
        // The screen is then expected to start the portal instead.
        new TinyDB(app()).putString("ViewProfileMobilePageEntity", "[");
        // This screen is built without an intent, so it has to rely on the broken cache.
        ViewMyProfileActivity profile = Robolectric.buildActivity(ViewMyProfileActivity.class).setup().get();
        waitFor("the portal", () -> {
            Intent next = shadowOf(profile).getNextStartedActivity();
            return next != null && next.getComponent() != null && PortalActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void theEthnicityDialogOpensAgainAfterACancel() throws Exception {
        signIn(signUp("Male", "Female"));
        new QueryHelper(app()).createDataBase();
        ViewMyProfileActivity profile = openMyProfile();
        profile.edit(null);
        EditProfileStep1Activity step1 = Robolectric.buildActivity(EditProfileStep1Activity.class, nextScreen(profile)).setup().get();
        step1.selectEthnicity(null);
        Dialog first = ShadowDialog.getLatestDialog();
        // The negative button cancels the first ethnicity dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The closed dialog hands the focus back to the screen
        step1.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        step1.selectEthnicity(null);
        // The second call must create a fresh dialog rather than return the cancelled one.
        assertNotSame(first, ShadowDialog.getLatestDialog());
    }

    /** My profile as the drawer opens it: the profile is fetched, then the screen starts. */
    static ViewMyProfileActivity openMyProfile() {
        SettingsActivity from = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idling the main looper lets the settings screen finish its start-up work.
        shadowOf(Looper.getMainLooper()).idle();
        // The queue of started intents is drained, so that nextScreen afterwards finds only the
        // intent started from the drawer.
        while (shadowOf(from).getNextStartedActivity() != null) {
        }
        from.onNavigationItemSelected(((NavigationView) from.findViewById(R.id.navigation)).getMenu().findItem(R.id.nav_myprofile));
        return Robolectric.buildActivity(ViewMyProfileActivity.class, nextScreen(from)).setup().get();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void select(Activity screen, int id, String item) {
        Spinner spinner = screen.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Entries are matched on their toString text, and the first match wins.
            if (item.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                return;
            }
        }
        // No entry matched, so the test fails and names the missing item.
        throw new AssertionError(item);
    }

    private static void changePassword(ViewMyProfileActivity profile, String oldPassword, String newPassword) {
        profile.changePassword(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password_old)).setText(oldPassword);
        ((EditText) dialog.findViewById(R.id.password_24)).setText(newPassword);
        ((EditText) dialog.findViewById(R.id.password_confirm_24)).setText(newPassword);
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        waitFor("the server's answer", () -> !dialog.isShowing());
        // Once the dialog has closed, the progress indicator of the profile screen must be hidden
        // as well.
        assertFalse(((RestActivity) profile).progress.isShowing());
    }
}
