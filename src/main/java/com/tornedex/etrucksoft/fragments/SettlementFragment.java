/*
 * Shows a paged list of settlement loads for the logged-in user, fetched 15 rows at a time from
 * one of three role-specific endpoints and mirrored into a local table that is shown offline or
 * when a request fails. onViewCreated wires the list and scroll listener, then either opens a
 * blocking progress dialog and calls callApi or shows cached rows. Every request shares one
 * callback: when skip is 0 it clears the list and table, it appends each page to both, and it
 * advances skip by 15. The scroll listener asks for the next page only after a first response has
 * arrived and no other page is in flight.
 */
package com.tornedex.etrucksoft.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.activities.MainActivity;
import com.tornedex.etrucksoft.adapters.SettlementAdapter;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.models.GetSettlementLoadResponse;
import com.tornedex.etrucksoft.models.LoadBody;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Retrofit2Client;
import com.tornedex.etrucksoft.utils.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettlementFragment extends Fragment {

    /**
     * Obtained in onCreateView; holds the cached copy in Settlement_List_Table that the callback
     * rewrites and showLocalDB reads.
     */
    private ETruckingSoftDb db;

    /**
     * Set back to null when dismissed, so createProgressDialog can build a fresh dialog later.
     */
    private ProgressDialog progressDialog;
    private ProgressBar progressBar ;
    private RecyclerView settlement_loads_list;
    public SettlementAdapter adapter;
    public ArrayList<GetSettlementLoadResponse> loads;
    public RecyclerView.LayoutManager layoutManager;
    private LoadBody loadBody;
    /**
     * Row index sent as Index on the next request; after page one it goes 0 to 15, so the second
     * request asks for rows from 15.
     */
    private int skip = 0;
    /**
     * True while a scroll-triggered page is in flight; it blocks further scroll requests and tells
     * the callback not to close the dialog.
     */
    private boolean isLoading = false;
    private int currentPosition = -1;
    /**
     * userInteraction stays false until the first onResponse, so scrolling cannot start paging
     * before the first page lands.
     */
    private boolean isRefresh = false, userInteraction = false;
    private Callback<List<GetSettlementLoadResponse>> callback = new Callback<List<GetSettlementLoadResponse>>() {
        @Override
        public void onResponse(Call<List<GetSettlementLoadResponse>> call, Response<List<GetSettlementLoadResponse>> response) {

            // Hides the footer spinner that a scroll-triggered request shows.
            progressBar.setVisibility(View.GONE);
            userInteraction = true;
            if(response.isSuccessful() && response.body() != null) {
                // userInteraction was set just above, so this branch depends on isLoading and
                // isRefresh; it replaces the list and table with this response without advancing
                // skip.
                if(!isLoading && isRefresh && userInteraction) {
                    isRefresh = false;
                    layoutManager.scrollToPosition(0);
                    adapter.loads.clear();
                    db.deleteAllData("Settlement_List_Table");
                    closeProgressDialog();
                } else {
                    // Only the initial load opens the dialog; scroll loads have isLoading set, so
                    // the dialog is left alone.
                    if(!isLoading) {
                        closeProgressDialog();
                    }
                    // A first page replaces the cached rows instead of being appended to them.
                    if(skip == 0) {
                        adapter.loads.clear();
                        db.deleteAllData("Settlement_List_Table");
                    }
                    skip += 15;
                }
                // The page goes to both the adapter and the table, so the table mirrors what is
                // shown.
                adapter.loads.addAll(response.body());
                db.insertSettlementData(response.body());
                adapter.notifyDataSetChanged();
            } else {
                closeProgressDialog();
                showLocalDB();
            }
            // Reset last so the scroll listener may request the next page.
            isLoading = false;
        }

        @Override
        public void onFailure(Call<List<GetSettlementLoadResponse>> call, Throwable t) {
            closeProgressDialog();
            showLocalDB();
            progressBar.setVisibility(View.GONE);
            isLoading = false;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu is not called.
        setHasOptionsMenu(true); // to make menus visible
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves only the items inflated from the main menu.
        menu.clear();
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.list_loads_fragment, container, false);
        db = ETruckingSoftDb.getDbInstance(getActivity());
        settlement_loads_list = rootView.findViewById(R.id.loads_list);
        progressBar = rootView.findViewById(R.id.progressBar1);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeProgressDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh is handed to MainActivity; the result still comes from the superclass call.
        if(item.getItemId() == R.id.refresh)
            ((MainActivity) getActivity()).settlementFragmentrefresh();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Repopulates from the cache on each resume; this runs after onViewCreated, so the adapter
        // exists.
        showLocalDB();
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("SETTLEMENTS");
        loads = new ArrayList<>();
        adapter = new SettlementAdapter(getActivity(), loads);
        layoutManager = new LinearLayoutManager(getActivity());
        settlement_loads_list.setLayoutManager(layoutManager);
        settlement_loads_list.setAdapter(adapter);

        settlement_loads_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: 15 rows, first visible at 10 and 5 on screen gives 15 >= 15, so the
                // next page is requested; a position of -1 (empty list) is excluded.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // load the next page once the end of the list is reached
                if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount)
                        && firstVisibleItemPosition >= 0 && !isLoading && userInteraction) {
                    // Offline scrolling does nothing; no cached fallback is shown here.
                    if (Util.isNetworkAvailable(getActivity())) {
                        isLoading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        callApi();
                    }
                }
            }
        });

        // First load: dialog plus request when online, otherwise cached rows and a toast.
        if (Util.isNetworkAvailable(getActivity())) {
            createProgressDialog();
            callApi();
        } else {
            showLocalDB();
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private void callApi() {
        // The stored id is kept as a string and parsed here; the same value fills whichever id
        // field the role uses.
        int driverId = Integer.valueOf(PreferenceUtil.fetchPrefString(getActivity(), "login_details", "driver_id"));
        // Built once and reused; the role is read only on the first call.
        if(loadBody == null) {
            loadBody = new LoadBody();
            loadBody.Role_Id = PreferenceUtil.fetchPrefInt(getActivity(), "login_details", "role_id");
        }
        // Every request asks for type Paid, starting at skip, 15 rows long.
        loadBody.Type = "Paid";
        loadBody.Index = skip;
        loadBody.OffSet = 15;

        // Role 4 sends the id as DriverId, 14 as OwnerOp_Id and 17 as Carrier_Id.
        if(loadBody.Role_Id == 4) {
            loadBody.DriverId = driverId;
        } else if(loadBody.Role_Id == 14) {
            loadBody.OwnerOp_Id = driverId;
        } else if(loadBody.Role_Id == 17) {
            loadBody.Carrier_Id = driverId;
        }

        // The endpoints take a JsonObject, so the body is serialised with Gson and parsed back
        // into a tree.
        Gson gson = new Gson();
        String json = gson.toJson(loadBody);
        JsonObject convertedObject = new JsonParser().parse(json).getAsJsonObject();
        Call<List<GetSettlementLoadResponse>> call;
        // The endpoint follows the same role split; the stored token is sent with a "bearer "
        // prefix.
        if(loadBody.Role_Id == 4) {
            call = Retrofit2Client.getInstance().getExploreService().getSettlementLoads(
                "bearer " + PreferenceUtil.fetchPrefString(getActivity(), "login_details", "token"),
                convertedObject);
        } else if (loadBody.Role_Id == 14){
            call = Retrofit2Client.getInstance().getExploreService().getSettlementLoadsOwner(
                "bearer " + PreferenceUtil.fetchPrefString(getActivity(), "login_details", "token"),
                convertedObject);
        } else if(loadBody.Role_Id == 17) {
            call = Retrofit2Client.getInstance().getExploreService().getSettlementLoadsCarrier(
                "bearer " + PreferenceUtil.fetchPrefString(getActivity(), "login_details", "token"),
                convertedObject);
        } else {
            // For any other role no request is sent and the callback does not run.
            return;
        }

        call.enqueue(callback);
    }

    private void closeProgressDialog() {
        // Guarded so a second call, or one after onDestroy, does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void createProgressDialog() {
        // Only one dialog at a time; it cannot be cancelled, so the user waits for the first
        // response.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Getting Details...please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    private void showLocalDB() {
        // Replaces the shown rows with every row held in the table.
        adapter.loads.clear();
        adapter.loads.addAll(db.getSettlementLoadData());
        adapter.notifyDataSetChanged();
    }
}
