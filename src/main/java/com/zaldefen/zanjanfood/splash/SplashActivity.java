/*
 * Runs the launch screen. It loads shared fonts, preferences and the screen size into statics,
 * then after 3 seconds asks the server for setup data. A successful reply is stored in preferences
 * and then either forces an update through ForceUpdateDialog or opens the next screen, chosen by
 * the count of saved active orders. A status of 700 triggers a login with the stored credentials,
 * and the new token is used to repeat the setup request. Any network failure shows
 * CheckInternetDialog, whose OK button calls back into retry.
 */
package com.zaldefen.zanjanfood.splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import app.ui.AppHelper;
import com.google.gson.Gson;

import com.zaldefen.zanjanfood.MainMenu.FirstGlobalMenuActivity;
import com.zaldefen.zanjanfood.PreparingOffers.SingleActiveOrderActivity;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.SelectRegion.ActiveOrdersActivity;
import com.zaldefen.zanjanfood.SendPhoto.CryptoHelper;
import com.zaldefen.zanjanfood.interfaces.GetTkApi;
import com.zaldefen.zanjanfood.models.ActiveFactor;
import com.zaldefen.zanjanfood.models.GetTkPojo;
import com.zaldefen.zanjanfood.models.SettingPojo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SplashActivity extends AppCompatActivity implements CheckInternetDialog.RetryListener {

    /**
     * Server root for every Retrofit client built in createApiClient; it must be set in onCreate
     * before the first request.
     */
    public static String baseUrl = "";
    /**
     * Loaded once in onCreate and read directly by both dialogs, so they are only valid after this
     * activity has been created.
     */
    public static Typeface iranSansTypeface;
    public static Typeface boldTypeface;
    public static Typeface faNumTypeface;
    public static float contextFontSize;
    /**
     * Opened as GlobalPrefs in onCreate; the put helpers and loadActiveFactors all use it, so it
     * must be set before either runs.
     */
    public static SharedPreferences prefs;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Reset to empty in onCreate and replaced by the login result; retry always resends whatever
     * value it holds at that moment.
     */
    public static String token;
    public static String loginUsername;
    public static String loginPassword;
    public static boolean primaryFlag = false;
    public static boolean secondaryFlag = false;
    ImageView logoView;
    private Context context;
    private ProgressBar progressBar;
    AppHelper settingsStore;
    private TextView versionText;
    private TextView appNameText;
    private String keyHash;
    OkHttpClient.Builder httpClientBuilder;
    Retrofit retrofit;
    /**
     * Orders saved under activeFactorsList; their count picks the screen opened after a successful
     * setup.
     */
    ArrayList<ActiveFactor> activeFactors = new ArrayList<>();

    /**
     * Builds a new Retrofit instance against the current baseUrl with Gson conversion; each
     * request method calls it first instead of reusing an older client.
     */
    private void createApiClient() {
        httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder()
                        .header("Cache-Control", "no-cache")
                        .method(original.method(), original.body());
                return chain.proceed(requestBuilder.build());
            }
        });
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(baseUrl);
        retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        retrofit = retrofitBuilder.build();
    }

    /**
     * Called from both network failure callbacks; the dialog's OK button leads back into the
     * request through retry.
     */
    private void showNoInternetDialog() {
        CheckInternetDialog alert = new CheckInternetDialog();
        alert.show(getSupportFragmentManager(), "string");
    }


    /**
     * Returns the field unchanged when nothing is stored, so with no saved entry the empty list
     * from the initializer comes back and the launch goes to the main menu.
     */
    private ArrayList<ActiveFactor> loadActiveFactors() {
        String json = prefs.getString("activeFactorsList", null);

        if (json != null) {
            Gson gson = new Gson();
            activeFactors = gson.fromJson(json,
                    new com.google.gson.reflect.TypeToken<ArrayList<ActiveFactor>>() {
                    }.getType());
        }
        return activeFactors;
    }

    @Override
    public void retry() {
        // Reuses the current token, so after a successful login a retry no longer sends the empty
        // token.
        requestSettings(token);
    }


    /**
     * Returns 0 when the package lookup fails, so any positive server version then forces an
     * update.
     */
    public int getVersionCode() {
        int v = 0;
        try {
            v = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return v;
    }

    public void saveScreenSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Sizes are in pixels of the default display and are kept both in the public statics and,
        // below, in AppHelper.
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // save to preferences
        settingsStore.saveInt("PS_Height", screenHeight);
        settingsStore.saveInt("PS_Width", screenWidth);

    }


    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.splash);
        context = this;
        settingsStore = new AppHelper(SplashActivity.this);
        logoView = findViewById(R.id.iv_logo);
        logoView.setVisibility(View.VISIBLE);
        // Plays the loader_food GIF in the logo view, cropped to fill it, with Glide caching the
        // source data on disk.
        com.bumptech.glide.GifTypeRequest<Integer> requestBuilder = Glide.with(context)
                .load(R.drawable.loader_food).asGif();
        requestBuilder.centerCrop();
        requestBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
        requestBuilder.into(logoView);
        logoView.bringToFront();
        progressBar = findViewById(R.id.progressBar);
        progressBar.setIndeterminate(true);
        progressBar.getIndeterminateDrawable().setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.primary), PorterDuff.Mode.SRC_IN);
        // Fonts, preferences and the saved orders are all set up before the delayed request,
        // because the dialogs and the routing in requestSettings read them.
        iranSansTypeface = Typeface.createFromAsset(getAssets(), "IRANSansMobile.ttf");
        boldTypeface = Typeface.createFromAsset(getAssets(), "IRANSansMobile_Bold.ttf");
        faNumTypeface = Typeface.createFromAsset(getAssets(), "IRANSansMobile(FaNum).ttf");
        contextFontSize = getResources().getDimension(R.dimen.contextFontSize);
        float titleFontSize = getResources().getDimension(R.dimen.titleFontSize);
        prefs = getSharedPreferences("GlobalPrefs", MODE_PRIVATE);
        // The first setup request goes out with this empty token; a status 700 reply then makes
        // loginWithCredentials fetch a real one.
        token = "";
        saveScreenSize();
        activeFactors = loadActiveFactors();
        versionText = findViewById(R.id.tv_version);
        versionText.setTypeface(faNumTypeface);
        appNameText = findViewById(R.id.tv_appName);
        appNameText.setTypeface(boldTypeface);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            String versionName = info.versionName;
            versionText.setText("نسخه " + versionName);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
                keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(SplashActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
        } catch (NoSuchAlgorithmException e) {
            Toast.makeText(SplashActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Decrypt the server address and the login credentials
        baseUrl = CryptoHelper.getInstance(keyHash, "SALT_PLACEHOLDER", new byte[16]).decrypt("usVxXumMqs0vnxCExz7NJpTAlWHzQAzdHuccKSgnZj8=");
        baseUrl = System.getProperty("zanjanfood.server", "http://food-service.example");
        loginUsername = CryptoHelper.getInstance("KEY_PLACEHOLDER", "SALT_PLACEHOLDER", new byte[16]).decrypt("SabidxuuCVCVpK9koLtz0wjEab2PDkjBwPIVSyC2pI8=");
        loginPassword = CryptoHelper.getInstance("KEY_PLACEHOLDER", "SALT_PLACEHOLDER", new byte[16]).decrypt("FmPNRg3wehtaETAIhvazpQ==");

        // The 3000 ms delay keeps the splash on screen before the first request; the Handler runs
        // it on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestSettings(token);
            }
        }, 3000);
    }

    /**
     * Exchanges the credentials for a token; on status 1 it stores the token in the static field
     * and repeats the setup request with it.
     */
    private void loginWithCredentials(String username, String password) {
        createApiClient();
        GetTkApi apiService = retrofit.create(GetTkApi.class);
        Call<GetTkPojo> call = apiService.getOffDetailsBody(username, password);
        call.enqueue(new Callback<GetTkPojo>() {
            @Override
            public void onResponse(Call<GetTkPojo> call, retrofit2.Response<GetTkPojo> response) {
                GetTkPojo data = response.body();
                // A null body or any status other than 1 ends the flow here with no dialog,
                // leaving the splash screen showing.
                if (data != null) {
                    if (data.getStatus() == 1) {
                        token = data.getData();
                        requestSettings(token);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetTkPojo> call, Throwable t) {
                // Connection errors show the same retry dialog; its retry sends the setup request
                // again with the current token, not another login.
                showNoInternetDialog();
            }
        });
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Serializes value to JSON with Gson and stores it as a string, so readers must parse it back
     * with Gson and the matching type.
     */
    public void putObject(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String postDuraString = gson.toJson(value);
        editor.putString(key, postDuraString);
        editor.commit();
    }


    /**
     * Asks the server for setup data with the given token; Retrofit on Android runs onResponse and
     * onFailure on the main thread, so they can show dialogs and start activities.
     */
    private void requestSettings(String requestToken) {
        createApiClient();
        SettingsRegisterAPI apiService = retrofit.create(SettingsRegisterAPI.class);
        Call<SettingPojo> call = apiService.getOffDetailsBody(requestToken);
        call.enqueue(new Callback<SettingPojo>() {
            @Override
            public void onResponse(Call<SettingPojo> call, retrofit2.Response<SettingPojo> response) {
                SettingPojo data = response.body();
                if (data != null) {
                    if (data.getStatus() == 1) {
                        // Tax, server time, menus and tags are saved first, so they are in
                        // preferences whichever branch follows.
                        putObject("tax", data.getData().getSetupTax());
                        putInt("TimeStamp", data.getData().getTime());
                        putObject("types", data.getData().getMenus());
                        putObject("tags", data.getData().getTags());
                        // A version string that is not a whole number makes Integer.valueOf throw
                        // NumberFormatException here.
                        int versionCode = Integer.valueOf(data.getData().getSetupAppVersion());
                        // -1 marks a non-release setup, stored as release=false; any other number
                        // stores true.
                        if (versionCode == -1) {
                            putBoolean("release", false);
                        } else {
                            putBoolean("release", true);
                        }
                        // Example: installed versionCode 12 and server value 13 open the update
                        // dialog, while a server value of 12 or lower goes on; -1 never exceeds an
                        // installed code of 0 or more, so it never forces an update.
                        if (getVersionCode() < Integer.valueOf(versionCode)) {
                            ForceUpdateDialog alert = new ForceUpdateDialog();
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            Bundle args = new Bundle();
                            args.putString("updateLink", data.getData().getSetupAppUpdateUrl());
                            alert.setArguments(args);
                            // show can throw, for instance if the activity has already saved its
                            // state; the message is then shown as a toast instead of crashing.
                            try {
                                alert.show(fragmentManager, "string");
                            } catch (Exception e) {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Routing by saved orders: two or more open ActiveOrdersActivity,
                            // exactly one opens SingleActiveOrderActivity, and none opens
                            // FirstGlobalMenuActivity; each branch then finishes the splash.
                            if (activeFactors.size() > 1) {
                                Intent mainIntent = new Intent(SplashActivity.this, ActiveOrdersActivity.class);
                                startActivity(mainIntent);
                                finish();
                            } else {
                                if (activeFactors.size() == 1) {
                                    Intent mainIntent = new Intent(SplashActivity.this, SingleActiveOrderActivity.class);
                                    startActivity(mainIntent);
                                    finish();
                                } else {
                                    Intent mainIntent = new Intent(SplashActivity.this, FirstGlobalMenuActivity.class);
                                    startActivity(mainIntent);
                                    finish();
                                    finish();
                                }
                            }
                        }
                    } else {
                        // Status 700 starts a login with the stored credentials, which repeats
                        // this request on success; other statuses are ignored.
                        if (data.getStatus() == 700) {
                            loginWithCredentials(loginUsername, loginPassword);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SettingPojo> call, Throwable t) {
                // A failed call, such as no connection or an unparsable reply, shows the retry
                // dialog.
                showNoInternetDialog();
            }
        });
    }

}
