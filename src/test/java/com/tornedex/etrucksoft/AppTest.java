package com.tornedex.etrucksoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tornedex.etrucksoft.activities.LoginActivity;
import com.tornedex.etrucksoft.activities.MainActivity;
import com.tornedex.etrucksoft.activities.NewLoadDetailsActivity;
import com.tornedex.etrucksoft.activities.ScanDocument;
import com.tornedex.etrucksoft.camsupportlibs.ScanActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** What every job test shares: the stand-in server, the user's first-start grants, and driving the app's screens. */
@RunWith(InstallProvidersRunner.class)
public abstract class AppTest {
    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        server = StubServer.start(8800);
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    /** A fresh process for each test, as each start of the app on a phone: the app's static state starts over. */
    @Before
    public void freshProcess() throws Exception {
        setStatic(com.tornedex.etrucksoft.database.ETruckingSoftDb.class, "instance", null);
        setStatic(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        setStatic(com.tornedex.etrucksoft.activities.ScanDocument.class, "currentPage", 0);
        setStatic(com.tornedex.etrucksoft.activities.ScanDocument.class, "NUM_PAGES", 0);
        com.tornedex.etrucksoft.utils.Util.LOAD_TYPE = null;
        com.tornedex.etrucksoft.utils.Util.isFromNotification = false;
        com.tornedex.etrucksoft.utils.Util.isApplicationOpen = false;
        com.tornedex.etrucksoft.utils.Util.isInChatScreen = false;
        com.tornedex.etrucksoft.utils.Constants.CO_DRIVER = false;
        com.tornedex.etrucksoft.utils.Constants.CO_DRIVER_alert = true;
        com.tornedex.etrucksoft.activities.FileUpload.UPDATE_STATUS_DISPATCH = false;
        com.tornedex.etrucksoft.activities.NewLoadDetailsActivity.BOL_DOCUMENT_UPLOAD_Alert = false;
        com.tornedex.etrucksoft.activities.NewLoadDetailsActivity.BOL_DOCUMENT_UPLOAD_REFRESH = false;
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper run and its clock go on, as the phone does, until the condition holds (10 s at most). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the screen that an activity started, as the phone does. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent[] next = new Intent[1];
        waitFor(expected.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    protected static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Logs in through the login screen, as the user does, and opens the main screen it leads to, once it has loaded. */
    protected MainActivity logIn(String identifier, String password, boolean remember) {
        LoginActivity login = open(LoginActivity.class, null).get();
        type(login, R.id.email, identifier);
        type(login, R.id.password, password);
        ((android.widget.CheckBox) login.findViewById(R.id.remember_checkbox)).setChecked(remember);
        login.findViewById(R.id.login_btn).performClick();
        MainActivity main = follow(login, MainActivity.class);
        waitFor("the session start", () -> !MainActivity.getProgressDialog(main).isShowing());
        return main;
    }

    /** Leaves a screen as the phone does once it is finished or the app is closed: pause, stop, destroy. */
    protected static void close(Activity screen) {
        android.app.Instrumentation phone = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        phone.callActivityOnPause(screen);
        phone.callActivityOnStop(screen);
        phone.callActivityOnDestroy(screen);
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (online) {
            shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                    android.net.NetworkInfo.State.CONNECTED));
        } else {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

    /** The visible texts of a view tree, one per line, as the user reads them. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    protected static String texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    /** The visible texts of the dialog shown last, "" when none is showing. */
    protected static String dialogTexts() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    protected static <T> T notNull(T value) {
        assertNotNull(value);
        return value;
    }

    /** Opens a load's details from the Loads tab, as the driver taps its row. */
    protected static NewLoadDetailsActivity openLoad(MainActivity main, String number) {
        View[] row = new View[1];
        waitFor(number, () -> {
            RecyclerView list = main.findViewById(R.id.loads_list);
            if (list != null) {
                // down a little each time, and back to the top at the end, as the list may be refilled meanwhile
                list.scrollBy(0, (row[0] = rowWith(list, number)) == null ? list.canScrollVertically(1) ? 200 : -100000 : 0);
            }
            return row[0] != null;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row[0].performClick();
        NewLoadDetailsActivity details = follow(main, NewLoadDetailsActivity.class);
        waitFor("the stops", () -> texts(details).contains("Stop: 2"));
        return details;
    }

    protected static View rowWith(ViewGroup list, String text) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text + "\n")) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Picks in the "Change Status" dialog that a driver gets on opening a load. */
    protected static void chooseStatus(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && "Change Status".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
                .reduce((a, b) -> b).orElseThrow();
        shadowOf(dialog).clickOnItem(List.of(shadowOf(dialog).getItems()).indexOf(name));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Answers the scan screen's camera request with a photo, as the camera app does. */
    protected void takePhoto(ScanDocument scan) throws Exception {
        IntentForResult request = shadowOf(scan).getNextStartedActivityForResult();
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, request.intent).setup().get();
        Intent camera = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(app.getCacheDir(), "scans/" + output.getLastPathSegment()));
        shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(scan).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        close(scanner);
    }

    protected static void writeJpeg(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The server's first record of that kind whose key holds the value, or null. */
    protected JsonObject record(String kind, String key, String value) {
        for (JsonElement row : server.data().getAsJsonArray(kind)) {
            JsonElement found = row.getAsJsonObject().get(key);
            if (found != null && !found.isJsonNull() && found.getAsString().equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** What the server holds itself (data() gives a copy), for a test to add to before the app asks. */
    protected JsonObject liveData() throws Exception {
        java.lang.reflect.Field held = StubServer.class.getDeclaredField("data");
        held.setAccessible(true);
        return (JsonObject) held.get(server);
    }

    /** The documents screen's document-type prompt, once it shows. */
    protected static android.app.Dialog documentTypePrompt() {
        android.app.Dialog[] shown = new android.app.Dialog[1];
        waitFor("the document-type prompt", () -> (shown[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.edt_other) != null).findFirst().orElse(null)) != null);
        return shown[0];
    }

    /** The S3 stand-in's object under that key. */
    protected static File bucketObject(String key) {
        return new File(System.getProperty("s3.bucket.dir"), "example-bucket/" + key);
    }
}
