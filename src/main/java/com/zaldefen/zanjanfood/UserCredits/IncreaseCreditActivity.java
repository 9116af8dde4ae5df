/*
 * Shows the user's current credit and starts a credit top-up. On creation it reads the stored
 * mobile, customer id and auth token, loads the profile and displays its money value; the button
 * sends the entered amount to the increase endpoint and, on success, opens the returned message as
 * a URL. Both requests share one progress dialog and the waitingForCredit flag: when either reply
 * carries status 700, loadToken fetches a new token with the stored login and replays whichever
 * request the flag names. Each request rebuilds the Retrofit instance first.
 */
package com.zaldefen.zanjanfood.UserCredits;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.interfaces.GetTkApi;
import com.zaldefen.zanjanfood.models.GetTkPojo;
import com.zaldefen.zanjanfood.models.ProfilePojo;
import com.zaldefen.zanjanfood.models.StatusAndMessagePojo;
import com.zaldefen.zanjanfood.profile.ProfileRegisterAPI;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import app.ui.LoadingIndicator;
import app.ui.StyledTypefaceSpan;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class IncreaseCreditActivity extends AppCompatActivity implements View.OnClickListener {


    AppCompatButton increaseCreditButton;
    TextView creditValueText, creditValueLabel, addCreditLabel, addCreditText, selectPortLabel, titleText;
    Retrofit retrofit;
    private LinearLayout selectBankPortLayout;
    private String creditValue;
    OkHttpClient.Builder clientBuilder;
    private Toolbar toolbar;
    public ActionBar actionBar;
    private Activity activity;
    /**
     * Set true by submitCreditIncrease and false by loadProfile, so after a token refresh
     * loadToken knows which of the two requests to repeat.
     */
    private boolean waitingForCredit = false;
    /**
     * Filled in onCreate (mobile, customer id, auth token) and by the button (amount, payment
     * type), and kept in fields so a retry after a token refresh sends the same values.
     */
    private String userMobile, customerId, authToken, amount, paymentType;
    /**
     * Created once in initViews and shared by all requests; every reply path dismisses it except
     * status 700, which leaves it up while the token is renewed and the request replayed.
     */
    ProgressDialog progressDialog;

    /**
     * Builds a fresh Retrofit for SplashActivity.baseUrl with a Gson converter; each request
     * method calls this first, so every call gets a new instance.
     */
    private void initRetrofit() {
        clientBuilder = new OkHttpClient.Builder();

        clientBuilder.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                // Request customization: add request headers
                Request.Builder requestBuilder = original.newBuilder()
                        .header("Cache-Control", "no-cache")
                        .method(original.method(), original.body());

                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });

        retrofit = new Retrofit.Builder()
                .baseUrl(SplashActivity.baseUrl)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .build();

    }

    /**
     * Shows the connection message through LoadingIndicator; any exception thrown while showing it
     * is swallowed.
     */
    private void showConnectionError() {
        try {
            new LoadingIndicator(activity, this.getResources().getString(R.string.internetConnection)).show();
        } catch (Exception ignored) {
        }
    }

    private void initViews() {
        // Only builds the dialog without showing it; it has to exist before loadProfile runs.
        showProgressDialog();
        selectBankPortLayout = (LinearLayout) findViewById(R.id.ll_selectBankPort);
        selectBankPortLayout.setVisibility(View.GONE);
        creditValueText = (TextView) findViewById(R.id.tv_creditValue);
        creditValueLabel = (TextView) findViewById(R.id.lbl_creditValue);
        addCreditLabel = (TextView) findViewById(R.id.lbl_addCredit);
        addCreditText = (TextView) findViewById(R.id.et_addCredit);
        selectPortLabel = (TextView) findViewById(R.id.lbl_selectPort);
        increaseCreditButton = (AppCompatButton) findViewById(R.id.btn_increaseCredit);

        creditValueText.setTypeface(SplashActivity.faNumTypeface);
        creditValueLabel.setTypeface(SplashActivity.iranSansTypeface);
        addCreditLabel.setTypeface(SplashActivity.iranSansTypeface);
        addCreditText.setTypeface(SplashActivity.iranSansTypeface);
        selectPortLabel.setTypeface(SplashActivity.iranSansTypeface);
        increaseCreditButton.setTypeface(SplashActivity.iranSansTypeface);

        increaseCreditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amount = addCreditText.getText().toString().trim();
                // The payment type is fixed at "5" for every submission, and the amount is the
                // trimmed text of the input field.
                paymentType = "5";
                // Uses the token held in SplashActivity at click time, plus the customer id and
                // auth token read from preferences in onCreate.
                submitCreditIncrease(SplashActivity.token, authToken, customerId, amount, paymentType);
            }
        });
    }


    /**
     * Styles the whole waiting message with the iranSans typeface through one span from 0 to its
     * length; the dialog is indeterminate since no progress amount is known.
     */
    private void showProgressDialog() {
        SpannableStringBuilder message = new SpannableStringBuilder("لطفاً کمی صبر نمایید...");
        message.setSpan(new StyledTypefaceSpan("", SplashActivity.iranSansTypeface), 0, message.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // Replaces the default title with a custom top bar view stretched to full size, aligned
        // right and centred vertically.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.main_menu_top_bar, null), params);

        // Looked up after setCustomView, so the search also covers views of the inflated top bar.
        titleText = (TextView) findViewById(R.id.tv_title);

        titleText.setTypeface(SplashActivity.boldTypeface);

        titleText.setText("حساب کاربری");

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
        setContentView(R.layout.increase_creadit_activity);

        // Must be set before initViews, because showProgressDialog builds its dialog with this
        // field.
        activity = this;
        initViews();
        setupToolbar();

        // Each value is null when its key is absent from the preferences.
        userMobile = SplashActivity.prefs.getString("UserMobile", null);
        customerId = SplashActivity.prefs.getString("customer_id", null);
        authToken = SplashActivity.prefs.getString("auth_token", null);
        // Runs after initViews so the progress dialog it shows already exists.
        loadProfile(SplashActivity.token, userMobile);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key closes the activity directly; other keys fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Marks no credit request as pending, shows the dialog unless it is already up, and posts the
     * token and mobile to the profile endpoint. Status 1 shows the money value, a null body shows
     * the connection error, status 700 renews the token and then repeats this load, and any other
     * status toasts the server message.
     */
    private void loadProfile(String token, String userMobile) {
        waitingForCredit = false;
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        initRetrofit();

        ProfileRegisterAPI methods = retrofit.create(ProfileRegisterAPI.class);

        Call<ProfilePojo> call = methods.getOffDetailsBody(token, userMobile);

        call.enqueue(new Callback<ProfilePojo>() {
            @Override
            public void onResponse(Call<ProfilePojo> call, retrofit2.Response<ProfilePojo> response) {
                ProfilePojo pojo = response.body();
                if (pojo != null && pojo.getStatus() == 1) {
                    // For example, money 25000 is shown as "25000" followed by the currency word.
                    creditValue = String.valueOf(pojo.getData().getMoney());
                    creditValueText.setText(creditValue + " تومان");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else if (pojo == null) {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    showConnectionError();
                } else if (pojo.getStatus() == 700) { // Fetch a new token
                    loadToken(SplashActivity.loginUsername, SplashActivity.loginPassword);
                } else {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    Toast.makeText(activity, pojo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ProfilePojo> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                showConnectionError();
            }
        });

    }

    /**
     * Requests a new token with the stored login username and password. On status 1 the token is
     * written into SplashActivity.token, which later requests read, and the dialog stays open
     * until the replayed request ends.
     */
    private void loadToken(String loginUsername, String loginPassword) {
        initRetrofit();

        GetTkApi methods = retrofit.create(GetTkApi.class);

        Call<GetTkPojo> call = methods.getOffDetailsBody(loginUsername, loginPassword);

        call.enqueue(new Callback<GetTkPojo>() {
            @Override
            public void onResponse(Call<GetTkPojo> call, retrofit2.Response<GetTkPojo> response) {
                GetTkPojo pojo = response.body();
                if (pojo != null && pojo.getStatus() == 1) {
                    SplashActivity.token = pojo.getData();
                    // A pending credit submission is retried with the values saved in fields,
                    // otherwise the profile load.
                    if (waitingForCredit)
                        submitCreditIncrease(SplashActivity.token, authToken, customerId, amount, paymentType);
                    else
                        loadProfile(SplashActivity.token, userMobile);
                } else {
                    // A refused token request ends the wait; the old token would only be refused
                    // again.
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    showConnectionError();
                }
            }

            @Override
            public void onFailure(Call<GetTkPojo> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                showConnectionError();
            }
        });

    }

    /**
     * Marks a credit request as pending before sending, so a 700 reply leads loadToken back here
     * with the field values rather than to the profile load. On status 1 the server message is
     * treated as a payment page address and opened with ACTION_VIEW; other statuses follow the
     * same paths as loadProfile.
     */
    private void submitCreditIncrease(String token, String authToken, String customerId,
                                      String amount, String payment_type) {
        waitingForCredit = true;
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        initRetrofit();

        IncreaseCreditRegisterAPI methods = retrofit.create(IncreaseCreditRegisterAPI.class);

        Call<StatusAndMessagePojo> call = methods.getOffDetailsBody(token, authToken, customerId, amount, payment_type);

        call.enqueue(new Callback<StatusAndMessagePojo>() {
            @Override
            public void onResponse(Call<StatusAndMessagePojo> call, retrofit2.Response<StatusAndMessagePojo> response) {
                StatusAndMessagePojo pojo = response.body();
                if (pojo != null && pojo.getStatus() == 1) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pojo.getMessage()));
                    startActivity(browserIntent);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else if (pojo == null) {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    showConnectionError();
                } else if (pojo.getStatus() == 700) { // Fetch a new token
                    loadToken(SplashActivity.loginUsername, SplashActivity.loginPassword);
                } else {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    Toast.makeText(activity, pojo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<StatusAndMessagePojo> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                showConnectionError();
            }
        });

    }

}
