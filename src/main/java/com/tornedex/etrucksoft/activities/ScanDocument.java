/*
 * Collects scanned page images one by one from a scanning screen, shows them in a swipeable pager,
 * and merges them into a single multi-page A4 PDF on external storage. The "from" intent extra
 * picks the mode. In "load" mode the PDF is recorded in the local database and uploaded when a
 * network is available. In "expense" mode the file name is handed back to the caller as the
 * activity result. The page list and the static current-page index are shared by the scan result
 * handler, the pager listener, the delete button and the PDF generator, and onCreate must read the
 * extras before init starts the first scan.
 */
package com.tornedex.etrucksoft.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.adapters.SlidingImage_Adapter;
import com.tornedex.etrucksoft.camsupportlibs.MarshMallowPermission;
import com.tornedex.etrucksoft.camsupportlibs.ScanActivity;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.receivers.ActivityRecognitionReceiver;
import com.tornedex.etrucksoft.utils.OnOneOffClickListener;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

/**
 * Static helpers further down take an instance and expose its private members and methods, so code
 * outside the activity can reach the same state.
 */
public class ScanDocument extends AppCompatActivity {

    private static final Integer[] IMAGES = {R.drawable.company_logo, R.drawable.splash_logo};
    private ArrayList<Integer> ImagesArray = new ArrayList<Integer>();
    private ViewPager mPager;
    /**
     * Static, so it is shared by every instance of this activity; the pager listener writes it and
     * the delete button reads it to know which page to remove.
     */
    private static int currentPage = 0;
    /**
     * Set to the number of pages each time the pager is rebuilt.
     */
    private static int NUM_PAGES = 0;

    private Button scanButton;
    private Button deleteButton;
    private Button pdfButton;
    private Button mediaButton;
    private ImageView scannedImageView;
    private TextView txtview;
    /**
     * Pages in scan order; each entry becomes one PDF page. It is created in init and dropped in
     * onDestroy.
     */
    private ArrayList<Bitmap> bitmaps;

    /**
     * Identifies results from the scanning screen in onActivityResult.
     */
    private static final int REQUEST_CODE = 99;
    private String orderId, workOrderID, tripLoadId, relayId;
    public ETruckingSoftDb database;
    private String dispatchNumber;
    private String from;
    private MarshMallowPermission marshMallowPermission;
    /**
     * Counts scans accepted so far and is compared with noofDoc to decide whether to chain another
     * scan.
     */
    private int currentDocs;

    /**
     * The PDF button generates only while this is true; closeProgressDialog sets it back to true.
     */
    private boolean onClick = true;

    public String documentTag;
    private String docType;

    private IntentFilter intentFilter;
    private ActivityRecognitionReceiver receiver;

    /**
     * Number of pages expected in load mode, parsed from DOC_NO; in expense mode it stays 0, so no
     * scan is chained after the first.
     */
    private int noofDoc;


