/*
 * Robolectric tests of the loads screen's two tabs, paging, refresh and offline lists, and of the
 * load details screen reached from a row or from a notification intent. Each test logs in and
 * finds rows by load number through rowWith, waiting with waitFor until the data from the fake
 * server is on screen. Pages hold ten loads, and scrolling to the last row loads the next ones.
 * Refresh goes back to the first page, and offline the lists come from what the last online visit
 * stored.
 */
package com.tornedex.etrucksoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.tornedex.etrucksoft.activities.MainActivity;
import com.tornedex.etrucksoft.activities.NewLoadDetailsActivity;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Loads and Unpaid tabs, a load's details (from the list or a push), a stop's phone and address. */
public class LoadsTest extends AppTest {

    @Test
    public void loadsTabListsCurrentLoadsPagesOnScrollAndRefreshes() {
        MainActivity main = logIn("driver1", "driver123", false);
        RecyclerView list = main.findViewById(R.id.loads_list);
        waitFor("the first page", () -> rowWith(list, "DO-1001") != null);
        // A row shows the number, status, pickup city and time, delivery city and time, and miles.
        // The row for DO-1002 does not show Denver, CO.
        assertTrue(texts(rowWith(list, "DO-1001")).startsWith("DO-1001\nDispatched\nDallas, TX\nJun 21 08:00 AM\nPhoenix, AZ\nJun 22 02:00 PM\nMiles:\n554.50\n"));
        assertFalse(texts(rowWith(list, "DO-1002")).contains("Denver, CO"));
        assertEquals(10, list.getAdapter().getItemCount());
        // Row 9 is the last of the ten-load first page. Bringing it on screen loads the second
        // page, giving 12, and refresh goes back to 10.
        list.scrollToPosition(9);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 12);
        shadowOf(main).clickMenuItem(R.id.refresh);
        waitFor("the first page again", () -> list.getAdapter().getItemCount() == 10 && rowWith(list, "DO-1001") != null);
    }

    @Test
    public void unpaidTabListsDeliveredUnpaidLoadsAndRefreshes() {
        MainActivity main = logIn("driver1", "driver123", false);
        ((TabLayout) main.findViewById(R.id.loads_tabLayout)).getTabAt(1).select();
        RecyclerView list = main.findViewById(R.id.loads_unpaid_list);
        waitFor("the unpaid loads", () -> rowWith(list, "DO-1013") != null);
        // The Unpaid tab lists three delivered loads. Scrolling to the third waits until DO-1015
        // is found and DO-1013 no longer is, so the list has really scrolled. Refresh shows
        // DO-1013 again with the count still 3.
        assertTrue(texts(rowWith(list, "DO-1013")).startsWith("DO-1013\nDelivered\nMemphis, TN\nJun 04 08:00 AM\nChicago, IL\n"));
        assertTrue(texts(rowWith(list, "DO-1014")).startsWith("DO-1014\nDelivered\n"));
        list.scrollToPosition(2);
        waitFor("the last unpaid load", () -> rowWith(list, "DO-1015") != null && rowWith(list, "DO-1013") == null);
        shadowOf(main).clickMenuItem(R.id.refresh);
        waitFor("the refreshed list", () -> rowWith(list, "DO-1013") != null);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void scrollAfterRefreshBringsTheSecondPage() {
        MainActivity main = logIn("driver1", "driver123", false);
        RecyclerView list = main.findViewById(R.id.loads_list);
        waitFor("the first page", () -> rowWith(list, "DO-1001") != null);
        shadowOf(main).clickMenuItem(R.id.refresh);
        // Waiting until no dialog is showing lets the refresh finish before the scroll. Otherwise
        // paging could start while the first page is being reloaded.
        waitFor("the refreshed page", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)
                && rowWith(list, "DO-1001") != null);
        list.scrollToPosition(9);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        waitFor("its last load", () -> rowWith(list, "DO-1012") != null);
    }

    @Test
    public void offlineListsShowTheLoadsOfTheLastOnlineVisit() {
        MainActivity main = logIn("driver1", "driver123", false);
        RecyclerView list = main.findViewById(R.id.loads_list);
        RecyclerView unpaid = main.findViewById(R.id.loads_unpaid_list);
        waitFor("both lists", () -> rowWith(list, "DO-1001") != null && rowWith(unpaid, "DO-1013") != null);
        list.scrollToPosition(9);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 12);

        setOnline(false);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_loads, 0);
        waitFor("the lists from the database", () -> main.findViewById(R.id.loads_list) != list
                && rowWith(main.findViewById(R.id.loads_list), "DO-1001") != null && rowWith(main.findViewById(R.id.loads_unpaid_list), "DO-1013") != null);
        RecyclerView offline = main.findViewById(R.id.loads_list);
        RecyclerView offlineUnpaid = main.findViewById(R.id.loads_unpaid_list);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(12, offline.getAdapter().getItemCount());
        assertEquals(3, offlineUnpaid.getAdapter().getItemCount());
        assertTrue(texts(rowWith(offline, "DO-1001")).startsWith("DO-1001\nDispatched\nDallas, TX\n"));
    }

    @Test
    public void leavingTheLoadsScreenEndsItsTabs() {
        MainActivity main = logIn("driver1", "driver123", false);
        waitFor("both lists", () -> rowWith(main.findViewById(R.id.loads_list), "DO-1001") != null
                && rowWith(main.findViewById(R.id.loads_unpaid_list), "DO-1013") != null);
        // After moving to settlements only one fragment is left, so the loads tabs' fragments have
        // been removed.
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_settlement, 0);
        waitFor("the settlements", () -> texts(main).contains("ST-5001"));
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void loadDetailsShowStopsAndItemsAndTellTheServerTheDriverViewedIt() {
        NewLoadDetailsActivity details = openLoad(logIn("driver1", "driver123", false), "DO-1001");
        String shown = texts(details);
        assertTrue(shown.contains("Load #DO-1001\n"));
        assertTrue(shown.contains("Stop: 1 Pickup \nJun 21 08:00 AM - 10:00 AM\nDallas, TX\nLone Star Paper\n110 Commerce St\nDallas, TX, 75201\n"));
        assertTrue(shown.contains("Commodity\nPaper rolls\nWeight\n12000\nPallets\n10\nPieces\n100\n"));
        assertTrue(shown.contains("Stop: 2 Delivery \n"));
        // The driver's view shows stops and items but no Line Haul rates. The owner in
        // pushOpensLoadDetailsWithRates does see them.
        assertFalse(shown.contains("Line Haul"));
        // Opening the details makes the server replace its "0000…" DriverViewedOn value with a
        // real time.
        waitFor("the viewed stamp on the server", () -> !record("loads", "Id", "1001").get("DriverViewedOn").getAsString().startsWith("0000"));
    }

    @Test
    public void pushOpensLoadDetailsWithRates() {
        logIn("owner1", "owner123", false);
        // These extras make MainActivity open the load with id 1101 as if it came from a
        // notification.
        Intent push = new Intent(app, MainActivity.class).putExtra("from", "notification").putExtra("notification_type", 1)
                .putExtra("modification_type", 1).putExtra("load_id", "1101").putExtra("relay_id", "0");
        NewLoadDetailsActivity details = follow(open(MainActivity.class, push).get(), NewLoadDetailsActivity.class);
        waitFor("the load from the server", () -> texts(details).contains("Load #DO-1101\n"));
        // Rates shown: line haul 1.0 × 1300 = 1300, fuel 500 × 0.35 = 175, dispatch fee −150,
        // total 1300 + 175 − 150 = 1325.
        assertTrue(texts(details).contains("Line Haul\n1.0\n1300.0\n$1300.0\nFuel Surcharge\n500.0\n0.35\n$175.0\n"
                + "Dispatch Fee\n-$150.0\nTotal\n$1325.0\n"));
        assertTrue(texts(details).contains("Stop: 1 Pickup \n"));
    }

    @Test
    public void stopPhoneDialsAndAddressOpensMaps() {
        NewLoadDetailsActivity details = openLoad(logIn("driver1", "driver123", false), "DO-1001");
        details.findViewById(R.id.ll_phone_call).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0201", dial.getDataString());

        // With no activity for geo links the app shows a toast. After one is registered with a geo
        // intent filter, the address opens a geo query in its package, with the stop's address
        // URL-encoded.
        details.findViewById(R.id.item_address).performClick();
        assertEquals("No Maps app found.", ShadowToast.getTextOfLatestToast());
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps, geo);
        details.findViewById(R.id.item_address).performClick();
        Intent map = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("com.google.android.apps.maps", map.getPackage());
        assertEquals("geo:0,0?q=110%20Commerce%20St%20Dallas%2C%20TX%2C%2075201", map.getDataString());
    }
}
