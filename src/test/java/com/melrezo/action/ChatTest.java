/*
 * Drives ChatActivity under Robolectric against the test backend, with two members signed up
 * before each test: me, who views the chat, and other, the partner. Each test opens the chat
 * through open, which records the activity controller so closeChat can tear it down. Progress is
 * checked by polling with waitFor. The test reads the list adapter's Message objects and, under a
 * lock on backend.store, the stored chats, media and blocks. Websocket state is read by reflection
 * from the backend's private stomps set.
 */
package com.melrezo.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melrezo.JobTest;
import com.melrezo.adapter.Message;
import com.melrezo.backend.BackendServer;
import com.melrezo.entity.SignUpEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/** J32: a chat with another member: history, text, live messages over the websocket, pictures, blocking, the profile. */
public class ChatTest extends JobTest {

    private SignUpEntity me;
    private SignUpEntity other;
    /**
     * Set by open and torn down in closeChat; it stays null if a test never opens the chat.
     */
    private ActivityController<ChatActivity> screen;

    @Before
    public void twoMembers() throws Exception {
        // Both members exist on the backend before any test body runs. Neither is signed in yet;
        // each test signs me in itself or through openWithCamera.
        me = signUp("M", "F");
        other = signUp("F", "M");
    }

    /** Closes the chat: the app-wide LocalBroadcastManager would otherwise hand later tests' payloads to it. */
    @After
    public void closeChat() {
        // Cleared first, so a test that pointed picture storage at an unreachable port cannot
        // affect the next test, even if no chat was opened.
        System.clearProperty("storage.endpoint");
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void theChatShowsTheHistorySendsReceivesLiveAndOpensTheProfile() throws Exception {
        // Eleven messages are one more than the first page of ten, which leaves the oldest message
        // for the older-page load.
        for (int i = 1; i <= 11; i++) {
            MailTest.send(other, me, "Old " + i);
        }
        signIn(me);
        ChatActivity chat = open();
        ListView list = chat.findViewById(R.id.messages_view);
        // The latest page holds ten messages in order, oldest first, so Old 11 sits at the last
        // index, 9.
        waitFor("the latest page", () -> list.getCount() == 10);
        assertEquals("Old 11", text(list, 9));
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // The listener is called directly with first visible 0, 5 visible and 10 in total, then
        // idle, as a scroll to the top would report.
        scroll.onScroll(list, 0, 5, 10);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The older page adds only Old 1, at index 0: 10 + 1 = 11 rows.
        waitFor("the older page", () -> list.getCount() == 11);
        assertEquals("Old 1", text(list, 0));

        ((EditText) chat.findViewById(R.id.editText)).setText("Hi there");
        chat.sendMessage(null);
        // Checks the texts stored on the server from me; the count of 13 below shows that the list
        // grew as well.
        waitFor("the text on the server", () -> texts(me).contains("Hi there"));

        // Robolectric only records started services, so the test takes the start intent the chat
        // issued and runs WebSocketService by hand.
        Robolectric.buildService(WebSocketService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        // The live message is sent only after me's reply queue is subscribed, so the backend has
        // somewhere to push it.
        waitFor("the websocket subscription", () -> subscribed(me.getUsername()));
        MailTest.send(other, me, "Live one");
        signIn(me);
        // 13 = 11 history rows + the sent text + the live message, which comes last at index 12.
        waitFor("the live message", () -> list.getCount() == 13);
        assertEquals("Live one", text(list, 12));

        // A single ACTION_DOWN at 0,0 on the username is all the test sends before expecting the
        // profile screen.
        chat.findViewById(R.id.usernameChat).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(ViewProfileActivity.class.getName(), nextScreen(chat).getComponent().getClassName());
    }

    @Test
    public void aPictureIsUploadedAndShownACancelledCameraSendsNothingAFailedUploadIsDeleted() throws Exception {
        ChatActivity chat = openWithCamera();
        ListView list = chat.findViewById(R.id.messages_view);
        pickPicture(chat);
        // The uploaded picture's message text is its storage key: the single stored text must
        // appear in backend.store.media under the 'melrezo/' prefix.
        waitFor("the picture in storage", () -> texts(me).size() == 1 && backend.store.media.containsKey("melrezo/" + texts(me).iterator().next()));
        // A row view built straight from the adapter shows how a picture message renders: image
        // shown, text hidden.
        View bubble = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, bubble.findViewById(R.id.image_body).getVisibility());
        assertEquals(View.GONE, bubble.findViewById(R.id.message_body).getVisibility());

        chat.takePictureCA(null);
        // The camera permission and the capture activity set up by openWithCamera let this button
        // start the capture intent that the cancelled result answers.
        ShadowDialog.getLatestDialog().findViewById(R.id.takePicId).performClick();
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // A RESULT_CANCELED reply with no data must leave the list at its single row.
        assertEquals(1, list.getCount());

        // Points storage uploads at port 9 on the loopback address, where the test expects the
        // next upload to fail.
        System.setProperty("storage.endpoint", "http://127.0.0.1:9");
        pickPicture(chat);
        // The failed picture's row is taken at once, at index 1, and both waits then poll that
        // same Message object.
        Message failed = (Message) list.getAdapter().getItem(1);
        waitFor("the failed picture marked", () -> "Message Not Sent".equals(failed.getStatus()));
        // The text recorded for the failed picture must be removed from the server, leaving only
        // the first picture's.
        waitFor("the failed picture deleted", () -> texts(me).size() == 1);
    }

    @Test
    public void eachNewMessageShowsOnceAlsoAfterARestart() throws Exception {
        MailTest.send(other, me, "Old");
        signIn(me);
        ListView list = open().findViewById(R.id.messages_view);
        waitFor("the first page", () -> list.getCount() == 1);
        // The restart is the case the test title names: after it, each pushed message must still
        // add exactly one row.
        screen.pause().stop().restart().resume();
        newMessage("New 1");
        waitFor("the first new message", () -> list.getCount() == 2);
        newMessage("New 2");
        // Waiting for >= 3 instead of == 3 lets a duplicate row end the wait too; the exact count
        // is asserted only after settle has let late replies arrive.
        waitFor("the second new message", () -> list.getCount() >= 3);
        settle();
        assertEquals(3, list.getCount());
    }

    @Test
    public void aPushForNoChatIsIgnoredAndTheDestroyedServiceClosesItsSocket() throws Exception {
        signIn(me);
        open();
        // A push whose payload matches no chat. The test only settles afterwards, so it passes as
        // long as nothing throws.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("notifyWsMessageReceived").putExtra("payload", "999999999"));
        settle();

        ServiceController<WebSocketService> service = Robolectric.buildService(WebSocketService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        waitFor("the websocket subscription", () -> subscribed(me.getUsername()));
        service.destroy();
        // Destroying the service must leave the backend with no connection for me.
        waitFor("the websocket closed", () -> !connected(me.getUsername()));
    }

    @Test
    public void blockAndUnblock() throws Exception {
        signIn(me);
        ChatActivity chat = open();
        View block = chat.findViewById(R.id.blockBtn);
        View unblock = chat.findViewById(R.id.unblockBtn);
        // The block button becomes visible only after the chat has loaded the block status.
        waitFor("the block status", () -> block.getVisibility() == View.VISIBLE);

        block.performClick();
        waitFor("blocked", () -> unblock.getVisibility() == View.VISIBLE && block.getVisibility() == View.GONE);
        synchronized (backend.store) {
            // The link from me to other is read under the store's lock, the same lock texts takes.
            assertNotNull(backend.store.link(backend.store.blocks, id(me), id(other)));
        }
        unblock.performClick();
        waitFor("unblocked", () -> block.getVisibility() == View.VISIBLE && unblock.getVisibility() == View.GONE);
        synchronized (backend.store) {
            assertNull(backend.store.link(backend.store.blocks, id(me), id(other)));
        }
    }

    private ChatActivity open() {
        // Both extras name the other member; the id goes as a long parsed from the sign-up reply's
        // string.
        Intent intent = new Intent(app(), ChatActivity.class)
                .putExtra("senderId", id(other)).putExtra("toUsername", other.getUsername());
        // setup runs create, start, postCreate, resume and visible in order, so the activity is on
        // screen when it is returned.
        screen = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        // Set aside what the screen's start opened (the one-time location permission request).
        while (shadowOf(screen.get()).getNextStartedActivity() != null) {
        }
        return screen.get();
    }

    /** A camera on the device, and an app that takes pictures. */
    static void cameraOnTheDevice() {
        // Registers camera 0 with Robolectric's camera shadow, so the device reports a camera.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Camera");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // CATEGORY_DEFAULT is needed because implicit intents passed to startActivity only match
        // filters that include it.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    /** The chat, with a camera on the device and its permissions granted. */
    private ChatActivity openWithCamera() throws Exception {
        signIn(me);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cameraOnTheDevice();
        ChatActivity chat = open();
        // Waiting for the block button means the chat's first server reply has been handled before
        // any picture is picked.
        waitFor("the chat", () -> chat.findViewById(R.id.blockBtn).getVisibility() == View.VISIBLE);
        return chat;
    }

    /** A picture picked from the gallery that the picture dialog opens. */
    private static void pickPicture(ChatActivity chat) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An all-black 40 by 30 PNG encoded with the desktop ImageIO.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri picked = Uri.parse("content://gallery.test/images/1");
        // The supplier builds a new stream each time the URI is opened, so the same picture can be
        // read more than once.
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        chat.takePictureCA(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.selectPicId).performClick();
        // The gallery reply comes back as RESULT_OK with the picked URI as its data, answering the
        // intent the select button started.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** A message from the other member, and the push that tells of it. */
    private void newMessage(String text) throws Exception {
        MailTest.send(other, me, text);
        signIn(me);
        // The broadcast carries no extras, so the chat has to fetch the new message from the
        // server itself.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("messageReceived"));
    }

    /** Lets replies still under way arrive. */
    private static void settle() {
        long end = System.currentTimeMillis() + 1000;
        // waitFor keeps idling the main looper, so replies posted back during this second are
        // delivered, which a plain sleep would not do.
        waitFor("a second", () -> System.currentTimeMillis() > end);
    }

    private static String text(ListView list, int position) {
        // Reads the Message model at that adapter position, not a rendered view.
        return ((Message) list.getAdapter().getItem(position)).getText();
    }

    private static long id(SignUpEntity member) {
        return Long.parseLong(member.getUserId());
    }

    /** The texts of the member's messages on the server. */
    private static Set<String> texts(SignUpEntity member) {
        synchronized (backend.store) {
            // Collecting into a set drops repeated texts, so its size counts distinct texts from
            // the member.
            return backend.store.chats.stream().filter(c -> c.from == id(member)).map(c -> c.text).collect(Collectors.toSet());
        }
    }

    /** Whether the stand-in holds a websocket connection of the member. */
    private static boolean connected(String username) {
        try {
            // stomps and each connection's fields are private to the backend, so they are read by
            // reflection; any missing field or failed access becomes an AssertionError.
            Field stomps = BackendServer.class.getDeclaredField("stomps");
            stomps.setAccessible(true);
            for (Object stomp : (Set<?>) stomps.get(backend)) {
                Field name = stomp.getClass().getDeclaredField("username");
                name.setAccessible(true);
                if (username.equals(name.get(stomp))) {
                    return true;
                }
            }
            return false;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the stand-in holds a subscription to the member's reply queue. */
    private static boolean subscribed(String username) {
        try {
            Field stomps = BackendServer.class.getDeclaredField("stomps");
            stomps.setAccessible(true);
            for (Object stomp : (Set<?>) stomps.get(backend)) {
                Field subscriptions = stomp.getClass().getDeclaredField("subscriptions");
                subscriptions.setAccessible(true);
                // A subscription counts when its destination starts with '/user/', then the
                // username, then '~'.
                if (((Map<?, ?>) subscriptions.get(stomp)).values().stream().anyMatch(d -> ((String) d).startsWith("/user/" + username + "~"))) {
                    return true;
                }
            }
            return false;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
