/*
 * onCreate takes the restaurant list from the intent, then sets up the toolbar, binds the views,
 * writes the restaurant's details to SplashActivity.prefs, fills the basket and computes the
 * total. Rows and totals both come from the static ShowResturantActivity.selectedFoods, which the
 * basket adapter edits; the adapter reports back through onCountChanged, which recomputes the
 * total or closes an emptied screen. Every value a later step needs is handed over through
 * SplashActivity.prefs, each written with its own synchronous commit. Continuing either opens the
 * address step at once or, for a logged-out user, waits for the login result in onActivityResult.
 */
package com.zaldefen.zanjanfood.BillingAndPaying;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import com.zaldefen.zanjanfood.LoginAndSignUp.LoginActivity;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.ShowResturant.ShowResturantActivity;
import com.zaldefen.zanjanfood.addresses.AddressListFragment;
import com.zaldefen.zanjanfood.models.Datum;
import com.zaldefen.zanjanfood.models.SelectedFoods;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import java.util.ArrayList;

/**
 * Basket and checkout host. It shows the foods in ShowResturantActivity.selectedFoods for the
 * restaurant passed under "datumListForBasket", and stores what the checkout fragments read: the
 * restaurant's payment methods and areas, its name and region, the basket total and whether
 * delivery is free. Going on opens AddressListFragment in R.id.container, which in turn adds
 * PaymentMethodFragment and then PreparingOffersFragment to the same container. A user who is not
 * logged in goes through LoginActivity first.
 */
public class BillingAndPayingBaseActivity extends AppCompatActivity implements View.OnClickListener, OnCountChangedListener {

    /**
     * LoginActivity finishes with RESULT_OK once PhoneConfirmDialog has logged the user in; the
     * "buying" flag makes it answer with this activity's class.
     */
    private static final int LOGIN_REQUEST = 543;

    public ActionBar actionBar;
    Activity activity;
    TextView titleView;
    private Toolbar toolbar;

    LinearLayout basketLayout, continueLayout;
    ListView basketList;
    TextView buySumLabel, buySumView, continueLabel, foodDescriptionView;
    BillingListAdapter adapter;

