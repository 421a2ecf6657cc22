/*
 * Builds each notification on one high-importance channel, with a PendingIntent that opens the
 * given intent. It also cancels all of the app's notifications on request.
 */
package com.tornedex.etrucksoft.firebasenotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.tornedex.etrucksoft.R;

/**
 * Shows the push notifications of MyFirebaseMessagingService and clears them at logout.
 */
public class NotificationUtils {
    public static final String CHANNEL_ID = "push_notifications";

    public static void showNotificationMessage(Context context, String title, String message, Intent intent) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26. Creating a channel that already exists does not reset the
        // settings the user chose for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // Each notification keeps its own id and request code, so one push never overwrites another's extras
        int notificationId = (int) System.currentTimeMillis();
        // FLAG_UPDATE_CURRENT puts this intent's extras into a matching PendingIntent.
        // FLAG_IMMUTABLE exists from API 23 and keeps other apps from filling in the intent, and
        // from Android 12 a mutability flag is required.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, flags);
        // The priority applies before API 26, where there are no channels. Auto-cancel removes the
        // notification once it is tapped, and BigTextStyle shows the whole message when the
        // notification is expanded.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.splash_logo)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(notificationId, builder.build());
    }

    public static void clearNotifications(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
