/*
 * Shows the saved delivery addresses as checkbox rows in a list and keeps at most one row
 * selected, in the `checked` array that `getView` reads when it binds each row. Each row shows the
 * address, its region, and the courier price looked up in `areas`; a region with no matching area
 * disables that row's box. Delete calls the server and then reloads all rows through
 * `loadAddresses`. Edit opens `EditAddressActivity2` through the fragment, whose result comes back
 * to `onActivityResult` here and triggers the same reload. When the server answers either call
 * with status 700, `fetchToken` renews `SplashActivity.token` and repeats the delete or the
 * reload, chosen by the `deleting` flag.
 */
package com.zaldefen.zanjanfood.addresses;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaldefen.zanjanfood.R;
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

public class AddressListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Static, so every instance of this adapter shares one inflater, and each constructor replaces
     * it with one from its own fragment's activity.
     */
    private static LayoutInflater inflater = null;
    private Context context;

    /**
     * The three lists are parallel: index i in each one describes the same address. The
     * constructor stores the caller's list objects rather than new ones, so the clears and adds in
     * this class also change the lists the fragment reads.
     */
    private ArrayList<String> addressIds = new ArrayList<>();
    private ArrayList<String> preAddresses = new ArrayList<>();
    private ArrayList<String> regionAddresses = new ArrayList<>();

    /**
     * Id of the row whose delete or edit button was tapped last; `fetchToken` reads it to repeat a
     * delete after the token is renewed.
     */
    String selectedId;
    /**
     * When true, the last row is checked on its first bind and the flag is then cleared, so this
     * happens only once per adapter.
     */
    boolean selectNewAddress;

    OkHttpClient.Builder okHttpBuilder;
    Retrofit retrofit;
    ProgressDialog progressDialog;
    /**
     * Set by `deleteAddress` and cleared by `loadAddresses`, so it records which of the two calls
     * ran last; `fetchToken` uses it to choose what to repeat.
     */
    boolean deleting = true;
    Fragment fragment;
    List<Area> areas = new ArrayList<>();
    /**
     * When true, every row whose region matches an area shows a free courier price instead of that
     * area's amount.
     */
    boolean freeSend;
    /**
     * One flag per row, sized from addressIds when the adapter is built or reloads its rows; at
     * most one entry is true at a time.
     */
    boolean[] checked;

    /**
     * Requires a fragment that is already attached, because the activity taken from it supplies
     * the inflater, the dialog and the intents.
     */
    public AddressListAdapter(Fragment fragment, ArrayList<String> addressIds, ArrayList<String> preAddresses , ArrayList<String> regionAddresses, boolean selectNewAddress, List<Area> areas ,boolean freeSend) {
        this.addressIds = addressIds;
        this.preAddresses = preAddresses;
        this.regionAddresses = regionAddresses;
        this.selectNewAddress = selectNewAddress;
        this.fragment = fragment;
        this.areas = areas;
        this.freeSend = freeSend;

        activity = fragment.getActivity();
        checked = new boolean[addressIds.size()];

        // Setting up the dialog and the inflater are wrapped separately, so a failure in either
        // one is swallowed and construction goes on.
        try {
            initProgressDialog();
        }catch (Exception ignored){
        }

        try {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }catch (Exception ignored){
        }
    }

    public int getCount() {
        return addressIds.size();
    }

    /**
     * Both the item and the item id are simply the position; callers use the position to index the
     * parallel lists.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // Kept for `showNetworkError`, which shows its message in this context; it is set only
        // once a row has been bound.
        context = parent.getContext();
        final ViewHolder finalHolder;
        // A new row view is inflated only when the list has none to recycle; its child views are
        // cached in a `ViewHolder` stored as the tag, so a reused row skips the lookups.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.address_list_item, null);
            ViewHolder holder = new ViewHolder();
            holder.deleteButton = convertView.findViewById(R.id.ib_deleteAddress);
            holder.editButton = convertView.findViewById(R.id.ib_editAddress);
            holder.addressText = convertView.findViewById(R.id.tv_address);
            holder.addressText.setTypeface(SplashActivity.faNumTypeface);
            holder.regionText = convertView.findViewById(R.id.tv_regionAddress);
            holder.regionText.setTypeface(SplashActivity.faNumTypeface);
            holder.peykPriceText = convertView.findViewById(R.id.tv_regionPeykPrice);
            holder.peykPriceText.setTypeface(SplashActivity.faNumTypeface);
            holder.checkBox = convertView.findViewById(R.id.cb_address);
            convertView.setTag(holder);
            finalHolder = holder;
        }
        else
            finalHolder = (ViewHolder) convertView.getTag();

        finalHolder.addressText.setText(preAddresses.get(position));
        finalHolder.regionText.setText(regionAddresses.get(position));
        // Must run before any click can happen, because the listeners below branch on whether this
        // call enabled or disabled the box.
        showAreaPrice(regionAddresses.get(position) , finalHolder.peykPriceText , finalHolder.checkBox);

        // The box state comes from `checked`, not from the recycled view, so a reused view never
        // carries another row's tick. Example: with 4 rows and `selectNewAddress` true, position 3
        // is checked and stored as true on its first bind.
        finalHolder.checkBox.setChecked(checked[position]);
        if (selectNewAddress && position == addressIds.size() - 1) {
            finalHolder.checkBox.setChecked(true);
            checked[position] = true;
            selectNewAddress = false;
        }


        // Listeners are set again on every bind, so each one refers to the position of the row it
        // now shows.
        finalHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(finalHolder.checkBox.isEnabled())
                {
                    // Rewrites every flag, so at most one row stays selected. Example: ticking row
                    // 2 of 4 gives [false, false, true, false], and unticking it gives all false.
                    // The redraw then shows the other boxes cleared.
                    for(int i=0; i<checked.length; i++){
                        if(i == position && finalHolder.checkBox.isChecked()){
                            checked[i] = true;
                         }
                        else
                            checked[i] = false;

                    }
                    notifyDataSetChanged();
                }else {
                    // A disabled box means the region matched no area, so a message from the
                    // `outOfRegion` resource is shown instead.
                    new app.ui.LoadingIndicator(activity, activity.getResources().getString(R.string.outOfRegion)).show();
                }
            }
        });

        finalHolder.addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(finalHolder.checkBox.isEnabled())
                {
                    // Tapping the address text acts like tapping the box: `performClick` toggles
                    // it and runs the box's listener. The same loop then runs again on the new
                    // state.
                    finalHolder.checkBox.performClick();
                    for(int i=0; i<checked.length; i++){
                        if(i == position && finalHolder.checkBox.isChecked()){
                            checked[i] = true;
                        }
                        else
                            checked[i] = false;
                    }
                    notifyDataSetChanged();
                }else {
                    new app.ui.LoadingIndicator(activity, activity.getResources().getString(R.string.outOfRegion)).show();
                }

            }
        });

        finalHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is stored in the field so that a delete repeated after a token renewal
                // acts on the same address.
                selectedId = addressIds.get(position);
                deleteAddress(SplashActivity.token, selectedId);
            }
        });

        finalHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId = addressIds.get(position);
                Intent intent = new Intent(activity, EditAddressActivity2.class);
                Bundle extras = new Bundle();
                extras.putString("address_id", addressIds.get(position));
                extras.putString("preAddress", preAddresses.get(position));
                extras.putString("regionAddress", regionAddresses.get(position));
                intent.putExtras(extras);
                // Started from the fragment, so the result arrives at the fragment's
                // `onActivityResult`, which passes code 322 on to this adapter.
                fragment.startActivityForResult(intent, 322);
            }
        });
        return convertView;
    }

    /**
     * Indeterminate dialog whose message is set in the iranSans typeface through a span over the
     * whole text.
     */
    private void initProgressDialog() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("لطفاً کمی صبر نمایید...");
        ssb.setSpan(new app.ui.StyledTypefaceSpan("", SplashActivity.iranSansTypeface), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(ssb);
        progressDialog.setIndeterminate(true);
    }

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

    /**
     * Shows the dialog and posts the delete; the reply arrives on Retrofit's callback, not in this
     * call.
     */
    private void deleteAddress(String token, final String addressId) {
        deleting = true;
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        buildRetrofit();

        DeleteAddressRegisterAPI api = retrofit.create(DeleteAddressRegisterAPI.class);
        Call<AddAddressPojo> apiCall = api.getOffDetailsBody(token, addressId);
        apiCall.enqueue(new Callback<AddAddressPojo>() {
            @Override
            public void onResponse(Call<AddAddressPojo> call, Response<AddAddressPojo> response) {
                final AddAddressPojo pojo = response.body();
                // Status 1 counts as success: the lists are emptied and a full reload is
                // requested, so the rows reflect the server's list and not a local removal.
                if (pojo != null && pojo.getStatus() == 1) {
                    addressIds.clear();
                    preAddresses.clear();
                    regionAddresses.clear();
                    loadAddresses(SplashActivity.token, SplashActivity.prefs.getString("customer_id", null));
                    Log.d("customer_iddd", SplashActivity.prefs.getString("customer_id", null));

                    refresh();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else if (pojo != null && pojo.getStatus() == 700) {
                    // Status 700 leads to a token renewal, which then repeats this delete because
                    // `deleting` is still true.
                    fetchToken(SplashActivity.loginUsername, SplashActivity.loginPassword);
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

    public void refresh(){
        notifyDataSetChanged();
    }

    // Gets a new token, then repeats the pending delete or reload.
    private void fetchToken(String username, String password) {

        // The renewed token is written to the static `SplashActivity.token`, so later calls from
        // anywhere use it.
        buildRetrofit();

        GetTkApi getTkApi = retrofit.create(GetTkApi.class);
        Call<GetTkPojo> getTkCall = getTkApi.getOffDetailsBody(username, password);
        getTkCall.enqueue(new Callback<GetTkPojo>() {
            @Override
            public void onResponse(Call<GetTkPojo> call, Response<GetTkPojo> response) {
                GetTkPojo pojo = response.body();
                if (pojo != null && pojo.getStatus() == 1) {
                    SplashActivity.token = pojo.getData();
                    if (deleting) {
                        deleteAddress(SplashActivity.token, selectedId);
                    } else {
                        loadAddresses(SplashActivity.token, SplashActivity.prefs.getString("customer_id", null));
                    }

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

    /**
     * Reloads whatever the request and result codes are, so a return from the edit screen always
     * refreshes the rows.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String customerId = SplashActivity.prefs.getString("customer_id", null);
        loadAddresses(SplashActivity.token, customerId);
    }

    private void loadAddresses(String token, String customerId) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // Clears the flag so that a token renewal triggered by this load repeats the load and not
        // an earlier delete.
        deleting = false;
        buildRetrofit();

        AllddressesRegisterAPI api = retrofit.create(AllddressesRegisterAPI.class);
        Call<AddAddressPojo> apiCall = api.getOffDetailsBody(token, customerId);
        apiCall.enqueue(new Callback<AddAddressPojo>() {
            @Override
            public void onResponse(Call<AddAddressPojo> call, Response<AddAddressPojo> response) {
                final AddAddressPojo pojo = response.body();

                if (pojo != null && pojo.getStatus() == 1) {
                    addressIds.clear();
                    preAddresses.clear();
                    regionAddresses.clear();

                    // A null data list is treated as no addresses, which leaves all three lists
                    // empty.
                    if (pojo.getData()!= null) {
                        for (int i = 0; i < pojo.getData().size(); i++) {
                            addressIds.add(pojo.getData().get(i).getAddrId());
                            preAddresses.add(pojo.getData().get(i).getAddrAddress());
                            regionAddresses.add(pojo.getData().get(i).getAddrArea());
                        }
                    }
                    // The flags array is rebuilt at the new size with every row unchecked, so any
                    // earlier selection is dropped and indexes stay in range for `getView`.
                    checked = new boolean[addressIds.size()];
                    refresh();

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else if (pojo != null && pojo.getStatus() == 700) {
                    fetchToken(SplashActivity.loginUsername, SplashActivity.loginPassword);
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

    private void showNetworkError() {
        try{
            // Any exception here, such as a null context before the first row is bound, is
            // swallowed and no message appears.
            new app.ui.LoadingIndicator(context , context.getResources().getString(R.string.internetConnection)).show();
        }catch (Exception ignored){
        }
    }

    /**
     * Matches the region to an area by exact, case-sensitive name, and the first match wins.
     * Without a match, the row is marked out of range and its box disabled; with one, it is enabled.
     */
    private void showAreaPrice(String region, TextView textView , AppCompatCheckBox box) {
        for (int i = 0; i < areas.size(); i++) {
            if(areas.get(i).getAreaName().equals(region)){
                String priceHtml = "<font color=#5c5b5b>هزینه پیک:</font>" + " <font color=#205b22>" + areas.get(i).getAreaAmount() + " تومان</font>";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textView.setText(Html.fromHtml(priceHtml, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    textView.setText(Html.fromHtml(priceHtml));
                }

                // The free-send text replaces the price text set just above; the box is still
                // enabled, because the region did match.
                if(freeSend){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        textView.setText(Html.fromHtml("<font color=#5c5b5b>هزینه پیک:</font>" + " <font color=#205b22> رایگان</font>", Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        textView.setText(Html.fromHtml("<font color=#5c5b5b>هزینه پیک:</font>" +" <font color=#205b22> رایگان</font>"));
                    }
                }
                box.setEnabled(true);
                return;
            }
        }
        textView.setText("خارج از محدوده سرویس دهی");
        box.setEnabled(false);

    }

    /**
     * Cache of one row's child views, stored as that row view's tag.
     */
    private class ViewHolder {
        public TextView addressText;
        public TextView regionText;
        public TextView peykPriceText;
        public ImageButton deleteButton;
        public AppCompatCheckBox checkBox;
        public ImageButton editButton;
    }
}
