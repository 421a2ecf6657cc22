/*
 * Exercises load documents end to end, plus truck and trailer documents and the PDF and image
 * viewers. Most tests begin with `documentsOf`, which logs in, opens a load by dispatch number and
 * builds its document list. `chooseType` then answers the document-type prompt and opens the scan
 * screen while pausing and stopping the list, so a later `restart().resume()` shows what changed.
 * Outcomes are read from server records (`record`), stored bucket objects (`bucketObject`), local
 * copies under external storage at "Tornedex/<container id>", toasts, dialogs and the phone's
 * database.
 */
package com.tornedex.etrucksoft;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.tornedex.etrucksoft.activities.ImageViewActivity;
import com.tornedex.etrucksoft.activities.ListPdfFiles;
import com.tornedex.etrucksoft.activities.MainActivity;
import com.tornedex.etrucksoft.activities.NewLoadDetailsActivity;
import com.tornedex.etrucksoft.activities.PdfViewActivity;
import com.tornedex.etrucksoft.activities.ScanDocument;
import com.tornedex.etrucksoft.adapters.FilesListAdapter;
import com.tornedex.etrucksoft.camsupportlibs.ScanActivity;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.receivers.ActivityRecognitionReceiver;
import com.tornedex.etrucksoft.utils.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Load documents (scan, upload, register, open, re-upload, delete), truck and trailer documents, the viewers. */
public class DocumentsTest extends AppTest {

    @Test
    public void scannedBolIsUploadedRegisteredAndMarksTheLoad() throws Exception {
        ActivityController<ListPdfFiles> documents = documentsOf("DO-1001");
        ScanDocument scan = chooseType(documents, "1");
        takePhoto(scan);
        scan.findViewById(R.id.pdfButton).performClick();
        waitFor("the upload", () -> "File Uploaded Successfully".equals(ShadowToast.getTextOfLatestToast()));

        // DO-1001 belongs to work order 3001, so its uploaded document is recorded under
        // ContainerId 3001.
        JsonObject document = record("documents", "ContainerId", "3001");
        assertEquals("BOL", document.get("FileName").getAsString());
        String key = document.get("Url").getAsString();
        // The key has the form Company/7/workorder/3001/Documents/<digits>_DO-1001_BOL.pdf, where
        // the digit run varies per upload.
        assertTrue(key, key.matches("Company/7/workorder/3001/Documents/\\d+_DO-1001_BOL\\.pdf"));
        // The local copy is named after the key's last path segment and sits under Tornedex/3001.
        File local = new File(Environment.getExternalStorageDirectory(), "Tornedex/3001/" + key.substring(key.lastIndexOf('/') + 1));
        // Equal sizes show the bucket holds the same bytes the phone wrote.
        assertEquals(local.length(), bucketObject(key).length());
        // Uploading a BOL also sets IsBOLReceived on load 1001.
        assertEquals(1, record("loads", "Id", "1001").get("IsBOLReceived").getAsInt());
    }

