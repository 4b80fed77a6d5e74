/*
 * Exercises the picture gallery against the test backend. Pictures are planted as PNG bytes in
 * backend.store.media under "melrezo/<name>.png" and registered through saveUpdateImage, and the
 * gallery is reached from my profile through viewGallery. Row actions go through the edit helper,
 * which clicks a row's menu button and then a view in the dialog it opens. Crops run the real
 * uCrop screen, and its result is fed back to the gallery with receiveResult. Store reads go
 * through member and names, which hold the store's monitor, and asynchronous outcomes are polled
 * with waitFor.
 */
package com.melrezo.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.melrezo.JobTest;
import com.melrezo.backend.Store;
import com.melrezo.entity.PictureEntity;
import com.melrezo.entity.ProcessCropImageEntity;
import com.melrezo.entity.SignUpEntity;
import com.melrezo.entity.ViewProfileMobilePageV3Entity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** J22: delete, make profile picture, crop; J23: add a picture; J24: add a video. */
public class GalleryTest extends JobTest {

    private VideoUploadService uploader;

    @Test
    public void aPictureIsDeletedMadeTheProfilePictureAndCropped() throws Exception {
        SignUpEntity member = signUp("Female", "Male");
        signIn(member);
        // Three names derived from the username, saved in this order; the checks below expect the
        // rows and the stored pictures to follow it.
        String first = member.getUsername() + "a", second = member.getUsername() + "b", third = member.getUsername() + "c";
        for (String name : new String[]{first, second, third}) {
            // Each picture is a blank 700 x 700 PNG put straight into media storage, and
            // saveUpdateImage then records it for the member by its name.
            backend.store.media.put("melrezo/" + name + ".png", png(700, 700));
            ProcessCropImageEntity picture = new ProcessCropImageEntity();
            picture.setNews3(name);
            server().saveUpdateImage(picture).execute();
        }
        ViewGalleryActivity gallery = openGallery();
        ListView list = gallery.findViewById(R.id.galleryList);

        // Deleting row 0 leaves [second, third]; the adapter count is polled until the list has
        // shrunk to two.
        edit(gallery, 0, R.id.deleteImage);
        waitFor("the delete", () -> list.getAdapter().getCount() == 2);
        assertEquals(List.of(second, third), names(member));
        // back starts my profile, which is built from the started intent and must show the
        // member's username.
        gallery.back(null);
        ViewMyProfileActivity profile = Robolectric.buildActivity(ViewMyProfileActivity.class, nextScreen(gallery)).setup().get();
        assertEquals(member.getUsername(), MyProfileTest.text(profile, R.id.username_vp));

        // After the delete, row 1 holds third, so third becomes the profile picture kept in s3.
        edit(gallery, 1, R.id.makeProfileImage);
        Robolectric.buildActivity(ViewMyProfileActivity.class, nextScreen(gallery)).setup();
        assertEquals(third, member(member).s3);

        // Row 1 (third) is cropped: the gallery starts uCrop for a result, the real uCrop screen
        // crops, and its result code and intent are handed back to the gallery as the system
        // would.
        edit(gallery, 1, R.id.cropImage);
        IntentForResult crop = shadowOf(gallery).getNextStartedActivityForResult();
        Activity cropper = crop(Robolectric.buildActivity(com.yalantis.ucrop.UCropActivity.class, crop.intent).setup().get());
        shadowOf(gallery).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The save is treated as over once the latest alert dialog is no longer a ProgressDialog.
        waitFor("the saved crop", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        String cropped = names(member).get(1);
        assertEquals(cropped, member(member).s3);
        // The crop replaces the picture at index 1 with a new name, which also becomes the profile
        // picture and has a "_600.png" copy in media.
        assertTrue(!cropped.equals(third) && backend.store.media.containsKey("melrezo/" + cropped + "_600.png"));
    }

    @Test
    public void aCropOutlivesTheRecreationOfItsScreen() throws Exception {
        SignUpEntity member = signUp("Female", "Male");
        signIn(member);
        PictureEntity stored = new PictureEntity();
        stored.setS3("any");
        // The crop screen gets a PictureEntity extra; what its setup started is drained so that
        // the recreated screen can be checked to start nothing, that is, not to launch the crop
        // again.
        ActivityController<CroppingImageActivity> cropScreen = Robolectric.buildActivity(CroppingImageActivity.class,
                new Intent(app(), CroppingImageActivity.class).putExtra("videoPictureEntity", stored)).setup();
        while (shadowOf(cropScreen.get()).getNextStartedActivity() != null) {
        }
        assertNull(shadowOf(cropScreen.recreate().get()).getNextStartedActivity());

        String name = member.getUsername() + "a";
        backend.store.media.put("melrezo/" + name + ".png", png(700, 700));
        ProcessCropImageEntity picture = new ProcessCropImageEntity();
        picture.setNews3(name);
        server().saveUpdateImage(picture).execute();
        ViewMyProfileActivity profile = MyProfileTest.openMyProfile();
        profile.viewGallery(null);
        ActivityController<ViewGalleryActivity> gallery = Robolectric.buildActivity(ViewGalleryActivity.class, nextScreen(profile)).setup();
        edit(gallery.get(), 0, R.id.cropImage);
        IntentForResult crop = shadowOf(gallery.get()).getNextStartedActivityForResult();
        Activity cropper = crop(Robolectric.buildActivity(com.yalantis.ucrop.UCropActivity.class, crop.intent).setup().get());
        // The gallery is recreated before the crop result arrives and the result goes to the new
        // instance; the first picture's name changing shows the save still happened.
        shadowOf(gallery.recreate().get()).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitFor("the saved crop", () -> !names(member).get(0).equals(name));
    }

    @Test
    public void withoutAProfileTheGalleryOpensThePortal() throws Exception {
        signIn(signUp("Male", "Female"));
        // Built with no intent, so it has no profile extra. Each getNextStartedActivity call
        // consumes one intent, so the poll skips intents without a component or for other screens
        // until the portal's appears.
        ViewGalleryActivity gallery = Robolectric.buildActivity(ViewGalleryActivity.class).setup().get();
        waitFor("the portal", () -> {
            Intent next = shadowOf(gallery).getNextStartedActivity();
            return next != null && next.getComponent() != null && PortalActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void aPictureOf800PxIsAddedAndOneOf300PxRefused() throws Exception {
        SignUpEntity member = signUp("Male", "Female");
        signIn(member);
        ViewGalleryActivity gallery = openGallery();
        gallery.AddPic(null);
        UpdateImageActivity add = Robolectric.buildActivity(UpdateImageActivity.class, nextScreen(gallery)).setup().get();

        // A 300 px picture is refused with the msg_image_600 toast; the 800 px one picked next is
        // uploaded and the gallery is started.
        pick(add, 300);
        add.uploadPhoto(null);
        assertEquals(add.getString(R.string.msg_image_600), ShadowToast.getTextOfLatestToast());
        pick(add, 800);
        add.uploadPhoto(null);

        Intent shown = nextScreen(add);
        assertEquals(ViewGalleryActivity.class.getName(), shown.getComponent().getClassName());
        List<String> names = names(member);
        // The gallery's viewProfileEntity extra must list exactly the stored picture names, here a
        // single one with a "_600.png" copy in media.
        assertEquals(names, ((ViewProfileMobilePageV3Entity) shown.getSerializableExtra("viewProfileEntity")).getListOfImagesS3());
        assertEquals(1, names.size());
        assertNotNull(backend.store.media.get("melrezo/" + names.get(0) + "_600.png"));
    }

    @Test
    public void aVideoIsAddedToMyMedia() throws Exception {
        SignUpEntity member = signUp("Female", "Male");
        signIn(member);
        ViewGalleryActivity gallery = openGallery();
        gallery.addVideo(null);
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, nextScreen(gallery)).setup().get();

        // pickVideo starts a picker for a result; the content resolver is set to serve clip's
        // bytes for the picked Uri before that result is returned.
        video.pickVideo(null);
        Uri picked = Uri.parse("content://media/external/video/media/1");
        byte[] clip = "a short clip".getBytes();
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(clip));
        shadowOf(video).receiveResult(shadowOf(video).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Once the clip is picked, the video screen finishes and has started the upload service
        // that is built next from that intent.
        assertTrue(video.isFinishing());
        // Held as the system holds a running service: the upload listener keeps only a weak reference.
        uploader = Robolectric.buildService(VideoUploadService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1).get();

        // Polled until the member has a video; the member has no other pictures, so it is at index
        // 0 and its s3 names the stored "njvideo-gen/<s3>.mp4" bytes.
        waitFor("the video on the server", () -> member(member).pictures.stream().anyMatch(PictureEntity::isVideo));
        synchronized (backend.store) {
            assertArrayEquals(clip, backend.store.media.get("njvideo-gen/" + member(member).pictures.get(0).getS3() + ".mp4"));
        }
    }

    /** Closing the gallery releases the player of every row it made; a row asked for while it closes is an empty view. */
    @Test
    public void closingTheGalleryReleasesEveryRowsPlayer() throws Exception {
        SignUpEntity member = signUp("Female", "Male");
        signIn(member);
        for (String name : new String[]{member.getUsername() + "a", member.getUsername() + "b"}) {
            backend.store.media.put("melrezo/" + name + ".png", png(700, 700));
            ProcessCropImageEntity picture = new ProcessCropImageEntity();
            picture.setNews3(name);
            server().saveUpdateImage(picture).execute();
        }
        ViewMyProfileActivity profile = MyProfileTest.openMyProfile();
        // Baseline taken before the gallery opens, so players left by earlier screens are not
        // counted.
        long players = players();
        profile.viewGallery(null);
        ActivityController<ViewGalleryActivity> gallery = Robolectric.buildActivity(ViewGalleryActivity.class, nextScreen(profile)).setup();
        ListView list = gallery.get().findViewById(R.id.galleryList);
        for (int row = 0; row < 2; row++) {
            // With no view to reuse, each row is built fresh with its own player; the ">=" below
            // leaves room for players started elsewhere.
            list.getAdapter().getView(row, null, list);
        }
        assertTrue(players() >= players + 2);

        gallery.get().finish();
        assertNotNull(list.getAdapter().getView(0, null, list));
        gallery.pause().stop().destroy();
        // The count is polled because the playback threads end after destroy returns.
        waitFor("every player released", () -> players() == players);
    }

    /** The players alive: each has its own playback thread until it is released. */
    private static long players() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> "ExoPlayer:Playback".equals(t.getName()) && t.isAlive()).count();
    }

    private static ViewGalleryActivity openGallery() {
        ViewMyProfileActivity profile = MyProfileTest.openMyProfile();
        profile.viewGallery(null);
        return Robolectric.buildActivity(ViewGalleryActivity.class, nextScreen(profile)).setup().get();
    }

    /** A picture of width x width px picked from the gallery that pickPhoto opens. */
    private static void pick(UpdateImageActivity add, int width) throws Exception {
        // The width is part of the Uri, so each size gets its own stream supplier.
        Uri picked = Uri.parse("content://gallery.test/images/" + width);
        byte[] picture = png(width, width);
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(picture));
        add.pickPhoto(null);
        // The intent pickPhoto started is answered with RESULT_OK and the picked Uri as its data.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Taps a row's menu button, then an action of the dialog it opens. */
    private static void edit(ViewGalleryActivity gallery, int row, int action) {
        ListView list = gallery.findViewById(R.id.galleryList);
        // A null convertView makes the adapter build a fresh row, whose editPicsBtn opens the
        // action dialog.
        list.getAdapter().getView(row, null, list).findViewById(R.id.editPicsBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
    }

    /** Presses a crop screen's Crop button once its picture has loaded, and waits for its answer. */
    private static Activity crop(Activity cropper) {
        ArrayList<View> found = new ArrayList<>();
        cropper.getWindow().getDecorView().findViewsWithText(found, "Crop", View.FIND_VIEWS_WITH_TEXT);
        // found.get(0) is the first view showing "Crop"; it is polled until enabled and then
        // clicked once.
        waitFor("the picture to crop", () -> found.get(0).isEnabled());
        found.get(0).performClick();
        waitFor("the cropped picture", cropper::isFinishing);
        return cropper;
    }

    private static Store.Member member(SignUpEntity member) {
        synchronized (backend.store) {
            return backend.store.byName(member.getUsername());
        }
    }

    private static List<String> names(SignUpEntity member) {
        synchronized (backend.store) {
            List<String> names = new ArrayList<>();
            // The names are copied into a new list while the monitor is held, so later changes to
            // the member's pictures do not show in the returned list.
            member(member).pictures.forEach(p -> names.add(p.getS3()));
            return names;
        }
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A black image of the given size, since TYPE_INT_RGB pixels start at zero, encoded as PNG
        // through ImageIO.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
