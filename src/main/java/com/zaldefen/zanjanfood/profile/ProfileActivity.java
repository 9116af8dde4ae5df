/*
 * Shows the signed-in user's profile (name, mobile number, credit balance) and links to profile
 * editing, credit top-up, addresses, orders and sign-out. On every resume it reads the stored
 * mobile number and posts it with the shared token to the profile endpoint through a newly built
 * Retrofit instance. A status of 1 fills the views and caches the balance, 700 requests a new
 * token and re-runs the fetch, and any other status clears the logged-in flag and opens sign-up.
 * Preferences, token, login credentials, base URL and typefaces all come from static fields on
 * SplashActivity.
 */
package com.zaldefen.zanjanfood.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.LoadingIndicator;
import app.ui.StyledTypefaceSpan;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.LoginAndSignUp.SignUpActivity;
import com.zaldefen.zanjanfood.MainMenu.MainMenuGlobalListFragmentActivity;
import com.zaldefen.zanjanfood.UserCredits.IncreaseCreditActivity;
import com.zaldefen.zanjanfood.interfaces.GetTkApi;
import com.zaldefen.zanjanfood.models.GetTkPojo;
import com.zaldefen.zanjanfood.models.ProfilePojo;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Acts as its own click listener, so every button bound in bindViews is dispatched by view id in
 * onClick.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {
    TextView nameFamilyText, mobileText, creditText, creditLabel, exitLabel, ordersListLabel, addressesLabel;
    Button changeButton, addCreditButton;
    ImageButton exitButton, addressesButton, ordersListButton;
    /**
     * money holds the balance text from the last successful fetch; mobileNumber is re-read from
     * preferences before each fetch and reused when refreshToken retries.
     */
    String money, mobileNumber;


    private Toolbar toolbar;
    public ActionBar actionBar;
    /**
     * Both are replaced on every setupRetrofit call, so the values held here always belong to the
     * latest request.
     */
    OkHttpClient.Builder httpClientBuilder;
    Retrofit retrofit;
    /**
     * Created in bindViews, shown when a fetch starts and dismissed in either callback.
     */
    ProgressDialog progressDialog;
    private Activity activity;

    TextView titleText;
    LinearLayout moneyBagInfoLayout;
    /**
     * Redraws the views from preferences only, with no network call; the credit shown is whatever
     * fetchProfile last cached under UserMoney.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {

            nameFamilyText.setText(SplashActivity.prefs.getString("UserName", "نام کاربری") + " " + SplashActivity.prefs.getString("UserFamily", null));
            mobileText.setText(SplashActivity.prefs.getString("UserMobile", null));
            creditText.setText(SplashActivity.prefs.getString("UserMoney", null) + " " + "تومان");


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_activity_new);
        // activity must be assigned before bindViews, because prepareProgressDialog builds the
        // dialog with it.
        activity = this;
        bindViews();
        setupToolbar();
        // Read again on every resume, so that a mobile number changed on the edit screen is the
        // one the profile is fetched with.
        mobileNumber = SplashActivity.prefs.getString("UserMobile",null);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true for the back key finishes the screen and keeps the default back handling
        // from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than only in onCreate means the screen is refreshed each time it
        // comes back from the edit, credit, address or order screens.
        mobileNumber = SplashActivity.prefs.getString("UserMobile",null);
        fetchProfile(SplashActivity.token, mobileNumber);
    }


    private void fetchProfile(String token, String mobileNumber) {
        // The dialog is shown only if it is not already visible, so repeated fetches never stack a
        // second show.
        if (!progressDialog.isShowing())
            progressDialog.show();
        setupRetrofit();
        ProfileRegisterAPI profileService =
                retrofit.create(ProfileRegisterAPI.class);


        Call<ProfilePojo> call = profileService.getOffDetailsBody(token, mobileNumber);
        call.enqueue(new Callback<ProfilePojo>() {
            @Override
            public void onResponse(
                    Call<ProfilePojo> call, Response<ProfilePojo> response) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // body() is null when the response is not successful or cannot be converted; the
                // dialog is then already dismissed and nothing else happens.
                ProfilePojo result = response.body();
                if (result != null) {
                    if (result.getStatus() == 1) {
                        nameFamilyText.setText(SplashActivity.prefs.getString("UserName", "نام کاربری") + " " + SplashActivity.prefs.getString("UserFamily", null));
                        mobileText.setText(SplashActivity.prefs.getString("UserMobile", null));
                        // The balance is shown as the plain decimal string of getMoney followed by
                        // the currency word, so a value of 15000 is displayed as "15000" plus that
                        // suffix.
                        money = String.valueOf(result.getData().getMoney());
                        creditText.setText(money + " " + "تومان");
                        // Caching the balance lets onActivityResult show it later without another
                        // request.
                        saveString("UserMoney", String.valueOf(result.getData().getMoney()));
                    } else if (result.getStatus() == 700) {
                        // token expired: get a new one and retry
                        refreshToken(SplashActivity.loginUsername, SplashActivity.loginPassword);

                    } else {

                        // Any status other than 1 or 700 lands here: the user is notified, marked
                        // as logged out, sent to sign-up, and this screen is closed so back does
                        // not return to it.
                        Toast.makeText(activity, "اطلاعات شما در سرور وجود ندارد. لطفاً ثبت نام کنید", Toast.LENGTH_SHORT).show();
                        saveBoolean("UserLoggedIn", false);

                        Intent myIntent = new Intent(activity, SignUpActivity.class);
                        startActivity(myIntent);

                        activity.finish();
                    }
                }


            }


            @Override
            public void onFailure(Call<ProfilePojo> call, Throwable e) {
                // Reached on network or conversion failures; the dialog is closed before the
                // connection notice so the two are not on screen together.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                showConnectionError();

            }

        });

    }

    private void setupRetrofit() {
        httpClientBuilder = new OkHttpClient.Builder();

        // The interceptor rebuilds each request it is given with a Cache-Control no-cache header,
        // keeping the original method and body unchanged.
        httpClientBuilder.interceptors().add(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                // Request customization: add request headers
                Request.Builder requestBuilder = original.newBuilder()
                        .header("Cache-Control", "no-cache")
                        .method(original.method(), original.body());

                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });

        // Retrofit is built against the base URL held in SplashActivity with Gson conversion, and
        // the result replaces the field that fetchProfile and refreshToken read right after
        // calling this.
        Retrofit.Builder initBuilder = new Retrofit.Builder();
        initBuilder.baseUrl(SplashActivity.baseUrl);
        initBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        retrofit = initBuilder.build();
    }

    private void showConnectionError() {

        // Any exception thrown while building or showing the notice is swallowed, so a failed
        // notice cannot crash the network callback.
        try {
            LoadingIndicator loadingIndicator = new LoadingIndicator(activity, activity.getResources().getString(R.string.internetConnection));
            loadingIndicator.show();
        } catch (Exception e) {

        }

    }

    private void bindViews() {
        prepareProgressDialog();
        moneyBagInfoLayout = findViewById(R.id.ll_moneyBagInfo);

        // The wallet section is made visible when the release preference is true or has never been
        // set, since the default is true; otherwise the layout's own visibility stays.
        if (SplashActivity.prefs.getBoolean("release", true)){

            moneyBagInfoLayout.setVisibility(View.VISIBLE);

        }
        nameFamilyText = (TextView) findViewById(R.id.tv_nameFamily);
        mobileText = (TextView) findViewById(R.id.tv_mobileNumber);
        creditText = (TextView) findViewById(R.id.tv_myCredit);
        creditLabel = (TextView) findViewById(R.id.lbl_myCredit);
        exitLabel = (TextView) findViewById(R.id.tv_exit);
        addressesLabel = (TextView) findViewById(R.id.tv_addresses);
        ordersListLabel = (TextView) findViewById(R.id.tv_ordersList);
        nameFamilyText.setTypeface(SplashActivity.iranSansTypeface);
        mobileText.setTypeface(SplashActivity.faNumTypeface);
        creditText.setTypeface(SplashActivity.faNumTypeface);
        creditLabel.setTypeface(SplashActivity.iranSansTypeface);
        exitLabel.setTypeface(SplashActivity.iranSansTypeface);
        addressesLabel.setTypeface(SplashActivity.iranSansTypeface);
        ordersListLabel.setTypeface(SplashActivity.iranSansTypeface);
        changeButton = (Button) findViewById(R.id.btn_change);
        addCreditButton = (Button) findViewById(R.id.btn_addCredit);
        changeButton.setTypeface(SplashActivity.iranSansTypeface);
        addCreditButton.setTypeface(SplashActivity.iranSansTypeface);
        addressesButton = (ImageButton) findViewById(R.id.ib_addresses);
        ordersListButton = (ImageButton) findViewById(R.id.ib_ordersList);

        exitButton = (ImageButton) findViewById(R.id.ib_exit);
        // All five buttons share this activity as their listener, and onClick tells them apart by
        // id.
        addressesButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        ordersListButton.setOnClickListener(this);
        addCreditButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);


    }

    private void prepareProgressDialog() {
        SpannableStringBuilder message = new SpannableStringBuilder("لطفاً کمی صبر نمایید...");
        // The span covers the whole message so every character is drawn in the app's typeface.
        message.setSpan(new StyledTypefaceSpan("", SplashActivity.iranSansTypeface), 0, message.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
    }

    private void setupToolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            // The toolbar becomes the support action bar only when the layout contains it; the
            // custom view set below is then shown inside it.
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        ActionBar.LayoutParams layoutParams =
                new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The custom bar fills the action bar and is aligned right and centered vertically.
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

        // ایجاد view
        View customProfileToolbar = getLayoutInflater().inflate(R.layout.main_menu_top_bar, null);

        // وصل کردن View به Toolbar
        getSupportActionBar().setCustomView(customProfileToolbar, layoutParams);
        // The title view lives in the inflated custom bar, so it can be found only after
        // setCustomView has attached it.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_change:
                Intent intent = new Intent(activity, EditProfileActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                break;
            case R.id.btn_addCredit:
                startActivity(new Intent(activity, IncreaseCreditActivity.class));
                break;
            case R.id.ib_addresses:
                startActivity(new Intent(activity, AddressListActivity.class));
                break;
            case R.id.ib_exit:
                // Sign-out clears the logged-in flag, shows a notice, and returns RESULT_OK with
                // an intent naming the main menu activity to whoever started this screen before
                // finishing.
                saveBoolean("UserLoggedIn", false);
                LoadingIndicator loadingIndicator = new LoadingIndicator(activity, "شما از حساب کاربری خود خارج شدید");
                loadingIndicator.show();
                setResult(Activity.RESULT_OK,new Intent(activity, MainMenuGlobalListFragmentActivity.class));
                activity.finish();
                break;

            case R.id.ib_ordersList:
                startActivity(new Intent(activity, MyOrdersList.class));
                break;


        }

    }

    /**
     * Posts the stored login username and password to obtain a new token; on status 1 the token is
     * saved in SplashActivity.token and fetchProfile runs again with the current mobileNumber, so
     * the retry uses the fresh token.
     */
    private void refreshToken(String username, String password) {

        setupRetrofit();
        GetTkApi tokenService =
                retrofit.create(GetTkApi.class);

        Call<GetTkPojo> call = tokenService.getOffDetailsBody(username, password);
        call.enqueue(new Callback<GetTkPojo>() {
            @Override
            public void onResponse(Call<GetTkPojo> call, Response<GetTkPojo> response) {
                // A null body or any status other than 1 ends the refresh with no message, leaving
                // the profile views unfilled.
                GetTkPojo result = response.body();
                if (result != null) {
                    if (result.getStatus() == 1) {
                        SplashActivity.token = result.getData();
                        fetchProfile(SplashActivity.token, mobileNumber);
                    }
                }


            }

            @Override
            public void onFailure(Call<GetTkPojo> call, Throwable e) {
                // Transport or conversion failures show the same connection notice as a failed
                // profile fetch.
                showConnectionError();

            }

        });

    }

    public void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = SplashActivity.prefs.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously and its boolean result is ignored, so the value is stored
        // before the caller moves on, for example before sign-up opens after a logout.
        editor.commit();
    }

    public void saveString(String key, String value) {
        SharedPreferences.Editor editor = SplashActivity.prefs.edit();
        editor.putString(key, value);
        // Used to cache the fetched balance; the same synchronous commit applies, with the return
        // value ignored.
        editor.commit();
    }

}
