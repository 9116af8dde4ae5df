/*
 * Shows a form for suggesting a restaurant and posts it to the server with Retrofit. onCreate sets
 * the layout, then initViews wires the inputs, the progress dialog and the register button, and
 * setupToolbar installs a custom action bar title. A click on the button checks that all five
 * inputs hold text, copies them into fields and calls registerRestaurant. A reply with status 700
 * sends requestToken off for a new token, and on success it repeats the registration from those
 * saved fields. The one progress dialog is shared by both calls and stays open across that retry.
 */
package com.zaldefen.zanjanfood.Others;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.interfaces.GetTkApi;
import com.zaldefen.zanjanfood.models.GetTkPojo;
import com.zaldefen.zanjanfood.models.StatusAndMessagePojo;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import app.ui.LoadingIndicator;
import app.ui.StyledTypefaceSpan;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class IntroduceRestaurantActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Set to this in onCreate before initViews runs, because the progress dialog, the toasts and
     * the LoadingIndicator messages are all built on it.
     */
    Activity activity;
    private Toolbar toolbar;
    public ActionBar actionBar;
    TextView titleView, restaurantNameLabel, restaurantAddressLabel, phoneLabel,
            introducerLabel, introducerPhoneLabel;
    EditText restaurantNameInput, restaurantAddressInput, introducerInput,
            introducerPhoneInput, restaurantPhoneInput;
    Button registerButton;

    /**
     * Trimmed values of the last submitted form; requestToken reads these rather than its own
     * arguments when it resends the registration after a token refresh.
     */
    String restaurantName, restaurantAddress, restaurantPhone, introducer, introducerPhone;

    OkHttpClient.Builder clientBuilder;
    Retrofit retrofit;
    /**
     * Created once by initProgressDialog and never rebuilt; both network calls show and dismiss
     * this same instance.
     */
    ProgressDialog progressDialog;

    /**
     * Builds a new Retrofit on every call, aimed at SplashActivity.baseUrl, with Gson turning JSON
     * replies into the model classes; registerRestaurant and requestToken each call it before
     * creating their API.
     */
    private void initRetrofit() {
        // The interceptor copies each request it handles and sets a no-cache header, keeping the
        // original method and body.
        clientBuilder = new OkHttpClient.Builder().addInterceptor(new Interceptor()
        {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder()
                        .header("Cache-Control", "no-cache")
                        .method(original.method(), original.body());
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(SplashActivity.baseUrl);
        builder.addConverterFactory(GsonConverterFactory.create());
        retrofit = builder.build();

    }

    /**
     * Builds the message from a string resource on activity; any exception while building or
     * showing it is caught and ignored, so the callbacks that end here do not throw from this
     * step.
     */
    private void showConnectionError() {
        try {
            LoadingIndicator loadingIndicator = new LoadingIndicator(activity, activity.getResources().getString(R.string.internetConnection));
            loadingIndicator.show();
        } catch (Exception ignore) {
        }
    }

    /**
     * True only when all five inputs have text after trimming, so an input holding only spaces
     * counts as empty; the five labels given an asterisk in initViews are the same five checked
     * here.
     */
    private boolean areFieldsFilled() {
        return !(restaurantNameInput.getText().toString().trim().length() == 0 ||
                restaurantAddressInput.getText().toString().trim().length() == 0 ||
                introducerPhoneInput.getText().toString().trim().length() == 0 ||
                restaurantPhoneInput.getText().toString().trim().length() == 0 ||
                introducerInput.getText().toString().trim().length() == 0);
    }


    /**
     * Must run after activity is set, since initProgressDialog builds the dialog on it, and after
     * setContentView, since every view here is looked up in that layout.
     */
    private void initViews() {

        initProgressDialog();
        restaurantNameLabel = findViewById(R.id.tv_restaurantName);
        restaurantAddressLabel = findViewById(R.id.tv_restaurantAddress);
        phoneLabel = findViewById(R.id.tv_phone);
        introducerLabel = findViewById(R.id.tv_introducer);
        introducerPhoneLabel = findViewById(R.id.tv_introducer_phone);

        restaurantNameInput = findViewById(R.id.et_restaurantName);
        restaurantAddressInput = findViewById(R.id.et_restaurantAddress);
        restaurantPhoneInput = findViewById(R.id.et_restaurant_phone);
        introducerInput = findViewById(R.id.et_introducer);
        introducerPhoneInput = findViewById(R.id.et_introducer_phone);

        registerButton = findViewById(R.id.btn_registerRestaurant);

        restaurantNameLabel.setTypeface(SplashActivity.iranSansTypeface);
        restaurantAddressLabel.setTypeface(SplashActivity.iranSansTypeface);
        phoneLabel.setTypeface(SplashActivity.iranSansTypeface);
        introducerLabel.setTypeface(SplashActivity.iranSansTypeface);
        introducerPhoneLabel.setTypeface(SplashActivity.iranSansTypeface);
        restaurantNameInput.setTypeface(SplashActivity.iranSansTypeface);
        restaurantAddressInput.setTypeface(SplashActivity.iranSansTypeface);
        restaurantPhoneInput.setTypeface(SplashActivity.faNumTypeface);
        introducerInput.setTypeface(SplashActivity.iranSansTypeface);
        introducerPhoneInput.setTypeface(SplashActivity.faNumTypeface);

        // For a logged-in user the introducer name and phone come from stored preferences, with a
        // fixed default used when the first name is missing, and both inputs are disabled and
        // dimmed to half opacity so they cannot be edited.
        if (SplashActivity.prefs.getBoolean("UserLoggedIn", false)) {
            introducerInput.setText(SplashActivity.prefs.getString("UserName", "\u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc") + " " + SplashActivity.prefs.getString("UserFamily", null));
            introducerPhoneInput.setText(SplashActivity.prefs.getString("UserMobile", null));
            introducerInput.setEnabled(false);
            introducerPhoneInput.setEnabled(false);
            introducerInput.setAlpha(.5f);
            introducerPhoneInput.setAlpha(.5f);
        }

        registerButton.setTypeface(SplashActivity.iranSansTypeface);

        // Each label is rendered from HTML as black text followed by a colored asterisk; API 24
        // and later use the call with a mode argument, older releases the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            restaurantNameLabel.setText(Html.fromHtml("<font color=#000000>\u0646\u0627\u0645 \u0631\u0633\u062a\u0648\u0631\u0627\u0646 </font> <font color=#c80849>*</font>", Html.FROM_HTML_MODE_LEGACY));
        else
            restaurantNameLabel.setText(Html.fromHtml("<font color=#000000>\u0646\u0627\u0645 \u0631\u0633\u062a\u0648\u0631\u0627\u0646 </font> <font color=#c80849>*</font>"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            restaurantAddressLabel.setText(Html.fromHtml("<font color=#000000>\u0622\u062f\u0631\u0633 \u0631\u0633\u062a\u0648\u0631\u0627\u0646  </font> <font color=#c80849>*</font>", Html.FROM_HTML_MODE_LEGACY));
        else
            restaurantAddressLabel.setText(Html.fromHtml("<font color=#000000>\u0622\u062f\u0631\u0633 \u0631\u0633\u062a\u0648\u0631\u0627\u0646  </font> <font color=#c80849>*</font>"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            phoneLabel.setText(Html.fromHtml("<font color=#000000>\u0634\u0645\u0627\u0631\u0647 \u062a\u0645\u0627\u0633  </font> <font color=#c80849>*</font>", Html.FROM_HTML_MODE_LEGACY));
        else
            phoneLabel.setText(Html.fromHtml("<font color=#000000>\u0634\u0645\u0627\u0631\u0647 \u062a\u0645\u0627\u0633  </font> <font color=#c80849>*</font>"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            introducerLabel.setText(Html.fromHtml("<font color=#000000>\u0646\u0627\u0645 \u0648 \u0646\u0627\u0645 \u062e\u0627\u0646\u0648\u0627\u062f\u06af\u06cc \u0645\u0639\u0631\u0641  </font> <font color=#c80849>*</font>", Html.FROM_HTML_MODE_LEGACY));
        else
            introducerLabel.setText(Html.fromHtml("<font color=#000000>\u0646\u0627\u0645 \u0648 \u0646\u0627\u0645 \u062e\u0627\u0646\u0648\u0627\u062f\u06af\u06cc \u0645\u0639\u0631\u0641  </font> <font color=#c80849>*</font>"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            introducerPhoneLabel.setText(Html.fromHtml("<font color=#000000>\u0634\u0645\u0627\u0631\u0647 \u062a\u0645\u0627\u0633 \u0645\u0639\u0631\u0641  </font> <font color=#c80849>*</font>", Html.FROM_HTML_MODE_LEGACY));
        else
            introducerPhoneLabel.setText(Html.fromHtml("<font color=#000000>\u0634\u0645\u0627\u0631\u0647 \u062a\u0645\u0627\u0633 \u0645\u0639\u0631\u0641  </font> <font color=#c80849>*</font>"));

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Values are trimmed and saved into the fields before the call so that a token
                // refresh can resend the same data; the first attempt uses whatever
                // SplashActivity.token holds at that moment.
                if (areFieldsFilled()) {
                    restaurantName = restaurantNameInput.getText().toString().trim();
                    restaurantAddress = restaurantAddressInput.getText().toString().trim();
                    restaurantPhone = restaurantPhoneInput.getText().toString().trim();
                    introducer = introducerInput.getText().toString().trim();
                    introducerPhone = introducerPhoneInput.getText().toString().trim();
                    registerRestaurant(SplashActivity.token, restaurantName, restaurantAddress, restaurantPhone, introducer, introducerPhone);
                } else {
                    // With any input empty nothing is sent, and a fixed prompt is shown through
                    // LoadingIndicator instead.
                    LoadingIndicator loadingIndicator = new LoadingIndicator(activity, "\u0644\u0637\u0641\u0627\u064b \u0647\u0645\u0647 \u0645\u0648\u0627\u0631\u062f \u0631\u0627 \u062a\u06a9\u0645\u06cc\u0644 \u06a9\u0646\u06cc\u062f");
                    loadingIndicator.show();
                }
            }
        });


    }

    /**
     * The wait message gets the app typeface through a span over its full length; the dialog is
     * indeterminate because neither request reports progress.
     */
    private void initProgressDialog() {
        SpannableStringBuilder sBuilder = new SpannableStringBuilder("\u0644\u0637\u0641\u0627\u064b \u06a9\u0645\u06cc \u0635\u0628\u0631 \u0646\u0645\u0627\u06cc\u06cc\u062f...");
        StyledTypefaceSpan span = new StyledTypefaceSpan("", SplashActivity.iranSansTypeface);
        sBuilder.setSpan(span, 0, sBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(sBuilder);
        progressDialog.setIndeterminate(true);
    }


    /**
     * Must run after setContentView, because it finds the toolbar in the activity layout and makes
     * it the support action bar.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // Setting the display options as one value clears all other flags, which is why the title,
        // home and up options are set again further down.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // The title view tv_title lives in this inflated top bar, so looking it up only works
        // after setCustomView has attached it.
        getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.main_menu_top_bar, null), layoutParams);

        titleView = findViewById(R.id.tv_title);
        titleView.setTypeface(SplashActivity.boldTypeface);
        titleView.setText("\u0645\u0639\u0631\u0641\u06cc \u0631\u0633\u062a\u0648\u0631\u0627\u0646");

        // Hides the default title and home icon but keeps the up arrow and the custom view, so
        // only the custom title text shows in the bar.
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        toolbar.setBackgroundColor(getResources().getColor(R.color.primary));
        actionBar.setTitle("");


    }

    @Override
    public void onClick(View v) {
        // A click on the view with id fabContactUs opens ContactUsActivity and finishes this
        // screen, so going back from there does not return to the form.
        if (v.getId() == R.id.fabContactUs) {
            Intent intent = new Intent(activity, ContactUsActivity.class);
            startActivity(intent);
            activity.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.introduce_restaurant_activity);
        activity = this;
        initViews();
        setupToolbar();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key release by finishing at once and consuming the event; every other
        // key goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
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
        // Dismiss before the window goes away so the dialog does not outlive the activity. The
        // dialog is kept for the next registration.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }


    /**
     * Fetches a new token after the server rejects the old one with status 700. On status 1 it
     * stores the token globally and retries the registration with the saved field values. A null
     * body, any other status or a failure ends the flow: the dialog closes and the connection
     * message shows.
     */
    private void requestToken(String username, String password) {
        initRetrofit();
        GetTkApi getTkApi = retrofit.create(GetTkApi.class);
        Call<GetTkPojo> call = getTkApi.getOffDetailsBody(username, password);
        call.enqueue(new Callback<GetTkPojo>() {
            @Override
            public void onResponse(Call<GetTkPojo> call, retrofit2.Response<GetTkPojo> response) {
                GetTkPojo getTkPojo = response.body();
                if (getTkPojo != null) {
                    // Status 1 stores the new token in SplashActivity.token, where later calls
                    // also read it, then resends the saved form; the dialog is left open for that
                    // second call to close.
                    if (getTkPojo.getStatus() == 1) {
                        SplashActivity.token = getTkPojo.getData();
                        registerRestaurant(SplashActivity.token, restaurantName, restaurantAddress, restaurantPhone, introducer, introducerPhone);
                    }
                }
                if (getTkPojo == null || getTkPojo.getStatus() != 1) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    showConnectionError();
                }
            }

            @Override
            public void onFailure(Call<GetTkPojo> call, Throwable throwable) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                showConnectionError();
            }
        });
    }

    /**
     * Shows the dialog only when it is not already up, so a retry after a token refresh keeps the
     * same dialog open. Status 1 closes it and shows a success toast; status 700 leaves it open
     * and asks requestToken for a new token using SplashActivity.loginUsername and loginPassword;
     * any other status closes it and toasts the server message.
     */
    private void registerRestaurant(String token, String restaurantname, String restaurantAddress, String phone, String introducer, String introducerMobile) {
        if (!progressDialog.isShowing())
            progressDialog.show();
        initRetrofit();
        IntroduceRestaurantRegisterAPI introduceApi = retrofit.create(IntroduceRestaurantRegisterAPI.class);
        // The call runs asynchronously, and Retrofit on Android delivers onResponse or onFailure
        // on the main thread, which is what lets these callbacks touch the dialog and show toasts.
        Call<StatusAndMessagePojo> call = introduceApi.getOffDetailsBody(token, restaurantname, restaurantAddress, phone, introducer, introducerMobile);
        call.enqueue(new Callback<StatusAndMessagePojo>() {
            @Override
            public void onResponse(Call<StatusAndMessagePojo> call, retrofit2.Response<StatusAndMessagePojo> response) {
                StatusAndMessagePojo statusAndMessagePojo = response.body();
                if (statusAndMessagePojo != null) {
                    if (statusAndMessagePojo.getStatus() == 1) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(activity, "\u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062b\u0628\u062a \u0634\u062f", Toast.LENGTH_SHORT).show();
                    } else if (statusAndMessagePojo.getStatus() == 700) {
                        // refresh token
                        requestToken(SplashActivity.loginUsername, SplashActivity.loginPassword);
                    } else {
                        // A refusal closes the dialog and shows the server's message.
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        Toast.makeText(activity, statusAndMessagePojo.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An HTTP error without a body ends like a failed connection.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    showConnectionError();
                }
            }

            @Override
            public void onFailure(Call<StatusAndMessagePojo> call, Throwable throwable) {
                // A network error, or a reply Gson cannot parse, ends the same way as a reply
                // without a body: dialog closed, connection message shown.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                showConnectionError();
            }
        });
    }
}
