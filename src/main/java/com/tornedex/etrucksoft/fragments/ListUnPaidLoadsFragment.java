/*
 * Shows the driver's unpaid trip loads in a paged list, fetching ten rows at a time from the
 * server and mirroring them into the local database under the "UnPaid" type. onCreateView builds
 * the list and starts the first fetch, or shows cached rows when offline; scrolling to the end
 * fetches the next page, and refresh restarts from the first page. The skip, isLoading, isRefresh
 * and userInteraction fields are shared by the scroll listener, the request callback and refresh,
 * and decide whether a response replaces the list or extends it. Failed or unsuccessful requests
 * fall back to the cached rows.
 */
package com.tornedex.etrucksoft.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tornedex.etrucksoft.BuildConfig;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.activities.MainActivity;
import com.tornedex.etrucksoft.adapters.NewLoadsAdapter;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.interfaces.E_TruckingSoft_APIS;
import com.tornedex.etrucksoft.models.LoadBody;
import com.tornedex.etrucksoft.models.TripLoad;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Util;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ListUnPaidLoadsFragment extends Fragment {
    public RecyclerView.LayoutManager layoutManager;
    public ProgressBar progressBar;

    private RecyclerView unPaidList;
    private ProgressDialog progressDialog;
    private NewLoadsAdapter newLoadAdapter;
    private ETruckingSoftDb db;

    /**
     * Index sent with the next request. It grows by 10 after each successful response, so pages go
     * 0, 10, 20 and so on, and refresh puts it back to 0.
     */
    private int skip=0;
    /**
     * True while a scroll-triggered page request is in flight. It blocks further paging and tells
     * the response handler not to dismiss the dialog, which paging never shows.
     */
    private boolean isLoading=false;
    /**
     * Passed to the adapter when the view is built, so it only takes effect if it is set before
     * onCreateView runs.
     */
    private int currentPosition =-1;
    /**
     * Set by refresh so that the next successful response scrolls to the top and replaces the list
     * and the cached rows instead of appending to them.
     */
    private boolean isRefresh = false;
    /**
     * Built once and reused across requests, so the role id is read from preferences only on the
     * first call.
     */
    private LoadBody loadBody;
    /**
     * Stays false until the first response arrives, so scroll events fired while the list is still
     * empty do not start paging.
     */
    private boolean userInteraction=false;

    /**
     * Kept so onStop can cancel the latest request; each fetch replaces it.
     */
    public Call<List<TripLoad>> tripLoadCall;

    @Override
    public void onStop() {
        super.onStop();
        // Closes the dialog and cancels the pending request when the fragment stops, so the
        // request does not keep running after the fragment is stopped.
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        if(tripLoadCall!=null)
            tripLoadCall.cancel();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.list_unpaid_loads_fragment, container, false);
        db = ETruckingSoftDb.getDbInstance(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        unPaidList = (RecyclerView) view.findViewById(R.id.loads_unpaid_list);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        newLoadAdapter = new NewLoadsAdapter(getActivity(),currentPosition,"UnPaid");
        layoutManager = new LinearLayoutManager(getActivity());
        unPaidList.setLayoutManager(layoutManager);
        unPaidList.setAdapter(newLoadAdapter);
        unPaidList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Here totalItemCount is the number of rows currently laid out and
                // totalItemRemaing is the adapter total. With 10 rows, 6 laid out and the first
                // visible row at position 4, 6 + 4 >= 10, so the last row is on screen and the
                // next page is requested.
                int totalItemCount = layoutManager.getChildCount();
                int totalItemRemaing = layoutManager.getItemCount();
                int pastVisiblePosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // load the next page once the end of the list is reached
                if( (totalItemCount+pastVisiblePosition) >= totalItemRemaing && pastVisiblePosition>=0 && !isLoading && userInteraction){

                    // Without a network, paging is skipped with no message, and the next scroll
                    // tries again.
                    if(Util.isNetworkAvailable(getActivity())) {
                        isLoading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        callApiForUnpaidLoads();
                    }
                }
            }
        });

        // When a stored update version is set and is higher than this build's version code,
        // control goes to MainActivity.VersionControler and no loads are fetched. A stored 0 skips
        // this check.
        if(PreferenceUtil.fetchPrefInt(getActivity(),"login_details","update")!=0 && BuildConfig.VERSION_CODE < PreferenceUtil.fetchPrefInt(getActivity(),"login_details","update")) {
            ((MainActivity)getActivity()).VersionControler();
        }
        else {

            // Online, the blocking dialog covers the first fetch. Offline, the list is filled from
            // the cached "UnPaid" rows.
            if (Util.isNetworkAvailable(getActivity())) {
                progressDialog.show();
                callApiForUnpaidLoads();
            }else{
                showLocalDB();
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
        return view;
    }

    /**
     * The value only reaches the adapter in onCreateView, so this must be called before the view
     * is created.
     */
    public void setCurrentPosition(int position){
        currentPosition = position;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the activity marks an edited load for the tab at position 1, the adapter receives
        // that load and its position, and the flag is cleared so the edit is applied once. The
        // list is then reloaded from the cache either way, which replaces the adapter rows with
        // what the database holds.
        if(((MainActivity)getActivity()).isUpdate && ((MainActivity)getActivity()).updateFragmentPosition==1){
            ((MainActivity)getActivity()).isUpdate=false;
            if(newLoadAdapter!=null){
                newLoadAdapter.update(((MainActivity)getActivity()).updateTripLoad,((MainActivity)getActivity()).updatePosition);
            }
        }
        showLocalDB();
    }

    private  void callApiForUnpaidLoads(){

        // The stored driver id string must parse as an integer, or Integer.valueOf throws
        // NumberFormatException.
        int driverID = Integer.valueOf(PreferenceUtil.fetchPrefString(getActivity(),"login_details","driver_id"));

        if(loadBody==null) {
            loadBody = new LoadBody();
            loadBody.Role_Id = PreferenceUtil.fetchPrefInt(getActivity(),"login_details","role_id");
        }

        loadBody.Type = "UnPaid";
        loadBody.Index = skip;
        loadBody.OffSet = 10;

        // The same id goes into a different field depending on the role: 14 fills OwnerOp_Id, 17
        // fills Carrier_Id, and any other role fills DriverId.
        if(loadBody.Role_Id==14){
            loadBody.OwnerOp_Id = driverID;
        }else if(loadBody.Role_Id==17){
            loadBody.Carrier_Id = driverID;
        }else{
            loadBody.DriverId = driverID;
        }

        // The body is converted through Gson into a JsonObject before it is passed to
        // getTripLoads.
        Gson gson=new Gson();
        String jsonStr = gson.toJson(loadBody);
        JsonObject  jsonObject = new JsonParser().parse(jsonStr).getAsJsonObject();
        // A new client and a new Retrofit instance are built on every call, with basic request
        // logging and 60-second connect and read timeouts.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient httpClient = new OkHttpClient().newBuilder().addInterceptor(logging)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS).build();

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://mobile-api.example:8800/")
                .addConverterFactory(GsonConverterFactory.create()).client(httpClient);

        Retrofit retrofit = builder.build();
        E_TruckingSoft_APIS e_truckingSoft_apis=retrofit.create(E_TruckingSoft_APIS.class);

        // The first argument is "bearer " followed by the stored token. The call is kept in
        // tripLoadCall before it is queued.
        tripLoadCall=e_truckingSoft_apis.getTripLoads("bearer "+PreferenceUtil.fetchPrefString(getActivity(),"login_details","token"),jsonObject);

        tripLoadCall.enqueue(new Callback<List<TripLoad>>() {
            @Override
            public void onResponse(@NonNull Call<List<TripLoad>> call, @NonNull Response<List<TripLoad>> response) {
                progressBar.setVisibility(View.GONE);
                // Any response, successful or not, enables scroll paging from here on.
                userInteraction=true;
                if(response.isSuccessful()){
                    // A refresh result replaces everything: the list scrolls to the top, the
                    // adapter and the cached "UnPaid" rows are cleared, and skip moves from 0 to
                    // 10.
                    if(!isLoading && isRefresh){
                        isRefresh=false;
                        layoutManager.scrollToPosition(0);
                        newLoadAdapter.loads.clear();
                        db.removeAllData("UnPaid");
                        progressDialog.dismiss();
                        skip+=10;
                    }
                    else {
                        // For a normal page, only the first page (skip 0) clears the adapter and
                        // the cache. Later pages are appended, and skip advances by 10 each time.
                        if(!isLoading)
                        progressDialog.dismiss();
                        if(skip==0){
                            newLoadAdapter.loads.clear();
                            db.removeAllData("UnPaid");
                        }
                        skip+=10;
                    }

                    // The same rows are appended to the adapter and inserted into the cache, which
                    // keeps the two in step.
                    newLoadAdapter.loads.addAll(response.body());
                    db.insertTripLoadData(response.body(),"UnPaid");
                    newLoadAdapter.notifyDataSetChanged();
                }else{
                    // A non-success status shows the cached rows in place of server data.
                    progressDialog.dismiss();
                  showLocalDB();
                }
                // Reset after every response so that the next scroll can trigger paging.
                isLoading= false;
            }

            @Override
            public void onFailure(@NonNull Call<List<TripLoad>> call,@NonNull Throwable t) {
                // On failure, the cached rows are shown and both progress indicators are cleared.
                showLocalDB();
                progressBar.setVisibility(View.GONE);
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
                isLoading= false;
            }
        });

    }

    private void showLocalDB(){

       // Replaces the adapter contents, rather than appending to them, with every cached row of
       // type "UnPaid".
       newLoadAdapter.loads.clear();
        newLoadAdapter.loads.addAll(db.getTripLoadData("UnPaid"));
        newLoadAdapter.notifyDataSetChanged();
    }

    /**
     * Without a network, nothing is reset and only a toast is shown. Otherwise paging restarts at
     * index 0 behind the blocking dialog.
     */
    public void refresh(){
        if(Util.isNetworkAvailable(getActivity())) {
            skip=0;
            currentPosition=-1;
            isRefresh=true;
            progressDialog.show();
            callApiForUnpaidLoads();
        }else{
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }
}
