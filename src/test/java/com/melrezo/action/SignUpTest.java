/*
 * Walks the sign-up flow screen by screen in Robolectric. It covers the account screen's checks
 * and save, each profile step reading the account from SessionEngine, the final submit into
 * backend.store, and the photo screen's pick, upload and camera paths. Each screen is built from
 * the intent the previous one started, so extras carry along, and handlers are called directly
 * with a null view. Usernames carry a clock suffix so repeated runs do not collide in the store.
 * The sign-up entity in the session is the shared state that every step reads and that the submit
 * updates.
 */
package com.melrezo.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.melrezo.JobTest;
import com.melrezo.database.QueryHelper;
import com.melrezo.entity.SignUpEntity;
import com.melrezo.utilility.SessionEngine;
import com.melrezo.utilility.UrlService;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** J6-J8: the account screen, the profile steps with their submit, and the sign-up photo. */
public class SignUpTest extends JobTest {

    @Test
    public void accountScreenRefusesTakenNamesMinorsAndMismatchedPasswordsThenGoesOn() throws Exception {
        // An existing member whose username and e-mail serve as the taken values.
        SignUpEntity taken = signUp("Female", "Male");
        SignUpActivity screen = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        EditText username = screen.findViewById(R.id.sus_username);
        EditText email = screen.findViewById(R.id.sus_email);
        EditText password = screen.findViewById(R.id.sus_password);
        EditText confirm = screen.findViewById(R.id.sus_confirmpassword);
        DatePicker birth = screen.findViewById(R.id.dp_dateofbirth);
        ((Spinner) screen.findViewById(R.id.ls_sex)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.ls_sex2)).setSelection(2);
        // Index 1 of ls_sex and index 2 of ls_sex2 are asserted below as Male and Female; matching
        // passwords are set first so only the field under test is ever wrong.
        password.setText("secret1");
        confirm.setText("secret1");
        // The remainder keeps up to nine digits of the nanosecond clock, so each run uses a fresh
        // name and e-mail.
        String name = "new" + (System.nanoTime() % 1000000000L);

        // Moving focus to the password field makes the username's focus-loss check run; the error
        // arrives asynchronously.
        leave(username, taken.getUsername(), password);
        waitFor("the taken username", () -> username.getError() != null);
        // While the error is set, pressing next is refused with msg_fix_errors.
        refused(screen, R.string.msg_fix_errors);
        leave(username, name, password);
        waitFor("the free username", () -> username.getError() == null);

        leave(email, taken.getEmail(), password);
        waitFor("the taken e-mail", () -> email.getError() != null);
        refused(screen, R.string.msg_fix_errors);
        leave(email, name + "@example.com", password);
        waitFor("the free e-mail", () -> email.getError() == null);

        // One day short of 18 years, which must be refused as not legal.
        DateTime minor = new DateTime().minusYears(18).plusDays(1);
        birth.updateDate(minor.getYear(), minor.getMonthOfYear() - 1, minor.getDayOfMonth());
        refused(screen, R.string.msg_not_legal);
        // DatePicker months start at 0, so 4 is May and the date is stored as 17-05-1990.
        birth.updateDate(1990, 4, 17);

        confirm.setText("secret2");
        refused(screen, R.string.msg_passwords_dont_match);
        confirm.setText("secret1");

        screen.nextSignUpActivity(null);
        // The account save is asynchronous; step 1 is started for result with request code 12 once
        // it completes, and the session then holds the account.
        waitFor("step 1", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SignUpStep1Activity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(12, next.requestCode);
        SignUpEntity stored = SessionEngine.retrieveSignUpEntity(app());
        assertEquals(name, stored.getUsername());
        assertEquals("17-05-1990", stored.getDateOfBirthStr());
        assertEquals("Male", stored.getSex());
        assertEquals("Female", stored.getLookingFor());
    }

