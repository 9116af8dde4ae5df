/*
 * Shows a customer's saved delivery addresses as a single-choice list and lets each row be deleted
 * or opened for editing. Rows are bound from three parallel string lists (ids, address text,
 * region) plus a checked-state array, all read by position. Delete and reload go through Retrofit
 * calls built fresh each time. A status of 700 from either call triggers requestToken, which gets
 * a new token and then repeats whichever call the deleting flag names. A successful delete starts
 * a reload, and the edit screen's result also reloads, so changes reach the list by fetching it
 * again from the server.
 */
package com.zaldefen.zanjanfood.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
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
import com.zaldefen.zanjanfood.addresses.AllddressesRegisterAPI;
import com.zaldefen.zanjanfood.addresses.DeleteAddressRegisterAPI;
import com.zaldefen.zanjanfood.addresses.EditAddressActivity2;
import com.zaldefen.zanjanfood.interfaces.GetTkApi;
import com.zaldefen.zanjanfood.models.AddAddressPojo;
import com.zaldefen.zanjanfood.models.GetTkPojo;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AddressListAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Static, so every instance shares it; each constructor call replaces it with the inflater
     * from its own activity.
     */
    private static LayoutInflater inflater = null;
    /**
     * Parallel to preAddresses and regionAddresses: the same position in all three describes one
     * address, and getCount reads only this list's size.
     */
    private ArrayList<String> addressIds = new ArrayList<>();
    private ArrayList<String> preAddresses = new ArrayList<>();
    private ArrayList<String> regionAddresses = new ArrayList<>();
    /**
     * Sized from addressIds at construction and on each reload.
     */
    boolean[] checkedStates;
    /**
     * When true, the first bind of the last row checks it and then clears the flag, so the
     * automatic selection happens once per adapter.
     */
    boolean selectLastOnLoad;
    Retrofit retrofit;
    OkHttpClient.Builder httpClientBuilder;
    ProgressDialog progressDialog;
    /**
     * Id of the row whose delete or edit button was last pressed; requestToken reads it when it
     * retries a delete.
     */
    String selectedId;
    /**
     * Tells requestToken which call to repeat: deleteAddress sets it true and loadAddresses sets
     * it false.
     */
    boolean deleting = true;

    public AddressListAdapter(Activity activity, ArrayList<String> addressIds, ArrayList<String> preAddresses,
                              ArrayList<String> regionAddresses, boolean selectLast) {
        this.addressIds = addressIds;
        this.preAddresses = preAddresses;
        this.regionAddresses = regionAddresses;
        this.selectLastOnLoad = selectLast;
        this.activity = activity;
        // Starts with every row unchecked; loadAddresses reallocates it whenever the lists are
        // replaced.
        checkedStates = new boolean[addressIds.size()];
        // Must run after activity is assigned, because the dialog is created from it.
        setupProgressDialog();

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return addressIds.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the address; callers must read the lists by index.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    private class AddressViewHolder {
        public AppCompatCheckBox addressCheckBox;
        public ImageButton deleteButton;
        public ImageButton editButton;
        public TextView addressText;
        public TextView regionText;
        public TextView peykPriceText;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final Context c = parent.getContext();
        final AddressViewHolder row;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.address_list_item, null);

            row = new AddressViewHolder();
            row.deleteButton = (ImageButton) vi.findViewById(R.id.ib_deleteAddress);
            row.editButton = (ImageButton) vi.findViewById(R.id.ib_editAddress);
            row.addressText = (TextView) vi.findViewById(R.id.tv_address);
            row.addressText.setTypeface(SplashActivity.iranSansTypeface);
            row.regionText = (TextView) vi.findViewById(R.id.tv_regionAddress);
            row.regionText.setTypeface(SplashActivity.faNumTypeface);
            row.peykPriceText = (TextView) vi.findViewById(R.id.tv_regionPeykPrice);
            row.peykPriceText.setTypeface(SplashActivity.faNumTypeface);
            row.peykPriceText.setVisibility(View.GONE);
            row.addressCheckBox = (AppCompatCheckBox) vi.findViewById(R.id.cb_address);
            row.addressCheckBox.setVisibility(View.GONE);

            vi.setTag(row);
        } else {
            row = (AddressViewHolder) vi.getTag();
        }

        // A recycled view keeps its old text and check, so every field is reset here for the
        // current position.
        row.addressText.setText(preAddresses.get(position));
        row.regionText.setText(regionAddresses.get(position));

        row.peykPriceText.setVisibility(View.GONE);

        // Restores the stored choice; without it a recycled view would show another row's check.
        row.addressCheckBox.setChecked(checkedStates[position]);
        //select on load
        if (selectLastOnLoad && (position == addressIds.size() - 1)) {
            // Runs only when binding the last index, e.g. position 3 of 4 addresses; the array is
            // updated too so later rebinds keep the check.
            row.addressCheckBox.setChecked(true);
            checkedStates[position] = true;
            selectLastOnLoad = false;
        }
        row.addressCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps the choice single: only the clicked row stays true, and only if the tap
                // left it checked. With 3 rows, checking position 1 gives [false, true, false];
                // tapping it again gives all false.
                for (int i = 0; i < checkedStates.length; i++) {
                    if ((i == position) && row.addressCheckBox.isChecked())
                        checkedStates[i] = true;
                    else
                        checkedStates[i] = false;
                }

                // Rebinds the visible rows so the other checkboxes show their cleared state.
                notifyDataSetChanged();
            }
        });

        row.addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the checkbox and fires its listener, so tapping the text acts like
                // tapping the box; the loop below then repeats the same update.
                row.addressCheckBox.performClick();
                for (int i = 0; i < checkedStates.length; i++) {
                    if ((i == position) && row.addressCheckBox.isChecked())
                        checkedStates[i] = true;
                    else
                        checkedStates[i] = false;
                }

                notifyDataSetChanged();
            }
        });

        row.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stored in the field so a retry after a token refresh deletes the same address.
                selectedId = addressIds.get(position);
                deleteAddress(SplashActivity.token, selectedId);
            }
        });

        row.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectedId = addressIds.get(position);
                Intent intent = new Intent(activity, EditAddressActivity2.class);
                Bundle extras = new Bundle();
                // Passes the row's current values to the edit screen under these keys.
                extras.putString("address_id", addressIds.get(position));
                extras.putString("preAddress", preAddresses.get(position));
                extras.putString("regionAddress", regionAddresses.get(position));

                intent.putExtras(extras);
                // The reload after editing is done by onActivityResult, which does not check this
                // request code.
                activity.startActivityForResult(intent, 322);
            }
        });

        return vi;
    }

    private void deleteAddress(String token, String selectedId) {

        // Marks delete as the pending call for requestToken.
        deleting = true;
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        buildService();

        retrofit.create(DeleteAddressRegisterAPI.class)
                .getOffDetailsBody(token, selectedId)
                .enqueue(new Callback<AddAddressPojo>() {
                    @Override
                    public void onResponse(Call<AddAddressPojo> call, retrofit2.Response<AddAddressPojo> response) {
                        AddAddressPojo responseBody = response.body();
                        if (responseBody != null && responseBody.getStatus() == 1) {

                            // The list is emptied at once and refilled when the loadAddresses
                            // response arrives; regionAddresses keeps its entries until then, but
                            // getCount follows addressIds, so no row reads them.
                            addressIds.clear();
                            preAddresses.clear();
                            loadAddresses(SplashActivity.token, SplashActivity.prefs.getString("customer_id", null));
                            // Redraws the emptied list while the reload is still running.
                            refresh();

                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            //if successfully deleted refresh the list

                        } else if (responseBody != null && responseBody.getStatus() == 700) {
                            // Status 700 fetches a new token with the stored login; requestToken
                            // then retries this delete.
                            requestToken(SplashActivity.loginUsername, SplashActivity.loginPassword);
                        } else if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<AddAddressPojo> call, Throwable t) {
                        // A network failure only closes the dialog and leaves the list as it was.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });

    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Only status 1 stores the new token in SplashActivity.token and retries. Any other outcome
     * only closes the dialog.
     */
    private void requestToken(String userName, String passWord) {

        buildService();
        retrofit.create(GetTkApi.class)
                .getOffDetailsBody(userName, passWord)
                .enqueue(new Callback<GetTkPojo>() {
                    @Override
                    public void onResponse(Call<GetTkPojo> call, retrofit2.Response<GetTkPojo> response) {
                        GetTkPojo tkPojo = response.body();
                        if (tkPojo != null && tkPojo.getStatus() == 1) {
                            // Later calls read the token from this shared static, so every request
                            // after this one uses it.
                            SplashActivity.token = tkPojo.getData();
                            // retry the pending request with the new token
                            if (deleting)
                                deleteAddress(SplashActivity.token, selectedId);
                            else
                                loadAddresses(SplashActivity.token, SplashActivity.prefs.getString("customer_id", null));
                        } else if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<GetTkPojo> call, Throwable t) {

                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Reloads for any request or result code, including a cancelled edit.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The customer id comes from shared preferences; a missing key sends null with the
        // request.
        String customerId = SplashActivity.prefs.getString("customer_id", null);
        loadAddresses(SplashActivity.token, customerId);

    }

    /**
     * Status 1 replaces the ids, pre-addresses and regions with the server data. Null data leaves
     * the lists empty.
     */
    private void loadAddresses(String token, String customerId) {

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // Marks load as the pending call, so a token refresh now retries this load instead of a
        // delete.
        deleting = false;

        buildService();
        retrofit.create(AllddressesRegisterAPI.class)
                .getOffDetailsBody(token, customerId)
                .enqueue(new Callback<AddAddressPojo>() {
                    @Override
                    public void onResponse(Call<AddAddressPojo> call, retrofit2.Response<AddAddressPojo> response) {
                        AddAddressPojo responseBody = response.body();
                        if (responseBody != null && responseBody.getStatus() == 1) {
                            // Cleared in place, so the lists the caller passed to the constructor
                            // change as well.
                            addressIds.clear();
                            preAddresses.clear();
                            regionAddresses.clear();
                            // Each entry adds one id, one pre-address and one region, which keeps
                            // the three lists the same length.
                            if(responseBody.getData() != null){
                                for(int i = 0; i < responseBody.getData().size(); i++){
                                    addressIds.add(responseBody.getData().get(i).getAddrId());
                                    preAddresses.add(responseBody.getData().get(i).getAddrAddress());
                                    regionAddresses.add(responseBody.getData().get(i).getAddrArea());
                                }
                            }
                            // A fresh array unchecks every row, since old positions may not match
                            // the new data.
                            checkedStates = new boolean[addressIds.size()];


                            refresh();

                            if(progressDialog.isShowing()){ progressDialog.dismiss();}

                            //refresh list here , after delete or edit changes
                        }

                        else if (responseBody != null && responseBody.getStatus() == 700){
                            // Status 700 fetches a new token; because deleting is false,
                            // requestToken repeats this load.
                            requestToken(SplashActivity.loginUsername, SplashActivity.loginPassword);

                        } else if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                    }

                    @Override
                    public void onFailure(Call<AddAddressPojo> call, Throwable t) {
                        Log.d("failureeeeeee:", String.valueOf(t.getMessage()));
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });

    }

    private void buildService() {

        // A new client builder and Retrofit instance are made on every call; nothing is reused
        // between requests.
        httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.interceptors().add(new Interceptor() {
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

        Retrofit.Builder builder = new Retrofit.Builder();
        // The base URL is read from SplashActivity each time a service is built.
        builder.baseUrl(SplashActivity.baseUrl);
        builder.addConverterFactory(GsonConverterFactory.create());
        retrofit = builder.build();
    }

    private void setupProgressDialog() {

        SpannableStringBuilder message = new SpannableStringBuilder("لطفاً کمی صبر نمایید...");
        // The span covers the whole message, so all of it is drawn with
        // SplashActivity.iranSansTypeface.
        message.setSpan(
                new app.ui.StyledTypefaceSpan("", SplashActivity.iranSansTypeface),
                0,
                message.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        // Indeterminate, so the dialog shows a spinner with no progress value.
        progressDialog.setIndeterminate(true);
    }
}
