/*
 * Screen for requesting a forgotten password: it shows the app name in two colours and an email
 * field with a submit button. Tapping submit shows an alert dialog when the field is empty or does
 * not pass Util.isValidEmail.
 */
package com.tornedex.etrucksoft.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.utils.Util;

public class ForgetPasswordActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    private EditText email_txt;

    private Button submit_btn;

    private TextView product_name;

    private TextView product_tag;

    public ForgetPasswordActivity() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is also called after the default back handling, so this screen is always closed
        // rather than kept on the back stack.
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // getSupportActionBar assumes the theme supplies an action bar; with none it returns null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("FORGOT PASSWORD");
        email_txt=findViewById(R.id.email);
        submit_btn=findViewById(R.id.forgot_btn);
        product_name=findViewById(R.id.product_name_txt);
        product_tag=findViewById(R.id.product_tag_txt);
        // The product name is built from two spans, "E-TRUCKING" in the button colour followed by
        // " SOFT" in white, by setting the first and appending the second.
        SpannableString parteOne = new SpannableString("E-TRUCKING");
        parteOne.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_button_color)), 0, parteOne.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        product_name.setText(parteOne);
        SpannableString parteTwo = new SpannableString(" SOFT");
        parteTwo.setSpan(new ForegroundColorSpan(Color.WHITE), 0, parteTwo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        product_name.append(parteTwo);
        product_tag.setTextColor(Color.BLACK);

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // The empty check comes first, so a blank field gets the "required" warning
                 // rather than the "invalid format" one.
                 int email_length=email_txt.getText().length();
                 if(email_length==0)
                     Util.alertDialogShow(ForgetPasswordActivity.this,getResources().getString(R.string.useremail_warning));
                 else if(!Util.isValidEmail(email_txt.getText().toString()))
                     Util.alertDialogShow(ForgetPasswordActivity.this,getResources().getString(R.string.useremail_valid_warning));

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The up arrow enabled in onCreate closes the screen in the same way as back.
        if (id == android.R.id.home) {
            finish(); // close this activity and return to previous activity (if there is any)
        }

        return super.onOptionsItemSelected(item);
    }
}
