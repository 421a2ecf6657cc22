/*
 * Shows one settlement: a header with paid date, pay period, amount and payment type, and a list
 * of its loads followed by advance, reimbursement, maintenance, fuel-log and deduction sections.
 * onCreate fills the header from one of two sources: a settlement JSON passed by a notification,
 * which it also saves to the local database, or the row already cached for the given id. It then
 * builds the adapter over this activity's list fields. With a network, getDoDetails fetches the
 * detail from the endpoint for the user's role, and refreshAdapter refills those shared lists and
 * replaces the cached detail. Offline, refreshAdapter is fed the cached detail instead, and a
 * progress dialog stays up until one of these paths ends.
 */
package com.tornedex.etrucksoft.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.adapters.SettlementDetailAdapter;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.models.Advances;
import com.tornedex.etrucksoft.models.DoDetails;
import com.tornedex.etrucksoft.models.DoDetailsBody;
import com.tornedex.etrucksoft.models.FuelLogs;
import com.tornedex.etrucksoft.models.GetSettlementLoadResponse;
import com.tornedex.etrucksoft.models.Loads;
import com.tornedex.etrucksoft.models.Maintenances;
import com.tornedex.etrucksoft.models.Reimbersement;
import com.tornedex.etrucksoft.receivers.ActivityRecognitionReceiver;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Retrofit2Client;
import com.tornedex.etrucksoft.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettlementDetailPage extends AppCompatActivity {

    /**
     * Rows handed to the adapter: every load first, then one blank placeholder object per section
     * that has entries, and for role 14 the deductions map. refreshAdapter clears and refills this
     * same instance, so the adapter keeps seeing it.
     */
    public List<Object> rowItems = new ArrayList<>();
    /**
     * Entries for the reimbursement section. Like the other section lists, the adapter holds this
     * instance from onCreate, so refreshAdapter refills it in place.
     */
    public List<Reimbersement> reimbursements = new ArrayList<>();
    public List<Maintenances> maintenances = new ArrayList<>();
    public List<FuelLogs> fuelLogs = new ArrayList<>();
    /**
     * Pay period made of two dates formatted with "MMM dd" and joined by " - ". It stays empty
     * when either date is blank or equals the all-zero date string.
     */
    private String fromDate_toDate = "";
    public List<Advances> advances = new ArrayList<>();
    private TextView text_title, text_id;
    private IntentFilter intentFilter;
    private ActivityRecognitionReceiver receiver;
    /**
     * Deduction amounts by key, set only for role 14 when the response carries them. It is still
     * null when the adapter is constructed.
     */
    public HashMap<String, Double> ownerDeductions;
    private TextView tv_from_to_date, tv_paid_date, tv_payment_type, tv_amount;
    public RecyclerView doRecylerView;
    public SettlementDetailAdapter settlementAdapter;
    private ProgressDialog progressDialog;
    public Call<DoDetails> detailsCall;
    public String settlementId;
    /**
     * Role read from login preferences. 14 selects the owner-operator endpoint and the extra
     * sections, 4 the plain endpoint and keeps each load's DL items, and any other value the
     * carrier endpoint.
     */
    public int roleId;
    private ETruckingSoftDb db;
    private String str_settlement_json;
    private String settlementNumber;

    private String amount;
    private String paidDate;
    private String paymentType;
    private String from;

    /**
     * Builds the custom action bar header. settlementNumber must already be set because it is
     * copied into text_id here, which is why onCreate calls this after reading the intent.
     */
    private void initActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        final LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams")
        final View customView = inflater.inflate(R.layout.actionbar_detail, null);
        actionBar.setCustomView(customView);

        // The custom view is hosted in a Toolbar; zeroing its padding and content insets lets the
        // layout use the full bar width.
        Toolbar parent = (Toolbar) customView.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        parent.setContentInsetStartWithNavigation(0);

        text_title = customView.findViewById(R.id.text_title);
        text_title.setText("SETTLEMENT DETAILS -");
        text_id = customView.findViewById(R.id.text_id);
        text_id.setText(settlementNumber);
        customView.findViewById(R.id.lay_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        // The save and upload actions from the shared action bar layout are hidden on this screen.
        customView.findViewById(R.id.lay_save).setVisibility(View.GONE);
        customView.findViewById(R.id.lay_upload).setVisibility(View.GONE);
    }

    /**
     * Rebuilds rowItems and the section lists from one detail object, in place, so the adapter
     * holding the same list instances shows the change after notifyDataSetChanged. Example for
     * role 4 with 2 loads, 1 advance and 3 fuel logs: rowItems becomes [load, load, blank
     * Advances], advances holds 1 item, and fuelLogs stays empty because that section is role 14
     * only.
     */
    private void refreshAdapter(DoDetails settlementDetails)
    {
        if (progressDialog != null)
            progressDialog.dismiss();
        // Everything is cleared first so calling this again replaces the rows instead of appending
        // to them.
        rowItems.clear();
        advances.clear();
        reimbursements.clear();
        maintenances.clear();
        fuelLogs.clear();
        rowItems.addAll(settlementDetails.getLoads());
        // A section gets its single placeholder row only when it has at least one entry; a null or
        // empty list adds nothing.
        if (settlementDetails.getAdvances() != null && settlementDetails.getAdvances().size() > 0) {
            Advances advancesTemp = new Advances();
            rowItems.add(advancesTemp);
            advances.addAll(settlementDetails.getAdvances());
        }
        if (settlementDetails.getReimbersement() != null && settlementDetails.getReimbersement().size() > 0) {
            Reimbersement reimbersementTemp = new Reimbersement();
            rowItems.add(reimbersementTemp);
            reimbursements.addAll(settlementDetails.getReimbersement());
        }
        // Maintenance and fuel-log sections, and the deductions below, appear only for role 14.
        if (settlementDetails.getMaintenances() != null && settlementDetails.getMaintenances().size() > 0 && roleId == 14) {
            Maintenances maintenancesTemp = new Maintenances();
            rowItems.add(maintenancesTemp);
            maintenances.addAll(settlementDetails.getMaintenances());
        }
        if (settlementDetails.getFuelLogs() != null && settlementDetails.getFuelLogs().size() > 0 && roleId == 14) {
            FuelLogs fuelLogsTemp = new FuelLogs();
            rowItems.add(fuelLogsTemp);
            fuelLogs.addAll(settlementDetails.getFuelLogs());
        }
        if (roleId == 14) {
            if (settlementDetails.getDeductions() != null) {
                ownerDeductions = settlementDetails.getDeductions();
                // The adapter was built while ownerDeductions was still null, so the map is handed
                // to it here as well as added as the last row.
                settlementAdapter.setOwnerOperatorDeductions(ownerDeductions);
                rowItems.add(ownerDeductions);
            }
        }
        settlementAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the settlement id with the stored login token, prefixed "bearer ", to the endpoint for
     * the current role and handles the result asynchronously in the callback.
     */
    public void getDoDetails()
    {
        // API Call
        DoDetailsBody settlementDetailsBody = new DoDetailsBody();
        // settlementId must be a decimal integer string; parseInt throws otherwise.
        settlementDetailsBody.setSettlementId(Integer.parseInt(settlementId));
        if (roleId == 14) {
            detailsCall = Retrofit2Client.getInstance().getExploreService().getSettlementDetailsOwneroperator("bearer " + PreferenceUtil
                    .fetchPrefString(this, "login_details", "token"), settlementDetailsBody);
        } else if (roleId == 4){
            detailsCall = Retrofit2Client.getInstance().getExploreService().getSettlementDetails("bearer " + PreferenceUtil
                    .fetchPrefString(this, "login_details", "token"), settlementDetailsBody);
        } else {
            detailsCall = Retrofit2Client.getInstance().getExploreService().getSettlementDetailsCarrier("bearer " + PreferenceUtil
                    .fetchPrefString(this, "login_details", "token"), settlementDetailsBody);
        }
        detailsCall.enqueue(new Callback<DoDetails>()
        {
            @Override
            public void onResponse(@NonNull Call<DoDetails> call, @NonNull Response<DoDetails> response)
            {
                // A null body closes the dialog and tells the user, with no list refresh and no
                // cache write.
                if (response.body() != null) {
                    // For every role except 4, each load's DL items are overwritten with its OL
                    // items before the detail is shown and cached, so the cache also holds the
                    // replaced items.
                    if (response.body().getLoads() != null && response.body().getLoads().size() > 0) {
                        for (Loads loads : response.body().getLoads()) {
                            if (roleId == 4) {
                                //Do nothing
                            } else {
                                loads.setDLItems(loads.getOLItems());
                            }
                        }
                    }
                    refreshAdapter(response.body());
                    // Deleting first and then inserting replaces whatever was cached for this id;
                    // the offline path in onCreate reads this data back.
                    db.deleteSettlementDetailsData(settlementId);
                    db.insertSettlementDetailsData(response.body(), settlementId);
                } else {
                    // The dialog is dismissed directly here because refreshAdapter, which normally
                    // dismisses it, is skipped.
                    progressDialog.dismiss();
                    Toast.makeText(SettlementDetailPage.this, "Soemthing went wrong", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<DoDetails> call, @NonNull Throwable t)
            {
                progressDialog.dismiss();
                Toast.makeText(SettlementDetailPage.this, "Soemthing went wrong", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Back, from the header button or the system, returns to MainActivity with specialCase 1 and
     * from "splash" instead of only ending this screen. SINGLE_TOP reuses a MainActivity already
     * at the top of the task.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("specialCase", 1);
        i.putExtra("from", "splash");
        startActivity(i);
        finish();
    }

    /**
     * Role and settlement data are read before initActionBar and the views are filled, because the
     * title number and header texts depend on them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settlement_details);
        roleId = PreferenceUtil
                .fetchPrefInt(this, "login_details", "role_id");

        Util.isFromNotification = false;

        db = ETruckingSoftDb.getDbInstance(this);

        // The launching intent must carry extras. A "from" of "notification" selects the JSON
        // branch; any other value, or null, selects the cached-row branch.
        from = getIntent().getExtras().getString("from");
        if (from != null && from.equals("notification")){
            str_settlement_json = getIntent().getExtras().getString("settlement_json");
            Gson gson = new Gson();
            GetSettlementLoadResponse response = gson.fromJson(str_settlement_json, GetSettlementLoadResponse.class);
            settlementId = response.getSettlementId();
            settlementNumber = response.getSettlementNumber();
            // The amount is parsed as a double and formatted with at most two decimals and no
            // forced integer digit, so 1234.567 becomes "1234.57" and 0.5 becomes ".5".
            Double amountD = Double.parseDouble(response.getAmount());
            DecimalFormat decimalFormat = new DecimalFormat(".##");
            amount = decimalFormat.format(amountD);
            if (!TextUtils.isEmpty(response.getPayStartDate()) && !TextUtils.isEmpty(response.getPayEndDate())) {
                if (!"0000-00-00 00:00:00".equals(response.getPayStartDate()) && !"0000-00-00 00:00:00".equals(response.getPayEndDate()))
                    fromDate_toDate = Util.convertDateFormat(response.getPayStartDate(), "yyyy-MM-dd", "MMM dd") + " - " + Util.convertDateFormat(response.getPayEndDate(), "yyyy-MM-dd", "MMM dd");
            }
            // A null payment type becomes the string "null", which the check before
            // tv_payment_type.setText filters out.
            paymentType = "" + response.getPaymentType();
            paidDate = Util.convertDateFormat(response.getPaidDate(), "yyyy-MM-dd", "MMM dd, yyyy");

            ArrayList<GetSettlementLoadResponse> list = new ArrayList<>();
            list.add(response);
            // The notification's settlement is written to the local database as a one-element
            // list.
            db.insertSettlementData(list);
        } else {
            settlementId = getIntent().getStringExtra("SettlementId");
            settlementNumber = getIntent().getStringExtra("SettlementNumber");
            // Expects a cached row for settlementId. The amount here is the raw double text
            // (1234.5 gives "1234.5") without the two-decimal formatting of the notification
            // branch.
            Cursor cursor = db.getSettlementDetailsDataById(settlementId);
            cursor.moveToFirst();
            amount = "" + cursor.getDouble(cursor.getColumnIndex("Amount"));
            if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("PayStartDate"))) && !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("PayEndDate")))) {
                if (!"0000-00-00 00:00:00".equals(cursor.getString(cursor.getColumnIndex("PayStartDate"))) && !"0000-00-00 00:00:00".equals(cursor.getString(cursor.getColumnIndex("PayEndDate"))))
                    fromDate_toDate = Util.convertDateFormat(cursor.getString(cursor.getColumnIndex("PayStartDate")), "yyyy-MM-dd", "MMM dd") + " - " + Util.convertDateFormat(cursor.getString(cursor.getColumnIndex("PayEndDate")), "yyyy-MM-dd", "MMM dd");
            }
            paymentType = "" + cursor.getString(cursor.getColumnIndex("PaymentType"));
            paidDate = Util.convertDateFormat(cursor.getString(cursor.getColumnIndex("PaidDate")), "yyyy-MM-dd", "MMM dd, yyyy");
            cursor.close();
        }

        initActionBar();

        // The dialog cannot be cancelled by back or touch, so it closes only through
        // refreshAdapter, the error branches or onDestroy.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        doRecylerView = findViewById(R.id.settlementsdo_list);
        tv_paid_date = findViewById(R.id.paid_date);
        tv_amount = findViewById(R.id.amount);
        tv_from_to_date = findViewById(R.id.from_to_date);
        tv_payment_type = findViewById(R.id.payment_type);

        tv_paid_date.setText(paidDate);
        tv_from_to_date.setText(fromDate_toDate);
        // A negative amount is shown as "-$..." instead of "$-..."
        String dollarAmount = "$" + amount;
        // Swapping the first two characters turns "$-12.5" into "-$12.5". After the swap ch[0]
        // holds the amount's own first character, so the swapped text is used only when the amount
        // starts with '-'; "$12.5" is shown unchanged.
        char[] ch = dollarAmount.toCharArray();
        char c = ch[0];
        ch[0] = ch[1];
        ch[1] = c;
        String swappedAmount = new String(ch);
        for(int i = 0; i < ch.length; i++) {
            if (ch[0] == '-'){
                tv_amount.setText(swappedAmount);
            } else {
                tv_amount.setText(dollarAmount);
            }
        }
        if (!paymentType.equals("null")) tv_payment_type.setText(paymentType);

        // The adapter keeps references to these list fields, which refreshAdapter later refills;
        // ownerDeductions is still null at this point.
        settlementAdapter = new SettlementDetailAdapter(rowItems, reimbursements, advances, ownerDeductions, maintenances, fuelLogs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        doRecylerView.setLayoutManager(layoutManager);
        doRecylerView.setItemAnimator(new DefaultItemAnimator());
        doRecylerView.setAdapter(settlementAdapter);
        // Keeps up to 150 offscreen rows as built views instead of sending them to the recycled
        // pool.
        doRecylerView.setItemViewCacheSize(150);

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        if (Util.isNetworkAvailable(this)) {
            getDoDetails();
        } else {
            // Without a network, the detail cached by an earlier successful fetch is shown, and
            // refreshAdapter dismisses the dialog just opened.
            refreshAdapter(db.getSettlementDetailsData(settlementId));
            Toast.makeText(this, "No Network Connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Dismisses a dialog still showing when the activity is destroyed, for example when the
        // screen is left before the request completes.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is registered only between
        // resume and pause.
        unregisterReceiver(receiver);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A new receiver for the "activity_intent" action is created and registered on each
        // resume.
        receiver = new ActivityRecognitionReceiver();
        intentFilter = new IntentFilter("activity_intent");
        registerReceiver(receiver, intentFilter);
    }
}
