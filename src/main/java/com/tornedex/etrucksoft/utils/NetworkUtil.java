/*
 * Checks connectivity and sends JSON POST requests to the backend. getConnectivityStatus reads the
 * active network type from ConnectivityManager, and getConnectivityStatusString maps it to the
 * NETWORK_STATUS codes; isInternetAvailable separately tests DNS resolution within a time limit.
 * Network is an AsyncTask whose constructor takes the calling Context as its callback. Its
 * doInBackground runs postRequest against DOMAIN plus a path, and onPostExecute hands the body or
 * a marker string, the HTTP code and the caller's connection ID back on the main thread.
 */
package com.tornedex.etrucksoft.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

/**
 * This is a Utility class for checking the network connectivity.
 */
public class NetworkUtil {
    /**
     * Endpoint paths are relative; postRequest builds the request URL as DOMAIN followed by the
     * path given to Network.
     */
    public static final String APPVERSION = "appversion/getAppVersion";
    public static final String DOMAIN = "https://mobile-api.example:8800/";
    public static final String GETDETAIL = "dispatchorder/GetTripDetailsbyIdAPP";
    public static final int DATA_SYNCED_WITH_SERVER = 0;
    public static final String LOGIN = "login";
    public static final String DRIVER = "driver/getDriverInfobyUserIdElogApp";
    public static final String CARRIER = "carriers/getCarrierInfobyUserId_App";
    public static final String OWNER = "owneroperator/getOwnerOpInfobyUserId_App";
    public static final String REGISTERTOKEN = "devicetoken/syncdevicetoken";
    public static final String DRIVERTRIPLOADS = "dispatchorder/GetTripLoadsElogApp";
    public static final String UPLOAD_DOCUMENT = "document";
    public static final String SYNCDO = "dispatchOrder/syncDO";
    public static final String GET_MESSAGES = "WONOTES/getWONotes_App";
    public static final String SEND_MESSAGE = "/wonotes/syncwonotes";
    public static final String GET_Description = "/Description/getDescriptionsByType_App";
    public static final String DELETE_EXPENSE = "driverreimbursement";
    public static final String GET_EXPENSE = "driverreimbursement/getDriverReimbursement_App";
    public static final String ADD_EXPENSE = "driverreimbursement/syncdriverreimbursement";
    public static final String GET_SETTLEMENT_LOAD = "driversettlement/getDriverSettlementsByDriverId";
    public static final String GET_SETTLEMENT_LOAD_CARRIER = "carriersettlement/getCarrierSettlementsByCarrierId_App";
    public static final String GET_SETTLEMENT_LOAD_OWNER = "owneropsettlement/getOwnerOpSettlementsByOwnerOpId_App";

    public static final String GET_DO_DETAILS = "driversettlement/getDODetailsByDrSetIdforApp";
    public static final String GET_DO_DETAILS_CARRIER ="carriersettlement/getDODetailsbyCarrierSetId_App" ;
    public static final String GET_DO_DETAILS_OWNER_OPERATOR = "owneropsettlement/getDODetailsOwnerOpSetId_App";
    public static final String GET_DOCUMENT = "document/getContainerDocuments";

    public static final String[] DOCUMENT_TYPE = {"BOL", "LUMPER RECEIPT", "OTHER"};
    public static final String[] EXPENSE_DESCRIPTION = {"TOLL", "PARKING", "FUEL", "SCALE", "LUMPER", "OTHER"};
    public static final String[] EXPENSE_PAYMENT_TYPE = {"FleetOne FuelCard", "FleetOne Check", "Comdata", "T CHECK", "Check", "EFS Code", "ACH/Direct Deposit", "Select Pay Type"};
    public static final String[] LOAD_STATUS = {"Assigned", "Dispatched", "OnRoad", "Reached", "Delivered",
            "Cancelled", "UnAssigned", "Loading", "Unloading", "InYard", "Invoiced", "Pending", "TONU", "Closed", "Claim"};

    public static final String[] DETAIL_LOAD_STATUS = {"OnRoad", "Loading", "Unloading", "InYard", "Delivered"};
    public static final String[] LOAD_STATUS_FOR_ALERT = {"Dispatched", "On road", "Loading", "Unloading", "InYard", "Reached", "Delivered"};

    public static final String LOADS_LOADS = "Loads";
    public static final String UNPAID_LOADS = "UnPaid";
    public static final String PAID_LOADS = "Paid";
    public static final String IS_LOADS_DOWNLOADED = "isLoadsDownloaded";
    public static final String DOWNLOADED = "1";
    public static final String EXCEPTION = "EXCEPTION";
    public static final String NO_INTERNET = "NO_INTERNET";
    public static final String AUTHORIZATION = "Authorization";


    /**
     * constant value for no internet connection
     */
    public static final int NETWORK_STATUS_NOT_CONNECTED = 0;

    /**
     * constant value for wiFi connection
     */
    public static final int NETWORK_STAUS_WIFI = 1;