    @Test
    public void accountSavedWhileTheScreenIsPausedStillGoesOnToStep1() throws Exception {
        ActivityController<SignUpActivity> controller = Robolectric.buildActivity(SignUpActivity.class).setup();
        SignUpActivity screen = controller.get();
        ((Spinner) screen.findViewById(R.id.ls_sex)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.ls_sex2)).setSelection(2);
        String name = "new" + (System.nanoTime() % 1000000000L);
        ((EditText) screen.findViewById(R.id.sus_username)).setText(name);
        ((EditText) screen.findViewById(R.id.sus_email)).setText(name + "@example.com");
        ((EditText) screen.findViewById(R.id.sus_password)).setText("secret1");
        ((EditText) screen.findViewById(R.id.sus_confirmpassword)).setText("secret1");
        ((DatePicker) screen.findViewById(R.id.dp_dateofbirth)).updateDate(1990, 4, 17);

        screen.nextSignUpActivity(null);
        // Pausing before the save completes must not stop step 1 from starting or the account from
        // being stored.
        controller.pause(); // the screen goes off while the save is on its way
        waitFor("step 1", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        assertEquals(name, SessionEngine.retrieveSignUpEntity(app()).getUsername());
    }

    @Test
    public void profileStepsWithoutTheSessionEntityGoBackToTheAccountScreenAndClose() {
        // Steps 2 to 6 each find no sign-up entity in the session, start the account screen and
        // finish.
        for (Class<? extends Activity> type : Arrays.asList(SignUpStep2Activity.class, SignUpStep3Activity.class,
                SignUpStep4Activity.class, SignUpStep5Activity.class, SignUpStep6Activity.class)) {
            Activity step = Robolectric.buildActivity(type).setup().get();
            assertEquals(SignUpActivity.class.getName(), nextScreen(step).getComponent().getClassName());
            assertTrue(type.getSimpleName() + " closed", step.isFinishing());
        }
    }