    ArrayList<Datum> datums = new ArrayList<>();
    ArrayList<String> foodIds = new ArrayList<>();
    ArrayList<String> foodNames = new ArrayList<>();
    ArrayList<String> foodContents = new ArrayList<>();
    ArrayList<String> foodCounts = new ArrayList<>();
    ArrayList<String> foodUnitPrices = new ArrayList<>();

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.main_menu_top_bar, null), lp);
        // Must follow setCustomView: tv_title belongs to main_menu_top_bar and is not in the view
        // tree before it is attached.
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setTypeface(SplashActivity.boldTypeface);
        titleView.setText("سبد خرید");

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        toolbar.setBackgroundColor(getResources().getColor(R.color.primary));
        actionBar.setTitle("");
    }

    private void bindViews() {
        basketLayout = (LinearLayout) findViewById(R.id.ll_basket);
        basketList = (ListView) findViewById(R.id.lv_basket);
        buySumLabel = (TextView) findViewById(R.id.lbl_buySum);
        buySumView = (TextView) findViewById(R.id.tv_buySum);
        foodDescriptionView = (TextView) findViewById(R.id.tv_foodDescription);
        continueLayout = (LinearLayout) findViewById(R.id.ll_continue);
        continueLabel = (TextView) findViewById(R.id.lbl_continue);

        buySumLabel.setTypeface(SplashActivity.iranSansTypeface);
        buySumView.setTypeface(SplashActivity.faNumTypeface);
        foodDescriptionView.setTypeface(SplashActivity.iranSansTypeface);
        continueLabel.setTypeface(SplashActivity.iranSansTypeface);

        foodDescriptionView.setOnClickListener(this);
        continueLayout.setOnClickListener(this);
    }

    /**
     * Fills the five parallel lists from selectedFoods, in the same order, as BillingListAdapter
     * requires. The unit price is the price after the product's own discount.
     */
    private void loadBasket() {
        // The lists are appended to and never cleared, so loadBasket has to run only once per
        // activity instance.
        for (int i = 0; i < ShowResturantActivity.selectedFoods.size(); i++) {
            SelectedFoods food = ShowResturantActivity.selectedFoods.get(i);
            foodIds.add(food.getProdId());
            foodNames.add(food.getProductName());
            foodContents.add(food.getProductCompounds());
            foodCounts.add(food.getNumbers());
            // Stored as display text with the currency word appended, so it cannot be parsed back;
            // showTotal recomputes prices from selectedFoods instead.
            foodUnitPrices.add(discountedPrice(food.getProductDiscount(), food.getProductPrice()) + " تومان");
        }
        // this is passed as the OnCountChangedListener, so a count edit in a row calls
        // onCountChanged here.
        adapter = new BillingListAdapter(activity, foodIds, foodNames, foodContents, foodCounts, foodUnitPrices, this);
        basketList.setAdapter(adapter);
    }

    /**
     * Stores the restaurant details that PaymentMethodFragment, AddressListFragment and
     * ReturnToAppHidenActivity read. Only the first datum is used.
     */
    private void saveRestaurantInfo() {
        Datum datum = datums.get(0);
        // Lists go in as Gson JSON text, so readers must parse them back with a matching type.
        saveObject("payments", datum.getPayments());
        saveObject("areas", datum.getAreas());
        saveString("restName", datum.getResName());
        saveString("restRegion", datum.getAreaName());
        // The basket always comes from a restaurant page.
        saveBoolean("isRest", true);
    }

    /**
     * Shows and stores the basket total as "finalPrice", the price PaymentMethodFragment adds the
     * delivery price to: each line is the unit price after the product discount times the count;
     * the restaurant-wide discount is taken off that sum (integer math), and the restaurant's
     * packaging cost and the tax the splash stored under "tax" (a percent of the discounted foods)
     * are added, as the order's invoice (ShowFactorActivity) adds them up. Delivery is free when
     * the restaurant gives a positive free-delivery amount and the foods' sum reaches it, the sum
     * the restaurant page also checks the minimum order against.
     */
    private void showTotal() {
        int sum = 0;
        for (int i = 0; i < ShowResturantActivity.selectedFoods.size(); i++) {
            SelectedFoods food = ShowResturantActivity.selectedFoods.get(i);
            // Unlike the restaurant fields below, these parses are unguarded: a null or
            // non-numeric price or count throws NumberFormatException.
            sum = sum + Integer.valueOf(discountedPrice(food.getProductDiscount(), food.getProductPrice()))
                    * Integer.valueOf(food.getNumbers());
        }

        int discountPercent = parseInt(datums.get(0).getResDiscount());
        int foods = sum - sum * discountPercent / 100;
        // The stored tax is JSON text, so Gson unwraps the quoted string; a missing key passes
        // null, Gson returns null, and parseInt turns that into 0.
        int taxPercent = parseInt(new Gson().fromJson(SplashActivity.prefs.getString("tax", null), String.class));
        // Continuing the example with packaging 2000 and tax 9: 27450 * 9 / 100 = 2470 (the .5 is
        // dropped), so total = 27450 + 2000 + 2470 = 31920.
        int total = foods + parseInt(datums.get(0).getResPackagingCost()) + foods * taxPercent / 100;
        int freeSendAmount = parseInt(datums.get(0).getResFreeSendAmount());

        saveString("finalPrice", String.valueOf(total));
        // The test uses sum before the restaurant discount: with a threshold of 30000, sum 30500
        // counts as free even though foods is only 27450.
        saveBoolean("freeSend", freeSendAmount > 0 && sum >= freeSendAmount);
        buySumView.setText(total + " تومان");
    }

    /** A missing or malformed number counts as 0. */
    private int parseInt(String value) {
        // Any exception lands in the catch, so null, text such as "12a" and values past int range
        // such as "3000000000" all give 0.
        try {
            return Integer.valueOf(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Integer math, as in ShowResturantActivity: price "12500" at "10" gives 11250. A null or
     * empty discount counts as 0.
     */
    private String discountedPrice(String discPer, String price) {
        int percent = 0;
        // Only null and empty skip the parse; any other discount text must be a whole number.
        if (discPer != null && discPer.length() > 0)
            percent = Integer.valueOf(discPer);
        int priceInt = Integer.valueOf(price);
        // The product is taken before dividing, so only the final division truncates: discount 7
        // on 999 gives 6993 / 100 = 69 off and a price of 930.
        return String.valueOf(priceInt - percent * priceInt / 100);
    }

    /**
     * Hides the basket and adds the address step to the container.
     */
    private void showAddressStep() {
        // The basket is hidden, not removed, and the transaction adds no back-stack entry; back
        // goes to onKeyUp, which finishes the activity.
        basketLayout.setVisibility(View.GONE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.container, new AddressListFragment());
        ft.commit();
    }

    /**
     * commit writes synchronously, so the value is stored before the following step runs; each
     * save opens and commits its own editor.
     */
    public void saveString(String key, String value) {
        SharedPreferences.Editor editor = SplashActivity.prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = SplashActivity.prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void saveObject(String key, Object object) {
        SharedPreferences.Editor editor = SplashActivity.prefs.edit();
        // Serialized with a new Gson on each call; a null object is stored as the JSON text
        // "null".
        editor.putString(key, new Gson().toJson(object));
        editor.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_and_paying_base_activity);
        activity = this;

        // Replaces the empty field list; the extras must be present and the list must hold at
        // least one restaurant, since index 0 is read unguarded later.
        datums = getIntent().getExtras().getParcelableArrayList("datumListForBasket");

        // bindViews has to come before loadBasket and showTotal, which write to basketList and
        // buySumView, and datums must be set before saveRestaurantInfo reads it.
        setupToolbar();
        bindViews();
        saveRestaurantInfo();
        loadBasket();
        showTotal();
    }

    /**
     * The adapter has already changed the lists and the basket; this redraws the rows and the
     * total. An emptied basket closes the screen.
     */
    @Override
    public void onCountChanged(View view, int position) {
        adapter.refreshList();
        // Checked after the refresh; closing returns before showTotal, so "finalPrice" keeps the
        // last total of a non-empty basket.
        if (ShowResturantActivity.selectedFoods.size() == 0) {
            finish();
            return;
        }
        showTotal();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_foodDescription:
                new FoodDescriptionDialogFragment().show(getSupportFragmentManager(), "String");
                break;

            case R.id.ll_continue:
                // The flag defaults to false when it was never written, so a first-time user
                // always goes through login.
                if (SplashActivity.prefs.getBoolean("UserLoggedIn", false)) {
                    showAddressStep();
                } else {
                    saveBoolean("buying", true);
                    startActivityForResult(new Intent(activity, LoginActivity.class), LOGIN_REQUEST);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three must hold: a cancelled login, or one that returned OK without setting the
        // flag, leaves the basket on screen.
        if (requestCode == LOGIN_REQUEST && resultCode == Activity.RESULT_OK
                && SplashActivity.prefs.getBoolean("UserLoggedIn", false)) {
            showAddressStep();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Handled on key up and consumed, so back closes this activity whatever step the container
        // currently shows.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
