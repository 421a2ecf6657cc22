/*
 * Uploads the documents that the database marks unsynced, for a logged-in user. onStartCommand
 * reads the pending list from ETruckingSoftDb and hands each file to FileUpload on a new
 * background thread, then stops itself once the loop ends. When the user is logged out or nothing
 * is pending, it stops at once.
 */
package com.tornedex.etrucksoft.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.tornedex.etrucksoft.activities.FileUpload;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.models.FileList;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Util;

import java.util.ArrayList;

public class  SyncDocService extends Service {
    private static final String TAG = SyncDocService.class.getName();
    public ETruckingSoftDb database;
    public ArrayList<FileList> pendingFiles;
    public Context context;

    public SyncDocService() {
        // A Service is itself a Context, so the instance serves as the context for the database
        // and the uploads.
        this.context = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        database = ETruckingSoftDb.getDbInstance(context);
        pendingFiles = new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        boolean isLoggedIn = PreferenceUtil.fetchPrefBoolean(getApplicationContext(), "login_details",
                "login_status");

        if (isLoggedIn) {
            int count = database.getUnsyncedDocCount();
            if(count > 0) {
                pendingFiles = database.getUnsyncedDocDetails();
                // Kept in a final local so the Runnable captures the list read in this call, even
                // if a later start reassigns pendingFiles.
                final ArrayList<FileList> files = pendingFiles;
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        for (FileList fileList : files) {
                            try {
                                // The network is rechecked for each file, so the remaining files
                                // are skipped once connectivity drops. An exception from one
                                // upload is printed and the loop moves on.
                                if (Util.isNetworkAvailable(context)) {
                                    new FileUpload(context, fileList.getFilePath(), fileList.getServerFilePath(), FileUpload.DOCUMENT, fileList.get_id(), FileUpload.UPLOAD_DOCUMENT, null);
                                }
                            } catch (final Exception e) {
                                e.printStackTrace();
                            }
                        }

                        stopSelf();
                    }
                };
                // The loop runs on a plain thread so that onStartCommand, which runs on the main
                // thread, returns without waiting for the uploads.
                Thread mythread = new Thread(r);
                mythread.start();
            } else {
                stopSelf();
            }
        } else {
            stopSelf();
        }
        // START_STICKY is returned on every path, including those that have already called
        // stopSelf.
        return START_STICKY;
    }

}
