/*
 * Robolectric tests of the load details screen: accepting and rejecting a load, changing its
 * status and trailer, entering stop times and seals, and saving online or offline. Each test opens
 * a load through openLoad after logging in as a driver, owner or carrier, then checks the screen,
 * its toasts and the fake server's load record. Date and time entry goes through pickDateTime,
 * which answers the date dialog, idles the looper so the time dialog appears, then answers that.
 * save clears earlier toasts and waits for the expected one, so a save's outcome is read only
 * after it arrives.
 */
package com.tornedex.etrucksoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tornedex.etrucksoft.activities.ListPdfFiles;
import com.tornedex.etrucksoft.activities.MainActivity;
import com.tornedex.etrucksoft.activities.NewLoadDetailsActivity;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.models.TripLoad;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Accept or reject a load and its log; change a load's status and save; edit a load's stops. */
public class LoadEditTest extends AppTest {

    @Test
    public void ownerRejectsWithReasonThenAcceptsAndReadsTheLog() {
        // Submitting the reject dialog without a comment is refused with a toast. With a comment,
        // the load becomes REJECTED, and Accept then turns it ACCEPTED.
        NewLoadDetailsActivity details = openLoad(logIn("owner1", "owner123", false), "DO-1101");
        details.findViewById(R.id.tv_reject).performClick();
        Dialog reject = ShadowDialog.getLatestDialog();
        reject.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Please Enter Reason", ShadowToast.getTextOfLatestToast());
        ((TextView) reject.findViewById(R.id.edt_comment)).setText("Rate too low");
        reject.findViewById(R.id.buttonSubmit).performClick();
        waitFor("rejected", () -> texts(details).contains("Load #DO-1101 - REJECTED"));
        details.findViewById(R.id.tv_accept).performClick();
        waitFor("accepted", () -> texts(details).contains("Load #DO-1101 - ACCEPTED"));
        JsonObject load = record("loads", "Id", "1101");
        assertEquals(1, load.get("IsAccepted").getAsInt());
        JsonArray log = load.getAsJsonArray("AcceptRejectLog");
        assertEquals(2, log.size());
        // The log holds two entries, and the pattern requires "Rejected" and its reason to come
        // before "Accepted", so the order of the log is checked too.
        assertTrue(log.toString(), log.toString().matches(".*\"Rejected\".*\"Rate too low\".*\"Accepted\".*"));
        details.findViewById(R.id.img_accept_reject_log).performClick();
        waitFor("the log", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Rate too low"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Accepted"));
    }

    @Test
    public void driverChangesStatusAndTrailerThenSavesOfflineForLater() {
        NewLoadDetailsActivity details = openLoad(logIn("driver1", "driver123", false), "DO-1006");
        chooseStatus("Loading");
        type(details, R.id.load_trailer_num, "TRL-777");
        save(details, "Updated Successfully");
        JsonObject load = record("loads", "Id", "1006");
        // Status Loading is stored on the server as 8.
        assertEquals(8, load.get("DispatchStatus").getAsInt());
        assertEquals("TRL-777", load.get("TrailerNumber").getAsString());

        // Offline, choosing Unloading and saving leaves the server at 8. The change is kept in the
        // local database as the one load waiting to sync, with status 9.
        setOnline(false);
        Spinner spinner = details.findViewById(R.id.spinner_status);
        spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition("Unloading"));
        save(details, app.getString(R.string.upload_later_alert));
        assertEquals(8, record("loads", "Id", "1006").get("DispatchStatus").getAsInt());
        List<TripLoad> queued = ETruckingSoftDb.getDbInstance(app).getShouldBeSyncedData();
        assertEquals(1, queued.size());
        assertEquals(9, queued.get(0).getDispatchStatus());
    }

    @Test
    public void driverEntersStopDatesSealAndItemThenSaves() {
        NewLoadDetailsActivity details = openLoad(logIn("driver1", "driver123", false), "DO-1001");
        View pickup = stop(details, 0);
        pickup.findViewById(R.id.lay_arrived_on).performClick();
        // Calendar months are zero-based, so month 5 is June; 9:15 shows as "Jun 21 09:15 AM".
        // Arrived, loaded and ETA each take a date, then a time.
        pickDateTime(2025, 5, 21, 9, 15);
        assertEquals("Jun 21 09:15 AM", text(pickup, R.id.item_arrived_on));
        pickup.findViewById(R.id.item_loaded_on).performClick();
        pickDateTime(2025, 5, 21, 10, 30);
        assertEquals("Jun 21 10:30 AM", text(pickup, R.id.item_loaded_on));
        pickup.findViewById(R.id.lay_eta).performClick();
        pickDateTime(2025, 5, 21, 8, 45);
        assertEquals("Jun 21 08:45 AM", text(pickup, R.id.item_eta));
        ((TextView) pickup.findViewById(R.id.item_seal)).setText("SEAL-9");
        ((TextView) pickup.findViewById(R.id.item_weight)).setText("11500");
        // The more button of the second stop opens a popup listing that stop's PO and CO numbers.
        stop(details, 1).findViewById(R.id.item_more).performClick();
        String popup = texts(shadowOf(app).getLatestPopupWindow().getContentView());
        assertTrue(popup, popup.contains("PO-60002") && popup.contains("CO-60002"));
        save(details, "Updated Successfully");
        JsonObject stop = record("loads", "Id", "1001").getAsJsonArray("StopDetails").get(0).getAsJsonObject();
        // The server keeps these times as "yyyy-MM-dd HH:mm:ss". Only the part up to the minutes
        // is checked, so the seconds do not matter.
        assertTrue(stop.toString(), stop.get("ArrivedDate").getAsString().startsWith("2025-06-21 09:15:"));
        assertTrue(stop.get("LoadedORUnLoadedDate").getAsString().startsWith("2025-06-21 10:30:"));
        assertTrue(stop.get("ETA").getAsString().startsWith("2025-06-21 08:45:"));
        assertEquals("SEAL-9", stop.get("SealNumber").getAsString());
        assertEquals("11500", stop.getAsJsonArray("StopItems").get(0).getAsJsonObject().get("Weight").getAsString());
    }

    @Test
    public void deliveredNeedsTheBolFirst() {
        MainActivity main = logIn("driver1", "driver123", false);
        NewLoadDetailsActivity details = openLoad(main, "DO-1003");
        // DO-1003 cannot move to Delivered yet: an alert asks for the BOL, the status stays
        // Loading, and confirming opens ListPdfFiles. DO-1004 takes Delivered, which is stored as
        // 5.
        chooseStatus("Delivered");
        androidx.appcompat.app.AlertDialog alert = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Upload BOL to change the status to Delivered", text(alert.getWindow().getDecorView(), android.R.id.message));
        assertEquals("Loading", text(details.getWindow().getDecorView(), R.id.status));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The alert's click posts its work, so the looper is idled before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ListPdfFiles.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        details = openLoad(main, "DO-1004");
        chooseStatus("Delivered");
        assertEquals("Delivered", text(details.getWindow().getDecorView(), R.id.status));
        save(details, "Updated Successfully");
        assertEquals(5, record("loads", "Id", "1004").get("DispatchStatus").getAsInt());
    }

    @Test
    public void ownerAndCarrierMustAcceptADispatchedLoadBeforeChangingIt() {
        NewLoadDetailsActivity owners = openLoad(logIn("owner1", "owner123", false), "DO-1101");
        // An owner who has not accepted DO-1101 cannot save it.
        owners.findViewById(R.id.lay_save).performClick();
        assertEquals("Please Accept!", ShadowToast.getTextOfLatestToast());

        NewLoadDetailsActivity carriers = openLoad(logIn("carrier1", "carrier123", false), "DO-1201");
        // For a carrier who has not accepted, each of these four stop fields only shows a toast.
        // The dialog count is taken before each click and must not grow, so no picker opens. After
        // accepting, the arrived field opens a date picker.
        for (int id : new int[] {R.id.lay_eta, R.id.lay_arrived_on, R.id.item_arrived_on, R.id.item_loaded_on}) {
            int shown = ShadowDialog.getShownDialogs().size();
            stop(carriers, 0).findViewById(id).performClick();
            assertEquals(app.getString(R.string.alert_to_accept), ShadowToast.getTextOfLatestToast());
            assertEquals(shown, ShadowDialog.getShownDialogs().size());
        }
        carriers.findViewById(R.id.lay_save).performClick();
        assertEquals("Please Accept!", ShadowToast.getTextOfLatestToast());
        // The refused save leaves the server load at status 2 and not accepted.
        JsonObject load = record("loads", "Id", "1201");
        assertEquals(2, load.get("DispatchStatus").getAsInt());
        assertEquals(0, load.get("IsAccepted").getAsInt());

        carriers.findViewById(R.id.tv_accept).performClick();
        waitFor("accepted", () -> texts(carriers).contains("Load #DO-1201 - ACCEPTED"));
        stop(carriers, 0).findViewById(R.id.lay_arrived_on).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
    }

    @Test
    public void editingOneStopsSealSendsOnlyThatStopsUpdatedFields() {
        NewLoadDetailsActivity details = openLoad(logIn("driver1", "driver123", false), "DO-1007");
        ((TextView) stop(details, 1).findViewById(R.id.item_seal)).setText("SEAL-42");
        // Clearing the log means lastRequest can only find a request sent by this save.
        ShadowLog.clear();
        save(details, "Updated Successfully");
        JsonArray stops = lastRequest().getAsJsonArray("DOStops");
        assertEquals("[\"SealNumber\"]", stops.get(1).getAsJsonObject().get("UpdatedFields").toString());
        // Splitting on the opening of a non-empty UpdatedFields list gives one more piece than
        // there are such lists. Two pieces mean only one stop, the second, reports changed fields.
        assertEquals(stops.toString(), 2, stops.toString().split("\"UpdatedFields\":\\[\"").length);
        assertEquals("SEAL-42", record("loads", "Id", "1007").getAsJsonArray("StopDetails").get(1).getAsJsonObject().get("SealNumber").getAsString());
    }

    @Test
    public void loadedTimeAtNoonOpensTheTimePickerAtNoon() {
        View pickup = stop(openLoad(logIn("driver1", "driver123", false), "DO-1001"), 0);
        pickup.findViewById(R.id.item_loaded_on).performClick();
        pickDateTime(2025, 5, 21, 12, 15);
        pickup.findViewById(R.id.item_loaded_on).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, shadowOf((TimePickerDialog) ShadowDialog.getLatestDialog()).getHourOfDay());
    }

    @Test
    public void acceptThatFailsOnTheNetworkIsTold() {
        NewLoadDetailsActivity details = openLoad(logIn("owner1", "owner123", false), "DO-1101");
        // Waiting for the server to stamp DriverViewedOn, which reads as starting with "0000"
        // while unset, lets the viewed request finish before the server stops. Only the accept
        // then fails.
        waitFor("the viewed stamp on the server", () -> !record("loads", "Id", "1101").get("DriverViewedOn").getAsString().startsWith("0000"));
        server.stop();
        details.findViewById(R.id.tv_accept).performClick();
        waitFor("the failure told", () -> ShadowToast.showedToast("Failed to save details"));
    }

    private static View stop(NewLoadDetailsActivity details, int index) {
        // Stops are the children of the stop container in screen order, so index 0 is the first
        // stop.
        return ((ViewGroup) details.findViewById(R.id.lay_add_stop_details)).getChildAt(index);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Month is zero-based, as in Calendar; hour is 0 to 23. The looper is idled after each
     * dialog's OK button so that the time dialog, and then its result, appear before the next
     * step.
     */
    private static void pickDateTime(int year, int month, int day, int hour, int minute) {
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(NewLoadDetailsActivity details, String toast) {
        // Earlier toasts are cleared so that the wait succeeds only on a toast shown by this save.
        ShadowToast.reset();
        details.findViewById(R.id.lay_save).performClick();
        waitFor(toast, () -> ShadowToast.showedToast(toast));
    }

    /** The last sync body the app logged on sending it. */
    private static JsonObject lastRequest() {
        // Takes the last message logged under tag Util that starts with "Request: " and mentions
        // DOStops, then cuts off the prefix. It throws if no such message was logged.
        String json = ShadowLog.getLogsForTag("Util").stream().map(l -> l.msg).filter(m -> m.startsWith("Request: ") && m.contains("DOStops"))
                .reduce((a, b) -> b).orElseThrow().substring("Request: ".length());
        return new JsonParser().parse(json).getAsJsonObject();
    }
}
