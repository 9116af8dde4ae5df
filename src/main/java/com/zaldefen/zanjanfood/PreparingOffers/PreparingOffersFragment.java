/*
 * Shows the live state of one food order and carries it through to a final outcome. On resume it
 * asks the server for the order status once, then repeats the request every 61 seconds through a
 * repeating alarm whose broadcast reaches a receiver registered here; pausing cancels the alarm
 * and unregisters the receivers. Each status response switches the screen between a waiting
 * animation, a countdown and a summary, and some statuses remove the order from the list of active
 * orders kept as JSON in shared preferences. The delivered and not-delivered buttons send the
 * outcome to the server. A status of 700 on any request fetches a new token and replays the
 * request recorded in pendingAction.
 */
package com.zaldefen.zanjanfood.PreparingOffers;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GifTypeRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cn.iwgang.countdownview.CountdownView;

import app.ui.AppHelper;
import app.ui.LoadingIndicator;
import app.ui.StyledTypefaceSpan;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.ShowResturant.SetReviewActivity;
import com.zaldefen.zanjanfood.interfaces.GetTkApi;
import com.zaldefen.zanjanfood.models.ActiveFactor;
import com.zaldefen.zanjanfood.models.CheckOrderStatusPojo;
import com.zaldefen.zanjanfood.models.FoodRecivedPojo;
import com.zaldefen.zanjanfood.models.GetTkPojo;
import com.zaldefen.zanjanfood.models.GiftPojo;
import com.zaldefen.zanjanfood.models.StatusAndMessagePojo;
import com.zaldefen.zanjanfood.profile.ShowFactorActivity;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Takes optional arguments "tracking" and "order_id". Without an order_id it falls back to the
 * last entry of the stored active-order list, so that list must hold at least one entry in that
 * case.
 */
public class PreparingOffersFragment extends Fragment {

    private Activity activity;
    CountdownView countdownView;
    TextView restaurantNameText, restaurantNameLabel;
    RelativeLayout orderDetailsLayout;
    TextView orderInfoText;
    TextView verifyingStatusText, verifyingStatusLabel, timeText, timeLabel;
    TextView preparingStatusText, preparingStatusLabel;
    TextView orderRewardText;
    TextView pollText;
    RelativeLayout pollLayout;

    LinearLayout summaryLayout;
    RelativeLayout counterLayout;
    RelativeLayout gifPreviewLayout;
    ImageView gifPreview;
    AlarmManager alarmManager;
    PendingIntent alarmIntent;
    BroadcastReceiver repeatReceiver;
    ProgressDialog progressDialog;
    Button foodDeliveredButton, foodNotDeliveredButton;
    AppHelper apiManager;
    /**
     * Parsed from the gift response's third parameter; a value of 0 hides the reward panel.
     */
    int giftValue;
    GiftPojo gift;
    private BroadcastReceiver connectivityReceiver;
    /**
     * Holds one of "foodRecived", "foodNotRecived" or "checkOrderStatus"; retryPendingAction
     * compares against exactly these spellings.
     */
    String pendingAction;
    RelativeLayout orderRewardLayout;
    String orderId;
    String customerId;
    /**
     * In-memory copy of the "activeFactorsList" preference. loadActiveFactors and
     * removeActiveFactor overwrite it from preferences, and callers must save it back with
     * saveObject after a removal.
     */
    ArrayList<ActiveFactor> activeFactors = new ArrayList<>();
    /**
     * Set once status -3 arrives. From then on the order-details panel shows a message instead of
     * opening the invoice screen.
     */
    private boolean orderUnavailable = false;
    /**
     * Read from the "tracking" argument and defaults to true. While it is true, bindViews keeps
     * the reward panel hidden.
     */
    boolean trackingEnabled = true;
    String restaurantId;
    String restaurantName;
    String restaurantRegion;

    /**
     * Below 60 it returns minutes alone. Otherwise it splits the value into whole hours and the
     * remaining minutes: for example, 125 gives h = 2 and rest = 5.
     */
    private String formatMinutes(int m) {
        if (m < 60)
            return String.valueOf(m) + " دقیقه";
        int h = m / 60;
        int rest = m % 60;
        return String.valueOf(h) + " ساعت و " + String.valueOf(rest) + " دقیقه";
    }

