/*
 * Runs the phone-number login step: the continue button reads and normalizes the number, then
 * checkAccountRegistered posts it with the shared SplashActivity.token to resend-password. The
 * reply picks the next step: a PhoneConfirmDialog, the sign-up screen, or a token renewal through
 * requestToken, which writes a new SplashActivity.token and repeats the check. A ProgressDialog
 * covers each round trip; onPause drops it and checkAccountRegistered rebuilds it when needed.
 * Each request builds a fresh Retrofit on SplashActivity.baseUrl, and every failed request or
 * unknown status ends in the same connection-error indicator.
 */
package com.zaldefen.zanjanfood.LoginAndSignUp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.StyledTypefaceSpan;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.interfaces.GetTkApi;
import com.zaldefen.zanjanfood.models.GetTkPojo;
import com.zaldefen.zanjanfood.models.StatusAndMessagePojo;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import app.ui.LoadingIndicator;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    public ActionBar actionBar;
    TextView titleView;
    ProgressDialog progressDialog;
    private Button continueButton;
    private TextView enterPhoneLabel;
    private EditText phoneNumberInput;

    OkHttpClient.Builder httpClientBuilder;
    /**
     * Rebuilt by initRetrofit before every request, so SplashActivity.baseUrl is read again on
     * each call.
     */
    Retrofit retrofit;
    /**
     * Normalized number from the last continue click; requestToken's retry and the confirm
     * dialog's "mobile" argument read this field rather than the mobile parameter.
     */
    String phoneNumber;
    boolean phoneSubmitted;
    /**
     * Set to this in onCreate before any setup, because setupProgressDialog, toasts, intents and
     * the loading indicator use it as their Context.
     */
    private Activity activity;


    private void initRetrofit() {
        httpClientBuilder = new OkHttpClient.Builder();
        // Copies each request it sees with a Cache-Control: no-cache header, keeping the original
        // method and body so form fields pass through unchanged.
        httpClientBuilder.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request request = original.newBuilder()
                        .header("Cache-Control", "no-cache")
                        .method(original.method(), original.body())
                        .build();
                return chain.proceed(request);
            }
        });

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(SplashActivity.baseUrl);
        // Gson turns the JSON reply bodies into the pojo types each API interface declares.
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());

        retrofit = builder.build();
    }

    /**
     * Shows a LoadingIndicator with the internetConnection string; any exception while creating or
     * showing it is caught and ignored.
     */
    private void showConnectionError() {
        try {
            LoadingIndicator loadingIndicator = new LoadingIndicator(activity
                    , activity.getResources().getString(R.string.internetConnection));
            loadingIndicator.show();
        } catch (Exception e) {  }
    }

    private void setupLoginForm() {
        setupProgressDialog();
        continueButton = (Button) findViewById(R.id.btn_continue);
        continueButton.setTypeface(SplashActivity.iranSansTypeface);
        enterPhoneLabel = (TextView) findViewById(R.id.lbl_enterPhoneNumber);
        enterPhoneLabel.setTypeface(SplashActivity.boldTypeface);
        phoneNumberInput = (EditText) findViewById(R.id.et_phoneNumber);
        enterPhoneLabel.setTypeface(SplashActivity.boldTypeface);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneSubmitted = true;
                phoneNumber = phoneNumberInput.getText().toString().trim();
                // Length is checked after trim, so blank or whitespace-only input shows a toast
                // and sends no request.
                if (phoneNumber.length() != 0) {
                    // A missing leading zero is added: "912..." becomes "0912...", while "0912..."
                    // is kept as typed.
                    if (phoneNumber.charAt(0) != '0')
                        phoneNumber = "0" + phoneNumber;
                    checkAccountRegistered(SplashActivity.token, phoneNumber);
                }
                else {
                    Toast.makeText(activity, "لطفاً شماره همراه خود را وارد کنید", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Spans the whole message, from 0 to its length, in the IranSans typeface; it needs the
     * activity field already set.
     */
    private void setupProgressDialog() {
        CharSequence title = "لطفاً کمی صبر نمایید...";
        title = new SpannableStringBuilder(title);
        ((SpannableStringBuilder) title).setSpan(new StyledTypefaceSpan("", SplashActivity.iranSansTypeface), 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(title);
        progressDialog.setIndeterminate(true);
    }
    private void setupToolbar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        // display options: show custom view only
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // The custom top bar fills the action bar and is aligned right and centered vertically.
        getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.main_menu_top_bar, null), layoutParams);

        // tv_title lives in the inflated top bar, so this lookup works only after setCustomView
        // has attached it.
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setTypeface(SplashActivity.boldTypeface);
        titleView.setText("ورود");

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        toolbar.setBackgroundColor(getResources().getColor(R.color.primary));
        actionBar.setTitle("");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupLoginForm, whose findViewById calls read views from
        // it.
        setContentView(R.layout.login_activity2);
        activity = this;

        setupLoginForm();
        setupToolbar();
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back finishes this screen directly and consumes the key; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismissing here keeps no dialog showing while paused; nulling it makes
        // checkAccountRegistered build a fresh one on the next request.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }


    /**
     * Gets a new token from the stored login credentials. On status 1 it stores the token in
     * SplashActivity.token and repeats checkAccountRegistered for phoneNumber. A null body or any
     * other status ends the request as a failed fetch does.
     */
    private void requestToken(String username, String password) {

        // A new Retrofit per call, so the base URL in effect now is used.
        initRetrofit();

        retrofit.create(GetTkApi.class)
                .getOffDetailsBody(username, password)
                .enqueue(new Callback<GetTkPojo>() {
                    @Override
                    public void onResponse(Call<GetTkPojo> call, retrofit2.Response<GetTkPojo> response) {

                        GetTkPojo getTkPojo = response.body();

                        if (getTkPojo != null){
                            int status = getTkPojo.getStatus();

                            if (status == 1){
                                // Stored in the shared static field, so later reads of
                                // SplashActivity.token, including the retry below, use the new
                                // value.
                                SplashActivity.token = getTkPojo.getData();

                                // The retry uses the phoneNumber field; the wait dialog left
                                // showing by the 700 branch stays up until that retry ends.
                                checkAccountRegistered(SplashActivity.token, phoneNumber);
                                return;
                            }
                        }
                        // A missing body or a status other than 1 reuses the failure path; t is
                        // not read there, so null is passed.
                        onFailure(call, null);
                    }

                    @Override
                    public void onFailure(Call<GetTkPojo> call, Throwable t) {
                        // Whatever the cause, the wait dialog closes and the connection indicator
                        // appears.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        showConnectionError();

                    }
                });
    }


    /**
     * Posts token and mobile to resend-password. Status 1 opens PhoneConfirmDialog, 700 renews the
     * token, and 0 sends the user to SignUpActivity and closes this screen. A null body or any
     * other status ends as a failed request does.
     */
    private void checkAccountRegistered(String token, String mobile) {

        // onPause drops the dialog, so build it again when needed
        if (progressDialog == null) {
            setupProgressDialog();
        }
        // Showing only when hidden means a retry after status 700 keeps the same dialog on screen
        // instead of showing it again.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        initRetrofit();

        retrofit.create(ResendPassRegisterAPI.class)
                .getOffDetailsBody(token, mobile)
                .enqueue(new Callback<StatusAndMessagePojo>() {
                    @Override
                    public void onResponse(Call<StatusAndMessagePojo> call, retrofit2.Response<StatusAndMessagePojo> response) {

                        StatusAndMessagePojo statusAndMessagePojo = response.body();

                        if (statusAndMessagePojo != null){
                            int status = statusAndMessagePojo.getStatus();

                            if (status == 1){
                                PhoneConfirmDialog phoneDialog = new PhoneConfirmDialog();
                                FragmentManager manager = getSupportFragmentManager();

                                Bundle args = new Bundle();
                                // The dialog receives the normalized field value, which on the
                                // click path equals the mobile posted here.
                                args.putString("mobile", phoneNumber);
                                phoneDialog.setArguments(args);
                                // state loss allowed: the reply may come while the screen is away
                                manager.beginTransaction().add(phoneDialog, "string").commitAllowingStateLoss();

                                // Dismissed after the confirm dialog is queued, so the wait
                                // spinner does not stay over it.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            } else if (statusAndMessagePojo.getStatus() == 700){

                                // fetch a fresh token, which then repeats this request
                                requestToken(SplashActivity.loginUsername, SplashActivity.loginPassword);

                            } else if (statusAndMessagePojo.getStatus() == 0){
                                Toast.makeText(activity, "شما هنوز ثبت نام نکرده اید. لطفاً ابتدا ثبت نام کنید",
                                        Toast.LENGTH_LONG).show();
                                // The wait dialog is not dismissed in this branch; onPause, which
                                // runs as this screen leaves, dismisses it.
                                Intent intent = new Intent(activity, SignUpActivity.class);
                                startActivity(intent);
                                // Finishing means back from sign-up does not return to this
                                // screen.
                                activity.finish();
                            } else onFailure(call, null);
                        } else onFailure(call, null);
                    }

                    @Override
                    public void onFailure(Call<StatusAndMessagePojo> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        showConnectionError();

                    }
                });
    }


}
