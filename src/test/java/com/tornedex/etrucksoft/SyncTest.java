/*
 * Robolectric tests that queue loads, expenses and documents offline and check how each sync path
 * sends them. Changes are queued through the screens or straight into ETruckingSoftDb by
 * queueLoadAndExpense. A sync is then set off in one of three ways: by a minute of main looper
 * time, by networkChanges handing in a connectivity broadcast, or by the refresh menu item. Each
 * test ends on the local unsynced counts and on the records that the record and bucketObject
 * helpers look up.
 */
package com.tornedex.etrucksoft;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tornedex.etrucksoft.activities.ExpensesActivity;
import com.tornedex.etrucksoft.activities.ListPdfFiles;
import com.tornedex.etrucksoft.activities.MainActivity;
import com.tornedex.etrucksoft.activities.NewLoadDetailsActivity;
import com.tornedex.etrucksoft.activities.ScanDocument;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.models.Expense;
import com.tornedex.etrucksoft.models.TripLoad;
import com.tornedex.etrucksoft.services.SyncDocService;
import com.tornedex.etrucksoft.services.SyncService;
import com.tornedex.etrucksoft.utils.PreferenceUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Background sync of pending loads, expenses and documents (main screen's loop, services, network receiver). */
public class SyncTest extends AppTest {
    /**
     * JUnit builds a new instance for each test, so this starts null every time. A test must
     * assign it, here or through queueLoadAndExpense, before any wait reads it.
     */
    private ETruckingSoftDb database;

    /**
     * Queues one change of each kind through the screens: a load status with its scanned document,
     * and an expense with a scanned receipt. It then saves them offline and closes every screen
     * before the network returns.
     */
    @Test
    public void offlineChangesReachTheServerWhenTheNetworkComesBackWithTheAppClosed() throws Exception {
        MainActivity main = logIn("driver1", "driver123", true);
        NewLoadDetailsActivity details = openLoad(main, "DO-1001");
        chooseStatus("Loading");
        details.findViewById(R.id.lay_upload).performClick();
        ListPdfFiles documents = follow(details, ListPdfFiles.class);
        Dialog prompt = documentTypePrompt();
        ((TextView) prompt.findViewById(R.id.edt_other)).setText("1");
        prompt.findViewById(R.id.btn_select).performClick();
        ScanDocument document = follow(documents, ScanDocument.class);
        takePhoto(document);

        main.navigationView.getMenu().performIdentifierAction(R.id.nav_expense, 0);
        waitFor("the expenses", () -> main.findViewById(R.id.fab) != null);
        main.findViewById(R.id.fab).performClick();
        ExpensesActivity expense = follow(main, ExpensesActivity.class);
        waitFor("the categories", () -> expense.spn_description.getCount() > 0);
        expense.onUserInteraction();
        expense.spn_description.setSelection(0);
        type(expense, R.id.amount, "9");
        expense.attachment_btn.performClick();
        // Robolectric records startActivityForResult without running the scanner, so the test
        // builds the scanner from the recorded intent and hands its result back with
        // receiveResult.
        IntentForResult toScan = shadowOf(expense).getNextStartedActivityForResult();
        ScanDocument attachment = Robolectric.buildActivity(ScanDocument.class, toScan.intent).setup().get();
        takePhoto(attachment);
        attachment.findViewById(R.id.pdfButton).performClick();
        waitFor("the attachment", attachment::isFinishing);
        shadowOf(expense).receiveResult(toScan.intent, shadowOf(attachment).getResultCode(), shadowOf(attachment).getResultIntent());

        // The device is offline from here, so each save must keep its change locally. Resetting
        // the shown toasts between waits keeps one save's upload_later_alert toast from satisfying
        // the next wait.
        setOnline(false);
        document.findViewById(R.id.pdfButton).performClick();
        waitFor("the document kept", () -> ShadowToast.showedToast(app.getString(R.string.upload_later_alert)));
        ShadowToast.reset();
        details.findViewById(R.id.lay_save).performClick();
        waitFor("the load kept", () -> ShadowToast.showedToast(app.getString(R.string.upload_later_alert)));
        ShadowToast.reset();
        expense.submit_btn.performClick();
        waitFor("the expense kept", () -> ShadowToast.showedToast(app.getString(R.string.upload_later_alert)));
        // Closed from the last screen opened back to the main one, so none is still running when
        // the network comes back.
        for (Activity screen : new Activity[] {attachment, expense, document, documents, details, main}) {
            close(screen);
        }
        database = ETruckingSoftDb.getDbInstance(app);
        assertTrue(database.checkForUnsyncedData());

        setOnline(true);
        networkChanges();
        waitFor("everything synced", () -> database.getUnsyncedDataCount("TripLoad_Table") == 0
                && database.getUnsyncedDataCount("Expense_Table") == 0 && database.getUnsyncedDocCount() == 0);
        assertEquals(8, record("loads", "Id", "1001").get("DispatchStatus").getAsInt());
        String receipt = record("expenses", "Amount", "9").get("FileImage").getAsString();
        // The key is the assertion message, so a failure names the missing bucket object.
        assertTrue(receipt, bucketObject(receipt).isFile());
        assertTrue(bucketObject(record("documents", "ContainerId", "3001").get("Url").getAsString()).isFile());
    }

    @Test
    public void mainScreensLoopSendsPendingChangesWithinItsMinute() {
        MainActivity main = logIn("driver1", "driver123", true);
        queueLoadAndExpense();
        // Advances the main looper's clock a full minute and runs every task posted within it,
        // with no connectivity change involved.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor("the loop's sync", () -> !database.checkForUnsyncedData());
        assertEquals(8, record("loads", "Id", "1002").get("DispatchStatus").getAsInt());
        assertEquals("TOLL", record("expenses", "Amount", "7.25").get("Category").getAsString());
        close(main);
    }

    @Test
    public void rowsStayPendingWhileTheServerRefusesThem() throws Exception {
        MainActivity main = logIn("driver1", "driver123", true);
        waitFor("the loads stored", () -> !ETruckingSoftDb.getDbInstance(app).getTripLoadData("Loads").isEmpty());
        close(main);
        queueLoadAndExpense();
        String token = PreferenceUtil.fetchPrefString(app, "login_details", "token");
        // A token the server never issued gets the sync calls refused; the real one is kept so it
        // can be restored afterwards.
        PreferenceUtil.insertUpdatePrefString(app, "login_details", "token", "expired");
        assertEquals(List.of("SyncDocService", "SyncService"), networkChanges());
        // Nothing is expected to change, so there is no condition to wait on. The services get
        // about a second instead, 20 rounds of 50 ms, with the main looper idled each round.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // Refused calls must leave each row pending, and load 1002's record keeps its earlier
        // status 3 rather than the queued 8.
        assertEquals(1, database.getUnsyncedDataCount("TripLoad_Table"));
        assertEquals(1, database.getUnsyncedDataCount("Expense_Table"));
        assertEquals(3, record("loads", "Id", "1002").get("DispatchStatus").getAsInt());

        PreferenceUtil.insertUpdatePrefString(app, "login_details", "token", token);
        networkChanges();
        waitFor("the sync", () -> !database.checkForUnsyncedData());
        assertEquals("TOLL", record("expenses", "Amount", "7.25").get("Category").getAsString());
    }

    @Test
    public void networkChangeSyncsOnlyWhenOnlineWithNoScreenOpen() {
        close(logIn("driver1", "driver123", true));
        // setTasks decides what ActivityManager reports, and a task holding one activity means a
        // screen of the app is open. Of the three cases below, only the last (no screen and
        // online) starts the services.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = 1;
        ActivityManager tasks = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(tasks).setTasks(List.of(task));
        assertEquals(List.of(), networkChanges());
        shadowOf(tasks).setTasks(List.of());
        setOnline(false);
        assertEquals(List.of(), networkChanges());
        setOnline(true);
        assertEquals(List.of("SyncDocService", "SyncService"), networkChanges());
    }

    @Test
    public void aRefreshKeepsThePendingLoadWithItsRates() {
        MainActivity main = logIn("driver1", "driver123", true);
        queueLoadAndExpense();
        shadowOf(main).clickMenuItem(R.id.refresh);
        waitFor("the refresh", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        TripLoad load = database.getTripLoadData("Loads").stream().filter(l -> l.getId() == 1002).findFirst().orElseThrow();
        assertEquals(8, load.getDispatchStatus());
        assertEquals(2, load.getRateDetails().size());
        close(main);
    }

    /** A load's status change and a new expense kept for later, stored as the details and expense screens store them offline. */
    private void queueLoadAndExpense() {
        database = ETruckingSoftDb.getDbInstance(app);
        waitFor("the loads stored", () -> !database.getTripLoadData("Loads").isEmpty());
        TripLoad load = database.getTripLoadData("Loads").stream().filter(l -> l.getId() == 1002).findFirst().orElseThrow();
        load.setDispatchStatus(8);
        database.updateTripLoadData(load, "Loads", 1002, true, null, null);
        // Gson's fromJson reads leniently, so the single-quoted JSON parses.
        database.insertExpenseData(new Gson().fromJson("{'Category':'TOLL','Amount':'7.25','PaidDate':'2025-06-21'}", Expense.class), "true");
    }

    /** Hands in the connectivity change, as the phone does, and runs the sync services it starts; returns their names. */
    private List<String> networkChanges() {
        // Drains the services recorded before this call, so the list names only those the
        // broadcast starts.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Receivers run on the main looper, so it must idle before any service is recorded.
        shadowOf(getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        // Robolectric only records startService, so each service is created here and its
        // onStartCommand run. A service started during one of those runs is recorded too and taken
        // by a later round.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            // The greedy pattern drops everything up to the last dot, so
            // com.tornedex.etrucksoft.services.SyncService becomes SyncService.
            started.add(service.getComponent().getClassName().replaceFirst(".*\\.", ""));
            if (service.getComponent().getClassName().equals(SyncService.class.getName())) {
                Robolectric.buildService(SyncService.class, service).create().startCommand(0, 1);
            } else {
                Robolectric.buildService(SyncDocService.class, service).create().startCommand(0, 1);
            }
        }
        return started;
    }

}