    @Test
    public void offlineScanWaitsOnThePhoneThenReuploads() throws Exception {
        ActivityController<ListPdfFiles> documents = documentsOf("DO-1001");
        ScanDocument scan = chooseType(documents, "1");
        takePhoto(scan);
        setOnline(false);
        scan.findViewById(R.id.pdfButton).performClick();
        // Offline, the scan is kept on the phone with a "later" toast. The scan screen closes and
        // no server record is made.
        assertEquals(app.getString(R.string.upload_later_alert), ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
        assertNull(record("documents", "ContainerId", "3001"));

        setOnline(true);
        // Restarting the list re-reads it, so the waiting scan appears as row 0 with an enabled
        // upload button.
        documents.restart().resume();
        View upload = row(documents.get(), 0).findViewById(R.id.btn_upload);
        assertTrue(upload.isEnabled());
        upload.performClick();
        waitFor("the upload", () -> "File Uploaded Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful upload, the same row's upload button is disabled.
        assertFalse(upload.isEnabled());
        String key = record("documents", "ContainerId", "3001").get("Url").getAsString();
        assertTrue(bucketObject(key).isFile());
    }

    @Test
    public void aPdfThatCannotBeWrittenIsReportedAndNothingIsRecorded() throws Exception {
        ActivityController<ListPdfFiles> documents = documentsOf("DO-1001");
        ScanDocument scan = chooseType(documents, "1");
        takePhoto(scan);
        File folder = new File(Environment.getExternalStorageDirectory(), "Tornedex/3001");
        // Replacing the Tornedex/3001 folder with a plain file of that name leaves nowhere to
        // write the PDF.
        assertTrue(folder.delete() && folder.createNewFile());
        scan.findViewById(R.id.pdfButton).performClick();
        // One second of main-looper time lets the failed write report back.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        // The failure shows only a toast, no dialog, and the button is enabled again for another
        // try.
        assertEquals("", dialogTexts());
        assertTrue(scan.findViewById(R.id.pdfButton).isEnabled());
        // No database row is left for container 3001.
        assertTrue(ETruckingSoftDb.getDbInstance(app).getDocDetailsDb("3001").isEmpty());
    }

    @Test
    public void pausedDocumentsScreenKeepsNoRecognitionReceiver() {
        ActivityController<ListPdfFiles> documents = documentsOf("DO-1004");
        // Waiting for row 0 makes sure the list has loaded before the pause.
        row(documents.get(), 0);
        documents.pause();
        // The main screen and the load's details beneath stay resumed, with one each.
        assertEquals(2, shadowOf(app).getRegisteredReceivers().stream()
                .filter(registered -> registered.broadcastReceiver instanceof ActivityRecognitionReceiver).count());
    }

    @Test
    public void openingADocumentNotOnThePhoneDownloadsItIntoTheViewer() {
        ActivityController<ListPdfFiles> documents = documentsOf("DO-1004");
        // DO-1004's BOL is on the server but not on the phone, so tapping its type name downloads
        // it first.
        row(documents.get(), 0).findViewById(R.id.txt_doc_type).performClick();
        waitFor("the download", () -> "File Downloaded Successfully".equals(ShadowToast.getTextOfLatestToast()));
        PdfViewActivity viewer = follow(documents.get(), PdfViewActivity.class);
        // The viewer's title shows the type and then [page/pages ], here one page.
        waitFor("the page count", () -> "BOL [1/1 ]".equals(String.valueOf(viewer.getSupportActionBar().getTitle())));
        File local = new File(viewer.getIntent().getStringExtra("path"));
        // The downloaded file is the size of the stored object at DO-1004's known key.
        assertEquals(bucketObject("Company/7/workorder/3004/Documents/1750316400000_DO-1004_BOL.pdf").length(), local.length());
    }

    @Test
    public void truckAndTrailerDocumentsDownloadAndOpen() throws Exception {
        MainActivity main = logIn("driver1", "driver123", false);
        // The truck number is saved only once the loads have been fetched; the truck documents
        // wait for it.
        waitFor("the loads", () -> PreferenceUtil.fetchPrefString(app, "login_details", "trucknumber") != null);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_docs));
        RecyclerView[] list = new RecyclerView[1];
        // The one-element array lets the lambda keep the list it found. The view counts only once
        // its adapter is a `FilesListAdapter` with the truck's single document.
        waitFor("the truck's documents", () -> (list[0] = main.findViewById(R.id.loads_list)).getAdapter() instanceof FilesListAdapter
                && list[0].getAdapter().getItemCount() == 1);
        RecyclerView files = list[0];
        TextView registration = row(files, 0).findViewById(R.id.txt_doc_type);
        assertEquals("Registration", registration.getText().toString());
        registration.performClick();
        PdfViewActivity pdf = follow(main, PdfViewActivity.class);
        waitFor("the page count", () -> "Registration [1/1 ]".equals(String.valueOf(pdf.getSupportActionBar().getTitle())));

        // The trailer button reloads the same list with the trailer's documents.
        main.findViewById(R.id.trailer).performClick();
        waitFor("the trailer's documents", () -> texts(row(files, 0)).contains("Inspection"));
        row(files, 0).findViewById(R.id.txt_doc_type).performClick();
        ImageViewActivity image = follow(main, ImageViewActivity.class);
        SubsamplingScaleImageView view = image.findViewById(R.id.imageView);
        // A source width above zero means the image was decoded into the viewer.
        waitFor("the image", () -> view.getSWidth() > 0);

        File object = bucketObject("Company/7/trailer/601/Documents/Inspection_TRL-601.jpg");
        File aside = new File(object.getPath() + ".aside");
        // Moving the bucket object aside makes the next download of the same document fail.
        assertTrue(object.renameTo(aside));
        try {
            row(files, 0).findViewById(R.id.txt_doc_type).performClick();
            waitFor("the failure", () -> "Failed to Download".equals(ShadowToast.getTextOfLatestToast()));
            // After the failed download no viewer activity is started.
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            // The object is put back even when an assertion above fails.
            aside.renameTo(object);
        }
    }

