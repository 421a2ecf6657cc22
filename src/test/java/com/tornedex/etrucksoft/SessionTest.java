/*
 * Checks what happens on MainActivity after login: the push token is registered and the profile is
 * stored, an update prompt leads to the store, the drawer and back key move between screens, the
 * menu depends on the role, and logout works or is refused. The tests share the test server's
 * deviceTokens, the "login_details" preferences and the activity's database. Helpers read the
 * shown fragment, step the drawer's slide, join the visible menu titles, read a preference and
 * list a user's server tokens. sessionWithToken sets up a token-holding driver session with loads
 * stored, used by both logout tests.
 */
package com.tornedex.etrucksoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tornedex.etrucksoft.activities.LoginActivity;
import com.tornedex.etrucksoft.activities.MainActivity;
import com.tornedex.etrucksoft.firebasenotification.MyFirebaseMessagingService;
import com.tornedex.etrucksoft.fragments.ListExpensesFragment;
import com.tornedex.etrucksoft.fragments.LoadsFragment;
import com.tornedex.etrucksoft.utils.PreferenceUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Session start on the main screen, the drawer and back, log out. */
public class SessionTest extends AppTest {

    @Test
    public void sessionStartRegistersTheTokenFetchesTheProfileAndPromptsForUpdate() throws Exception {
        // The token exists before login, so the session start must send it to the server for user
        // 11.
        Robolectric.buildService(MyFirebaseMessagingService.class).get().onNewToken("fcm-1");
        // Sets appVersion in the served data; the test expects this to bring up the update prompt.
        liveData().addProperty("appVersion", "41");
        MainActivity main = logIn("driver1", "driver123", true);
        waitFor("the update prompt", () -> dialogTexts().contains("New Update is available in Playstore"));
        assertEquals(List.of("fcm-1"), tokensOf(11));
        // Profile fields from the driver details are stored as strings in preferences.
        assertEquals("101", pref("driver_id"));
        assertEquals("1", pref("is_full_load"));
        assertEquals("0", pref("split_full_load"));
        assertEquals("0", pref("ltl_load"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda store the intent it found, since a local captured by
        // a lambda must be effectively final.
        Intent[] store = new Intent[1];
        waitFor("the Play Store", () -> (store[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals("market://details?id=com.example.fleetapp", store[0].getDataString());
    }

    @Test
    public void drawerOpensScreensBackReturnsToLoadsThenDoubleBackExits() {
        MainActivity main = logIn("driver1", "driver123", true);
        waitFor("the loads", () -> shown(main) instanceof LoadsFragment);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        // drawerOpen advances the slide on each check, so the wait ends once the drawer has
        // settled open.
        waitFor("the drawer open", () -> drawerOpen(drawer));
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_expense, 0);
        // Choosing a menu item must also close the drawer.
        waitFor("the expenses", () -> shown(main) instanceof ListExpensesFragment && !drawerOpen(drawer));
        // Back from another screen returns to the loads list instead of leaving.
        main.onBackPressed();
        waitFor("the loads again", () -> shown(main) instanceof LoadsFragment);
        // On the loads list, the first back only shows the exit toast. The second one finishes the
        // activity.
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuHidesExpensesDocumentsAndChatFromOwnersAndCarriers() {
        // A driver sees six menu items, while owners and carriers see only loads, settlements and
        // logout.
        assertEquals("Loads Settlements Expenses Documents Chat Logout", menu(logIn("driver1", "driver123", true)));
        String[][] others = {{"owner1", "owner123", "201"}, {"carrier1", "carrier123", "301"}};
        for (String[] other : others) {
            MainActivity main = logIn(other[0], other[1], true);
            assertEquals("Loads Settlements Logout", menu(main));
            // Waits until this user's own driver_id (201, 301) is stored before the next login in
            // the loop.
            waitFor(other[0] + "'s profile", () -> other[2].equals(pref("driver_id")));
        }
    }

    @Test
    public void logoutRemovesTheTokenAndWipesTheDatabase() {
        // Logout must remove user 11's server token, empty the stored loads and clear the session
        // token.
        MainActivity main = sessionWithToken(true);
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        follow(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertTrue(tokensOf(11).isEmpty());
        assertTrue(main.database.getTripLoadData("Loads").isEmpty());
        assertNull(pref("token"));
    }

    @Test
    public void logoutIsRefusedWithUnsyncedDataAndOffline() {
        MainActivity main = sessionWithToken(false);
        ContentValues pending = new ContentValues();
        // Marks stored load 1001 as changed but not yet synced.
        pending.put("ShouldBeSaveChanged", "true");
        main.database.updateTableDetails("TripLoad_Table", pending, "Id=?", new String[]{"1001"});
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertEquals("Cannot logout with un-synced data", ShadowToast.getTextOfLatestToast());
        // Back is refused with its own toast while unsynced data exists, and no loading dialog
        // appears.
        main.onBackPressed();
        assertTrue(ShadowToast.showedToast("unsync data cannot logout"));
        assertFalse(dialogTexts().contains("Loading..."));
        // Nothing of the session was removed: the token, stored loads and preference token all
        // remain.
        assertEquals(List.of("fcm-1"), tokensOf(11));
        assertFalse(main.database.getTripLoadData("Loads").isEmpty());
        assertNotNull(pref("token"));
        setOnline(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.onBackPressed();
        // Going offline does not change the stored load, so one unsynced row is still counted.
        assertEquals(1, main.database.getUnsyncedDataCount("TripLoad_Table"));
        // Clears the flag so that only the missing network can block this logout.
        pending.put("ShouldBeSaveChanged", "false");
        main.database.updateTableDetails("TripLoad_Table", pending, "Id=?", new String[]{"1001"});
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // Offline logout shows a dialog and keeps the main screen open.
        assertTrue(dialogTexts().contains("Please try with Internet connection"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void driverDetailsThatCannotBeFetchedAreToldAfterOneRetry() {
        LoginActivity login = open(LoginActivity.class, null).get();
        type(login, R.id.email, "driver1");
        type(login, R.id.password, "driver123");
        login.findViewById(R.id.login_btn).performClick();
        // peekNextStartedActivity does not pop the queue, so follow below still finds
        // MainActivity.
        waitFor("the login", () -> shadowOf(login).peekNextStartedActivity() != null);
        // Stopping the server before MainActivity opens makes its driver-details fetch fail.
        server.stop();
        MainActivity main = follow(login, MainActivity.class);
        waitFor("the failure told", () -> dialogTexts().contains("Unable to get driver details, please try again later"));
        // The progress dialog must be closed once the failure is reported.
        assertFalse(MainActivity.getProgressDialog(main).isShowing());
    }

    /** A driver's session whose phone holds a push token, with the loads stored. */
    private MainActivity sessionWithToken(boolean remember) {
        Robolectric.buildService(MyFirebaseMessagingService.class).get().onNewToken("fcm-1");
        MainActivity main = logIn("driver1", "driver123", remember);
        // Waits for both the stored loads and user 11's one server token, so each logout test
        // starts from a complete session.
        waitFor("the loads stored", () -> !main.database.getTripLoadData("Loads").isEmpty() && tokensOf(11).size() == 1);
        return main;
    }

    private Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** Lets the drawer's slide go on, as each drawn frame does on the phone. */
    private static boolean drawerOpen(DrawerLayout drawer) {
        // computeScroll advances the drawer's settle animation. Without it, isDrawerOpen may never
        // turn true in the test.
        drawer.computeScroll();
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    private static String menu(MainActivity main) {
        Menu menu = main.navigationView.getMenu();
        List<String> titles = new ArrayList<>();
        // Only visible items count, so hidden role-dependent entries drop out of the joined
        // string.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                titles.add(menu.getItem(i).getTitle().toString());
            }
        }
        return String.join(" ", titles);
    }

    private String pref(String key) {
        return PreferenceUtil.fetchPrefString(app, "login_details", key);
    }

    private List<String> tokensOf(int userId) {
        // Collects the tokens of every deviceTokens entry whose User_Id matches; the list is empty
        // when there are none.
        List<String> tokens = new ArrayList<>();
        for (JsonElement device : server.data().getAsJsonArray("deviceTokens")) {
            if (device.getAsJsonObject().get("User_Id").getAsInt() == userId) {
                tokens.add(device.getAsJsonObject().get("Token").getAsString());
            }
        }
        return tokens;
    }
}
