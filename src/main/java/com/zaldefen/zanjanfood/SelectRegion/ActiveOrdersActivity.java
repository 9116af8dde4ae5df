/*
 * Shows the customer's active orders, meaning the orders returned by the server whose id also
 * appears in the locally saved active-factor list. onCreate must run setupToolbar, then initViews
 * (which builds the progress dialog), then read the saved list and credentials from
 * SplashActivity.prefs, all before loadMyOrders. That order matters because loadMyOrders
 * dereferences progressDialog and its matching loop reads activeFactors. The order request runs
 * asynchronously: status 1 fills three parallel lists and binds ActiveOrdersAdapter, status 700
 * goes through refreshToken and retries, and a failure closes the dialog and shows a connection
 * message. Tapping a row opens PreparingOffersFragment for that order on a back-stack entry.
 */
package com.zaldefen.zanjanfood.SelectRegion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.LoadingIndicator;
import app.ui.StyledTypefaceSpan;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.zaldefen.zanjanfood.MainMenu.FirstGlobalMenuActivity;
import com.zaldefen.zanjanfood.PreparingOffers.PreparingOffersFragment;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.interfaces.GetTkApi;
import com.zaldefen.zanjanfood.models.ActiveFactor;
import com.zaldefen.zanjanfood.models.DatumOrders;
import com.zaldefen.zanjanfood.models.GetTkPojo;
import com.zaldefen.zanjanfood.models.MyOrdersListPojo;
import com.zaldefen.zanjanfood.models.OrdDetail;
import com.zaldefen.zanjanfood.profile.MyOrdersListRegisterAPI;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ActiveOrdersActivity extends AppCompatActivity implements View.OnClickListener {

    ListView ordersListView;
    TextView titleView, activeOrdersLabel, globalListLabel;
    Retrofit retrofit;
    OkHttpClient.Builder httpClientBuilder;
    private Toolbar toolbar;
    public android.support.v7.app.ActionBar actionBar;
    private Activity activity;
    /**
     * orderIds, productNames and restaurantNames are appended together for each matched order and
     * handed by reference to the adapter. Index i of orderIds is the order that opens when row i
     * is tapped; productNames can be shorter, as loadMyOrders shows.
     */
    private ArrayList<String> orderIds = new ArrayList<String>();
    private ArrayList<String> productNames = new ArrayList<String>();
    private ArrayList<String> restaurantNames = new ArrayList<String>();
    /**
     * Replaced by the saved list when one exists. Otherwise it stays empty, and then no server
     * order can match.
     */
    private ArrayList<ActiveFactor> activeFactors = new ArrayList<ActiveFactor>();
    private ActiveOrdersAdapter adapter;
    ProgressDialog progressDialog;

    /**
     * Read from prefs in onCreate and reused by the retry after a token refresh; it is null if
     * never stored, and so is authToken.
     */
    String customerId;
    String authToken;

    /**
     * Rebuilds both builders on every call, so each request gets a fresh Retrofit instance
     * pointing at SplashActivity.baseUrl that decodes responses with Gson.
     */
    private void initRetrofit() {
        httpClientBuilder = new OkHttpClient.Builder();

        httpClientBuilder.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Request customization: add request headers
                Request.Builder requestBuilder = chain.request().newBuilder()
                        .header("Cache-Control", "no-cache");
                // Rebuilds the request with its original method and body, so only the added header
                // differs.
                Request request = requestBuilder.method(requestBuilder.build().method(), requestBuilder.build().body()).build();
                return chain.proceed(request);
            }
        });

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(SplashActivity.baseUrl);
        retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        retrofit = retrofitBuilder.build();
    }

    private void showNoInternetDialog() {
        // Any exception while creating or showing the indicator is swallowed, so the network
        // callback that called this carries on.
        try {
            new LoadingIndicator(activity, activity.getResources().getString(R.string.internetConnection)).show();
        } catch (Exception e) {

        }
    }

    private ArrayList<ActiveFactor> loadActiveFactors() {
        // The saved value is a Gson-encoded JSON array of ActiveFactor. A missing key leaves the
        // field unchanged, which is the empty list on first load.
        String jsonString = SplashActivity.prefs.getString("activeFactorsList", null);
        if (jsonString != null) {
            activeFactors = new Gson().fromJson(jsonString,
                    new TypeToken<ArrayList<ActiveFactor>>() {
                    }.getType());
        }

        return activeFactors;
    }

    private void initViews() {
        // Only builds the dialog; loadMyOrders shows it. It must come after activity is assigned,
        // because the dialog is constructed with it.
        showLoadingDialog();
        ordersListView = (ListView) findViewById(R.id.lv_activeOrders);
        ordersListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        activeOrdersLabel = (TextView) findViewById(R.id.lbl_activeOrders);
        activeOrdersLabel.setTypeface(SplashActivity.iranSansTypeface);
        globalListLabel = (TextView) findViewById(R.id.tv_globalList);
        globalListLabel.setTypeface(SplashActivity.iranSansTypeface);

        globalListLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent globalListIntent = new Intent(activity, FirstGlobalMenuActivity.class);
                startActivity(globalListIntent);
                // Finishes this screen so Back from the global list does not return here.
                activity.finish();
            }
        });

    }

    private void showLoadingDialog() {
        SpannableStringBuilder spanString = new SpannableStringBuilder("لطفاً کمی صبر نمایید...");
        // The span covers the whole message, from 0 to its length, so all of it is drawn in the
        // IranSans typeface.
        spanString.setSpan(new StyledTypefaceSpan("", SplashActivity.iranSansTypeface), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(spanString);
        progressDialog.setIndeterminate(true);
    }

    private void setupToolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (null != toolbar) {
            setSupportActionBar(toolbar);
        }

        // Replaces the default action bar contents with the custom main_menu_top_bar view, which
        // must be set before tv_title can be found through findViewById.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        android.support.v7.app.ActionBar.LayoutParams lp = new android.support.v7.app.ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        // Right-aligned and vertically centred within the full-size custom view area.
        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        View mCustomView = getLayoutInflater().inflate(R.layout.main_menu_top_bar, null);
        getSupportActionBar().setCustomView(mCustomView, lp);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setTypeface(SplashActivity.boldTypeface);
        titleView.setText("سفارشات فعال");
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        actionBar.setTitle("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.active_orders_activity);

        // Assigned before setupToolbar and initViews, because the dialog and the click listener
        // use it.
        activity = this;

        setupToolbar();
        initViews();

        activeFactors = loadActiveFactors();
        customerId = SplashActivity.prefs.getString("customer_id", null);
        authToken = SplashActivity.prefs.getString("auth_token", null);
        // SplashActivity.token is the API token shared across the app, and refreshToken overwrites
        // it.
        loadMyOrders(SplashActivity.token, customerId, authToken);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
    }


    /**
     * Fetches a new token with the stored login. On status 1 it stores the token in
     * SplashActivity.token and repeats loadMyOrders. Any other status, or no answer, closes the
     * dialog and shows the connection message.
     */
    private void refreshToken(String customerUsername, String customerPassword) {
        initRetrofit();
        GetTkApi api = retrofit.create(GetTkApi.class);
        Call<GetTkPojo> call = api.getOffDetailsBody(customerUsername, customerPassword);
        call.enqueue(new Callback<GetTkPojo>() {
            @Override
            public void onResponse(Call<GetTkPojo> call, retrofit2.Response<GetTkPojo> result) {
                GetTkPojo registerPojo = result.body();

                if (registerPojo != null && registerPojo.getStatus() == 1) {
                    SplashActivity.token = registerPojo.getData();
                    loadMyOrders(SplashActivity.token, customerId, authToken);
                } else {
                    progressDialog.dismiss();
                    showNoInternetDialog();
                }
            }

            @Override
            public void onFailure(Call<GetTkPojo> call, Throwable t) {
                progressDialog.dismiss();
                showNoInternetDialog();
            }
        });
    }

    private void loadMyOrders(String token, String customerId, String authToken) {

        // Keeps the dialog from being shown twice when this is called again from refreshToken
        // while it is still open.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        initRetrofit();
        MyOrdersListRegisterAPI registerApi = retrofit.create(MyOrdersListRegisterAPI.class);
        Call<MyOrdersListPojo> call = registerApi.getOffDetailsBody(token, customerId, authToken);
        call.enqueue(new Callback<MyOrdersListPojo>() {
            @Override
            public void onResponse(Call<MyOrdersListPojo> call, retrofit2.Response<MyOrdersListPojo> result) {
                MyOrdersListPojo registerPojo = result.body();

                if (registerPojo != null && registerPojo.getStatus() == 1) {
                    if (registerPojo.getData() != null) {

                        // Nested scan: for each saved active factor, every server order with the
                        // same id is added. A saved id listed twice therefore yields two rows, and
                        // saved ids the server no longer returns are skipped.
                        for (int x = 0; x < activeFactors.size(); x++) {
                            for (int y = 0; y < registerPojo.getData().size(); y++) {
                                if (registerPojo.getData().get(y).getOrdId().equals(activeFactors.get(x).getOrder_id())) {
                                    orderIds.add(registerPojo.getData().get(y).getOrdId());
                                    restaurantNames.add(registerPojo.getData().get(y).getOrdRestaurant());
                                    String foodTable = "";
                                    try {
                                        for (int z = 0; z < registerPojo.getData().get(y).getOrdDetails().size(); z++) {
                                            // Joins product names with " - " after each one, so A
                                            // and B give "A - B - " before the cut below.
                                            foodTable += registerPojo.getData().get(y).getOrdDetails().get(z).getProductName() + " - ";
                                        }
                                        // Drops the last two characters of the trailing separator.
                                        // With no details the string is empty and substring
                                        // throws, as does a null detail list; the catch then adds
                                        // no product entry for that order, and the adapter shows
                                        // "---" at rows where productNames has no entry.
                                        foodTable = foodTable.substring(0, foodTable.length() - 2);
                                        productNames.add(foodTable);
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        }


                    }
                    // The adapter is built even when getData() is null, in which case the lists
                    // stay as they were.
                    adapter = new ActiveOrdersAdapter(activity, orderIds, restaurantNames, productNames);
                    ordersListView.setAdapter(adapter);
                    ordersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                            Bundle bundle = new Bundle();
                            bundle.putString("order_id", orderIds.get(position));
                            bundle.putBoolean("tracking", true);
                            Fragment frag = new PreparingOffersFragment();
                            frag.setArguments(bundle);
                            transaction.add(R.id.containerActiveOrders, frag);
                            // Recorded on the back stack so that Back removes the fragment and
                            // shows the list again.
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    });
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    return;
                }

                // status 700: the token has expired, fetch a new one and retry
                if (registerPojo != null && registerPojo.getStatus() == 700) {
                    // Uses the login kept in SplashActivity. On success, refreshToken calls
                    // loadMyOrders again with the new token, and the dialog stays open meanwhile.
                    refreshToken(SplashActivity.loginUsername, SplashActivity.loginPassword);
                    return;

                }
                // Any other answer ends the wait.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<MyOrdersListPojo> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Unlike the non-success answers in onResponse, a transport failure also shows the
                // connection message.
                showNoInternetDialog();
            }
        });
    }
}
