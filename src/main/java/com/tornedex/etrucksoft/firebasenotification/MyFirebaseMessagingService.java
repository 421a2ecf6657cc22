package com.tornedex.etrucksoft.firebasenotification;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.activities.MainActivity;
import com.tornedex.etrucksoft.activities.SplashScreenActivity;
import com.tornedex.etrucksoft.models.CheckNotification;
import com.tornedex.etrucksoft.models.WONotes;
import com.tornedex.etrucksoft.utils.MyApplication;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Util;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Map;

/**
 * Receives the push token and the push messages. Pushes are data messages; their keys:
 * <pre>
 * type               the kind: "load", "settlement", "chat", "read" or "deactivated"
 * title, body        the notification's text (optional; the title defaults to the app name)
 * load               load_id, relay_id (optional), modification_type (1 opens the load's details)
 *                    -> notification opening MainActivity with notification_type 1
 * settlement         settlement_id -> notification opening MainActivity with notification_type 2
 * chat               message: the WONotes as JSON, as getMessage returns it (Server_Id, Sender, Description...)
 *                    -> with the chat open, ChatScreen's "pushNotification"; otherwise a notification
 * read               dispatch read the driver's messages -> with the chat open, ChatScreen's "readNotification"
 * deactivated        app open: EventBus CheckNotification (MainActivity logs out);
 *                    otherwise the login is cleared and a notification opens the splash with "fromType"
 * </pre>
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static void storeRegIdInPref(String token) {
        SharedPreferences pref = MyApplication.getInstance().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        pref.edit().putString("regId", token).apply();
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        storeRegIdInPref(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String type = data.get("type");
        String title = data.containsKey("title") ? data.get("title") : getString(R.string.app_name);
        String body = data.get("body");
        if ("load".equals(type)) {
            Intent intent = mainIntent(1);
            intent.putExtra("modification_type", toInt(data.get("modification_type")));
            intent.putExtra("load_id", data.get("load_id"));
            intent.putExtra("relay_id", data.containsKey("relay_id") ? data.get("relay_id") : "");
            NotificationUtils.showNotificationMessage(this, title, body, intent);
        } else if ("settlement".equals(type)) {
            Intent intent = mainIntent(2);
            intent.putExtra("settlement_id", toInt(data.get("settlement_id")));
            NotificationUtils.showNotificationMessage(this, title, body, intent);
        } else if ("chat".equals(type)) {
            WONotes note = new Gson().fromJson(data.get("message"), WONotes.class);
            if (Util.isInChatScreen) {
                // The open chat shows the message, so it is read now: ChatScreen sends this receipt back
                ArrayList<String> updatedFields = new ArrayList<>();
                updatedFields.add("ReadTime");
                note.setRead(Util.getCurrentDate("yyyy-MM-dd hh:mm:ss a"));
                note.setUpdatedFields(updatedFields);
                LocalBroadcastManager.getInstance(this).sendBroadcast(
                        new Intent("pushNotification").putExtra("message", note));
            } else {
                NotificationUtils.showNotificationMessage(this, title,
                        body != null ? body : note.getDescription(), mainIntent(0));
            }
        } else if ("read".equals(type)) {
            if (Util.isInChatScreen) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("readNotification"));
            }
        } else if ("deactivated".equals(type)) {
            if (Util.isApplicationOpen) {
                EventBus.getDefault().post(new CheckNotification());
            } else {
                PreferenceUtil.clearPref(this, "login_details");
                Intent intent = new Intent(this, SplashScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("fromType", true);
                NotificationUtils.showNotificationMessage(this, title,
                        body != null ? body : "Your account is De-activated", intent);
            }
        }
    }

    private Intent mainIntent(int notificationType) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", "notification");
        intent.putExtra("notification_type", notificationType);
        return intent;
    }

    private static int toInt(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }
}
