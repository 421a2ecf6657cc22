/*
 * Shows one load's details and lets the user edit its status, trailer number, stop times, seal
 * numbers and item counts, then pushes those edits to the server. The load arrives either as a
 * serialized extra or, when the screen is opened from a notification, from a network fetch; both
 * routes end in main(), which fills the header, the status spinner, the stop cards and, for roles
 * 14 and 17, the rate table and accept/reject buttons. Edits are written straight into the shared
 * tripLoad object, while text watchers record the names of changed fields in two maps keyed by
 * stop id and item id. sync() turns tripLoad and those maps into a SyncBody and either posts it
 * or, when offline, stores it in the local database. onResume reloads tripLoad from the database
 * and runs main() again, so the view builders clear or guard their views before adding new ones.
 */
package com.tornedex.etrucksoft.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.adapters.CustomAcceptRejectLogArrayAdapter;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.interfaces.E_TruckingSoft_APIS;
import com.tornedex.etrucksoft.models.AcceptRejectLog;
import com.tornedex.etrucksoft.models.DetailLoadBody;
import com.tornedex.etrucksoft.models.DoBody;
import com.tornedex.etrucksoft.models.DoStopBody;
import com.tornedex.etrucksoft.models.DoStopItemsBody;
import com.tornedex.etrucksoft.models.RateDetail;
import com.tornedex.etrucksoft.models.StopDetail;
import com.tornedex.etrucksoft.models.StopItem;
import com.tornedex.etrucksoft.models.SyncBody;
import com.tornedex.etrucksoft.models.SyncResponse;
import com.tornedex.etrucksoft.models.TripLoad;
import com.tornedex.etrucksoft.receivers.ActivityRecognitionReceiver;
import com.tornedex.etrucksoft.utils.NetworkUtil;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NewLoadDetailsActivity extends AppCompatActivity {


    /**
     * Header views filled by initTopArea, plus the rate total label filled by inItRateDetail. All
     * are looked up with findViewById in onCreate, so they stay null until setContentView and
     * those lookups have run.
     */
    private TextView loadID, driver1Name, driver2Name, rate_total,
            truckName, deadMiles,
            loadMiles, load_total_miles, loadType, status, load_temp_text,
            notes_header_txt;
    /**
     * Trailer number field. Its text watcher, attached in initTopArea, copies each edit into both
     * tripLoad and the trailerNumber field, and sync() sends the trailer number only when that
     * field is non-empty.
     */
    public EditText trailerNumberInput;
    @BindView(R.id.tv_accept)
    public TextView accept;
    @BindView(R.id.tv_reject)
    public TextView reject;
    /**
     * Rebuilt every time the log icon is tapped, so it always lists the entries available at that
     * moment.
     */
    public Dialog acceptRejectLogDialog;
    @BindView(R.id.img_accept_reject_log)
    public ImageView img_accept_reject_log;
    /**
     * Both hold positions in list_status_name, not dispatch status codes. oldStatus keeps the
     * position chosen by the last initTopArea run, so the spinner listener can roll back a refused
     * choice of Delivered.
     */
    private int selectedStatus, oldStatus;
    /**
     * The one load this screen shows. Every handler reads and mutates this object, and sync()
     * serializes it. On the notification route it stays null until getDetails() gets a successful
     * response.
     */
    private TripLoad tripLoad;
    /**
     * When true, the next sync() stamps DriverViewedOn with the current time, and the success and
     * failure toasts of that sync are suppressed. main() sets it for the automatic first-view
     * stamp, while accept, reject and save clear it so their results are shown.
     */
    private boolean isDriverViewedOn;
    private LinearLayout lay_driver2, lay_add_stop_details, layout_temp, lyl_notes;
    /**
     * Read from preferences in onCreate. Roles 14 and 17 unlock the accept/reject flow, the rate
     * table, the role-tagged sync body and the upload/save buttons. Role 4 gets the status choice
     * dialog when a load of type Loads is shown.
     */
    private int role_Id;
    private TextView text_title, text_id, uploadDocText;
    /**
     * rateDetailsAdded stops inItRateDetail from appending a second set of rows each time main()
     * runs again on resume. statusLocked marks the status as not editable, and it is also held
     * while the status dialog is open.
     */
    public boolean rateDetailsAdded, statusLocked;
    @BindView(R.id.ll_rateDetail)
    public LinearLayout reDetail_Layout;
    @BindView(R.id.table_layout)
    public TableLayout tableLayout;
    private AppCompatSpinner spinner_status;
    /**
     * Backs the status spinner and is rebuilt from list_status_name on every initTopArea run.
     */
    private ArrayAdapter statusArrayAdapter;
    public RelativeLayout uploadButton, saveButton;
    @BindView(R.id.rl_buttons)
    public RelativeLayout accept_reject_buttons;
    /**
     * Non-cancelable progress dialog shown during the detail fetch and during a network sync, and
     * dismissed in their callbacks.
     */
    private ProgressDialog progressDialog;
    /**
     * Pattern ".##" prints at most two decimals and forces no integer digit, so 1250.456 prints as
     * 1250.46 and 0.5 prints as .5. The rate table code special-cases the exact text ".0".
     */
    public DecimalFormat decimalFormat;
    /**
     * Set by every sync() call. onBackPressed then hands the edited tripLoad back to the caller as
     * a RESULT_OK result.
     */
    private boolean isUpdate;
    /**
     * Set by onUserInteraction and by showStatusChangeDialog. The spinner listener ignores
     * selections until it is true, so the setSelection made while the spinner is being set up does
     * not run the Delivered/BOL checks.
     */
    private boolean userIsInteracting;
    /**
     * Value of the "from" extra. The text "notification" selects the route that fetches the load
     * by id instead of reading it from the intent.
     */
    private String from;
    /**
     * True on the notification route. It changes what onBackPressed does and skips the early
     * accept/reject setup in initActionBar.
     */
    private boolean notification;
    public ETruckingSoftDb database;

    /**
     * Request code for the ListPdfFiles screen, matched in onActivityResult.
     */
    private final int DOCUMENT_UPLOAD = 1;

    /**
     * TRUE and FALSE are compared with the int flags that TripLoad uses for IsAccepted,
     * IsRejected, IsBOLReceived and IsBOLRequired, and with isBOLAvilableForPreviousLoad.
     */
    private final int TRUE = 1;
    private final int FALSE = 0;
    /**
     * Dispatch status codes that the code branches on. initTopArea puts a matching extra entry
     * ahead of the common status names for DISPATCH_ID, CANCEL_ID and CLAIM_ID.
     */
    private final int DISPATCH_ID = 2;
    private final int CANCEL_ID = 6;
    private final int CLAIM_ID = 15;

    /**
     * Item picked in the status dialog. It is copied from selectedStatus when the dialog opens,
     * and -1 means nothing is picked.
     */
    private int checkedPos;
    /**
     * Starts empty, so a trailer field the user never touched is not sent as an update.
     */
    public String trailerNumber = "";
    /**
     * Set just before a BOL upload that was started from the Delivered prompt. The next main()
     * clears it, skips the status dialog and, if the BOL is marked received by then, moves the
     * spinner to Delivered.
     */
    private boolean ifIsFromDelivery;
    /**
     * BOL_DOCUMENT_UPLOAD_Alert is raised when the Delivered prompt asks for a BOL and is consumed
     * by uploadDocument, which then sets FileUpload.UPDATE_STATUS_DISPATCH. Because it is static,
     * it outlives this activity instance.
     */
    public static boolean BOL_DOCUMENT_UPLOAD_Alert, BOL_DOCUMENT_UPLOAD_REFRESH;
    /**
     * Counts status changes since the last onResume, from the spinner listener and from the status
     * dialog. The spinner listener uses it when deciding whether to block Delivered.
     */
    public int statusChangeCount;
    /**
     * Map stop ids and item ids, as strings, to the set of field names edited for them. sync()
     * copies each set into the matching request entry, and saveChangesToDB passes both maps to the
     * database. The map holds the same set objects the watchers add to, so later edits show up
     * without a new put.
     */
    public Map<String, Set> updatedFieldsStopDetails, updateFieldsStopItems;

    /**
     * Spinner entries in display order. selectedStatus, oldStatus and checkedPos are positions in
     * this list, and Util.getStatusNumber maps an entry back to a dispatch code.
     */
    private List<String> list_status_name = new ArrayList<>();
    /**
     * When TRUE, the stop cards, upload and save are shown for roles other than 14 and 17. It
     * comes from the intent extra, or from the database on the notification route, and getInt
     * gives 0, which is FALSE, when the extra is absent.
     */
    private int isBOLAvilableForPreviousLoad;
    /**
     * Registered in onResume and unregistered in onPause for the action "activity_intent", so it
     * only receives while the screen is in the foreground.
     */
    private ActivityRecognitionReceiver receiver;
    private IntentFilter intentFilter;

    /**
     * The maps are created here, so sync() gets non-null maps even when accept or reject is tapped
     * before any stop card has been built.
     */
    public NewLoadDetailsActivity() {
        updatedFieldsStopDetails = new HashMap();
        updateFieldsStopItems = new HashMap();
    }

    /**
     * These static accessors expose private state and changeStatus of a given instance to code
     * outside this class.
     */
    public static int getRoleId(NewLoadDetailsActivity activity) {
        return activity.role_Id;
    }

    public static TripLoad getTripLoad(NewLoadDetailsActivity activity) {
        return activity.tripLoad;
    }

    /**
     * Runs the same spinner move that a tap on an empty loaded date triggers, for a caller holding
     * only the activity and a stop.
     */
    public static void changeStatusForStop(NewLoadDetailsActivity activity, StopDetail stopDetail) {
        activity.changeStatus(stopDetail);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_loads);
        ButterKnife.bind(this);
        // The role must be known before initActionBar and main(), which both branch on it.
        role_Id = PreferenceUtil.fetchPrefInt(this, "login_details", "role_id");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        database = ETruckingSoftDb.getDbInstance(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // getExtras() must be non-null and "from" must be present, because from.equals below would
        // throw otherwise. type is overwritten with "Loads" on the notification route.
        type = getIntent().getExtras().getString("type");
        from = getIntent().getExtras().getString("from");
        // Replaced on the notification route by a database lookup, because that route has no list
        // screen to supply it.
        isBOLAvilableForPreviousLoad = getIntent().getExtras().getInt("previousLoadBOL");
        loadID = (TextView) findViewById(R.id.load_id);
        driver1Name = (TextView) findViewById(R.id.load_driver1);
        driver2Name = (TextView) findViewById(R.id.load_driver2);
        rate_total = (TextView) findViewById(R.id.rate_total);
        status = (TextView) findViewById(R.id.status);
        truckName = (TextView) findViewById(R.id.load_truck_num);
        trailerNumberInput = (EditText) findViewById(R.id.load_trailer_num);
        deadMiles = (TextView) findViewById(R.id.load_deadMiles);
        loadMiles = (TextView) findViewById(R.id.load_load_miles);
        loadType = (TextView) findViewById(R.id.load_load_type);
        load_total_miles = (TextView) findViewById(R.id.load_total_miles);
        notes_header_txt = (TextView) findViewById(R.id.notes_header_txt);
        load_temp_text = (TextView) findViewById(R.id.load_temp_text);
        spinner_status = (AppCompatSpinner) findViewById(R.id.spinner_status);
        lay_driver2 = (LinearLayout) findViewById(R.id.lay_driver2);
        lay_add_stop_details = (LinearLayout) findViewById(R.id.lay_add_stop_details);
        uploadDocText = (TextView) findViewById(R.id.upload_doc_text);
        lyl_notes = (LinearLayout) findViewById(R.id.lyl_notes);
        layout_temp = (LinearLayout) findViewById(R.id.layout_temp);
        // Must exist before main() runs, because initTopArea formats the total miles with it.
        decimalFormat = new DecimalFormat(".##");
        // Notification route: the progress dialog is shown, the load is fetched by id, type is
        // forced to "Loads", and main() runs from the fetch callback once the load arrives.
        if (from.equals("notification")) {
            notification = true;
            progressDialog.show();
            isBOLAvilableForPreviousLoad = database.isBolUpdatedForTopLoad();
            type = "Loads";
            getDetails();
        } else {
            notification = false;
            // Normal route: the caller passes the whole TripLoad. main() is not called here but
            // from onResume, which first replaces this object with the database copy.
            tripLoad = (TripLoad) getIntent().getExtras().getSerializable("tripLoad");
            // The notes panel is shown only for non-blank notes, the same rule getDetails applies
            // to a fetched load.
            if (tripLoad.getNotes() != null && !tripLoad.getNotes().trim().isEmpty()) {
                lyl_notes.setVisibility(View.VISIBLE);
                notes_header_txt.setText(tripLoad.getNotes());
            } else {
                lyl_notes.setVisibility(View.GONE);
            }
        }
        // The action bar must be built before main() runs, because initTopArea writes into
        // text_title and text_id, which are looked up in initActionBar.
        initActionBar();

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String currentDate = Util.getCurrentDate("yyyy-MM-dd HH:mm:ss");
                // Only a load that is not yet accepted is changed. Status 1 makes sync() send the
                // accept/reject fields and a new log entry instead of the stop data, and the
                // rejection fields are cleared so that only the accepted date is non-empty.
                if (tripLoad.getIsAccepted() != TRUE) {
                    tripLoad.setStatus(1);
                    tripLoad.setAcceptedDate(currentDate);
                    tripLoad.setIsAccepted(TRUE);
                    tripLoad.setRejectedDate("");
                    tripLoad.setIsRejected(FALSE);
                    tripLoad.setRejectReason("");
                    // Cleared so that the result of this user-started sync is shown as a toast.
                    isDriverViewedOn = false;
                    sync(updateFieldsStopItems, updatedFieldsStopDetails);
                } else {
                    Util.showToast(NewLoadDetailsActivity.this, "Already accepted");
                }
            }
        });
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rejectDialog();
            }
        });
        img_accept_reject_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Log entries are only shown when the in-memory load carries at least one, even
                // though the popup itself may read them from the database.
                if (tripLoad.getAcceptRejectLog() != null && tripLoad.getAcceptRejectLog().size() > 0) {
                    createAcceptRejectLogPopup();
                } else {
                    Toast.makeText(NewLoadDetailsActivity.this, "No logs", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getDetails() {
        try {
            DetailLoadBody detailLoadBody = new DetailLoadBody();
            // Integer.parseInt throws on a missing or non-numeric id, and the catch below turns
            // that into the failure toast with the screen left empty.
            detailLoadBody.Id = Integer.parseInt(getIntent().getExtras().getString("load_id"));
            String relayId = getIntent().getExtras().getString("relay_id");
            // An empty relay id is sent as 0.
            detailLoadBody.RelayId = Integer.parseInt(relayId.isEmpty() ? "0" : relayId);
            // Role_Id is optional in the request and only set when the extra is non-empty. A
            // missing extra throws here and ends in the same failure path.
            if (!getIntent().getExtras().getString("Role_Id").isEmpty()) {
                detailLoadBody.Role_Id = Integer.parseInt(getIntent().getExtras().getString("Role_Id"));
            }
            // Logs each call at basic level with the Authorization header redacted, and allows up
            // to 60 seconds for connecting and for reading.
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            loggingInterceptor.redactHeader("Authorization");
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .addInterceptor(loggingInterceptor)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder().baseUrl("https://mobile-api.trucking.example:8800/")
                    .addConverterFactory(GsonConverterFactory.create()).client(client)
                    .build();
            E_TruckingSoft_APIS apis = retrofit.create(E_TruckingSoft_APIS.class);
            // The token from preferences is sent as a bearer token. The call runs asynchronously,
            // and Retrofit on Android delivers these callbacks on the main thread, so they may
            // touch views directly.
            apis.getDetail("bearer " + PreferenceUtil.fetchPrefString(this, "login_details", "token"), detailLoadBody)
                    .enqueue(new Callback<List<TripLoad>>() {
                        @Override
                        public void onFailure(Call<List<TripLoad>> call, Throwable t) {
                            failedGetDetails();
                        }

                        @Override
                        public void onResponse(Call<List<TripLoad>> call, Response<List<TripLoad>> response) {
                            // An empty list is treated as a failure too, since there is then no
                            // load to show.
                            if (response.isSuccessful() && response.body().size() > 0) {
                                // The whole list is stored under type "Loads", so the database
                                // lookup in a later onResume can find this load.
                                database.insertTripLoadData(response.body(), "Loads");
                                // Only the first load in the response is shown.
                                tripLoad = response.body().get(0);
                                if (tripLoad.getNotes() != null && !tripLoad.getNotes().trim().isEmpty()) {
                                    lyl_notes.setVisibility(View.VISIBLE);
                                    notes_header_txt.setText(tripLoad.getNotes());
                                } else {
                                    lyl_notes.setVisibility(View.GONE);
                                }
                                // main() runs before the dialog is dismissed, so the user never
                                // sees a half-built screen.
                                main();
                                progressDialog.dismiss();
                            } else {
                                failedGetDetails();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            failedGetDetails();
        }
    }

    /**
     * On failure tripLoad stays as it was, null on the notification route, and the screen stays
     * open with no load content.
     */
    private void failedGetDetails() {
        progressDialog.dismiss();
        Toast.makeText(this, "Failed to get details", Toast.LENGTH_SHORT).show();
    }

    private void rejectDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.custom_dialog_reject, null);
        final EditText reasonInput = (EditText) dialogLayout.findViewById(R.id.edt_comment);
        Button submit = (Button) dialogLayout.findViewById(R.id.buttonSubmit);
        Button cancel_button = (Button) dialogLayout.findViewById(R.id.buttonCancel);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = reasonInput.getText().toString();
                // A blank or whitespace-only reason is refused and the dialog stays open.
                if (!reason.trim().isEmpty()) {
                    String currentDate = Util.getCurrentDate("yyyy-MM-dd HH:mm:ss");
                    // Mirrors the accept handler with the flags reversed. The accepted date is
                    // cleared so that sync() logs this as a rejection.
                    tripLoad.setStatus(1);
                    tripLoad.setRejectedDate(currentDate);
                    tripLoad.setIsRejected(TRUE);
                    tripLoad.setAcceptedDate("");
                    tripLoad.setIsAccepted(FALSE);
                    tripLoad.setRejectReason(reason);
                    isDriverViewedOn = false;
                    sync(updateFieldsStopItems, updatedFieldsStopDetails);
                    dialog.dismiss();
                } else {
                    Util.showToast(NewLoadDetailsActivity.this, "Please Enter Reason");
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(dialogLayout);
        dialog.show();
    }

    private void createAcceptRejectLogPopup() {
        acceptRejectLogDialog = new Dialog(NewLoadDetailsActivity.this, R.style.DialogTheme);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popUpView = inflater.inflate(R.layout.pop_accept_reject_log, null);
        ListView listView = (ListView) popUpView.findViewById(R.id.log_list);
        // On the notification route the log comes from the fetched load; otherwise it is read from
        // the database by load id, relay id and screen type.
        ArrayList data = from.equals("notification") ? tripLoad.getAcceptRejectLog() : database.getAcceptedRejectedLog(tripLoad.getId(), tripLoad.getRelayId(), type);
        CustomAcceptRejectLogArrayAdapter adapter = new CustomAcceptRejectLogArrayAdapter(NewLoadDetailsActivity.this, data);
        listView.setAdapter(adapter);
        acceptRejectLogDialog.setContentView(popUpView);
        acceptRejectLogDialog.setCancelable(true);
        acceptRejectLogDialog.show();
    }

    /**
     * True only when both views exist and both hold non-blank text. The stop cards use it to
     * collapse themselves once both the arrival and the loaded/unloaded times are filled.
     */
    private boolean canCollapse(TextView arrivedOn, TextView loadedOn) {
        if (loadedOn == null) {
            return false;
        } else if (arrivedOn == null) {
            return false;
        } else if (arrivedOn.getText().toString().trim().isEmpty()) {
            return false;
        } else if (loadedOn.getText().toString().trim().isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // After any sync, a screen opened from a list returns the edited load and the list
        // positions it was given, so the caller can refresh that one item.
        if (isUpdate && !notification) {
            Intent intent = new Intent();
            intent.putExtra("tripLoad", tripLoad);
            intent.putExtra("itemPosition", getIntent().getExtras().getInt("itemPosition"));
            intent.putExtra("fromFragmentPosition", getIntent().getExtras().getInt("fromFragmentPosition"));
            setResult(RESULT_OK, intent);
        } else if (notification) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("from", "splash");
            startActivity(intent);
        }
        super.onBackPressed();
    }

    private void main() {
        Util.getRequestAsJson(tripLoad);
        initTopArea();
        // The status dialog is skipped on the run that follows a BOL upload started from the
        // Delivered prompt. That run instead moves the spinner to Delivered when the BOL is now
        // marked received.
        if (!ifIsFromDelivery) {
            showStatusChangeDialog();
        } else {
            ifIsFromDelivery = false;
            if (tripLoad.getIsBOLReceived() == TRUE) {
                spinner_status.setSelection(list_status_name.indexOf("Delivered"));
                selectedStatus = list_status_name.indexOf("Delivered");
            }
        }

        // The stop cards are built for roles 14 and 17, when the BOL flag is TRUE, or when the
        // dispatch status is 5 or 11. Only roles 14 and 17 also get the rate table and the
        // accept/reject setup.
        if (isBOLAvilableForPreviousLoad == TRUE || role_Id == 17 || role_Id == 14 || tripLoad.getDispatchStatus() == 5 || tripLoad.getDispatchStatus() == 11) {
            initStopDetailArea();
            if (role_Id == 17 || role_Id == 14) {
                reDetail_Layout.setVisibility(View.VISIBLE);
                // main() runs on every resume, and this guard keeps the rate rows from being
                // appended again.
                if (!rateDetailsAdded) {
                    inItRateDetail();
                }
                enableStatusAcceptedRejected(tripLoad, tripLoad.getDispatchStatus());
            }
        }
        // A load never viewed, meaning an empty DriverViewedOn or the zero datetime text, triggers
        // an automatic sync that stamps the view time. Its toasts are suppressed by
        // isDriverViewedOn.
        if (TextUtils.isEmpty(tripLoad.getDriverViewedOn()) || tripLoad.getDriverViewedOn().equals("0000-00-00 00:00:00")) {
            isDriverViewedOn = true;
            sync(updateFieldsStopItems, updatedFieldsStopDetails);
        }
        // For CANCEL_ID, 5 and 11 the status can no longer change: save is hidden, the spinner and
        // its label are disabled, and statusLocked stops the status dialog from enabling the
        // spinner listener.
        if (tripLoad != null && (tripLoad.getDispatchStatus() == CANCEL_ID || tripLoad.getDispatchStatus() == 11 || tripLoad.getDispatchStatus() == 5)) {
            if (saveButton != null && saveButton.getVisibility() == View.VISIBLE) saveButton.setVisibility(View.GONE);
            spinner_status.setEnabled(false);
            status.setEnabled(false);
            statusLocked = true;
        }


    }

    private void enableStatusAcceptedRejected(TripLoad tripLoad, int dispatchStatus) {

        if (role_Id == 17 || role_Id == 14) {
            // Acts only on screens of type Loads, or on the notification route, where type is also
            // "Loads".
            if ((type != null && type.equalsIgnoreCase("Loads")) || notification) {
                // The buttons show when the load has log history or when the status given is
                // DISPATCH_ID. It follows that the log is non-empty whenever the status is not
                // DISPATCH_ID, which the get(size - 1) calls below rely on.
                if (tripLoad.getAcceptRejectLog() != null && tripLoad.getAcceptRejectLog().size() > 0 || dispatchStatus == DISPATCH_ID) {
                    accept_reject_buttons.setVisibility(View.VISIBLE);
                    // A load rejected and not accepted shows "Rejected" on the reject button and
                    // keeps the status label disabled.
                    if (tripLoad.getIsRejected() == TRUE && tripLoad.getIsAccepted() == FALSE) {
                        reject.setText("Rejected");
                        reject.setEnabled(true);
                        status.setEnabled(false);
                        if (dispatchStatus != DISPATCH_ID) {
                            // Outside DISPATCH_ID the accept button shows the last log entry's
                            // status, either "Accepted" or "Rejected" as written by sync(), and
                            // the reject button is hidden.
                            accept.setText(tripLoad.getAcceptRejectLog().get(tripLoad.getAcceptRejectLog().size() - 1).getStatus());
                            accept.setEnabled(false);
                            accept.setTextColor(getResources().getColor(R.color.green));
                            reject.setVisibility(View.GONE);
                        }
                    } else {
                        reject.setText("Reject");
                        reject.setEnabled(true);
                        status.setEnabled(false);
                    }
                    // This block runs after the rejected block, so it decides the final text,
                    // color and enabled state of the accept button.
                    if (tripLoad.getIsAccepted() == TRUE) {
                        accept.setText("Accepted");
                        accept.setEnabled(false);
                        accept.setTextColor(getResources().getColor(R.color.green));
                        // The status label, which opens the spinner, is enabled only once the load
                        // is accepted. Every other branch here disables it.
                        status.setEnabled(true);
                        if (dispatchStatus != DISPATCH_ID) {
                            accept.setText(tripLoad.getAcceptRejectLog().get(tripLoad.getAcceptRejectLog().size() - 1).getStatus());
                            accept.setEnabled(false);
                            accept.setTextColor(getResources().getColor(R.color.red));
                            reject.setVisibility(View.GONE);
                        }
                    } else {
                        accept.setText("Accept");
                        accept.setTextColor(getResources().getColor(R.color.white));
                        accept.setEnabled(true);
                        status.setEnabled(false);
                    }
                } else accept_reject_buttons.setVisibility(View.GONE);
            }
        }
    }

    /**
     * method to initialise values in top area
     */
    private void initTopArea() {
        text_title.setText("LOAD DETAILS - ");
        text_id.setText(tripLoad.getDispatchNumber());
        loadIdLogStatus();
        // The list is rebuilt from scratch because initTopArea runs on every resume.
        list_status_name.clear();
        // For the codes in checkChangeStatus, getStatus gives a 1-based position. Any other code
        // except 11 starts at 0, and the special codes below then set 1.
        if (checkChangeStatus(tripLoad.getDispatchStatus())) {
            selectedStatus = getStatus(tripLoad.getDispatchStatus());
        } else if (tripLoad.getDispatchStatus() != 11)
            selectedStatus = 0;
        // Codes with their own label put that label at position 0, ahead of the common names.
        // Since they set selectedStatus to 1 and one is subtracted below, they select that label.
        if (tripLoad.getDispatchStatus() == DISPATCH_ID)
            list_status_name.add("Dispatched");
        if (tripLoad.getDispatchStatus() == CANCEL_ID) {
            list_status_name.add("Cancelled");
            selectedStatus = 1;
        }
        if (tripLoad.getDispatchStatus() == 7) {
            list_status_name.add("UnAssigned");
            selectedStatus = 1;
        }
        if (tripLoad.getDispatchStatus() == 4) {
            list_status_name.add("Reached");
            selectedStatus = 1;
        }
        if (tripLoad.getDispatchStatus() == CLAIM_ID) {
            list_status_name.add("Claim");
            selectedStatus = 1;
        }

        // The common status names come from NetworkUtil.DETAIL_LOAD_STATUS and follow any special
        // label.
        for (int i = 0; i < NetworkUtil.DETAIL_LOAD_STATUS.length; i++) {
            list_status_name.add(NetworkUtil.DETAIL_LOAD_STATUS[i]);
        }
        // status 11 selects the last entry
        selectedStatus = ((tripLoad.getDispatchStatus() == 11) ? list_status_name.size() : selectedStatus) - 1;
        statusArrayAdapter = new ArrayAdapter<>(this, R.layout.textview_spinner_item, list_status_name);
        statusArrayAdapter.setDropDownViewResource(R.layout.doc_spinner);
        spinner_status.setAdapter(statusArrayAdapter);
        // Passing false skips the selection animation. oldStatus remembers this position so a
        // refused Delivered choice can go back to it.
        spinner_status.setSelection(selectedStatus, false);
        oldStatus = selectedStatus;
        updateStatus();
        spinner_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selections made before any user interaction, such as the setup selection above,
                // are ignored.
                if (userIsInteracting) {
                    // Any choice other than Delivered is accepted. Delivered is also accepted when
                    // the load does not require a BOL or already has one.
                    if (!list_status_name.get(position).equals("Delivered") || tripLoad.getIsBOLRequired() != TRUE || tripLoad.getIsBOLReceived() == TRUE) {
                        selectedStatus = position;
                        updateStatus();
                    } else if ((statusChangeCount > 0 && tripLoad.getDispatchStatus() != 11) || tripLoad.getDispatchStatus() != 5) {
                        selectedStatus = oldStatus;
                        spinner_status.setSelection(selectedStatus);
                        updateStatus();
                        if (tripLoad.getIsBOLReceived() != TRUE) {
                            // Consumed by uploadDocument, so that an upload started from this
                            // prompt also sets FileUpload.UPDATE_STATUS_DISPATCH.
                            BOL_DOCUMENT_UPLOAD_Alert = true;
                            Util.alertDialogShow(NewLoadDetailsActivity.this, "Upload BOL to change the status to Delivered", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    // With the ltl_load preference set to "1" the user first picks
                                    // a delivery facility. Otherwise the upload targets the load's
                                    // work order, and ifIsFromDelivery lets the next main() select
                                    // Delivered.
                                    if (PreferenceUtil.fetchPrefString(NewLoadDetailsActivity.this, "login_details", "ltl_load").equals("1"))
                                        showFaclitiesDialog();
                                    else {
                                        ifIsFromDelivery = true;
                                        uploadDocument(tripLoad.getWOId());
                                    }
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    // Declining the BOL upload closes the whole screen, not just
                                    // the dialog.
                                    dialogInterface.dismiss();
                                    NewLoadDetailsActivity.this.finish();
                                }
                            });
                        }
                    }
                    // Counts every user-driven selection, including refused ones, until the next
                    // onResume resets the count.
                    statusChangeCount++;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For CANCEL_ID and 11 the label does not open the spinner.
                if (tripLoad.getDispatchStatus() != CANCEL_ID && tripLoad.getDispatchStatus() != 11)
                    spinner_status.performClick();
            }
        });
        driver1Name.setText(tripLoad.getDriver1Name());
        // The second driver row is hidden when no second driver is named.
        if (TextUtils.isEmpty(tripLoad.getDriver2Name())) {
            lay_driver2.setVisibility(View.GONE);
        } else {
            lay_driver2.setVisibility(View.VISIBLE);
            driver2Name.setText(tripLoad.getDriver2Name());
        }
        truckName.setText(tripLoad.getTruckNumber());

        // The text is filled before the watcher added here is attached, so this fill is not seen
        // by that watcher.
        trailerNumberInput.setText(tripLoad.getTrailerNumber());
        trailerNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                trailerNumber = trailerNumberInput.getText().toString();
                tripLoad.setTrailerNumber(trailerNumber);
            }
        });


        loadType.setText(tripLoad.getLoadType());
        loadMiles.setText(String.valueOf(tripLoad.getLoadedMiles()));
        // Total miles add loaded miles and both deadhead legs. For example, 250 loaded, 10 after
        // and 5.5 before print as 265.5.
        load_total_miles.setText(decimalFormat.format(tripLoad.getLoadedMiles() + (tripLoad.getDeadHeadedAfter() + tripLoad.getDeadHeadedBefore())));
        deadMiles.setText(String.valueOf(tripLoad.getDeadHeadedBefore()));


        // The temperature row is shown only when a temperature is set.
        if (tripLoad.getTemperature() != null && !tripLoad.getTemperature().isEmpty()) {
            layout_temp.setVisibility(View.VISIBLE);
            load_temp_text.setText(tripLoad.getTemperature());
        } else {
            layout_temp.setVisibility(View.GONE);
        }


    }

    private void loadIdLogStatus() {
        // For roles 14 and 17 the header adds the accept state, and a rejection is checked first,
        // so it wins if both flags are set. Other roles always see just the load number.
        if (role_Id == 17 || role_Id == 14) {
            if (tripLoad.getIsRejected() == TRUE) {
                loadID.setText("Load #" + tripLoad.getDispatchNumber() + " - REJECTED");
            } else {
                if (tripLoad.getIsAccepted() == TRUE) {
                    loadID.setText("Load #" + tripLoad.getDispatchNumber() + " - ACCEPTED");
                } else loadID.setText("Load #" + tripLoad.getDispatchNumber());
            }
        } else loadID.setText("Load #" + tripLoad.getDispatchNumber());
    }

    private int getStatus(int dispatchStatus) {
        // Turns a dispatch code into a 1-based spinner position, which initTopArea reduces by one:
        // 2 and 3 map to 1, 8 to 2, 9 to 3, 10 to 4 and 5 to 5. Any other code maps to 0, which
        // becomes -1.
        switch (dispatchStatus) {
            case 2:
                return 1;
            case 8:
                return 2;
            case 9:
                return 3;
            case 10:
                return 4;
            case 3:
                return 1;
            case 5:
                return 5;
            default:
                return 0;
        }
    }

    private boolean checkDelivery(int list_num) {
        for (StopDetail stopDetail : tripLoad.getStopDetails()) {
        }
        return true;
    }

    private boolean checkPickup(int stopNum) {
        int check = 0; //no of stops which were not arrived
        for (StopDetail stopDetail : tripLoad.getStopDetails()) {
            if (stopDetail.getArrivedDate().trim().length() == 0) {
                if (Integer.parseInt(stopDetail.getStopNumber()) != stopNum) {
                    check++;
                }
            }

            if (check > 0) {
                break;
            }
        }
        return true;
    }

    private boolean checkChangeStatus(int dispatchStatus) {
        // True for codes 1, 2, 3, 5, 8, 9 and 10, the ones whose position initTopArea takes from
        // getStatus.
        if (dispatchStatus == 1 || dispatchStatus == 2 || dispatchStatus == 3 || dispatchStatus == 8 || dispatchStatus == 9 ||
                dispatchStatus == 10 || dispatchStatus == 5)
            return true;
        else
            return false;
    }

    /**
     * method to initialise values in the stop detail area
     */
    private void initStopDetailArea() {
        uploadDocText.setVisibility(View.GONE);
        lay_add_stop_details.setVisibility(View.VISIBLE);
        // Old cards are removed first because this runs again on every resume.
        lay_add_stop_details.removeAllViews();

        for (int i = 0; i < tripLoad.getStopDetails().size(); i++) {
            final int stopIndex = i;
            // Seeded from field names the stop already carries, so edits recorded earlier still
            // reach the next sync. This set object is the one stored in updatedFieldsStopDetails
            // below, and the watchers keep adding to it.
            Set<String> stopDeatilUpdates = new HashSet<>();
            final StopDetail stopDetail = tripLoad.getStopDetails().get(i);
            if (stopDetail.getUpdatedFields() != null && stopDetail.getUpdatedFields().size() > 0)
                stopDeatilUpdates.addAll(stopDetail.getUpdatedFields());
            View v = getLayoutInflater().inflate(R.layout.item_stop_details, null);
            final TextView detailTitle = (TextView) v.findViewById(R.id.item_title);
            final TextView loadText = (TextView) v.findViewById(R.id.tv_load);
            final TextView phoneNo = (TextView) v.findViewById(R.id.phone_no);
            final TextView phoneExt = (TextView) v.findViewById(R.id.phone_ext);
            final LinearLayout phoneCall = (LinearLayout) v.findViewById(R.id.ll_phone_call);
            final LinearLayout ll_phone_ext = (LinearLayout) v.findViewById(R.id.ll_phone_ext);
            final TextView fromDate = (TextView) v.findViewById(R.id.item_from_date);
            TextView facilityName = (TextView) v.findViewById(R.id.item_facility_name);
            TextView address = (TextView) v.findViewById(R.id.item_address);
            final TextView facility_address = (TextView) v.findViewById(R.id.item_facility_address);
            EditText sealNum = (EditText) v.findViewById(R.id.item_seal);
            TextView poNumber = (TextView) v.findViewById(R.id.item_po_number);
            LinearLayout layApp = (LinearLayout) v.findViewById(R.id.lay_app_number);
            LinearLayout stopItem = (LinearLayout) v.findViewById(R.id.stop_item_layout);
            final TextView final_appNumber = (TextView) v.findViewById(R.id.item_app_number);
            RelativeLayout layEta = (RelativeLayout) v.findViewById(R.id.lay_eta);
            final TextView eta = (TextView) v.findViewById(R.id.item_eta);
            final RelativeLayout layArrivedDate = (RelativeLayout) v.findViewById(R.id.lay_arrived_on);
            final TextView arrivedOn = (TextView) v.findViewById(R.id.item_arrived_on);
            final RelativeLayout layLoadedDate = (RelativeLayout) v.findViewById(R.id.lay_loaded_on);
            final TextView loadedOn = (TextView) v.findViewById(R.id.item_loaded_on);
            final TextView notes = (TextView) v.findViewById(R.id.item_notes);
            final TextView title_loaded_uploaded = (TextView) v.findViewById(R.id.title_loaded_uploaded);
            final LinearLayout lay_po = (LinearLayout) v.findViewById(R.id.lay_po);
            final TextView po_text = (TextView) v.findViewById(R.id.po_text);
            final LinearLayout lay_note = (LinearLayout) v.findViewById(R.id.lay_note);
            final ImageView check_collaspe = (ImageView) v.findViewById(R.id.iv_collapse);
            LinearLayout ll_check_collaspe = (LinearLayout) v.findViewById(R.id.ll_collapse);
            final LinearLayout ll_collaspeView = (LinearLayout) v.findViewById(R.id.ll_collpaseView);
            // The seal text is set before its watcher is attached, so the initial fill is not
            // recorded as an edit.
            sealNum.setText("" + stopDetail.getSealNumber());
            sealNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    stopDetail.setSealNumber(sealNum.getText().toString());
                    stopDeatilUpdates.add("SealNumber");
                }
            });
            // Collapsing hides the detail body and the load text and turns the facility address
            // into a single scrolling line. The toggle icon itself is hidden when that address is
            // blank. Expanding restores the multi-line address and the up icon.
            check_collaspe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ll_collaspeView.getVisibility() == View.VISIBLE) {
                        ll_collaspeView.setVisibility(View.GONE);
                        loadText.setVisibility(View.GONE);
                        if (facility_address.getText().toString().trim().isEmpty())
                            check_collaspe.setVisibility(View.GONE);
                        facility_address.setSingleLine(true);
                        facility_address.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        facility_address.setMarqueeRepeatLimit(10);
                        facility_address.setSelected(true);
                        check_collaspe.setImageResource(R.drawable.ic_action_down);
                    } else {
                        ll_collaspeView.setVisibility(View.VISIBLE);
                        loadText.setVisibility(View.VISIBLE);
                        check_collaspe.setVisibility(View.VISIBLE);
                        facility_address.setSelected(false);
                        facility_address.setEllipsize(null);
                        facility_address.setSingleLine(false);
                        check_collaspe.setImageResource(R.drawable.ic_action_up);
                    }
                }
            });
            // The row around the icon toggles the card the same way, so a tap anywhere on it
            // works.
            ll_check_collaspe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ll_collaspeView.getVisibility() == View.VISIBLE) {
                        ll_collaspeView.setVisibility(View.GONE);
                        loadText.setVisibility(View.GONE);
                        if (facility_address.getText().toString().trim().isEmpty())
                            check_collaspe.setVisibility(View.GONE);
                        facility_address.setSingleLine(true);
                        facility_address.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        facility_address.setMarqueeRepeatLimit(10);
                        facility_address.setSelected(true);
                        check_collaspe.setImageResource(R.drawable.ic_action_down);
                    } else {
                        ll_collaspeView.setVisibility(View.VISIBLE);
                        loadText.setVisibility(View.VISIBLE);
                        check_collaspe.setVisibility(View.VISIBLE);
                        facility_address.setSelected(false);
                        facility_address.setEllipsize(null);
                        facility_address.setSingleLine(false);
                        check_collaspe.setImageResource(R.drawable.ic_action_up);
                    }
                }
            });
            // One item row per stop item. Each has its own set of changed field names, stored
            // under the item id once its watchers are attached.
            for (int item_position = 0; item_position < stopDetail.getStopItems().size(); item_position++) {
                Set<String> stopItemUpdates = new HashSet<>();
                if (stopDetail.getStopItems().get(item_position).getUpdatedFields() != null && stopDetail.getStopItems().get(item_position).getUpdatedFields().size() > 0)
                    stopItemUpdates.addAll(stopDetail.getStopItems().get(item_position).getUpdatedFields());
                final StopItem item = stopDetail.getStopItems().get(item_position);
                final View itemView = getLayoutInflater().inflate(R.layout.item_details, null);
                final EditText weight = (EditText) itemView.findViewById(R.id.item_weight);
                final EditText pallets = (EditText) itemView.findViewById(R.id.item_pallets);
                final EditText pieceCt = (EditText) itemView.findViewById(R.id.item_piece_ct);
                final EditText commodity = (EditText) itemView.findViewById(R.id.item_commodity);
                final ImageView more = (ImageView) itemView.findViewById(R.id.item_more);
                // The more button appears only when the item has a PO or CO number, and it opens a
                // popup listing whichever of the two are set.
                if ((item.getPONumber() != null && item.getPONumber().length() > 0) || (item.getCONumber() != null && item.getCONumber().length() > 0)) {
                    more.setVisibility(View.VISIBLE);
                    more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ShowPopupWindow(view, item.getPONumber(), item.getCONumber());
                        }
                    });
                }
                // The values are filled before the watchers below are attached, so only the user's
                // edits add field names.
                commodity.setText("" + item.getCommodity());
                weight.setText(item.getWeight() + "");
                pallets.setText(item.getPallets() + "");
                pieceCt.setText(item.getPieceCount() + "");
                stopItem.addView(itemView);
                weight.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        item.setWeight(weight.getText().toString());
                        stopItemUpdates.add("Weight");
                    }
                });
                pallets.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Empty text is stored as 0 pallets, and the same rule applies to the
                        // piece count.
                        item.setPallets(Integer.parseInt(pallets.getText().toString().trim().length() > 0 ? pallets.getText().toString() : "0"));
                        stopItemUpdates.add("Pallets");
                    }
                });
                pieceCt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        item.setPieceCount(Integer.parseInt(pieceCt.getText().toString().trim().length() > 0 ? pieceCt.getText().toString() : "0"));
                        stopItemUpdates.add("PieceCount");
                    }
                });
                commodity.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        item.setCommodity(commodity.getText().toString());
                        stopItemUpdates.add("Commodity");
                    }
                });
                // The set is put into the map by item id string, so an item id repeated across
                // stops keeps only the last set.
                updateFieldsStopItems.put("" + item.getId(), stopItemUpdates);
            }
            // The stop number is shown in blue through HTML markup, and the stop type is appended
            // in a second font tag when present.
            String title = TextUtils.isEmpty(stopDetail.getStopNumber()) ? "Stop:" : "<font color=#14B1F0>Stop: " + stopDetail.getStopNumber() + "</font>";
            title = TextUtils.isEmpty(stopDetail.getStopType()) ? title : title + " " + "<font color=#00000>" + stopDetail.getStopType() + "</font>" + " ";
            detailTitle.setText(Html.fromHtml(title));
            // Builds the appointment window in four steps from the from date, from time, to date
            // and to time. For example, Mar 05 08:00 to the same day at 17:00 gives "Mar 05 08:00
            // AM - 05:00 PM", while a to date of Mar 06 gives "Mar 05 08:00 AM - Mar 06 05:00 PM".
            String fd = TextUtils.isEmpty(stopDetail.getFromDate()) ? "" : Util.convertDateFormat(stopDetail.getFromDate(), "yyyy-MM-dd HH:mm:ss", "MMM dd");
            fd = TextUtils.isEmpty(stopDetail.getFromTime()) ? fd : fd.equals("") ? fd + Util.convertDateFormat(stopDetail.getFromTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a") : fd + " " + Util.convertDateFormat(stopDetail.getFromTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a");
            // The to date is added only when it falls on a different day from the from date, and
            // in that case the to time follows it after a space instead of a dash.
            fd = (TextUtils.isEmpty(stopDetail.getToDate()) || Util.convertDateFormat(stopDetail.getFromDate(), "yyyy-MM-dd HH:mm:ss", "MMM dd").equals(Util.convertDateFormat(stopDetail.getToDate(), "yyyy-MM-dd HH:mm:ss", "MMM dd"))) ? fd : fd.equals("") ? fd + Util.convertDateFormat(stopDetail.getToDate(), "yyyy-MM-dd HH:mm:ss", "MMM dd") : fd + " - " + Util.convertDateFormat(stopDetail.getToDate(), "yyyy-MM-dd HH:mm:ss", "MMM dd");
            fd = TextUtils.isEmpty(stopDetail.getToTime()) ? fd : fd.equals("") ? fd + Util.convertDateFormat(stopDetail.getToTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a") : Util.convertDateFormat(stopDetail.getFromDate(), "yyyy-MM-dd HH:mm:ss", "MMM dd").equals(Util.convertDateFormat(stopDetail.getToDate(), "yyyy-MM-dd HH:mm:ss", "MMM dd")) ? fd + " - " + Util.convertDateFormat(stopDetail.getToTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a") : fd + " " + Util.convertDateFormat(stopDetail.getToTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a");
            fromDate.setText(fd);
            if (!TextUtils.isEmpty(stopDetail.getFacilityName())) {
                facilityName.setVisibility(View.VISIBLE);
                facilityName.setText(stopDetail.getFacilityName());
            } else {
                facilityName.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(stopDetail.getStopType())) {
                stopDetail.getStopType().equals("Delivery");
            }
            // Every stop card gets the same "Check Out" label.
            title_loaded_uploaded.setText("Check Out");
            String streetAddress = "";
            if (!TextUtils.isEmpty(stopDetail.getAddress1())) {
                streetAddress = stopDetail.getAddress1();
                if (!TextUtils.isEmpty(stopDetail.getAddress2())) {
                    streetAddress = streetAddress + "\n" + stopDetail.getAddress2();
                }
            } else if (!TextUtils.isEmpty(stopDetail.getAddress2())) {
                streetAddress = stopDetail.getAddress2();
            }
            // City, state and zip are joined with ", ", skipping empty parts: city X, state Y and
            // zip Z give "X, Y, Z". facilityAddress keeps only city and state for the collapsed
            // header.
            String cityStateZip = "";
            String facilityAddress = "";
            if (!TextUtils.isEmpty(stopDetail.getCity())) {
                cityStateZip = stopDetail.getCity();
                facilityAddress = stopDetail.getCity();
                if (!TextUtils.isEmpty(stopDetail.getState())) {
                    cityStateZip = cityStateZip + ", " + stopDetail.getState();
                    facilityAddress = facilityAddress + ", " + stopDetail.getState();
                    if (!TextUtils.isEmpty(stopDetail.getZip())) {
                        cityStateZip = cityStateZip + ", " + stopDetail.getZip();
                    }
                } else if (!TextUtils.isEmpty(stopDetail.getZip())) {
                    cityStateZip = cityStateZip + ", " + stopDetail.getZip();
                }
            } else if (!TextUtils.isEmpty(stopDetail.getState())) {
                cityStateZip = stopDetail.getState();
                if (!TextUtils.isEmpty(stopDetail.getZip())) {
                    cityStateZip = cityStateZip + ", " + stopDetail.getZip();
                }
            } else if (!TextUtils.isEmpty(stopDetail.getZip())) {
                cityStateZip = stopDetail.getZip();
            }
            // When both parts are empty the address view keeps its layout text.
            if (!streetAddress.isEmpty() && !cityStateZip.isEmpty()) {
                address.setText(streetAddress + "\n" + cityStateZip);
            } else if (!streetAddress.isEmpty() && cityStateZip.isEmpty()) {
                address.setText(streetAddress);
            } else if (streetAddress.isEmpty() && !cityStateZip.isEmpty()) {
                address.setText(cityStateZip);
            }
            // The short facility address is only filled when both the street part and the
            // city/state/zip part exist.
            if (!streetAddress.isEmpty() && !cityStateZip.isEmpty()) {
                facility_address.setText(facilityAddress);
            }
            if (stopDetail.getPhoneNo() != null && !stopDetail.getPhoneNo().trim().isEmpty()) {
                phoneCall.setVisibility(View.VISIBLE);
                phoneNo.setText(stopDetail.getPhoneNo());
                phoneCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent callIntent = new Intent();
                        callIntent.setAction(Intent.ACTION_DIAL);
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call.
                        callIntent.setData(Uri.parse("tel:" + stopDetail.getPhoneNo()));
                        startActivity(callIntent);
                    }
                });
            } else {
                phoneCall.setVisibility(View.GONE);
            }
            if (stopDetail.getPhoneExt() != null && !stopDetail.getPhoneExt().trim().isEmpty()) {
                ll_phone_ext.setVisibility(View.VISIBLE);
                phoneExt.setText(stopDetail.getPhoneExt());
            } else {
                ll_phone_ext.setVisibility(View.GONE);
            }
            // Only PO numbers longer than 15 characters open a popup with the full text.
            // INVISIBLE, used below when there is no PO number, keeps the row's space in the
            // layout.
            if (!TextUtils.isEmpty(stopDetail.getPONumber())) {
                lay_po.setVisibility(View.VISIBLE);
                final String poNumberText = stopDetail.getPONumber().trim();
                poNumber.setText(poNumberText);
                poNumber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (poNumberText.length() > 15) {
                            PopupWindow popUp = new PopupWindow(NewLoadDetailsActivity.this);
                            LayoutInflater inflater = getLayoutInflater();
                            View popupView = inflater.inflate(R.layout.popup_window, null);
                            TextView text = (TextView) popupView.findViewById(R.id.ponumber);
                            text.setText(poNumberText);
                            popUp.setContentView(popupView);
                            popUp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                            popUp.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                            popUp.setOutsideTouchable(true);
                            popUp.setFocusable(true);
                            popUp.setBackgroundDrawable(new BitmapDrawable());
                            popUp.showAsDropDown(poNumber);
                        }
                    }
                });
                // The stop type must be non-null here. Delivery stops label the number "CO#:" and
                // all others "PU#:".
                po_text.setText(stopDetail.getStopType().equals("Delivery") ? "CO#:" : "PU#:");
            } else {
                lay_po.setVisibility(View.INVISIBLE);
            }
            // The appointment row only becomes visible when an appointment number exists.
            if (!TextUtils.isEmpty(stopDetail.getAppNumber())) {
                layApp.setVisibility(View.VISIBLE);
                final_appNumber.setText(stopDetail.getAppNumber());
            }
            // The stored times use yyyy-MM-dd HH:mm:ss and are shown as "MMM dd hh:mm a". They are
            // set before the watchers below are attached, so loading them is not recorded as an
            // edit.
            if (!TextUtils.isEmpty(stopDetail.getArrivedDate())) {
                arrivedOn.setText(Util.convertDateFormat(stopDetail.getArrivedDate(), "yyyy-MM-dd HH:mm:ss", "MMM dd hh:mm a"));
            }
            if (!TextUtils.isEmpty(stopDetail.getETA())) {
                eta.setText(Util.convertDateFormat(stopDetail.getETA(), "yyyy-MM-dd HH:mm:ss", "MMM dd hh:mm a"));
            }
            if (!TextUtils.isEmpty(stopDetail.getLoadedORUnLoadedDate())) {
                loadedOn.setText(Util.convertDateFormat(stopDetail.getLoadedORUnLoadedDate(), "yyyy-MM-dd HH:mm:ss", "MMM dd hh:mm a"));
            }

            if (!TextUtils.isEmpty(stopDetail.getNotes())) {
                lay_note.setVisibility(View.VISIBLE);
                notes.setText(stopDetail.getNotes());
            } else {
                lay_note.setVisibility(View.GONE);
            }

            // The same street and city/state/zip text is used as the map search query.
            final String addressQuery = streetAddress + " " + cityStateZip;
            address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (addressQuery.trim().length() > 0) {
                        // The address is URL-encoded into a geo query and sent to the maps package
                        // named below. resolveActivity guards against that package being absent,
                        // which would otherwise make startActivity throw.
                        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(addressQuery));
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        if (mapIntent.resolveActivity(getPackageManager()) != null) {
                            startActivity(mapIntent);
                        } else {
                            Toast.makeText(NewLoadDetailsActivity.this, "No Maps app found.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(NewLoadDetailsActivity.this, "No location found", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            layEta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Roles 14 and 17 cannot set an ETA on a dispatched load they have not
                    // accepted yet.
                    if ((role_Id == 17 || role_Id == 14) && (tripLoad.getIsAccepted() != TRUE) && tripLoad.getDispatchStatus() == DISPATCH_ID) {
                        Toast.makeText(NewLoadDetailsActivity.this, R.string.alert_to_accept, Toast.LENGTH_SHORT).show();
                    } else {
                        // One-element arrays give the nested picker listeners a shared, mutable
                        // slot: the date listener fills the date and the time listener reads it
                        // when building the full timestamp.
                        final String[] date_selected = new String[1];
                        final String[] time_selected = new String[1];
                        final TimePickerDialog.OnTimeSetListener dd_time = new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker Timepicker, int selectedHour, int selectedMinute) {
                                // Pads hour and minute to two digits. For example, hour 7 and
                                // minute 5 give "07:05", and the current clock second is appended,
                                // so the result could be "07:05:09".
                                if (selectedHour < 10) {
                                    time_selected[0] = selectedMinute < 10 ? "0" + selectedHour + ":0" + selectedMinute : "0" + selectedHour + ":" + selectedMinute;
                                } else {
                                    time_selected[0] = selectedMinute < 10 ? selectedHour + ":0" + selectedMinute : selectedHour + ":" + selectedMinute;
                                }
                                Calendar calendar = Calendar.getInstance();
                                final int second = calendar.get(Calendar.SECOND);
                                String current_second = second < 10 ? ":0" + second : ":" + second;
                                time_selected[0] = time_selected[0] + current_second;
                                eta.setText(Util.convertDateFormat(date_selected[0] + " " + time_selected[0], "yyyy-MM-dd HH:mm:ss", "MMM dd hh:mm a"));
                                // The ETA is written into the load's stop, and the text change
                                // above fires the ETA watcher that records "ETA" for sync().
                                tripLoad.getStopDetails().get(stopIndex).setETA(date_selected[0] + " " + time_selected[0]);

                            }
                        };

                        final DatePickerDialog.OnDateSetListener dd = new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                // The picker's month is 0-based, so month + 1 is padded when it is
                                // below 10. For example, month 2 and day 7 give "-03-07", and
                                // month 10 and day 25 give "-11-25".
                                if (month < 9) {
                                    if (day < 10) {
                                        date_selected[0] = String.valueOf(year) + "-0" + String.valueOf(month + 1) + "-0" + String.valueOf(day);
                                    } else
                                        date_selected[0] = String.valueOf(year) + "-0" + String.valueOf(month + 1) + "-" + String.valueOf(day);
                                } else {
                                    if (day < 10) {
                                        date_selected[0] = String.valueOf(year) + "-" + String.valueOf(month + 1) + "-0" + String.valueOf(day);
                                    } else
                                        date_selected[0] = String.valueOf(year) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(day);
                                }
                                int hour, minute;
                                int timezone;
                                int hourOfDay;
                                // With an existing ETA, the time picker opens at that time. A
                                // parse error falls through to the current time.
                                if (!TextUtils.isEmpty(eta.getText().toString())) {

                                    Calendar c = Calendar.getInstance();
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date d = null;
                                    try {
                                        d = sdf.parse(tripLoad.getStopDetails().get(stopIndex).getETA());
                                        c.setTime(d);
                                        hour = c.get(Calendar.HOUR);
                                        minute = c.get(Calendar.MINUTE);
                                        timezone = c.get(Calendar.AM_PM);
                                        // Calendar.HOUR runs 0 to 11, so PM adds 12. For example,
                                        // 15:40 reads as HOUR 3 with PM and gives 15. The picker
                                        // is created with is24HourView false.
                                        hourOfDay = Calendar.PM == timezone ? hour + 12 : hour;
                                        TimePickerDialog time_dialog = new TimePickerDialog(NewLoadDetailsActivity.this, R.style.DatePickerTheme, dd_time, hourOfDay, minute, false);
                                        time_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        time_dialog.setTitle("Select Time");
                                        time_dialog.show();
                                        // Returning here keeps the fallback picker below from also
                                        // opening.
                                        return;
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                                Calendar c = Calendar.getInstance();
                                hour = c.get(Calendar.HOUR);
                                minute = c.get(Calendar.MINUTE);
                                timezone = c.get(Calendar.AM_PM);
                                hourOfDay = Calendar.PM == timezone ? hour + 12 : hour;
                                TimePickerDialog time_dialog = new TimePickerDialog(NewLoadDetailsActivity.this, R.style.DatePickerTheme, dd_time, hourOfDay, minute, false);
                                time_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                time_dialog.setTitle("Select Time");
                                time_dialog.show();

                            }
                        };
                        // With an existing ETA, the date picker opens on that date. Only year,
                        // month and day are taken from this parse.
                        if (!TextUtils.isEmpty(eta.getText().toString())) {

                            Calendar c = Calendar.getInstance();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                            Date d = null;
                            try {
                                d = sdf.parse(tripLoad.getStopDetails().get(stopIndex).getETA());
                                c.setTime(d);
                                int year, month, day;
                                year = c.get(Calendar.YEAR);
                                month = c.get(Calendar.MONTH);
                                day = c.get(Calendar.DAY_OF_MONTH);
                                DatePickerDialog date_dialog = new DatePickerDialog(NewLoadDetailsActivity.this, R.style.DatePickerTheme, dd, year, month, day);
                                date_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                date_dialog.setTitle("Select Date");
                                date_dialog.show();
                                return;
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // Without an ETA, or when parsing fails, the date picker opens on today.
                        Calendar c = Calendar.getInstance();
                        int year, month, day;
                        year = c.get(Calendar.YEAR);
                        month = c.get(Calendar.MONTH);
                        day = c.get(Calendar.DAY_OF_MONTH);
                        DatePickerDialog date_dialog = new DatePickerDialog(NewLoadDetailsActivity.this, R.style.DatePickerTheme, dd, year, month, day);
                        date_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        date_dialog.setTitle("Select Date");
                        date_dialog.show();
                    }
                }
            });
            layArrivedDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((role_Id == 17 || role_Id == 14) && (tripLoad.getIsAccepted() != TRUE) && tripLoad.getDispatchStatus() == DISPATCH_ID) {
                        Toast.makeText(NewLoadDetailsActivity.this, R.string.alert_to_accept, Toast.LENGTH_SHORT).show();
                    } else if (!arrivedOn.getText().toString().trim().isEmpty()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(NewLoadDetailsActivity.this);
                        builder.setTitle("Confirm");
                        builder.setMessage(getString(R.string.arrived_alert));
                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (!checkPickup(Integer.parseInt(stopDetail.getStopNumber()))) {
                                    Toast.makeText(NewLoadDetailsActivity.this, R.string.arrived_alert_pickup, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                arrivedOn.performClick();
                            }
                        });
                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        // With no arrival time yet, the pickup check runs before handing over to
                        // the arrivedOn listener.
                        if (!checkPickup(Integer.parseInt(stopDetail.getStopNumber()))) {
                            Toast.makeText(NewLoadDetailsActivity.this, R.string.arrived_alert_pickup, Toast.LENGTH_SHORT).show();
                        } else {
                            arrivedOn.performClick();
                        }
                    }
                }

            });
            layLoadedDate.setOnClickListener(new View.OnClickListener() {
                // Reset at the start of every click, so counts from earlier taps do not carry
                // over.
                private int numberOfStop = 0;

                @Override
                public void onClick(View view) {
                    boolean isAccepted, isEnabled;
                    isAccepted = true;
                    isEnabled = false;
                    numberOfStop = 0;
                    if ((role_Id == 17 || role_Id == 14) && (tripLoad.getIsAccepted() != TRUE) && tripLoad.getDispatchStatus() == DISPATCH_ID) {
                        Toast.makeText(NewLoadDetailsActivity.this, R.string.alert_to_accept, Toast.LENGTH_SHORT).show();
                    } else {
                        // An empty loaded/unloaded time does not open a picker here. It moves the
                        // status spinner through changeStatus, after checks that depend on the
                        // stop's type and on the load's dispatch status.
                        if (loadedOn.getText().toString().trim().isEmpty()) {
                            // stopDetail.getType() must be non-null. Types other than Loads,
                            // LTLLoads and the three Preplanned kinds, and statuses other than
                            // DISPATCH_ID, 8, 9 and 10, do nothing.
                            if (stopDetail.getType().equalsIgnoreCase("Loads")) {
                                if (tripLoad.getDispatchStatus() == DISPATCH_ID) {
                                    for (int i = 0; i < tripLoad.getStopDetails().size(); i++) {
                                        // isEnabled ends true only when every stop has a blank
                                        // loaded/unloaded time. For example, with 3 stops all
                                        // blank the count reaches 3, which equals the size, but
                                        // with one filled it stops at 2.
                                        if (tripLoad.getStopDetails().get(i).getLoadedORUnLoadedDate().trim().length() == 0) {
                                            numberOfStop = numberOfStop + 1;
                                            if (tripLoad.getStopDetails().size() == numberOfStop) {
                                                isEnabled = true;
                                            }
                                        }
                                    }
                                    // When no stop has been loaded yet, the spinner moves without
                                    // the pickup and delivery checks.
                                    if (isEnabled) {
                                        changeStatus(stopDetail);
                                    } else {
                                        // Otherwise the pickup check and then the delivery check
                                        // gate the move, and each failure shows its own message.
                                        isAccepted = checkPickup(Integer.parseInt(stopDetail.getStopNumber()));
                                        if (isAccepted) {
                                            if (!checkDelivery(Integer.parseInt(stopDetail.getStopNumber()))) {
                                                Toast.makeText(NewLoadDetailsActivity.this, R.string.delivery_alert_for_pickup, Toast.LENGTH_SHORT).show();
                                            } else {
                                                changeStatus(stopDetail);
                                            }
                                        } else {
                                            Toast.makeText(NewLoadDetailsActivity.this, R.string.loaded_alert, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                // Status 8 repeats the DISPATCH_ID rules for a Loads stop.
                                if (tripLoad.getDispatchStatus() == 8) {
                                    for (int i = 0; i < tripLoad.getStopDetails().size(); i++) {
                                        if (tripLoad.getStopDetails().get(i).getLoadedORUnLoadedDate().trim().length() == 0) {
                                            numberOfStop = numberOfStop + 1;
                                            if (tripLoad.getStopDetails().size() == numberOfStop) {
                                                isEnabled = true;
                                            }
                                        }
                                    }

                                    if (isEnabled) {
                                        changeStatus(stopDetail);
                                    } else {
                                        isAccepted = checkPickup(Integer.parseInt(stopDetail.getStopNumber()));
                                        if (isAccepted) {
                                            if (!checkDelivery(Integer.parseInt(stopDetail.getStopNumber()))) {
                                                Toast.makeText(NewLoadDetailsActivity.this, R.string.delivery_alert_for_pickup, Toast.LENGTH_SHORT).show();
                                            } else {
                                                changeStatus(stopDetail);
                                            }
                                        } else {
                                            Toast.makeText(NewLoadDetailsActivity.this, R.string.loaded_alert, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                                if (tripLoad.getDispatchStatus() == 9) {
                                    for (int i = 0; i < tripLoad.getStopDetails().size(); i++) {
                                        if (tripLoad.getStopDetails().get(i).getLoadedORUnLoadedDate().trim().length() == 0) {
                                            numberOfStop = numberOfStop + 1;
                                            if (tripLoad.getStopDetails().size() == numberOfStop) {
                                                isEnabled = true;
                                            }
                                        }
                                    }

                                    if (isEnabled) {
                                        changeStatus(stopDetail);
                                    } else {
                                        isAccepted = checkPickup(Integer.parseInt(stopDetail.getStopNumber()));
                                        if (isAccepted) {
                                            if (!checkDelivery(Integer.parseInt(stopDetail.getStopNumber()))) {
                                                Toast.makeText(NewLoadDetailsActivity.this, R.string.delivery_alert_for_pickup, Toast.LENGTH_SHORT).show();
                                            } else {
                                                changeStatus(stopDetail);
                                            }
                                        } else {
                                            Toast.makeText(NewLoadDetailsActivity.this, R.string.loaded_alert, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                if (tripLoad.getDispatchStatus() == 10) {
                                    for (int i = 0; i < tripLoad.getStopDetails().size(); i++) {
                                        if (tripLoad.getStopDetails().get(i).getLoadedORUnLoadedDate().trim().length() == 0) {
                                            numberOfStop = numberOfStop + 1;
                                            if (tripLoad.getStopDetails().size() == numberOfStop) {
                                                isEnabled = true;
                                            }
                                        }
                                    }
                                    if (isEnabled) {
                                        changeStatus(stopDetail);
                                    } else {
                                        // At status 10 this stop must already have an arrival time
                                        // before the move is allowed. The pickup check is not used
                                        // here.
                                        if (stopDetail.getArrivedDate().trim().length() != 0) {
                                            if (!checkDelivery(Integer.parseInt(stopDetail.getStopNumber()))) {
                                                Toast.makeText(NewLoadDetailsActivity.this, R.string.delivery_alert, Toast.LENGTH_SHORT).show();
                                            } else {
                                                changeStatus(stopDetail);
                                            }
                                        } else {
                                            Toast.makeText(NewLoadDetailsActivity.this, R.string.delivered_alert, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                }
                            } else if (stopDetail.getType().equalsIgnoreCase("LTLLoads")) {
                                // LTL stops repeat the four status branches with the
                                // delivery_alert message. At status 8 they additionally require
                                // this stop's arrival time.
                                if (tripLoad.getDispatchStatus() == DISPATCH_ID) {
                                    for (int i = 0; i < tripLoad.getStopDetails().size(); i++) {
                                        if (tripLoad.getStopDetails().get(i).getLoadedORUnLoadedDate().trim().length() == 0) {
                                            numberOfStop = numberOfStop + 1;
                                            if (tripLoad.getStopDetails().size() == numberOfStop) {
                                                isEnabled = true;
                                            }
                                        }
                                    }

                                    if (isEnabled) {
                                        changeStatus(stopDetail);
                                    } else {
                                        isAccepted = checkPickup(Integer.parseInt(stopDetail.getStopNumber()));
                                        if (isAccepted) {
                                            if (!checkDelivery(Integer.parseInt(stopDetail.getStopNumber()))) {
                                                Toast.makeText(NewLoadDetailsActivity.this, R.string.delivery_alert, Toast.LENGTH_SHORT).show();
                                            } else {
                                                changeStatus(stopDetail);
                                            }
                                        } else {
                                            Toast.makeText(NewLoadDetailsActivity.this, R.string.loaded_alert, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                if (tripLoad.getDispatchStatus() == 8) {
                                    for (int i = 0; i < tripLoad.getStopDetails().size(); i++) {
                                        if (tripLoad.getStopDetails().get(i).getLoadedORUnLoadedDate().trim().length() == 0) {
                                            numberOfStop = numberOfStop + 1;
                                            if (tripLoad.getStopDetails().size() == numberOfStop) {
                                                isEnabled = true;
                                            }
                                        }
                                    }

                                    if (isEnabled) {
                                        changeStatus(stopDetail);
                                    } else {
                                        isAccepted = checkPickup(Integer.parseInt(stopDetail.getStopNumber()));
                                        if (isAccepted) {
                                            if (stopDetail.getArrivedDate().trim().length() != 0) {
                                                if (!checkDelivery(Integer.parseInt(stopDetail.getStopNumber()))) {
                                                    Toast.makeText(NewLoadDetailsActivity.this, R.string.delivery_alert, Toast.LENGTH_SHORT).show();
                                                } else {
                                                    changeStatus(stopDetail);
                                                }
                                            } else {
                                                Toast.makeText(NewLoadDetailsActivity.this, R.string.delivered_alert, Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(NewLoadDetailsActivity.this, R.string.loaded_alert, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                                if (tripLoad.getDispatchStatus() == 9) {
                                    for (int i = 0; i < tripLoad.getStopDetails().size(); i++) {
                                        if (tripLoad.getStopDetails().get(i).getLoadedORUnLoadedDate().trim().length() == 0) {
                                            numberOfStop = numberOfStop + 1;
                                            if (tripLoad.getStopDetails().size() == numberOfStop) {
                                                isEnabled = true;
                                            }
                                        }
                                    }

                                    if (isEnabled) {
                                        changeStatus(stopDetail);
                                    } else {
                                        isAccepted = checkPickup(Integer.parseInt(stopDetail.getStopNumber()));
                                        if (isAccepted) {
                                            if (!checkDelivery(Integer.parseInt(stopDetail.getStopNumber()))) {
                                                Toast.makeText(NewLoadDetailsActivity.this, R.string.delivery_alert, Toast.LENGTH_SHORT).show();
                                            } else {
                                                changeStatus(stopDetail);
                                            }
                                        } else {
                                            Toast.makeText(NewLoadDetailsActivity.this, R.string.loaded_alert, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                if (tripLoad.getDispatchStatus() == 10) {
                                    for (int i = 0; i < tripLoad.getStopDetails().size(); i++) {
                                        if (tripLoad.getStopDetails().get(i).getLoadedORUnLoadedDate().trim().length() == 0) {
                                            numberOfStop = numberOfStop + 1;
                                            if (tripLoad.getStopDetails().size() == numberOfStop) {
                                                isEnabled = true;
                                            }
                                        }
                                    }

                                    if (isEnabled) {
                                        changeStatus(stopDetail);
                                    } else {
                                        if (stopDetail.getArrivedDate().trim().length() != 0) {
                                            if (!checkDelivery(Integer.parseInt(stopDetail.getStopNumber()))) {
                                                Toast.makeText(NewLoadDetailsActivity.this, R.string.delivery_alert, Toast.LENGTH_SHORT).show();
                                            } else {
                                                changeStatus(stopDetail);
                                            }
                                        } else {
                                            Toast.makeText(NewLoadDetailsActivity.this, R.string.delivered_alert, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                }
                            } else if (stopDetail.getType().equalsIgnoreCase("Preplanned")
                                    || stopDetail.getType().equalsIgnoreCase("Nykel_Preplanned")
                                    || stopDetail.getType().equalsIgnoreCase("Combo_Preplanned")) {
                                // The three Preplanned kinds follow exactly the LTL rules,
                                // including the arrival requirement at status 8.
                                if (tripLoad.getDispatchStatus() == DISPATCH_ID) {
                                    for (int i = 0; i < tripLoad.getStopDetails().size(); i++) {
                                        if (tripLoad.getStopDetails().get(i).getLoadedORUnLoadedDate().trim().length() == 0) {
                                            numberOfStop = numberOfStop + 1;
                                            if (tripLoad.getStopDetails().size() == numberOfStop) {
                                                isEnabled = true;
                                            }
                                        }
                                    }

                                    if (isEnabled) {
                                        changeStatus(stopDetail);
                                    } else {
                                        isAccepted = checkPickup(Integer.parseInt(stopDetail.getStopNumber()));
                                        if (isAccepted) {
                                            if (!checkDelivery(Integer.parseInt(stopDetail.getStopNumber()))) {
                                                Toast.makeText(NewLoadDetailsActivity.this, R.string.delivery_alert, Toast.LENGTH_SHORT).show();
                                            } else {
                                                changeStatus(stopDetail);
                                            }
                                        } else {
                                            Toast.makeText(NewLoadDetailsActivity.this, R.string.loaded_alert, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                                if (tripLoad.getDispatchStatus() == 8) {
                                    for (int i = 0; i < tripLoad.getStopDetails().size(); i++) {
                                        if (tripLoad.getStopDetails().get(i).getLoadedORUnLoadedDate().trim().length() == 0) {
                                            numberOfStop = numberOfStop + 1;
                                            if (tripLoad.getStopDetails().size() == numberOfStop) {
                                                isEnabled = true;
                                            }
                                        }
                                    }

                                    if (isEnabled) {
                                        changeStatus(stopDetail);
                                    } else {
                                        isAccepted = checkPickup(Integer.parseInt(stopDetail.getStopNumber()));
                                        if (isAccepted) {
                                            if (stopDetail.getArrivedDate().trim().length() != 0) {
                                                if (!checkDelivery(Integer.parseInt(stopDetail.getStopNumber()))) {
                                                    Toast.makeText(NewLoadDetailsActivity.this, R.string.delivery_alert, Toast.LENGTH_SHORT).show();
                                                } else {
                                                    changeStatus(stopDetail);
                                                }
                                            } else {
                                                Toast.makeText(NewLoadDetailsActivity.this, R.string.delivered_alert, Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(NewLoadDetailsActivity.this, R.string.loaded_alert, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                                if (tripLoad.getDispatchStatus() == 9) {
                                    for (int i = 0; i < tripLoad.getStopDetails().size(); i++) {
                                        if (tripLoad.getStopDetails().get(i).getLoadedORUnLoadedDate().trim().length() == 0) {
                                            numberOfStop = numberOfStop + 1;
                                            if (tripLoad.getStopDetails().size() == numberOfStop) {
                                                isEnabled = true;
                                            }
                                        }
                                    }

                                    if (isEnabled) {
                                        changeStatus(stopDetail);
                                    } else {
                                        isAccepted = checkPickup(Integer.parseInt(stopDetail.getStopNumber()));
                                        if (isAccepted) {
                                            if (!checkDelivery(Integer.parseInt(stopDetail.getStopNumber()))) {
                                                Toast.makeText(NewLoadDetailsActivity.this, R.string.delivery_alert, Toast.LENGTH_SHORT).show();
                                            } else {
                                                changeStatus(stopDetail);
                                            }
                                        } else {
                                            Toast.makeText(NewLoadDetailsActivity.this, R.string.loaded_alert, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                if (tripLoad.getDispatchStatus() == 10) {
                                    for (int i = 0; i < tripLoad.getStopDetails().size(); i++) {
                                        if (tripLoad.getStopDetails().get(i).getLoadedORUnLoadedDate().trim().length() == 0) {
                                            numberOfStop = numberOfStop + 1;
                                            if (tripLoad.getStopDetails().size() == numberOfStop) {
                                                isEnabled = true;
                                            }
                                        }
                                    }

                                    if (isEnabled) {
                                        changeStatus(stopDetail);
                                    } else {
                                        if (stopDetail.getArrivedDate().trim().length() != 0) {
                                            if (!checkDelivery(Integer.parseInt(stopDetail.getStopNumber()))) {
                                                Toast.makeText(NewLoadDetailsActivity.this, R.string.delivery_alert, Toast.LENGTH_SHORT).show();
                                            } else {
                                                changeStatus(stopDetail);
                                            }
                                        } else {
                                            Toast.makeText(NewLoadDetailsActivity.this, R.string.delivered_alert, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                }
                            }
                        } else {
                            // Editing an existing loaded/unloaded time is blocked for roles 14 and
                            // 17 until the load is accepted, whatever its status, unlike the ETA
                            // gate, which also needs DISPATCH_ID.
                            if ((role_Id == 17 || role_Id == 14) && (tripLoad.getIsAccepted() != TRUE)) {
                                Toast.makeText(NewLoadDetailsActivity.this, R.string.alert_to_accept, Toast.LENGTH_SHORT).show();
                            } else {
                                // The same date-then-time chain as the ETA editor, but the result
                                // goes into the stop's LoadedORUnLoadedDate and the loadedOn text,
                                // whose watcher records the change.
                                final String[] date_selected = new String[1];
                                final String[] time_selected = new String[1];
                                final TimePickerDialog.OnTimeSetListener dd_time = new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker Timepicker, int selectedHour, int selectedMinute) {
                                        if (selectedHour < 10) {
                                            time_selected[0] = selectedMinute < 10 ? "0" + selectedHour + ":0" + selectedMinute : "0" + selectedHour + ":" + selectedMinute;
                                        } else {
                                            time_selected[0] = selectedMinute < 10 ? selectedHour + ":0" + selectedMinute : selectedHour + ":" + selectedMinute;
                                        }
                                        Calendar c = Calendar.getInstance();
                                        int second = c.get(Calendar.SECOND);
                                        String current_second = second < 10 ? ":0" + second : ":" + second;
                                        time_selected[0] = time_selected[0] + current_second;
                                        loadedOn.setText(Util.convertDateFormat(date_selected[0] + " " + time_selected[0], "yyyy-MM-dd HH:mm:ss", "MMM dd hh:mm a"));
                                        tripLoad.getStopDetails().get(stopIndex).setLoadedORUnLoadedDate(date_selected[0] + " " + time_selected[0]);
                                    }
                                };

                                final DatePickerDialog.OnDateSetListener dd = new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                        if (month < 9) {
                                            if (day < 10) {
                                                date_selected[0] = String.valueOf(year) + "-0" + String.valueOf(month + 1) + "-0" + String.valueOf(day);
                                            } else {
                                                date_selected[0] = String.valueOf(year) + "-0" + String.valueOf(month + 1) + "-" + String.valueOf(day);
                                            }

                                        } else {
                                            if (day < 10) {
                                                date_selected[0] = String.valueOf(year) + "-" + String.valueOf(month + 1) + "-0" + String.valueOf(day);
                                            } else {
                                                date_selected[0] = String.valueOf(year) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(day);
                                            }

                                        }
                                        int hour, minute;
                                        int timezone;
                                        int hourOfDay;
                                        if (!TextUtils.isEmpty(loadedOn.getText().toString())) {
                                            Calendar c = Calendar.getInstance();
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            Date d = null;
                                            try {
                                                d = sdf.parse(tripLoad.getStopDetails().get(stopIndex).getLoadedORUnLoadedDate());
                                                c.setTime(d);
                                                hour = c.get(Calendar.HOUR);
                                                minute = c.get(Calendar.MINUTE);
                                                timezone = c.get(Calendar.AM_PM);
                                                hourOfDay = Calendar.PM == timezone ? hour + 12 : hour;

                                                TimePickerDialog time_dialog = new TimePickerDialog(NewLoadDetailsActivity.this, R.style.DatePickerTheme, dd_time, hourOfDay, minute, false);
                                                time_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                time_dialog.setTitle("Select Time");
                                                time_dialog.show();
                                                return;
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        Calendar c = Calendar.getInstance();
                                        hour = c.get(Calendar.HOUR);
                                        minute = c.get(Calendar.MINUTE);
                                        timezone = c.get(Calendar.AM_PM);
                                        hourOfDay = Calendar.PM == timezone ? hour + 12 : hour;
                                        TimePickerDialog time_dialog = new TimePickerDialog(NewLoadDetailsActivity.this, R.style.DatePickerTheme, dd_time, hourOfDay, minute, false);
                                        time_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        time_dialog.setTitle("Select Time");
                                        time_dialog.show();
                                    }
                                };
                                if (!TextUtils.isEmpty(loadedOn.getText().toString())) {
                                    Calendar c = Calendar.getInstance();
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                                    Date d = null;
                                    try {
                                        d = sdf.parse(tripLoad.getStopDetails().get(stopIndex).getLoadedORUnLoadedDate());
                                        c.setTime(d);
                                        int year, month, day;
                                        year = c.get(Calendar.YEAR);
                                        month = c.get(Calendar.MONTH);
                                        day = c.get(Calendar.DAY_OF_MONTH);
                                        DatePickerDialog date_dialog = new DatePickerDialog(NewLoadDetailsActivity.this, R.style.DatePickerTheme, dd, year, month, day);
                                        date_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        date_dialog.setTitle("Select Date");
                                        date_dialog.show();
                                        return;
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                Calendar c = Calendar.getInstance();
                                int year, month, day;
                                year = c.get(Calendar.YEAR);
                                month = c.get(Calendar.MONTH);
                                day = c.get(Calendar.DAY_OF_MONTH);
                                DatePickerDialog date_dialog = new DatePickerDialog(NewLoadDetailsActivity.this, R.style.DatePickerTheme, dd, year, month, day);
                                date_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                date_dialog.setTitle("Select Date");
                                date_dialog.show();
                            }

                        }
                    }
                }

            });
            // The arrival and loaded/unloaded pickers themselves are handled by these listener
            // classes, which receive the activity, the view, the stop index and the stop. The
            // performClick calls above land here.
            arrivedOn.setOnClickListener(new ArrivedDateClickListener(NewLoadDetailsActivity.this, arrivedOn, stopIndex, stopDetail));
            loadedOn.setOnClickListener(new LoadedOrUnloadedDateClickListener(NewLoadDetailsActivity.this, loadedOn, stopIndex, stopDetail, loadedOn));
            // The ETA text only changes through the picker above, so this watcher records "ETA"
            // exactly when the user sets a new one.
            eta.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    stopDeatilUpdates.add("ETA");
                }
            });
            arrivedOn.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Records the arrival edit for sync() and collapses the card once both times
                    // are present.
                    stopDeatilUpdates.add("ArrivedDate");
                    if (canCollapse(arrivedOn, loadedOn))
                        check_collaspe.performClick();
                }
            });
            loadedOn.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    stopDeatilUpdates.add("LoadedORUnLoadedDate");
                    if (canCollapse(arrivedOn, loadedOn))
                        check_collaspe.performClick();
                }
            });
            // Cards whose stop already has both times start collapsed.
            if (canCollapse(arrivedOn, loadedOn))
                check_collaspe.performClick();
            // The load text is hidden when neither time is set yet.
            if (arrivedOn.getText().toString().trim().isEmpty() && loadedOn.getText().toString().trim().isEmpty())
                loadText.setVisibility(View.GONE);
            lay_add_stop_details.addView(v);
            // Stored under the stop id string. sync() looks it up with the same key.
            updatedFieldsStopDetails.put("" + stopDetail.getId(), stopDeatilUpdates);

        }
    }

    /**
     * method to initialise value in the rate detail area
     */
    private void inItRateDetail() {
        double rateTotal = 0;
        // One table row per rate detail. Amounts that are non-null are added to the running total.
        for (RateDetail rateDetail : tripLoad.getRateDetails()) {

            View view = LayoutInflater.from(NewLoadDetailsActivity.this).inflate(R.layout.dl_table_row, null);
            TextView mDescription = (TextView) view.findViewById(R.id.description);
            TextView mUnits = (TextView) view.findViewById(R.id.units);
            TextView mPer = (TextView) view.findViewById(R.id.per);
            TextView mAmount = (TextView) view.findViewById(R.id.amount);
            mDescription.setText(rateDetail.getDescription());
            mUnits.setText(rateDetail.getUnits() + "");
            mPer.setText(rateDetail.getPer() + "");
            // Puts the minus sign before the dollar sign. For example, -12.5 gives "$-12.5", which
            // swaps to "-$12.5" and is shown, while 40.0 gives "$40.0", which swaps to "4$0.0",
            // does not start with '-', and so is shown unchanged as "$40.0".
            String amt = "$" + rateDetail.getAmount();
            char[] a = amt.toCharArray();
            char temp = a[0];
            a[0] = a[1];
            a[1] = temp;

            String reversed = new String(a);
            for (int i = 0; i < a.length; i++) {
                if (a[0] == '-') {

                    mAmount.setText(reversed);

                } else {

                    mAmount.setText(amt);

                }
            }
            tableLayout.addView(view);
            if (rateDetail.getAmount() != null) {
                rateTotal += rateDetail.getAmount();
            }
        }
        // The header total is the sum of the rows minus the dispatch fee. For example, rows of
        // 1000 and 150 with a fee of 50 give 1100.
        if (tripLoad.getDispatchFee() != null) {
            rateTotal = rateTotal - tripLoad.getDispatchFee();
        }
        rate_total.setText("$ " + decimalFormat.format(rateTotal));


        // Loop for Total and dispatch amount
        for (int i = 1; i <= 2; i++) {

            View view = LayoutInflater.from(NewLoadDetailsActivity.this).inflate(R.layout.dl_table_total, null);

            TextView mAmount = (TextView) view.findViewById(R.id.total_amount);
            TextView mTitle = (TextView) view.findViewById(R.id.title);

            if (i == 1) {
                mTitle.setText("Dispatch Fee");
                if (tripLoad.getDispatchFee() != null) {
                    // Under the ".##" pattern the exact text ".0" is replaced by "0.0". A null fee
                    // leaves the row's amount at its layout text.
                    mAmount.setText("-$" + (decimalFormat.format(tripLoad.getDispatchFee()).equals(".0") ? "0.0" : decimalFormat.format(tripLoad.getDispatchFee())));
                    mAmount.setTextColor(Color.RED);
                }

            } else {
                mTitle.setText("Total");
                mAmount.setText("$" + (decimalFormat.format(rateTotal).equals(".0") ? "0.0" : decimalFormat.format(rateTotal)));
            }

            tableLayout.addView(view);

        }
        // Set only after all rows are added, so the next main() skips this method.
        rateDetailsAdded = true;
    }

    /**
     * method to init the action bar
     */
    private void initActionBar() {
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayShowCustomEnabled(true);
        View v = LayoutInflater.from(NewLoadDetailsActivity.this).inflate(R.layout.actionbar_detail, null);
        ab.setCustomView(v);
        // The custom view's parent is the action bar's Toolbar. Zeroing its padding and content
        // insets lets the view span the full width.
        Toolbar parent = (Toolbar) v.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        parent.setContentInsetStartWithNavigation(0);
        text_title = (TextView) v.findViewById(R.id.text_title);
        text_id = (TextView) v.findViewById(R.id.text_id);
        text_title.setText("");
        v.findViewById(R.id.lay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        uploadButton = (RelativeLayout) v.findViewById(R.id.lay_upload);
        saveButton = (RelativeLayout) v.findViewById(R.id.lay_save);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Roles 14 and 17 must accept the load before uploading.
                if ((role_Id == 14 || role_Id == 17) && tripLoad.getIsAccepted() != TRUE) {
                    Toast.makeText(NewLoadDetailsActivity.this, "Please Accept to Upload BOL!", Toast.LENGTH_SHORT).show();
                } else {
                    // With the ltl_load preference set to "1", the user first picks a delivery
                    // facility whose work order id is used. Otherwise the load's own work order id
                    // is used.
                    if (PreferenceUtil.fetchPrefString(NewLoadDetailsActivity.this, "login_details", "ltl_load").equals("1")) {
                        showFaclitiesDialog();
                    } else {
                        uploadDocument(tripLoad.getWOId());
                    }
                }
            }
        });
        // These buttons and the accept/reject setup are shown for roles 14 and 17, or when the BOL
        // flag is TRUE.
        if (isBOLAvilableForPreviousLoad == TRUE || role_Id == 17 || role_Id == 14) {
            uploadButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
            // On the notification route tripLoad is still null here, so this setup waits for
            // main() after the fetch.
            if (!notification)
                enableStatusAcceptedRejected(tripLoad, tripLoad.getDispatchStatus());
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving before acceptance is refused, and the accept/reject bar is shown so
                    // the user can accept first.
                    if ((role_Id == 14 || role_Id == 17) && tripLoad.getIsAccepted() != TRUE) {
                        Toast.makeText(NewLoadDetailsActivity.this, "Please Accept!", Toast.LENGTH_SHORT).show();
                        accept_reject_buttons.setVisibility(View.VISIBLE);
                    } else {

                        // Only the spinner's choice needs converting back into a dispatch code
                        // before syncing. Every other edit is already stored in tripLoad.
                        tripLoad.setDispatchStatus(Util.getStatusNumber(list_status_name.get(selectedStatus)));
                        Util.hideSoftKeyboard(NewLoadDetailsActivity.this);
                        isDriverViewedOn = false;
                        trailerNumberInput.setCursorVisible(false);
                        sync(updateFieldsStopItems, updatedFieldsStopDetails);

                    }
                }
            });
        }
        // Other roles without the BOL flag get a read-only status: no save button, disabled
        // controls, and statusLocked set so the status dialog leaves the spinner listener off.
        if (isBOLAvilableForPreviousLoad == FALSE && role_Id != 17 && role_Id != 14) {
            saveButton.setVisibility(View.GONE);
            statusLocked = true;
            spinner_status.setEnabled(false);
            status.setEnabled(false);
        }
    }

    private void sync(final Map<String, Set> upatedFieldsStopItem, final Map<String, Set> updatedFieldsStopDetail) {
        // Marks the screen as having sent or stored edits, so onBackPressed returns the load to
        // the caller.
        isUpdate = true;
        SyncBody sync = new SyncBody();
        // These preferences must hold integer text. Integer.parseInt throws otherwise, before any
        // request is built.
        sync.IsFullLoad = Integer.parseInt(PreferenceUtil.fetchPrefString(this, "login_details", "is_full_load"));
        sync.SplitFullLoad = Integer.parseInt(PreferenceUtil.fetchPrefString(this, "login_details", "split_full_load"));
        sync.UserId = Integer.parseInt(PreferenceUtil.fetchPrefString(this, "login_details", "id"));
        DoBody doBody = new DoBody();
        // Id and Server_Id both carry the load id. The same pattern is used for stops and items
        // below.
        doBody.DispatchStatus = tripLoad.getDispatchStatus();
        doBody.Id = tripLoad.getId();
        doBody.Server_Id = tripLoad.getId();
        doBody.RelayId = tripLoad.getRelayId();

        // Roles 14 and 17 tag the body with the driver_id preference and the label from usertype.
        if (role_Id == 17 || role_Id == 14) {
            doBody.TypeID = Integer.parseInt(PreferenceUtil.fetchPrefString(this, "login_details", "driver_id"));
            doBody.Type = usertype(role_Id);
        }


        // DispatchStatus is listed as updated on every sync.
        doBody.UpdatedFields.add("DispatchStatus");
        // Status 1, set by accept or reject, sends the accept and reject fields instead of the
        // trailer and stop data.
        if (tripLoad.getStatus() == 1) {
            doBody.UpdatedFields.add("AcceptedDate");
            doBody.UpdatedFields.add("RejectedDate");
            doBody.UpdatedFields.add("RejectReason");
            doBody.AcceptedDate = tripLoad.getAcceptedDate();
            doBody.RejectedDate = tripLoad.getRejectedDate();
            doBody.RejectReason = tripLoad.getRejectReason();
            // The log entry is also appended locally, so enableStatusAcceptedRejected, called
            // after this sync, finds a non-empty log and keeps the buttons visible.
            AcceptRejectLog log = new AcceptRejectLog();
            // Accept and reject each clear the other date, so exactly one branch applies for a
            // load changed through those handlers.
            if (tripLoad.getAcceptedDate() != null && tripLoad.getAcceptedDate().length() > 0) {
                log.setLogDateTime(tripLoad.getAcceptedDate());
                log.setStatus("Accepted");
            } else if (tripLoad.getRejectedDate() != null && tripLoad.getRejectedDate().length() > 0) {
                log.setLogDateTime(tripLoad.getRejectedDate());
                log.setStatus("Rejected");
            }
            log.setReason(tripLoad.getRejectReason());
            if (tripLoad.getAcceptRejectLog() == null) {
                tripLoad.setAcceptRejectLog(new ArrayList<AcceptRejectLog>());
            }
            tripLoad.getAcceptRejectLog().add(log);
        } else {
            // The trailer number is sent only after the user has typed in the trailer field.
            if (trailerNumber.length() > 0) {
                doBody.TrailerNumber = trailerNumber;
                doBody.IsTrailerNumberUpdated = 1;
            }
        }
        // Stamped with the device's current time and also copied into tripLoad, so the next main()
        // does not trigger another stamp.
        if (isDriverViewedOn) {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            doBody.DriverViewedOn = sdf.format(cal.getTime());
            doBody.UpdatedFields.add("DriverViewedOn");
            tripLoad.setDriverViewedOn(doBody.DriverViewedOn);
        }
        sync.DO.add(doBody);

        // Accept/reject syncs omit the stops. Otherwise every stop is sent with its seal number
        // and times, plus the field names recorded for it.
        if (tripLoad.getStatus() != 1) {
            for (int i = 0; i < tripLoad.getStopDetails().size(); i++) {
                StopDetail stopDetail = tripLoad.getStopDetails().get(i);
                DoStopBody doStopBody = new DoStopBody();
                doStopBody.Id = stopDetail.getId();
                doStopBody.WOStop_Id = stopDetail.getWOStop_Id();
                doStopBody.Server_Id = stopDetail.getId();
                doStopBody.SealNumber = stopDetail.getSealNumber();
                doStopBody.Type = type;
                doStopBody.ETA = stopDetail.getETA();
                doStopBody.ArrivedDate = stopDetail.getArrivedDate();
                doStopBody.LoadedORUnLoadedDate = stopDetail.getLoadedORUnLoadedDate();
                // A stop with no recorded set sends an empty UpdatedFields list.
                Set<String> detailUpdates = updatedFieldsStopDetail.get("" + stopDetail.getId());
                if (detailUpdates != null)
                    doStopBody.UpdatedFields.addAll(detailUpdates);
                // Each non-null item is sent with all its values and its recorded field names,
                // looked up by the item id string.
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
                            Set<String> stopItemUpdates = upatedFieldsStopItem.get("" + stopItem.getId());
                            if (stopItemUpdates != null)
                                doStopItemsBody.UpdatedFields.addAll(stopItemUpdates);
                            doStopBody.DOStopitems.add(doStopItemsBody);
                        }
                    }
                }

                sync.DOStops.add(doStopBody);
            }
        }
        // With no network the same changes are written to the database instead, for a later
        // upload.
        if (Util.isNetworkAvailable(this)) {
            if (progressDialog != null && !progressDialog.isShowing())
                progressDialog.show();
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            loggingInterceptor.redactHeader("Authorization");
            // Sync requests are given two minutes to connect and to read, twice the limit used for
            // the detail fetch.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .addInterceptor(loggingInterceptor)
                    .readTimeout(2 * 60, TimeUnit.SECONDS)
                    .connectTimeout(2 * 60, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder().baseUrl("https://mobile-api.trucking.example:8800/")
                    .addConverterFactory(GsonConverterFactory.create()).client(client)
                    .build();
            E_TruckingSoft_APIS apis = retrofit.create(E_TruckingSoft_APIS.class);
            Util.getRequestAsJson(sync);
            apis.syncDo("bearer " + PreferenceUtil.fetchPrefString(this, "login_details", "token"), sync)
                    .enqueue(new Callback<SyncResponse>() {
                        @Override
                        public void onFailure(Call<SyncResponse> call, Throwable t) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            // The automatic first-view stamp fails silently. User-started syncs
                            // show the failure toast.
                            if (!isDriverViewedOn)
                                failedSyncDetails();
                        }

                        @Override
                        public void onResponse(Call<SyncResponse> call, Response<SyncResponse> response) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            // Any response with a non-null body counts as success. Its contents
                            // are not inspected.
                            if (response.body() != null) {
                                // The accept/reject flag is cleared before the database write,
                                // passing false and no field maps, unlike the offline save.
                                tripLoad.setStatus(0);
                                database.updateTripLoadData(tripLoad, type, tripLoad.getId(), false, null, null);
                                if (!isDriverViewedOn)
                                    Toast.makeText(NewLoadDetailsActivity.this, "Updated Successfully", Toast.LENGTH_SHORT).show();
                            } else {
                                if (!isDriverViewedOn)
                                    failedSyncDetails();
                            }
                            // The buttons and the header are refreshed for the new accept state
                            // whatever the outcome.
                            enableStatusAcceptedRejected(tripLoad, tripLoad.getDispatchStatus());
                            loadIdLogStatus();
                            tripLoad.setStatus(0);
                        }
                    });
        } else {
            saveChangesToDB(upatedFieldsStopItem, updatedFieldsStopDetail);
        }
    }

    private void saveChangesToDB(Map<String, Set> upatedFieldsStopItem, Map<String, Set> updatedFieldsStopDetail) {
        // Passes true and both field maps, so the stored load keeps which fields changed for a
        // later upload.
        database.updateTripLoadData(tripLoad, type, tripLoad.getId(), true, upatedFieldsStopItem, updatedFieldsStopDetail);
        tripLoad.setStatus(0);
        enableStatusAcceptedRejected(tripLoad, tripLoad.getDispatchStatus());
        loadIdLogStatus();
        Toast.makeText(this, getResources().getString(R.string.upload_later_alert), Toast.LENGTH_SHORT).show();
    }

    private void failedSyncDetails() {
        progressDialog.dismiss();
        Toast.makeText(this, "Failed to save details", Toast.LENGTH_SHORT).show();
    }

    private void showStatusChangeDialog() {
        // Only role 4 on Loads screens gets the dialog. Since main() runs on every resume, it
        // reappears each time the screen comes back, except right after a delivery upload.
        if (type.equalsIgnoreCase("Loads") && role_Id == 4) {
            // Turning on the interaction flag here means the spinner selection made by the
            // dialog's OK button passes through the listener's Delivered/BOL checks.
            if (!statusLocked) userIsInteracting = true;
            selectStatusDialog();
        }
    }

    private void changeStatus(StopDetail stopDetail) {
        // For roles 14 and 17 the save button is hidden while the load is not accepted.
        if (role_Id == 17 || role_Id == 14) {
            if (tripLoad.getIsAccepted() == FALSE)
                saveButton.setVisibility(View.GONE);
        }
        int changeStatus;
        // Both branches look only at the last stop in the list: if it has a loaded/unloaded time
        // the spinner goes to the last "Unloading" entry, otherwise to the last "Loading" entry. A
        // name missing from the list gives -1.
        if (stopDetail.getStopType().equalsIgnoreCase("Pickup")) {
            StopDetail pickuplastStop = tripLoad.getStopDetails().get(tripLoad.getStopDetails().size() - 1);
            changeStatus = pickuplastStop.getLoadedORUnLoadedDate().trim().length() != 0 ? list_status_name.lastIndexOf("Unloading") : list_status_name.lastIndexOf("Loading");
        } else {
            StopDetail deliverylastStop = tripLoad.getStopDetails().get(tripLoad.getStopDetails().size() - 1);
            changeStatus = deliverylastStop.getLoadedORUnLoadedDate().trim().length() != 0 ? list_status_name.lastIndexOf("Unloading") : list_status_name.lastIndexOf("Loading");

        }
        // Only the spinner and selectedStatus change here. tripLoad's dispatch status is set when
        // the user saves.
        spinner_status.setSelection(changeStatus);
        selectedStatus = changeStatus;
        updateStatus();
    }

    private void updateStatus() {
        // Guards against an empty list and against the -1 position that an unmatched status
        // produces.
        if (list_status_name.size() > 0 && selectedStatus > -1) {
            String temp_status = list_status_name.get(selectedStatus);
            this.status.setText(temp_status);
            int newStatus = Util.getStatusNumber(temp_status);
            // For roles 14 and 17 on Loads screens the button bar is shown, and
            // enableStatusAcceptedRejected decides its contents using the newly selected code
            // rather than the saved one.
            if ((role_Id == 17 || role_Id == 14) && (type != null && type.equalsIgnoreCase("Loads"))) {
                if (newStatus == DISPATCH_ID) {
                    accept_reject_buttons.setVisibility(View.VISIBLE);
                } else {
                    accept_reject_buttons.setVisibility(View.VISIBLE);
                    accept.setVisibility(View.VISIBLE);
                    reject.setVisibility(View.VISIBLE);
                }
                enableStatusAcceptedRejected(tripLoad, newStatus);
            } else
                accept_reject_buttons.setVisibility(View.GONE);
        }
    }

    private void selectStatusDialog() {
        // The status stays locked while the dialog is open, and both buttons release it.
        statusLocked = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Change Status");
        String[] s = new String[list_status_name.size()];
        for (int i = 0; i < list_status_name.size(); i++) {
            s[i] = list_status_name.get(i);
        }
        // The dialog opens with the current position checked. With -1 nothing is checked and OK is
        // refused until the user picks an item.
        checkedPos = selectedStatus;
        builder.setSingleChoiceItems(s, checkedPos,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkedPos = which;
                    }
                });
        // The OK handler is attached in onShow instead of here, so a tap with nothing picked shows
        // a toast and leaves the dialog open instead of closing it.
        builder.setPositiveButton("OK", null);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                statusLocked = false;
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        statusLocked = false;
                        if (checkedPos == -1) {
                            Toast.makeText(getApplicationContext(), "Please Select Status", Toast.LENGTH_SHORT).show();
                        } else {
                            dialogInterface.dismiss();
                            // Only a real change moves the spinner, counts as a status change and
                            // updates tripLoad's dispatch status. The spinner listener then
                            // applies the same Delivered/BOL rules as a manual choice.
                            if (selectedStatus != checkedPos) {
                                spinner_status.setSelection(checkedPos);
                                statusChangeCount++;
                                tripLoad.setDispatchStatus(Util.getStatusNumber(list_status_name.get(checkedPos)));
                            }
                        }
                    }
                });
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showFaclitiesDialog() {
        ArrayList<String> facilityList = new ArrayList<>();
        // Facility names and work order ids are built in parallel from the delivery stops, so a
        // tapped index selects the matching id.
        final ArrayList<Integer> orderIdList = new ArrayList<>();
        for (StopDetail stopDetail : tripLoad.getStopDetails()) {
            if (stopDetail.getStopType() != null && stopDetail.getStopType().equalsIgnoreCase("Delivery")) {
                facilityList.add(stopDetail.getFacilityName());
                orderIdList.add(stopDetail.getWorkOrderId());
            }
        }
        String[] s = new String[facilityList.size()];
        for (int i = 0; i < facilityList.size(); i++) {
            s[i] = facilityList.get(i);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(NewLoadDetailsActivity.this);
        builder.setTitle("Choose Facility");
        builder.setItems(s, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A delivery stop whose work order id is 0 cannot receive documents.
                if (orderIdList.get(which) == 0) {
                    Toast.makeText(NewLoadDetailsActivity.this, "Can't Upload Document For This Facility", Toast.LENGTH_LONG).show();

                } else {
                    uploadDocument(orderIdList.get(which));
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void uploadDocument(int tripLoadId) {
        // Consumes the flag raised by the Delivered prompt, so only uploads started from that
        // prompt set FileUpload.UPDATE_STATUS_DISPATCH.
        if (BOL_DOCUMENT_UPLOAD_Alert) {
            FileUpload.UPDATE_STATUS_DISPATCH = true;
            BOL_DOCUMENT_UPLOAD_Alert = false;
        }
        Intent intent = new Intent(NewLoadDetailsActivity.this, ListPdfFiles.class);
        intent.putExtra("dispatchNumber", tripLoad.getDispatchNumber());
        intent.putExtra("orderId", tripLoad.getId() + "");
        // The argument is sent as the workOrderId extra, while orderId and tripLoadId both carry
        // the load id.
        intent.putExtra("workOrderId", tripLoadId + "");
        intent.putExtra("relayId", tripLoad.getRelayId() + "");
        intent.putExtra("tripLoadId", tripLoad.getId() + "");
        intent.putExtra("type", tripLoad.getType() + "");
        intent.putExtra("dispatchStatus", tripLoad.getDispatchStatus());
        // Started for a result, so a successful upload can close this screen through
        // onActivityResult.
        startActivityForResult(intent, DOCUMENT_UPLOAD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DOCUMENT_UPLOAD) {
            if (resultCode == RESULT_OK) {
                // A successful upload closes this screen through onBackPressed, which returns the
                // load to a list caller or opens MainActivity on the notification route.
                onBackPressed();
            }
        }
    }

    private void ShowPopupWindow(View v, String poNumber, String coNumber) {
        // Any exception while building or showing the popup simply leaves no popup.
        try {
            final PopupWindow popUp = new PopupWindow(NewLoadDetailsActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            View popupView = inflater.inflate(R.layout.popup_window_stopitem, null);
            TextView poNumberView = (TextView) popupView.findViewById(R.id.tv_po_number);
            TextView coNumberView = (TextView) popupView.findViewById(R.id.tv_co_number);
            LinearLayout poNumberRow = (LinearLayout) popupView.findViewById(R.id.ll_po_number);
            LinearLayout coNumberRow = (LinearLayout) popupView.findViewById(R.id.ll_co_number);
            if (poNumber != null && poNumber.length() > 0) {
                poNumberRow.setVisibility(View.VISIBLE);
                poNumberView.setText(poNumber);
            }
            if (coNumber != null && coNumber.length() > 0) {
                coNumberRow.setVisibility(View.VISIBLE);
                coNumberView.setText(coNumber);
            }
            popUp.setContentView(popupView);
            popUp.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
            popUp.setWidth(ActionBar.LayoutParams.WRAP_CONTENT);
            popUp.setOutsideTouchable(true);
            popUp.setFocusable(true);
            popUp.setBackgroundDrawable(new BitmapDrawable());
            // The negative vertical offset of twice the anchor's height places the popup over the
            // item row instead of below it.
            popUp.showAsDropDown(v, 0, -v.getHeight() * 2);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        receiver = new ActivityRecognitionReceiver();
        intentFilter = new IntentFilter("activity_intent");
        // Paired with unregisterReceiver in onPause. A new receiver is created on each resume.
        registerReceiver(receiver, intentFilter);
        if (tripLoad != null) {

            // Replaces the in-memory load with the database copy, looked up by load id, relay id
            // and screen type, before main() redraws everything. On the notification route
            // tripLoad is null until the fetch succeeds, so this is skipped.
            tripLoad = database.getTripLoadforIsBOLReceived("" + tripLoad.getId(), "" + tripLoad.getRelayId(), type);
            main();
        }
        // The count of status changes restarts on each resume, which affects the spinner's
        // Delivered rule.
        statusChangeCount = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any touch or key press enables the spinner listener, and it stays enabled afterwards.
        userIsInteracting = true;
    }

    /**
     * Screen type from the intent extra, or "Loads" on the notification route. It is used for
     * database lookups, for each stop's Type in sync(), and for the Loads-only checks.
     */
    private String type;

    public String usertype(int rid) {
        // Maps role 14 to "Ownerop" and role 17 to "carrier". Any other role gives an empty
        // string.
        switch (rid) {
            case 14:
                return "Ownerop";
            case 17:
                return "carrier";
        }
        return "";
    }

}
