/*
 * Robolectric tests that drive the expenses screen from the main activity's navigation menu,
 * through the add and edit form, to what the fake server and the local list then hold. Each test
 * logs in once through openExpenses, which caches the MainActivity in main and returns the
 * expenses RecyclerView once it has rows. Forms are reached with openForm, and nested activities
 * are walked by hand by passing each child's result back to its parent. The test clock is moved
 * only by click and waitFor, so a step that posts work must be followed by one of them before its
 * effect is checked.
 */
package com.tornedex.etrucksoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.tornedex.etrucksoft.activities.ExpensesActivity;
import com.tornedex.etrucksoft.activities.ImageViewActivity;
import com.tornedex.etrucksoft.activities.MainActivity;
import com.tornedex.etrucksoft.activities.ScanDocument;
import com.tornedex.etrucksoft.adapters.ExpenseAdapter;
import com.tornedex.etrucksoft.camsupportlibs.ScanActivity;
import com.tornedex.etrucksoft.fragments.ListExpensesFragment;
import com.tornedex.etrucksoft.fragments.LoadsFragment;
import com.tornedex.etrucksoft.models.Expense;
import com.tornedex.etrucksoft.utils.PreferenceUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The expenses list, adding, editing and deleting an expense, and its attachment. */
public class ExpensesTest extends AppTest {
    /**
     * Set by the first openExpenses call in a test and reused by later ones. JUnit builds a new
     * instance for each test, so every test starts with null and logs in once.
     */
    private MainActivity main;

    @Test
    public void listPagesRefreshesAndShowsTheDatabaseOffline() {
        RecyclerView list = openExpenses();
        assertEquals(15, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).contains("TOLL\nJun 20, 2025\n$ 12.50"));
        list.scrollToPosition(14);
        // Row 14 is the last row of the first page, so bringing it on screen is what triggers the
        // next page.
        waitFor("the next page", () -> list.getAdapter().getItemCount() == 17);
        assertTrue(texts(row(list, 16)).contains("LUMPER\nJun 03, 2025"));

        setOnline(false);
        RecyclerView offline = openExpenses();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(17, offline.getAdapter().getItemCount());

