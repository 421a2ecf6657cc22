package com.tornedex.etrucksoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornedex.etrucksoft.activities.LoginActivity;
import com.tornedex.etrucksoft.activities.MainActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
}
