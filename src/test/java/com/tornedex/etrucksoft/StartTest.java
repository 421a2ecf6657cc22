/*
 * Covers the launch paths through SplashScreenActivity: version text then login, a remembered
 * login going straight to main, an upgrade from database version 2, a back press that stops the
 * later navigation, and a denied camera permission that still ends at login. Each test opens the
 * splash and follows the activity it starts, or checks that none starts.
 */
package com.tornedex.etrucksoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.tornedex.etrucksoft.activities.LoginActivity;
import com.tornedex.etrucksoft.activities.MainActivity;
import com.tornedex.etrucksoft.activities.SplashScreenActivity;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.utils.PreferenceUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/** Launcher, splash with the version, then login or (remember me) the main screen. */
public class StartTest extends AppTest {

    @Test
    public void splashShowsVersionThenLogin() {
        SplashScreenActivity splash = open(SplashScreenActivity.class, null).get();
        assertTrue(texts(splash).contains("2.10"));
        follow(splash, LoginActivity.class);
    }

    @Test
    public void rememberedUserGoesStraightToMain() {
        // Logs in with remember me first, so the next splash goes straight to MainActivity.
        logIn("driver1", "driver123", true);
        SplashScreenActivity splash = open(SplashScreenActivity.class, null).get();
        follow(splash, MainActivity.class);
        assertTrue(PreferenceUtil.fetchPrefBoolean(app, "login_details", "login_status"));
    }

    @Test
    public void anUpdateFromVersionTwoBringsTheLaterTablesAndColumns() {
        // Makes the database look like version 2 by dropping the later tables and columns and
        // setting the version. Reopening must then add them back.
        SQLiteDatabase old = ETruckingSoftDb.getDbInstance(app).getWritableDatabase();
        old.execSQL("drop table Settlement_Maintenances");
        old.execSQL("drop table Settlement_FuelLogs");
        old.execSQL("alter table Settlement_Advances drop column Notes");
        old.execSQL("alter table TripLoad_Stopitems drop column PONumber");
        old.execSQL("alter table TripLoad_Stopitems drop column CONumber");
        old.setVersion(2);
        old.close();
        SQLiteDatabase updated = ETruckingSoftDb.getDbInstance(app).getReadableDatabase();
        // Selecting a missing table or column makes rawQuery throw, so these queries pass only if
        // the upgrade added them. The cursors are closed straight away.
        updated.rawQuery("select Notes from Settlement_Advances", null).close();
        updated.rawQuery("select * from Settlement_FuelLogs", null).close();
        updated.rawQuery("select PONumber, CONumber from TripLoad_Stopitems", null).close();
        updated.close();
        follow(open(SplashScreenActivity.class, null).get(), LoginActivity.class);
    }

    @Test
    public void splashLeftWithBackOpensNothingLater() {
        SplashScreenActivity splash = open(SplashScreenActivity.class, null).get();
        // After back is pressed, no activity may start, even with four seconds of queued
        // main-thread work run.
        splash.onBackPressed();
        close(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void deniedPermissionStillLeadsToLogin() {
        // Registers CAMERA as a dangerous permission and denies it, so the splash has to ask for
        // it.
        PermissionInfo camera = new PermissionInfo();
        camera.name = Manifest.permission.CAMERA;
        camera.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(app.getPackageManager()).addPermissionInfo(camera);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        SplashScreenActivity splash = open(SplashScreenActivity.class, null).get();
        PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // The permission request shows up as an ACTION_REQUEST_PERMISSIONS intent. The denial is
        // then passed back with the request's own code.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        follow(splash, LoginActivity.class);
    }
}
