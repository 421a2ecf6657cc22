/*
 * Drives the chat screen under Robolectric and checks the result against the JSON data the test
 * `server` holds. Each test starts from `chat()`, which logs the driver in, opens chat from the
 * drawer and waits for the first ten rows. `swipeDown` pulls the thread to ask for an older page.
 * `message` and `sent` then find entries in the server's "messages" array by server id or by text.
 */
package com.tornedex.etrucksoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tornedex.etrucksoft.activities.ChatScreen;
import com.tornedex.etrucksoft.activities.MainActivity;
import com.tornedex.etrucksoft.utils.PreferenceUtil;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Chat with dispatch (messages, older ones on swipe, send, read receipts). */
public class ChatTest extends AppTest {

    @Test
    public void driverReadsOlderMessagesSendsOneAndMarksDispatchNotesRead() {
        ChatScreen chat = chat();
        assertTrue(texts(chat).contains("Please upload the BOL for DO-1003 when loaded."));
        // Opening the thread is expected to stamp ReadTime on dispatch messages 8011 and 8013
        // while 8012 stays without one.
        waitFor("read receipts", () -> message(8011).has("ReadTime") && message(8013).has("ReadTime"));
        assertFalse(message(8012).has("ReadTime"));

        swipeDown(chat);
        // One older page raises the adapter from the 10 newest rows to 13, so it carries three
        // older messages.
        waitFor("older messages", () -> chat.mAdapter.getItemCount() == 13);
        ((RecyclerView) chat.findViewById(R.id.recycler_view)).scrollToPosition(0);
        // Row 0 is only bound after scrolling, so the oldest message's text can be found only once
        // the list reaches the top.
        waitFor("oldest message", () -> texts(chat).contains(", 2025-06-17 08:00:00"));

        View send = chat.findViewById(R.id.btn_send);
        ((TextView) ((View) send.getParent()).findViewById(R.id.message)).setText("Loaded, rolling out.");
        send.performClick();
        // `sent` returns null until the server holds the text, which keeps `waitFor` polling.
        waitFor("message on the server", () -> sent("Loaded, rolling out.") != null);
        assertEquals("Driver", sent("Loaded, rolling out.").get("Sender").getAsString());
        assertEquals("11", sent("Loaded, rolling out.").get("DriverUser_Id").getAsString());
        waitFor("message shown", () -> texts(chat).contains("Loaded, rolling out."));
    }

    @Test
    public void emptyMessageIsRefusedAndPagingStopsAtTheOldest() {
        ChatScreen chat = chat();
        // The message field is still empty here, so the click should be refused before anything is
        // posted.
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals("Enter a message", ShadowToast.getTextOfLatestToast());
        swipeDown(chat);
        waitFor("older messages", () -> chat.mAdapter.getItemCount() == 13);
        swipeDown(chat);
        // A second pull after the oldest page is answered with this toast instead of new rows.
        waitFor("end of thread", () -> "No message to read".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, chat.mAdapter.getItemCount());
        // The server still holds 19 messages, so neither the empty send nor the extra pull added
        // anything.
        assertEquals(19, server.data().getAsJsonArray("messages").size());
    }

    @Test
    public void refusedSendGivesTheButtonBackAndARefusedPageStopsTheSpinner() {
        ChatScreen chat = chat();
        // Replacing the stored token makes the next requests fail, which drives both failure paths
        // in this test.
        PreferenceUtil.insertUpdatePrefString(app, "login_details", "token", "expired");
        View send = chat.findViewById(R.id.btn_send);
        ((TextView) ((View) send.getParent()).findViewById(R.id.message)).setText("Loaded, rolling out.");
        send.performClick();
        // The button coming back visible shows the failed send handed control back to the driver.
        waitFor("the send button", () -> send.getVisibility() == View.VISIBLE);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());

        swipeDown(chat);
        // A refused page request must still end the refresh, or the spinner would keep turning.
        waitFor("the spinner stopped", () -> !ChatScreen.getSwipeContainer(chat).isRefreshing());
    }

    private ChatScreen chat() {
        MainActivity main = logIn("driver1", "driver123", false);
        // The drawer is used only after the first fragment is in place in content_main.
        waitFor("profile", () -> main.getSupportFragmentManager().findFragmentById(R.id.content_main) != null);
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        ChatScreen chat = follow(main, ChatScreen.class);
        // The first load shows the 10 newest messages; the tests above count older pages from this
        // figure.
        waitFor("newest messages", () -> chat.mAdapter.getItemCount() == 10);
        return chat;
    }

    /** Scrolls the thread to its top and pulls it down; the spinner's slide-in, which Robolectric doesn't draw, is ended as a frame would. */
    private static void swipeDown(ChatScreen chat) {
        // The pull is made on the swipe layout, but the list must first be at its top.
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        SwipeRefreshLayout swipe = ChatScreen.getSwipeContainer(chat);
        list.scrollToPosition(0);
        // `SwipeRefreshLayout` only takes a drag when its child cannot scroll further up. A
        // refresh still running would also hide a new one, so both conditions are awaited.
        waitFor("top of the thread", () -> !list.canScrollVertically(-1) && !swipe.isRefreshing());
        long now = SystemClock.uptimeMillis();
        // The finger goes down at y=10 and drags to y=600 before lifting, a 590-pixel pull down
        // the middle of the layout.
        int[][] steps = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}};
        for (int[] step : steps) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], swipe.getWidth() / 2f, step[1], 0));
        }
        waitFor("spinner", swipe::isRefreshing);
        try {
            // `onAnimationEnd` is protected on View, so it is reached by reflection and called on
            // child 1 of the layout.
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(swipe.getChildAt(1));
        } catch (ReflectiveOperationException e) {
            // A missing or failing reflective call fails the test instead of letting it wait on a
            // refresh that never starts.
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the server's entry whose Server_Id matches, and fails the test if none does, since
     * the read-receipt checks need that entry.
     */
    private JsonObject message(int id) {
        for (JsonElement m : server.data().getAsJsonArray("messages")) {
            if (m.getAsJsonObject().get("Server_Id").getAsInt() == id) {
                return m.getAsJsonObject();
            }
        }
        throw new AssertionError("no message " + id);
    }

    /**
     * Matches on the exact Description text; null means the server has no such message yet.
     */
    private JsonObject sent(String text) {
        for (JsonElement m : server.data().getAsJsonArray("messages")) {
            if (text.equals(m.getAsJsonObject().get("Description").getAsString())) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }
}
