/*
 * Hands data messages straight to MyFirebaseMessagingService, the way a push arrives, and checks
 * how the app reacts. Load and settlement pushes post notifications whose intents reopen
 * MainActivity and then the right screen. A chat push joins an open ChatScreen and gets a read
 * receipt on the test server, or posts a notification once the chat is closed. A read push
 * recolours the read ticks, and a deactivation push logs the app out. The helpers find a posted
 * notification by its text, relaunch MainActivity from its saved intent, look up a server message
 * by Server_Id and fetch a row's tick image.
 */
package com.tornedex.etrucksoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tornedex.etrucksoft.activities.ChatScreen;
import com.tornedex.etrucksoft.activities.LoginActivity;
import com.tornedex.etrucksoft.activities.MainActivity;
import com.tornedex.etrucksoft.activities.NewLoadDetailsActivity;
import com.tornedex.etrucksoft.firebasenotification.MyFirebaseMessagingService;
import com.tornedex.etrucksoft.fragments.SettlementFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


/** Push messages (load, settlement, chat, read receipt, deactivation). */
public class PushTest extends AppTest {

    @Test
    public void loadAndSettlementPushesOpenTheirScreensFromTheNotification() {
        // The main screen is closed before pushing, and the push is then checked through the
        // notification it posts.
        close(logIn("driver1", "driver123", true));
        push("type", "load", "load_id", "1002", "modification_type", "1", "body", "Load DO-1002 changed");
        // tap throws if no notification shows this text. Otherwise it rebuilds MainActivity from
        // the notification's intent, which must then lead on to the load details.
        MainActivity fromLoad = tap("Load DO-1002 changed");
        NewLoadDetailsActivity details = follow(fromLoad, NewLoadDetailsActivity.class);
        waitFor("the load", () -> texts(details).contains("Load #DO-1002"));
        close(details);
        close(fromLoad);

        push("type", "settlement", "settlement_id", "5001", "body", "Settlement ST-5001 paid");
        MainActivity fromSettlement = tap("Settlement ST-5001 paid");
        // Both conditions must hold: the content frame holds a SettlementFragment and the pushed
        // settlement is listed.
        waitFor("the settlements", () -> fromSettlement.getSupportFragmentManager().findFragmentById(R.id.content_main)
                instanceof SettlementFragment && texts(fromSettlement).contains("ST-5001"));
        close(fromSettlement);
    }

    @Test
    public void chatPushJoinsTheOpenChatAndIsReadBackReadPushTicksSentOnesOtherwiseANotification() throws Exception {
        MainActivity main = logIn("driver1", "driver123", true);
        // The chat message the push carries, as JSON. Its Server_Id 8101 is how the test finds it
        // on the server.
        String note = "{\"Server_Id\":8101,\"Sender\":\"Dispatcher\",\"Description\":\"Call the consignee\","
                + "\"DriverUser_Id\":\"11\",\"DispatcherName\":\"Dana Dispatch\",\"SentAt\":\"2025-06-21 09:00:00\"}";
        // The nav_settings item leads to ChatScreen.
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        ChatScreen chat = follow(main, ChatScreen.class);
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        // The chat starts with ten messages, so after the push there should be eleven.
        waitFor("the messages", () -> list.getAdapter().getItemCount() == 10);
        // The message is added to the server data before the push, so the read receipt has a
        // server record to mark.
        liveData().getAsJsonArray("messages").add(new JsonParser().parse(note));
        push("type", "chat", "message", note);
        // message() fills in an empty ReadTime when the field is missing. Without that,
        // getAsString would fail on a null element, and the wait could not simply see "not read
        // yet".
        waitFor("the read receipt", () -> !message(8101).get("ReadTime").getAsString().isEmpty());
        assertEquals(11, list.getAdapter().getItemCount());
        assertTrue(texts(list).contains("Call the consignee"));

        // A fixed offset from the end: with 11 rows this checks position 8.
        int unread = list.getAdapter().getItemCount() - 3;
        assertEquals(tint(R.color.background), readTick(list, unread).getColorFilter());
        push("type", "read");
        // Runs the main-thread work queued by the read push, so the tick is recoloured before the
        // next assert.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(tint(R.color.app_button_color), readTick(list, unread).getColorFilter());
        // With the chat closed, the same chat push must become a notification titled with the app
        // name.
        chat.onBackPressed();
        close(chat);
        push("type", "chat", "message", note);
        assertEquals(app.getString(R.string.app_name), String.valueOf(shadowOf(notification("Call the consignee")).getContentTitle()));
        close(main);
    }

    @Test
    public void deactivationPushLogsTheOpenAppOutToTheLoginScreen() {
        // Registers the token before login, so the session sends it to the server's deviceTokens.
        Robolectric.buildService(MyFirebaseMessagingService.class).get().onNewToken("fcm-1");
        MainActivity main = logIn("driver1", "driver123", true);
        waitFor("the token registered", () -> server.data().getAsJsonArray("deviceTokens").size() == 1);
        // Deactivation must finish the main screen, open login, remove the server token and show
        // the deactivation dialog.
        push("type", "deactivated");
        LoginActivity login = follow(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals(0, server.data().getAsJsonArray("deviceTokens").size());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Your account is de-activated, Please contact support team!"));
        close(main);
        close(login);
    }

    /** Hands the service a data message, as Play services does. */
    private static void push(String... keysAndValues) {
        // Pairs are read two at a time, so an odd-length argument list throws
        // ArrayIndexOutOfBoundsException on its last key.
        RemoteMessage.Builder message = new RemoteMessage.Builder("x@gcm.googleapis.com");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.addData(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Each push creates a new service instance and calls onMessageReceived directly, on the
        // test thread.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
    }

    private Notification notification(String text) {
        // Scans every posted notification. String.valueOf turns a null content text into "null"
        // instead of throwing. If nothing matches, an AssertionError names the text.
        for (Notification shown : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (text.equals(String.valueOf(shadowOf(shown).getContentText()))) {
                return shown;
            }
        }
        throw new AssertionError("no notification " + text);
    }

    /** Taps the notification that shows the text, as the user does. */
    private MainActivity tap(String text) {
        Notification notification = notification(text);
        // setup() takes the activity through create, start and resume with the notification's
        // saved intent.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
    }

    private JsonObject message(int serverId) {
        for (JsonElement message : server.data().getAsJsonArray("messages")) {
            if (message.getAsJsonObject().get("Server_Id").getAsInt() == serverId) {
                JsonObject found = message.getAsJsonObject();
                if (!found.has("ReadTime")) {
                    found.addProperty("ReadTime", "");
                }
                return found;
            }
        }
        throw new AssertionError("no message " + serverId);
    }

    /**
     * Scrolls to the row and waits until its view holder is bound, since rows off screen have no
     * view.
     */
    private static ImageView readTick(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.read_indication);
    }

    /**
     * The expected filter is compared with assertEquals, so both the colour and SRC_ATOP must
     * match what the adapter set.
     */
    private PorterDuffColorFilter tint(int color) {
        return new PorterDuffColorFilter(app.getColor(color), PorterDuff.Mode.SRC_ATOP);
    }
}
