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
import android.support.v4.app.o;
import android.support.v7.app.e_2;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import c.a.a.g_2;
import app.ui.d_2;
import c.e.d.f_2;

import com.zaldefen.zanjanfood.MainMenu.FirstGlobalMenuActivity;
import com.zaldefen.zanjanfood.PreparingOffers.SingleActiveOrderActivity;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.SelectRegion.ActiveOrdersActivity;
import com.zaldefen.zanjanfood.SendPhoto.CryptoHelper;
import com.zaldefen.zanjanfood.interfaces.GetTkApi;
import com.zaldefen.zanjanfood.models.ActiveFactor;
import com.zaldefen.zanjanfood.models.GetTkPojo;
import com.zaldefen.zanjanfood.models.SettingPojo;

import j.r;
import j.s;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SplashActivity extends e_2 implements CheckInternetDialog.RetryListener {

    public static String baseUrl = "";
    public static Typeface iranSansTypeface;
    public static Typeface boldTypeface;
    public static Typeface faNumTypeface;
    public static float contextFontSize;
    public static SharedPreferences prefs;
    public static int screenWidth;
    public static int screenHeight;
    public static String token;
    public static String loginUsername;
    public static String loginPassword;
    public static boolean primaryFlag = false;
    public static boolean secondaryFlag = false;
    ImageView logoView;
    private Context context;
    private ProgressBar progressBar;
    d_2 settingsStore;
    private TextView versionText;
    private TextView appNameText;
    private String keyHash;
    OkHttpClient.Builder httpClientBuilder;
    s retrofit;
    ArrayList<ActiveFactor> activeFactors = new ArrayList<>();

    private void createApiClient() {
        httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder()
                        .header("Cache-Control", "no-cache")
                        .method(original.method(), original.body());
                Response response = chain.proceed(requestBuilder.build());
                return response;
            }
        });
        s.b_2 retrofitBuilder = new s.b_2();
        retrofitBuilder.a(baseUrl);
        retrofitBuilder.a(j.v.a.a_2.a());
        retrofit = retrofitBuilder.a();
    }

    private void showNoInternetDialog() {
        CheckInternetDialog alert = new CheckInternetDialog();
        alert.a(e(), "string");
    }


    private ArrayList<ActiveFactor> loadActiveFactors() {
        String json = prefs.getString("activeFactorsList", null);

        if (json != null) {
            f_2 gson = new f_2();
            activeFactors = gson.a(json,
                    new c.e.d.y.a_2<ArrayList<ActiveFactor>>() {
                    }.b());
        }
        return activeFactors;
    }

    @Override
    public void retry() {
        requestSettings(token);
    }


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
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // save to preferences
        settingsStore.a("PS_Height", screenHeight);
        settingsStore.a("PS_Width", screenWidth);

    }


    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.splash);
        context = this;
        settingsStore = new d_2(SplashActivity.this);
        logoView = findViewById(R.id.iv_logo);
        logoView.setVisibility(View.VISIBLE);
        c.a.a.f_2<Integer> requestBuilder = g_2.b(context)
                .a(R.drawable.loader_food).g();
        requestBuilder.e();
        requestBuilder.a_8(c.a.a.n.i.b_2.SOURCE);
        requestBuilder.a(logoView);
        logoView.bringToFront();
        progressBar = findViewById(R.id.progressBar);
        progressBar.setIndeterminate(true);
        progressBar.getIndeterminateDrawable().setColorFilter(b.b.e.a.a_2.a(this, R.color.primary), PorterDuff.Mode.SRC_IN);
        iranSansTypeface = Typeface.createFromAsset(getAssets(), "IRANSansMobile.ttf");
        boldTypeface = Typeface.createFromAsset(getAssets(), "IRANSansMobile_Bold.ttf");
        faNumTypeface = Typeface.createFromAsset(getAssets(), "IRANSansMobile(FaNum).ttf");
        contextFontSize = getResources().getDimension(R.dimen.contextFontSize);
        float titleFontSize = getResources().getDimension(R.dimen.titleFontSize);
        prefs = getSharedPreferences("GlobalPrefs", MODE_PRIVATE);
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
        baseUrl = "http://food-service.example";
        loginUsername = CryptoHelper.getInstance("KEY_PLACEHOLDER", "SALT_PLACEHOLDER", new byte[16]).decrypt("SabidxuuCVCVpK9koLtz0wjEab2PDkjBwPIVSyC2pI8=");
        loginPassword = CryptoHelper.getInstance("KEY_PLACEHOLDER", "SALT_PLACEHOLDER", new byte[16]).decrypt("FmPNRg3wehtaETAIhvazpQ==");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestSettings(token);
            }
        }, 3000);
    }

    private void loginWithCredentials(String username, String password) {
        createApiClient();
        GetTkApi apiService = retrofit.a(GetTkApi.class);
        j.b_2<GetTkPojo> call = apiService.getOffDetailsBody(username, password);
        call.a(new j.d_2<GetTkPojo>() {
            @Override
            public void a(j.b_2<GetTkPojo> call, r<GetTkPojo> response) {
                GetTkPojo data = response.a();
                if (data != null) {
                    if (data.getStatus() == 1) {
                        token = data.getData();
                        requestSettings(token);
                    }
                }
            }

            @Override
            public void a(j.b_2<GetTkPojo> call, Throwable t) {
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

    public void putObject(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        f_2 gson = new f_2();
        String postDuraString = gson.a(value);
        editor.putString(key, postDuraString);
        editor.commit();
    }


    private void requestSettings(String requestToken) {
        createApiClient();
        SettingsRegisterAPI apiService = retrofit.a(SettingsRegisterAPI.class);
        j.b_2<SettingPojo> call = apiService.getOffDetailsBody(requestToken);
        call.a(new j.d_2<SettingPojo>() {
            @Override
            public void a(j.b_2<SettingPojo> call, r<SettingPojo> response) {
                SettingPojo data = response.a();
                if (data != null) {
                    if (data.getStatus() == 1) {
                        putObject("tax", data.getData().getSetupTax());
                        putInt("TimeStamp", data.getData().getTime());
                        putObject("types", data.getData().getMenus());
                        putObject("tags", data.getData().getTags());
                        int versionCode = Integer.valueOf(data.getData().getSetupAppVersion());
                        if (versionCode == -1) {
                            putBoolean("release", false);
                        } else {
                            putBoolean("release", true);
                        }
                        if (getVersionCode() < Integer.valueOf(versionCode)) {
                            ForceUpdateDialog alert = new ForceUpdateDialog();
                            o fragmentManager = e();
                            Bundle args = new Bundle();
                            args.putString("updateLink", data.getData().getSetupAppUpdateUrl());
                            alert.n(args);
                            try {
                                alert.a(fragmentManager, "string");
                            } catch (Exception e) {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } else {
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
                        if (data.getStatus() == 700) {
                            loginWithCredentials(loginUsername, loginPassword);
                        }
                    }
                }
            }

            @Override
            public void a(j.b_2<SettingPojo> call, Throwable t) {
                showNoInternetDialog();
            }
        });
    }

}
