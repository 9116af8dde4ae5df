/*
 * Runs a prize wheel. Once the host activity exists, it wires the views and asks the server for
 * gift settings. It turns the min, max and step into a list of amounts, picks up to eight at
 * random, pads the pick to exactly eight and draws those as wheel slices. The winning slice is
 * fixed before the spin; when the wheel stops, the amount is shown and the add-to-bag button sends
 * it as a wallet charge. Both server calls share one retry path: a status of 700 fetches a fresh
 * token with the saved login and repeats whichever call pendingType names.
 */
package com.zaldefen.zanjanfood.PreparingOffers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.ui.AppHelper;
import app.ui.LoadingIndicator;

import com.bluehomestudio.luckywheel.LuckyWheel;
import com.bluehomestudio.luckywheel.WheelItem;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.interfaces.GetTkApi;
import com.zaldefen.zanjanfood.models.GetTkPojo;
import com.zaldefen.zanjanfood.models.GiftPojo;
import com.zaldefen.zanjanfood.models.StatusAndMessagePojo;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LuckyGameFragment extends Fragment {

    /**
     * Holds "gift" or "charge" for the request that last got a response; fetchTokenAndRetry reads
     * it to decide what to repeat after renewing the token.
     */
    String pendingType;
    Button startButton;
    Button addToBagButton;
    AppHelper preferences;

    TextView aboutGameText;
    TextView notificationText;
    TextView congratulationText;

    ProgressDialog progressDialog;

    /**
     * Set only when the wheel reaches its target and then sent as the charge amount, so it stays 0
     * until a spin has ended.
     */
    int wonAmount;
    private Activity hostActivity;

    // different values of gift api
    int giftParam1;
    /**
     * When the server sends 0 here, the wheel is still built, but the player is told the gift is
     * off and the offers screen is added on top.
     */
    int giftParam3;
    int giftMinValue;
    int giftMaxValue;
    GiftPojo giftResponse;

    // charge api parameters
    String chargeCustomerId;
    String chargeAmount;

    /**
     * Every amount from min to max in step increments; wheelAmounts holds a shuffled pick of up to
     * eight of them, padded to exactly eight so each slice gets one.
     */
    List<Integer> candidateAmounts = new ArrayList<>();
    List<Integer> wheelAmounts = new ArrayList<>();
    List<WheelItem> wheelPieces;
    private LuckyWheel luckyWheel;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hostActivity = getActivity();

        // setupViews uses getView(), which is set here because onCreateView has already returned
        // the layout. It must also run before loadGift so the gift reply finds the views in place.
        setupViews();
        // Must exist before loadGift, which builds both the progress dialog and the Retrofit
        // client from it.
        preferences = new AppHelper(this);
        loadGift(SplashActivity.token);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void loadGift(String token) {
        String waitString = hostActivity.getResources().getString(R.string.waitString);
        progressDialog = preferences.createProgressDialog(waitString);
        // The helper may return null, so the dialog is shown only when one was made and is not
        // already up.
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
        preferences.buildRetrofit()
                .create(GiftRegisterAPI.class).getOffDetailsBody(token)
                .enqueue(new Callback<GiftPojo>() {
                    @Override
                    public void onResponse(Call<GiftPojo> call, Response<GiftPojo> response) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        // Set for every reply, including failure statuses, so a 700 reply routes
                        // the post-login retry back to loadGift.
                        pendingType = "gift";
                        giftResponse = response.body();
                        if (giftResponse != null && giftResponse.getStatus() == 1) {

                            // Any parsing or wheel setup error ends this branch quietly, with the
                            // dialog already closed and the wheel left as far as it got.
                            try {
                                //response parsing
                                giftMinValue = Integer.valueOf(giftResponse.getData().getGiftMinValue());
                                giftMaxValue = Integer.valueOf(giftResponse.getData().getGiftMaxValue());
                                giftParam1 = Integer.valueOf(giftResponse.getData().getGiftParam1());
                                giftParam3 = Integer.valueOf(giftResponse.getData().getGiftParam3());

                                // Example: min 1000, max 5000, step 1000 gives five amounts. The
                                // shuffle keeps all five, and the loop below appends three copies
                                // of random entries to reach eight.
                                candidateAmounts = buildAmountRange(giftMinValue, giftMaxValue, giftParam1);
                                //randomize the order of the amounts
                                wheelAmounts = pickRandomAmounts(candidateAmounts);
                                //we need 8 wheel pieces to put on the wheel, if we have less than 8 we repeat some
                                while (wheelAmounts.size() < 8) {
                                    // wheelAmounts is never empty here, since buildAmountRange
                                    // always includes min, so the range 0..size-1 is valid. Copied
                                    // entries can themselves be copied again.
                                    int picked = randomInt(0, (wheelAmounts.size() - 1));
                                    int item = wheelAmounts.get(picked);
                                    wheelAmounts.add(item);
                                }
                                // Built only after padding, because buildWheelPieces reads indexes
                                // 0 to 7.
                                buildWheelPieces();
                                setupWheel();

                                // the gift is disabled
                                if (giftParam3 == 0) {
                                    new LoadingIndicator(hostActivity, "جایزه غیرفعال شده است").show();
                                    // The delay lets the message show before
                                    // PreparingOffersFragment is added to R.id.container on top of
                                    // this fragment; it does not replace this fragment.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            FragmentTransaction t = getFragmentManager().beginTransaction();
                                            Fragment mFrag = new PreparingOffersFragment();
                                            t.add(R.id.container, mFrag);
                                            t.commit();
                                        }
                                    }, 500);
                                }
                            } catch (Exception ignored) {
                            }
                        } else {
                            // On 700, a new token is fetched and the gift request is repeated. Any
                            // other status, or a null body, leaves the screen as it is with the
                            // dialog closed.
                            if (giftResponse != null && giftResponse.getStatus() == 700)
                                fetchTokenAndRetry(SplashActivity.loginUsername, SplashActivity.loginPassword);
                        }
                    }

                    @Override
                    public void onFailure(Call<GiftPojo> call, Throwable t) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        showInternetError();
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lucky_game_fragment, container, false);

    }

    /**
     * Logs in again with the credentials kept in SplashActivity and stores the new token there for
     * every later call. It then repeats the request named by pendingType. No dialog is shown for
     * this call, and a reply other than status 1 ends the chain without a message.
     */
    private void fetchTokenAndRetry(String username, String password) {
        preferences.buildRetrofit()
                .create(GetTkApi.class).getOffDetailsBody(username, password)
                .enqueue(new Callback<GetTkPojo>() {
                    @Override
                    public void onResponse(Call<GetTkPojo> call, Response<GetTkPojo> response) {

                        GetTkPojo getTkPojo = response.body();
                        if (getTkPojo != null && getTkPojo.getStatus() == 1) {
                            SplashActivity.token = (getTkPojo.getData());
                            // pendingType is always set by this point, because only the gift and
                            // charge handlers call this method, and both assign it first.
                            if (pendingType.equals("gift"))
                                loadGift(SplashActivity.token);
                            else if (pendingType.equals("charge"))
                                submitCharge(SplashActivity.token, chargeCustomerId, chargeAmount);
                        }
                    }

                    @Override
                    public void onFailure(Call<GetTkPojo> call, Throwable t) {
                        showInternetError();
                    }
                });
    }

    /**
     * Returns a value from min to max, both included. Example: randomInt(1, 8) computes nextInt(8)
     * + 1, giving 1 through 8. Equal bounds return min without drawing. Requires max >= min.
     */
    private int randomInt(int min, int max) {
        Random rand = new Random();
        if (max == min)
            return min;
        return rand.nextInt(max - min + 1) + min;
    }

    /**
     * Sends the won amount to the wallet endpoint. On status 1, the add button is disabled to
     * block another submission from this screen and a success message shows. After 500 ms, the
     * offers fragment is added to the container.
     */
    private void submitCharge(String token, String id, String amount) {
        // kept for a retry after the token has been renewed
        chargeCustomerId = id;
        chargeAmount = amount;

        String waitString = hostActivity.getResources().getString(R.string.waitString);
        progressDialog = preferences.createProgressDialog(waitString);
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
        preferences.buildRetrofit()
                .create(ChargeRegisterAPI.class).getOffDetailsBody(token, id, amount)
                .enqueue(new Callback<StatusAndMessagePojo>() {
                    @Override
                    public void onResponse(Call<StatusAndMessagePojo> call, Response<StatusAndMessagePojo> response) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        // Set so that a 700 reply sends the post-login retry to submitCharge with
                        // the saved id and amount.
                        pendingType = "charge";
                        StatusAndMessagePojo statusAndMessagePojo = response.body();
                        if (statusAndMessagePojo != null && statusAndMessagePojo.getStatus() == 1) {

                            addToBagButton.setEnabled(false);
                            new LoadingIndicator(hostActivity, "با موفقیت به کیف پول شما افزوده شد.").show();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FragmentTransaction t = getFragmentManager().beginTransaction();
                                    Fragment mFrag = new PreparingOffersFragment();
                                    t.add(R.id.container, mFrag);
                                    t.commit();
                                }
                            }, 500);
                        } else {
                            if (statusAndMessagePojo != null && statusAndMessagePojo.getStatus() == 700)
                                fetchTokenAndRetry(SplashActivity.loginUsername, SplashActivity.loginPassword);
                        }
                    }

                    @Override
                    public void onFailure(Call<StatusAndMessagePojo> call, Throwable t) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        showInternetError();
                    }
                });
    }

    /**
     * Fills the wheel and fixes the winner before any spin. targetIndex is drawn once from 1 to
     * the slice count. The same value is passed to rotateWheelTo and, minus one, used to index
     * wheelAmounts, so wheel positions are counted from 1 while the list counts from 0.
     */
    private void setupWheel() {
        luckyWheel = getView().findViewById(R.id.lwv);
        luckyWheel.addWheelItems(wheelPieces);
        // select the winner
        int targetIndex = randomInt(1, wheelAmounts.size());
        luckyWheel.setLuckyWheelReachTheTarget(new com.bluehomestudio.luckywheel.OnLuckyWheelReachTheTarget() {
            @Override
            public void onReachTarget() {
                // Example: targetIndex 3 reads wheelAmounts.get(2), the amount labelled on the
                // third slice built by buildWheelPieces.
                wonAmount = wheelAmounts.get(targetIndex - 1);
                congratulationText.setVisibility(View.VISIBLE);
                notificationText.setVisibility(View.VISIBLE);
                addToBagButton.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.INVISIBLE);
                notificationText.setText("شما مبلغ " + String.valueOf(wonAmount) + " تومان برنده شدید. می توانید آن را به کیف پول خود برای خریدهای بعدی اضافه کنید.");
            }
        });

        // Looks up the same start view again. It is disabled on the first tap, so the wheel spins
        // only once per screen.
        final Button button = (Button) getView().findViewById(R.id.start);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved as soon as the spin starts, before any amount is known or
                // charged.
                preferences.saveBoolean("giftGiven", true);
                luckyWheel.rotateWheelTo(targetIndex);
                button.setEnabled(false);
            }
        });
    }

    /**
     * Builds exactly eight slices, one for each wheelAmounts entry 0 to 7, so it needs at least
     * eight amounts; the padding loop in loadGift provides them. Colours run wheel1, wheel2,
     * wheel3 repeated, with wheel3 last, so no two neighbouring slices share a colour, including
     * the eighth and the first.
     */
    private void buildWheelPieces() {
        wheelPieces = new ArrayList<>();
        wheelPieces.add(new WheelItem(hostActivity.getResources().getColor(R.color.wheel1),
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_wheel_pizza),
                String.valueOf(wheelAmounts.get(0)) + " T", SplashActivity.faNumTypeface, SplashActivity.contextFontSize));
        wheelPieces.add(new WheelItem(hostActivity.getResources().getColor(R.color.wheel2),
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_burger),
                String.valueOf(wheelAmounts.get(1)) + " T", SplashActivity.faNumTypeface, SplashActivity.contextFontSize));
        wheelPieces.add(new WheelItem(hostActivity.getResources().getColor(R.color.wheel3),
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_fast_food),
                String.valueOf(wheelAmounts.get(2)) + " T", SplashActivity.faNumTypeface, SplashActivity.contextFontSize));
        wheelPieces.add(new WheelItem(hostActivity.getResources().getColor(R.color.wheel1),
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_soup),
                String.valueOf(wheelAmounts.get(3)) + " T", SplashActivity.faNumTypeface, SplashActivity.contextFontSize));
        wheelPieces.add(new WheelItem(hostActivity.getResources().getColor(R.color.wheel2),
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_dish),
                String.valueOf(wheelAmounts.get(4)) + " T", SplashActivity.faNumTypeface, SplashActivity.contextFontSize));
        wheelPieces.add(new WheelItem(hostActivity.getResources().getColor(R.color.wheel3),
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_fruits),
                String.valueOf(wheelAmounts.get(5)) + " T", SplashActivity.faNumTypeface, SplashActivity.contextFontSize));
        wheelPieces.add(new WheelItem(hostActivity.getResources().getColor(R.color.wheel1),
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_drink),
                String.valueOf(wheelAmounts.get(6)) + " T", SplashActivity.faNumTypeface, SplashActivity.contextFontSize));
        wheelPieces.add(new WheelItem(hostActivity.getResources().getColor(R.color.wheel3),
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_cake_pop),
                String.valueOf(wheelAmounts.get(7)) + " T", SplashActivity.faNumTypeface, SplashActivity.contextFontSize));
    }

    /**
     * Lists min, then each further step while it stays within max. Example: min 1000, max 4500,
     * step 1000 gives 1000 to 4000, since 5000 passes max and is dropped. When min is already at
     * or above max, only min is returned. step must be positive whenever min < max, or the loop
     * never ends.
     */
    private List<Integer> buildAmountRange(int min, int max, int step) {
        List<Integer> amounts = new ArrayList<>();
        amounts.add(min);
        while (min < max) {
            min += step;
            if (min <= max)
                amounts.add(min);
        }
        return amounts;
    }

    /**
     * Draws entries without replacement from a copy, so the caller's list is untouched and each
     * position is used at most once. Example: 5 amounts give all 5 in random order; 12 amounts
     * give 8 of them; an empty list gives an empty result.
     */
    private List<Integer> pickRandomAmounts(List<Integer> amounts) {
        List<Integer> available = new ArrayList<>();
        available.addAll(amounts);

        List<Integer> finalList = new ArrayList<>();
        while (available.size() > 0 && finalList.size() < 8) {
            int index = randomInt(0, (available.size() - 1));
            finalList.add(available.get(index));
            available.remove(index);
        }
        return finalList;
    }

    /**
     * Looks up and styles the texts and buttons, and hides the result views until the wheel stops.
     * It also wires the add-to-bag button. getView() must be non-null, so this can run only after
     * onCreateView.
     */
    private void setupViews() {
        startButton = getView().findViewById(R.id.start);
        startButton.setTypeface(SplashActivity.iranSansTypeface);

        addToBagButton = getView().findViewById(R.id.btn_addToBag);
        addToBagButton.setTypeface(SplashActivity.iranSansTypeface);
        addToBagButton.setVisibility(View.INVISIBLE);


        aboutGameText = getView().findViewById(R.id.tv_aboutGame);
        aboutGameText.setTypeface(SplashActivity.iranSansTypeface);

        notificationText = getView().findViewById(R.id.tv_notification);
        notificationText.setTypeface(SplashActivity.faNumTypeface);
        notificationText.setVisibility(View.INVISIBLE);

        congratulationText = getView().findViewById(R.id.tv_cong);
        congratulationText.setTypeface(SplashActivity.boldTypeface);
        congratulationText.setVisibility(View.INVISIBLE);


        addToBagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // customer_id comes from the helper's preferences; it is null when it was never
                // stored and is passed on as it is.
                String customerId = preferences.getPrefs().getString("customer_id", null);
                submitCharge
                        (
                                SplashActivity.token,
                                customerId,
                                String.valueOf(wonAmount)
                        );
            }
        });

    }


    /**
     * Exceptions from building or showing the message are dropped, so the failure path itself
     * never throws.
     */
    private void showInternetError() {
        try {
            new LoadingIndicator(hostActivity, hostActivity.getResources().getString(R.string.internetConnection)).show();
        } catch (Exception e) {
        }

    }


}
