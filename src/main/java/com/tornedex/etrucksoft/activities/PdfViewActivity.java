/*
 * Shows a PDF by hosting PdfRendererBasicFragment, passing the "path" and "type" intent extras to
 * it as fragment arguments. While the activity is in the foreground, it also keeps an
 * ActivityRecognitionReceiver registered for "activity_intent" broadcasts.
 */
package com.tornedex.etrucksoft.activities;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.fragments.PdfRendererBasicFragment;
import com.tornedex.etrucksoft.receivers.ActivityRecognitionReceiver;

/**
 * Activity that wraps {@link PdfRendererBasicFragment}.
 */
public class PdfViewActivity extends AppCompatActivity {

    public static final String FRAGMENT_PDF_RENDERER_BASIC = "pdf_renderer_basic";
    private ActivityRecognitionReceiver receiver;
    private IntentFilter intentFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pdf);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("PDF VIEWER");

        Bundle args = new Bundle();
        args.putString("path",getIntent().getStringExtra("path"));
        args.putString("type",getIntent().getStringExtra("type"));

        PdfRendererBasicFragment fragment = new PdfRendererBasicFragment();
        fragment.setArguments(args);

        final FragmentManager fragmentManager = getSupportFragmentManager();

        // On recreation the fragment manager restores the earlier fragment by itself, so adding it
        // again would stack a second copy in the container.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.container, fragment, FRAGMENT_PDF_RENDERER_BASIC)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the registration in onResume. Each resume makes a new receiver, and this
        // call removes that one.
        unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        receiver = new ActivityRecognitionReceiver();
        intentFilter = new IntentFilter("activity_intent");
        registerReceiver(receiver, intentFilter);
    }

    public void setActionBarTitle(int page,int count,String path){
        // For path "a.pdf", page 2 and count 5, the title reads "a.pdf [2/5 ]".
        getSupportActionBar().setTitle(path+" ["+page+"/"+count+" ]");
    }
}
