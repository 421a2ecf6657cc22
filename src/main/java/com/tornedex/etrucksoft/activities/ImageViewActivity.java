/*
 * Full-screen viewer for one image, whose path arrives in the "path" intent extra and is shown in
 * a zoomable SubsamplingScaleImageView. A close button on the toolbar finishes the activity, and
 * an ActivityRecognitionReceiver listening for "activity_intent" broadcasts is registered only
 * while the screen is resumed.
 */
package com.tornedex.etrucksoft.activities;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.receivers.ActivityRecognitionReceiver;

public class ImageViewActivity extends AppCompatActivity {

    public ActivityRecognitionReceiver activityReceiver;
    public IntentFilter receiverFilter;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageview_files);
        initiateActionBar();
        SubsamplingScaleImageView imageView = findViewById(R.id.imageView);
        // ImageSource.uri accepts either a file path or a URI string, so the extra may be in
        // either form.
        String imagePath = getIntent().getStringExtra("path");
        imageView.setImage(ImageSource.uri(imagePath));
    }

    private void initiateActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        ImageView closeButton = (ImageView) toolbar.findViewById(R.id.close);
        // The close icon is tinted white while the empty title uses black text.
        closeButton.setColorFilter(getResources().getColor(R.color.white));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            finish();
            }
        });
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        setSupportActionBar(toolbar);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver created in onResume; the two calls must stay paired, since
        // unregistering a receiver that was never registered throws.
        unregisterReceiver(activityReceiver);
    }
    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is created on each resume, replacing the one unregistered in the last
        // onPause.
        activityReceiver = new ActivityRecognitionReceiver();
        receiverFilter = new IntentFilter("activity_intent");
        registerReceiver(activityReceiver,receiverFilter);

    }
}
