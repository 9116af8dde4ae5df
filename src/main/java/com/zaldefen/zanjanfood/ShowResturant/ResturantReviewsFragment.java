/*
 * Shows a restaurant's overall rate, review count and the reviews passed in through the fragment
 * arguments, then loads more pages from the server as the user scrolls to the bottom.
 * onActivityCreated reads the arguments and builds the header views in setupViews, then renders
 * the argument list through showComments. Each later page goes through loadMoreComments, which
 * appends cards after all earlier ones, using addedViewCount as the insert index. nextPage is
 * shared by the scroll listener, loadMoreComments and fetchToken. A status 700 reply sends the
 * request through fetchToken, which stores a new token in SplashActivity and repeats the same page
 * request while the progress dialog stays open.
 */
package com.zaldefen.zanjanfood.ShowResturant;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.interfaces.GetReviewsApi;
import com.zaldefen.zanjanfood.interfaces.GetTkApi;
import com.zaldefen.zanjanfood.models.Comment;
import com.zaldefen.zanjanfood.models.GetTkPojo;
import com.zaldefen.zanjanfood.models.MoreCommentsPojo;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import app.ui.LoadingIndicator;
import app.ui.StyledTypefaceSpan;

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
import okhttp3.Request;

public class ResturantReviewsFragment extends Fragment implements View.OnClickListener {
    Activity activity;

    TextView reviewsTitleView;
    TextView rateView;
    TextView reviewsSubTitleView;
    Button addReviewButton;

    String rate;
    String reviewsCount;
    private LinearLayout commentsContainer;
    /**
     * Number of cards, comment and reply alike, inserted into commentsContainer so far. It doubles
     * as the insert index, so each new card lands after every earlier one; for example, after two
     * comments with one reply it is 3.
     */
    private int addedViewCount = 0;

    /**
     * Replaced in onActivityCreated by the list taken from the arguments.
     */
    List<Comment> comments = new ArrayList<>();

    OkHttpClient.Builder clientBuilder;
    Retrofit retrofit;

    String restaurantId;
    /**
     * Page number the next bottom-of-scroll request asks for. It only grows after a page arrives
     * with status 1.
     */
    int nextPage;

