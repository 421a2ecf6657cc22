/*
 * Walks the app's screens from launch, building each activity from the intent the previous one
 * started. The walk ends when a screen starts nothing within ten seconds of main looper time. Each
 * screen goes through show, which prints the visible texts that collectTexts gathers and may also
 * draw the screen to a PNG.
 */
package com.tornedex.etrucksoft.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.tornedex.etrucksoft.InstallProvidersRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The start: Robolectric plays the phone. It starts the stand-in server, grants the permissions a user grants on
 * first start, launches the app from its launcher activity with no saved session, and prints (and, where
 * Robolectric's native graphics load, saves as PNG under target/screens) each screen the app reaches by itself.
 */
@RunWith(InstallProvidersRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(8800);
        try {
            Application app = RuntimeEnvironment.getApplication();
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            // GET_PERMISSIONS fills requestedPermissions with the manifest's permissions, so every
            // one of them is granted before the first screen starts.
            shadowOf(app).grantPermissions(info.requestedPermissions);

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = open(launch);
            for (int n = 1; screen != null; n++) {
                show(n, screen);
                Intent next = null;
                // idleFor advances Robolectric's clock rather than waiting in real time. The loop
                // takes up to 100 steps of 100 ms and checks after each whether the screen has
                // started another.
                for (int waited = 0; next == null && waited < 10_000; waited += 100) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    next = shadowOf(screen).getNextStartedActivity();
                }
                screen = next == null ? null : open(next);
            }
        } finally {
            server.stop();
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The next screen's class comes from the intent's component; asSubclass throws
        // ClassCastException if that class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start, resume and visible, as a launch on a
        // phone would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void show(int n, Activity screen) throws Exception {
        StringBuilder texts = new StringBuilder();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen " + n + ": " + screen.getClass().getSimpleName() + texts);
        String arch = System.getProperty("os.arch");
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode")) && ("amd64".equals(arch) || "x86_64".equals(arch))) {
            View root = screen.getWindow().getDecorView();
            // createBitmap rejects a zero width or height, which a window that was never laid out
            // has, so each side is at least one pixel.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screens/" + n + "-" + screen.getClass().getSimpleName() + ".png");
            // Creates target/screens on first use; mkdirs does nothing once the folder exists.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  saved " + file);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextInputLayout with a hint is listed as a field under that hint. It is still a
        // ViewGroup, so its children are visited below as well.
        if (view instanceof TextInputLayout && ((TextInputLayout) view).getHint() != null) {
            texts.append("\n  field: ").append(((TextInputLayout) view).getHint());
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text wins over hint, and a TextView with neither adds nothing. Buttons extend
            // TextView, so their labels are listed too.
            if (text != null && text.length() > 0) {
                texts.append("\n  ").append(view.getClass().getSimpleName()).append(": ").append(text);
            } else if (hint != null && hint.length() > 0) {
                texts.append("\n  ").append(view.getClass().getSimpleName()).append(" (hint): ").append(hint);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
