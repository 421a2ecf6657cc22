/*
 * On each connectivity or Wi-Fi supplicant broadcast, decides whether the device is online. If an
 * internet probe then succeeds and Util.isActivityExsist reports false, it starts SyncDocService
 * and SyncService to push pending data.
 */
package com.tornedex.etrucksoft.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;

import com.tornedex.etrucksoft.services.SyncDocService;
import com.tornedex.etrucksoft.services.SyncService;
import com.tornedex.etrucksoft.utils.NetworkUtil;
import com.tornedex.etrucksoft.utils.Util;

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Persists across broadcasts on the same receiver instance. The supplicant branch only ever
     * sets it to true, so only a connectivity broadcast can turn it back to false.
     */
    public boolean connected = false;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        boolean isInternetAvailable = false;

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // Any status above NETWORK_STATUS_NOT_CONNECTED counts as connected.
            connected = NetworkUtil.getConnectivityStatusString(context) > NetworkUtil.NETWORK_STATUS_NOT_CONNECTED;
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            SupplicantState mSupplicantState = mWifiManager.getConnectionInfo().getSupplicantState();

            int extra = mWifiManager.getWifiState();

            // Wi-Fi must be enabled and the supplicant handshake completed; in any other state the
            // previous value of connected is kept.
            if (WifiManager.WIFI_STATE_ENABLED == extra && mSupplicantState.equals(SupplicantState.COMPLETED)) {

                connected = true;
            }
        }

        if(connected) {
            // The probe runs only once a link is seen, with 2000 as its argument, and it must also
            // succeed before any sync starts.
            isInternetAvailable = NetworkUtil.isInternetAvailable(2000);
        }
        // Sync only when online and no activity of the app is running
        if (connected && isInternetAvailable && !Util.isActivityExsist(context)) {
            Intent docSyncIntent = new Intent(context, SyncDocService.class);
            context.startService(docSyncIntent);

            Intent dataSyncIntent = new Intent(context, SyncService.class);
            context.startService(dataSyncIntent);

        }

    }

}
