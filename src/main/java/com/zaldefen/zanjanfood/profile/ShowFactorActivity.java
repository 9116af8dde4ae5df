/*
 * Shows the invoice for one order. onCreate reads the customer id and auth token from
 * SplashActivity.prefs and the order id from the intent extras, builds the views and toolbar, and
 * fetches the order details only when all three are present. A response with status 1 stores the
 * data in orders, and fillFactor writes the item rows and totals from its first element. Status
 * 700 fetches a new token with the stored login and then repeats the details call. Every other
 * outcome hides the progress dialog and shows a connection-error indicator.
 */
package com.zaldefen.zanjanfood.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.interfaces.GetTkApi;
import com.zaldefen.zanjanfood.models.GetTkPojo;
import com.zaldefen.zanjanfood.models.OrderDetailsPojo;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import app.ui.LoadingIndicator;
import app.ui.StyledTypefaceSpan;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ShowFactorActivity extends AppCompatActivity
{
    /**
     * Set to this in onCreate before initViews, because the progress dialog, row inflation and
     * error indicator are all built on it.
     */
    private Activity activity;

    TableLayout foodDetailsTable;

    TextView pricesInTomanLabel;
    TextView sumLabel;
    TextView sumValue;
    TextView peykPriceValue;
    TextView peykPriceLabel;
    TextView packagingPriceValue;
    TextView packagingPriceLabel;
    TextView taxValue;
    TextView taxLabel;
    TextView discountValue;
    TextView discountLabel;
    TextView payableValue;
    TextView payableLabel;
    TextView restaurantNameValue;
    TextView restaurantNameLabel;
    TextView dateValue;
    TextView dateLabel;
    TextView timeValue;
    TextView timeLabel;
    TextView codePeygiriValue;
    TextView codePeygiriLabel;
    TextView paymentMethodValue;
    TextView paymentMethodLabel;
    TextView addressLabel;
    TextView discountWithCodeValue;
    TextView discountWithCodeLabel;

    /**
     * Insert index for the next row in foodDetailsTable. addFactorRow adds at this index and then
     * increments it, so rows keep their call order, header first, ahead of any children the layout
     * already has.
     */
    int rowCount = 0;

    TextView titleView;

    /**
     * Replaced on each status-1 response; fillFactor reads only element 0.
     */
    List<OrderDetailsPojo.Datum> orders;

    public ActionBar actionBar;
    private Toolbar toolbar;

    ProgressDialog progressDialog;

    OkHttpClient.Builder httpClientBuilder;
    Retrofit retrofit;

    /**
     * All three stay null unless onCreate reads them. The token-retry path reuses these fields
     * rather than its own arguments.
     */
    String customerId = null, authToken = null, orderId = null;

    /**
     * Builds a new Retrofit instance on every load, using the base URL from SplashActivity and
     * Gson to convert response bodies. The interceptor copies each request it handles, sets a
     * Cache-Control: no-cache header, and keeps the original method and body.
     */
    private void initRetrofit()
    {
        httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originRequest = chain.request();

                Request.Builder builder = originRequest.newBuilder().header("Cache-Control", "no-cache");
                Request newRequest = builder.method(originRequest.method(), originRequest.body()).build();
                return chain.proceed(newRequest);
            }
        });

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(SplashActivity.baseUrl);
        builder.addConverterFactory(GsonConverterFactory.create());

        retrofit = builder.build();
    }

    /**
     * Shows a LoadingIndicator with the internet-connection string. Any exception from building or
     * showing it is dropped, so the error path itself does not throw.
     */
    private void showConnectionError()
    {
        try
        {
            final LoadingIndicator loadingIndicator = new LoadingIndicator(activity, activity.getResources().getString(R.string.internetConnection));
            loadingIndicator.show();
        }
        catch (Exception ex) { }
    }

    /**
     * Creates the progress dialog first, then looks up each label and value view. faNumTypeface
     * goes mostly on numeric values and iranSansTypeface on labels and text values.
     */
    private void initViews()
    {
        initProgressDialog();

        pricesInTomanLabel = findViewById(R.id.lbl_pricesInToman);
        pricesInTomanLabel.setTypeface(SplashActivity.boldTypeface);

        foodDetailsTable = findViewById(R.id.tl_foodDetails);

        sumLabel = findViewById(R.id.lbl_sum);

        sumValue = findViewById(R.id.tv_sum);
        peykPriceValue = findViewById(R.id.tv_peykPrice);
        peykPriceLabel = findViewById(R.id.lbl_peykPrice);
        packagingPriceValue = findViewById(R.id.tv_packagingPrice);
        packagingPriceLabel = findViewById(R.id.lbl_packagingPrice);
        taxValue = findViewById(R.id.tv_tax);
        taxLabel = findViewById(R.id.lbl_tax);
        discountValue = findViewById(R.id.tv_discount);
        discountLabel = findViewById(R.id.lbl_discount);
        payableValue = findViewById(R.id.tv_payable);
        payableLabel = findViewById(R.id.lbl_payable);
        restaurantNameValue = findViewById(R.id.tv_restaurantName);
        restaurantNameLabel = findViewById(R.id.lbl_restaurantName);
        dateValue = findViewById(R.id.tv_date);
        dateLabel = findViewById(R.id.lbl_date);
        timeValue = findViewById(R.id.tv_time);
        timeLabel = findViewById(R.id.lbl_time);
        codePeygiriValue = findViewById(R.id.tv_codePeygiri);
        codePeygiriLabel = findViewById(R.id.lbl_codePeygiri);
        paymentMethodValue = findViewById(R.id.tv_paymentMethod);
        paymentMethodLabel = findViewById(R.id.lbl_paymentMethod);
        addressLabel = findViewById(R.id.lbl_address);
        discountWithCodeValue = findViewById(R.id.tv_discountWithCode);
        discountWithCodeLabel = findViewById(R.id.lbl_discountWithCode);

        sumLabel.setTypeface(SplashActivity.iranSansTypeface);
        sumValue.setTypeface(SplashActivity.faNumTypeface);
        peykPriceValue.setTypeface(SplashActivity.faNumTypeface);
        peykPriceLabel.setTypeface(SplashActivity.iranSansTypeface);
        packagingPriceValue.setTypeface(SplashActivity.faNumTypeface);
        packagingPriceLabel.setTypeface(SplashActivity.iranSansTypeface);
        taxValue.setTypeface(SplashActivity.faNumTypeface);
        taxLabel.setTypeface(SplashActivity.iranSansTypeface);
        discountValue.setTypeface(SplashActivity.faNumTypeface);
        discountLabel.setTypeface(SplashActivity.iranSansTypeface);
        payableValue.setTypeface(SplashActivity.faNumTypeface);
        payableLabel.setTypeface(SplashActivity.iranSansTypeface);
        restaurantNameValue.setTypeface(SplashActivity.iranSansTypeface);
        restaurantNameLabel.setTypeface(SplashActivity.iranSansTypeface);
        dateValue.setTypeface(SplashActivity.faNumTypeface);
        dateLabel.setTypeface(SplashActivity.iranSansTypeface);
        timeValue.setTypeface(SplashActivity.faNumTypeface);
        timeLabel.setTypeface(SplashActivity.iranSansTypeface);
        codePeygiriValue.setTypeface(SplashActivity.faNumTypeface);
        codePeygiriLabel.setTypeface(SplashActivity.faNumTypeface);
        paymentMethodValue.setTypeface(SplashActivity.iranSansTypeface);
        paymentMethodLabel.setTypeface(SplashActivity.iranSansTypeface);
        addressLabel.setTypeface(SplashActivity.iranSansTypeface);
        discountWithCodeValue.setTypeface(SplashActivity.faNumTypeface);
        discountWithCodeLabel.setTypeface(SplashActivity.iranSansTypeface);
    }

    /**
     * Wraps the fixed wait message in a StyledTypefaceSpan covering its full length, so the dialog
     * text uses iranSansTypeface. The dialog is indeterminate and is only shown later, by
     * loadOrderDetails.
     */
    private void initProgressDialog()
    {
        String str = "لطفاً کمی صبر نمایید...";
        SpannableStringBuilder SS;
        StyledTypefaceSpan typefaceSpan;
        SS = new SpannableStringBuilder(str);
        typefaceSpan = new StyledTypefaceSpan("", SplashActivity.iranSansTypeface);
        SS.setSpan(typefaceSpan, 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(SS);
        progressDialog.setIndeterminate(true);
    }

    /**
     * Writes the invoice from orders.get(0): a header row, one row per item, then the charges and
     * totals. Each read is guarded on its own, so a missing or non-numeric value leaves only its
     * own view or term at its default instead of stopping the rest.
     */
    private void fillFactor()
    {
        int mel = 0;
        // Added before the guarded loop, so the header appears even when no item row can be built.
        addFactorRow("غذا", "تعداد", "قیمت واحد", "جمع");
        try
        {
            int i = 0;
            int jam;

            // A price or count that is not an integer ends the loop at that item, so the rows and
            // mel cover only the items before it. Example: price 12000 and count 2 give jam 24000.
            for (;i < orders.get(0).getOrdDetails().size(); i++)
            {
                jam = Integer.valueOf(orders.get(0).getOrdDetails().get(i).getProductPrice()) * Integer.valueOf(orders.get(0).getOrdDetails().get(i).getProductCount());
                mel += jam;

                addFactorRow(orders.get(0).getOrdDetails().get(i).getProductName(), orders.get(0).getOrdDetails().get(i).getProductCount(), orders.get(0).getOrdDetails().get(i).getProductPrice(), String.valueOf(jam));
            }
        }
        catch (Exception ex) { }
        // mel is the item total before any charges or discounts are applied.
        sumValue.setText(String.valueOf(mel));

        try
        {
            peykPriceValue.setText(orders.get(0).getOrdShippingCost());
        }
        catch (Exception ex) { }

        try
        {
            packagingPriceValue.setText(orders.get(0).getOrdPackagingCost());
        }
        catch (Exception ex) { }

        try
        {
            taxValue.setText(orders.get(0).getOrdTax());
        }
        catch (Exception ex) { }

        // Parsed copies of the charges. A value that fails to parse counts as 0 in the total,
        // while its view above still shows the raw text.
        int zarfiat = 0;
        int peik = 0;
        int maliyat = 0;
        int takh = 0;
        try
        {
            zarfiat = Integer.valueOf(orders.get(0).getOrdPackagingCost());
        }
        catch (Exception ex) { }

        try
        {
            peik = Integer.valueOf(orders.get(0).getOrdShippingCost());
        }
        catch (Exception ex) { }
        try
        {
            maliyat = Integer.valueOf(orders.get(0).getOrdTax());
        }
        catch (Exception ex) { }
        try
        {
            takh = Integer.valueOf(orders.get(0).getOrdDiscount());
        }
        catch (Exception ex) { }

        // takh is a percentage of the food sum
        float takhfifPrice = 0;
        // Only a positive takh yields a discount amount; for example, mel 50000 with takh 10 gives
        // takhfifPrice 5000.0.
        if (takh > 0)
            takhfifPrice = (float) mel * takh / 100.0F;

        // A nonzero discount shows the percentage, then on a second line the amount truncated to
        // an int with the currency word.
        if (takh == 0)
            discountValue.setText("0");
        else
            discountValue.setText(String.valueOf(takh) + " %\n" + "(" + String.valueOf((int) takhfifPrice) + " تومان" + ")");

        // dTemp holds the code discount text as received. Exactly "0" displays as 0; any other
        // text is shown with the currency suffix appended.
        String dTemp = "";
        try
        {
            dTemp = orders.get(0).getOrdTakhfif();
        }
        catch (Exception ex) { }
        if (dTemp.equals("0"))
            discountWithCodeValue.setText("0");
        else
            discountWithCodeValue.setText(dTemp + " تومان");

        // Example: mel 50000, zarfiat 2000, peik 5000, maliyat 3000 and takh 10 give 60000 - 5000
        // = 55000.
        int totalPrice = (mel + zarfiat + peik + maliyat) - (int) takhfifPrice;

        // stays the total when the code discount cannot be parsed
        int payablePrice = totalPrice;
        try
        {
            // With dTemp "4000" the payable amount becomes 55000 - 4000 = 51000.
            payablePrice = totalPrice - Integer.valueOf(dTemp);
        }
        catch (Exception ex) { }

        payableValue.setText(String.valueOf(payablePrice));

        // These text fields are copied as they arrive, without parsing.
        restaurantNameValue.setText(orders.get(0).getOrdRestaurant());
        dateValue.setText(orders.get(0).getOrdDate());
        timeValue.setText(orders.get(0).getOrdTime());
        codePeygiriValue.setText(orders.get(0).getOrdId());
        paymentMethodValue.setText(orders.get(0).getOrdPaymentType());

        // Stays empty when the read throws, so the label then shows only its prefix.
        String address = "";

        try
        {
            address = orders.get(0).getOrdAddress();
        }
        catch (Exception ex) { }

        addressLabel.setText("آدرس: " + address);
    }

    /**
     * Installs the layout toolbar as the action bar when it exists. It then replaces the title
     * with the inflated main_menu_top_bar view, stretched to full size and aligned right.
     * Home-as-up is enabled, while the default title and home icon are hidden.
     */
    private void setupToolbar()
    {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null)
            setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.RIGHT | Gravity.CENTER;
        getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.main_menu_top_bar, null), params);
        // Looked up only after setCustomView, once the inflated top bar is attached to the
        // toolbar.
        titleView = findViewById(R.id.tv_title);
        titleView.setTypeface(SplashActivity.boldTypeface);
        titleView.setText("فاکتور");

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        toolbar.setBackgroundColor(getResources().getColor(R.color.primary));

        actionBar.setTitle("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_factor_activity);

        // Must come before initViews, which builds the progress dialog on this activity.
        activity = this;

        // A missing value, missing extras, or an exception here leaves that field and any later
        // ones null, and the fetch below is then skipped.
        try
        {
            customerId = SplashActivity.prefs.getString("customer_id", null);

            authToken = SplashActivity.prefs.getString("auth_token", null);

            orderId = getIntent().getExtras().getString("order_id", null);
        }
        catch (Exception ex) { }

        initViews();

        setupToolbar();

        // When any value is missing nothing is fetched, and the views keep their layout defaults.
        if (customerId != null && authToken != null && orderId != null)
            loadOrderDetails(SplashActivity.token, customerId, authToken, orderId);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Shows the dialog unless it is already showing, rebuilds retrofit, and enqueues the details
     * call with the given token. Retrofit delivers the callback on the main thread on Android, so
     * it can update views directly.
     */
    private void loadOrderDetails(String tk, String customerId, String authToken, String orderId)
    {
        if (progressDialog != null)
            if (progressDialog.isShowing() == false)
                progressDialog.show();

        initRetrofit();

        retrofit.create(OrderDetailsRegisterAPI.class).getOffDetailsBody(tk, customerId, authToken, orderId).enqueue(new Callback<OrderDetailsPojo>() {
            @Override
            public void onResponse(Call<OrderDetailsPojo> apiCall, retrofit2.Response<OrderDetailsPojo> apiResponse) {
                OrderDetailsPojo myResult = apiResponse.body();
                if (myResult != null)
                {
                    // On status 1 the data is stored, the invoice is filled, and only then is the
                    // dialog hidden.
                    if (myResult.getStatus() == 1)
                    {
                        orders = myResult.getData();

                        fillFactor();

                        if (progressDialog != null)
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                    }
                    // token rejected: fetch a new one, then retry
                    else if (myResult.getStatus() == 700)
                        loadTokenThenDetails(SplashActivity.loginUsername, SplashActivity.loginPassword);
                    // any other status ends the load as a failed request does
                    else
                        onFailure(apiCall, null);
                }
                else
                    onFailure(apiCall, null);
            }

            @Override
            public void onFailure(Call<OrderDetailsPojo> apiCall, Throwable t) {
                // Also called directly from onResponse with a null Throwable. Either way it hides
                // the dialog and shows the connection error.
                if (progressDialog != null)
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                showConnectionError();
            }
        });
    }

    /**
     * Inflates one row against foodDetailsTable without attaching it, fills its four cells, and
     * inserts it at rowCount. All four cells take text, so callers pass counts and prices as
     * strings.
     */
    private void addFactorRow(String foodName, String number, String unitPrice, String foodPrice)
    {
        TableRow tr = (TableRow) activity.getLayoutInflater().inflate(R.layout.inflate_tablerow_factor, foodDetailsTable, false);

        TextView foodNameTV = tr.findViewById(R.id.tv_foodName);
        TextView numberTV = tr.findViewById(R.id.tv_number);
        TextView unitPriceTV = tr.findViewById(R.id.tv_unitPrice);
        TextView foodPriceTV = tr.findViewById(R.id.tv_foodPrice);

        foodNameTV.setTypeface(SplashActivity.iranSansTypeface);
        foodPriceTV.setTypeface(SplashActivity.faNumTypeface);
        numberTV.setTypeface(SplashActivity.faNumTypeface);
        unitPriceTV.setTypeface(SplashActivity.faNumTypeface);

        foodNameTV.setText(foodName);
        numberTV.setText(number);
        unitPriceTV.setText(unitPrice);
        foodPriceTV.setText(foodPrice);

        foodDetailsTable.addView(tr, rowCount);
        rowCount++;
    }

    /**
     * Fetches a new token with the stored login. On status 1 it saves the token to
     * SplashActivity.token and calls loadOrderDetails again with the saved ids. The dialog shown
     * by the first load stays up across both calls.
     */
    private void loadTokenThenDetails(String username, String password)
    {
        initRetrofit();

        retrofit.create(GetTkApi.class).getOffDetailsBody(username, password).enqueue(new Callback<GetTkPojo>() {
            @Override
            public void onResponse(Call<GetTkPojo> apiCall, retrofit2.Response<GetTkPojo> apiResponse) {
                GetTkPojo myResult = apiResponse.body();

                if (myResult != null)
                {
                    if (myResult.getStatus() == 1)
                        SplashActivity.token = myResult.getData();
                }

                // The retry runs only with a new token; no body or a non-1 status ends the chain
                // as a failed fetch does.
                if (myResult != null && myResult.getStatus() == 1)
                    loadOrderDetails (SplashActivity.token, customerId, authToken, orderId);
                else
                    onFailure(apiCall, null);
            }

            @Override
            public void onFailure(Call<GetTkPojo> apiCall, Throwable t) {
                if (progressDialog != null)
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                showConnectionError();
            }
        });
    }
}