    @Test
    public void ethnicityDialogClosedWithoutAChoiceOpensAgain() {
        // Only the account is in the session; step 1 builds its screen on it.
        SessionEngine.storeSignUpEntity(account("new1"), app());
        SignUpStep1Activity step1 = Robolectric.buildActivity(SignUpStep1Activity.class).setup().get();

        step1.selectEthicity(null);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the dialog without an ethnicity being picked.
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        step1.onWindowFocusChanged(true); // as the system does when the dialog has closed
        step1.selectEthicity(null);
        // The second call must show a new dialog rather than nothing.
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void profileStepsSubmitTheWholeProfileAndCloseTheSignUpScreens() throws Exception {
        // The local database is created, as in SearchTest's setup, before the country spinner is
        // used.
        new QueryHelper(app()).createDataBase();
        String name = "new" + (System.nanoTime() % 1000000000L);
        SessionEngine.storeSignUpEntity(account(name), app());

        SignUpStep1Activity step1 = Robolectric.buildActivity(SignUpStep1Activity.class).setup().get();
        // Nothing chosen yet: the ethnicity is asked for first, then every other field.
        step1.signUpDetailsActivityNext(null);
        assertEquals("Please select valid Ethnicity", ShadowToast.getTextOfLatestToast());
        step1.selectEthicity(null);
        // The list is child 1 of the dialog's view; it offers 10 ethnicities, and position 3,
        // Hispanic / Latino, lands in the ethnic field.
        ListView ethnicities = (ListView) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(1);
        assertEquals(10, ethnicities.getCount());
        ethnicities.performItemClick(null, 3, 3);
        assertEquals("Hispanic / Latino", ((EditText) step1.findViewById(R.id.suds_ethnic)).getText().toString());
        step1.signUpDetailsActivityNext(null);
        assertEquals(step1.getString(R.string.msg_all_fields_are_required), ShadowToast.getTextOfLatestToast());
        // The step does not move on while any field is missing.
        assertNull(shadowOf(step1).getNextStartedActivity());
        pick(step1, R.id.spinnerCountry, "Canada");
        Spinner state = step1.findViewById(R.id.spinnerState);
        // States for Canada load asynchronously; more than one entry means they have arrived, and
        // cities follow the same way.
        waitFor("the states", () -> state.getCount() > 1);
        pick(step1, R.id.spinnerState, "Ontario");
        Spinner city = step1.findViewById(R.id.spinnerCity);
        waitFor("the cities", () -> city.getCount() > 1);
        pick(step1, R.id.spinnerCity, "Toronto");
        pick(step1, R.id.suds_sud_religion, "Christian");
        pick(step1, R.id.suds_sud_education, "Doctorate");
        pick(step1, R.id.suds_sud_haskids, "No");
        pick(step1, R.id.suds_sud_drinks, "Socially");
        pick(step1, R.id.suds_sud_smokes, "Never");
        pick(step1, R.id.suds_sud_bodyType, "Athletic");
        // Select One for height still counts as missing, so next is refused again.
        pick(step1, R.id.suds_height, "Select One");
        step1.signUpDetailsActivityNext(null);
        assertEquals(step1.getString(R.string.msg_all_fields_are_required), ShadowToast.getTextOfLatestToast());
        // Stored below as 170, the centimetre figure.
        pick(step1, R.id.suds_height, "5' 7 (170cm)");
        step1.signUpDetailsActivityNext(null);

        SignUpStep2Activity step2 = next(step1, SignUpStep2Activity.class);
        ((ListView) step2.findViewById(R.id.list)).setItemChecked(5, true);
        // Item 5 of step 2's list is stored as the music list [Jazz], and item 9 of step 3's list
        // as the interests [Travel].
        step2.next(null);
        SignUpStep3Activity step3 = next(step2, SignUpStep3Activity.class);
        ((ListView) step3.findViewById(R.id.list)).setItemChecked(9, true);
        step3.next(null);
        SignUpStep4Activity step4 = next(step3, SignUpStep4Activity.class);
        // Position 2 of these four spinners is stored as No, No, No and 1 to 2 years.
        for (int id : new int[] {R.id.suds_drinks, R.id.suds_smokes, R.id.suds_kids, R.id.suds_relationshipduration}) {
            ((Spinner) step4.findViewById(id)).setSelection(2);
        }
        step4.next(null);
        SignUpStep5Activity step5 = next(step4, SignUpStep5Activity.class);
        ((EditText) step5.findViewById(R.id.description)).setText("Calm and curious");
        ((EditText) step5.findViewById(R.id.whyLooking)).setText("To meet someone kind");
        step5.next(null);
        SignUpStep6Activity step6 = next(step5, SignUpStep6Activity.class);
        ((EditText) step6.findViewById(R.id.entertitle)).setText("Hello from Toronto");
        // The last step submits the whole profile and opens the photo screen.
        step6.next(null);

        assertEquals(SelectProfileImageActivity.class.getName(), nextScreen(step6).getComponent().getClassName());
        synchronized (backend.store) {
            SignUpEntity p = backend.store.byName(name).profile;
            // Every field from steps 1 to 6 must reach the store; lists are compared by their
            // toString form, and the source device is android.
            assertEquals(Arrays.asList("Canada", "Ontario", "Toronto", "Hispanic / Latino", "Christian", "Doctorate", "170",
                            "No", "Socially", "Never", "Athletic", "[Jazz]", "[Travel]", "No", "No", "No", "1 to 2 years",
                            "Calm and curious", "To meet someone kind", "Hello from Toronto", "android"),
                    Arrays.asList(p.getCountry(), p.getState(), p.getCity(), p.getEthnicity(), p.getReligion(), p.getEducation(),
                            p.getHeight(), p.getKids(), p.getDrink(), p.getSmoke(), p.getBodyType(), "" + p.getMusicList(),
                            "" + p.getSelectedInterestList(), p.getDateOneWhoDrinks(), p.getDateOneWhoSmokes(),
                            p.getDateOneWhoHasKids(), p.getLongestRelationshipDuration(), p.getDescription(),
                            p.getWhyAreYouLooking(), p.getTitle(), p.getSourceDevice()));
            // The session entity now carries the id the store gave the new member, as a string.
            assertEquals(String.valueOf(backend.store.byName(name).id), SessionEngine.retrieveSignUpEntity(app()).getUserId());
        }
        // Idles so the finish requests posted by the submit run before each step is checked.
        shadowOf(Looper.getMainLooper()).idle();
        for (Activity step : new Activity[] {step1, step2, step3, step4, step5, step6}) {
            assertTrue(step.getClass().getSimpleName() + " closed", step.isFinishing());
        }
    }

    @Test
    public void photoIsPickedUploadedSavedAndServedThenLoginOpens() throws Exception {
        SignUpEntity member = signUp("Male", "Female");
        SessionEngine.storeSignUpEntity(member, app());
        SelectProfileImageActivity screen = Robolectric.buildActivity(SelectProfileImageActivity.class).setup().get();

        // A 500 by 500 picture is refused with the msg_image_600 toast.
        pickPicture(screen, 500, 500);
        screen.uploadPhoto(null);
        assertEquals(screen.getString(R.string.msg_image_600), ShadowToast.getTextOfLatestToast());

        pickPicture(screen, 900, 700);
        // A 900 by 700 picture is accepted and the chatButton is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chatButton).getVisibility());
        screen.uploadPhoto(null);
        // Upload and save are asynchronous; the success dialog is the sign that both finished.
        waitFor("the saved picture", () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && "Image uploaded successfully".equals(shadowOf(dialog).getMessage().toString());
        });
        String s3;
        synchronized (backend.store) {
            s3 = backend.store.byName(member.getUsername()).s3;
        }
        // The store records the uploaded image's key in s3.
        assertNotNull(s3);
        // Fetches the image over HTTP from the URL that UrlService builds for that key; a readable
        // image at least 100 pixels wide must come back.
        try (Response image = new OkHttpClient().newCall(new Request.Builder().url(UrlService.retrieveImageURL(screen, s3)).build()).execute()) {
            assertEquals(200, image.code());
            BufferedImage served = ImageIO.read(image.body().byteStream());
            assertTrue(served.getWidth() >= 100);
        }

        // The dialog's positive button opens LoginActivity and finishes the photo screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cameraOpensOnceTheCameraAloneIsAllowed() throws Exception {
        SessionEngine.storeSignUpEntity(signUp("Male", "Female"), app());
        // Device setup shared with ChatTest.
        ChatTest.cameraOnTheDevice();
        SelectProfileImageActivity screen = Robolectric.buildActivity(SelectProfileImageActivity.class).setup().get();

        screen.takePicture(null);
        // The names asked for are read from the intent Robolectric records for the permission
        // request.
        String[] asked = shadowOf(screen).getNextStartedActivityForResult().intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // The user allows the camera; the storage permission is never granted from Android 13.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // Request code 1999; only the camera is granted and every other name asked for is denied,
        // yet the capture intent must still start.
        screen.onRequestPermissionsResult(1999, asked, Arrays.stream(asked).mapToInt(p -> Manifest.permission.CAMERA.equals(p)
                ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED).toArray());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        // With the permission now held, the camera opens directly.
        screen.takePicture(null); // again, with the camera permission held
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
    }

