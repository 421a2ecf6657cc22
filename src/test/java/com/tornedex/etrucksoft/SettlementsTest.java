/*
 * Opens the settlements list from the drawer and a settlement's details by tapping a row, for
 * driver, owner and carrier accounts. The tests check paging, the offline copy, refresh, and that
 * the details text matches with and without the network. settlements() waits for a new
 * SettlementFragment with rows, and shown() returns null for any other fragment so those waits can
 * compare instances. details() logs in and taps a row. offline() reopens a detail page with the
 * network off and restores it afterwards, so the details tests can compare the two texts.
 */
package com.tornedex.etrucksoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.tornedex.etrucksoft.activities.MainActivity;
import com.tornedex.etrucksoft.activities.SettlementDetailPage;
import com.tornedex.etrucksoft.fragments.SettlementFragment;
import com.tornedex.etrucksoft.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The settlements list per role (paging, refresh, offline) and a settlement's details per role. */
public class SettlementsTest extends AppTest {

    @Test
    public void driverPagesSettlementsReadsThemOfflineAndRefreshes() {
        MainActivity main = logIn("driver1", "driver123", false);
        SettlementFragment list = settlements(main);
        // The first page holds 15 settlements. Scrolling far past the end loads one more, making
        // 16.
        assertEquals(15, list.adapter.getItemCount());
        assertTrue(texts(main).contains("ST-5001\nPaid Date\nJun 18, 2025\nTotal Pay\n$331.88\nPay Period\n06/08 - 06/14"));
        RecyclerView rows = list.getView().findViewById(R.id.loads_list);
        rows.scrollBy(0, 100_000);
        waitFor("second page", () -> list.adapter.getItemCount() == 16);
        rows.scrollBy(0, 100_000);
        waitFor("last row", () -> texts(main).contains("ST-5016"));

        // Offline, reopening the list shows all 16 rows from the database plus the no-connection
        // toast.
        setOnline(false);
        SettlementFragment cached = settlements(main);
        assertEquals(16, cached.adapter.getItemCount());
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        setOnline(true);
        // Refresh replaces the fragment. The wait needs a different instance that is back to the
        // 15-row first page.
        shadowOf(main).clickMenuItem(R.id.refresh);
        waitFor("first page again", () -> shown(main) != cached && shown(main) != null && shown(main).adapter.getItemCount() == 15);
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void driverSeesSettlementDetailsOnlineAndOffline() {
        SettlementDetailPage page = details("driver1", "driver123", 1);
        String online = texts(page);
        assertTrue(online, online.contains("DO# DO-95002\nPick up: Jun 01, 2025 08:00:00\nFrom: Chicago, IL\nTo: Denver, CO"));
        assertTrue(online, online.contains("Loaded Miles\n512.50\n$0.55\n$281.88"));
        assertTrue(online, online.contains("Fuel advance\nJun 03, 2025\nComdata A-5002\n$100.00\nTotal: $100.00"));
        assertTrue(online, online.contains("Reimbursements\nDescription\nQuantity\nRate\nAmount\nTOLL"));
        // The page rebuilt from the database offline must show exactly the same text as online.
        assertEquals(online, offline(page));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void ownerOperatorAndCarrierSeeTheirOwnSettlements() {
        // Owners and carriers tap the first row, while the driver tests tap the second.
        SettlementDetailPage owner = details("owner1", "owner123", 0);
        String online = texts(owner);
        assertTrue(online, online.contains("ST-5101"));
        assertTrue(online, online.contains("Line Haul\n1\n$1250.00\n$1250.00"));
        assertTrue(online, online.contains("Maintenances"));
        assertTrue(online, online.contains("Fuel Logs"));
        assertTrue(online, online.contains("Deductions\nELD\n\n\n$20.00\nIFTA"));
        assertEquals(online, offline(owner));

        SettlementDetailPage carrier = details("carrier1", "carrier123", 0);
        String shown = texts(carrier);
        assertTrue(shown, shown.contains("ST-5201"));
        assertTrue(shown, shown.contains("Line Haul\n1\n$1250.00\n$1250.00"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void refusedOrUnreachableDetailsCloseTheLoadingDialog() {
        SettlementDetailPage page = details("driver1", "driver123", 1);
        // Stores an invalid token, so reopening the page gets a refusal from the server.
        PreferenceUtil.insertUpdatePrefString(app, "login_details", "token", "expired");
        open(SettlementDetailPage.class, page.getIntent());
        waitFor("the refusal", () -> !dialogTexts().contains("Loading..."));
        assertEquals("Soemthing went wrong", ShadowToast.getTextOfLatestToast());

        // With the server down, the loading dialog must still close.
        server.stop();
        open(SettlementDetailPage.class, page.getIntent());
        waitFor("the failure", () -> !dialogTexts().contains("Loading..."));
    }

    private SettlementFragment settlements(MainActivity main) {
        // Waits for any first fragment, so "before" is the screen shown after login and not null.
        waitFor("profile", () -> main.getSupportFragmentManager().findFragmentById(R.id.content_main) != null);
        Object before = main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_settlement, 0);
        // A new SettlementFragment with at least one row, different from the one shown before.
        waitFor("settlements", () -> shown(main) != before && shown(main) != null && shown(main).adapter.getItemCount() > 0);
        return shown(main);
    }

    private static SettlementFragment shown(MainActivity main) {
        Object fragment = main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        // Returns null for any other fragment, which the waits treat as "not yet".
        return fragment instanceof SettlementFragment ? (SettlementFragment) fragment : null;
    }

    private SettlementDetailPage details(String user, String password, int row) {
        MainActivity main = logIn(user, password, false);
        SettlementFragment list = settlements(main);
        RecyclerView view = list.getView().findViewById(R.id.loads_list);
        // Waits until the chosen row is bound so it can be clicked.
        waitFor("row", () -> view.findViewHolderForAdapterPosition(row) != null);
        view.findViewHolderForAdapterPosition(row).itemView.performClick();
        SettlementDetailPage page = follow(main, SettlementDetailPage.class);
        // Waits for the detail rows and the Reimbursements section, which marks a fully built
        // page.
        waitFor("details", () -> !page.rowItems.isEmpty() && texts(page).contains("Reimbursements"));
        return page;
    }

    private String offline(SettlementDetailPage online) {
        // Reopens the same page offline. The network is restored before returning so later steps
        // run online.
        setOnline(false);
        SettlementDetailPage page = open(SettlementDetailPage.class, online.getIntent()).get();
        waitFor("details from the database", () -> texts(page).contains("Reimbursements"));
        assertEquals("No Network Connection", ShadowToast.getTextOfLatestToast());
        setOnline(true);
        return texts(page);
    }
}
