/*
 * Runs the customer sign-up screen. It binds and styles the form, checks that name, family and
 * phone are filled and the sharayet box is ticked, then posts the registration with the shared
 * SplashActivity.token. A reply with status 1 opens PhoneConfirmDialog for the entered mobile.
 * Status 700 fetches a fresh token through GetTkApi with the stored login credentials and resends
 * the same registration from the saved fields. The progress dialog is created in onResume and
 * dropped in onPause, so every callback checks it for null before using it, and failures or
 * unknown statuses dismiss it and show the connection message.
 */
package com.zaldefen.zanjanfood.LoginAndSignUp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.LoadingIndicator;
import app.ui.StyledTypefaceSpan;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.interfaces.GetTkApi;
import com.zaldefen.zanjanfood.models.GetTkPojo;
import com.zaldefen.zanjanfood.models.LoginPojo;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Retrofit;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SignUpActivity extends AppCompatActivity implements View.OnClickListener {


    private Activity activity;
    TextView titleView;

    private TextInputLayout nameLayout, familyLayout, emailLayout, phoneLayout, introducerCodeLayout;
    private EditText nameInput, familyInput, emailInput, phoneInput, introducerCodeInput;
    private TextView loginTextView, loginLabel, sharayetLabel;
    private AppCompatButton signUpButton;
    /**
     * Null between onPause and the next onResume; callbacks that arrive in that window skip the
     * dialog.
     */
    ProgressDialog progressDialog;
    AppCompatCheckBox sharayetCheckBox;
    /**
     * Last submitted form values, kept as fields so loadToken can resend exactly the same
     * registration after a token refresh.
     */
    String name, family, phone, password, email, introducerCode;
    private Toolbar toolbar;
    public ActionBar actionBar;
    OkHttpClient.Builder httpClientBuilder;
    Retrofit retrofit;

    /**
     * Builds a new Retrofit on SplashActivity.baseUrl with a Gson converter; register and
     * loadToken call it before each request, so every request is created from the base URL as it
     * stands at that moment.
     */
    private void initRetrofit() {
        httpClientBuilder = new OkHttpClient.Builder();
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
        builder.addConverterFactory(GsonConverterFactory.create());
        retrofit = builder.build();
    }

    /**
     * Shows the connection message through LoadingIndicator; any exception from creating or
     * showing it is discarded, so it cannot escape into the network callback that called it.
     */
    private void showInternetError() {
        try {
            LoadingIndicator loadingIndicator = new LoadingIndicator(activity, activity.getResources().getString(R.string.internetConnection));
            loadingIndicator.show();
        } catch (Exception ex) {

        }
    }

    /**
     * Must run after setContentView, since every lookup reads the inflated signup_activity layout,
     * and after activity is set, because the click listeners use it.
     */
    private void bindViews() {
        RelativeLayout base = (RelativeLayout) findViewById(R.id.baseView);
        nameInput = (EditText) findViewById(R.id.et_name);
        nameInput.setTypeface(SplashActivity.iranSansTypeface);
        familyInput = (EditText) findViewById(R.id.et_family);
        familyInput.setTypeface(SplashActivity.iranSansTypeface);

        emailInput = (EditText) findViewById(R.id.et_email);
        emailInput.setTypeface(SplashActivity.iranSansTypeface);
        phoneInput = (EditText) findViewById(R.id.et_restaurant_phone);
        introducerCodeInput = (EditText) findViewById(R.id.et_introducerCode);
        introducerCodeInput.setTypeface(SplashActivity.faNumTypeface);

        introducerCodeLayout = (TextInputLayout) findViewById(R.id.til_introducerCode);
        introducerCodeLayout.setTypeface(SplashActivity.faNumTypeface);

        signUpButton = (AppCompatButton) findViewById(R.id.btn_signUp);
        signUpButton.setTypeface(SplashActivity.iranSansTypeface);
        loginTextView = (TextView) findViewById(R.id.tv_login);
        loginTextView.setTypeface(SplashActivity.iranSansTypeface);
        loginLabel = (TextView) findViewById(R.id.lbl_login);
        loginLabel.setTypeface(SplashActivity.iranSansTypeface);
        sharayetLabel = (TextView) findViewById(R.id.lbl_sharayet);
        sharayetLabel.setTypeface(SplashActivity.iranSansTypeface);
        nameLayout = (TextInputLayout) findViewById(R.id.til_name);
        nameLayout.setTypeface(SplashActivity.iranSansTypeface);

        familyLayout = (TextInputLayout) findViewById(R.id.til_family);
        familyLayout.setTypeface(SplashActivity.iranSansTypeface);

        emailLayout = (TextInputLayout) findViewById(R.id.til_email);
        emailLayout.setTypeface(SplashActivity.iranSansTypeface);
        phoneLayout = (TextInputLayout) findViewById(R.id.til_phone);
        phoneLayout.setTypeface(SplashActivity.iranSansTypeface);
        sharayetCheckBox = (AppCompatCheckBox) findViewById(R.id.cb_sharayet);

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only name, family and phone are required; trimming means input of spaces alone,
                // such as "   ", has length 0 and is rejected, while email and introducer code may
                // stay blank.
                if (nameInput.getText().toString().trim().length() == 0 || familyInput.getText().toString().trim().length() == 0 || phoneInput.getText().toString().trim().length() == 0) {
                    LoadingIndicator loadingIndicator = new LoadingIndicator(activity, "لطفاً همه ی موارد را تکمیل کنید");
                    loadingIndicator.show();
                } else {
                    // The sharayet check comes only after the required fields pass, so an empty
                    // form reports the missing fields first.
                    if (sharayetCheckBox.isChecked()) {
                        name = nameInput.getText().toString().trim();
                        family = familyInput.getText().toString().trim();
                        phone = phoneInput.getText().toString().trim();
                        introducerCode = introducerCodeInput.getText().toString().trim();
                        // fixed password sent with every registration
                        password = "123456";
                        email = emailInput.getText().toString().trim();
                        // Uses the shared SplashActivity.token as it stands; if the server rejects
                        // it with status 700, register refreshes it and retries.
                        register(SplashActivity.token, name, family, phone, password, email, introducerCode);
                    } else {
                        LoadingIndicator loadingIndicator = new LoadingIndicator(activity, "لطفاً شرایط و مقررات را مطالعه و موافقت خود را اعلام نمایید");
                        loadingIndicator.show();
                    }
                }
            }
        });
        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent newIntent = new Intent(activity, LoginActivity.class);
                // FORWARD_RESULT passes any result expected by this screen's caller on to
                // LoginActivity, and finishing here replaces sign-up with login rather than
                // stacking them.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(newIntent);
                activity.finish();
            }
        });
        sharayetLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ShowSharayetActivity.class);
                startActivity(intent);
            }
        });
    }

    private void createProgressDialog() {
        // The span covers index 0 to the full length, so the whole message uses iranSansTypeface.
        Spannable wordtoSpan = new SpannableStringBuilder("لطفاً کمی صبر نمایید...");
        wordtoSpan.setSpan(new StyledTypefaceSpan("", SplashActivity.iranSansTypeface), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(wordtoSpan);
        progressDialog.setIndeterminate(true);

    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        // Leaves only the custom view shown; the title comes from the inflated main_menu_top_bar
        // instead of the action bar's own title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ActionBar.LayoutParams layoutParams =
                new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.FILL_PARENT);

        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        View view = getLayoutInflater().inflate(R.layout.main_menu_top_bar, null);
        getSupportActionBar().setCustomView(view, layoutParams);
        // tv_title is looked up through the activity only after setCustomView has attached the
        // inflated bar, since before that it is not among the window's views.
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setTypeface(SplashActivity.boldTypeface);
        titleView.setText("ثبت نام");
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
        setContentView(R.layout.signup_activity);
        activity = this;
        bindViews();
        setupToolbar();

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Back is handled on key release by finishing directly; returning true stops the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();

            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity = this;
        createProgressDialog();
    }

    /**
     * Fetches a new token with the stored login credentials and, on status 1, saves it to the
     * shared SplashActivity.token and resends the registration from the saved form fields;
     * userName and password are used only for the token request.
     */
    private void loadToken(String userName, String password) {
        initRetrofit();
        retrofit.create(GetTkApi.class).getOffDetailsBody(userName, password).enqueue(new Callback<GetTkPojo>() {
            @Override
            public void onResponse(Call<GetTkPojo> call, retrofit2.Response<GetTkPojo> response) {
                GetTkPojo result = response.body();
                if (result != null) {
                    if (result.getStatus() == 1) {
                        SplashActivity.token = result.getData();
                        // SignUpActivity.this is needed because the parameter password shadows the
                        // field, and the field holds the value sent with the registration.
                        register(SplashActivity.token, name, family, phone, SignUpActivity.this.password, email, introducerCode);
                        return;
                    }
                }
                // no new token: the registration ends as a failed fetch does
                onFailure(call, null);
            }

            @Override
            public void onFailure(Call<GetTkPojo> call, Throwable t) {
                // t is null when called from onResponse and is not read here.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showInternetError();
            }
        });
    }

    /**
     * Shows the progress dialog if one exists, then posts the form; the dialog stays up through a
     * status 700 retry and is dismissed on status 1, 600 or failure.
     */
    private void register(String token, String name, String family, String mobile, String password, String email, String introducerCode) {
        // Skipped when register runs between onPause and onResume, since progressDialog is null
        // then; the request is still sent.
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
        initRetrofit();
        retrofit.create(SignUpRegisterAPI.class).getOffDetailsBody(token, name, family, mobile, password, email, introducerCode).enqueue(new Callback<LoginPojo>() {
            @Override
            public void onResponse(Call<LoginPojo> call, retrofit2.Response<LoginPojo> response) {
                LoginPojo result = response.body();
                if (result != null) {
                    if (result.getStatus() == 1) {
                        // show the phone confirmation dialog
                        PhoneConfirmDialog phoneConfirmDialog = new PhoneConfirmDialog();
                        FragmentManager fm = getSupportFragmentManager();
                        Bundle bundle = new Bundle();
                        // The mobile argument is read from phoneInput at reply time, not from the
                        // mobile parameter, so edits made while waiting change what the dialog
                        // receives.
                        bundle.putString("mobile", phoneInput.getText().toString().trim());
                        phoneConfirmDialog.setArguments(bundle);
                        // state loss allowed: the reply may come while the screen is away
                        fm.beginTransaction().add(phoneConfirmDialog, "string").commitAllowingStateLoss();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } else if (result.getStatus() == 700) {// token rejected: fetch a new one and retry
                        // Leaves the progress dialog showing; loadToken dismisses it on failure,
                        // and the resent registration dismisses it on its final reply.
                        loadToken(SplashActivity.loginUsername, SplashActivity.loginPassword);
                    } else if (result.getStatus() == 600) {
                        Toast.makeText(activity, "شماره همراه وارد شده قبلاً در سیستم ثبت شده است", Toast.LENGTH_LONG).show();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } else onFailure(call, null); // any other reply ends as a failed request does
                } else onFailure(call, null);
            }

            @Override
            public void onFailure(Call<LoginPojo> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showInternetError();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}
