/*
 * Runs the checkout step where the user picks how to pay for the cart. onActivityCreated reads the
 * payment method list, prices and order details that were saved in shared preferences, shows the
 * matching options, and makes a default choice once layout has run. Radio and gateway clicks
 * rebuild paymentType, which is the JSON order body from buildPaymentJson; that method also saves
 * the chosen method id under PaymentMethod. The pay row, the discount button and the wallet radio
 * or balance button each start a Retrofit request, and requestType records which one ran so
 * refreshToken can repeat it after a status 700 reply. A successful payment either opens a
 * tracking fragment with a saved active order, or opens a returned URL in another app and finishes
 * the host.
 */
package com.zaldefen.zanjanfood.BillingAndPaying;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import app.ui.AppHelper;
import app.ui.LoadingIndicator;
import app.ui.StyledTypefaceSpan;

import com.zaldefen.zanjanfood.LoginAndSignUp.NoInternetDialog;
import com.zaldefen.zanjanfood.PreparingOffers.PreparingOffersFragment;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.ShowResturant.ShowResturantActivity;
import com.zaldefen.zanjanfood.interfaces.GetTkApi;
import com.zaldefen.zanjanfood.models.ActiveFactor;
import com.zaldefen.zanjanfood.models.DiscountPojo;
import com.zaldefen.zanjanfood.models.GetTkPojo;
import com.zaldefen.zanjanfood.models.Payment;
import com.zaldefen.zanjanfood.models.PaymentInfo;
import com.zaldefen.zanjanfood.models.ProfilePojo;
import com.zaldefen.zanjanfood.models.SelectedProducts;
import com.zaldefen.zanjanfood.models.StatusAndMessagePojo;
import com.zaldefen.zanjanfood.profile.ProfileRegisterAPI;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Implements View.OnClickListener so that one onClick switch handles the option rows, the three
 * gateway images, the discount button, the balance refresh button and the pay row.
 */
public class PaymentMethodFragment extends Fragment implements View.OnClickListener {
    /**
     * Host activity, set in onActivityCreated before showProgressDialog builds the dialog on it.
     * The network callbacks use it for toasts, messages, starting the URL intent and finishing the
     * host.
     */
    Activity activity;

    LinearLayout onlineContainer;

    LinearLayout payLayout;

    AppCompatButton discountButton;

    RelativeLayout moneyBagCalculationsLayout;

    TextView selectPaymentLabel, currentValueLabel, useCreditLabel, continueLabel, selectPortLabel, decreasedValueLabel,
            buySumLabel, cashPaymentLabel, buySumWithOffView;
    TextView decreasedValueView, buySumView;
    AppCompatEditText discountCodeEdit;

    /**
     * Read from preferences under auth_token. It is sent with SplashActivity.token on every
     * payment and discount request.
     */
    String authToken;
    private ImageButton currentValueButton;
    TextView currentValueView;

    /**
     * Holds payment, discount or profile. The matching request method sets it as it starts.
     */
    private String requestType;
    ImageView parsianImage, mellatImage, zarrinpalImage;
    private RelativeLayout onlineLayout, moneyBagLayout, cashLayout;
    AppCompatRadioButton onlineRadio, moneyBagRadio, cashRadio;
    /**
     * Created once in onActivityCreated and set to null in onPause. Every later use either checks
     * for null or catches the failure, so requests started after a pause run with no dialog.
     */
    ProgressDialog progressDialog;
    /**
     * After onActivityCreated, finalPrice is a decimal string: the food total plus the value
     * stored under PeykPrice. An accepted discount replaces it through setFinalPrice.
     * updateMoneyBagSum parses it as an int.
     */
    String userMobile, finalPrice, discountCode, peykPrice, foodDescription, discountPrice;

    //retorfit
    Retrofit retrofit;
    AppHelper prefs;

    /**
     * paymentInfo and paymentInfos are rebuilt on each buildPaymentJson call; the list then holds
     * just that one object.
     */
    PaymentInfo paymentInfo;
    List<Payment> payments = new ArrayList<>();
    ArrayList<PaymentInfo> paymentInfos = new ArrayList<>();
    /**
     * Loaded from activeFactorsList. A successful cash or wallet order replaces its content with a
     * single entry and saves it back.
     */
    ArrayList<ActiveFactor> activeFactors = new ArrayList<>();
    /**
     * paymentType holds the whole JSON body from buildPaymentJson, not a bare method id, and is
     * null until one is built. discountId stays empty until applyDiscount gets status 100, and
     * submitPayment always sends its current value.
     */
    String paymentType, discountId = "";
    /**
     * Becomes true once a gateway is known, either from a gateway image click or from
     * resolvePaymentType. Checking the online radio resets it. While it is false, the pay row
     * refuses an online payment.
     */
    boolean paymentSelected = false;
    View onlineView, moneyBagView, cashView;

