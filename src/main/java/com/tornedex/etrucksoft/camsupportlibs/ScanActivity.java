/*
 * Runs without a layout of its own. onCreate fixes the target file, then launches the gallery, or
 * launches the camera once the camera permission is granted. The answer comes back to
 * onActivityResult, which fills or checks the file. finishWithResult then sets the result and
 * calls finish. imageFile is the state every step shares, and onSaveInstanceState keeps its path
 * so that a recreated instance finishes with the same file.
 */
package com.tornedex.etrucksoft.camsupportlibs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.tornedex.etrucksoft.BuildConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets one page image for ScanDocument from another app. With "selectContent" 4 the camera app
 * takes a photo into a file of the cache's scans folder (shared through the FileProvider); with 5
 * the gallery picks an image, which is copied into such a file. The answer is RESULT_OK with the
 * file's Uri in "scannedResult", or RESULT_CANCELED when the user backs out.
 */
public class ScanActivity extends Activity {

    /**
     * getUriForFile looks up the provider by this authority. It throws IllegalArgumentException if
     * no provider is declared for the authority, or if the file lies outside the paths that
     * provider shares.
     */
    private static final String FILE_PROVIDER_AUTHORITY = BuildConfig.APPLICATION_ID + ".fileprovider";
    private static final int OPEN_CAMERA = 4;
    private static final int OPEN_MEDIA = 5;
    /**
     * These are activity request codes, answered through onActivityResult. The permission answer
     * uses MarshMallowPermission's code 3 in onRequestPermissionsResult, so the 1 here clashes
     * with nothing.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int PICKFILE_REQUEST_CODE = 2;

    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the camera or the gallery was open: its answer is still to come.
            imageFile = new File(savedInstanceState.getString("imageFile"));
            return;
        }
        File dir = new File(getCacheDir(), "scans");
        // mkdirs returns false when the folder already exists, and its result is not needed. The
        // file itself is only written later, by the camera app or by copyToImageFile.
        dir.mkdirs();
        imageFile = new File(dir, System.currentTimeMillis() + ".jpg");
        // A missing extra counts as 4, so any value other than 5 opens the camera.
        if (getIntent().getIntExtra("selectContent", OPEN_CAMERA) == OPEN_MEDIA) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startForAnswer(intent, PICKFILE_REQUEST_CODE);
        } else {
            // With CAMERA declared in the manifest, the camera app may only be asked once it is
            // granted.
            MarshMallowPermission marshMallowPermission = new MarshMallowPermission(this);
            if (marshMallowPermission.checkPermissionForCamera()) {
                openCamera();
            } else {
                marshMallowPermission.requestPermissionForCamera();
            }
        }
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT, the camera app writes the full picture into imageFile through the
        // content Uri instead of returning a small bitmap in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, imageFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startForAnswer(intent, CAMERA_REQUEST_CODE);
    }

    /**
     * When no app handles the intent, startActivityForResult throws. The caller then gets
     * RESULT_CANCELED instead of a crash.
     */
    private void startForAnswer(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            finishWithResult(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MarshMallowPermission.CAMERA_PERMISSION_REQUEST_CODE) {
            // grantResults is empty when the permission dialog was interrupted, and that case
            // counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                finishWithResult(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean done = false;
        if (resultCode == RESULT_OK && requestCode == PICKFILE_REQUEST_CODE && data != null && data.getData() != null) {
            done = copyToImageFile(data.getData());
        } else if (resultCode == RESULT_OK && requestCode == CAMERA_REQUEST_CODE) {
            // A camera may report RESULT_OK without writing anything, which leaves the file
            // missing or empty. length() is 0 for a missing file, so that case answers
            // RESULT_CANCELED.
            done = imageFile.length() > 0;
        }
        finishWithResult(done);
    }

    private boolean copyToImageFile(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(imageFile)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void finishWithResult(boolean done) {
        if (done) {
            Intent result = new Intent();
            result.putExtra("scannedResult", Uri.fromFile(imageFile));
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this path, a recreated instance could not tell which file the pending camera or
        // gallery answer belongs to.
        outState.putString("imageFile", imageFile.getAbsolutePath());
    }
}
