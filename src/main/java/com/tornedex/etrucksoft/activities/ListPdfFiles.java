/*
 * Shows the documents stored for one work order and lets the user start a scan of a new one.
 * onCreate reads the order identifiers from the launching intent, builds the document-type dialog
 * once and enqueues a Retrofit request. The response callback rewrites the work order's rows in
 * the local database and then calls onResume, which reloads the list from the database into the
 * RecyclerView. The add button and the automatic opening of the dialog are suppressed when
 * dispatchStatus is 6 or 11. On destroy, each file name the database lists for the work order is
 * passed to Util.deletefile.
 */
package com.tornedex.etrucksoft.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.adapters.FileLoadAdapter;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.models.DelDocumentResponse;
import com.tornedex.etrucksoft.models.FileList;
import com.tornedex.etrucksoft.models.GetDocument;
import com.tornedex.etrucksoft.receivers.ActivityRecognitionReceiver;
import com.tornedex.etrucksoft.utils.NetworkUtil;
import com.tornedex.etrucksoft.utils.OnOneOffClickListener;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Retrofit2Client;
import com.tornedex.etrucksoft.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListPdfFiles extends AppCompatActivity {
    private IntentFilter intentFilter;
    private ActivityRecognitionReceiver receiver;
    /**
     * Copied from the intent extras in onCreate and passed on unchanged to the adapter and the
     * scan intent; workOrderId also keys every database call and the download directory path.
     */
    private String dispatchNumber, orderId, workOrderId, tripLoadId, relayId, type;
    /**
     * Holds data only while resumed: onResume fills it from the database and onPause sets it to
     * null.
     */
    public ArrayList<FileList> fileList;
    public FileLoadAdapter fileAdapter;
    private RecyclerView recyclerView;
    public String downloadDirectory;
    public FloatingActionButton addDocumentButton;
    private AlertDialog dialog;
    private AlertDialog.Builder dialogBuilder;
    public ETruckingSoftDb database;
    private ProgressDialog progressDialog;
    /**
     * Statuses 6 and 11 hide the add button and stop the type dialog from opening on its own; any
     * other value allows both.
     */
    private int dispatchStatus;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_pdf_files);
        database = ETruckingSoftDb.getDbInstance(this);
        dispatchNumber = getIntent().getStringExtra("dispatchNumber");
        orderId = getIntent().getStringExtra("orderId");
        workOrderId = getIntent().getStringExtra("workOrderId");
        relayId = getIntent().getStringExtra("relayId");
        tripLoadId = getIntent().getStringExtra("tripLoadId");
        type = getIntent().getStringExtra("type");
        // A missing extra yields 0, which is neither 6 nor 11, so the add button is shown.
        dispatchStatus = getIntent().getIntExtra("dispatchStatus", 0);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_color)));
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The font tags, parsed by Html.fromHtml, render the dispatch number and the " -
        // DOCUMENTS" suffix in white.
        actionBar.setTitle(Html.fromHtml("<font color=#FFFFFF>" + dispatchNumber + "</font>" + " <font color=#FFFFFF> - DOCUMENTS</font> "));

        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        fileList = new ArrayList<>();
        recyclerView = findViewById(R.id.pdf_list);
        // One folder per work order under the external storage root, named after workOrderId; the
        // callback creates it on a successful response if it is absent.
        downloadDirectory = Environment.getExternalStorageDirectory().toString() + "/Tornedex/" + workOrderId;
        addDocumentButton = findViewById(R.id.fab);
        // Must run before anything calls showDocTypeDialog, which dereferences the dialog field
        // built here.
        loadDialog();
        addDocumentButton.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onOneClick(View v) {
                // The camera permission is only checked and reported here; no permission request
                // is made.
                int permissionCheck =ContextCompat.checkSelfPermission(ListPdfFiles.this, Manifest.permission.CAMERA);
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    showDocTypeDialog();
                } else if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(ListPdfFiles.this, "Please enable Camera permission", Toast.LENGTH_LONG).show();

                }

            }
        });
        // Applies the status-based visibility once at start-up.
        hideDocumentAddButton();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                // Since && binds tighter than ||, any downward scroll hides the button, while an
                // upward scroll hides it only if it is currently shown.
                if (dy > 0 || dy < 0 && addDocumentButton.isShown()) {
                    if (addDocumentButton.getVisibility() == View.VISIBLE) {
                        addDocumentButton.hide();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // When scrolling stops the button returns, unless the status is 6 or 11.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    hideDocumentAddButton();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        getDocumentServer();
    }

    public void hideDocumentAddButton() {
        if (dispatchStatus == 6 || dispatchStatus == 11) {
            addDocumentButton.setVisibility(View.GONE);
        } else {
            addDocumentButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {

        // Names come from the database for this work order; each delete has its own try block, so
        // one failure does not stop the remaining deletions.
        ArrayList<String> documentsFiles = database.getListDocFileName(workOrderId);

        for (String s : documentsFiles) {
            try {
                Util.deletefile(workOrderId,s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onDestroy();
    }

    private void getDocumentServer() {
        GetDocument body = new GetDocument();
        // The body names the work order as a "workorder" container; the user id and the bearer
        // token both come from the stored login details.
        body.ContainerId = workOrderId;
        body.ContainerName = "workorder";
        body.UserId = PreferenceUtil.fetchPrefString(getApplicationContext(), "login_details", "id");
        // Shown before the request is queued; both callback branches close it.
        createProgressDialog();

        Retrofit2Client.getInstance()
                .getExploreService()
                .getDocument("bearer " + PreferenceUtil.fetchPrefString(this, "login_details", "token"), body)
                .enqueue(callback);

    }

    /**
     * Retrofit on Android runs these methods on the main thread, so they can touch views and
     * dialogs directly.
     */
    public Callback<List<DelDocumentResponse>> callback = new Callback<List<DelDocumentResponse>>() {

        @Override
        public void onFailure(Call<List<DelDocumentResponse>> call, Throwable e) {
            // A failure leaves the list as onResume last loaded it from the database.
            closeProgressDialog();
        }

        @Override
        public void onResponse(Call<List<DelDocumentResponse>> call,
                               Response<List<DelDocumentResponse>> response) {
            closeProgressDialog();

            // A non-successful response leaves the database and the list untouched.
            if (response.isSuccessful()) {
                File dir = new File(downloadDirectory);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // This runs before the inserts, so the rows inserted below are not affected by
                // what it removes.
                database.deleteSyncedDocData("Document_Table", workOrderId);
                if (response.body().size() > 0) {

                    for (DelDocumentResponse responseb : response.body()) {
                        database.insertDocData(responseb);
                    }

                } else {
                    // An empty server list prompts the user to add a document, unless the status
                    // is 6 or 11.
                    if (dispatchStatus != 6 && dispatchStatus != 11) {
                        showDocTypeDialog();
                    }

                }

                // Called directly to reload the list from the database; it also re-registers the
                // receiver, which onResume handles by unregistering the previous one first.
                onResume();


            }

        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow goes through onBackPressed so that the refresh-result logic there
                // also applies.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {

        try {
            // The receiver may not be registered at this point, so the exception is ignored.
            unregisterReceiver(receiver);
        } catch (Exception ignored) {

        }

        fileList = null;
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        // Keeps the previous receiver so it can be unregistered before the new one is registered.
        ActivityRecognitionReceiver registered = receiver;
        receiver = new ActivityRecognitionReceiver();
        intentFilter = new IntentFilter("activity_intent");
        try {
            // The receiver of an earlier resume is unregistered before the new one is registered.
            // After onPause, or on the first resume, none is registered, so unregisterReceiver
            // throws and registration then happens in the catch branch instead.
            unregisterReceiver(registered);
            registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            registerReceiver(receiver, intentFilter);
        }

        fileList = null;
        // The list is read afresh from the database on every resume, which picks up rows written
        // by the callback or by the scan screen.
        fileList = database.getDocDetailsDb(workOrderId);

        if (fileList != null) {
            // A new adapter and layout manager are built on each resume, replacing any earlier
            // ones.
            fileAdapter = new FileLoadAdapter(this, fileList, orderId, workOrderId, relayId, type, dispatchStatus);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(fileAdapter);
        }

        // When offline with no stored documents the dialog opens here, because no server callback
        // will arrive to open it.
        if (!Util.isNetworkAvailable(ListPdfFiles.this) && fileList.size() == 0) {
            if (dispatchStatus != 6 && dispatchStatus != 11) {
                showDocTypeDialog();
            }
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // A static flag on NewLoadDetailsActivity; when it is set, the screen returns RESULT_OK so
        // that the caller can react to the upload.
        if (NewLoadDetailsActivity.BOL_DOCUMENT_UPLOAD_REFRESH) {
            setResult(RESULT_OK);
            finish();

        } else {
            super.onBackPressed();
        }

    }

    /**
     * Builds the dialog once and keeps it in a field; the listeners capture its views, so
     * reopening the dialog shows the last selection.
     */
    public void loadDialog() {

        dialogBuilder = new AlertDialog.Builder(this);

        View popUpView = getLayoutInflater().inflate(R.layout.custom_dialog_doc_type, null);
        final Spinner spinnerLoadType = popUpView.findViewById(R.id.sp_doc_type);
        final EditText edtOther = popUpView.findViewById(R.id.edt_other);
        final EditText edtDocType = popUpView.findViewById(R.id.edt_type);

        final Button done = popUpView.findViewById(R.id.btn_select);
        final Button btnCancel = popUpView.findViewById(R.id.btn_cancel);


        // Spinner entries come from NetworkUtil.DOCUMENT_TYPE.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.textview_spinner_item, NetworkUtil.DOCUMENT_TYPE);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.textview_drop_spinner_item);
        spinnerLoadType.setAdapter(spinnerArrayAdapter);

        dialogBuilder.setView(popUpView);

        dialog = dialogBuilder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }

        });

        spinnerLoadType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The document-number field is cleared on each new selection, so a number typed
                // for one type is not carried over to another.
                edtOther.setText("");
                // An item whose text is "other", in any case, shows and focuses the free-text name
                // field; any other item hides and disables it.
                if (adapterView.getItemAtPosition(i).toString().equalsIgnoreCase("other")) {
                    edtDocType.setEnabled(true);
                    edtDocType.requestFocus();
                    edtDocType.setVisibility(View.VISIBLE);
                } else {
                    edtDocType.setEnabled(false);
                    edtDocType.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otherType = spinnerLoadType.getSelectedItem().toString();
                if (otherType.equalsIgnoreCase("other")) {
                    // A typed name is required only when "other" is selected, and blank input is
                    // rejected after trimming.
                    if (edtDocType.getText().toString().trim().length() == 0) {
                        Toast.makeText(ListPdfFiles.this, "Please enter document name", Toast.LENGTH_SHORT).show();
                        edtDocType.requestFocus();
                        return;
                    }
                }

                dialog.dismiss();


                Intent scane_doc = new Intent(ListPdfFiles.this, ScanDocument.class);
                scane_doc.putExtra("from", "load");
                scane_doc.putExtra("dispatchNumber", dispatchNumber);
                scane_doc.putExtra("orderId", orderId);
                scane_doc.putExtra("workOrderId", workOrderId);
                scane_doc.putExtra("relayId", relayId);
                scane_doc.putExtra("tripLoadId", tripLoadId);
                // Position 2 takes the typed name and any other position takes the item's text;
                // for example, selecting position 0 sends that entry's label.
                String docType=spinnerLoadType.getSelectedItemPosition()==2?edtDocType.getText()+"": spinnerLoadType.getSelectedItem() +"";
                scane_doc.putExtra("DOC_TYPE",docType);

                // A typed number is trimmed, sent and then cleared; an empty field sends "1".
                if (edtOther.getText().toString().length() != 0) {
                    scane_doc.putExtra("DOC_NO", edtOther.getText().toString().trim());
                    edtOther.getText().clear();
                } else {
                    scane_doc.putExtra("DOC_NO", "1");
                }
                // Started without a result; onResume runs again on return and reloads the list
                // from the database.
                startActivity(scane_doc);
            }

        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }

    private void showDocTypeDialog() {
        // Both the callback and onResume may call this, so the check keeps the dialog from being
        // shown twice.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void createProgressDialog() {
        // Only one progress dialog exists at a time, and it is not cancelable, so the user waits
        // for the callback.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Getting Details" + "...please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    private void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field lets createProgressDialog build a new dialog next time and makes
            // a repeat call here do nothing.
            progressDialog = null;
        }
    }

}
