/*
 * Lists the customer's saved addresses and lets the user add another. Each onResume reads
 * customer_id from SplashActivity.prefs and calls loadAddresses, which posts token and id through
 * AllddressesRegisterAPI. Status 1 refills three parallel lists and sets a new AddressListAdapter,
 * status 700 runs fetchToken with the stored login and retries with the new token, and any other
 * outcome shows a connection error. The add button starts AddNewAddressActivity2 with request 222,
 * and a RESULT_OK return marks addedNewAddress and reloads so the last row gets selected. One
 * progressDialog stays up across a load, a token refresh and its retry.
 */
package com.zaldefen.zanjanfood.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.LoadingIndicator;
import app.ui.StyledTypefaceSpan;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.addresses.AddNewAddressActivity2;
import com.zaldefen.zanjanfood.addresses.AllddressesRegisterAPI;
import com.zaldefen.zanjanfood.interfaces.GetTkApi;
import com.zaldefen.zanjanfood.models.AddAddressPojo;
import com.zaldefen.zanjanfood.models.GetTkPojo;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class AddressListActivity extends AppCompatActivity implements
        View.OnClickListener {
    public ActionBar actionBar ;
    /**
     * Null until the first status-1 load. onActivityResult forwards results to it only once it
     * exists.
     */
    private AddressListAdapter adapter;
    Activity activity;
    ListView listView;
    TextView savedAddressesLabel;
    Button addAddressButton;
    TextView titleView;
    ProgressDialog progressDialog;
    /**
     * Read from prefs before each load and reused by fetchToken's retry, so the retry asks for the
     * same customer.
     */
    String customerId;

    OkHttpClient.Builder httpClientBuilder;
    Retrofit retrofit;

    /**
     * Parallel lists: index i in addressIds, addresses and areas describes the same address, and
     * loadAddresses clears and refills all three together.
     */
    private ArrayList<String> addressIds = new ArrayList<>();
    private ArrayList<String> addresses = new ArrayList<>();
    private ArrayList<String> areas = new ArrayList<>();
    private Toolbar toolbar;

    /**
     * Builds a fresh retrofit from SplashActivity.baseUrl with a Gson converter before each
     * request. The interceptor rewrites each request it sees with Cache-Control no-cache and the
     * same method and body.
     */
    private void setupHttpClient()
    {
        httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.interceptors().add(new Interceptor()
        {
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

        Retrofit.Builder builder =
                new Retrofit.Builder()
                        .baseUrl(SplashActivity.baseUrl)
                        .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());

        retrofit = builder.build();
    }
    /**
     * Shows the internetConnection message through LoadingIndicator. An exception while building
     * or showing it is caught and dropped, so the callback that called it carries on.
     */
    private void showConnectionError() {
        try {
            new LoadingIndicator(activity, activity.getResources().getString(R.string.internetConnection)).show();
        } catch (Exception e) {}
    }
    /**
     * The dialog is made first because every load shows it. Single choice mode lets at most one
     * address row be checked.
     */
    private void setupViews() {
        createProgressDialog();

        savedAddressesLabel = (TextView) findViewById(R.id.lbl_savedAddresses);
        savedAddressesLabel.setTypeface(SplashActivity.iranSansTypeface);
        addAddressButton = (Button) findViewById(R.id.btn_addAddress);
        addAddressButton.setTypeface(SplashActivity.iranSansTypeface);
        listView = (ListView) findViewById(R.id.lv_savedAddresses);

        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        addAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AddNewAddressActivity2.class);
                // Request code 222 is the value onActivityResult checks for a finished add.
                startActivityForResult(intent, 222);
            }
        });
    }
    /**
     * The message span runs over the full text in iranSansTypeface, and the dialog spins with no
     * progress value.
     */
    private void createProgressDialog() {
        Spannable wordToSpan = new SpannableStringBuilder("\u0644\u0637\u0641\u0627\u064b \u06a9\u0645\u06cc \u0635\u0628\u0631 \u0646\u0645\u0627\u06cc\u06cc\u062f...");
        wordToSpan.setSpan( new StyledTypefaceSpan("", SplashActivity.iranSansTypeface), 0, wordToSpan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(wordToSpan);
        progressDialog.setIndeterminate(true);
    }
    /**
     * Installs the shared top bar layout, right-aligned, with its tv_title showing this screen's
     * fixed heading.
     */
    private void setupToolbar()
    {
        toolbar =  (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null)
        { setSupportActionBar(toolbar); }
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.main_menu_top_bar, null), layoutParams);

        titleView = (TextView) findViewById(R.id.tv_title);  //this is  from main_menu_top_bar.xml ...
        titleView.setTypeface(SplashActivity.boldTypeface);
        titleView.setText("آدرسهای ثبت شده");

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        toolbar.setBackgroundColor(getResources().getColor(R.color.primary));

        actionBar.setTitle("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for request 222 reloads here; every other result is forwarded to the
        // adapter, once a load has built one. onResume also runs after returning, so a successful
        // add loads twice.
        if(resultCode == Activity.RESULT_OK && requestCode == 222) {

            // Once set, the flag stays true for the rest of this activity, so every later load
            // also passes true to the adapter and selects the last row.
            addedNewAddress = true;
            customerId = SplashActivity.prefs.getString("customer_id", null);
            loadAddresses(SplashActivity.token, customerId);
            } else if (adapter != null) {
            adapter.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.address_list_activity);

        // Needed before setupViews, whose createProgressDialog builds the dialog on activity.
        activity = this;
        setupToolbar();
        setupViews();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Releasing back finishes the activity and consumes the key. Other keys take the default path.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK) {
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
    public void onClick(View v) {

    }
    boolean addedNewAddress = false;
    /**
     * Reloads each time the screen returns to the foreground, including right after onCreate.
     * customer_id is null when prefs lack it, and Retrofit then leaves that field out of the form.
     */
    @Override
    public void onResume() {
        super.onResume();
        customerId = SplashActivity.prefs.getString("customer_id", null);
        loadAddresses(SplashActivity.token, customerId);
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * Shows the dialog unless it is already up, as it is when fetchToken retries, then posts token
     * and customer id. The callback rebuilds the list only on status 1.
     */
    private void loadAddresses(String token, String customerId) {
        if (! progressDialog.isShowing())
            progressDialog.show();

        setupHttpClient();

        AllddressesRegisterAPI addressesService =
                retrofit.create(AllddressesRegisterAPI.class);
        Call<AddAddressPojo> addressesCall = addressesService.getOffDetailsBody(token, customerId);

        addressesCall.enqueue(new Callback<AddAddressPojo>() {
            @Override
            public void onResponse(Call<AddAddressPojo> call, Response<AddAddressPojo> response) {

                AddAddressPojo pojo = response.body();
                if (pojo!=null) {
                    if (pojo.getStatus() == 1) {

                        // Cleared only on status 1, so a failed load keeps the previous rows.
                        // Clearing first makes a reload replace the lists rather than append to
                        // them.
                        addressIds.clear();
                        addresses.clear();
                        areas.clear();

                        // A null data list leaves all three lists empty, and the adapter then
                        // shows no rows.
                        if (pojo.getData() != null) {
                            for (int i = 0; i < pojo.getData().size(); i++) {
                                addressIds.add(pojo.getData().get(i).getAddrId());

                                addresses.add(pojo.getData().get(i).getAddrAddress());
                                areas.add(pojo.getData().get(i).getAddrArea());
                            }
                        }

                        // A new adapter each time, handed the three lists and the added-address
                        // flag.
                        adapter = new AddressListAdapter(activity, addressIds, addresses, areas, addedNewAddress);
                        listView.setAdapter(adapter);
                        // Selects the last row: with three addresses, setSelection(2).
                        if (addedNewAddress)
                            listView.setSelection(addressIds.size() - 1);

                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                    // On 700 the dialog stays up while fetchToken gets a new token. That callback
                    // either calls loadAddresses again or closes the dialog and shows the error.
                    if (pojo.getStatus()==700)
                        fetchToken(SplashActivity.loginUsername, SplashActivity.loginPassword);

                }
                // An error code, an empty body or another status ends the load as a failure does.
                if (pojo == null || (pojo.getStatus() != 1 && pojo.getStatus() != 700)) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    showConnectionError();
                }


            }

            // A network failure ends the load with the dialog closed and the error shown. The
            // previous rows stay.
            @Override
            public void onFailure(Call<AddAddressPojo> call, Throwable e) {

                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                showConnectionError();
            }

        });


    }
    /**
     * Fetches a token with the stored login. On status 1 it stores the token in
     * SplashActivity.token and repeats loadAddresses for the same customerId; otherwise it closes
     * the dialog and shows the error.
     */
    private void fetchToken(String username, String password)
    {
        setupHttpClient();

        // prepare call in Retrofit 2.0
        GetTkApi tokenService =
                retrofit.create(GetTkApi.class);

        Call<GetTkPojo> tokenCall = tokenService.getOffDetailsBody(
                username, password);

        //asynchronous call
        tokenCall.enqueue(new Callback<GetTkPojo>()
        {
            @Override
            public void onResponse(Call<GetTkPojo> call, Response<GetTkPojo> response)
            {
                GetTkPojo pojo = response.body();
                if (pojo!=null)
                    if (pojo.getStatus()==1) {
                        String token = pojo.getData() ;

                        SplashActivity.token = token;
                        loadAddresses(token, customerId);
                    }
                if (pojo == null || pojo.getStatus() != 1) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    showConnectionError();
                }
            }

            @Override
            public void onFailure(Call<GetTkPojo> call, Throwable e)
            {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                showConnectionError();
            }

        });
    }
}
