/*
 * Shows the server's documents for either the driver's truck or trailer in a list, with a tab-like
 * pair of text views to switch between them. Views and the adapter are set up in onCreateView and
 * onViewCreated, and then the truck documents are requested at once if the network is up. Each tap
 * sets containerType, recolours the two labels, shows a blocking progress dialog and calls
 * callApiDocs with the matching stored id. The asynchronous reply replaces the adapter's list and
 * closes the dialog, so the dialog and the adapter list are the state shared between the click
 * handlers and the callback.
 */
package com.tornedex.etrucksoft.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.adapters.FilesListAdapter;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.interfaces.E_TruckingSoft_APIS;
import com.tornedex.etrucksoft.models.DelDocumentResponse;
import com.tornedex.etrucksoft.models.GetDocument;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The fragment's containerType starts as "truck", and that is what the first request uses; the tap
 * handlers keep it in step with the highlighted label.
 */
public class DocumentListFragment extends Fragment {
    private ProgressDialog progressDialog;
    private boolean isLoading = false;
    private boolean userInteraction = false;
    public RecyclerView.LayoutManager layoutManager;
    private RecyclerView assigned_loads_list;
    private FilesListAdapter newLoadAdapter;
    private ETruckingSoftDb db;
    public String containerType="truck";
    public TextView trailerView;
    public TextView truckView;
    public ArrayList<DelDocumentResponse> filesList=new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.files_list_fragment, container, false);
        // Only kept here; no other line in this fragment reads db.
        db = ETruckingSoftDb.getDbInstance(getActivity());
        assigned_loads_list = view.findViewById(R.id.loads_list);
        trailerView=view.findViewById(R.id.trailer);
        truckView=view.findViewById(R.id.truck);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeProgressDialog();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("DOCUMENTS");
        // The adapter is built over filesList, and the response callback later refills the list
        // through getNewLoadAdapter(...).filesList.
        newLoadAdapter = new FilesListAdapter(getActivity(), filesList);
        layoutManager = new LinearLayoutManager(getActivity());
        assigned_loads_list.setLayoutManager(layoutManager);
        assigned_loads_list.setAdapter(newLoadAdapter);
        // Without a network, no request is made and the list stays empty until a tab is tapped,
        // which then requests without checking the network.
        if (Util.isNetworkAvailable(getActivity())) {
            createProgressDialog();
            callApiDocs(containerType,PreferenceUtil.fetchPrefString(getActivity(), "login_details", "trucknumber"));

        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        trailerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trailerView.setTextColor(getActivity().getResources().getColor(R.color.app_button_color));
                truckView.setTextColor(getActivity().getResources().getColor(R.color.black));

                // containerType is set before fetchDocuments, so the callback's "No file for this
                // ..." message names the tab just picked.
                containerType="trailer";
                showProgress(DocumentListFragment.this);
                // The trailer id and the truck number both come from the same "login_details"
                // preferences, read fresh on each tap.
                fetchDocuments(DocumentListFragment.this,containerType,PreferenceUtil.fetchPrefString(getActivity(), "login_details", "trailer_id"));
            }
        });

        truckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress(DocumentListFragment.this);
                containerType="truck";
                trailerView.setTextColor(getActivity().getResources().getColor(R.color.black));
                truckView.setTextColor(getActivity().getResources().getColor(R.color.app_button_color));
                fetchDocuments(DocumentListFragment.this,containerType,PreferenceUtil.fetchPrefString(getActivity(), "login_details", "trucknumber"));
            }
        });
        
    }

    /**
     * Static wrappers such as this one let the anonymous listeners and callbacks reach the private
     * dialog and adapter members.
     */
    public static void showProgress(DocumentListFragment documentListFragment){
        documentListFragment.createProgressDialog();
    }
    private void createProgressDialog() {
        // A dialog is created only while none is held, so repeated taps before a reply do not
        // stack dialogs; setCancelable(false) keeps the back key from closing it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Getting Details...please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
    private void closeProgressDialog() {
        // The reference is cleared only when a showing dialog is dismissed, which lets the next
        // createProgressDialog build and show a new one.
        if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
        }
    }
    public static void fetchDocuments(DocumentListFragment documentListFragment,String containerType,String contId){
        documentListFragment.callApiDocs(containerType,contId);
    }
    /**
     * Sends containerName and containerId in a GetDocument body and fills the list from the reply.
     * A null or empty id makes no request: it shows the "No file" toast and closes the dialog that
     * the caller opened.
     */
    private void callApiDocs(String containerName, String containerId) {
        GetDocument document=new GetDocument();
        document.ContainerId=containerId;
        document.ContainerName=containerName;
        if (containerId!=null && !containerId.isEmpty()) {

            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // A new OkHttp client and Retrofit instance are built on every call, with BASIC
            // request logging and 60-second connect and read timeouts.
            OkHttpClient okClient = new OkHttpClient()
                    .newBuilder()
                    .addInterceptor(interceptor)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.example:8800/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okClient)
                    .build();
            E_TruckingSoft_APIS apiInterface = retrofit.create(E_TruckingSoft_APIS.class);

            // The stored token is sent with a "bearer " prefix; enqueue runs the request off the
            // main thread, and Retrofit delivers the callback on the Android main thread.
            Call<List<DelDocumentResponse>> call = apiInterface.getDocument("bearer " + PreferenceUtil.fetchPrefString(getActivity(), "login_details", "token"), document);
            call.enqueue(new Callback<List<DelDocumentResponse>>() {
                @Override
                public void onResponse(Call<List<DelDocumentResponse>> call, Response<List<DelDocumentResponse>> response) {
                    // A null context means the fragment is no longer attached, so the reply is
                    // dropped before any toast or view work.
                    if (getContext() == null) {
                        return;
                    }
                    hideProgress(DocumentListFragment.this);
                    setUserInteraction(DocumentListFragment.this, true);
                    if (response.isSuccessful()) {
                        // On success the adapter list is cleared and refilled with the whole body,
                        // so switching tabs replaces the other container's documents rather than
                        // appending.
                        layoutManager.scrollToPosition(0);
                        getNewLoadAdapter(DocumentListFragment.this).filesList.clear();
                        getNewLoadAdapter(DocumentListFragment.this).filesList.addAll(response.body());
                        getNewLoadAdapter(DocumentListFragment.this).notifyDataSetChanged();
                        // For example, an empty JSON array for a trailer gives size 0 and the
                        // toast "No file for this trailer".
                        if(getNewLoadAdapter(DocumentListFragment.this).filesList.size()==0){
                            Toast.makeText(getContext(), "No file for this "+containerName, Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure(Call<List<DelDocumentResponse>> call, Throwable t) {
                    if (getContext() == null) {
                        return;
                    }
                    // A failed request leaves the previous documents in the list; only the toast
                    // and the closing of the dialog happen.
                    Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    hideProgress(DocumentListFragment.this);
                }
            });
        }else{
            Toast.makeText(getContext(), "No file for this "+containerName, Toast.LENGTH_LONG).show();
            closeProgressDialog();
        }

    }
    public static void hideProgress(DocumentListFragment documentListFragment){
        documentListFragment.closeProgressDialog();
    }
    public static FilesListAdapter getNewLoadAdapter(DocumentListFragment documentListFragment){
        return documentListFragment.newLoadAdapter;
    }
    /**
     * Returns the value it stored; userInteraction is written after each reply but is not read in
     * this fragment.
     */
    public static boolean setUserInteraction(DocumentListFragment documentListFragment,boolean b){
        documentListFragment.userInteraction=b;
        return b;
    }
}
