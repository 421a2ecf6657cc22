/*
 * Delegates to MyApplication's syncData and then syncExpenseData, then stops itself without
 * waiting for the network callbacks those methods queue.
 */
package com.tornedex.etrucksoft.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.tornedex.etrucksoft.utils.MyApplication;

public class SyncService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, final int flags, final int startId) {

        MyApplication.getInstance().syncData();
        MyApplication.getInstance().syncExpenseData();

        stopSelf();


        return START_STICKY;
    }

}