    /**
     * Nulls the dialog after dismissing it, so the next createProgressDialog builds and shows a
     * fresh one.
     */
    private void closeProgressDialog(){
        onClick = true;

        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog =  null;
        }
    }

    /**
     * Goes straight to the default back behaviour, skipping the discard prompt in this class's
     * onBackPressed override.
     */
    private void closeWindow(){
        super.onBackPressed();
    }

    private ProgressDialog progressDialog=null;
    /**
     * At most one dialog exists at a time; it is not cancellable, so the user cannot dismiss it
     * while the PDF is written or uploaded.
     */
    private void createProgressDialog(){
        if(progressDialog == null){
            progressDialog = new ProgressDialog(ScanDocument.this);
            progressDialog.setMessage("uploading...please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }

    private void generatePdf() throws DocumentException, IOException{
        createProgressDialog();

        // The margins are 2 left, 5 right, 2 top and 2 bottom points on an A4 page of 595 by 842
        // points.
        Document document = new Document(PageSize.A4, 2, 5, 2, 2);

        // step 2
        // now we create the pdf

        File file = null;
        String path = Environment.getExternalStorageDirectory().toString();

        if(from.equals("load")){
            // Load documents are grouped per work order under Tornedex on external storage; expense
            // documents share one expenses folder.
            File directory = new File(path+"/Tornedex/"+workOrderID);
            directory.mkdirs();
            // The name is the current milliseconds, the dispatch number and the document tag, e.g.
            // "<millis>_D42_BOL.pdf", so repeated scans of the same tag never overwrite each
            // other.
            file = new File(directory,""+System.currentTimeMillis()+"_"+dispatchNumber+"_"+documentTag+".pdf");
        }else if(from.equals("expense")){
            File directory = new File(path+"/Tornedex/expenses");
            directory.mkdirs();
            file = new File(directory,""+System.currentTimeMillis()+"_"+documentTag+".pdf");
        }


        try {
            // The writer must be attached to the document before document.open, or nothing is
            // written to the file.
            PdfWriter.getInstance(document, new FileOutputStream(file));
        } catch (DocumentException e) {
            // Each failure re-enables the button so the user can try again, and goes on to the
            // caller, which closes the dialog and tells the user; nothing is recorded or uploaded.
            pdfButton.setEnabled(true);
            e.printStackTrace();
            throw e;
        } catch (FileNotFoundException e) {
            pdfButton.setEnabled(true);
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            pdfButton.setEnabled(true);
            e.printStackTrace();
            throw e;
        }

        // step 3
        document.open();

        // step 4
        for (int i = 0; i < bitmaps.size(); i++) {
            // Each image starts a new page, so the PDF has one page per scanned bitmap.
            document.newPage();

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 100 keeps JPEG loss to a minimum before the bytes are handed to iText as an
            // image.
            bitmaps.get(i).compress(Bitmap.CompressFormat.JPEG, 100, stream);
            Image jpg = Image.getInstance(stream.toByteArray());

            // On A4 with these margins the usable width is 595 - 2 - 5 = 588 points.
            float width = document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin() - 0;

            // scale the image to fit the page width
            float scaler = (width / jpg.getWidth()) * 100;
            jpg.scalePercent(scaler);
            document.add(jpg);
        }

        // step 5: we close the document
        document.close();

        if (from.equals("load")) {
            try {

                // The remote path nests the file under the logged-in company id and the work
                // order, reusing the local file name.
                String filePath = "Company/" + PreferenceUtil.fetchPrefString(ScanDocument.this, "login_details", "company_id") + "/workorder/" + workOrderID + "/Documents/" + file.getName();
                // The row is saved before any upload attempt, and the returned query string is
                // passed to the upload so it can be applied once the upload finishes.
                String queryStr = database.insertDocDetailsDb(workOrderID, tripLoadId, relayId, dispatchNumber, documentTag, file.getAbsolutePath(), file.getName(), filePath);
                if (Util.isNetworkAvailable(ScanDocument.this)) {

                    // The callback runs after the upload attempt ends; it closes the dialog,
                    // reports the outcome and closes the screen either way.
                    new FileUpload(ScanDocument.this, file.getAbsolutePath(), filePath, FileUpload.DOCUMENT, queryStr, FileUpload.UPLOAD_DOCUMENT, new FileUpload.MyListener() {

                        @Override
                        public void callback(boolean isDone) {
                            closeProgressDialog();
                            Toast.makeText(ScanDocument.this, isDone ? "File Uploaded Successfully" : "Failed to Upload", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    });
                } else {
                    // When offline, only the database row and local file exist; the user is told
                    // the upload will happen later.
                    closeProgressDialog();
                    Toast.makeText(ScanDocument.this, R.string.upload_later_alert, Toast.LENGTH_SHORT).show();
                    finish();
                }

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                pdfButton.setEnabled(true);
            }

        } else if (from.equals("expense")) {

            // Expense mode uploads nothing here; the caller gets result code 1 with the file name
            // under "FILENAME".
            Intent returnIntent = new Intent();
            returnIntent.putExtra("FILENAME", file.getName());
            setResult(1, returnIntent);
            finish();
        }
    }

    /**
     * Wires the buttons, creates the empty page list and then immediately launches the first scan,
     * so this must run after onCreate has read the intent extras.
     */
    private void init() {
        scanButton = (Button) findViewById(R.id.scanButton);

        pdfButton = (Button) findViewById(R.id.pdfButton);
        pdfButton.setEnabled(true);
        pdfButton.setOnClickListener(new OnOneOffClickListener() {

            @Override
            public void onOneClick(View v) {
                // The button is disabled at once to block repeat taps; only the failure paths and
                // the no-onClick branch turn it back on, because a successful run closes the
                // activity.
                pdfButton.setEnabled(false);

                try {
                    if (bitmaps.size() > 0) {

                        if (onClick) {
                            generatePdf();

                        } else {
                            Toast.makeText(ScanDocument.this, "No Document", Toast.LENGTH_SHORT).show();

                            pdfButton.setEnabled(true);
                        }

                    }
                } catch (Exception e) {
                    pdfButton.setEnabled(true);
                    closeProgressDialog();
                    Toast.makeText(ScanDocument.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        });

        scanButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The number is passed unchanged to the scanning screen as "selectContent"; the
                // media button sends 5 instead.
                startScan(4);
            }
        });

        deleteButton = (Button) findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With several pages, the page currently shown is removed and the pager rebuilt.
                // Deleting the only remaining page clears the list and closes the screen without
                // the discard prompt.
                if (bitmaps.size() > 1) {
                    currentPage = getCurrentPage();
                    getBitmaps(ScanDocument.this).remove(currentPage);
                    refreshSlidingImageViewPager(ScanDocument.this);

                } else {
                    getBitmaps(ScanDocument.this).clear();
                    finish();
                }
            }
        });

        mediaButton = (Button) findViewById(R.id.mediaButton);
        ScanButtonClickListener sbcl = new ScanButtonClickListener(5);
        mediaButton.setOnClickListener(sbcl);

        scannedImageView = (ImageView) findViewById(R.id.scannedImage);
        txtview = (TextView) findViewById(R.id.txtview);

        // A fresh list is always empty here, so the check below is true and the first scan starts
        // as soon as the screen opens.
        bitmaps = new ArrayList<Bitmap>();

        if (bitmaps.size() == 0) {
            startScan(4);
        }
    }

    private void initialiseSlidingImageViewPager() {

        // A new adapter is set because the list changed; the pager then jumps to the last, newest
        // page.
        currentPage = 0;
        // resetting adapter to refresh image pager
        mPager.setAdapter(new SlidingImage_Adapter(this, bitmaps));
        mPager.setCurrentItem(bitmaps.size()-1);

        final CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Keeps the shared index in step with the visible page so the delete button
                // removes the right bitmap.
                setCurrentPage(position);
            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });

        // The indicator is attached after the adapter is set, so it shows one dot per page.
        indicator.setViewPager(mPager);

        NUM_PAGES = bitmaps.size();
    }

    /**
     * Static accessor for the shared page index, read by the delete button.
     */
    public static int getCurrentPage() {
        return currentPage;
    }

    public static int setCurrentPage(int currentPage) {
        ScanDocument.currentPage = currentPage;
        return currentPage;
    }

    /**
     * Lets code outside the activity rebuild the pager after changing the page list.
     */
    public static void refreshSlidingImageViewPager(ScanDocument scanDocument) {
        scanDocument.initialiseSlidingImageViewPager();
    }

    public static void callCloseProgressDialog(ScanDocument scanDocument){
        scanDocument.closeProgressDialog();
    }

    public static void callCloseWindow(ScanDocument scanDocument){
        scanDocument.closeWindow();
    }

    public static Button getPdfButton(ScanDocument scanDocument){
        return scanDocument.pdfButton;
    }

    public static ArrayList getBitmaps(ScanDocument scanDocument){
        return scanDocument.bitmaps;
    }

    public static boolean isOnClick(ScanDocument scanDocument){
        return scanDocument.onClick;
    }

    public static void runGeneratePdf(ScanDocument scanDocument) throws DocumentException, IOException{
        scanDocument.generatePdf();
    }

    public void listPdfFiles() {
        File f = new File(Environment.getExternalStorageDirectory().toString() + "/Tornedex");
        File[] files = f.listFiles();
        for (int i = 0; i < files.length; ++i) {
             files[i].getName();
        }
    }

    /**
     * Opens the scanning screen for a result; its answer returns through onActivityResult with
     * REQUEST_CODE.
     */
    public void startScan(int preference) {
        Intent intent = new Intent(this, ScanActivity.class);
        intent.putExtra("selectContent", preference);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // The scanning screen returns a Uri under "scannedResult"; its path is read as a local
            // image file.
            Uri uri = data.getExtras().getParcelable("scannedResult");
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
                Bitmap bmScaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                // The preview shows the original decoded bitmap, while the list keeps the copy.
                scannedImageView.setImageBitmap(bitmap);
                bitmaps.add(bmScaled);

                if (bitmaps.size() > 0) {

                    // With DOC_NO of 3, results 1 and 2 each chain another scan and result 3
                    // stops, leaving the user on the pager.
                    currentDocs = currentDocs + 1;
                    if (currentDocs < noofDoc) {
                        startScan(4);
                    }

                    txtview.setVisibility(View.GONE);

                    initialiseSlidingImageViewPager();
                }

                if (bitmaps.size() == 0) {
                    finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ScanDocument.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_CODE && resultCode == RESULT_CANCELED) {
            if (bitmaps.size() == 0) {
                finish();
            }
        }
    }

    public class ScanButtonClickListener implements View.OnClickListener {
        private int preference;

        public ScanButtonClickListener(int preference) {
            this.preference = preference;
        }

        public ScanButtonClickListener() {
        }

        @Override
        public void onClick(View v) {
            startScan(preference);
        }
    }

    @Override
    public void onBackPressed() {

        // With pages present, the user must confirm the discard; confirming calls closeWindow,
        // which bypasses this override, and declining only closes the dialog.
        if (bitmaps.size() > 0) {

            Util.alertDialogShow(ScanDocument.this, "Do you want to discard the document?", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    callCloseWindow(ScanDocument.this);
                }
            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        } else {
            closeWindow();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_document_layout);
        database = ETruckingSoftDb.getDbInstance(this);

        ActionBar actionbar = getSupportActionBar();

        // The home arrow is routed through onBackPressed in onOptionsItemSelected, so it gets the
        // same discard prompt.
        actionbar.setDisplayHomeAsUpEnabled(true); // show back button

        from = getIntent().getStringExtra("from");

        String title = null;

        mPager = (ViewPager) findViewById(R.id.pager);

        // In load mode DOC_NO must hold a decimal integer string, since parseInt throws on
        // anything else and onCreate stops there.
        if (from.equals("load")) {

            dispatchNumber = getIntent().getStringExtra("dispatchNumber");
            orderId = getIntent().getStringExtra("orderId");
            workOrderID = getIntent().getStringExtra("workOrderId");
            tripLoadId = getIntent().getStringExtra("tripLoadId");
            relayId = getIntent().getStringExtra("relayId");
            docType = getIntent().getStringExtra("DOC_TYPE");
            documentTag = docType;
            noofDoc = Integer.parseInt(getIntent().getStringExtra("DOC_NO"));
            title = "<font color=#FFFFFF>" + dispatchNumber + "</font> <font color=#FFFFFF> - Documents</font> ";


        } else if (from.equals("expense")) {

            documentTag = getIntent().getStringExtra("DOC_TYPE");
            title = "<font color=#FFFFFF>" + documentTag + "</font> <font color=#FFFFFF> - Documents</font> ";

        }


        // The font tags make the dispatch number or tag and the suffix display in white.
        actionbar.setTitle(Html.fromHtml(title));

        marshMallowPermission = new MarshMallowPermission(ScanDocument.this);

        // Permission requests are only fired here; init still runs right away without waiting for
        // the user's answers.
        if (!marshMallowPermission.checkPermissionForExternalStorage()) {
            marshMallowPermission.requestPermissionForExternalStorage();
        }
        if (!marshMallowPermission.checkPermissionForRead()) {
            marshMallowPermission.requestPermissionForReadExternalStorage();
        }
        if (!marshMallowPermission.checkPermissionForCamera()) {
            marshMallowPermission.requestPermissionForCamera();
        }
        init();
    }

    @Override
    public void onDestroy() {

        if (bitmaps != null) {
            bitmaps = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Unlike the button, the menu item ignores the onClick flag; both checked exception
            // types close the dialog and show the same message.
            case R.id.generate_pdf:

                try {
                    if (bitmaps.size() > 0) {
                        generatePdf();
                    } else {
                        Toast.makeText(ScanDocument.this, "No images to generate PDF", Toast.LENGTH_SHORT).show();
                    }
                } catch (DocumentException e) {
                    e.printStackTrace();
                    closeProgressDialog();
                    Toast.makeText(ScanDocument.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    closeProgressDialog();
                    Toast.makeText(ScanDocument.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }

                return true;

            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    private Bitmap convertByteArrayToBitmap(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver is registered in onResume and unregistered here, so it listens only while
        // the screen is in the foreground.
        unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new receiver is made on each resume, so every register call has a matching unregister
        // of the same instance in onPause.
        receiver = new ActivityRecognitionReceiver();
        intentFilter = new IntentFilter("activity_intent");
        registerReceiver(receiver, intentFilter);
    }

}
