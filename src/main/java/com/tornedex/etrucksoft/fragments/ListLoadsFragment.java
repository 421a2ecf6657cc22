/*
 * Shows the signed-in user's trip loads in a scrolling list, fetched from a REST service ten at a
 * time and mirrored into a local database table under the "Loads" type. onCreateView builds the
 * list and requests the first page, the scroll listener asks for the next page near the bottom,
 * and refresh() starts again from page one. Each request goes through callApiForNewLoads, whose
 * callback appends rows to the adapter and the cache. If the device is offline or the request
 * fails, showLocalDB fills the list from the cache instead. The paging counter and the loading,
 * refresh and interaction flags are shared between the callbacks, and onStop cancels any request
 * still in flight.
 */
package com.tornedex.etrucksoft.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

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

public class ListLoadsFragment extends Fragment {
    private RecyclerView assigned_loads_list;
    private NewLoadsAdapter newLoadAdapter;
    private ETruckingSoftDb db;
    private LoadBody loadBody;
    private ProgressDialog progressDialog;
    /**
     * Index sent to the server; it grows by 10 after each successful page, so after two pages it
     * is 20 and the next request asks for rows 20 onward.
     */
    private int skip = 0;
    /**
     * True only while a scroll-triggered request is running; it stops the scroll listener from
     * queueing a second request, and both callbacks set it back to false.
     */
    private boolean isLoading = false;
    /**
     * Read only when the adapter is built in onCreateView, so later changes through
     * setCurrentPosition or refresh do not reach the existing adapter.
     */
    private int currentPosition = -1;
    public RecyclerView.LayoutManager layoutManager;

    public Call<List<TripLoad>> call;
    /**
     * Set by refresh() so that the next successful response clears the list and cache and scrolls
     * back to the top before appending.
     */
    private boolean isRefresh = false;
    public ProgressBar progressBar;
    /**
     * Stays false until the first response arrives, so scrolling cannot request further pages
     * before the first page has loaded.
     */
    private boolean userInteraction=false;

    private void callApiForNewLoads() {
        // The stored driver_id must be a numeric string; Integer.valueOf throws otherwise. The
        // parsed id goes into the field that matches the role.
        int id = Integer.valueOf(PreferenceUtil.fetchPrefString(getActivity(), "login_details", "driver_id"));
        // loadBody is kept between calls, so Role_Id is read from preferences once and only Index
        // changes from page to page.
        if (loadBody == null) {
            loadBody = new LoadBody();
            loadBody.Role_Id = PreferenceUtil.fetchPrefInt(getActivity(), "login_details", "role_id");
        }
        loadBody.Type = "Loads";
        loadBody.Index = skip;
        // Page size of 10, matching the skip += 10 in the callback.
        loadBody.OffSet = 10 ;
        if (loadBody.Role_Id == 14) {//owner-op
            loadBody.OwnerOp_Id = id;
        } else if (loadBody.Role_Id == 17) {//Carrier
            loadBody.Carrier_Id = id;
        } else {
            loadBody.DriverId = id;
        }

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // keep the bearer token out of the logs
        logging.redactHeader("Authorization");
        OkHttpClient client = new OkHttpClient().newBuilder()
                .addInterceptor(logging)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://mobile-api.fleet.example:8800/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        E_TruckingSoft_APIS e_truckingSoft_apis = retrofit.create(E_TruckingSoft_APIS.class);

        Gson gson = new Gson();
        // The body is serialized to text and parsed back into a JsonObject; for role 14, each
        // occurrence of DriverId in that text is renamed to OwnerOp_Id first.
        String loadBodyJson = gson.toJson(loadBody);
        String requestJson;
        if (loadBody.Role_Id == 14) {
            requestJson = loadBodyJson.replace("DriverId", "OwnerOp_Id");
        } else {
            requestJson = loadBodyJson;
        }
        JsonParser parser = new JsonParser();
        JsonObject requestBody = parser.parse(requestJson).getAsJsonObject();

        String uAuth = PreferenceUtil.fetchPrefString(getActivity(), "login_details", "token");

        // Kept in a field so that onStop can cancel it.
        call = e_truckingSoft_apis.getTripLoads("bearer " + uAuth, requestBody);


        call.enqueue(new Callback<List<TripLoad>>() {
            @Override
            public void onResponse(Call<List<TripLoad>> call, Response<List<TripLoad>> response) {

                progressBar.setVisibility(View.GONE);
                userInteraction=true;
                if (response.isSuccessful()) {
                    // Refresh path: skip was reset to 0, so the adapter and cache are emptied here
                    // and skip becomes 10 before the first page is appended below.
                    if (!isLoading && isRefresh && userInteraction) {
                        isRefresh = false;
                        layoutManager.scrollToPosition(0);
                        newLoadAdapter.loads.clear();
                        db.removeAllData("Loads");
                        progressDialog.dismiss();
                        skip += 10;
                    } else {
                        // Scroll loads never show the dialog, so it is dismissed only for the
                        // initial load.
                        if (!isLoading)
                            progressDialog.dismiss();
                        // The first page replaces stale cached rows, and the first load's truck
                        // and trailer ids are saved; an empty response leaves those preferences
                        // unchanged.
                        if (skip == 0) {
                            newLoadAdapter.loads.clear();
                            db.removeAllData("Loads");
                            if (response.body().size() > 0) {
                                PreferenceUtil.insertUpdatePrefString(getContext(), "login_details", "trucknumber", String.valueOf(response.body().get(0).getTruck_Id()));
                                PreferenceUtil.insertUpdatePrefString(getContext(), "login_details", "trailer_id", String.valueOf(response.body().get(0).getTrailer_Id()));

                            }
                        }
                        skip += 10;
                    }
                    // The same page is appended to the adapter and inserted into the cache, so the
                    // cache holds the pages loaded so far in the same order.
                    newLoadAdapter.loads.addAll(response.body());
                    db.insertTripLoadData(response.body(), "Loads");
                    newLoadAdapter.notifyDataSetChanged();
                } else {
                    // A non-success HTTP status falls back to the cached rows and does not advance
                    // skip.
                    progressDialog.dismiss();
                    showLocalDB();
                }
                isLoading = false;

            }

            @Override
            public void onFailure(Call<List<TripLoad>> call, Throwable t) {
                // Network or parsing failure: show cached rows, hide both progress indicators and
                // allow the next scroll load.
                showLocalDB();
                progressBar.setVisibility(View.GONE);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                isLoading = false;
            }
        });
    }