    @Test
    public void theLastBolCannotBeDeleted() throws Exception {
        ActivityController<ListPdfFiles> documents = documentsOf("DO-1004");
        // DO-1004 starts with a single BOL, so deleting it is refused with a toast.
        row(documents.get(), 0).findViewById(R.id.btn_delete).performClick();
        assertEquals(app.getString(R.string.bol_delete_document_alert), ShadowToast.getTextOfLatestToast());

        documents.get().findViewById(R.id.fab).performClick();
        ScanDocument scan = chooseType(documents, "1");
        takePhoto(scan);
        scan.findViewById(R.id.pdfButton).performClick();
        waitFor("the upload", () -> "File Uploaded Successfully".equals(ShadowToast.getTextOfLatestToast()));
        documents.restart().resume();
        row(documents.get(), 0).findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the removal", () -> documents.get().fileAdapter.getItemCount() == 1);
        // The confirmed delete removed the original record 9001, while the new upload for
        // container 3004 remains.
        assertNull(record("documents", "id", "9001"));
        assertNotNull(record("documents", "ContainerId", "3004"));

        row(documents.get(), 0).findViewById(R.id.btn_delete).performClick();
        // Once one BOL is left, deletion is refused again and the load keeps IsBOLReceived set.
        assertEquals(app.getString(R.string.bol_delete_document_alert), ShadowToast.getTextOfLatestToast());
        assertEquals(1, record("loads", "Id", "1004").get("IsBOLReceived").getAsInt());
    }

    @Test
    public void scanningPagesCameraGalleryDeleteAndBackingOut() throws Exception {
        ActivityController<ListPdfFiles> documents = documentsOf("DO-1001");
        ScanDocument scan = chooseType(documents, "2");
        // The scan screen starts `ScanActivity` for a result. That screen is built from the same
        // intent and then starts its own request, which is cancelled here.
        IntentForResult request = shadowOf(scan).getNextStartedActivityForResult();
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, request.intent).setup().get();
        shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The cancelled result is passed back to the scan screen, which then finishes.
        shadowOf(scan).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertTrue(scan.isFinishing());

        documents.restart().resume();
        documents.get().findViewById(R.id.fab).performClick();
        scan = chooseType(documents, "2");
        takePhoto(scan);
        takePhoto(scan);
        ViewPager pages = scan.findViewById(R.id.pager);
        assertEquals(2, pages.getAdapter().getCount());
        // Deleting a page drops the pager from two pages to one.
        scan.findViewById(R.id.deleteButton).performClick();
        assertEquals(1, pages.getAdapter().getCount());

        scan.findViewById(R.id.mediaButton).performClick();
        request = shadowOf(scan).getNextStartedActivityForResult();
        scanner = Robolectric.buildActivity(ScanActivity.class, request.intent).setup().get();
        // The media button makes the scanner ask for content of type ACTION_GET_CONTENT, a gallery
        // pick instead of the camera.
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = new File(app.getCacheDir(), "picked.jpg");
        writeJpeg(picked);
        // A JPEG written to the cache is returned as the picked file's Uri, and that result is
        // relayed back to the scan screen.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(scan).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals(2, pages.getAdapter().getCount());

