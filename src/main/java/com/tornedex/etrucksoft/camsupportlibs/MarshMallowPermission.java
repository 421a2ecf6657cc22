/*
 * Wraps one activity so its code can ask whether a permission is already granted and, if not, ask
 * the user for it. The answer is not returned here: it arrives later in the activity's
 * onRequestPermissionsResult, together with the request code that was passed.
 */
package com.tornedex.etrucksoft.camsupportlibs;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and requests, for one activity, the runtime permissions that scanning needs: writing and
 * reading external storage and the camera. Each request code tells its answer apart in the
 * activity's onRequestPermissionsResult.
 */
public class MarshMallowPermission {

    /**
     * The codes 1, 2 and 3 only need to differ from one another. Answers to startActivityForResult
     * come back through onActivityResult instead, so those codes may reuse the same numbers.
     */
    static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1;
    static final int READ_STORAGE_PERMISSION_REQUEST_CODE = 2;
    static final int CAMERA_PERMISSION_REQUEST_CODE = 3;

    private Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    /**
     * Below API 23, permissions listed in the manifest are granted at install, so this check is
     * true there for each of them.
     */
    private boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkPermissionForExternalStorage() {
        return checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean checkPermissionForRead() {
        return checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public boolean checkPermissionForCamera() {
        return checkPermission(Manifest.permission.CAMERA);
    }

    public void requestPermissionForExternalStorage() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
    }

    public void requestPermissionForReadExternalStorage() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_STORAGE_PERMISSION_REQUEST_CODE);
    }

    public void requestPermissionForCamera() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
    }
}
