/*
 * Tests the driving alert from start to end. Each test logs in, then feeds recognition results
 * through the real service and hands its broadcast to the receivers that open screens registered.
 * The tests check whether the main screen starts the alert screen, and what the co-driver buttons
 * and STILL results do. alertShown takes the activity started last and opens it into the alert
 * field. closeAlert tears that screen down, and the @After method also closes the main screen.
 */
package com.tornedex.etrucksoft;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.tornedex.etrucksoft.activities.AlertActivity;
import com.tornedex.etrucksoft.activities.MainActivity;
import com.tornedex.etrucksoft.services.BackgroundDetectedActivitiesService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/** The driving alert from activity recognition, and the co-driver answer. */
public class AlertTest extends AppTest {
    private MainActivity main;
    private ActivityController<AlertActivity> alert;

    @Before
    public void openMainScreen() {
        // The base class starts the stub server that answers this login, and the remember checkbox
        // is ticked.
        main = logIn("driver1", "driver123", true);
    }

    @After
    public void closeScreens() {
        // The alert is closed before the main screen it was started from.
        closeAlert();
        close(main);
    }

    @Test
    public void drivingOpensTheAlertAndTheCoDriverAnswerHoldsItUntilStill() {
        recognize(DetectedActivity.IN_VEHICLE, 80);
        // texts joins the text views with line breaks, so this string holds the alert's title,
        // warning and question.
        assertTrue(texts(alertShown()).contains("Driving detected\nFor your safety the app can't be used while the vehicle is moving.\nAre you the co-driver?"));
        alert.get().findViewById(R.id.btn_yes).performClick();
        assertTrue(alert.get().isFinishing());
        // Destroying the finished alert stops its receiver from getting later results, so only the
        // main screen receives them.
        closeAlert();
        recognize(DetectedActivity.IN_VEHICLE, 90);
        // No screen was started, so the co-driver answer keeps any new alert from opening even at
        // 90% confidence.
        assertNull(shadowOf(main).getNextStartedActivity());
        recognize(DetectedActivity.STILL, 90);
        // After a STILL result, driving at 80% opens the alert again.
        recognize(DetectedActivity.IN_VEHICLE, 80);
        alertShown();
    }

    @Test
    public void weakDrivingOpensNothingAndStillClosesTheAlert() {
        // The test expects nothing to open for driving at 40% or cycling at 65%, while cycling at
        // 70% does open the alert.
        recognize(DetectedActivity.IN_VEHICLE, 40);
        recognize(DetectedActivity.ON_BICYCLE, 65);
        assertNull(shadowOf(main).getNextStartedActivity());
        recognize(DetectedActivity.ON_BICYCLE, 70);
        alertShown().findViewById(R.id.btn_no).performClick();
        // Answering No hides the co-driver question but keeps the alert open.
        assertEquals(View.GONE, alert.get().findViewById(R.id.ll_co_driver).getVisibility());
        recognize(DetectedActivity.STILL, 50);
        // A STILL result at 50% finishes the alert.
        assertTrue(alert.get().isFinishing());
    }

    private AlertActivity alertShown() {
        // getNextStartedActivity removes the intent it returns, so each call sees only activities
        // started since the last call.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), started.getComponent().getClassName());
        // setup runs create, start and resume, which lets the alert register its receiver.
        alert = Robolectric.buildActivity(AlertActivity.class, started).setup();
        return alert.get();
    }

    private void closeAlert() {
        if (alert != null) {
            alert.pause().stop().destroy();
            alert = null;
        }
    }

    private Activity screenOf(Context registering) {
        // Only the main screen and an open alert are searched.
        for (Activity screen : alert == null ? List.of(main) : List.of(main, alert.get())) {
            Context context = screen;
            // Each screen is unwrapped through its base contexts until the context that registered
            // the receiver turns up.
            while (context instanceof ContextWrapper && context != registering) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == registering) {
                return screen;
            }
        }
        // The test fails here if a receiver was registered from a context that belongs to neither
        // screen.
        throw new AssertionError("a receiver of no open screen");
    }

    /**
     * Hands the service a recognition result, as Play services does, and delivers the broadcast it sends to each
     * registered receiver with the context that registered it, as the phone does (Robolectric would hand them the sender's).
     */
    private void recognize(int type, int confidence) {
        // This extra is the one hasResult and extractResult read.
        Intent result = new Intent(app, BackgroundDetectedActivitiesService.class).putExtra(
                "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT", new ActivityRecognitionResult(
                        new DetectedActivity(type, confidence), System.currentTimeMillis(), SystemClock.elapsedRealtime()));
        List<Intent> sent = new ArrayList<>();
        // Built directly, the service skips onCreate, so it makes no real request to Play
        // services.
        BackgroundDetectedActivitiesService service = new BackgroundDetectedActivitiesService();
        try {
            // attachBaseContext is protected, so reflection is the only way to give the service a
            // context here.
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            // This wrapper collects the broadcasts instead of sending them.
            attach.invoke(service, new ContextWrapper(app) {
                @Override
                public void sendBroadcast(Intent intent) {
                    sent.add(intent);
                }
            });
            service.onStartCommand(result, 0, 1);
            // The first broadcast sent must carry the "activity_intent" action.
            assertEquals("activity_intent", sent.get(0).getAction());
            for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
                if (registered.intentFilter.matchAction("activity_intent")) {
                    // Each receiver gets its own screen as the context, because the receiver may
                    // start or finish activities from it.
                    registered.broadcastReceiver.onReceive(screenOf(registered.context), sent.get(0));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Running the main looper lets queued work from the receivers happen, such as starting or
        // finishing the alert.
        shadowOf(getMainLooper()).idle();
    }
}
