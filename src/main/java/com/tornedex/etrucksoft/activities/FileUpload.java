/*
 * Uploads a local file to an S3 bucket, or downloads one from it, and reports success or failure
 * once through a MyListener callback. The constructor does everything: it builds Cognito
 * credentials, an S3 client and a TransferUtility, then starts the transfer chosen by docType, so
 * there is no separate start call. Expense uploads finish when the S3 transfer completes. Document
 * uploads go on to post the document details to the server and write the returned Id to the local
 * database. When the server names the file "BOL", the updated trip load, its stops and stop items
 * are also sent in a sync request before the result is reported.
 */
package com.tornedex.etrucksoft.activities;

import android.content.ContentValues;
import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.models.AddDocumentResponse;
import com.tornedex.etrucksoft.models.DelDocumentResponse;
import com.tornedex.etrucksoft.models.DoBody;
import com.tornedex.etrucksoft.models.DoStopBody;
import com.tornedex.etrucksoft.models.DoStopItemsBody;
import com.tornedex.etrucksoft.models.StopDetail;
import com.tornedex.etrucksoft.models.StopItem;
import com.tornedex.etrucksoft.models.SyncBody;
import com.tornedex.etrucksoft.models.SyncResponse;
import com.tornedex.etrucksoft.models.TripLoad;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Retrofit2Client;
import com.tornedex.etrucksoft.utils.Util;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FileUpload {

    /**
     * The Cognito identity pool lives in credentialsRegion while the bucket is reached through
     * s3Region, so the two regions are set separately.
     */
    public final String IDENTITY_POOL_ID = "us-west-2:00000000-0000-0000-0000-000000000000";
    public final String BUCKET_NAME = "example-bucket";
    public final Regions credentialsRegion = Regions.US_WEST_2;
    public final Regions s3Region = Regions.AP_SOUTHEAST_1;

    public TransferUtility transferUtility;

    public AmazonS3 s3Client;

    public File uploadFile;

    public File downloadFile;

    public ETruckingSoftDb database;

    public String recordId;

    public String fileKey;

    public Context mcontext;

    public MyListener listener;

    /**
     * Compared against EXPENSE or DOCUMENT when an upload completes, to choose between reporting
     * at once and making the extra server calls.
     */
    public String uploadType;

    public DelDocumentResponse deleteResponse;

    public static String  EXPENSE = "expense";

    public static String  DOCUMENT = "document";

    public static boolean UPDATE_STATUS_DISPATCH = false;

    public TripLoad tripLoad;

    /**
     * Values for the constructor's docType argument; any other value starts no transfer, and the
     * listener is never called.
     */
    public static int UPLOAD_DOCUMENT = 1;
    public static int DOWNLOAD_DOCUMENT = 2;

    /**
     * The path is used as the upload source or the download target depending on docType, and key
     * is the S3 object key in both cases.
     */
    public FileUpload(Context context,String unEncryptFilePath,String key,String type,String id,int docType,MyListener myListener){
        mcontext = context;
        fileKey = key;
        uploadType = type;
        recordId = id;
        database = ETruckingSoftDb.getDbInstance(context);
        listener = myListener;

        // Must run before setTransferUtility, because it is what assigns s3Client, and the
        // TransferUtility is built from that client.
        credentialsProvider();
        setTransferUtility();
        
        if (docType == UPLOAD_DOCUMENT) {
            uploadFile = new File(unEncryptFilePath);
            setFileToUpload();
        }
        else if (docType == DOWNLOAD_DOCUMENT) {
            downloadFile = new File(unEncryptFilePath);
            setFileToDownload();
        }

    }

    /**
     * A null listener is allowed; results are then silently dropped.
     */
    private void listenerCallBack(boolean result) {
        if(listener != null) {
            listener.callback(result);
        }
    }




    /**
     * The caching provider is built with the Activity context passed to the constructor.
     */
    public void credentialsProvider() {
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                mcontext,
                IDENTITY_POOL_ID,
                credentialsRegion
        );

        setAmazonS3Client(credentialsProvider);
    }

    public void downloadtransferObserverListener(TransferObserver transferObserver) {

        transferObserver.setTransferListener(new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {
                // Matching the state's name is equivalent to checking for COMPLETED, so
                // in-progress states are ignored and only completion or onError ends the download.
                if (TransferState.COMPLETED.toString().equalsIgnoreCase(state.toString())) {
                    reportResult(FileUpload.this,true);

                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception ex) {
                reportResult(FileUpload.this,false);
            }

        });

    }

    /**
     * Binds the client to s3Region, so bucket requests go there regardless of where the
     * credentials come from.
     */
    public void setAmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {

        // Create an S3 client
        s3Client = new AmazonS3Client(credentialsProvider);

        // Set the region of your S3 bucket
        s3Client.setRegion(Region.getRegion(s3Region));


    }

    /**
     * Exceptions thrown while queueing the download are reported as a failure straight away,
     * instead of through the transfer listener.
     */
    public void setFileToDownload() {
        try {
            TransferObserver     transferObserver = transferUtility.download(
                    BUCKET_NAME,     /* The bucket to download from */
                    fileKey,    /* The key for the object to download */
                    downloadFile        /* The file to download the object to */
            );
            downloadtransferObserverListener(transferObserver);

        } catch (Exception e) {
            reportResult(this, false);
        }
    }
    /**
     * Same pattern as setFileToDownload: a synchronous exception becomes an immediate false
     * result.
     */
    public void setFileToUpload() {
        try {
            TransferObserver observer = transferUtility.upload(
                    BUCKET_NAME,     /* The bucket to upload to */
                    fileKey,    /* The key for the uploaded object */
                    uploadFile        /* The file where the data to upload exists */
            );
            uploadtransferObserverListener(observer);
        } catch (Exception e) {
            reportResult(this, false);
        }

    }

    public void setTransferUtility() {

        // Uses the s3Client and context already assigned by the constructor.
        transferUtility = new TransferUtility(s3Client, mcontext);
    }

    public void uploadtransferObserverListener(TransferObserver transferObserver) {

        transferObserver.setTransferListener(new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {
                if (TransferState.COMPLETED.toString().equalsIgnoreCase(state.toString())) {
                    // For expenses the S3 upload alone counts as success.
                    if(EXPENSE.equals(uploadType)) {
                        reportResult(FileUpload.this,true);
                    }
                    else if(DOCUMENT.equals(uploadType)) {
                        // The document details are posted only when the network check passes.
                        if(Util.isNetworkAvailable(mcontext)) {
                            // The auth header is "bearer " plus the token saved under
                            // login_details, and the request body is the locally stored document
                            // details for recordId.
                            Call<AddDocumentResponse> call = Retrofit2Client.getInstance().getExploreService().documentUpload("bearer " + PreferenceUtil.fetchPrefString(mcontext, "login_details", "token"),database.getDocDetailsUpload(recordId));
                            call.enqueue(callback);
                        }
                    }
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception ex) {
                reportResult(FileUpload.this,false);
            }

        });

    }

    /**
     * Handles the document-details post; each branch ends in exactly one reportResult, immediately
     * or after the follow-up sync call.
     */
    private Callback<AddDocumentResponse> callback = new Callback<AddDocumentResponse>() {
        @Override
        public void onFailure(Call<AddDocumentResponse> call, Throwable t) {
            reportResult(FileUpload.this,false);
        }

        @Override
        public void onResponse(Call<AddDocumentResponse> call, Response<AddDocumentResponse> response) {
            if (response.isSuccessful()) {

                ContentValues values = new ContentValues();
                // The server-assigned Id is stored locally and ShouldBeSaveChanged is cleared, so
                // the row is no longer marked as holding unsaved changes.
                values.put("Id", response.body().id);
                values.put("ShouldBeSaveChanged", "false");
                // The FileName from the response is both passed to the database update and
                // compared with "BOL" below to decide whether a sync is needed.
                String docType = response.body().FileName;
                // Kept in the tripLoad field because the nested sync callback later reads its Id
                // and RelayId.
                tripLoad = database.updateDocDetailsDb(recordId, values, docType);

                if(tripLoad != null && docType.equalsIgnoreCase("BOL")) {
                    SyncBody syncBody = new SyncBody();
                    // These preferences are stored as strings and parsed into ints, for example
                    // "1" becomes 1.
                    syncBody.IsFullLoad = Integer.parseInt(PreferenceUtil.fetchPrefString(mcontext, "login_details", "is_full_load"));
                    syncBody.SplitFullLoad = Integer.parseInt(PreferenceUtil.fetchPrefString(mcontext, "login_details", "split_full_load"));
                    syncBody.UserId = Integer.parseInt(PreferenceUtil.fetchPrefString(mcontext, "login_details", "id"));


                    DoBody doBody = new DoBody();
                    doBody.DispatchStatus = tripLoad.getDispatchStatus();
                    // UpdatedFields names each field the server should apply; here DispatchStatus,
                    // IsBOLReceived and BOLReceivedDate.
                    doBody.UpdatedFields.add("DispatchStatus");
                    doBody.Id = tripLoad.getId();
                    // The server id is sent as the same value as the local Id.
                    doBody.Server_Id = tripLoad.getId();
                    doBody.RelayId = tripLoad.getRelayId();
                    doBody.Type = tripLoad.getType();
                    doBody.DriverViewedOn = tripLoad.getDriverViewedOn();
                    doBody.IsBOLReceived = tripLoad.getIsBOLReceived();
                    doBody.UpdatedFields.add("IsBOLReceived");
                    doBody.BOLReceivedDate = tripLoad.getBOLReceivedDate();
                    doBody.UpdatedFields.add("BOLReceivedDate");

                    syncBody.DO.add(doBody);
                    // One DoStopBody is built per stop, carrying the stop's own UpdatedFields list
                    // over unchanged.
                    for (int i = 0; i < tripLoad.getStopDetails().size(); i++) {
                        StopDetail detail = tripLoad.getStopDetails().get(i);
                        DoStopBody doStopBody = new DoStopBody();
                        doStopBody.Id = detail.getId();
                        doStopBody.WOStop_Id = detail.getWOStop_Id();
                        doStopBody.Server_Id = detail.getId();
                        doStopBody.Type = tripLoad.getType();
                        doStopBody.SealNumber = detail.getSealNumber();
                        doStopBody.ETA = detail.getETA();
                        doStopBody.ArrivedDate= detail.getArrivedDate();
                        doStopBody.LoadedORUnLoadedDate = detail.getLoadedORUnLoadedDate();
                        doStopBody.UpdatedFields.addAll(detail.getUpdatedFields());

                        // A stop with a null item list, or a null entry inside it, contributes no
                        // items to DOStopitems.
                        if(detail.getStopItems()!= null) {
                            for (StopItem item : detail.getStopItems()) {
                                if (item != null) {
                            DoStopItemsBody doStopItemsBody = new DoStopItemsBody();
                            doStopItemsBody.Id = item.getId();
                            doStopItemsBody.Server_Id = item.getId();
                            doStopItemsBody.ItemNumber = item.getItemNumber();
                            doStopItemsBody.Commodity = item.getCommodity();
                            doStopItemsBody.Pallets = item.getPallets();
                            doStopItemsBody.Weight = item.getWeight();
                            doStopItemsBody.PieceCount = item.getPieceCount();
                            doStopItemsBody.Length = item.getLength();
                            doStopItemsBody.UpdatedFields.addAll(item.getUpdatedFields());
                            doStopBody.DOStopitems.add(doStopItemsBody);
                            }
                            }
                        }
                        syncBody.DOStops.add(doStopBody);
                    }
                    Util.getRequestAsJson(syncBody);
                    Call<SyncResponse> syncCall = Retrofit2Client.getInstance().getExploreService().syncDo("bearer " + PreferenceUtil.fetchPrefString(mcontext, "login_details", "token"), syncBody);
                    syncCall.enqueue(new Callback<SyncResponse>() {
                        @Override
                        public void onResponse(Call<SyncResponse> call, retrofit2.Response<SyncResponse> response) {
                            // Success is judged by a non-null body here, not by
                            // response.isSuccessful as in the outer callback.
                            if (response.body() != null) {
                                ContentValues values = new ContentValues();
                                values.put("ShouldBeSaveChanged", "false");
                                // The TripLoad row is matched by both Id and RelayId, for example
                                // Id 12 and RelayId 3 become the arguments "12" and "3".
                                database.updateTableDetails("TripLoad_Table", values, "Id=? and RelayId=?", new String[]{tripLoad.getId()+"",tripLoad.getRelayId()+""});
                                values.clear();
                                reportResult(FileUpload.this, true);
                            } else
                                reportResult(FileUpload.this, false);
                        }

                        @Override
                        public void onFailure(Call<SyncResponse> call, Throwable t) {
                            reportResult(FileUpload.this, false);
                        }
                    });
                }
                else {
                    // A non-BOL document, or one whose update returned no trip load, is complete
                    // once the details are saved.
                    reportResult(FileUpload.this,true);
                }
            }
            else {
                reportResult(FileUpload.this,false);
            }
        }
    };

    private static void reportResult(final FileUpload fileUpload, final boolean result) {
        fileUpload.listenerCallBack(result);
    }

    /**
     * Receives true on success and false on any reported failure.
     */
    public  interface MyListener{
        void callback(boolean result);
    }
}
