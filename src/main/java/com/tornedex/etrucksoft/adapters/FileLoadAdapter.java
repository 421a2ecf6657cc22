/*
 * Lists a load's documents in a RecyclerView and lets the user open, upload or delete each one.
 * Tapping a name opens the local copy, downloading it first through FileUpload when it is missing,
 * in PdfViewActivity or ImageViewActivity chosen by extension, or in an outside ACTION_VIEW viewer
 * below Lollipop. Upload sends the file through FileUpload and greys out that row's controls on
 * success. Delete asks for confirmation. A row with no server id is removed from the local
 * database directly; otherwise the server's delete endpoint is called, and the shared callback
 * removes the row and, for a BOL, updates the trip load and pushes it through the sync endpoint.
 * The fields position and mfile carry the chosen row from the click handlers into those
 * asynchronous callbacks, and one progressDialog field is shared by all three actions.
 */
package com.tornedex.etrucksoft.adapters;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.activities.FileUpload;
import com.tornedex.etrucksoft.activities.ImageViewActivity;
import com.tornedex.etrucksoft.activities.PdfViewActivity;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.models.DelDocument;
import com.tornedex.etrucksoft.models.DelDocumentResponse;
import com.tornedex.etrucksoft.models.DoBody;
import com.tornedex.etrucksoft.models.DoStopBody;
import com.tornedex.etrucksoft.models.DoStopItemsBody;
import com.tornedex.etrucksoft.models.FileList;
import com.tornedex.etrucksoft.models.StopDetail;
import com.tornedex.etrucksoft.models.StopItem;
import com.tornedex.etrucksoft.models.SyncBody;
import com.tornedex.etrucksoft.models.SyncResponse;
import com.tornedex.etrucksoft.models.TripLoad;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Retrofit2Client;
import com.tornedex.etrucksoft.utils.Util;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FileLoadAdapter extends RecyclerView.Adapter<FileLoadAdapter.MyViewHolder> {
    public static final String TAG = "FileLoadAdapter";
    private Context mContext;
    private ArrayList<FileList> fileList;
    /**
     * folderName names the local folder used to build download paths and to delete files. tripId
     * and relayId select the TripLoad_Table row that is updated after a BOL is deleted, and
     * loadType is passed when that trip load is read back.
     */
    public String folderName, loadType,tripId,relayId;
    /**
     * Shared by download, upload and delete. createProgressDialog does nothing while one is
     * showing, so overlapping actions share one dialog and the first callback to finish closes it.
     */
    public ProgressDialog progressDialog;
    /**
     * Set by the name click handler and read again inside the download callback, so that callback
     * opens whichever file was tapped last.
     */
    private File localFile;
    /**
     * Holds the row last bound or clicked. The delete confirmation and the 404 branch of the
     * server callback read it after the user has answered the dialog.
     */
    private FileList mfile;
    public ETruckingSoftDb database;
    /**
     * position is the row chosen for deletion, set in setDelOnClick and used by every removal
     * path. dispatchStatus values 6 and 11 hide the delete controls.
     */
    private int position, dispatchStatus;

    /**
     * The list is stored as the same object the caller passed, so removals made here also change
     * the caller's list.
     */
    public FileLoadAdapter(Context mContext, ArrayList<FileList> fileList, String tripId, String folderName, String relayId, String loadType, int dispatchStatus) {
        this.mContext = mContext;
        this.fileList = fileList;
        this.folderName = folderName;
        this.tripId = tripId;
        this.relayId = relayId;
        this.loadType = loadType;
        this.dispatchStatus = dispatchStatus;
        database = ETruckingSoftDb.getDbInstance(mContext);
    }

    /**
     * Nulling the field lets the next createProgressDialog build a fresh dialog. Calling this
     * again when nothing is showing does nothing.
     */
    private void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The dialog cannot be cancelled by the user, so only the callbacks that call
     * closeProgressDialog remove it.
     */
    private void createProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView docType;
        public Button btn_upload, btn_delete;
        public FrameLayout fl_upload, fl_delete;


        /**
         * Each action has a frame and a button wired to the same handler, so both are looked up
         * and both are enabled, disabled or hidden together.
         */
        public MyViewHolder(View view) {
            super(view);
            docType = view.findViewById(R.id.txt_doc_type);
            fl_upload = view.findViewById(R.id.fl_upload);
            fl_delete = view.findViewById(R.id.fl_delete);
            btn_upload = view.findViewById(R.id.btn_upload);
            btn_delete = view.findViewById(R.id.btn_delete);

        }
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_load_listpdf, parent, false);
        return new MyViewHolder(itemView);
   }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int position) {
        // The click listener below reads fileList.get(position) again, because by click time mfile
        // may point at a row bound later.
        mfile = fileList.get(position);
        viewHolder.docType.setText(mfile.getFileDisplayName());
        viewHolder.docType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mfile = fileList.get(position);
                // A stored filePath is used when it is non-blank. For example, "  " trims to
                // length 0, so the path is built under the external storage root from folderName
                // and the file name instead.
                String path=null;
                if(mfile.getFilePath()!=null&&mfile.getFilePath().trim().length()!=0)
                {
                    path = mfile.getFilePath();
                }else {
                    path= Environment.getExternalStorageDirectory().toString() + "/Tornedex/" + folderName + "/" + mfile.getFileName();
                }
                localFile = new File(path);
                // A missing local file is first downloaded from its server path to this path, then
                // opened in the callback. An existing file is opened at once.
                if (!localFile.exists()) {
                    createProgressDialog("downloading...Please wait");
                    // Runs in download mode with an empty id argument, whereas upload passes the
                    // row's local id.
                    new FileUpload(mContext, localFile.getAbsolutePath(), mfile.getServerFilePath(), FileUpload.DOCUMENT, "", FileUpload.DOWNLOAD_DOCUMENT, new FileUpload.MyListener() {
                        @Override
                        public void callback(boolean complete) {
                            closeProgressDialog();
                            if (complete) {
                                Toast.makeText(mContext, "File Downloaded Successfully", Toast.LENGTH_LONG).show();
                                Intent pdfOpenintent;
                                // Below Lollipop the file is handed to an outside viewer as a file
                                // URI typed as PDF, whatever its extension. From Lollipop on, the
                                // in-app viewers are used.
                                if (Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)
                                {
                                    Uri uri = Uri.fromFile(localFile);
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.setDataAndType(uri, "application/pdf");
                                    mContext.startActivity(intent);
                                }
                                else
                                {

                                    // The test lowercases and trims the path, so "bol.PDF" opens
                                    // in PdfViewActivity and "bol.jpg" opens in ImageViewActivity.
                                    // Both receive the "path" and "type" extras.
                                    if (localFile.getAbsolutePath().trim().toLowerCase().endsWith(".pdf")) {
                                        pdfOpenintent = new Intent(mContext, PdfViewActivity.class);
                                    } else {
                                        pdfOpenintent = new Intent(mContext, ImageViewActivity.class);
                                    }
                                    pdfOpenintent.putExtra("path", localFile.getAbsolutePath());
                                    pdfOpenintent.putExtra("type", mfile.getFileDisplayName());
                                    mContext.startActivity(pdfOpenintent);
                                }
                            } else {
                                Toast.makeText(mContext, "Failed to Download", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {

                    // The file is already present, so it is opened the same way as after a
                    // download, with no progress dialog.
                    if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)
                    {
                        Uri uri = Uri.fromFile(localFile);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setDataAndType(uri, "application/pdf");
                        mContext.startActivity(intent);
                    }
                    else
                    {

                        Intent pdfOpenintent;
                        if (localFile.getAbsolutePath().trim().toLowerCase().endsWith(".pdf")) {
                            pdfOpenintent = new Intent(mContext, PdfViewActivity.class);
                        } else {
                            pdfOpenintent = new Intent(mContext, ImageViewActivity.class);
                        }
                        pdfOpenintent.putExtra("path", localFile.getAbsolutePath());
                        pdfOpenintent.putExtra("type", mfile.getFileDisplayName());
                        mContext.startActivity(pdfOpenintent);
                    }

                }

            }
        });

        // A flag of "false" or "0" shows the row as uploaded and disables both upload controls.
        // Any other value enables them, as a recycled holder may come from an uploaded row.
        if (mfile.getIsSyncedDoc().equals("false") || mfile.getIsSyncedDoc().equals("0")) {
            viewHolder.fl_upload.setEnabled(false);
            viewHolder.btn_upload.setEnabled(false);
            viewHolder.fl_upload.setBackgroundResource(R.drawable.round_button_uploaded);
        } else {
            viewHolder.fl_upload.setEnabled(true);
            viewHolder.btn_upload.setEnabled(true);
            viewHolder.fl_upload.setBackgroundResource(R.drawable.round_button_upload);
        }

        // The holder's own views are passed so that the upload callback greys out this row's
        // controls.
        viewHolder.fl_upload.setOnClickListener(new View.OnClickListener() {
             @Override
            public void onClick(View view) {
                setUploadOnClick(position, viewHolder.fl_upload, viewHolder.btn_upload);
            }
        });

        viewHolder.btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setUploadOnClick(position, viewHolder.fl_upload, viewHolder.btn_upload);
            }
        });


        // The frame and the button both start the same delete flow for this row.
        viewHolder.fl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDelOnClick(position);
            }
        });

        viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDelOnClick(position);
            }
        });
        // Statuses 6 and 11 hide both delete controls for the row.
        if(dispatchStatus ==  6 || dispatchStatus == 11){
            viewHolder.fl_delete.setVisibility(View.GONE);
            viewHolder.btn_delete.setVisibility(View.GONE);
        }


    }

    /**
     * Returns whether more than one row is named "bol", ignoring case. For example, BOL, bol and
     * POD count 2 and give true, while a single BOL gives false.
     */
    public boolean getBolItemCount() {
        int count = 0;
        for (FileList file : fileList) {
            if (file.getFileDisplayName().equalsIgnoreCase("bol")) {
                count++;
            }
        }
        if (count > 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Refuses to delete the only BOL. Otherwise it records the row in position and mfile before
     * the dialog, because the confirm listener and the server callback read them later.
     */
    private void setDelOnClick(int itemposition) {
        if (!getBolItemCount() && fileList.get(itemposition).getFileDisplayName().equalsIgnoreCase("bol")) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.bol_delete_document_alert), Toast.LENGTH_SHORT).show();
        } else {
        position = itemposition;
        mfile = fileList.get(itemposition);
        Util.alertDialogShow(mContext, "Sure! Want to Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A non-empty server id means the document exists on the server, so deletion needs
                // the network and goes through the server first. Any other row is deleted locally
                // only.
                if(mfile.getIsSyncedServerId()!=null && mfile.getIsSyncedServerId().length()>0) {
                    if (Util.isNetworkAvailable(mContext)) {
                        DelDocument doc = new DelDocument();
                        doc.id=mfile.getIsSyncedServerId();
                        // The dialog is opened before the request is queued and is closed in
                        // callback on every outcome.
                        createProgressDialog("removing...Please wait");
                        // The Authorization value is "bearer " followed by the token stored under
                        // login_details.
                        Retrofit2Client.getInstance()
                                .getExploreService().deleteDocument("bearer "
                                        + PreferenceUtil.fetchPrefString(mContext, "login_details", "token"), doc)
                                .enqueue(callback);
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_connectivity_error), Toast.LENGTH_SHORT).show();
                    }
                } else if (database.deleteDocDetailsDb(mfile.get_id(), ETruckingSoftDb.COLUMN_ID) > 0) {
                    // notifyItemRangeChanged rebinds the rows after the removed one, so their
                    // listeners pick up the shifted positions. For example, removing row 1 of 4
                    // rebinds the former rows 2 and 3 as rows 1 and 2.
                    Util.deletefile(folderName, fileList.get(position).getFileName());
                    fileList.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, fileList.size());
                    Toast.makeText(mContext, " Removed ", Toast.LENGTH_SHORT).show();
                } else {
                    // No local row was deleted, so the list is left as it is.
                    Toast.makeText(mContext, "Failed To Remove", Toast.LENGTH_SHORT).show();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
    }

    /**
     * Needs the network and then uploads the row's filePath to its server path under the row's
     * local id. Any exception, such as the NullPointerException that new File throws for a null
     * filePath, is caught and shown as a toast.
     */
    private void setUploadOnClick(int itemposition, FrameLayout flUpload, Button btnUpload) {
        try {
            mfile = fileList.get(itemposition);
            String filePath = mfile.getFilePath();
            File mfFile = new File(filePath);
            if (Util.isNetworkAvailable(mContext)) {
                createProgressDialog("uploading...Please wait");
                // Runs in upload mode. The callback closes the shared dialog before reporting the
                // result.
                new FileUpload(mContext, mfile.getFilePath(), mfile.getServerFilePath(), FileUpload.DOCUMENT, mfile.get_id(), FileUpload.UPLOAD_DOCUMENT, new FileUpload.MyListener() {
                    @Override
                    public void callback(boolean complete) {
                        closeProgressDialog();
                        if (complete) {
                            Toast.makeText(mContext, "File Uploaded Successfully", Toast.LENGTH_LONG).show();
                            // Only the views passed in are changed. The row's sync flag in
                            // fileList is not touched here.
                            flUpload.setEnabled(false);
                            btnUpload.setEnabled(false);
                            flUpload.setBackgroundResource(R.drawable.round_button_uploaded);
                        } else {
                            Toast.makeText(mContext, "Failed to Upload", Toast.LENGTH_LONG).show();
                        }

                    }
                });
            }else {
                Toast.makeText(mContext, R.string.internet_connectivity_error, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // The empty-string concatenation turns a null message into the text "null" before it
            // is shown.
            Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    public int getItemCount() {
        // Follows the list, which shrinks as documents are deleted.
        return fileList.size();
    }

    /**
     * Shared by every server delete. It relies on position and mfile having been set by
     * setDelOnClick before the request was queued.
     */
    private Callback<DelDocumentResponse> callback = new Callback<DelDocumentResponse>() {
        @Override
        public void onResponse(Call<DelDocumentResponse> call, Response<DelDocumentResponse> response) {
            if (response.isSuccessful()) {
                // The local row is deleted by the id from the response body with ID, not by the
                // local id with COLUMN_ID. If nothing is deleted, the list is left unchanged and
                // the dialog is closed below.
                if (database.deleteDocDetailsDb(response.body().id, ETruckingSoftDb.ID) > 0) {
                    Util.deletefile(folderName, fileList.get(position).getFileName());
                    fileList.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, fileList.size());
                    Toast.makeText(mContext, " Removed ", Toast.LENGTH_SHORT).show();
                    // Only a deleted document whose returned FileName is "BOL", ignoring case,
                    // triggers the trip load update and sync.
                    if (response.body().FileName.equalsIgnoreCase("BOL")){
                        ContentValues cv = new ContentValues();
                        // When database.BOLCount(folderName) returns false, IsBOLReceived is
                        // cleared and BOLReceivedDate is emptied. In every case
                        // ShouldBeSaveChanged is set to true so the row reads as unsaved.
                        if (!database.BOLCount(folderName)){
                            cv.put("IsBOLReceived", 0);
                            cv.put("BOLReceivedDate", "");
                        }
                        cv.put("ShouldBeSaveChanged", true);
                        // Updates the TripLoad_Table row whose Id is tripId and whose RelayId is
                        // relayId.
                        database.updateTableDetails("TripLoad_Table", cv,"Id =? AND RelayId =? ",new String[]{tripId,relayId});
                        cv.clear();
                        // The trip load is read back after the update, so the sync body carries
                        // the values just written.
                        TripLoad tripLoad = database.getTripLoadforIsBOLReceived(tripId, relayId, loadType);
                        SyncBody mSyncBody = new SyncBody();
                        // Each value is read from login_details and parsed with Integer.parseInt,
                        // which throws if a stored value is not a decimal integer.
                        mSyncBody.IsFullLoad =Integer.parseInt(PreferenceUtil.fetchPrefString(mContext,"login_details","is_full_load"));
                        mSyncBody.SplitFullLoad = Integer.parseInt(PreferenceUtil.fetchPrefString(mContext,"login_details","split_full_load"));
                        mSyncBody.UserId = Integer.parseInt(PreferenceUtil.fetchPrefString(mContext,"login_details","id"));

                        // Id and Server_Id both take the trip load id. UpdatedFields always lists
                        // IsBOLReceived and BOLReceivedDate, followed by any fields the trip load
                        // already marks as updated.
                        DoBody body = new DoBody();
                        body.DispatchStatus = tripLoad.getDispatchStatus();
                        body.Id = tripLoad.getId();
                        body.Server_Id = tripLoad.getId();
                        body.RelayId = tripLoad.getRelayId();
                        body.Type = tripLoad.getType();
                        body.DriverViewedOn = tripLoad.getDriverViewedOn();
                        body.IsBOLReceived = tripLoad.getIsBOLReceived();
                        body.UpdatedFields.add("IsBOLReceived");
                        body.BOLReceivedDate = tripLoad.getBOLReceivedDate();
                        body.UpdatedFields.add("BOLReceivedDate");
                        // The same DoBody object is stored in DO, so the fields added to it on the
                        // next line still appear in the request.
                        mSyncBody.DO.add(body);
                        if(tripLoad.getUpdatedFields() != null) body.UpdatedFields.addAll(tripLoad.getUpdatedFields());
                        // Adding Stop Details
                        for(int j=0;j<tripLoad.getStopDetails().size();j++) {
                            StopDetail stopDetail = tripLoad.getStopDetails().get(j);
                            DoStopBody doStopBody = new DoStopBody();
                            doStopBody.Id = stopDetail.getId();
                            doStopBody.WOStop_Id = stopDetail.getWOStop_Id();
                            doStopBody.Server_Id = stopDetail.getId();
                            doStopBody.Type = tripLoad.getType();
                            doStopBody.SealNumber = stopDetail.getSealNumber();
                            doStopBody.ETA = stopDetail.getETA();
                            doStopBody.ArrivedDate = stopDetail.getArrivedDate();
                            doStopBody.LoadedORUnLoadedDate = stopDetail.getLoadedORUnLoadedDate();
                            doStopBody.UpdatedFields.addAll(stopDetail.getUpdatedFields());

                            if (stopDetail.getStopItems() != null) {
                                for (int k = 0; k < stopDetail.getStopItems().size(); k++) {
                                        StopItem mStopItem = stopDetail.getStopItems().get(k);

                                    if (mStopItem != null) {
                                        DoStopItemsBody doStopItemsBody = new DoStopItemsBody();
                                        doStopItemsBody.Id = mStopItem.getId();
                                        doStopItemsBody.Server_Id = mStopItem.getId();
                                        doStopItemsBody.ItemNumber = mStopItem.getItemNumber();
                                        doStopItemsBody.Commodity = mStopItem.getCommodity();
                                        doStopItemsBody.Pallets = mStopItem.getPallets();
                                        doStopItemsBody.Weight = mStopItem.getWeight();
                                        doStopItemsBody.PieceCount = mStopItem.getPieceCount();
                                        doStopItemsBody.Length = mStopItem.getLength();
                                        doStopItemsBody.UpdatedFields.addAll(mStopItem.getUpdatedFields());
                                        doStopBody.DOStopitems.add(doStopItemsBody);
                                    }
                                }
                            }
                            mSyncBody.DOStops.add(doStopBody);
                        }
                        Util.getRequestAsJson(mSyncBody);
                        // A non-null response body sets ShouldBeSaveChanged back to "false". On
                        // failure the flag stays true, so the trip load still reads as unsaved.
                        Retrofit2Client.getInstance()
                                .getExploreService().syncDo("bearer "
                                        + PreferenceUtil.fetchPrefString(mContext, "login_details", "token"), mSyncBody)
                                .enqueue(new Callback<SyncResponse>() {
                                    @Override
                                    public void onResponse(Call<SyncResponse> call, Response<SyncResponse> response) {
                                        if ((response.body() != null)) {
                                            ContentValues cv = new ContentValues();
                                            cv.put("ShouldBeSaveChanged", "false");
                                            database.updateTableDetails("TripLoad_Table", cv, "Id=? and RelayId=?", new String[]{tripId, relayId});
                                            cv.clear();
                                        }
                                        // The dialog opened for the delete is closed here on
                                        // success, and in onFailure when the request fails.
                                        closeProgressDialog();
                                    }

                                    @Override
                                    public void onFailure(Call<SyncResponse> call, Throwable t) {
                                            closeProgressDialog();

                                    }
                                });
                        // the sync callback dismisses the progress dialog
                        return;
                    }

                }
            } else if (response.code() == 404 && database.deleteDocDetailsDb(mfile.get_id(), ETruckingSoftDb.COLUMN_ID) > 0) {
                // A 404 is treated as the document already being gone from the server. The local
                // row is then removed by its local id with COLUMN_ID, as for a document that was
                // never synced.
                Util.deletefile(folderName, fileList.get(position).getFileName());
                fileList.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, fileList.size());
            }
            // Reached after a non-BOL removal, after a success that deleted no row, and after any
            // error response that did not remove a row. Only the first of these shows a toast.
            closeProgressDialog();
        }

        @Override
        public void onFailure(Call<DelDocumentResponse> call, Throwable t) {
            // On a network failure the list and the database are left unchanged.
            closeProgressDialog();
            Toast.makeText(mContext, "Failed To Remove", Toast.LENGTH_SHORT).show();
        }
    };
}