    /** The account as SignUpActivity leaves it in the session. */
    private static SignUpEntity account(String name) {
        SignUpEntity e = new SignUpEntity();
        e.setUsername(name);
        e.setEmail(name + "@example.com");
        e.setPassword("secret1");
        e.setSex("Female");
        e.setLookingFor("Male");
        // Joda months start at 1, so this is the same 17 May 1990 as the string below.
        e.setDateOfBirth(new DateTime(1990, 5, 17, 0, 0).toDate().getTime());
        e.setDateOfBirthStr("17-05-1990");
        return e;
    }

    private static void leave(EditText field, String text, View next) {
        // Focusing the field and then another view makes the field's focus-loss check run on the
        // new text.
        field.requestFocus();
        field.setText(text);
        next.requestFocus();
    }

    private static void refused(SignUpActivity screen, int message) {
        screen.nextSignUpActivity(null);
        // The refusal toast is checked at once, without idling, so the refusal must happen within
        // the call.
        assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private static void pick(Activity screen, int spinnerId, String item) {
        Spinner spinner = screen.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                // Idled after each choice so dependent spinners, such as states after country,
                // start loading.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // The next screen is built from the intent the previous one started, so its extras carry
        // over.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A picture of the given size picked from the gallery that pickPhoto opens. */
    private static void pickPicture(SelectProfileImageActivity screen, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // An oval is drawn so the picture is not blank.
        image.getGraphics().fillOval(10, 10, width / 2, height / 2);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // The width is part of the URI, so each picture gets its own URI and stream.
        Uri picked = Uri.parse("content://gallery.test/images/" + width);
        // The content resolver serves the PNG bytes afresh each time that URI is opened.
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        screen.pickPhoto(null);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // pickPhoto starts a wrapping intent whose EXTRA_INTENT must be ACTION_PICK.
        Intent pick = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivered as a successful pick of the URI registered above.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }
}