    /**
     * The receiver and the PendingIntent both use the action "sample", so every alarm firing
     * broadcasts an intent that this receiver matches and turns into a checkOrderStatus call with
     * the current token, customer and order. A new receiver is built on every call, and
     * stopTracking unregisters only the one held in repeatReceiver.
     */
    private void setupAlarm() {
        repeatReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                Log.d("repeatedddddd", "repeatedddddd");
                checkOrderStatus(SplashActivity.token, customerId, orderId);


            }
        };
        activity.registerReceiver(repeatReceiver, new IntentFilter("sample"));

        alarmIntent = PendingIntent.getBroadcast(activity, 0, new Intent("sample"), 0);
        alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Exceptions thrown while creating or showing the indicator are swallowed, so a network
     * callback that arrives late cannot crash the screen from here.
     */
    private void showNetworkError() {
        try {
            new LoadingIndicator(activity, activity.getResources().getString(R.string.internetConnection)).show();
        } catch (Exception e) {
        }

    }

    /**
     * Must be paired with stopTracking, which cancels the alarm and unregisters both receivers
     * registered here.
     */
    private void startTracking() {
        IntentFilter intentFilter = new IntentFilter();
        connectivityReceiver = new ConnectivityReceiver();
        activity.registerReceiver(connectivityReceiver, intentFilter);

        setupAlarm();
        // The first trigger is the current time, so a poll fires at once, followed by one every
        // 61,000 ms. RTC_WAKEUP lets each poll wake the device.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                61000, alarmIntent);
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, and the
     * catch absorbs it. This lets the method run more than once, for example after a -2 status and
     * again from onPause. It also covers a null alarmManager when tracking never started.
     */
    private void stopTracking() {
        try {
            alarmManager.cancel(alarmIntent);
            if (repeatReceiver != null) {
                activity.unregisterReceiver(repeatReceiver);
            }
            activity.unregisterReceiver(connectivityReceiver);

        } catch (Exception e) {
        }

    }

    /**
     * The TypeToken gives Gson the full generic type, so elements come back as ActiveFactor
     * objects. With no stored value, the current field is returned unchanged; it starts as an
     * empty list.
     */
    private ArrayList<ActiveFactor> loadActiveFactors() {
        Gson gson = new Gson();
        String json = SplashActivity.prefs.getString("activeFactorsList", null);
        if (json != null) {
            Type type = new TypeToken<ArrayList<ActiveFactor>>() {
            }.getType();
            activeFactors = gson.fromJson(json, type);
        }
        return activeFactors;
    }

    /**
     * Needs getView(), apiManager and trackingEnabled, so it runs from onActivityCreated after
     * those are set. It also builds the first progress dialog, so that callbacks can call
     * isShowing before any request replaces the dialog.
     */
    private void bindViews() {

        prepareProgressDialog();
        orderRewardLayout = (RelativeLayout) getView().findViewById(R.id.rl_orderReward);
        orderDetailsLayout = (RelativeLayout) getView().findViewById(R.id.rl_orderDetails);


        boolean giftGiven = apiManager.getPrefs().getBoolean("giftGiven", false);
        // The reward panel stays visible only when no gift has been recorded and tracking is off.
        if (giftGiven || trackingEnabled) {
            orderRewardLayout.setVisibility(View.GONE);
        }

        verifyingStatusText = (TextView) getView().findViewById(R.id.tv_orderStatusVerifying);
        verifyingStatusLabel = (TextView) getView().findViewById(R.id.lbl_orderStatusVerifying);
        preparingStatusText = (TextView) getView().findViewById(R.id.tv_orderStatusPreparing);
        preparingStatusLabel = (TextView) getView().findViewById(R.id.lbl_orderStatusPreparing);
        restaurantNameText = (TextView) getView().findViewById(R.id.tv_restaurantName);
        restaurantNameLabel = (TextView) getView().findViewById(R.id.lbl_restaurantName);
        orderInfoText = (TextView) getView().findViewById(R.id.tv_orderInfo);
        timeText = (TextView) getView().findViewById(R.id.tv_time);
        timeLabel = (TextView) getView().findViewById(R.id.lbl_time);
        foodDeliveredButton = (Button) getView().findViewById(R.id.btn_foodDelivered);
        foodNotDeliveredButton = (Button) getView().findViewById(R.id.btn_foodNotDelivered);

        orderRewardText = (TextView) getView().findViewById(R.id.tv_orderReward);
        orderRewardText.setTypeface(SplashActivity.iranSansTypeface);
        pollText = (TextView) getView().findViewById(R.id.tv_poll);
        pollText.setTypeface(SplashActivity.iranSansTypeface);
        pollLayout = (RelativeLayout) getView().findViewById(R.id.rl_poll);
        pollLayout.setVisibility(View.GONE);

        pollLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removes this order from the stored active list before leaving, so a later
                // fallback to the last stored order no longer picks it.
                activeFactors = removeActiveFactor(orderId);
                saveObject("activeFactorsList", activeFactors);

                Intent intent = new Intent(activity, SetReviewActivity.class);
                Bundle b = new Bundle();
                // restaurantId is null when the order was not found in the active list.
                b.putString("resIdForPoll", restaurantId);
                intent.putExtras(b);
                startActivity(intent);
                activity.finish();

            }
        });


        verifyingStatusText.setTypeface(SplashActivity.iranSansTypeface);
        verifyingStatusLabel.setTypeface(SplashActivity.iranSansTypeface);
        preparingStatusText.setTypeface(SplashActivity.iranSansTypeface);
        preparingStatusLabel.setTypeface(SplashActivity.iranSansTypeface);
        restaurantNameText.setTypeface(SplashActivity.iranSansTypeface);
        restaurantNameLabel.setTypeface(SplashActivity.iranSansTypeface);
        orderInfoText.setTypeface(SplashActivity.iranSansTypeface);

        timeText.setTypeface(SplashActivity.faNumTypeface);
        timeLabel.setTypeface(SplashActivity.iranSansTypeface);
        foodDeliveredButton.setTypeface(SplashActivity.iranSansTypeface);
        foodNotDeliveredButton.setTypeface(SplashActivity.iranSansTypeface);

        summaryLayout = (LinearLayout) getView().findViewById(R.id.ll_summaryLayout);
        LinearLayout orderStatusVerifyingLayout = (LinearLayout) getView().findViewById(R.id.ll_orderStatusVerifying);
        LinearLayout orderStatusPreparingLayout = (LinearLayout) getView().findViewById(R.id.ll_orderStatusPreparing);

        counterLayout = (RelativeLayout) getView().findViewById(R.id.rl_counterLayout);
        gifPreviewLayout = (RelativeLayout) getView().findViewById(R.id.rl_gifPreview);
        gifPreview = (ImageView) getView().findViewById(R.id.iv_gifPreview);
        // Makes a square one third of the screen width; on a 1080-pixel-wide screen that is 360 by
        // 360.
        gifPreview.getLayoutParams().width = SplashActivity.screenWidth / 3;
        gifPreview.getLayoutParams().height = SplashActivity.screenWidth / 3;

        GifTypeRequest<String> requestBuilder;
        // asGif makes Glide load the file as an animated GIF, and crossFade fades it in once
        // loaded.
        requestBuilder = Glide.with(activity)
                .load(SplashActivity.baseUrl + "/image/pay.gif")
                .asGif();

        requestBuilder.crossFade();
        requestBuilder.into(gifPreview);

        foodDeliveredButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFoodReceived(SplashActivity.token, customerId, orderId);

            }
        });

        foodNotDeliveredButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFoodNotReceived(SplashActivity.token, customerId, orderId);


            }
        });

        // Opens the invoice screen with the order id under "order_id", unless status -3 has marked
        // the order unavailable.
        orderDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!orderUnavailable) {
                    Intent intent = new Intent(activity, ShowFactorActivity.class);
                    intent.putExtra("order_id", orderId);
                    startActivity(intent);
                } else {
                    new LoadingIndicator(activity, "تهیه کننده غذا در ارائه ی سرویس به شما ناتوان بوده است").show();
                }

            }
        });

        orderRewardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // add rather than replace puts the game fragment on top of R.id.container and
                // leaves this fragment underneath.
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                LuckyGameFragment luckyGameFragment = new LuckyGameFragment();
                fragmentTransaction.add(R.id.container, luckyGameFragment);
                fragmentTransaction.commit();
            }
        });


    }

    private void prepareProgressDialog() {
        SpannableStringBuilder str = new SpannableStringBuilder("لطفاً کمی صبر نمایید...");
        // The span applies the app typeface to the whole message, since ProgressDialog accepts a
        // styled CharSequence.
        str.setSpan(new StyledTypefaceSpan("", SplashActivity.iranSansTypeface), 0, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(str);
        progressDialog.setIndeterminate(true);
    }

    /**
     * onPause has normally already unregistered both receivers, so these calls usually throw
     * IllegalArgumentException, which is ignored. They take effect only when a receiver is still
     * registered.
     */
    @Override
    public void onDestroy() {
        try {
            activity.unregisterReceiver(repeatReceiver);
            activity.unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
        }

        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        stopTracking();
    }

    /**
     * Polls once immediately, then starts the repeating schedule. The fields it reads are filled
     * in onActivityCreated, which runs before the first resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkOrderStatus(SplashActivity.token, customerId, orderId);
        startTracking();

    }

    @Override
    public void onStop() {
        super.onStop();


    }

    /**
     * Reloads the stored list into the field first, so the removal works on the saved state, then
     * drops entries whose order id equals the argument. Only memory changes here; callers persist
     * the result with saveObject.
     */
    private ArrayList<ActiveFactor> removeActiveFactor(String orderId) {
        Gson gson = new Gson();
        String json = SplashActivity.prefs.getString("activeFactorsList", null);
        if (json != null) {
            Type type = new TypeToken<ArrayList<ActiveFactor>>() {
            }.getType();
            activeFactors = gson.fromJson(json, type);
        }
        if (activeFactors.size() > 0) {
            for (int i = 0; i < activeFactors.size(); i++) {
                if (activeFactors.get(i).getOrder_id().equals(orderId)) {

                    activeFactors.remove(i);

                }

            }


        }
        return activeFactors;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only affects the reward panel. With status 1, a third parameter that parses to 0 hides the
     * panel, and one that fails to parse is ignored. With status 700, the retry replays the last
     * pendingAction, not the gift request.
     */
    private void loadGiftDetails(final String token) {
        GiftRegisterAPI retrofitAPI = apiManager.buildRetrofit().create(GiftRegisterAPI.class);
        retrofitAPI.getOffDetailsBody(token).enqueue(new Callback<GiftPojo>() {

            @Override
            public void onResponse(Call<GiftPojo> call, Response<GiftPojo> r) {

                gift = r.body();
                if (gift != null) {
                    if (gift.getStatus() == 1) {
                        try {
                            giftValue = Integer.valueOf(gift.getData().getGiftParam3());
                            if (giftValue == 0) {
                                orderRewardLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                        }

                    } else if (gift.getStatus() == 700) {
                        retryPendingAction(SplashActivity.loginUsername, SplashActivity.loginPassword);
                    }
                }
            }

            @Override
            public void onFailure(Call<GiftPojo> call, Throwable t) {
                //Hidding progress dialog;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Without gift details there is nothing to offer, so a network failure hides the
                // panel.
                orderRewardLayout.setVisibility(View.GONE);
                showNetworkError();

            }
        });
    }

    /**
     * The steps run in a required order: activity and apiManager first, because bindViews and
     * every request use them; trackingEnabled before bindViews, which reads it; and views bound
     * before orderId is resolved, which writes to restaurantNameText.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        apiManager = new AppHelper(this);
        // Records "preparing" under "currentFrag" through AppHelper.
        apiManager.saveString("currentFrag", "preparing");
        customerId = SplashActivity.prefs.getString("customer_id", null);

        hideKeyboard(activity);
        activeFactors = loadActiveFactors();

        try {
            // Null arguments raise an exception here that is ignored, leaving the default of true.
            trackingEnabled = getArguments().getBoolean("tracking", true);
        } catch (Exception e) {
        }


        bindViews();

        try {
            // With null arguments this throws, and the catch sets orderId to null so the fallback
            // below runs.
            orderId = getArguments().getString("order_id", null); //order_id => orderId
        } catch (Exception e) {
            orderId = null;
        }

        if (orderId == null) {
            // The last stored entry supplies the order, restaurant id, name and region. The label
            // takes the form "name (region)".
            orderId = activeFactors.get(activeFactors.size() - 1).getOrder_id();
            restaurantId = activeFactors.get(activeFactors.size() - 1).getRestId();
            restaurantName = activeFactors.get(activeFactors.size() - 1).getRestName();
            restaurantRegion = activeFactors.get(activeFactors.size() - 1).getRestRegion();
            restaurantNameText.setText(restaurantName + " (" + restaurantRegion + ")");
        } else {
            // Label and restaurant id come from scanning the active list and are null when the
            // order is absent. delayMin is reset to 0 for an order passed in explicitly.
            restaurantNameText.setText(getRestaurantLabel(orderId));
            restaurantId = getRestaurantId(orderId);
            saveInt("delayMin", 0);
        }

        countdownView = (CountdownView) getView().findViewById(R.id.cv_countdownView);
        countdownView.setTypeFace(SplashActivity.faNumTypeface);
        // When the countdown reaches zero, polling stops and the summary is shown. This is the
        // same end state as a -2 status with no remaining time.
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                try {
                    stopTracking();
                } catch (Exception e) {
                }

                counterLayout.setVisibility(View.GONE);
                gifPreviewLayout.setVisibility(View.GONE);
                summaryLayout.setVisibility(View.VISIBLE);

            }
        });

        // Runs after bindViews, so orderRewardLayout exists when the callback changes its
        // visibility.
        loadGiftDetails(SplashActivity.token);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

    }

    /**
     * Logs in again with the stored username and password. On status 1 the new token is written to
     * SplashActivity.token, which every later request reads.
     */
    private void retryPendingAction(String username, String password) {
        GetTkApi retrofitAPI = apiManager.buildRetrofit().create(GetTkApi.class);
        retrofitAPI.getOffDetailsBody(username, password).enqueue(new Callback<GetTkPojo>() {

            @Override
            public void onResponse(Call<GetTkPojo> call, Response<GetTkPojo> r) {

                GetTkPojo tk = r.body();
                if (tk != null) {
                    if (tk.getStatus() == 1) {
                        SplashActivity.token = tk.getData();
                    }
                }
                // Without a new token the old one would only be refused again, so the request ends.
                if (tk == null || tk.getStatus() != 1) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showNetworkError();
                    return;
                }
                // pendingAction is set at the start of each of the three requests, so this replays
                // whichever request was started last.
                if (pendingAction.equals("foodRecived")) {
                    sendFoodReceived(SplashActivity.token, customerId, orderId);
                } else if (pendingAction.equals("foodNotRecived")) {
                    sendFoodNotReceived(SplashActivity.token, customerId, orderId);
                } else if (pendingAction.equals("checkOrderStatus")) {
                    checkOrderStatus(SplashActivity.token, customerId, orderId);
                }
            }

            @Override
            public void onFailure(Call<GetTkPojo> call, Throwable t) {

                showNetworkError();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.preparing_offers_fragment, container, false);
    }

    /**
     * The delay is in milliseconds. timeText shows whole minutes, truncated: 90,500 ms shows as 1
     * minute. The countdown view runs the exact delay and calls onEnd at zero.
     */
    private void showCountdown(long delay) {
        gifPreviewLayout.setVisibility(View.GONE);
        summaryLayout.setVisibility(View.GONE);
        counterLayout.setVisibility(View.VISIBLE);
        countdownView.setTag("test2");

        timeText.setText(formatMinutes((int)(delay/(60*1000))));

        countdownView.start(delay);
    }

    /**
     * Linear scan that returns the first match, or null when no entry has this order id.
     */
    private String getRestaurantId(String orderId) {
        for (int p = 0; p < activeFactors.size(); p++) {
            if (activeFactors.get(p).getOrder_id().equals(orderId)) {
                return activeFactors.get(p).getRestId();
            }
        }
        return null;
    }


    /**
     * Replaces the dialog with one from AppHelper. On status 1 it returns to the waiting animation
     * and calls startTracking, so the 61-second polling resumes.
     */
    private void sendFoodNotReceived(String token, String customerId, String orderId) {
        pendingAction = "foodNotRecived";

        progressDialog = apiManager.createProgressDialog(activity.getResources().getString(R.string.waitString));
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        FoodNotRecivedRegisterAPI retrofitAPI = apiManager.buildRetrofit().create(FoodNotRecivedRegisterAPI.class);
        retrofitAPI.getOffDetailsBody(token, customerId, orderId).enqueue(new Callback<StatusAndMessagePojo>() {

            @Override
            public void onResponse(Call<StatusAndMessagePojo> call, Response<StatusAndMessagePojo> r) {

                StatusAndMessagePojo response = r.body();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response != null) {
                    if (response.getStatus() == 1) {
                        counterLayout.setVisibility(View.GONE);
                        gifPreviewLayout.setVisibility(View.VISIBLE);
                        summaryLayout.setVisibility(View.GONE);
                        verifyingStatusText.setText("در حال پیگیری سفارش شما");
                        startTracking();
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }


                    } else if (response.getStatus() == 700) {
                        retryPendingAction(SplashActivity.loginUsername, SplashActivity.loginPassword);
                    }
                }
            }

            @Override
            public void onFailure(Call<StatusAndMessagePojo> call, Throwable t) {
                //Hidding progress dialog;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showNetworkError();

            }
        });


    }

    /**
     * Called from onResume, on each alarm tick, from ConnectivityReceiver and from a token retry.
     * It shows no dialog itself but dismisses an open one on status 1. The branch taken depends on
     * the order status code in the response data.
     */
    private void checkOrderStatus(final String token, String customerId, String orderId)
    {
        pendingAction = "checkOrderStatus";

        CheckOrderStatusRegisterAPI retrofitAPI = apiManager.buildRetrofit().create(CheckOrderStatusRegisterAPI.class);
        retrofitAPI.getOffDetailsBody(token, customerId, orderId).enqueue(new Callback<CheckOrderStatusPojo>() {

            @Override
            public void onResponse(Call<CheckOrderStatusPojo> call, Response<CheckOrderStatusPojo> r) {

                CheckOrderStatusPojo response = r.body();
                if (response != null) {

                    if (response.getStatus() == 1) {
                        if(progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                        if(response.getData().getOrderStatusCode() == -1)
                        {
                            // With -1 only the text changes; polling continues.
                            verifyingStatusText.setText("در حال بررسی سفارش");
                        }
                        else if(response.getData().getOrderStatusCode() == -2)
                        {
                            // With -2 polling stops and getTime is treated as minutes: 25 becomes
                            // 25 × 60 × 1000 = 1,500,000 ms of countdown. Zero or a negative value
                            // goes straight to the summary.
                            stopTracking();
                            verifyingStatusText.setText("در حال آماده سازی / ارسال");
                            long delay = response.getData().getTime() * 60 * 1000;
                            if (delay > 0) {
                                showCountdown(delay);
                            } else {
                                counterLayout.setVisibility(View.GONE);
                                gifPreviewLayout.setVisibility(View.GONE);
                                summaryLayout.setVisibility(View.VISIBLE);
                            }


                        }
                        else if(response.getData().getOrderStatusCode() == -3)
                        {
                            // With -3 the order is marked unavailable, polling stops, and the
                            // order is removed from the stored list.
                            orderUnavailable = true;
                            stopTracking();
                            activeFactors = removeActiveFactor(PreparingOffersFragment.this.orderId);
                            saveObject("activeFactorsList", activeFactors);
                            verifyingStatusText.setText("تهیه کننده غذا در ارائه ی سرویس مورد نظر شما ناتوان است. " +
                                    "در صورت پرداخت وجه، مبلغ پرداختی به کیف پول شما بازگشت داده می شود");
                        }
                        else if(response.getData().getOrderStatusCode() == -4)
                        {
                            // With -4 the screen returns to the waiting animation; polling is not
                            // stopped.
                            counterLayout.setVisibility(View.GONE);
                            gifPreviewLayout.setVisibility(View.VISIBLE);
                            summaryLayout.setVisibility(View.GONE);
                            verifyingStatusText.setText("در حال پیگیری سفارش");
                        }
                        else if (response.getData().getOrderStatusCode() == 1) {
                            // With code 1 polling stops, the order leaves the stored list, and the
                            // poll panel appears.
                            stopTracking();
                            activeFactors = removeActiveFactor(PreparingOffersFragment.this.orderId);
                            saveObject("activeFactorsList", activeFactors);

                            verifyingStatusText.setText("ارسال شده");

                            pollLayout.setVisibility(View.VISIBLE);
                            //show request poll panel
                        }
                    }
                    else if (response.getStatus() == 700) {
                        retryPendingAction(SplashActivity.loginUsername, SplashActivity.loginPassword);
                    }
                    else if (response.getStatus() == 0) {
                        // Status 0 disables clicks on the panels so that no action targets an
                        // order the server does not have. Polling keeps running.
                        new LoadingIndicator(activity, "سفارشی یافت نشد").show();
                        restaurantNameText.setText("سفارشی یافت نشد");
                        pollLayout.setClickable(false);
                        counterLayout.setClickable(false);
                        orderDetailsLayout.setClickable(false);
                        orderRewardLayout.setClickable(false);
                        verifyingStatusText.setText("سفارشی یافت نشد");
                    }
                }
            }

            @Override
            public void onFailure(Call<CheckOrderStatusPojo> call, Throwable t) {
                //Hidding progress dialog;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showNetworkError();

            }
        });


    }


    /**
     * Both calls need the focused view's window token; when nothing has focus, the method does
     * nothing.
     */
    private void hideKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (activity.getCurrentFocus() != null && inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                        .getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromInputMethod(activity.getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
    }

    /**
     * Stores the Gson JSON form of the object under the key. commit writes synchronously before
     * returning, which matters when the activity finishes right afterwards.
     */
    public void saveObject(String key, Object object) {
        SharedPreferences.Editor prefsEditor = SplashActivity.prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(object);
        prefsEditor.putString(key, json);
        prefsEditor.commit();
    }

    public void saveString(String key, String str) {
        SharedPreferences.Editor prefsEditor = SplashActivity.prefs.edit();
        prefsEditor.putString(key, str);
        prefsEditor.commit();
    }

    /**
     * On status 1 the order leaves the stored list, and the restaurant id is saved to preferences
     * under "restaurant_id" rather than passed as an intent extra. The review screen then opens
     * and this activity finishes.
     */
    private void sendFoodReceived(String token, String customerId, String orderId) {
        pendingAction = "foodRecived";

        progressDialog = apiManager.createProgressDialog(activity.getResources().getString(R.string.waitString));
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        FoodRecivedRegisterAPI retrofitAPI = apiManager.buildRetrofit().create(FoodRecivedRegisterAPI.class);
        retrofitAPI.getOffDetailsBody(token, customerId, orderId).enqueue(new Callback<FoodRecivedPojo>() {

            @Override
            public void onResponse(Call<FoodRecivedPojo> call, Response<FoodRecivedPojo> r) {

                FoodRecivedPojo response = r.body();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response != null) {
                    if (response.getStatus() == 1) {
                        if(progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }

                        activeFactors = removeActiveFactor(PreparingOffersFragment.this.orderId);
                        saveObject("activeFactorsList", activeFactors);
                        Toast.makeText(activity, "لطفاً در نظر سنجی شرکت کنید", Toast.LENGTH_LONG).show();

                        saveString("restaurant_id", restaurantId);

                        Intent intent = new Intent(activity, SetReviewActivity.class);

                        startActivity(intent);
                        activity.finish();


                    } else if (response.getStatus() == 700) {
                        retryPendingAction(SplashActivity.loginUsername, SplashActivity.loginPassword);
                    }
                }
            }

            @Override
            public void onFailure(Call<FoodRecivedPojo> call, Throwable t) {
                //Hidding progress dialog;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showNetworkError();
            }
        });

    }

    /**
     * Same synchronous commit pattern as saveObject, for an int value.
     */
    public void saveInt(String key, int value) {
        SharedPreferences.Editor prefsEditor = SplashActivity.prefs.edit();
        prefsEditor.putInt(key, value);
        prefsEditor.commit();
    }

    /**
     * Returns "name (region)" for the first entry matching the order id, or null when none
     * matches.
     */
    private String getRestaurantLabel(String orderId) {
        for (int p = 0; p < activeFactors.size(); p++) {
            if (activeFactors.get(p).getOrder_id().equals(orderId)) {
                return activeFactors.get(p).getRestName() + " (" + activeFactors.get(p).getRestRegion() + ")";
            }
        }
        return null;
    }

    /**
     * Asks for the order status again when a broadcast reaches it. startTracking registers it with
     * an empty IntentFilter, so no broadcast matches it.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkOrderStatus(SplashActivity.token, customerId, orderId);
        }
    }
}
