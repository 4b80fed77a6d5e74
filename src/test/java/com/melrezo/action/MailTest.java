/*
 * Robolectric tests of MailScreenActivity's inbox. Conversations are created by send, which posts
 * messages through the server API as the sending member. The test then opens the screen and polls
 * its RecyclerView until the adapter holds the expected count. Deletion is exercised by calling
 * the list's ItemTouchHelper callback through reflection, and it is checked against the chats kept
 * in backend.store. Every direct read or write of backend.store holds that object's lock.
 */
package com.melrezo.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melrezo.JobTest;
import com.melrezo.adapter.MailLazyAdapter;
import com.melrezo.dto.SaveChatDTO;
import com.melrezo.entity.SignUpEntity;
import com.melrezo.entity.StatusEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;

/** J31: the inbox lists conversations page by page; a row opens the chat; a left swipe deletes it. */
public class MailTest extends JobTest {

    @Test
    public void theInboxPagesOpensAndDeletesAConversation() throws Exception {
        SignUpEntity me = signUp("M", "F");
        SignUpEntity other = signUp("F", "M");
        // The first member sends before the other ten, and the test then expects that member's
        // conversation at position 10, the last row once both pages are in.
        send(other, me, "Hello");
        for (int i = 0; i < 10; i++) {
            send(signUp("F", "M"), me, "Hi");
        }
        signIn(me);

        MailScreenActivity inbox = Robolectric.buildActivity(MailScreenActivity.class).setup().get();
        RecyclerView list = inbox.findViewById(R.id.recyclerView);
        // Eleven conversations come as a first page of ten; the eleventh arrives only after a
        // scroll.
        waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // The large offset scrolls past any list height, which reaches the end and asks for the
        // next page.
        list.scrollBy(0, 100000);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10);
        // Idling the main looper lets the scroll lay out position 10, so
        // findViewHolderForAdapterPosition returns a holder.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(10);
        assertEquals(other.getUsername(), ((TextView) row.itemView.findViewById(R.id.username_sr)).getText().toString());

        row.itemView.performClick();
        Intent chat = shadowOf(inbox).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The user id is held as a String, while the chat screen gets it as a long extra.
        assertEquals(Long.parseLong(other.getUserId()), chat.getLongExtra("senderId", 0));
        assertEquals(other.getUsername(), chat.getStringExtra("toUsername"));

        // The list's first item decoration is its ItemTouchHelper. Its private mCallback field is
        // read so the swipe can be triggered without touch events.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0))).onSwiped(row, ItemTouchHelper.LEFT);
        waitFor("the deleted conversation to go", () -> list.getAdapter().getItemCount() == 10);
        synchronized (backend.store) {
            // Deleting hides the chats for the recipient rather than removing them: every chat
            // from that sender must have hiddenForTo set.
            assertTrue(backend.store.chats.stream().filter(c -> c.from == Long.parseLong(other.getUserId())).allMatch(c -> c.hiddenForTo));
        }
    }

    @Test
    public void anEmptyInboxShowsTheEmptyImage() throws Exception {
        signIn(signUp("M", "F"));
        MailScreenActivity inbox = Robolectric.buildActivity(MailScreenActivity.class).setup().get();
        // With no conversations, the empty layout shows and the list is set to GONE.
        waitFor("the empty image", () -> inbox.findViewById(R.id.noResultLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, inbox.findViewById(R.id.recyclerView).getVisibility());
    }

    /** A row that showed a read conversation with a photo, rebound to an unread one from a blocked sender with none. */
    @Test
    public void aReboundRowShowsTheUnreadAndBlockedMarkersAndNoEarlierPhoto() throws Exception {
        SignUpEntity me = signUp("M", "F");
        SignUpEntity read = signUp("F", "M");
        MatchListsTest.givePhoto(read);
        send(read, me, "Hello");
        SignUpEntity blocked = signUp("F", "M");
        send(blocked, me, "Hi");
        // The chats are marked read directly in the store, so only the blocked sender's row keeps
        // its unread marker.
        synchronized (backend.store) {
            backend.store.chats.stream().filter(c -> c.from == Long.parseLong(read.getUserId())).forEach(c -> c.read = true);
        }
        signIn(me);

        MailScreenActivity inbox = Robolectric.buildActivity(MailScreenActivity.class).setup().get();
        RecyclerView list = inbox.findViewById(R.id.recyclerView);
        waitFor("the inbox", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        StatusEntity success = new StatusEntity();
        success.setStatus("success");
        ((MailLazyAdapter) list.getAdapter()).updateStatus(success, Long.parseLong(blocked.getUserId()));
        List<String> names = MatchListsTest.texts(list, R.id.username_sr);
        // Row positions are looked up by name, because the test does not fix the inbox order.
        View row = MatchListsTest.reboundBeforeItsPhoto(list, names.indexOf(read.getUsername()),
                names.indexOf(blocked.getUsername()), R.id.list_image).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.mail_status).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.blocked).getVisibility());
        // The rebound row must show the nophotoavailable resource, not the photo bound to it a
        // moment earlier.
        assertEquals(R.drawable.nophotoavailable, shadowOf(((ImageView) row.findViewById(R.id.list_image)).getDrawable()).getCreatedFromResId());
    }

    /** A chat message from one member to another, sent through the stand-in; leaves the sender signed in. */
    static void send(SignUpEntity from, SignUpEntity to, String text) throws Exception {
        // The message is saved as whoever is signed in, so the sender signs in first and the
        // recipient is named only by username.
        signIn(from);
        SaveChatDTO chat = new SaveChatDTO();
        chat.setUsername(to.getUsername());
        chat.setMessage(text);
        // execute() runs the call synchronously; any status other than "success" fails the test at
        // once.
        assertEquals("success", server().saveMessage(chat).execute().body().getStatus());
    }
}