    ProgressDialog progressDialog;
    ScrollViewExt scrollView;

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);

        activity = getActivity();
        // Arguments are required here: getArguments() is dereferenced directly, and showComments
        // iterates this list, so the "commentList" key must be present.
        comments = getArguments().getParcelableArrayList("commentList");
        rate = getArguments().getString("rate");
        reviewsCount = getArguments().getString("reviewsCounts");
        // Must run after activity is assigned, because showLoadingDialog builds the dialog on it.
        // getView() is already available here because onCreateView has returned the inflated
        // layout.
        setupViews();
        // Null if the preference was never written; it is passed as is to the reviews request.
        restaurantId = SplashActivity.prefs.getString("restaurant_id", null);
        // Scroll-triggered loading starts at page 2, because the argument list is rendered without
        // any request.
        nextPage = 2;
        showComments(comments);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.resturant_reviews_fragment, container,
                false);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    private void setupViews() {

        // Only creates the dialog; loadMoreComments is what shows it.
        showLoadingDialog();

        reviewsTitleView = (TextView) getView().findViewById(R.id.lbl_reviewsTitle);
        reviewsTitleView.setTypeface(SplashActivity.iranSansTypeface);

        rateView = (TextView) getView().findViewById(R.id.tv_rate);
        rateView.setTypeface(SplashActivity.faNumTypeface);
        // A missing rate becomes "0" and so shows the dash. Float.valueOf throws on text that is
        // not a number; for example, "4.5" is shown as is, while "0" shows "  -  ".
        if (rate == null) {
            rate = "0";
        }
        if (Float.valueOf(rate) > 0) {
            rateView.setText(rate);
        } else {
            rateView.setText("  -  ");
        }

        reviewsSubTitleView = (TextView) getView().findViewById(R.id.lbl_reviewsSubTitle);
        reviewsSubTitleView.setTypeface(SplashActivity.faNumTypeface);
        if (reviewsCount == null) {
            reviewsCount = "0";
        }
        // If parsing fails the count stays 0, so "12" shows the count sentence while "abc" or "0"
        // shows the fixed no-reviews sentence.
        int reviewsCountInt = 0;
        try {
            reviewsCountInt = Integer.valueOf(reviewsCount);
        } catch (Exception e) {
        }
        if (reviewsCountInt > 0) {
            reviewsSubTitleView.setText("بر اساس میانگین " + reviewsCount + " نظر");
        } else {
            reviewsSubTitleView.setText("تاکنون نظری ثبت نشده است");
        }

        addReviewButton = (Button) getView().findViewById(R.id.btn_addReview);
        addReviewButton.setTypeface(SplashActivity.iranSansTypeface);

        scrollView = (ScrollViewExt) getView().findViewById(R.id.sv_comments);
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollViewExt scrollView,
                                        int x, int y, int oldx, int oldy) {

                // The last child of the scroll view is taken as its content, whose bottom marks
                // the end of the list.
                View view = scrollView.getChildAt(scrollView
                        .getChildCount() - 1);
                // Distance from the content's bottom to the visible bottom edge. For example, a
                // child bottom of 2000, a height of 800 and a scrollY of 1200 give 0, which means
                // fully scrolled.
                int diff = (view.getBottom() - (scrollView.getHeight() + scrollView
                        .getScrollY()));
                if (diff == 0) {
                    // scrolled to the bottom: load the next page
                    // nextPage advances only once its page has come, so a failed page is asked
                    // for again at the next bottom hit.
                    loadMoreComments(SplashActivity.token, restaurantId, String.valueOf(nextPage));
                }

            }
        });

        addReviewButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Started without expecting a result, so this fragment does not reload its list
                // when the activity returns.
                Intent setReviewIntent = new Intent(activity,
                        SetReviewActivity.class);
                startActivity(setReviewIntent);
            }
        });
    }

    private void showLoadingDialog() {

        // The span covers the whole message so the custom typeface applies to every character.
        SpannableStringBuilder ssb = new SpannableStringBuilder(
                "لطفاً کمی صبر نمایید..."); //Default Dialog Strings
        ssb.setSpan(
                new StyledTypefaceSpan("", SplashActivity.iranSansTypeface),
                0, ssb.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(ssb);
        progressDialog.setIndeterminate(true);

    }

    /**
     * Inflates a reply card and inserts it at pos. showComments passes addedViewCount, which puts
     * the reply directly below its parent comment, and the count is then bumped so the next card
     * follows the reply.
     */
    private void addSubCommentView(int pos, String commentUserNameFamily,
                                   String com_txt) {
        // The layout's root must be a CardView, or this cast throws ClassCastException.
        FrameLayout frameLayout = (CardView) activity.getLayoutInflater()
                .inflate(
                        R.layout.all_reviews_cardview_resturantcomment,
                        commentsContainer,
                        false);

        TextView userNameView = (TextView) frameLayout.findViewById(R.id.tv_bafarin);
        userNameView.setTypeface(SplashActivity.iranSansTypeface);
        userNameView.setText(commentUserNameFamily);

        TextView commentTextView = (TextView) frameLayout.findViewById(R.id.tv_bafarinComment);
        commentTextView.setTypeface(SplashActivity.iranSansTypeface);
        commentTextView.setText(com_txt);

        commentsContainer.addView(frameLayout, pos);

        addedViewCount++;
    }

    private void showComments(final List<Comment> pageComments) {

        // Looked up on each call; each lookup returns the same container, so cards from every page
        // build up in one list.
        commentsContainer = (LinearLayout) getView()
                .findViewById(R.id.ll_allComments);

        for (int i = 0; i < pageComments.size(); i++) {
            FrameLayout frameLayout = (CardView) activity.getLayoutInflater()
                    .inflate(
                            R.layout.all_reviews_cardview_usercomment,
                            commentsContainer,
                            false);

            TextView userNameView = (TextView) frameLayout.findViewById(R.id.tv_userName);
            userNameView.setTypeface(SplashActivity.iranSansTypeface);
            userNameView.setText(pageComments.get(i).getComName() + " " + pageComments.get(i).getComFamily());

            TextView commentTextView = (TextView) frameLayout.findViewById(R.id.tv_UserComment);
            commentTextView.setTypeface(SplashActivity.iranSansTypeface);
            commentTextView.setText(pageComments.get(i).getComText());

            TextView commentRateView = (TextView) frameLayout.findViewById(R.id.tv_rate);
            commentRateView.setTypeface(SplashActivity.faNumTypeface);
            // getComRank must parse as a float. The value is shown in float form, so "4" is
            // displayed as "4.0".
            float floatRate = Float.valueOf(pageComments.get(i).getComRank());
            commentRateView.setText(String.valueOf(floatRate));

            setRateColor(String.valueOf(floatRate), commentRateView);

            TextView dateView = (TextView) frameLayout.findViewById(R.id.tv_date);
            dateView.setTypeface(SplashActivity.faNumTypeface);
            dateView.setText(pageComments.get(i).getComDate());
            // Inserting at addedViewCount rather than appending keeps the order correct even when
            // replies have been inserted between comments.
            commentsContainer.addView(frameLayout, addedViewCount);
            addedViewCount++;

            // Only the first reply is shown.
            if (pageComments.get(i).getComSubComments() != null && !pageComments.get(i).getComSubComments().isEmpty()) {
                addSubCommentView(addedViewCount, pageComments.get(i).getComSubComments().get(0).getComName() + " " + pageComments.get(i).getComSubComments().get(0).getComFamily(),
                        pageComments.get(i).getComSubComments().get(0).getComText());
            }
        }
    }

    /**
     * Picks a background colour by half-point band, with each band closed below and open above.
     * For example, 3.7 falls in [3.5, 4.0) and gets poll_3_5, 0.0 gets poll_2, and exactly 5.0
     * gets poll_5. A value that matches no branch keeps the layout's background.
     */
    private void setRateColor(String rate, TextView commentRateView) {
        float rateFloat = Float.valueOf(rate);
        if (rateFloat == 0.0) {
            commentRateView.setBackgroundColor(activity.getResources().getColor(R.color.poll_2));
        } else if (rateFloat >= 0.5 && rateFloat < 1.0) {
            commentRateView.setBackgroundColor(activity.getResources().getColor(R.color.poll_0_5));
        } else if (rateFloat >= 0.5 && rateFloat < 1.0) {
            commentRateView.setBackgroundColor(activity.getResources().getColor(R.color.poll_0_5));
        } else if (rateFloat >= 1.0 && rateFloat < 1.5) {
            commentRateView.setBackgroundColor(activity.getResources().getColor(R.color.poll_1));
        } else if (rateFloat >= 1.5 && rateFloat < 2.0) {
            commentRateView.setBackgroundColor(activity.getResources().getColor(R.color.poll_1_5));
        } else if (rateFloat >= 2.0 && rateFloat < 2.5) {
            commentRateView.setBackgroundColor(activity.getResources().getColor(R.color.poll_2));
        } else if (rateFloat >= 2.5 && rateFloat < 3.0) {
            commentRateView.setBackgroundColor(activity.getResources().getColor(R.color.poll_2_5));
        } else if (rateFloat >= 3.0 && rateFloat < 3.5) {
            commentRateView.setBackgroundColor(activity.getResources().getColor(R.color.poll_3));
        } else if (rateFloat >= 3.5 && rateFloat < 4.0) {
            commentRateView.setBackgroundColor(activity.getResources().getColor(R.color.poll_3_5));
        } else if (rateFloat >= 4.0 && rateFloat < 4.5) {
            commentRateView.setBackgroundColor(activity.getResources().getColor(R.color.poll_4));
        } else if (rateFloat >= 4.5 && rateFloat < 5.0) {
            commentRateView.setBackgroundColor(activity.getResources().getColor(R.color.poll_4_5));
        } else if (rateFloat == 5.0) {
            commentRateView.setBackgroundColor(activity.getResources().getColor(R.color.poll_5));
        }
    }

    /**
     * Called before every request, so each call builds a new Retrofit instance and replaces the
     * fields set by the previous call.
     */
    private void setupRetrofit() {
        clientBuilder = new okhttp3.OkHttpClient.Builder();

        clientBuilder.interceptors().add(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {

                // The copy keeps the original method and body, and header() replaces any
                // Cache-Control value that is already present.
                Request original = chain.request();

                // Request customization: add request headers
                Request.Builder requestBuilder = original
                        .newBuilder()
                        .header("Cache-Control", "no-cache")
                        .method(original.method(), original.body());

                Request request = requestBuilder.build();
                return chain.proceed(request);

            }
        });

        // Retrofit's build() throws if no base URL is set, and the base URL must end in "/".
        Retrofit.Builder builder = new Retrofit.Builder();

        builder.baseUrl(SplashActivity.baseUrl);
        builder.addConverterFactory(GsonConverterFactory.create());
        retrofit = builder.build();
    }

    private void showConnectionError() {
        try {
            // Any exception while creating or showing the indicator is swallowed, so the callback
            // that called this method continues normally.
            LoadingIndicator loadingIndicator = new LoadingIndicator(activity, activity.getResources().getString(R.string.internetConnection));
            loadingIndicator.show();
        } catch (Exception e) {
        }
    }

    /**
     * Requests a fresh token with the given credentials, and on status 1 stores it in
     * SplashActivity.token and reloads comments. Other statuses and a transport failure close the
     * dialog and show the connection error.
     */
    private void fetchToken(String userName, String password) {

        // fetchToken needs its own setupRetrofit call because it runs from a network callback,
        // independently of the last request's setup.
        setupRetrofit();

        GetTkApi request = retrofit.create(GetTkApi.class);
        Call<GetTkPojo> firstCall = request
                .getOffDetailsBody(userName, password);
        firstCall.enqueue(new Callback<GetTkPojo>() {

            @Override
            public void onResponse(Call<GetTkPojo> call,
                          Response<GetTkPojo> response) {

                GetTkPojo getTkPojo = response.body();

                // A null body, as with a non-2xx reply, is handled the same way as a rejected
                // status.
                if (getTkPojo != null && getTkPojo.getStatus() == 1) {
                    SplashActivity.token = getTkPojo.getData();
                    // nextPage is still the page whose request was rejected.
                    loadMoreComments(SplashActivity.token, restaurantId, String.valueOf(nextPage));
                } else {
                    // The dialog was opened by loadMoreComments and kept open through the token
                    // refresh; this path closes it.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showConnectionError();
                }
            }

            @Override
            public void onFailure(Call<GetTkPojo> getTkPojoApiCall,
                          Throwable t) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showConnectionError();
            }

        });
    }

    /**
     * Fetches one page of reviews and appends it. Status 1 closes the dialog and appends, while
     * status 700 refreshes the token and leaves the dialog open for the retry. Anything else
     * closes the dialog.
     */
    private void loadMoreComments(String token, String restaurantId, String page) {

        // The check keeps the retry after a token refresh from opening a second dialog on top of
        // the first.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        setupRetrofit();
        GetReviewsApi request = retrofit.create(GetReviewsApi.class);
        Call<MoreCommentsPojo> firstCall = request
                .getOffDetailsBody(token, restaurantId, page);
        firstCall.enqueue(new Callback<MoreCommentsPojo>() {

            @Override
            public void onResponse(Call<MoreCommentsPojo> call,
                          Response<MoreCommentsPojo> response) {

                MoreCommentsPojo moreCommentsPojo = response.body();

                // A null body from an error reply goes to the final branch below.
                if (moreCommentsPojo != null && moreCommentsPojo.getStatus() == 1) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    List<Comment> newComments = new ArrayList<Comment>();
                    // The empty list created above is replaced at once by the server's data, which
                    // showComments then iterates.
                    newComments = moreCommentsPojo.getData();
                    showComments(newComments);
                    // Incremented only after the cards are added; for example, page 2 loading
                    // successfully sets nextPage to 3, while any other outcome leaves it at 2.
                    nextPage++;
                } else if (moreCommentsPojo != null && moreCommentsPojo.getStatus() == 700) {
                    // token expired: fetch a new one, then retry
                    fetchToken(SplashActivity.loginUsername, SplashActivity.loginPassword);
                } else if (progressDialog.isShowing()) {
                    // No error message is shown on this path, and nextPage stays unchanged, so the
                    // next time the list reaches the bottom the same page is requested again.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<MoreCommentsPojo> moreCommentsPojoApiCall,
                          Throwable t) {

                // A transport failure leaves nextPage unchanged as well, and it is the only path
                // in this method that shows the connection error.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                showConnectionError();
            }

        });
    }
}