        scan.findViewById(R.id.pdfButton).performClick();
        waitFor("the upload", () -> "File Uploaded Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The uploaded PDF has one page per pager page, and each page's resources hold an XObject
        // dictionary.
        PdfReader reader = new PdfReader(bucketObject(record("documents", "ContainerId", "3001").get("Url").getAsString()).getPath());
        assertEquals(2, reader.getNumberOfPages());
        for (int page = 1; page <= 2; page++) {
            assertNotNull(reader.getPageN(page).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT));
        }
    }

    @Test
    public void pdfViewerShowsTypeAndPagesOrAnError() throws Exception {
        ActivityController<ListPdfFiles> documents = documentsOf("DO-1001");
        // With three pages chosen, three photos fill the document before it is made into a PDF.
        ScanDocument scan = chooseType(documents, "3");
        for (int page = 0; page < 3; page++) {
            takePhoto(scan);
        }
        scan.findViewById(R.id.pdfButton).performClick();
        waitFor("the upload", () -> "File Uploaded Successfully".equals(ShadowToast.getTextOfLatestToast()));
        documents.restart().resume();
        row(documents.get(), 0).findViewById(R.id.txt_doc_type).performClick();
        PdfViewActivity viewer = follow(documents.get(), PdfViewActivity.class);
        waitFor("the page count", () -> "BOL [1/3 ]".equals(String.valueOf(viewer.getSupportActionBar().getTitle())));

        // Overwriting the local copy with text gives the viewer a file it cannot parse when the
        // row is tapped again.
        try (FileOutputStream out = new FileOutputStream(viewer.getIntent().getStringExtra("path"))) {
            out.write("not a PDF".getBytes());
        }
        row(documents.get(), 0).findViewById(R.id.txt_doc_type).performClick();
        follow(documents.get(), PdfViewActivity.class);
        waitFor("the error", () -> "Some thing goes wrong".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aScanWaitingBelowUploadedDocumentsCanStillBeUploaded() throws Exception {
        // Builds twelve uploaded documents on container 3001 from record 9001, each given its own
        // key through the index `i`.
        for (int i = 0; i < 12; i++) {
            JsonObject bol = record("documents", "id", "9001");
            bol.addProperty("ContainerId", "3001");
            bol.addProperty("Url", "Company/7/workorder/3001/Documents/" + i + "_DO-1001_BOL.pdf");
            liveData().getAsJsonArray("documents").add(bol);
        }
        ActivityController<ListPdfFiles> documents = documentsOf("DO-1001");
        waitFor("the uploaded documents", () -> documents.get().fileAdapter.getItemCount() == 12);
        documents.get().findViewById(R.id.fab).performClick();
        ScanDocument scan = chooseType(documents, "1");
        takePhoto(scan);
        // Going offline makes the new scan wait on the phone as an extra row after the twelve
        // uploaded ones.
        setOnline(false);
        scan.findViewById(R.id.pdfButton).performClick();
        documents.restart().resume();
        RecyclerView list = documents.get().findViewById(R.id.pdf_list);
        // Each poll scrolls 60 pixels until position 12, the waiting scan, has been bound.
        waitFor("the scan at the end", () -> {
            list.scrollBy(0, 60);
            return list.findViewHolderForAdapterPosition(12) != null;
        });
        assertTrue(list.findViewHolderForAdapterPosition(12).itemView.findViewById(R.id.btn_upload).isEnabled());
    }

    @Test
    public void leavingTruckDocumentsBeforeTheServerAnswers() {
        MainActivity main = logIn("driver1", "driver123", false);
        waitFor("the loads", () -> rowWith(main.findViewById(R.id.loads_list), "DO-1001") != null);
        // With the server stopped, the documents screen gets no answer before the driver leaves
        // it.
        server.stop();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_docs));
        // Committing pending fragment transactions makes each drawer switch take effect at once.
        main.getSupportFragmentManager().executePendingTransactions();
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_loads));
        main.getSupportFragmentManager().executePendingTransactions();
        // The Loads tab still lists DO-1001 from the phone's stored data.
        waitFor("the loads from the phone", () -> rowWith(main.findViewById(R.id.loads_list), "DO-1001") != null);
    }

    /** Logs the driver in, opens the load's details from the Loads tab and its documents from the upload icon. */
    private ActivityController<ListPdfFiles> documentsOf(String dispatchNumber) {
        MainActivity main = logIn("driver1", "driver123", false);
        RecyclerView loads = main.findViewById(R.id.loads_list);
        // The loads list is read only once its adapter has at least one row.
        waitFor("the loads", () -> loads.getAdapter() != null && loads.getAdapter().getItemCount() > 0);
        // One idle second lets later updates to the list settle before rows are matched.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; ; i++) {
            View row = row(loads, i);
            // A match needs the dispatch number followed by a newline, so "DO-100\n" would not
            // match a row for DO-1001. The loop has no bound and relies on `row` waiting for each
            // position.
            if (texts(row).contains(dispatchNumber + "\n")) {
                row.performClick();
                break;
            }
        }
        NewLoadDetailsActivity details = follow(main, NewLoadDetailsActivity.class);
        details.findViewById(R.id.lay_upload).performClick();
        Intent[] next = new Intent[1];
        // The upload icon starts the documents screen; its intent is captured and built here as a
        // separate controller.
        waitFor("the documents", () -> (next[0] = shadowOf(details).getNextStartedActivity()) != null);
        ActivityController<ListPdfFiles> documents = Robolectric.buildActivity(ListPdfFiles.class, next[0]).setup();
        // `fileAdapter` is set once the server's list has arrived.
        waitFor("the server's list", () -> documents.get().fileAdapter != null);
        return documents;
    }

    /** Picks BOL (the first type) in the prompt with a number of pages, and opens the scan screen over the list. */
    private ScanDocument chooseType(ActivityController<ListPdfFiles> documents, String pages) {
        android.app.Dialog prompt = documentTypePrompt();
        ((TextView) prompt.findViewById(R.id.edt_other)).setText(pages);
        prompt.findViewById(R.id.btn_select).performClick();
        ScanDocument scan = follow(documents.get(), ScanDocument.class);
        // The list is paused and stopped as it would be when covered, so a later
        // `restart().resume()` reloads it.
        documents.pause().stop();
        return scan;
    }

    private static View row(RecyclerView list, int position) {
        // `findViewHolderForAdapterPosition` returns null until the row is laid out, so the list
        // is scrolled there and the holder is awaited.
        list.scrollToPosition(position);
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        waitFor("row " + position, () -> (holder[0] = list.findViewHolderForAdapterPosition(position)) != null);
        return holder[0].itemView;
    }

    private static View row(ListPdfFiles documents, int position) {
        // Looks up the documents screen's pdf_list and delegates to the `RecyclerView` overload.
        return row((RecyclerView) documents.findViewById(R.id.pdf_list), position);
    }

}
