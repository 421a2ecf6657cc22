/*
 * Shows an alert screen with a driving icon and, when the static flag Constants.CO_DRIVER_alert is
 * set, a co-driver question answered by Yes and No buttons. Yes closes the screen and sets
 * Constants.CO_DRIVER to true, while No hides the question and clears CO_DRIVER_alert, so the row
 * stays hidden the next time this screen is created. A local broadcast with action
 * "activity_intent_close" and type 0 closes the screen. An ActivityRecognitionReceiver is
 * registered for "activity_intent" on each resume.
 */
package com.tornedex.etrucksoft.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.receivers.ActivityRecognitionReceiver;
import com.tornedex.etrucksoft.utils.Constants;

public class AlertActivity extends AppCompatActivity {

    private ImageView imgActivity;
    private TextView txtActivity, txtConfidence;

    private Button btnYes, btnNo;
    private LinearLayout ll_co_driver;

    private BroadcastReceiver broadcastReceiver;

    private ActivityRecognitionReceiver receiver;

    /**
     * Static accessor the No button's anonymous listener uses to reach this instance's co-driver
     * row.
     */
    public static LinearLayout getCoDriverLayout(AlertActivity global) {
        return global.ll_co_driver;
    }

    @Override
    public void onBackPressed() {
        // Closes this screen and also moves the whole task to the background, so back leaves the
        // app instead of showing the previous screen.
        finish();
        moveTaskToBack(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView; requesting a window feature after content is set throws
        // an AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_alert);

        imgActivity = (ImageView) findViewById(R.id.img_activity);
        txtActivity = (TextView) findViewById(R.id.txt_activity);
        txtConfidence = (TextView) findViewById(R.id.txt_confidence);
        ll_co_driver = findViewById(R.id.ll_co_driver);
        btnYes = findViewById(R.id.btn_yes);
        btnNo = findViewById(R.id.btn_no);


        // The row's visibility is read from the static flag once, at creation.
        if (!Constants.CO_DRIVER_alert)
            ll_co_driver.setVisibility(View.GONE);
        else
            ll_co_driver.setVisibility(View.VISIBLE);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                // finish() only schedules the close, so this assignment still runs.
                Constants.CO_DRIVER = true;
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCoDriverLayout(AlertActivity.this).setVisibility(View.GONE);
                Constants.CO_DRIVER_alert = false;
            }
        });
        imgActivity.setImageResource(R.drawable.ic_driving);

        receiver = new ActivityRecognitionReceiver();
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("activity_intent_close")) {
                    // A missing extra reads as -1, so only an explicit type of 0 closes the screen
                    // and other types are ignored.
                    int type = intent.getIntExtra("type", -1);
                    if (type == 0)
                        finish();
                }
            }
        };
        // Registered for the activity's whole lifetime and removed in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("activity_intent_close"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(this).
                unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(receiver,
                new IntentFilter("activity_intent"));

    }
}
