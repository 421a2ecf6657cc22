/*
 * Shows a list of documents whose name and button both download that document into a folder on
 * external storage. Binding wires each row to downloadImage. downloadImage shows a blocking
 * progress dialog, passes the URL and target path to FileUpload, and in its callback closes the
 * dialog. On success it then opens either a PDF viewer or an image viewer on the saved file. The
 * dialog is one shared field, created on first use and cleared on close, so overlapping downloads
 * share one dialog and the first callback to finish closes it.
 */
package com.tornedex.etrucksoft.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.activities.FileUpload;
import com.tornedex.etrucksoft.activities.ImageViewActivity;
import com.tornedex.etrucksoft.activities.PdfViewActivity;
import com.tornedex.etrucksoft.models.DelDocumentResponse;

import java.io.File;
import java.util.ArrayList;

public class FilesListAdapter extends RecyclerView.Adapter<FilesListAdapter.FilesView> {

    /**
     * Read at each bind and for the row count; the list passed in is kept as the same object, so
     * the caller's later changes show after a notify.
     */
    public ArrayList<DelDocumentResponse> filesList;
    private Activity activity;
    private String type;
    private int currentPosition;
    /**
     * Shared by all downloads; null means no dialog is showing.
     */
    public ProgressDialog progressDialog;


    public FilesListAdapter(Activity activity, ArrayList<DelDocumentResponse> filesList) {
        this.activity = activity;
        this.filesList = filesList;
    }

    /**
     * Create a new instance of View holder
     */
    @Override
    public FilesView onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_load_listpdf, parent, false);
        return new FilesView(itemView);
    }

    public class FilesView extends RecyclerView.ViewHolder {

        public FrameLayout uploadLayout, deleteLayout;
        public TextView docTypeText;
        public Button deleteButton;


        public FilesView(View view) {
            super(view);
            uploadLayout = (FrameLayout) view.findViewById(R.id.fl_upload);
            deleteLayout = (FrameLayout) view.findViewById(R.id.fl_delete);

            deleteButton = (Button) view.findViewById(R.id.btn_delete);

            docTypeText = (TextView) view.findViewById(R.id.txt_doc_type);
        }


    }

    /**
     * Bind the data at each position
     */
    @Override
    public void onBindViewHolder(FilesView holder, int position) {
        final DelDocumentResponse response = filesList.get(position);

        // Rows here only offer a download, so the upload area is hidden and the delete slot is
        // restyled: the button loses its background and its surrounding layout shows
        // R.drawable.start.
        holder.uploadLayout.setVisibility(View.GONE);
        holder.deleteButton.setBackground(null);
        holder.deleteLayout.setBackgroundResource(R.drawable.start);
        holder.docTypeText.setText(response.getFileName());

        // Tapping the name and tapping the button do the same thing: download and open this row's
        // document.
        holder.docTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadImage(response);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadImage(response);
            }
        });



    }

    @Override
    public int getItemCount() {
        return filesList.size();
    }


    private void downloadImage(final DelDocumentResponse response) {

        // The dialog cannot be cancelled, so it stays until the FileUpload callback closes it on
        // success or failure.
        createProgressDialog("downloading...Please wait");
        // The file is saved under the last "/"-separated segment of the URL, e.g. "docs/a.pdf" gives
        // "a.pdf". A URL with no "/" has no index 1 and throws here.
        String image_split[] = response.getUrl().split("/");
        // Target path is the external storage root, then "/Tornedex/Documents/", then the URL's
        // last segment; for "a/b/c.jpg" this gives ".../Tornedex/Documents/c.jpg".
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory().toString() + "/Tornedex/Documents/", image_split[image_split.length - 1]);
        // image_split[1] is the second segment, not the last: for "a/b/c.jpg" it is "b".
        new FileUpload(activity.getApplicationContext(), mediaStorageDir.getAbsolutePath(), response.getUrl(), image_split[1], "", FileUpload.DOWNLOAD_DOCUMENT, new FileUpload.MyListener() {
            @Override
            public void callback(boolean result) {
                if (result) {

                    Toast.makeText(activity, "File Downloaded Successfully", Toast.LENGTH_LONG).show();
                    closeProgressDialog();
                    Intent intent;
                    // The viewer is chosen by the URL, trimmed and lower-cased: "X.PDF " opens
                    // PdfViewActivity, and every other ending, including none, opens
                    // ImageViewActivity.
                    if (!response.getUrl().trim().toLowerCase().endsWith(".pdf")) {
                        intent = new Intent(activity, ImageViewActivity.class);
                    } else {
                        intent = new Intent(activity, PdfViewActivity.class);
                    }
                    // The viewer receives the downloaded file as "path" and the display name as "type".
                    intent.putExtra("path", mediaStorageDir.getAbsolutePath());
                    intent.putExtra("type", response.getFileName());
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, "Failed to Download", Toast.LENGTH_LONG).show();
                    closeProgressDialog();
                }
            }
        });

    }

    /**
     * Does nothing when no dialog exists; clearing the field lets the next createProgressDialog
     * build a fresh one with its own message.
     */
    private void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * An existing dialog is only shown again, and the message is set only when a dialog is first
     * built, so a later call's message is ignored while one exists.
     */
    private void createProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            progressDialog.show();
        }
    }
}
