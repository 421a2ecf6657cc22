/*
 * Hosts the signed-in home screen: a navigation drawer whose items swap the loads, settlement,
 * expense and document fragments into one container, plus logout and a chat entry. On create it
 * reads the role and launch extras and starts a one-minute sync loop. It then either forwards a
 * load-modification notification to NewLoadDetailsActivity or runs main(), which registers the
 * push token, asks for the app version and fetches the user profile over Retrofit. The profile
 * callback stores driver settings in preferences and, unless settlements were already chosen,
 * shows the loads list. Setup and cleanup are paired across lifecycle methods: the receiver in
 * onResume/onPause, EventBus in onStart/onDestroy, and the tracking service and handler in
 * onResume/onDestroy.
 */
package com.tornedex.etrucksoft.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.tornedex.etrucksoft.BuildConfig;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.firebasenotification.NotificationUtils;
import com.tornedex.etrucksoft.fragments.DocumentListFragment;
import com.tornedex.etrucksoft.fragments.ListExpensesFragment;
import com.tornedex.etrucksoft.fragments.LoadsFragment;
import com.tornedex.etrucksoft.fragments.SettlementFragment;
import com.tornedex.etrucksoft.interfaces.E_TruckingSoft_APIS;
import com.tornedex.etrucksoft.models.CheckNotification;
import com.tornedex.etrucksoft.models.DriverBody;
import com.tornedex.etrucksoft.models.DriverObject;
import com.tornedex.etrucksoft.models.PushBody;
import com.tornedex.etrucksoft.models.PushResponse;
import com.tornedex.etrucksoft.models.TripLoad;
import com.tornedex.etrucksoft.receivers.ActivityRecognitionReceiver;
import com.tornedex.etrucksoft.services.BackgroundDetectedActivitiesService;
import com.tornedex.etrucksoft.services.SyncDocService;
import com.tornedex.etrucksoft.utils.MyApplication;
import com.tornedex.etrucksoft.utils.NetworkUtil;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Util;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Fragment last passed to switchFragment; onBackPressed checks it to decide whether back
     * returns to loads or starts the exit sequence.
     */
    private Fragment currentFragment;
    /**
     * Set whenever the loads view is shown; onActivityResult only records an update, and
     * loadsFragmentrefresh only refreshes, while it is non-null.
     */
    private LoadsFragment loadsFragment = null;
    private SettlementFragment settlementFragment = null;
    private DocumentListFragment documentListFragment = null;
    private ProgressDialog progressDialog;
    /**
     * Launch extra defaulting to 0; onCreate forwards to NewLoadDetailsActivity only when from is
     * "notification" and both notificationType and modificationType are 1.
     */
    private int modificationType;
    /**
     * Launch source from the intent extras; onResume turns "notification" into "splash" once, so
     * the first resume after a notification launch does not rerun main().
     */
    private String from;
    /**
     * fromIdetifier becomes 2 when onCreate opens settlements, which stops the profile callback
     * from replacing that view with loads; the update fields are filled by onActivityResult for
     * the loads fragment to read.
     */
    public int roleId, updatePosition, updateFragmentPosition,fromIdetifier = 0,specialCaseFlag=0;
    private IntentFilter intentFilter;
    private ActivityRecognitionReceiver receiver;
    /**
     * True for 2000 ms after a first back press on the loads view; a second press inside that
     * window closes the activity.
     */
    private boolean doubleBackToExitPressedOnce;
    public boolean isUpdate;
    public TextView userNameView;
    public TripLoad updateTripLoad;
    public ETruckingSoftDb database;
    /**
     * Runs the repeating sync task from syncOffline; onDestroy clears its pending callbacks, which
     * ends the loop.
     */
    private Handler handler;
    public DriverObject driverObject;
    private ListExpensesFragment listExpensesFragment = null;
    /**
     * Holds the most recent token, version or logout call for onPause to cancel; main() issues two
     * calls back to back, so only the second one is kept here.
     */
    public Call<PushResponse> pushCall;
    /**
     * Starts at 1 so the first profile failure triggers one silent retry; this class never sets it
     * back to 1, so every later failure shows an alert.
     */
    public int retryPhase = 1;
    /**
     * Set when a back press starts logout; callbackLogout then finishes without opening
     * LoginActivity.
     */
    private boolean isLogoutRequire = false;
    /**
     * Set by hideTripDetails; callbackLogout then adds the fromType extra to the login intent.
     */
    private String deactivationNotification;
    private int notificationType;
    private int settlement_id;
    public NavigationView navigationView;

    @Override
    public void onResume() {
        super.onResume();
        receiver = new ActivityRecognitionReceiver();
        intentFilter = new IntentFilter("activity_intent");
        registerReceiver(receiver, intentFilter);
        startTracking();
        // When a notification set Util.isFromNotification, main() reruns once on a later resume;
        // the flag is cleared first so it does not repeat.
        if (from.equals("notification")) {
            from = "splash";
        } else if (Util.isFromNotification) {
            Util.isFromNotification = false;
            main();
        }

        // NewLoadDetailsActivity raises this static flag; it is cleared here so the loads list is
        // rebuilt only once per upload.
        if (NewLoadDetailsActivity.BOL_DOCUMENT_UPLOAD_REFRESH) {
            NewLoadDetailsActivity.BOL_DOCUMENT_UPLOAD_REFRESH = false;
            displaySelectedView(R.id.nav_loads);
        }
    }

    /**
     * True when any load row, expense row or document is still unsynced; logout and the version
     * check use it because a logout drops the local tables.
     */
    private boolean checkDataForSync() {
        return database.getUnsyncedDataCount("TripLoad_Table") > 0 ||
                database.getUnsyncedDataCount("Expense_Table") > 0 ||
                database.getUnsyncedDocCount() > 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A cancelled Retrofit call reports to onFailure, so a logout interrupted here only
        // dismisses the progress dialog.
        if (pushCall != null) {
            pushCall.cancel();
        }
        unregisterReceiver(receiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTracking();
        // Removing all callbacks ends the syncOffline loop, which otherwise reposts itself every
        // minute.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        Util.isApplicationOpen = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));

        database = ETruckingSoftDb.getDbInstance(this);
        // Reading the Role Id from SharedPreferences
        roleId = PreferenceUtil.fetchPrefInt(this, "login_details", "role_id");
        // getExtras() must be non-null here: the launching intent has to carry at least the from
        // extra.
        from = this.getIntent().getExtras().getString("from");
        notificationType = this.getIntent().getExtras().getInt("notification_type", 0);
        modificationType = this.getIntent().getExtras().getInt("modification_type", 0);
        settlement_id = this.getIntent().getExtras().getInt("settlement_id", 0);
        specialCaseFlag = this.getIntent().getIntExtra("specialCase", 0);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
                toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Navigation Drawer header views
        navigationView = findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        userNameView = headerView.findViewById(R.id.drawer_userName);

        // Fetching LastName and FirstName from SharedPreferences
        if (roleId == 17) {
            userNameView.setText(PreferenceUtil.driverFetchPrefString(this, "driver_object", "firstname"));
        } else {
            userNameView.setText(PreferenceUtil.fetchPrefString(this, "login_details", "first_name") + " " +
                    PreferenceUtil.fetchPrefString(this, "login_details", "last_name"));
        }

        navigationView.setNavigationItemSelectedListener(this);
        // Hiding particular menu items in Navigation Drawer's Tree Menu, if roleId is 17 OR 14
        if (roleId == 17 || roleId == 14) {
            // Items at index 2, 3 and 4 are hidden by position, so reordering the drawer menu
            // changes which items these calls hide.
            navigationView.getMenu().getItem(2).setVisible(false);
            navigationView.getMenu().getItem(3).setVisible(false);
            navigationView.getMenu().getItem(4).setVisible(false);
        }

        // One non-cancelable dialog is shared by the profile fetch and the logout request; the
        // profile callback or a logout result dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // Starts the sync loop before any view is chosen; its first pass is posted with zero
        // delay, so it runs once onCreate returns to the message loop.
        syncOffline();
        // Type 1 opens loads, while type 2 or specialCase 1 opens settlements and sets
        // fromIdetifier so the profile callback keeps that view.
        if (notificationType == 1) {
            displaySelectedView(R.id.nav_loads);
            Util.isFromNotification = true;
        } else if (notificationType == 2 || specialCaseFlag ==1) {
            displaySelectedView(R.id.nav_settlement);
            Util.isFromNotification = true;
            fromIdetifier = 2;
        }
        // Forwarding skips main(); Util.isFromNotification set here makes the resume after
        // NewLoadDetailsActivity returns run main() instead.
        if (from.equals("notification")
                && notificationType == 1
                && modificationType == 1) {
            Util.isFromNotification = true;
            Intent intent = new Intent(this, NewLoadDetailsActivity.class);
            intent.putExtra("from", from);
            intent.putExtra("load_id", this.getIntent().getExtras().getString("load_id"));
            intent.putExtra("relay_id", this.getIntent().getExtras().getString("relay_id"));
            intent.putExtra("Role_Id", String.valueOf(roleId));
            startActivity(intent);
        } else {
            main();
        }
    }

    private void startTracking() {
        // The intent is built on the application context; startService on every resume leaves one
        // running service, which onDestroy stops.
        Intent intent = new Intent(MyApplication.getInstance(), BackgroundDetectedActivitiesService.class);
        startService(intent);
    }

    private void stopTracking() {
        Intent intent = new Intent(MyApplication.getInstance(), BackgroundDetectedActivitiesService.class);
        stopService(intent);
    }

    /**
     * Online, shows the dialog and fires three independent requests: token registration, version
     * check and profile fetch, whose callback dismisses the dialog and picks the view. Offline, it
     * goes straight to loads.
     */
    private void main() {

        if (Util.isNetworkAvailable(this)) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            sendTokenToServer(1);
            sendTokenToServer(2);
            getUserData();  // Fetching the driver details
        } else {
            displaySelectedView(R.id.nav_loads);
        }
    }


    /**
     * Operation 1 registers this device's token with status Login, 0 sends an empty token with
     * status Logout, and 2 queries the version with a body lacking token and status. Operations 1
     * and 2 report to callbackPush; 0 reports to callbackLogout.
     */
    private void sendTokenToServer(final int operation) {
        PushBody body = new PushBody();
        SharedPreferences sharedPref = getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        // The stored user id must parse as an int, otherwise parseInt throws before any request is
        // built.
        body.User_Id = (Integer.parseInt(PreferenceUtil.fetchPrefString(MainActivity.this, "login_details", "id")));
        if (operation == 1) {
            // Caches the messaging token under regId the first time; later calls reuse the cached
            // value.
            if (sharedPref.getString("regId", "") == null || sharedPref.getString("regId", "").isEmpty()) {
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("regId", FirebaseInstanceId.getInstance().getToken());
                editor.commit();
            }
            body.Token = (sharedPref.getString("regId", ""));
            body.Status = ("Login");
        } else if (operation == 0) {
            body.Token = ("");
            body.Status = ("Logout");
        }
        body.Type = ("Android");
        // A new OkHttpClient and Retrofit instance are built on each call, with BASIC logging and
        // 120-second connect and read timeouts.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient client = new OkHttpClient().newBuilder()
                .addInterceptor(logging)
                .readTimeout(120, TimeUnit.SECONDS)
                .connectTimeout(120, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://mobile-api.example:8800/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        E_TruckingSoft_APIS service = retrofit.create(E_TruckingSoft_APIS.class);
        // Every operation except 2 uses registerPush; all requests carry the stored login token as
        // a bearer header.
        pushCall = operation != 2
                ? service.registerPush("bearer " + PreferenceUtil.fetchPrefString(MainActivity.this, "login_details", "token"), body)
                : service.getAppVersion("bearer " + PreferenceUtil.fetchPrefString(MainActivity.this, "login_details", "token"), body);
        if (operation != 0) {
            pushCall.enqueue(callbackPush);
        } else {
            // Logout is refused while anything is unsynced, because a successful logout drops the
            // local tables; the toast explains the refusal.
            if (!checkDataForSync()) {
                pushCall.enqueue(callbackLogout);
            } else {
                progressDialog.dismiss();
                Toast.makeText(this, "unsync data cannot logout", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shared by the registration and version calls: only a body carrying a version stores it as
     * the update preference, and failures are ignored.
     */
    private final Callback<PushResponse> callbackPush = new Callback<PushResponse>() {
        @Override
        public void onResponse(Call<PushResponse> call, Response<PushResponse> response) {

            if (response.body() != null && response.body().getVersion() != null) {
                // The version must be numeric, otherwise parseInt throws inside the callback.
                PreferenceUtil.insertUpdatePrefInt(MainActivity.this, "login_details", "update", Integer.parseInt(response.body().getVersion()));
            }
        }

        @Override
        public void onFailure(Call<PushResponse> call, Throwable t) {
        }
    };


    /**
     * Acts only when the body has a non-empty status; any other response changes nothing.
     */
    private final Callback<PushResponse> callbackLogout = new Callback<PushResponse>() {
        @Override
        public void onResponse(Call<PushResponse> call, Response<PushResponse> response) {
            if (response.body() != null && !TextUtils.isEmpty(response.body().getStatus())) {
                database.dropTable();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A back-press logout sets isLogoutRequire, so only the menu or deactivation
                // logout opens LoginActivity; both paths finish this activity.
                if (!isLogoutRequired(MainActivity.this)) {
                    NotificationUtils.clearNotifications(MainActivity.this);
                    PreferenceUtil.clearPref(MainActivity.this, "login_details");  // Clear Login Preference once logged out
                    Intent intent;
                    // The fromType extra is added when deactivationNotification holds the value
                    // set by hideTripDetails.
                    if(getDeactivationNotification(MainActivity.this)!="Deactivated") {
                         intent = new Intent(MainActivity.this, LoginActivity.class);
                    }else{
                         intent = new Intent(MainActivity.this, LoginActivity.class);
                         intent.putExtra("fromType",true);
                    }
                    startActivity(intent);
                }
                finish();
            }
        }

        @Override
        public void onFailure(Call<PushResponse> call, Throwable t) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1002 with RESULT_OK, stores the returned load and its list positions and
        // raises isUpdate for the loads fragment to apply; the result is dropped when no loads
        // fragment exists.
        if (resultCode == RESULT_OK && requestCode == 1002) {
            if (loadsFragment != null) {
                updateTripLoad = (TripLoad) data.getExtras().getSerializable("tripLoad");
                updatePosition = data.getExtras().getInt("itemPosition");
                updateFragmentPosition = data.getExtras().getInt("fromFragmentPosition");
                isUpdate = true;
            }
        }
    }

    /**
     * Back is resolved in order: close an open drawer and stop; if the stored login_status is
     * false, log out online or drop the tables offline when nothing is unsynced; then return to
     * loads from any other view, or run the double-press exit.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        } else if (!PreferenceUtil.fetchPrefBoolean(this, "login_details", "login_status")) {
            // Both the network state and NetworkUtil.isInternetAvailable(2000) must pass before
            // the logout request is sent.
            if (Util.isNetworkAvailable(this) && NetworkUtil.isInternetAvailable(2000)) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                sendTokenToServer(0);
                // Set after the request is enqueued; the callback runs later on the main thread,
                // so it still sees the flag.
                isLogoutRequire = true;
            } else if (!checkDataForSync()) {
                database.dropTable();
            }
        }
        // Any other view returns to a new loads fragment, but only once the profile callback has
        // stored a driver_id.
        if (!(currentFragment instanceof LoadsFragment) && PreferenceUtil.fetchPrefString(this, "login_details", "driver_id") != null) {
            loadsFragment = new LoadsFragment();
            switchFragment(loadsFragment);
            navigationView.getMenu().getItem(0).setChecked(true);
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                finish();
                return;
            }
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // Clears the flag after 2000 ms: a press at 0 s and another at 1.5 s exits, while a
            // second press at 2.5 s shows the toast again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Picks the profile endpoint by roleId: 14 uses getOwner, 17 uses getCarrier, and any other
     * role uses getUser, all with the same body.
     */
    private void getUserData() {
        DriverBody body = new DriverBody();
        body.User_Id = Integer.parseInt(PreferenceUtil.fetchPrefString(MainActivity.this, "login_details", "id"));
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder().addInterceptor(loggingInterceptor);
        builder.readTimeout(120, TimeUnit.SECONDS);
        builder.connectTimeout(120, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = builder.build();
        Retrofit retrofitLoad = new Retrofit.Builder().baseUrl("https://mobile-api.example:8800/")
                .addConverterFactory(GsonConverterFactory.create()).client(okHttpClient).build();
        E_TruckingSoft_APIS userProfile = retrofitLoad.create(E_TruckingSoft_APIS.class);
        Call<List<DriverObject>> queue = null;
        Util.getRequestAsJson(body);
        if (roleId == 14) {
            queue = userProfile.getOwner("bearer " + PreferenceUtil.fetchPrefString(this, "login_details", "token"), body);
        }  else if ( roleId == 17) {
            queue = userProfile.getCarrier("bearer " + PreferenceUtil.fetchPrefString(this, "login_details", "token"), body);
        } else {
            queue = userProfile.getUser("bearer " + PreferenceUtil.fetchPrefString(this, "login_details", "token"), body);
        }
        queue.enqueue(callback);

    }

    private final Callback<List<DriverObject>> callback = new Callback<List<DriverObject>>() {
        @Override
        public void onResponse(Call<List<DriverObject>> call, Response<List<DriverObject>> response) {
            // Dismissed first, so every response path ends the dialog, including error responses.
            progressDialog.dismiss();
            // Only the first element of a non-empty list is used; an empty or missing body gets
            // the same alert as a failed response.
            if(response.body()!=null && response.body().size()>0) {
                Util.getRequestAsJson(response.body());
                if (response.isSuccessful()) {
                    // driver_id stored here gates the back-to-loads path in onBackPressed.
                    PreferenceUtil.insertUpdatePrefString(MainActivity.this, "login_details", "driver_id", String.valueOf(response.body().get(0).Id));
                    PreferenceUtil.insertUpdatePrefString(MainActivity.this, "login_details", "is_full_load", String.valueOf(response.body().get(0).getIsFullLoad()));
                    PreferenceUtil.insertUpdatePrefString(MainActivity.this, "login_details", "split_full_load", String.valueOf(response.body().get(0).getSplitFullLoad()));
                    PreferenceUtil.insertUpdatePrefString(MainActivity.this, "login_details", "ltl_load", String.valueOf(response.body().get(0).getIsLTL()));
                    PreferenceUtil.insertDriverUpdatePrefString(MainActivity.this, "driver_object", "firstname", String.valueOf(response.body().get(0).getFirstName()));
                    if (roleId ==17) {
                        // For role 17 the drawer header shows the first name just returned.
                        if (PreferenceUtil.driverFetchPrefString(MainActivity.this, "driver_object", "firstname") != null){
                            userNameView.setText(response.body().get(0).getFirstName());
                        }
                    }
                    // Skipped when onCreate already opened settlements, which sets fromIdetifier
                    // to 2.
                    if(fromIdetifier == 0) {
                        displaySelectedView(R.id.nav_loads);
                    }

                } else {
                    Util.alertDialogShow(MainActivity.this, "Unable to get driver details, please try again later");
                }
            }else {
                Util.alertDialogShow(MainActivity.this, "Unable to get driver details, please try again later");
            }
        }

        @Override
        public void onFailure(Call<List<DriverObject>> call, Throwable t) {
            // The first failure retries once with retryPhase set to 0; a failure after that shows
            // the alert and dismisses the dialog.
            if (retryPhase == 0) {
                Util.alertDialogShow(MainActivity.this, "Unable to get driver details, please try again later");
                retryPhase = 0;
                progressDialog.dismiss();
            } else {
                retryPhase = 0;
                getUserData();
            }
        }
    };


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning true marks the tapped item as selected.
        displaySelectedView(item.getItemId());
        return true;
    }

    /**
     * Each fragment item builds a new instance, so a view's state is not kept between selections;
     * the drawer is closed after every case, including an unmatched id.
     */
    private void displaySelectedView(int viewId) {
        Fragment frag = null;
        switch (viewId) {
            case R.id.nav_loads:
                loadsFragment = new LoadsFragment();
                frag = loadsFragment;
                switchFragment(frag);
                break;
            case R.id.nav_settlement:
                settlementFragment = new SettlementFragment();
                frag = settlementFragment;
                switchFragment(frag);
                break;
            case R.id.nav_expense:
                listExpensesFragment = new ListExpensesFragment();
                frag = listExpensesFragment;
                switchFragment(frag);
                break;
            case R.id.nav_docs:
                documentListFragment = new DocumentListFragment();
                frag = documentListFragment;
                switchFragment(frag);
                break;
            // Needs no unsynced data and a reachable network; sendTokenToServer(0) then makes its
            // own unsynced check before enqueuing.
            case R.id.nav_logout:
                if (!database.checkForUnsyncedData()) {
                    if (Util.isNetworkAvailable(this)) {
                        if(NetworkUtil.isInternetAvailable(2000)){
                            if (!progressDialog.isShowing()) {
                                progressDialog.show();
                            }
                            sendTokenToServer(0);
                        }else{
                            Util.alertDialogShow(this, "Please try with Internet connection");
                        }
                    } else {
                        Util.alertDialogShow(this, "Please try with Internet connection");
                    }
                } else {
                    Toast.makeText(this, "Cannot logout with un-synced data", Toast.LENGTH_SHORT).show();
                }
                break;
            // Opens ChatScreen with a fixed room id and name, then re-checks the first menu item
            // because no fragment changes.
            case R.id.nav_settings:
                Intent intent = new Intent(MainActivity.this,ChatScreen.class);
                intent.putExtra("chat_room_id", "100");
                intent.putExtra("name", "alex");
                startActivity(intent);
                navigationView.getMenu().getItem(0).setChecked(true);
                break;
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    private void switchFragment(Fragment fragment) {
        // currentFragment is updated even for null; commitAllowingStateLoss lets network callbacks
        // switch views after state is saved, though such a change can be lost if the activity is
        // recreated.
        currentFragment = fragment;
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_main, fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Every minute while online, starts load, expense and document sync for whatever is pending.
     * When nothing is pending and the build's version code differs from the stored app_details
     * version, it records the new version, clears login details and restarts at LoginActivity in a
     * fresh task, ending the loop.
     */
    private void syncOffline() {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Util.isNetworkAvailable(MainActivity.this) && NetworkUtil.isInternetAvailable(2000)) {
                    if (database.getUnsyncedDataCount("TripLoad_Table") > 0) {
                        MyApplication.getInstance().syncData();
                    }
                    if (database.getUnsyncedDataCount("Expense_Table") > 0) {
                        MyApplication.getInstance().syncExpenseData();
                    }
                    if (database.getUnsyncedDocCount() > 0) {
                        Intent mIntent = new Intent(MainActivity.this, SyncDocService.class);
                        startService(mIntent);
                    }
                    // Runs only after a pass finds nothing pending, so a changed version code
                    // waits until earlier syncs have emptied the tables.
                    if ((!checkDataForSync()) && BuildConfig.VERSION_CODE != PreferenceUtil.fetchPrefInt(MainActivity.this, "app_details", "version")) {
                        Toast.makeText(MainActivity.this, "App updated please login again", Toast.LENGTH_SHORT).show();
                        PreferenceUtil.insertUpdatePrefInt(MainActivity.this, "app_details", "version", BuildConfig.VERSION_CODE);
                        PreferenceUtil.clearPref(MainActivity.this, "login_details");
                        Intent intent = new Intent(MyApplication.getInstance(), com.tornedex.etrucksoft.activities.LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        return;
                    }
                }
                // Reposts through the same handler, so the removeCallbacksAndMessages call in
                // onDestroy stops the loop.
                getHandler(MainActivity.this).postDelayed(this, 60 * 1000);
            }
        }, 0);
    }

    /**
     * Static accessors expose private state and methods to callers that hold a MainActivity
     * reference.
     */
    public static ProgressDialog getProgressDialog(MainActivity dash) {
        return dash.progressDialog;
    }

    public static void selectView(MainActivity dash, int viewId) {
        dash.displaySelectedView(viewId);
    }

    public static void fetchUserData(MainActivity dash) {
        dash.getUserData();
    }

    public static boolean isLogoutRequired(MainActivity dash) {
        return dash.isLogoutRequire;
    }

    public static String getDeactivationNotification(MainActivity dash) {
        return dash.deactivationNotification;
    }

    /**
     * Returns the value it stores, so callers can use it inline.
     */
    public static boolean setDoubleBackToExitPressedOnce(MainActivity dash, boolean isPressed) {
        dash.doubleBackToExitPressedOnce = isPressed;
        return isPressed;
    }

    public static boolean hasUnsyncedData(MainActivity dash) {
        return dash.checkDataForSync();
    }

    public static Handler getHandler(MainActivity dash) {
        return dash.handler;
    }

    /**
     * Shows a non-cancelable dialog whose only button opens the store listing by the market scheme
     * and falls back to the store's web page when no app handles that scheme.
     */
    public void VersionControler() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("New Update is available in Playstore. Please Click Yes to visit.");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String packageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });
        Dialog dialogn = builder.create();
        if (!dialogn.isShowing()) {
            dialogn.show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when the same subscriber registers twice, so onStart registers only if
        // it is not yet registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Util.isApplicationOpen = true;  // App is in foreground; reset in onDestroy
    }

    /**
     * Runs on the main thread for each posted CheckNotification: marks deactivation and runs the
     * menu logout path, which on success opens LoginActivity with fromType true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideTripDetails(CheckNotification checkNotification) {
        deactivationNotification = "Deactivated";
        displaySelectedView(R.id.nav_logout);
        Util.isFromNotification = true;
    }

    public void loadsFragmentrefresh() {

        // Only an existing loads fragment is refreshed in place; nothing happens before loads has
        // been shown.
        if (loadsFragment != null) {
            loadsFragment.refresh();
        }

    }

    public void settlementFragmentrefresh() {

        // Swaps in a new SettlementFragment instead of refreshing the current one, so its data
        // reloads from scratch.
        settlementFragment = null;
        settlementFragment = new SettlementFragment();
        switchFragment(settlementFragment);
    }

    public void listExpenseFragmentrefresh() {

        // Swaps in a new ListExpensesFragment, the same way settlementFragmentrefresh rebuilds
        // settlements.
        listExpensesFragment = null;
        listExpensesFragment = new ListExpensesFragment();
        switchFragment(listExpensesFragment);


    }


}