    /**
     * constant value for mobile data
     */
    public static final int NETWORK_STATUS_MOBILE = 2;
    /**
     * These are non-final values equal to the NETWORK_STATUS constants (1, 2, 0).
     * getConnectivityStatus returns them, and getConnectivityStatusString compares against them.
     */
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NOT_CONNECTED = 0;

    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network falls through to TYPE_NOT_CONNECTED, and so does any network type
        // other than WiFi or mobile.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return TYPE_WIFI;

            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return TYPE_MOBILE;
        }
        return TYPE_NOT_CONNECTED;
    }

    /**
     * method for mapping the network connection status to one of the NETWORK_STATUS constants
     * @param context
     * @return integer value representing whether the network is in connection or not
     */
    public static int getConnectivityStatusString(Context context) {
        // Maps by comparison rather than by value. With the default numbers, WiFi 1 becomes
        // NETWORK_STAUS_WIFI 1 and mobile 2 becomes 2, while anything else keeps the initial
        // NETWORK_STATUS_NOT_CONNECTED 0.
        int conn = NetworkUtil.getConnectivityStatus(context);
        int status = NETWORK_STATUS_NOT_CONNECTED;
        if (conn == NetworkUtil.TYPE_WIFI) {
            status = NETWORK_STAUS_WIFI;
        } else if (conn == NetworkUtil.TYPE_MOBILE) {
            status = NETWORK_STATUS_MOBILE;
        } else if (conn == NetworkUtil.TYPE_NOT_CONNECTED) {
            status = NETWORK_STATUS_NOT_CONNECTED;
        }
        return status;
    }

    /**
     * method for checking the network connection internet availability
     * @param timeout check for internet availability
     * @return boolean true if network connection available
     */
    public static boolean isInternetAvailable(int timeout) {
        InetAddress inetAddress = null;
        // The lookup runs on its own thread, so the caller waits at most timeout milliseconds
        // rather than for the resolver's own timeout.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<InetAddress> future = executor.submit(new Callable<InetAddress>() {
                @Override
                public InetAddress call() {
                    try {
                        // An unresolvable name yields null, which the method reports as false.
                        return InetAddress.getByName("google.com");
                    } catch (UnknownHostException e) {
                        return null;
                    }
                }
            });
            // A timeout, interruption or failed task skips this assignment and leaves inetAddress
            // null, so the result is false; for example, timeout 2000 with a three-second lookup
            // returns false.
            inetAddress = future.get(timeout, TimeUnit.MILLISECONDS);
            future.cancel(true);
        } catch (InterruptedException ignored) {
        } catch (ExecutionException ignored) {
        } catch (TimeoutException ignored) {
        }
        // shutdownNow interrupts a lookup still running after a timeout and releases the executor
        // thread on every path.
        executor.shutdownNow();
        return null != inetAddress && !inetAddress.equals("");
    }

    /**
     * Construct it, then call execute(). postRequest runs off the main thread in doInBackground,
     * and its result reaches the callback in onPostExecute on the main thread.
     */
    public static class Network extends AsyncTask<Void, Void, String> {

        public interface ResponseCallBack {
            public void responseCallBack(String response, int responseCode, int connectionID);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // responseCode is set only once postRequest reaches getResponseCode, so for
            // NO_INTERNET or an early exception the callback receives 0, the field default.
            responseCallBack.responseCallBack(s, responseCode, connectionID);
        }

        private Context context;
        private String uri;
        private JSONObject params;
        private ResponseCallBack responseCallBack;
        private int responseCode;
        private int connectionID;
        private String header;

        public Network(Context context, String uri, JSONObject params, int connectionID, String header) {
            this.context = context;
            this.uri = uri;
            this.params = params;
            // The Context itself must implement ResponseCallBack; otherwise this cast throws
            // ClassCastException at construction.
            this.responseCallBack = (ResponseCallBack) context;
            this.connectionID = connectionID;
            this.header = header;
        }

        public String postRequest() {
            // Returns the NO_INTERNET marker without opening a connection when
            // Util.isNetworkAvailable reports no network.
            if (!Util.isNetworkAvailable(context)) {
                return NO_INTERNET;
            }
            String responsevalue = null;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(DOMAIN + uri);
                urlConnection = (HttpURLConnection) url.openConnection();
                if (null != header) {
                    urlConnection.addRequestProperty("authorization", "bearer " + header);
                } else {
                    urlConnection.addRequestProperty("authorization", "bearer " + header);
                }
                urlConnection.addRequestProperty("content-type", "application/json");
                // Both timeouts are 10 seconds; exceeding either raises an exception that ends in
                // the EXCEPTION marker.
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(10000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                // With null params, the POST goes out with no body.
                if (null != params) {
                    OutputStream os = urlConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(params.toString());
                    writer.flush();
                    writer.close();
                }
                urlConnection.connect();
                InputStream is;
                // Storing the code in the field makes it available to onPostExecute. Any code
                // other than 200 reads the error stream instead, and a missing error stream
                // returns an empty string.
                if ((responseCode = urlConnection.getResponseCode()) == HttpURLConnection.HTTP_OK) {
                    is = urlConnection.getInputStream();
                } else {
                    is = urlConnection.getErrorStream();
                    if (null == is) {
                        return "";
                    }
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine strips line endings, so lines are joined with no separator: a body of
                // "ab", a newline and "cd" comes back as "abcd".
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responsevalue = sb.toString();
                is.close();
                urlConnection.disconnect();
                return responsevalue;
            } catch (Exception e) {
                // Any failure, including a malformed URL, an I/O error or a timeout, returns the
                // EXCEPTION marker instead of propagating.
                e.printStackTrace();
                return EXCEPTION;
            } finally {
                // Runs after every return, including the early empty-string and EXCEPTION returns,
                // so the connection is always released; after a success it repeats the earlier
                // disconnect.
                if (null != urlConnection) {
                    urlConnection.disconnect();
                }
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String response = postRequest();
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