    /**
     * Builds a new Retrofit instance before every request, using SplashActivity.baseUrl, Gson
     * conversion and two-minute connect, write and read timeouts. The logging interceptor is set
     * to NONE, so it logs nothing.
     */
    private void initRetrofit() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient okClient = new OkHttpClient.Builder().addInterceptor(interceptor).
                connectTimeout(2, TimeUnit.MINUTES).writeTimeout(2, TimeUnit.MINUTES).
                readTimeout(2, TimeUnit.MINUTES).
                build();

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(SplashActivity.baseUrl);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.client(okClient);
        retrofit = builder.build();
    }

    /**
     * Shows the dialog only while the fragment is attached and its state is not yet saved, because
     * showing a DialogFragment after onSaveInstanceState throws IllegalStateException. Otherwise
     * the failure passes with no message.
     */
    private void showNoInternetDialog() {
        if (isAdded() && !isStateSaved())
            new NoInternetDialog().show(getFragmentManager(), "String");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This only inflates the layout. Views are looked up later through getView in bindViews,
        // which runs from onActivityCreated.
        return inflater.inflate(R.layout.payment_method_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Written with commit, so the value is stored before the rest of setup runs.
        saveString("currentFrag", "paymentMethod");

        activeFactors = loadActiveFactors();

        activity = getActivity();

        // The helper wraps this fragment. It is used later to read the release flag and to save
        // giftGiven.
        prefs = new AppHelper(this);

        // Builds the dialog without showing it; each request method shows it. It needs activity,
        // which is set just above.
        showProgressDialog();

        //getting the payment methods from saved data
        String json = SplashActivity.prefs.getString("payments", null);
        Type type = new TypeToken<ArrayList<Payment>>() {
        }.getType();
        // payments is read by bindViews, showPaymentOptions and the default choice below, so a
        // payment list must have been saved under payments before this step opens.
        payments = new Gson().fromJson(json, type);

        //getting total food price from saved data
        finalPrice = SplashActivity.prefs.getString("finalPrice", null);
        //getting peyk price from saved data
        peykPrice = SplashActivity.prefs.getString("PeykPrice", null);
        // a missing or malformed price counts as 0
        int price = 0;
        int peyk = 0;
        try {
            peyk = Integer.valueOf(peykPrice);
        } catch (Exception e) {
        }
        try {
            price = Integer.valueOf(finalPrice);
        } catch (Exception e) {
        }
        // Example: a finalPrice of 45000 and a PeykPrice of 5000 give 50000. With PeykPrice
        // missing, the total stays 45000.
        finalPrice = String.valueOf(price + peyk);

        //getting food description from saved data
        foodDescription = SplashActivity.prefs.getString("foodTozihat", "");

        userMobile = SplashActivity.prefs.getString("UserMobile", null);

        authToken = SplashActivity.prefs.getString("auth_token", null);

        // bindViews must run first, because showPaymentOptions changes the visibility of the
        // layouts and views it binds.
        bindViews();

        showPaymentOptions();

        // The default choice waits for the first layout pass because it needs the measured height
        // of continueLabel. The listener removes itself first, so this block runs only once.
        continueLabel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Before API 16 the removal method has the older name
                // removeGlobalOnLayoutListener; removeOnGlobalLayoutListener exists only from
                // JELLY_BEAN on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    continueLabel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    continueLabel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // Fixes both continueLabel and buySumView at the height continueLabel had after
                // the first layout, so later text changes on either label keep that height.
                int currentHeight = continueLabel.getHeight();
                buySumWithOffView.setVisibility(View.GONE);
                continueLabel.getLayoutParams().height = currentHeight;
                buySumView.getLayoutParams().height = currentHeight;
                buySumView.setText(finalPrice + " تومان");

                // When any gateway id from 5 to 7 is offered, online is preselected and a body for
                // id 7 is built up front; resolvePaymentType or a gateway click replaces it before
                // an online payment is sent. Checking the radio also fires its listener, which
                // clears paymentSelected. With no gateway but cash offered, cash is chosen and
                // online is disabled; with neither, paymentType stays null.
                if (hasBankPayment()) {
                    paymentType = buildPaymentJson("7");
                    onlineRadio.setChecked(true);
                } else {
                    if (hasCashPayment()) {
                        paymentType = buildPaymentJson("2");
                        cashRadio.setChecked(true);
                        onlineRadio.setEnabled(false);
                        continueLabel.setText("ثبت سفارش");
                    }
                }

                // This runs after the branch above, so a list without id 2 always ends with cash
                // unchecked and disabled. Clicks on the cash row then do nothing, because that row
                // checks isEnabled.
                if (!hasCashPayment()) {
                    cashRadio.setChecked(false);
                    cashRadio.setEnabled(false);
                }

                // outside release mode only cash payment is offered
                if (!prefs.getPrefs().getBoolean("release", false)) {
                    moneyBagLayout.setVisibility(View.GONE);
                    moneyBagRadio.setVisibility(View.GONE);
                    moneyBagView.setVisibility(View.GONE);

                    onlineContainer.setVisibility(View.GONE);
                    onlineView.setVisibility(View.GONE);

                    paymentType = buildPaymentJson("2");
                    cashRadio.setChecked(true);
                    onlineRadio.setEnabled(false);
                    continueLabel.setText("ثبت سفارش");
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Overridden with an empty body; the fragment changes no menu items.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Dismisses the dialog so it does not outlive the window, then drops the reference. After
     * this, requests skip the dialog because they check for null.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        progressDialog = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns true when any entry has method id 2. Each id is parsed with Integer.valueOf, so it
     * must be a decimal string.
     */
    private boolean hasCashPayment() {
        boolean temp = false;

        for (int i = 0; i < payments.size(); i++) {
            if (Integer.valueOf(payments.get(i).getPmId()) == 2) {
                temp = true;
                break;
            }
        }
        return temp;
    }

    /**
     * Returns true when any entry has id 5, 6 or 7. These are the ids that bindViews shows as
     * gateway images.
     */
    private boolean hasBankPayment() {
        boolean temp = false;

        for (int i = 0; i < payments.size(); i++) {
            int id = Integer.valueOf(payments.get(i).getPmId());
            if (id == 5 || id == 6 || id == 7) {
                temp = true;
                break;
            }
        }
        return temp;
    }

    /**
     * When activeFactorsList exists, this returns the saved list and also stores it in the field.
     * Otherwise it returns the field unchanged, which on first use is the empty list from its
     * initializer.
     */
    private ArrayList<ActiveFactor> loadActiveFactors() {
        String json = SplashActivity.prefs.getString("activeFactorsList", null);
        if (json != null) {
            Type type = new TypeToken<ArrayList<ActiveFactor>>() {
            }.getType();
            activeFactors = new Gson().fromJson(json, type);
        }
        return activeFactors;
    }

    /**
     * Looks up every view, sets typefaces and sizes, shows each gateway image whose id appears in
     * payments, and wires the radios so that checking one clears the others. It needs payments
     * loaded and getView non-null.
     */
    private void bindViews() {
        cashView = getView().findViewById(R.id.view_cashPayment);
        moneyBagView = getView().findViewById(R.id.view_moneyBag);
        onlineView = getView().findViewById(R.id.view_online);

        onlineContainer = getView().findViewById(R.id.ll_online);
        LinearLayout bankPorts = getView().findViewById(R.id.ll_bankPorts);

        onlineLayout = getView().findViewById(R.id.rl_online);

        onlineLayout.setOnClickListener(this);

        moneyBagLayout = getView().findViewById(R.id.rl_moneyBag);

        moneyBagLayout.setOnClickListener(this);

        cashLayout = getView().findViewById(R.id.rl_cash);
        cashLayout.setOnClickListener(this);

        currentValueButton = getView().findViewById(R.id.ib_currentValue);
        currentValueButton.setOnClickListener(this);

        selectPaymentLabel = getView().findViewById(R.id.lbl_selectPayment);
        moneyBagCalculationsLayout = getView().findViewById(R.id.rl_moneyBagCalculations);

        payLayout = getView().findViewById(R.id.ll_pay);
        payLayout.setOnClickListener(this);

        selectPortLabel = getView().findViewById(R.id.lbl_selectPort);
        useCreditLabel = getView().findViewById(R.id.lbl_useCredit);
        cashPaymentLabel = getView().findViewById(R.id.tv_cashPayment);
        discountCodeEdit = getView().findViewById(R.id.et_discountCode);
        buySumLabel = getView().findViewById(R.id.lbl_buySum);
        buySumWithOffView = getView().findViewById(R.id.tv_buySum_withOff);
        buySumView = getView().findViewById(R.id.tv_buySum);
        continueLabel = getView().findViewById(R.id.lbl_continue);
        decreasedValueLabel = getView().findViewById(R.id.lbl_decreasedValue);
        decreasedValueView = getView().findViewById(R.id.tv_decreasedValue);
        currentValueLabel = getView().findViewById(R.id.lbl_currentValue);
        currentValueView = getView().findViewById(R.id.tv_currentValue);
        // Shows the last balance stored under UserMoney, or 0 if none is stored. fetchProfile
        // refreshes it from the server.
        currentValueView.setText(SplashActivity.prefs.getString("UserMoney", "0") + " تومان");

        selectPaymentLabel.setTypeface(SplashActivity.iranSansTypeface);
        buySumLabel.setTypeface(SplashActivity.iranSansTypeface);
        buySumWithOffView.setTypeface(SplashActivity.faNumTypeface);
        buySumView.setTypeface(SplashActivity.faNumTypeface);
        buySumLabel.setTypeface(SplashActivity.iranSansTypeface);
        continueLabel.setTypeface(SplashActivity.iranSansTypeface);
        decreasedValueLabel.setTypeface(SplashActivity.iranSansTypeface);
        decreasedValueView.setTypeface(SplashActivity.faNumTypeface);
        discountCodeEdit.setTypeface(SplashActivity.iranSansTypeface);
        selectPortLabel.setTypeface(SplashActivity.faNumTypeface);
        useCreditLabel.setTypeface(SplashActivity.faNumTypeface);
        cashPaymentLabel.setTypeface(SplashActivity.faNumTypeface);
        currentValueView.setTypeface(SplashActivity.faNumTypeface);
        currentValueLabel.setTypeface(SplashActivity.iranSansTypeface);

        discountButton = getView().findViewById(R.id.btn_discountCode);
        discountButton.setTypeface(SplashActivity.iranSansTypeface);
        discountButton.setOnClickListener(this);
        mellatImage = getView().findViewById(R.id.iv_mellat);
        parsianImage = getView().findViewById(R.id.iv_parsian);
        zarrinpalImage = getView().findViewById(R.id.iv_zarrinpal);
        mellatImage.setOnClickListener(this);
        parsianImage.setOnClickListener(this);
        zarrinpalImage.setOnClickListener(this);
        // Each gateway image is a square one fifth of the screen width; on a 1080 px wide screen
        // that is 216 px.
        mellatImage.getLayoutParams().width = SplashActivity.screenWidth / 5;
        mellatImage.getLayoutParams().height = SplashActivity.screenWidth / 5;
        parsianImage.getLayoutParams().width = SplashActivity.screenWidth / 5;
        parsianImage.getLayoutParams().height = SplashActivity.screenWidth / 5;
        zarrinpalImage.getLayoutParams().width = SplashActivity.screenWidth / 5;
        zarrinpalImage.getLayoutParams().height = SplashActivity.screenWidth / 5;


        // Ids are compared as strings here, so only the exact text 5, 6 or 7 makes an image
        // visible. The other images keep the visibility the layout gives them.
        for (int i = 0; i < payments.size(); i++) {
            if (payments.get(i).getPmId().equals("5")) {
                mellatImage.setVisibility(View.VISIBLE);
            }
            if (payments.get(i).getPmId().equals("6")) {
                parsianImage.setVisibility(View.VISIBLE);
            }
            if (payments.get(i).getPmId().equals("7")) {
                zarrinpalImage.setVisibility(View.VISIBLE);
            }
        }

        onlineRadio = getView().findViewById(R.id.rb_online);
        moneyBagRadio = getView().findViewById(R.id.rb_moneyBag);
        cashRadio = getView().findViewById(R.id.rb_cachPayment);

        // Checking online clears the other radios but does not build a payment type. That comes
        // from a gateway click or resolvePaymentType. A gateway clicked before cash or the wallet
        // replaced its payment type has to be clicked again.
        onlineRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    paymentSelected = false;
                    cashRadio.setChecked(false);
                    moneyBagRadio.setChecked(false);
                    buySumView.setText(finalPrice + " تومان");
                    continueLabel.setText("پرداخت");
                }
            }
        });

        // Checking the wallet radio first reloads the balance from the server. On success,
        // fetchProfile clears the other radios, shows the calculation block and calls
        // updateMoneyBagSum. Unchecking the radio only hides that block.
        moneyBagRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    fetchProfile(SplashActivity.token, userMobile);
                } else {
                    moneyBagCalculationsLayout.setVisibility(View.GONE);
                }
            }
        });

        // Unlike online, checking cash builds its body at once with id 2. It also shows the full
        // price again, replacing any wallet split shown in buySumView.
        cashRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    moneyBagRadio.setChecked(false);
                    onlineRadio.setChecked(false);
                    continueLabel.setText("ثبت سفارش");
                    buySumView.setText(finalPrice + " تومان");
                    paymentType = buildPaymentJson("2");
                }
            }
        });
    }

    /**
     * Creates and configures the dialog but does not show it. The app typeface span covers the
     * whole message, from index 0 to its length.
     */
    private void showProgressDialog() {

        SpannableStringBuilder tittle = new SpannableStringBuilder("لطفاً کمی صبر نمایید...");
        tittle.setSpan(new StyledTypefaceSpan("", SplashActivity.iranSansTypeface), 0,
                tittle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(tittle);
        progressDialog.setIndeterminate(true);
    }

    /**
     * Makes the online, cash and wallet blocks visible for ids 5 to 7, 2 and 3. Blocks for ids
     * that are absent keep the visibility set in the layout.
     */
    private void showPaymentOptions() {

        for (int i = 0; i < payments.size(); i++) {
            int id = Integer.valueOf(payments.get(i).getPmId());
            if (id == 5 || id == 6 || id == 7) {
                onlineContainer.setVisibility(View.VISIBLE);
                onlineView.setVisibility(View.VISIBLE);
            }
            if (id == 2) {
                cashLayout.setVisibility(View.VISIBLE);
                cashView.setVisibility(View.VISIBLE);
            }
            if (id == 3) {
                moneyBagLayout.setVisibility(View.VISIBLE);
                moneyBagView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_currentValue:
                fetchProfile(SplashActivity.token, userMobile);
                break;

            // Online payment needs a gateway. resolvePaymentType picks one when exactly one is
            // offered; otherwise a gateway image must have been clicked since the online radio was
            // last checked. Cash and wallet send the body their radio or updateMoneyBagSum last
            // built.
            case R.id.ll_pay:
                if (onlineRadio.isChecked()) {
                    resolvePaymentType();
                    if (paymentSelected) {
                        submitPayment(SplashActivity.token, paymentType, authToken, discountId);
                    } else {
                        new LoadingIndicator(activity, "یکی از درگاه های بانکی را انتخاب کنید").show();
                    }
                } else {
                    submitPayment(SplashActivity.token, paymentType, authToken, discountId);
                }
                break;

            case R.id.btn_discountCode:

                // The code is only checked for being non-blank after trimming, and the server
                // decides whether it is valid. The current paymentType is sent along with it.
                discountCode = discountCodeEdit.getText().toString().trim();
                if (discountCode.length() > 0) {
                    applyDiscount(SplashActivity.token, paymentType, authToken, discountCode);
                } else {
                    new LoadingIndicator(activity, "اگر کد تخفیف دارید، آن را وارد نمایید").show();
                }
                break;

            // Row clicks only set the radio states; the radio listeners do the work, including the
            // wallet's profile request.
            case R.id.rl_online:
                onlineRadio.setChecked(true);
                moneyBagRadio.setChecked(false);
                cashRadio.setChecked(false);
                break;

            case R.id.rl_moneyBag:
                moneyBagRadio.setChecked(true);
                onlineRadio.setChecked(false);
                cashRadio.setChecked(false);
                break;

            case R.id.rl_cash:
                if (cashRadio.isEnabled()) {
                    moneyBagRadio.setChecked(false);
                    onlineRadio.setChecked(false);
                    cashRadio.setChecked(true);
                }
                break;

            // Each gateway image rebuilds the body with its own id, shades itself, resets the
            // other two images and marks a gateway as chosen.
            case R.id.iv_mellat:
                paymentType = buildPaymentJson("5");
                highlightGateway(mellatImage);
                paymentSelected = true;
                break;

            case R.id.iv_parsian:
                paymentType = buildPaymentJson("6");
                highlightGateway(parsianImage);
                paymentSelected = true;
                break;

            case R.id.iv_zarrinpal:
                paymentType = buildPaymentJson("7");
                highlightGateway(zarrinpalImage);
                paymentSelected = true;
                break;
        }

    }

    /**
     * Counts the offered gateway ids and chooses one automatically when there is exactly one.
     * lastIndex holds the last gateway id seen, not a list index. Example: ids 2 and 6 give
     * counter 1, lastIndex 6 and a body for id 6. Ids 5 and 7 give counter 2 and change nothing,
     * so the user must click an image.
     */
    private void resolvePaymentType() {
        int counter = 0;
        int lastIndex = 0;
        for (int i = 0; i < payments.size(); i++) {
            int id = Integer.valueOf(payments.get(i).getPmId());
            if (id == 5 || id == 6 || id == 7) {
                counter++;
                lastIndex = id;
            }
        }
        if (counter == 1) {
            paymentSelected = true;
            if (lastIndex == 5)
                paymentType = buildPaymentJson("5");
            else if (lastIndex == 6)
                paymentType = buildPaymentJson("6");
            else if (lastIndex == 7)
                paymentType = buildPaymentJson("7");
        }
    }

    /**
     * Splits the total between the wallet and the amount still to pay. Example: with a balance of
     * 30000 and a total of 50000, it shows 30000 taken from the wallet and 20000 to pay, and
     * builds a body with id 4. With a balance of 60000, it shows 50000 taken and 0 to pay, and
     * builds id 3. Both values must parse as int.
     */
    private void updateMoneyBagSum() {
        int money = Integer.valueOf(SplashActivity.prefs.getString("UserMoney", "0"));
        int total = Integer.valueOf(finalPrice);

        if (money >= total) {
            decreasedValueView.setText(finalPrice + " تومان");
            buySumView.setText("0 تومان");
            continueLabel.setText("ثبت سفارش");
            paymentType = buildPaymentJson("3");
        } else {
            decreasedValueView.setText(money + " تومان");
            buySumView.setText(total - money + " تومان");
            continueLabel.setText("پرداخت");
            paymentType = buildPaymentJson("4");
        }
    }

    /**
     * Stores the new total only when some radio is checked, and shows it the way that radio does.
     * With no radio checked, the passed price is not stored.
     */
    private void setFinalPrice(String finalPrice) {
        if (onlineRadio.isChecked() || cashRadio.isChecked()) {
            this.finalPrice = finalPrice;
            buySumView.setText(this.finalPrice + " تومان");
        } else if (moneyBagRadio.isChecked()) {
            this.finalPrice = finalPrice;
            updateMoneyBagSum();
        }
    }

    /**
     * Sends the code with the current body. Status 100 stores the discount id and price and shows
     * a confirmation dialog. Status 101 and 102 show messages, and 700 refreshes the token and
     * then repeats this request. Any other status, or an empty body, shows nothing.
     */
    private void applyDiscount(String token, String paymentType, String authToken, String code) {
        requestType = "discount";
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        initRetrofit();

        retrofit.create(DiscountGsonRegisterAPI.class).getOffDetailsBody(token, paymentType, authToken, code).
                enqueue(new Callback<DiscountPojo>() {
                    @Override
                    public void onResponse(Call<DiscountPojo> call, Response<DiscountPojo> response) {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        DiscountPojo registerPojo = response.body();
                        if (registerPojo != null) {
                            if (registerPojo.getStatus() == 100) {
                                discountId = String.valueOf(registerPojo.getDiscountId());
                                discountPrice = String.valueOf(registerPojo.getPrice());
                                // The amount shown is the current total minus the returned price,
                                // so that price is the new total after discount. Example: a total
                                // of 50000 and a price of 42000 show a discount of 8000.
                                int decreasedPrice = Integer.valueOf(finalPrice) - registerPojo.getPrice();
                                FragmentManager manager = getFragmentManager();
                                SimpleMessageDialogFragment success =
                                        new SimpleMessageDialogFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("header", "اعمال کد تخفیف");
                                bundle.putString("message", "کد تخفیف اعمال گردید. میزان تخفیف: " + String.valueOf(decreasedPrice) + " تومان");
                                bundle.putString("btnText", "تأیید");
                                bundle.putBoolean("anim", true);
                                success.setArguments(bundle);
                                // Request code 541 sends the dialog's OK result to
                                // onActivityResult, which passes discountPrice to setFinalPrice.
                                success.setTargetFragment(PaymentMethodFragment.this, 541);
                                success.show(manager, "String");
                            } else if (registerPojo.getStatus() == 101) {
                                new LoadingIndicator(activity, "شما از این کد تخفیف قبلاً استفاده نموده اید").show();
                            } else if (registerPojo.getStatus() == 102) {
                                new LoadingIndicator(activity, "کد تخفیف وارد شده نا معتبر است ").show();
                            } else if (registerPojo.getStatus() == 700) {
                                refreshToken(SplashActivity.loginUsername, SplashActivity.loginPassword);
                            }
                        }


                    }

                    @Override
                    public void onFailure(Call<DiscountPojo> call, Throwable t) {
                        if (progressDialog != null)
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        showNoInternetDialog();
                    }
                });

    }

    /**
     * Sends the body with the token, the auth token and the discount id. On status 1, the value
     * saved under PaymentMethod chooses between two outcomes: with method 2 or 3 the order is
     * recorded locally, and with any other method the reply message is handled as a payment URL.
     */
    private void submitPayment(String token, String paymentType, String authToken, String discountId) {
        requestType = "payment";
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        initRetrofit();

        retrofit.create(PaymentGsonRegisterAPI.class)
                .getOffDetailsBody(token, paymentType, authToken, discountId).enqueue(new Callback<StatusAndMessagePojo>() {
            @Override
            public void onResponse(Call<StatusAndMessagePojo> call, Response<StatusAndMessagePojo> response) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                StatusAndMessagePojo registerPojo = response.body();
                if (registerPojo != null) {

                    if (registerPojo.getStatus() == 1) {
                        // PaymentMethod was saved by the buildPaymentJson call that produced the
                        // body just sent. Cash and full wallet payment need no gateway, so the
                        // message is taken as the order id.
                        if (SplashActivity.prefs.getString("PaymentMethod", "1").equals("2")
                                || SplashActivity.prefs.getString("PaymentMethod", "1").equals("3")) {
                            ActiveFactor factor = new ActiveFactor();
                            factor.setOrder_id(registerPojo.getMessage());
                            factor.setRestId(SplashActivity.prefs.getString("restaurant_id", null));
                            factor.setRestName(SplashActivity.prefs.getString("restName", null));
                            factor.setRestRegion(SplashActivity.prefs.getString("restRegion", null));
                            // The time is stored in seconds since the epoch.
                            factor.setTimeStamp(System.currentTimeMillis() / 1000);
                            factor.setRest(SplashActivity.prefs.getBoolean("isRest", false));
                            // The list is cleared first, so only the newest order is kept and
                            // saved.
                            activeFactors.clear();
                            activeFactors.add(factor);
                            saveObject("activeFactorsList", activeFactors);

                            // The host's manager, since the reply may come after the step has left it:
                            // a closed host drops the transaction, a stopped one runs it on its return.
                            FragmentTransaction transaction = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();

                            prefs.saveBoolean("giftGiven", false);
                            Fragment fragment = new PreparingOffersFragment();
                            Bundle b = new Bundle();
                            b.putBoolean("tracking", false);
                            fragment.setArguments(b);
                            // The tracking fragment is added on top of whatever is in
                            // R.id.container rather than replacing it, with tracking set to false
                            // in its arguments.
                            transaction.add(R.id.container, fragment);
                            transaction.commitAllowingStateLoss();
                        } else {
                            String url = registerPojo.getMessage();
                            final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            activity.startActivity(i);
                            // The host finishes 500 ms after the view intent has been started.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.finish();
                                }
                            }, 500);
                        }
                    } else if (registerPojo.getStatus() == 700) {
                        refreshToken(SplashActivity.loginUsername, SplashActivity.loginPassword);
                    } else {
                        // Any other status shows the server message; String.valueOf turns a null
                        // message into the text null.
                        Toast.makeText(activity, String.valueOf(registerPojo.getMessage()), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<StatusAndMessagePojo> call, Throwable t) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                showNoInternetDialog();
            }
        });
    }

    /**
     * Saves the method id under PaymentMethod, then serializes one PaymentInfo. It holds each cart
     * line's product id and count, the first line's restaurant, and the customer, address and
     * description values. It reads index 0, so at least one selected food must exist.
     */
    private String buildPaymentJson(String paymentType) {
        saveString("PaymentMethod", paymentType);

        paymentInfos.clear();
        paymentInfo = new PaymentInfo();
        List<SelectedProducts> temp = new ArrayList<>();

        for (int i = 0; i < ShowResturantActivity.selectedFoods.size(); i++) {
            SelectedProducts product = new SelectedProducts();
            product.setProduct_id(ShowResturantActivity.selectedFoods.get(i).getProdId());
            product.setProduct_count(ShowResturantActivity.selectedFoods.get(i).getNumbers());
            temp.add(product);
        }
        paymentInfo.setProduct(temp);
        paymentInfo.setRestaurant_id(ShowResturantActivity.selectedFoods.get(0).restaurantId);
        paymentInfo.setCustomer_id(SplashActivity.prefs.getString("customer_id", null));
        paymentInfo.setPayment_type(paymentType);
        paymentInfo.setDescription(foodDescription);

        String addressId = SplashActivity.prefs.getString("AddressId", null);
        paymentInfo.setAddress_id(addressId);

        paymentInfos.add(paymentInfo);

        GsonBuilder builder = new GsonBuilder();
        // Fields left null are written too, as null, in the JSON sent as the payment type.
        builder.serializeNulls();
        String data = builder.create().toJson(paymentInfo);
        Log.d("data", data);
        return data;
    }

    /**
     * commit writes synchronously, so the value is stored when this returns. submitPayment's later
     * read of PaymentMethod depends on that.
     */
    public void saveString(String s, String value) {
        SharedPreferences.Editor editor = SplashActivity.prefs.edit();
        editor.putString(s, value);
        editor.commit();
    }

    /**
     * Stores any object as Gson JSON under the given key. loadActiveFactors reads
     * activeFactorsList back with a matching TypeToken.
     */
    public void saveObject(String key, Object ob) {
        SharedPreferences.Editor editor = SplashActivity.prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(ob);
        editor.putString(key, json);
        editor.commit();
    }

    /**
     * Darkens the chosen image's background by multiplying it with grey 110, and resets the other
     * two with white, which leaves colours unchanged under MULTIPLY. A view with any other id is
     * darkened and nothing else changes.
     */
    private void highlightGateway(ImageView selectedGateway) {
        selectedGateway.getBackground().setColorFilter(Color.rgb(110, 110, 110), PorterDuff.Mode.MULTIPLY);
        if (selectedGateway.getId() == R.id.iv_mellat) {
            parsianImage.getBackground().setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.MULTIPLY);
            zarrinpalImage.getBackground().setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.MULTIPLY);
        } else if (selectedGateway.getId() == R.id.iv_parsian) {
            mellatImage.getBackground().setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.MULTIPLY);
            zarrinpalImage.getBackground().setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.MULTIPLY);
        } else if (selectedGateway.getId() == R.id.iv_zarrinpal) {
            parsianImage.getBackground().setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.MULTIPLY);
            mellatImage.getBackground().setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Loads the profile. On status 1 it saves the balance under UserMoney, shows it, clears the
     * online and cash radios and recomputes the wallet split. Because the wallet radio's listener
     * calls this, the wallet block appears only after the server answers.
     */
    private void fetchProfile(String token, String mobile) {
        requestType = "profile";
        // progressDialog may already be null after onPause(); the catch stops that from failing the
        // request.
        try {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
        }

        initRetrofit();
        retrofit.create(ProfileRegisterAPI.class).getOffDetailsBody(token, mobile).enqueue(new Callback<ProfilePojo>() {
            @Override
            public void onResponse(Call<ProfilePojo> call, Response<ProfilePojo> response) {
                ProfilePojo registerPojo = response.body();
                if (progressDialog != null)
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                if (registerPojo != null) {
                    if (registerPojo.getStatus() == 1) {
                        saveString("UserMoney", String.valueOf(registerPojo.getData().getMoney()));
                        currentValueView.setText(SplashActivity.prefs.getString("UserMoney", "0") + " تومان");
                        // The wallet radio is not set here. When this runs from the balance
                        // button, a wallet body is built while neither online nor cash stays
                        // checked.
                        onlineRadio.setChecked(false);
                        cashRadio.setChecked(false);
                        moneyBagCalculationsLayout.setVisibility(View.VISIBLE);
                        continueLabel.setText("پرداخت");
                        updateMoneyBagSum();
                        if (progressDialog != null)
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                    } else if (registerPojo.getStatus() == 700) {
                        refreshToken(SplashActivity.loginUsername, SplashActivity.loginPassword);
                    } else {
                        Toast.makeText(activity, registerPojo.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure(Call<ProfilePojo> call, Throwable t) {
                if (progressDialog != null)
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                showNoInternetDialog();
            }
        });


    }

    /**
     * Code 541 is the discount confirmation set in applyDiscount, and an OK result applies the
     * discounted price. Code 544 with OK sends the payment again with the current body and
     * discount id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 541) {
            if (resultCode == Activity.RESULT_OK) {
                setFinalPrice(discountPrice);
            }
        } else if (requestCode == 544) {
            if (resultCode == Activity.RESULT_OK) {
                submitPayment(SplashActivity.token, paymentType, authToken, discountId);
            }
        }
    }

    /**
     * Logs in again with the username and password stored on SplashActivity. On status 1 it
     * replaces SplashActivity.token, which the repeated request then reads. A repeated request
     * that gets 700 again starts another refresh.
     */
    private void refreshToken(String username, String pass) {
        initRetrofit();
        retrofit.create(GetTkApi.class).getOffDetailsBody(username, pass).
                enqueue(new Callback<GetTkPojo>() {
                    @Override
                    public void onResponse(Call<GetTkPojo> call, Response<GetTkPojo> response) {
                        GetTkPojo registerPojo = response.body();

                        if (registerPojo != null) {
                            if (registerPojo.getStatus() == 1) {
                                SplashActivity.token = registerPojo.getData();
                            }
                        }
                        // Without a new token the old one would only be refused again.
                        if (registerPojo == null || registerPojo.getStatus() != 1) {
                            showNoInternetDialog();
                            return;
                        }
                        // requestType must be set before each request starts, because this retry
                        // reads it to decide which call to repeat; any value other than "payment"
                        // or "discount" repeats fetchProfile.
                        if (requestType.equals("payment")) {
                            submitPayment(SplashActivity.token, paymentType, authToken, discountId);
                        } else if (requestType.equals("discount")) {
                            applyDiscount(SplashActivity.token, paymentType, authToken, discountCode);
                        } else {
                            fetchProfile(SplashActivity.token, userMobile);
                        }
                    }

                    @Override
                    public void onFailure(Call<GetTkPojo> call, Throwable t) {
                        showNoInternetDialog();
                    }
                });


    }
}