    /**
     * Replaces the adapter's contents with every cached "Loads" row.
     */
    private void showLocalDB() {
        newLoadAdapter.loads.clear();
        newLoadAdapter.loads.addAll(db.getTripLoadData("Loads"));
        newLoadAdapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_loads_fragment,container,false);
        db = ETruckingSoftDb.getDbInstance(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        assigned_loads_list = view.findViewById(R.id.loads_list);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);

        newLoadAdapter = new NewLoadsAdapter(getActivity(), currentPosition, "Loads");
        layoutManager = new LinearLayoutManager(getActivity());
        assigned_loads_list.setLayoutManager(layoutManager);
        assigned_loads_list.setAdapter(newLoadAdapter);
        assigned_loads_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // Loads the next page when the last item is on screen, for example 6 visible rows
                // starting at position 4 out of 10 total. It is skipped while a request is running
                // or before the first response, and also when the network is unavailable.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && !isLoading && userInteraction) {
                    if (Util.isNetworkAvailable(getActivity())) {
                        isLoading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        callApiForNewLoads();
                    }
                }
            }
        });

        // A non-zero "update" value above this build's version code hands control to
        // MainActivity's version check and loads nothing; otherwise the behaviour matches the zero
        // case below.
        if (PreferenceUtil.fetchPrefInt(getActivity(), "login_details", "update") != 0) {
            if ((PreferenceUtil.fetchPrefInt(getActivity(), "login_details", "update")) > BuildConfig.VERSION_CODE) {
                ((MainActivity)getActivity()).VersionControler();
            }else {
                if (Util.isNetworkAvailable(getActivity())) {
                    progressDialog.show();
                    callApiForNewLoads();
                } else {
                    showLocalDB();
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        }else {
            if (Util.isNetworkAvailable(getActivity())) {
                progressDialog.show();
                callApiForNewLoads();
            } else {
                showLocalDB();
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        // Repeats the version check, applies an edited load passed back from MainActivity, then
        // reloads the whole list from the cache.
        super.onResume();
        if ( PreferenceUtil.fetchPrefInt(getActivity(), "login_details", "update") != 0 ) {
        if ((PreferenceUtil.fetchPrefInt(getActivity(), "login_details", "update")) > BuildConfig.VERSION_CODE) {
            ((MainActivity) getActivity()).VersionControler();
        }}
        boolean isupadteonBAckpreass = ((MainActivity) getActivity()).isUpdate;
        int isUpdateFragmeetPosition = ((MainActivity) getActivity()).updateFragmentPosition;

        // The edit is applied only when it targets position 0, and the flag is cleared so it is
        // applied once.
        if (((MainActivity) getActivity()).isUpdate && ((MainActivity) getActivity()).updateFragmentPosition == 0) {
            ((MainActivity) getActivity()).isUpdate = false;
            if (newLoadAdapter != null)
                newLoadAdapter.update(((MainActivity) getActivity()).updateTripLoad, ((MainActivity) getActivity()).updatePosition);
        }
        // This replaces the adapter's rows with the cached rows, so the list shown after resuming
        // is whatever the cache holds.
        showLocalDB();
    }

    @Override
    public void onStop() {
        // Cancelling the call stops its callbacks from touching views after the fragment is no
        // longer visible.
        super.onStop();
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        if (call != null)
            call.cancel();
    }

    public void refresh() {
        // Resets paging to the first page and marks the request as a refresh; when offline, only a
        // toast is shown and the current list stays.
        if (Util.isNetworkAvailable(getActivity())) {
            skip = 0;
            currentPosition = -1;
            isRefresh = true;
            progressDialog.show();
            callApiForNewLoads();
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    public void setCurrentPosition(int pos) {
        currentPosition = pos;
    }
}
