/*
 * Lets a logged-in user rate a restaurant on a ten-box scale in half-point steps and post a
 * written review, or open photo selection instead. onCreate wires up the toolbar and views, picks
 * the restaurant and customer ids, and preselects the top rating. submitReview shows a progress
 * dialog and posts the review with the stored token. A status of 700 sends control to fetchToken,
 * which renews the token and calls submitReview again with the values saved in fields. On success
 * the screen opens the main menu and finishes; other outcomes end in a network message.
 */
package com.zaldefen.zanjanfood.ShowResturant;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.MainMenu.FirstGlobalMenuActivity;
import com.zaldefen.zanjanfood.SendPhoto.SelectPhotoListActivity;
import com.zaldefen.zanjanfood.interfaces.GetTkApi;
import com.zaldefen.zanjanfood.interfaces.SetReviewApi;
import com.zaldefen.zanjanfood.models.GetTkPojo;
import com.zaldefen.zanjanfood.models.StatusAndMessagePojo;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Retrofit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SetReviewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate; the Retrofit callbacks use it to build intents and messages and to
     * finish the screen.
     */
    Activity hostActivity;

    private Toolbar toolbar;
    public ActionBar actionBar;
    TextView titleText;
    EditText reviewInput;
    TextView yourPollLabel,
            yourReviewLabel,
            pollStar1,
            pollStar2,
            pollStar3,
            pollStar4,
            pollStar5,
            pollStar6,
            pollStar7,
            pollStar8,
            pollStar9,
            pollStar10,
            yourPollValue,
            addPhotoLabel;
    LinearLayout bottomBar,
            pollBoxes;

    Button submitButton;
    /**
     * reviewText and pollValue are set on each submit, and fetchToken reads all four fields again
     * when it resends after a token refresh.
     */
    String pollValue,
            customerId,
            restaurantId,
            reviewText;

    //retrofit
    OkHttpClient.Builder httpClientBuilder;
    Retrofit retrofit;
    /**
     * Created only in initViews and set to null in onPause, so every use checks for null first;
     * once the activity has paused, this instance shows no dialog again.
     */
    ProgressDialog progressDialog;

    /**
     * Builds a new Retrofit instance on every call, with the base URL from SplashActivity and a
     * Gson converter, and replaces both the client builder and retrofit fields; both request
     * methods call it first.
     */
    private void initRetrofit() {
        httpClientBuilder = new OkHttpClient.Builder();

        // The interceptor copies each request it sees, adds a no-cache Cache-Control header, and
        // keeps the original method and body.
        httpClientBuilder.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request request = original.newBuilder()
                        .header("Cache-Control", "no-cache")
                        .method(original.method(), original.body())
                        .build();
                return chain.proceed(request);
            }
        });
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(SplashActivity.baseUrl);
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        retrofit = builder.build();
    }

    /**
     * Must run after setContentView, since every lookup here searches the set layout, and before
     * any click, since onClick and highlightPollBoxes read these fields.
     */
    private void initViews() {
        progressDialog = new ProgressDialog(hostActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("لطفاً کمی صبر نمایید...");

        pollBoxes = (LinearLayout) findViewById(R.id.ll_pollBoxes);

        bottomBar = (LinearLayout) findViewById(R.id.ll_bottom);
        bottomBar.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.btn_setReview);
        reviewInput = (EditText) findViewById(R.id.et_review);

        yourReviewLabel = (TextView) findViewById(R.id.lbl_yourReview);
        yourPollLabel = (TextView) findViewById(R.id.lbl_yourPoll);
        addPhotoLabel = (TextView) findViewById(R.id.tv_addPhoto);
        yourPollValue = (TextView) findViewById(R.id.tv_yourPoll);

        pollStar1 = (TextView) findViewById(R.id.tv_1);
        pollStar2 = (TextView) findViewById(R.id.tv_2);
        pollStar3 = (TextView) findViewById(R.id.tv_3);
        pollStar4 = (TextView) findViewById(R.id.tv_4);
        pollStar5 = (TextView) findViewById(R.id.tv_5);
        pollStar6 = (TextView) findViewById(R.id.tv_6);
        pollStar7 = (TextView) findViewById(R.id.tv_7);
        pollStar8 = (TextView) findViewById(R.id.tv_8);
        pollStar9 = (TextView) findViewById(R.id.tv_9);
        pollStar10 = (TextView) findViewById(R.id.tv_10);

        // Each box's tag is its position from 1 to 10; highlightPollBoxes compares these tags, and
        // the rating shown is the tag divided by two.
        pollStar1.setTag(1);
        pollStar2.setTag(2);
        pollStar3.setTag(3);
        pollStar4.setTag(4);
        pollStar5.setTag(5);
        pollStar6.setTag(6);
        pollStar7.setTag(7);
        pollStar8.setTag(8);
        pollStar9.setTag(9);
        pollStar10.setTag(10);

        pollStar1.setOnClickListener(this);
        pollStar2.setOnClickListener(this);
        pollStar3.setOnClickListener(this);
        pollStar4.setOnClickListener(this);
        pollStar5.setOnClickListener(this);
        pollStar6.setOnClickListener(this);
        pollStar7.setOnClickListener(this);
        pollStar8.setOnClickListener(this);
        pollStar9.setOnClickListener(this);
        pollStar10.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        reviewInput.setTypeface(SplashActivity.iranSansTypeface);
        yourReviewLabel.setTypeface(SplashActivity.iranSansTypeface);
        yourPollLabel.setTypeface(SplashActivity.iranSansTypeface);
        addPhotoLabel.setTypeface(SplashActivity.faNumTypeface);
        yourPollValue.setTypeface(SplashActivity.faNumTypeface);
        submitButton.setTypeface(SplashActivity.iranSansTypeface);

        // The dash is a placeholder; onCreate replaces it with 5 when it preselects the last box.
        yourPollValue.setText("-");
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        layout.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // The custom bar fills the action bar and aligns right and centered vertically; tv_title
        // is looked up only after the bar is set, so a title view inside that bar can be found.
        getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.main_menu_top_bar, null), layout);

        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setTypeface(SplashActivity.boldTypeface);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        toolbar.setBackgroundColor(getResources().getColor(R.color.primary));
        actionBar.setTitle("");
    }

    /**
     * Colors every TextView child of pollBoxes whose tag is at or below currentPoll with the color
     * for its own step, and every higher one with the poll_null color; children that are not
     * TextViews are skipped. For example, currentPoll 3 colors the boxes tagged 1, 2 and 3 and
     * resets boxes 4 to 10. Each TextView child needs an Integer tag, which initViews sets on the
     * ten boxes.
     */
    public void highlightPollBoxes(int currentPoll) {
        int childCount = pollBoxes.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = pollBoxes.getChildAt(i);
            if (v instanceof TextView) {
                int tagValue = (Integer) v.getTag();
                if (tagValue <= currentPoll) {
                    if (tagValue == 1) {
                        v.setBackgroundColor(getResources().getColor(R.color.poll_0_5));
                    } else if (tagValue == 2) {
                        v.setBackgroundColor(getResources().getColor(R.color.poll_1));
                    } else if (tagValue == 3) {
                        v.setBackgroundColor(getResources().getColor(R.color.poll_1_5));
                    } else if (tagValue == 4) {
                        v.setBackgroundColor(getResources().getColor(R.color.poll_2));
                    } else if (tagValue == 5) {
                        v.setBackgroundColor(getResources().getColor(R.color.poll_2_5));
                    } else if (tagValue == 6) {
                        v.setBackgroundColor(getResources().getColor(R.color.poll_3));
                    } else if (tagValue == 7) {
                        v.setBackgroundColor(getResources().getColor(R.color.poll_3_5));
                    } else if (tagValue == 8) {
                        v.setBackgroundColor(getResources().getColor(R.color.poll_4));
                    } else if (tagValue == 9) {
                        v.setBackgroundColor(getResources().getColor(R.color.poll_4_5));
                    } else if (tagValue == 10) {
                        v.setBackgroundColor(getResources().getColor(R.color.poll_5));
                    }
                } else {
                    v.setBackgroundColor(getResources().getColor(R.color.poll_null));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each box case colors the boxes up to its tag and writes the tag divided by two as the
        // label, and that label text is what submit sends as the rating; for example, tv_7 colors
        // boxes 1 to 7 and shows 3.5.
        switch (v.getId()) {
            case R.id.tv_1:
                highlightPollBoxes((Integer) pollStar1.getTag());
                yourPollValue.setText("0.5");
                break;
            case R.id.tv_2:
                highlightPollBoxes((Integer) pollStar2.getTag());
                yourPollValue.setText("1");
                break;
            case R.id.tv_3:
                highlightPollBoxes((Integer) pollStar3.getTag());
                yourPollValue.setText("1.5");
                break;
            case R.id.tv_4:
                highlightPollBoxes((Integer) pollStar4.getTag());
                yourPollValue.setText("2");
                break;
            case R.id.tv_5:
                highlightPollBoxes((Integer) pollStar5.getTag());
                yourPollValue.setText("2.5");
                break;
            case R.id.tv_6:
                highlightPollBoxes((Integer) pollStar6.getTag());
                yourPollValue.setText("3");
                break;
            case R.id.tv_7:
                highlightPollBoxes((Integer) pollStar7.getTag());
                yourPollValue.setText("3.5");
                break;
            case R.id.tv_8:
                highlightPollBoxes((Integer) pollStar8.getTag());
                yourPollValue.setText("4");
                break;
            case R.id.tv_9:
                highlightPollBoxes((Integer) pollStar9.getTag());
                yourPollValue.setText("4.5");
                break;
            case R.id.tv_10:
                highlightPollBoxes((Integer) pollStar10.getTag());
                yourPollValue.setText("5");
                break;
            case R.id.ll_bottom:
                Intent intent = new Intent(hostActivity, SelectPhotoListActivity.class);
                // The RestUpload flag is committed before the photo list activity starts.
                putPreference("RestUpload", true);
                startActivity(intent);
                break;
            case R.id.btn_setReview:
                // Needs the logged-in flag and a review that is not blank after trimming. The
                // trimmed text and the current rating label are kept in fields, and fetchToken
                // reuses them.
                if (SplashActivity.prefs.getBoolean("UserLoggedIn", false)) {
                    if (reviewInput.getText().toString().trim().length() != 0) {
                        reviewText = reviewInput.getText().toString().trim();
                        pollValue = yourPollValue.getText().toString();
                        submitReview(SplashActivity.token, customerId, reviewText, pollValue, restaurantId);
                    } else {
                        new app.ui.LoadingIndicator(hostActivity, "لطفاً نظر خود را وارد نمایید").show();
                    }
                } else {
                    new app.ui.LoadingIndicator(hostActivity, "برای ثبت نظر، ابتدا وارد حساب کاربری خود شوید").show();
                }
                break;
        }
    }

    /**
     * Same object as SplashActivity.prefs; it is set in onCreate, before any click can reach
     * putPreference.
     */
    private SharedPreferences preferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = SplashActivity.prefs;
        setContentView(R.layout.set_review_activity);
        hostActivity = this;
        // setupToolbar must run before the title is set below, because it assigns titleText, and
        // initViews needs the layout from setContentView.
        setupToolbar();
        initViews();

        titleText.setText(getResources().getString(R.string.app_name));

        // The restaurant id falls back to the stored preference, and a resIdForPoll extra
        // overrides it when present. Without extras, getExtras returns null and the resulting
        // exception is swallowed, which keeps the stored value.
        restaurantId = SplashActivity.prefs.getString("restaurant_id", "33");
        try {
            String restaurantIdForPoll = getIntent().getExtras().getString("resIdForPoll");
            if (restaurantIdForPoll != null) {
                restaurantId = restaurantIdForPoll;
            }
        } catch (Exception ignore) {
        }

        // The customer id comes only from preferences, with a default when the key is absent.
        customerId = SplashActivity.prefs.getString("customer_id", "1");

        // performClick runs onClick for the tenth box, which colors all ten boxes and shows 5; the
        // next line sets the same label again.
        pollStar10.performClick();
        yourPollValue.setText("5");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key release and finishes the screen directly, returning true so the
        // default handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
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
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * commit writes synchronously, and its boolean result is not checked.
     */
    public void putPreference(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Requests a new token with the stored login details and stores it only on status 1. It then
     * resends the review using the field values from the last submit. Another status or a failed
     * call closes the dialog and shows the network message instead.
     */
    private void fetchToken(String username, String pass) {
        initRetrofit();
        // The credentials are passed to the token endpoint, and Retrofit on Android delivers the
        // callback on the main thread, so it can touch the dialog and views.
        Call<GetTkPojo> call = retrofit.create(GetTkApi.class).getOffDetailsBody(username, pass);
        call.enqueue(new retrofit2.Callback<GetTkPojo>() {
            @Override
            public void onResponse(Call<GetTkPojo> call, retrofit2.Response<GetTkPojo> response) {
                GetTkPojo body = response.body();
                if (body != null && body.getStatus() == 1) {
                    SplashActivity.token = body.getData();
                    // Resends the saved fields, not the current view text, so edits made while
                    // waiting are not sent.
                    submitReview(SplashActivity.token, customerId, reviewText, pollValue, restaurantId);
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showNetworkError();
                }
            }

            @Override
            public void onFailure(Call<GetTkPojo> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showNetworkError();
            }
        });
    }

    /**
     * Status 1 closes the dialog, opens the main menu and finishes this screen. Status 700
     * refreshes the token and resends, with the dialog left showing. Any other status, or an empty
     * body, closes the dialog and shows the network message.
     */
    private void submitReview(String token, String customerId, String reviewText, String pollValue, String restaurantId) {
        // Shows the dialog only if it exists and is not already up, so a resend after a token
        // refresh keeps the same dialog open.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        initRetrofit();
        Call<StatusAndMessagePojo> call = retrofit.create(SetReviewApi.class).getOffDetailsBody(token, customerId, reviewText, pollValue, restaurantId);
        call.enqueue(new retrofit2.Callback<StatusAndMessagePojo>() {
            @Override
            public void onResponse(Call<StatusAndMessagePojo> call, retrofit2.Response<StatusAndMessagePojo> response) {
                StatusAndMessagePojo body = response.body();
                if (body != null && body.getStatus() == 1) {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    new app.ui.LoadingIndicator(hostActivity, "ثبت نظر شما با موفقیت انجام گرفت").show();
                    Intent intent = new Intent(hostActivity, FirstGlobalMenuActivity.class);
                    // Starts the main menu, then finishes this screen through hostActivity.
                    startActivity(intent);
                    hostActivity.finish();
                } else if (body != null && body.getStatus() == 700) {
                    // The login username and password stored in SplashActivity are used to obtain
                    // a new token.
                    fetchToken(SplashActivity.loginUsername, SplashActivity.loginPassword);
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showNetworkError();
                }
            }

            @Override
            public void onFailure(Call<StatusAndMessagePojo> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showNetworkError();
            }
        });
    }

    /**
     * Shows the internetConnection string as a message; any exception while building or showing it
     * is dropped, so the callbacks never throw from here.
     */
    private void showNetworkError() {
        try {
            app.ui.LoadingIndicator encounterProblem = new app.ui.LoadingIndicator(hostActivity, hostActivity.getResources().getString(R.string.internetConnection));
            encounterProblem.show();
        } catch (Exception ignore) {
        }
    }
}
