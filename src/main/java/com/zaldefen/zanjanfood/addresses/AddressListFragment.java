/*
 * Hosts the list of saved delivery addresses and the step that sends the chosen one on to payment.
 * `onActivityCreated` reads the customer id, the free-send flag and the JSON list of areas from
 * `SplashActivity.prefs`, then `loadAddresses` fetches the addresses and builds a new
 * `AddressListAdapter` over this fragment's lists. A status-700 reply leads to
 * `fetchTokenAndLoad`, which renews the token and loads again. Continue or payment saves the
 * checked address id and its courier price in the preferences and adds `PaymentMethodFragment`.
 * The add button opens `AddNewAddressActivity2` with code 222; other results are passed on to the
 * adapter.
 */
package com.zaldefen.zanjanfood.addresses;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.BillingAndPaying.PaymentMethodFragment;
import com.zaldefen.zanjanfood.interfaces.GetTkApi;
import com.zaldefen.zanjanfood.models.AddAddressPojo;
import com.zaldefen.zanjanfood.models.Area;
import com.zaldefen.zanjanfood.models.GetTkPojo;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class AddressListFragment extends Fragment implements View.OnClickListener {

    private Activity activity;
    private ImageButton paymentButton;
    private ImageButton continueButton;
    ListView listView;
    TextView noAddressesLabel;
    TextView paymentLabel;
    TextView savedAddressesLabel;
    FloatingActionButton addAddressButton;
    RelativeLayout continueLayout;

    /**
     * Null until the first successful load; each later successful load replaces it with a new
     * adapter.
     */
    private AddressListAdapter adapter;
    /**
     * Parallel lists, index i in each for the same address. The adapter receives these same
     * objects, so its own reloads also refill them, and `onClick` reads them.
     */
    private ArrayList<String> addressIds = new ArrayList<>();
    private ArrayList<String> addresses = new ArrayList<>();
    private ArrayList<String> regionAddresses = new ArrayList<>();

    OkHttpClient.Builder okHttpBuilder;
    Retrofit retrofit;
    ProgressDialog progressDialog;
    String customerId;
    /**
     * Once a new address is saved, this stays true, so each later adapter checks its last row and
     * the list scrolls to it.
     */
    boolean addedNewAddress = false;
    List<Area> areas = new ArrayList<>();
    String selectedAddressId;
    String selectedRegion;
    boolean freeSend;


    /**
     * Builds a new Retrofit on each call, using `SplashActivity.baseUrl` and Gson to turn the JSON
     * replies into the pojo types.
     */
    private void buildRetrofit() {
        okHttpBuilder = new OkHttpClient.Builder();

        okHttpBuilder.interceptors().add(new Interceptor() {

            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                okhttp3.Request originalRequest = chain.request();

                okhttp3.Request request = originalRequest.newBuilder()
                        .header("Cache-Control" , "no-cache")
                        .method(originalRequest.method(), originalRequest.body())
                        .build();

                return chain.proceed(request);
            }
        });

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(SplashActivity.baseUrl);
        builder.addConverterFactory(GsonConverterFactory.create());
        retrofit = builder.build();
    }

    private void showNetworkError() {
        try{
            // Any exception while showing the message is swallowed.
            new app.ui.LoadingIndicator(activity , activity.getResources().getString(R.string.internetConnection)).show();
        }catch (Exception ignored){
        }
    }

    /**
     * Needs the inflated view from `onCreateView` and the `activity` field already set, because
     * the dialog is created from that activity.
     */
    private void initViews() {
        initProgressDialog();
        paymentButton = getView().findViewById(R.id.ib_selectPayment);
        continueButton = getView().findViewById(R.id.ib_continue);
        paymentButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);

        paymentLabel = getView().findViewById(R.id.tv_selectPayment);
        paymentLabel.setTypeface(SplashActivity.iranSansTypeface);

        noAddressesLabel = getView().findViewById(R.id.lbl_noSavedAddresses);
        noAddressesLabel.setTypeface(SplashActivity.iranSansTypeface);
        savedAddressesLabel = getView().findViewById(R.id.lbl_savedAddresses);
        savedAddressesLabel.setTypeface(SplashActivity.boldTypeface);

        addAddressButton = getView().findViewById(R.id.fab_addAddress);
        addAddressButton.setOnClickListener(this);

        listView = getView().findViewById(R.id.lv_savedAddresses);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        continueLayout = getView().findViewById(R.id.rl_continue);
        continueLayout.setOnClickListener(this);
    }

    private void initProgressDialog() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("لطفاً کمی صبر نمایید...");
        ssb.setSpan(new app.ui.StyledTypefaceSpan("", SplashActivity.iranSansTypeface), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(ssb);
        progressDialog.setIndeterminate(true);
    }

    /**
     * These lifecycle overrides only call super.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // `activity` must be set before `initViews`, which builds the dialog from it, and
        // `initViews` must run before `loadAddresses`, which shows that dialog and fills
        // `listView`.
        saveSetting("currentFrag" , "address");
        activity = getActivity();
        initViews();
        customerId = SplashActivity.prefs.getString("customer_id", null);
        freeSend = SplashActivity.prefs.getBoolean("freeSend" , false);
        // The areas are stored in the preferences as a JSON array, and Gson turns it back into a
        // list through the `TypeToken`.
        areas = new Gson().fromJson(SplashActivity.prefs.getString("areas", null),
                new TypeToken<List<Area>>() {
                }.getType());
        loadAddresses(SplashActivity.token, customerId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.address_list_fragment, container, false);
    }

    /**
     * After a renewed token this only repeats the address load. If the renewal fails or is
     * refused, the dialog is closed and the network error is shown.
     */
    private void fetchTokenAndLoad(String username, String password) {

        buildRetrofit();

        GetTkApi getTkApi = retrofit.create(GetTkApi.class);
        Call<GetTkPojo> getTkCall = getTkApi.getOffDetailsBody(username, password);
        getTkCall.enqueue(new Callback<GetTkPojo>() {
            @Override
            public void onResponse(Call<GetTkPojo> call, Response<GetTkPojo> response) {
                GetTkPojo pojo = response.body();
                if (pojo != null && pojo.getStatus() == 1) {
                    SplashActivity.token = pojo.getData();
                    loadAddresses(SplashActivity.token, customerId);

                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showNetworkError();
                }
            }

            @Override
            public void onFailure(Call<GetTkPojo> call, Throwable throwable) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showNetworkError();

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();

        // 222 is the request code used for the add-address screen. Any other code or result goes
        // to the adapter, once a load has built one, which reloads whatever the code; this also
        // covers the edit screen's 322.
        if (resultCode == Activity.RESULT_OK && requestCode == 222) {
            // The flag makes the next adapter check the last row, which is where the new address
            // appears after the reload.
            addedNewAddress = true;

            customerId = SplashActivity.prefs.getString("customer_id", null);
            loadAddresses(SplashActivity.token, customerId);
        }
        else if (adapter != null)
            adapter.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_selectPayment:
            case R.id.rl_continue:
            // Continue, payment and the continue layout all share one path.
            case R.id.ib_continue:{
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                boolean oneSelected = false;
                // Only row views that are laid out are scanned, and a child index is turned into a
                // data index by adding the first visible position. Example: first visible 3 and
                // child 1 give index 4. If more than one box were checked, the last one scanned
                // would win.
                for(int i=0 ; i<listView.getChildCount() ; i++){
                    CheckBox checkBox = listView.getChildAt(i).findViewById(R.id.cb_address);
                    if(checkBox.isChecked()){
                        selectedAddressId = addressIds.get(listView.getFirstVisiblePosition() + i);
                        selectedRegion = regionAddresses.get(listView.getFirstVisiblePosition() + i);
                        oneSelected = true;
                    }
                }
                if(oneSelected) {
                    saveSetting("AddressId" , selectedAddressId);
                    if(freeSend)
                        saveSetting("PeykPrice" , "0");
                    else
                        saveSetting("PeykPrice" , getAreaPrice(selectedRegion));
                    // `add` puts the payment screen on top in `R.id.container` without removing
                    // this fragment.
                    ft.add(R.id.container, new PaymentMethodFragment());
                    ft.commit();
                }
                else {
                    app.ui.LoadingIndicator notice = new app.ui.LoadingIndicator(activity, "لطفاً یکی از آدرسها را انتخاب کنید یا آدرس جدیدی ثبت کنید");
                    notice.show();
                }
            }
            break;

            case R.id.fab_addAddress:
                // 222 marks this result in `onActivityResult` as a newly added address.
                startActivityForResult(new Intent(activity, AddNewAddressActivity2.class), 222);
                break;
        }
    }

    /**
     * Uses the same exact, case-sensitive name match as the adapter, and the first match wins;
     * "-1" is returned when nothing matches.
     */
    private String getAreaPrice(String region) {
        for (int i = 0; i < areas.size(); i++) {
            if(areas.get(i).getAreaName().equals(region)){
                return areas.get(i).getAreaAmount();
            }
        }
        return "-1";
    }

    public void saveSetting(String key , String value){
        SharedPreferences.Editor prefsEditor = SplashActivity.prefs.edit();
        prefsEditor.putString(key, value);
        // `commit` writes the change synchronously, so the value is stored before the next screen
        // reads it.
        prefsEditor.commit();
    }

    private void loadAddresses(String token, String customerId) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        buildRetrofit();

        AllddressesRegisterAPI api = retrofit.create(AllddressesRegisterAPI.class);
        Call<AddAddressPojo> apiCall = api.getOffDetailsBody(token, customerId);
        apiCall.enqueue(new Callback<AddAddressPojo>() {
            @Override
            public void onResponse(Call<AddAddressPojo> call, Response<AddAddressPojo> response) {
                final AddAddressPojo pojo = response.body();

                if (pojo != null && pojo.getStatus() == 1) {
                    addressIds.clear();
                    addresses.clear();
                    regionAddresses.clear();

                    // A null data list is treated as no addresses, which shows the empty label
                    // below.
                    if (pojo.getData()!= null) {
                        for (int i = 0; i < pojo.getData().size(); i++) {
                            addressIds.add(pojo.getData().get(i).getAddrId());
                            addresses.add(pojo.getData().get(i).getAddrAddress());
                            regionAddresses.add(pojo.getData().get(i).getAddrArea());
                        }
                    }

                    // A new adapter is built on every successful load, so the row selection
                    // restarts from all unchecked, apart from the last row when `addedNewAddress`
                    // is true.
                    adapter = new AddressListAdapter(AddressListFragment.this, addressIds, addresses, regionAddresses,addedNewAddress , areas , freeSend);

                    listView.setAdapter(adapter);

                    if (addedNewAddress)
                        listView.setSelection(addressIds.size() - 1);

                    if (addressIds.size() == 0) {
                        noAddressesLabel.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        noAddressesLabel.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else if (pojo != null && pojo.getStatus() == 700) {
                    // Status 700 leads to a token renewal, which then repeats this load.
                    fetchTokenAndLoad(SplashActivity.loginUsername, SplashActivity.loginPassword);
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showNetworkError();
                }
            }

            @Override
            public void onFailure(Call<AddAddressPojo> call, Throwable throwable) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showNetworkError();
            }
        });

    }

    /**
     * Empty and without a call to super, so nothing in the menu is changed before it is shown.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {}
}
