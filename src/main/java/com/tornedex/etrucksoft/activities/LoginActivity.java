/*
 * Signs a user in against a remote login endpoint and, when the account is accepted, saves the
 * session in preferences and opens the main screen. A login tap runs validateData, which checks
 * both fields and the network, builds a LoginUser from the trimmed input and hands it to
 * sendUserData. sendUserData sends it asynchronously through Retrofit, and the shared callback
 * field handles the reply. The login button and progress bar swap visibility around each request.
 * onCreate wires the views, colors the product title, hides the footer while the soft keyboard is
 * open, and shows a deactivation notice chosen by the launch extras.
 */
package com.tornedex.etrucksoft.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.tornedex.etrucksoft.BuildConfig;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.interfaces.E_TruckingSoft_APIS;
import com.tornedex.etrucksoft.models.LoginResponse;
import com.tornedex.etrucksoft.models.LoginUser;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both flags are read once from the launching intent's extras in onCreate and default to false
     * when there are no extras.
     */
    private boolean fromType, fromSplashNotification;
    private Button login;
    private EditText userName, password;
    private CheckBox loginStatus;
    private ProgressBar progressBar;
    private TextInputLayout emailLayout, passwordLayout;
    private TextView forgetPassword, productName, productTag;
    private LoginUser user;
    public RelativeLayout activityLayout, footerLayout;
    private AlertDialog alertDialog;
    private ImageView logo;

    /**
     * Handles every login reply, and it is shared by all requests. Both methods first restore the
     * login button and hide the progress bar, so the form is usable again whatever the outcome,
     * even if parsing below throws.
     */
    private Callback<LoginResponse> callback = new Callback<LoginResponse>() {
        @Override
        public void onFailure(Call<LoginResponse> call, Throwable t) {
            login.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            Util.alertDialogShow(LoginActivity.this, "Unable to connect to the server");
        }

        @Override
        public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
            login.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // Any exception while reading the body is printed and swallowed, and no dialog
            // appears. The button and spinner were already reset above.
            try {
                if (response.isSuccessful()) {
                    // A 2xx reply without a user object is treated as a refusal, and the server's
                    // message is shown as it stands.
                    if (response.body().user != null) {
                        Util.getRequestAsJson(response.body());
                        final int role_Id = response.body().user.getRole_Id();
                        final int isActive = response.body().getIsAppEnabled();
                        final boolean isDeletedOrNot = response.body().user.IsDeleted;
                        // Only role ids 4, 14 and 17 may proceed. Any other id gets the same "not
                        // Authorized" dialog as a disabled or deleted account.
                        if (role_Id == 4 || role_Id == 14 || role_Id == 17) {
                            // Both conditions must hold: the app flag must be exactly 1, and the
                            // user must not be marked deleted. For example, a response with
                            // isAppEnabled 0 is refused even for an accepted role.
                            if (isActive == 1 && !isDeletedOrNot) {
                                // All session values go into the "login_details" preference group,
                                // where later screens can read the token, ids, names and role.
                                PreferenceUtil.insertUpdatePrefString(LoginActivity.this, "login_details", "token", response.body().token);
                                PreferenceUtil.insertUpdatePrefString(LoginActivity.this, "login_details", "id", response.body().user.Id);
                                PreferenceUtil.insertUpdatePrefString(LoginActivity.this, "login_details", "first_name", response.body().user.getFirstName());
                                PreferenceUtil.insertUpdatePrefString(LoginActivity.this, "login_details", "last_name", response.body().user.getLastName());
                                PreferenceUtil.insertUpdatePrefString(LoginActivity.this, "login_details", "company_id", response.body().user.getCompany_Id());
                                PreferenceUtil.insertUpdatePrefInt(LoginActivity.this, "login_details", "role_id", response.body().user.getRole_Id());
                                // The remember checkbox is written on every successful login, so
                                // an earlier true is overwritten with false when the box is
                                // unchecked.
                                if (loginStatus.isChecked()) {
                                    PreferenceUtil.insertUpdatePrefBoolean(LoginActivity.this, "login_details", "login_status", true);
                                } else {
                                    PreferenceUtil.insertUpdatePrefBoolean(LoginActivity.this, "login_details", "login_status", false);
                                }
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                intent.putExtra("from", "login");
                                // CLEAR_TOP with NEW_TASK, followed by finish(), keeps this screen
                                // off the back stack, so Back from the main screen does not return
                                // to the login form.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            } else {
                                Util.alertDialogShow(LoginActivity.this, "You are not Authorized to use this app");
                            }
                        } else {
                            Util.alertDialogShow(LoginActivity.this, "You are not Authorized to use this app");
                        }
                    } else {
                        Util.alertDialogShow(LoginActivity.this, response.body().message);
                    }
                } else {
                    Util.alertDialogShow(LoginActivity.this, "Invalid user, Unable to login");
                    userName.setText("");
                    password.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The button is hidden for the whole request, which prevents a second tap from sending a
     * duplicate login while one is in flight.
     */
    private void sendUserData(LoginUser user) {
        login.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Request bodies carry the login credentials, so only the request line and status are logged
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // A new client and Retrofit instance are built on every call. Read and connect timeouts of
        // 60 seconds each bound how long the spinner can show before onFailure runs.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .addInterceptor(interceptor)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://mobile-api.vendor.example:8800/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        E_TruckingSoft_APIS request = retrofit.create(E_TruckingSoft_APIS.class);
        Call<LoginResponse> call = request.loginUser(user);
        // enqueue returns at once. On Android, Retrofit delivers the result to callback on the
        // main thread, so the callback may touch views directly.
        call.enqueue(callback);
    }

    /**
     * Checks run in order and stop at the first problem, so at most one field error is set per
     * tap. For example, with both fields empty, only the username error appears.
     */
    private void validateData() {
        if (userName.getText().length() == 0) {
            emailLayout.setError("Please enter username");
        } else if (password.getText().length() == 0) {
            emailLayout.setError(null);
            passwordLayout.setError("Please enter password");
        } else {
            // With no connection, the request is never built, and a dialog uses the app's
            // connectivity string instead.
            if (!Util.isNetworkAvailable(this)) {
                passwordLayout.setError(null);
                Util.alertDialogShow(this, getResources().getString(R.string.internet_connectivity_error));
            } else {
                passwordLayout.setError(null);
                emailLayout.setError(null);
                Util.hideSoftKeyboard(this);
                user = new LoginUser();
                // Both values are trimmed, so "  bob " is sent as "bob". A password made only of
                // spaces passes the emptiness check above but is sent as an empty string.
                user.identifier = userName.getText().toString().trim();
                user.password = password.getText().toString().trim();
                sendUserData(user);
            }
        }
    }

    /**
     * A cancelable dialog whose single OK button just dismisses it. It is shown from onCreate when
     * the intent carries fromType.
     */
    public void alertDialogForDeactivation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your account is de-activated, Please contact support team!");
        builder.setCancelable(true);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onClick(View view) {
        // Dispatches the clicks registered with this activity in onCreate: the login button and
        // the forgot-password link.
        switch (view.getId()) {
            case R.id.login_btn:
                validateData();
                break;
            case R.id.forgot_password:
                Intent forgotPassword = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                startActivity(forgotPassword);
                break;

            case R.id.logo_etruck:
                Intent intent = Intent.createChooser(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.vendor.example/")), "Choose browser of your choice");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        logo = findViewById(R.id.logo_etruck);
        // Each flag is true only if extras exist and hold that boolean key set to true.
        fromType = getIntent().getExtras() != null && getIntent().getExtras().getBoolean("fromType", false);
        fromSplashNotification = getIntent().getExtras() != null && getIntent().getExtras().getBoolean("fromSplashNotification", false);
        login = findViewById(R.id.login_btn);
        userName = findViewById(R.id.email);
        password = findViewById(R.id.password);
        loginStatus = findViewById(R.id.remember_checkbox);
        progressBar = findViewById(R.id.login_progress_bar);
        emailLayout = findViewById(R.id.email_layout);
        passwordLayout = findViewById(R.id.password_layout);
        forgetPassword = findViewById(R.id.forgot_password);
        productName = findViewById(R.id.product_name_txt);
        productTag = findViewById(R.id.product_tag_txt);
        activityLayout = findViewById(R.id.activity_login);
        footerLayout = findViewById(R.id.footer);
        login.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        // The title is built from two spans, each colored from a different resource, so the two
        // words appear in different colors within one TextView.
        SpannableString mainName = new SpannableString("ACME");
        mainName.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_button_color)), 0, mainName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        productName.setText(mainName);
        SpannableString cargoName = new SpannableString(" Freight");
        cargoName.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow_app)), 0, cargoName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        productName.append(cargoName);
        productTag.setTextColor(Color.LTGRAY);
        // The current build's version code is stored under "app_details" every time this screen is
        // created.
        PreferenceUtil.insertUpdatePrefInt(this, "app_details", "version", BuildConfig.VERSION_CODE);
        // Runs on every layout pass. The gap between the root view's height and the visible
        // frame's bottom is taken as the keyboard height. For example, with a 2000 px root and
        // r.bottom at 1200, the gap is 800, which exceeds 300 (15%), so the footer is hidden. With
        // r.bottom at 1950, the 50 px gap keeps the footer visible.
        activityLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                activityLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = activityLayout.getRootView().getHeight();
                double keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > screenHeight * 0.15) {
                    footerLayout.setVisibility(View.GONE);
                } else {
                    footerLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // The logo has its own listener that opens a browser chooser on the site address.
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = Intent.createChooser(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.vendor.example/")), "Choose browser of your choice");
                startActivity(intent);
            }
        });
        // If both flags are true, only the dialog is shown, because fromType is checked first.
        if (fromType) {
            alertDialogForDeactivation();
        } else if (fromSplashNotification) {
            Toast.makeText(this, "Your account is De-activated", Toast.LENGTH_SHORT).show();
        }
    }
}
