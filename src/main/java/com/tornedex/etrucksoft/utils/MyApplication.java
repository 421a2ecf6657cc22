/*
 * On start, enables Firebase messaging auto-init, refreshes the stored push token and registers
 * NetworkChangeReceiver for connectivity changes; it also holds the upload logic the sync services
 * call. syncData turns each pending trip load from ETruckingSoftDb into a SyncBody, posts it, and
 * marks the load synced when the server answers with a body. syncExpenseData walks the pending
 * expenses, uploads a changed receipt image through FileUpload before posting the expense, and
 * writes the server's copy back to the database. Both sync paths require the login flag and use
 * the bearer token from the "login_details" preferences.
 */
package com.tornedex.etrucksoft.utils;

import android.app.Application;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.tornedex.etrucksoft.activities.FileUpload;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.firebasenotification.MyFirebaseMessagingService;
import com.tornedex.etrucksoft.interfaces.E_TruckingSoft_APIS;
import com.tornedex.etrucksoft.models.DoBody;
import com.tornedex.etrucksoft.models.DoStopBody;
import com.tornedex.etrucksoft.models.DoStopItemsBody;
import com.tornedex.etrucksoft.models.Expense;
import com.tornedex.etrucksoft.models.ExpenseList;
import com.tornedex.etrucksoft.models.StopDetail;
import com.tornedex.etrucksoft.models.StopItem;
import com.tornedex.etrucksoft.models.SyncBody;
import com.tornedex.etrucksoft.models.SyncResponse;
import com.tornedex.etrucksoft.models.TripLoad;
import com.tornedex.etrucksoft.receivers.NetworkChangeReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyApplication extends Application {
    /**
     * Set to the running application in onCreate; the token listener and the sync services read
     * it.
     */
    public static MyApplication instance;

    /**
     * Returns the instance saved by onCreate, and constructs a new object only if none has been
     * saved yet.
     */
    public static MyApplication getInstance() {

        if (instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        getFirebaseToken();

        // The token listener runs on the main thread after onCreate returns, and it reads this
        // field.
        instance = this;
        // From Android 7 a connectivity change reaches only receivers registered at run time.
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Asks Firebase for the instance ID token. On failure nothing happens. On success the token is
     * saved through MyFirebaseMessagingService.storeRegIdInPref, unless it equals the "regId"
     * already held in the "ah_firebase" preferences.
     */
    public static void getFirebaseToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        SharedPreferences pref = instance.getSharedPreferences(
                                "ah_firebase", MODE_PRIVATE);
                        String regId = pref.getString("regId", "");

                        String refreshedToken = task.getResult().getToken();

                        if (regId.isEmpty() || !regId.equals(refreshedToken)) {
                            MyFirebaseMessagingService.storeRegIdInPref(refreshedToken);
                        }
                    }
                });
    }

    /**
     * Synchronized on this object, so calls to it and to syncExpenseData on the same instance run
     * one at a time; the enqueued callbacks run later, outside the lock. Each pending trip load is
     * sent as its own SyncBody in a separate request.
     */
    public synchronized void syncData() {
        boolean isLoggedIn = PreferenceUtil.fetchPrefBoolean(getApplicationContext(), "login_details",
                "login_status");

        if (isLoggedIn) {


            Gson gson = new Gson();

            final ETruckingSoftDb dbInstance = ETruckingSoftDb.getDbInstance(getApplicationContext());

            ArrayList<TripLoad> tripLoads = dbInstance.getShouldBeSyncedData();


            for (final TripLoad tripLoad : tripLoads) {
                SyncBody body;
                body = new SyncBody();

                // These preferences must hold integer strings; otherwise Integer.parseInt throws
                // NumberFormatException, which ends the whole loop.
                body.IsFullLoad = Integer.parseInt(PreferenceUtil.fetchPrefString(getApplicationContext(),
                        "login_details", "is_full_load"));
                body.SplitFullLoad = Integer.parseInt(PreferenceUtil.fetchPrefString(getApplicationContext(),
                        "login_details", "split_full_load"));
                body.UserId = Integer.parseInt(PreferenceUtil.fetchPrefString(getApplicationContext(),
                        "login_details", "id"));

                DoBody doBody = new DoBody();
                doBody.DispatchStatus = tripLoad.getDispatchStatus();
                doBody.Id = tripLoad.getId();
                doBody.Server_Id = tripLoad.getId();
                doBody.RelayId = tripLoad.getRelayId();
                doBody.TypeID = tripLoad.getRoleTypeId();
                doBody.Type = tripLoad.getRoleType();
                // The four fields below are always listed as updated, whatever their values, so
                // every sync of the load includes them.
                doBody.UpdatedFields.add("DispatchStatus");

                doBody.DriverViewedOn = tripLoad.getDriverViewedOn();
                doBody.UpdatedFields.add("DriverViewedOn");

                doBody.IsBOLReceived = tripLoad.getIsBOLReceived();
                doBody.UpdatedFields.add("IsBOLReceived");

                doBody.BOLReceivedDate = tripLoad.getBOLReceivedDate();
                doBody.UpdatedFields.add("BOLReceivedDate");

                // The trailer number is sent and flagged with IsTrailerNumberUpdated = 1 only when
                // it is non-empty; a null or "" value leaves both at the DoBody defaults.
                if (tripLoad.getTrailerNumber() != null && tripLoad.getTrailerNumber().length()>0) {
                    doBody.TrailerNumber = tripLoad.getTrailerNumber();
                    doBody.IsTrailerNumberUpdated = 1;
                }

                // Status 1 adds the accept and reject fields. A successful response sets status
                // back to 0, so later syncs omit these fields until status is 1 again.
                if (tripLoad.getStatus() == 1) {

                    doBody.UpdatedFields.add("AcceptedDate");
                    doBody.UpdatedFields.add("RejectedDate");
                    doBody.UpdatedFields.add("RejectReason");
                    doBody.AcceptedDate = tripLoad.getAcceptedDate();
                    doBody.RejectedDate = tripLoad.getRejectedDate();
                    doBody.RejectReason = tripLoad.getRejectReason();
                }


                body.DO.add(doBody);

                for (int i = 0; i < tripLoad.getStopDetails().size(); i++) {
                    StopDetail stopDetail = tripLoad.getStopDetails().get(i);


                    DoStopBody doStopBody = new DoStopBody();
                    doStopBody.Id = stopDetail.getId();
                    doStopBody.WOStop_Id = stopDetail.getWOStop_Id();
                    doStopBody.Server_Id = stopDetail.getId();
                    doStopBody.SealNumber = stopDetail.getSealNumber();
                    // The stop's Type comes from the trip load, not from the stop detail.
                    doStopBody.Type = tripLoad.getType();
                    doStopBody.ETA = stopDetail.getETA();

                    doStopBody.ArrivedDate = stopDetail.getArrivedDate();
                    doStopBody.LoadedORUnLoadedDate = stopDetail.getLoadedORUnLoadedDate();
                    // Each stop and each stop item reports only the field names recorded on its
                    // stored object.
                    doStopBody.UpdatedFields.addAll(stopDetail.getUpdatedFields());


                    // A null item list and null entries are skipped, so such a stop is sent with
                    // fewer items or none.
                    if (stopDetail.getStopItems() != null) {


                        for (StopItem stopItem : stopDetail.getStopItems()) {
                            if (stopItem != null) {
                                DoStopItemsBody doStopItemsBody = new DoStopItemsBody();
                                doStopItemsBody.Id = stopItem.getId();
                                doStopItemsBody.Server_Id = stopItem.getId();
                                doStopItemsBody.ItemNumber = stopItem.getItemNumber();
                                doStopItemsBody.Commodity = stopItem.getCommodity();
                                doStopItemsBody.Pallets = stopItem.getPallets();
                                doStopItemsBody.Weight = stopItem.getWeight();
                                doStopItemsBody.PieceCount = stopItem.getPieceCount();
                                doStopItemsBody.Length = stopItem.getLength();
                                doStopItemsBody.UpdatedFields.addAll(stopItem.getUpdatedFields());
                                doStopBody.DOStopitems.add(doStopItemsBody);
                            }
                        }
                    }
                    body.DOStops.add(doStopBody);

                }


                // A fresh logging interceptor, OkHttpClient and Retrofit are built for every trip
                // load. BASIC logs the request and response lines, and both timeouts are 120
                // seconds.
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

                OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                        .addInterceptor(logging)
                        .readTimeout(120, TimeUnit.SECONDS)
                        .connectTimeout(120, TimeUnit.SECONDS)
                        .build();


                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl("https://mobile-api.example:8800/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(okHttpClient)
                        .build();

                E_TruckingSoft_APIS retrofitAPI = retrofit.create(E_TruckingSoft_APIS.class);

                // The stored token is prefixed with "bearer " to form the authorization argument.
                String token = "bearer " + PreferenceUtil.fetchPrefString(getApplicationContext(),
                        "login_details", "token");


                Call<SyncResponse> call = retrofitAPI.syncDo(token, body);
                // enqueue returns at once and runs the callback later, so the loop sends every
                // load without waiting for any answer.
                call.enqueue(new Callback<SyncResponse>() {
                    @Override
                    public void onResponse(Call<SyncResponse> call, Response<SyncResponse> response) {
                        // Retrofit gives a non-null body only for a successful HTTP status that
                        // parsed, so only then is the load set to status 0 and written back.
                        if (response.body() != null) {
                            tripLoad.setStatus(0);
                            dbInstance.updateTripLoadData(tripLoad, tripLoad.getType(), tripLoad.getId(), false, null, null);
                        }

                    }

                    @Override
                    public void onFailure(Call<SyncResponse> call, Throwable t) {
                    }
                });
            }
        }
    }

    /**
     * Sends each expense that the database returns as pending, one request per expense. Receipt
     * images are looked up in the expenses folder under the external storage directory.
     */
    public synchronized void syncExpenseData() {
        boolean isLoggedIn = PreferenceUtil.fetchPrefBoolean(getApplicationContext(), "login_details",
                "login_status");

        if (isLoggedIn) {
            ETruckingSoftDb dbInstance = ETruckingSoftDb.getDbInstance(getApplicationContext());
            String directoryPath = Environment.getExternalStorageDirectory().toString() + "/Tornedex/expenses";
            ArrayList<Expense> expenses = dbInstance.getShouldBeSyncedExpenseData();

            for (Expense expense : expenses) {
                String columnId = "";
                // An expense without a server Id is new, so its local column id is kept to find
                // its row later; an expense that has an Id passes "" instead.
                if(expense.getId() == null || expense.getId().length()==0){
                    columnId = expense.getColumnid();
                }
                // The column id is cleared on the expense object that gets sent, after it has been
                // copied into columnId.
                expense.setColumnid(null);
                addOrUpdateExpense(expense, directoryPath, columnId, dbInstance);
            }
        }
    }

    /**
     * Uploads the receipt first only when FileImage is non-empty, is named in UpdatedFields, and
     * the file exists locally; in that case the expense is posted only after the upload reports
     * success. In every other case the expense is posted straight away.
     */
    private void addOrUpdateExpense(final Expense expense, String expenseDirPath, final String columnId, final ETruckingSoftDb db){
        if (expense.getFileImage() != null && !TextUtils.isEmpty(expense.getFileImage()) && expense.getFileImage().length() > 0 && expense.getUpdatedFields().contains("FileImage")) {

            String imageUniqueId = null;

            if (expense.getFileImage() != null) {
                // The file name is the last path segment of FileImage: "x/y/r12.jpg" becomes
                // expenseDirPath + "/r12.jpg".
                String arr[] = expense.getFileImage().split("/");
                imageUniqueId = arr[arr.length - 1];
            }

            File file = new File(expenseDirPath + "/" + imageUniqueId);

            if (file.exists()) {
                new FileUpload(MyApplication.this, file.getAbsolutePath(), expense.getFileImage(), FileUpload.EXPENSE, "", FileUpload.UPLOAD_DOCUMENT, new FileUpload.MyListener() {
                    @Override
                    public void callback(boolean status) {
                        if (status) {
                            addExpenseToServerApiCall(expense, columnId, db);
                        }
                    }
                });
            } else {

                addExpenseToServerApiCall(expense, columnId, db);
            }
        } else {
            addExpenseToServerApiCall(expense, columnId, db);
        }
    }

    /**
     * Posts the single expense, wrapped in an ExpenseList, with the bearer token. On a successful
     * reply it writes the first returned expense back to the database.
     */
    private void addExpenseToServerApiCall(final Expense expense,  final String columnId,  final ETruckingSoftDb db) {

        ExpenseList expenseList = new ExpenseList();
        ArrayList<Expense> expenses = new ArrayList<Expense>();
        expenses.add(expense);
        expenseList.setExpenses(expenses);

        Retrofit2Client.getInstance().getExploreService().addExpenses("bearer "+ PreferenceUtil.fetchPrefString(this,
                "login_details", "token") , expenseList).enqueue(new Callback<ExpenseList>() {
            @Override
            public void onResponse(Call<ExpenseList> call, Response<ExpenseList> response) {
                if(response.isSuccessful() && response.body()!=null) {
                    Expense expenseObject = response.body().getExpenses().get(0);
                    // A new expense's row is found by its saved local column id. An existing one
                    // is found by the Id the server returned, and the last flag is true instead of
                    // false.
                    if(columnId!=null && columnId.length()>0){
                        db.updateExpenseData(expenseObject, "false", columnId, false);
                    } else {
                        db.updateExpenseData(expenseObject, "false", expenseObject.getId(), true);
                    }
                }
            }
            // On failure nothing is written, so the local row keeps its state.
            @Override
            public void onFailure(final Call<ExpenseList> call, final Throwable t) {
            }
        });
    }


}
