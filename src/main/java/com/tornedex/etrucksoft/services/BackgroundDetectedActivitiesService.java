/*
 * Turns Play services activity-recognition results into app-wide broadcasts. onCreate builds a
 * PendingIntent that targets this same service and registers it with the recognition client, so
 * each result arrives as a new onStartCommand call. onStartCommand takes the most probable
 * activity out of that intent and sends it on. onDestroy needs the client and PendingIntent stored
 * by onCreate to stop the updates.
 */
package com.tornedex.etrucksoft.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

/**
 * Asks Play services for activity-recognition updates, delivered back to this service, and turns
 * each result into the global "activity_intent" broadcast (int extras "type", the most probable
 * DetectedActivity type, and "confidence", 0 to 100) that ActivityRecognitionReceiver listens for.
 */
public class BackgroundDetectedActivitiesService extends Service {
    /**
     * 30 * 1000 = 30000 ms between detections, passed as the requested interval.
     */
    private static final long DETECTION_INTERVAL_IN_MILLISECONDS = 30 * 1000;
    private ActivityRecognitionClient mActivityRecognitionClient;
    private PendingIntent mPendingIntent;

    @Override
    public void onCreate() {
        super.onCreate();
        mActivityRecognitionClient = ActivityRecognition.getClient(this);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // From Android 12 on, a PendingIntent must state its mutability or creating it throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Play services fills the result into this intent
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        // With request code 1 and the same target intent, FLAG_UPDATE_CURRENT reuses any existing
        // PendingIntent rather than adding a second one.
        mPendingIntent = PendingIntent.getService(this, 1,
                new Intent(this, BackgroundDetectedActivitiesService.class), flags);
        mActivityRecognitionClient.requestActivityUpdates(DETECTION_INTERVAL_IN_MILLISECONDS, mPendingIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent that carries no recognition result, such as a plain start, sends no broadcast.
        if (ActivityRecognitionResult.hasResult(intent)) {
            DetectedActivity activity = ActivityRecognitionResult.extractResult(intent).getMostProbableActivity();
            Intent broadcast = new Intent("activity_intent");
            broadcast.putExtra("type", activity.getType());
            broadcast.putExtra("confidence", activity.getConfidence());
            // The intent names no receiver, so every receiver registered for "activity_intent"
            // gets it.
            sendBroadcast(broadcast);
        }
        // If the system kills the service it recreates it, and onCreate then registers for updates
        // again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the PendingIntent object that was registered removes the updates.
        mActivityRecognitionClient.removeActivityUpdates(mPendingIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
