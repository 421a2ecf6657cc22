/*
 * Shows the app version, waits 3000 ms, then opens MainActivity when the stored login status is
 * true and LoginActivity otherwise, adding fromSplashNotification when launched with the
 * "fromType" extra set. On Android M and later the wait starts only after runtime permissions are
 * handled: at once when requestAllRuntimePermissions returns false, otherwise from the result
 * callback for request code 1001. onDestroy removes a pending delayed launch.
 */
package com.tornedex.etrucksoft.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.tornedex.etrucksoft.BuildConfig;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Util;

public class SplashScreenActivity extends AppCompatActivity {

    private final int SPLASHTIME = 3000;
    public TextView versionText;
    private boolean fromType;
    private Handler handler;

    /**
     * Posts the navigation after the delay; the splash finishes after starting the next screen, so
     * back does not return to it.
     */
    private void splashTime() {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                if (PreferenceUtil
                        .fetchPrefBoolean(SplashScreenActivity.this, "login_details", "login_status")) {
                    intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                    intent.putExtra("from", "splash");
                } else {
                    // Both branches open LoginActivity and differ only in the
                    // fromSplashNotification extra.
                    if (!fromType) {
                        intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                    } else {
                        intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                        intent.putExtra("fromSplashNotification", true);
                    }
                }
                startActivity(intent);
                finish();
            }
        }, SPLASHTIME);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Missing extras or a missing "fromType" key both give false.
        fromType = getIntent().getExtras() != null && getIntent().getExtras().getBoolean("fromType", false);
        setContentView(R.layout.activity_splash_screen);
        versionText = findViewById(R.id.version_number);
        versionText.setText(BuildConfig.VERSION_NAME);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Util.requestAllRuntimePermissions(this))
                splashTime();
        } else {
            splashTime();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1001:
                // Starts true only if every permission has a result. Only names beginning with
                // "android.permission" are checked, and the first denial among them ends the loop.
                // Example: three permissions with the second denied gives false and a toast.
                boolean isAllPermissionGranted = permissions.length == grantResults.length;
                for (int i = 0; i < grantResults.length; i++) {
                    if (permissions[i].startsWith("android.permission")) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            isAllPermissionGranted = false;
                            break;
                        }
                    }
                }
                // If any is denied, the splash says so and still moves on.
                if (!isAllPermissionGranted) {
                    Toast.makeText(this, "Some features need the permissions you denied", Toast.LENGTH_LONG).show();
                }
                // The splash continues whether or not the permissions were granted.
                splashTime();
                break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // handler is null if splashTime never ran, such as while the permission dialog is still
        // open. Otherwise the pending launch is removed so a destroyed splash does not start the
        // next screen.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