        setOnline(true);
        shadowOf(main).clickMenuItem(R.id.refresh);
        RecyclerView refreshed = shownList();
        waitFor("the first page again", () -> refreshed.getAdapter().getItemCount() == 15);
    }

    @Test
    public void addsExpenseWithPickedDateFirstPayTypeAndScanOnlineThenOffline() throws Exception {
        openExpenses();
        ExpensesActivity form = openForm(main.findViewById(R.id.fab));
        form.spn_description.setSelection(2);
        type(form, R.id.quantity, "10");
        type(form, R.id.per, "4.25");
        click(form.expense_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 9 is October; the form shows it as "15
        // Oct 2025" and the server stores it as "2025-10-15".
        picker.updateDate(2025, 9, 15);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("15 Oct 2025", form.expense_date.getText().toString());
        form.spn_pay_type.setSelection(0);

        click(form.attachment_btn);
        // Robolectric records started activities but does not run them, so each step of the scan
        // is built from the recorded intent: the form starts ScanDocument, which starts
        // ScanActivity, which starts the camera.
        IntentForResult toScan = shadowOf(form).getNextStartedActivityForResult();
        ScanDocument scan = Robolectric.buildActivity(ScanDocument.class, toScan.intent).setup().get();
        IntentForResult toScanner = shadowOf(scan).getNextStartedActivityForResult();
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, toScanner.intent).setup().get();
        Intent camera = shadowOf(scanner).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No camera runs, so the test writes the photo itself to the cache file whose name the
        // camera intent's output Uri ends in, where the scanner will look for it.
        writeJpeg(new File(app.getCacheDir(), "scans/" + photo.getLastPathSegment()));
        // Results are not delivered between activities here, so each child's result code and
        // intent are handed to its parent in reverse order of launch: camera to scanner, scanner
        // to ScanDocument and, once the PDF is built, ScanDocument to the form.
        shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(scan).receiveResult(toScanner.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        click(scan.findViewById(R.id.pdfButton));
        waitFor("the PDF", scan::isFinishing);
        shadowOf(form).receiveResult(toScan.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        // Answering No to the delete prompt keeps the attachment, so its layout stays visible.
        click(form.delete_img);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, form.document_ll.getVisibility());

        click(form.submit_btn);
        waitFor("the expense saved", form::isFinishing);
        // Quantity 10 times per 4.25 gives the stored amount 42.5. The uploaded PDF key is built
        // from company 7, driver 101, a number and the category.
        JsonObject saved = record("expenses", "PaidDate", "2025-10-15");
        assertEquals("FUEL", saved.get("Category").getAsString());
        assertEquals("42.5", saved.get("Amount").getAsString());
        assertEquals("FleetOne FuelCard", saved.get("PaymentType").getAsString());
        String key = saved.get("FileImage").getAsString();
        assertTrue(key, key.matches("Company/7/DriverId/101/Expenses/\\d+_FUEL\\.pdf"));
        assertTrue(bucketObject(key).isFile());

        // Offline, the submit stores the expense for later upload, and it shows at the top of the
        // list with today's date in the list's own format and the amount as typed.
        setOnline(false);
        ExpensesActivity offline = openForm(main.findViewById(R.id.fab));
        offline.spn_description.setSelection(0);
        type(offline, R.id.amount, "9");
        click(offline.submit_btn);
        assertEquals(app.getString(R.string.upload_later_alert), ShadowToast.getTextOfLatestToast());
        RecyclerView stored = openExpenses();
        assertTrue(texts(row(stored, 0)).contains("TOLL\n" + new SimpleDateFormat("MMM dd, yyyy").format(new Date()) + "\n$ 9"));
    }

    /**
     * Opening the row for server id 7001 gives an UPDATE form. Tapping its image opens the viewer
     * on a local JPEG named after the TOLL category. Confirming the delete prompt hides the image
     * and shows the attachment button again, and the update then saves FileImage as an empty
     * string.
     */
    @Test
    public void editsOwnExpenseAndViewsThenRemovesItsAttachment() {
        RecyclerView list = openExpenses();
        ExpensesActivity form = openForm(row(list, position(list, "7001")));
        assertEquals("UPDATE", form.submit_btn.getText().toString());
        click(form.findViewById(R.id.document_img));
        ImageViewActivity viewer = follow(form, ImageViewActivity.class);
        assertTrue(new File(viewer.getIntent().getStringExtra("path")).getName().endsWith("_TOLL.jpg"));
        assertTrue(new File(viewer.getIntent().getStringExtra("path")).isFile());

        click(form.delete_img);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, form.attachment_btn.getVisibility());
        assertEquals(View.INVISIBLE, form.document_ll.getVisibility());
        type(form, R.id.amount, "15.75");
        click(form.submit_btn);
        waitFor("the expense updated", form::isFinishing);
        JsonObject saved = record("expenses", "Server_Id", "7001");
        assertEquals("15.75", saved.get("Amount").getAsString());
        assertEquals("", saved.get("FileImage").getAsString());
    }

    @Test
    public void deletesOwnExpense() {
        RecyclerView list = openExpenses();
        // Deleting 7002 after confirming takes the list from 15 to 14 rows and drops it from the
        // server. The row now at position 1 is the FUEL expense of Jun 18.
        click(row(list, position(list, "7002")).findViewById(R.id.iv_delete));
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor("the row removed", () -> list.getAdapter().getItemCount() == 14);
        assertNull(record("expenses", "Server_Id", "7002"));
        assertEquals(-1, position(list, "7002"));
        assertTrue(texts(row(list, 1)).contains("FUEL\nJun 18, 2025"));
    }

    @Test
    public void submitNeedsCategoryAndAmountWhichIsQuantityTimesPer() {
        openExpenses();
        ExpensesActivity form = openForm(main.findViewById(R.id.fab));
        // The server's expense count is taken before any submit, so the check further down proves
        // that the refused submits sent nothing.
        int stored = server.data().getAsJsonArray("expenses").size();
        click(form.submit_btn);
        assertEquals("Please select category", ShadowToast.getTextOfLatestToast());
        form.spn_description.setSelection(1);
        click(form.submit_btn);
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());
        type(form, R.id.quantity, "3");
        type(form, R.id.per, "2.5");
        // The amount is worked out from quantity times per: 3 × 2.5 = 7.5. Clearing per clears the
        // amount rather than leaving the old value.
        assertEquals("7.5", form.amount.getText().toString());
        type(form, R.id.per, "");
        assertEquals("", form.amount.getText().toString());
        // An amount of 0 counts as no amount. The submit button stays enabled after this refusal,
        // so the user can try again.
        type(form, R.id.amount, "0");
        click(form.submit_btn);
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());
        assertTrue(form.submit_btn.isEnabled());
        assertEquals(stored, server.data().getAsJsonArray("expenses").size());

        // Quantity is still 3, so per 0.5 gives 1.5, which replaces the 0 typed by hand. With no
        // pay type chosen, PaymentType is saved empty.
        type(form, R.id.per, "0.5");
        assertEquals("1.5", form.amount.getText().toString());
        click(form.submit_btn);
        waitFor("the expense saved", form::isFinishing);
        JsonObject saved = record("expenses", "Amount", "1.5");
        assertEquals("PARKING", saved.get("Category").getAsString());
        assertEquals("", saved.get("PaymentType").getAsString());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void loneDecimalPointIsNoAmountAndAWorkedOutAmountSavesInACommaLocale() {
        openExpenses();
        ExpensesActivity form = openForm(main.findViewById(R.id.fab));
        form.spn_description.setSelection(1);
        type(form, R.id.amount, ".");
        click(form.submit_btn);
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());
        type(form, R.id.quantity, "3");
        type(form, R.id.per, "2.5");
        click(form.submit_btn);
        waitFor("the expense saved", form::isFinishing);
        assertEquals("PARKING", record("expenses", "Amount", "7.5").get("Category").getAsString());
    }

    @Test
    public void refusedSaveCanBeRetriedAndRefusedCategoriesComeFromThePhone() {
        openExpenses();
        ExpensesActivity form = openForm(main.findViewById(R.id.fab));
        // Replacing the saved token makes the server refuse the save. The form shows "failed to
        // update" and enables submit again so the save can be retried.
        PreferenceUtil.insertUpdatePrefString(app, "login_details", "token", "expired");
        form.spn_description.setSelection(1);
        type(form, R.id.amount, "5");
        click(form.submit_btn);
        waitFor("the refusal", () -> "failed to update".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.submit_btn.isEnabled());

        ExpensesActivity again = openForm(main.findViewById(R.id.fab));
        // A fresh form opened after the refused save has as many categories as the first one.
        assertEquals(form.spn_description.getCount(), again.spn_description.getCount());
    }

    @Test
    public void reimbursedAndOthersExpensesAreReadOnly() {
        RecyclerView list = openExpenses();
        // Both ids must show a row without a delete icon and a form with submit and attachment
        // hidden. Expense 7004 serves as the contrast and keeps its delete icon.
        for (String id : new String[] {"7005", "7010"}) {
            View row = row(list, position(list, id));
            assertEquals(View.GONE, row.findViewById(R.id.iv_delete).getVisibility());
            ExpensesActivity form = openForm(row);
            assertEquals(View.INVISIBLE, form.submit_btn.getVisibility());
            assertEquals(View.INVISIBLE, form.attachment_btn.getVisibility());
        }
        assertEquals(View.VISIBLE, row(list, position(list, "7004")).findViewById(R.id.iv_delete).getVisibility());
    }

    private RecyclerView openExpenses() {
        if (main == null) {
            main = logIn("driver1", "driver123", false);
            // Login lands on the loads screen. Waiting for it before opening the menu keeps that
            // screen from replacing the expenses screen afterwards.
            waitFor("the loads", () -> main.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof LoadsFragment);
        }
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_expense, 0);
        RecyclerView list = shownList();
        // Waiting for at least one row means a call made offline also depends on the stored
        // expenses being there.
        waitFor("the expenses", () -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private RecyclerView shownList() {
        // The fragment's view is null until it has been created, so both the fragment type and its
        // view are waited for before the list is looked up.
        waitFor("the expenses screen", () -> main.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof ListExpensesFragment
                && main.getSupportFragmentManager().findFragmentById(R.id.content_main).getView() != null);
        return main.getSupportFragmentManager().findFragmentById(R.id.content_main).getView().findViewById(R.id.pdf_list);
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the row
        // is scrolled into view and then waited for.
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Linear search of the adapter's expense list by server id. It returns -1 when no expense has
     * that id, as after a delete.
     */
    private static int position(RecyclerView list, String serverId) {
        List<Expense> expenses = ((ExpenseAdapter) list.getAdapter()).expenseList;
        for (int i = 0; i < expenses.size(); i++) {
            if (serverId.equals(expenses.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    private ExpensesActivity openForm(View tapped) {
        click(tapped);
        ExpensesActivity form = follow(main, ExpensesActivity.class);
        waitFor("the categories", () -> form.spn_description.getCount() > 0);
        // performClick does not go through touch dispatch, so the activity never gets
        // onUserInteraction by itself. This call gives the form the one a real tap would have made
        // before any field is changed.
        form.onUserInteraction();
        return form;
    }

    private static void click(View view) {
        view.performClick();
        // Runs the main looper 100 ms ahead so that work posted by the click, such as a dialog or
        // a network reply, runs before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void answer(int button) {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
    }
}
