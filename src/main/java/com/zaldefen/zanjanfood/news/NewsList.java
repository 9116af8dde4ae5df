/*
 * Loads one page of news from the server into a list and opens a detail screen for a tapped entry.
 * onCreate builds the progress dialog and the list click handler, sets up the custom toolbar, then
 * calls loadNews with the stored token, a null page and last id "0". loadNews posts those fields
 * through NewsRegisterAPI: status 1 fills the list, and status 700 runs fetchToken with the saved
 * login. fetchToken stores the new token in SplashActivity.token and repeats loadNews with the
 * page and lastId that loadNews kept. One progressDialog spans that chain, and pendingCall holds
 * the newest request so onDestroy can cancel it.
 */
package com.zaldefen.zanjanfood.news;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.StyledTypefaceSpan;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.interfaces.GetTkApi;
import com.zaldefen.zanjanfood.models.GetTkPojo;
import com.zaldefen.zanjanfood.models.NewsPojo;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class NewsList extends AppCompatActivity implements
        View.OnClickListener{

    public ActionBar actionBar ;
    Activity activity;
    public static TextView titleView;
    private Toolbar toolbar;
    ListView listView;
    ProgressDialog progressDialog;
    /**
     * Replaced wholesale by each successful load. The click handler reads element 1 as title and
     * element 2 as content, so each entry needs at least three elements.
     */
    List<List<String>> newsItems = new ArrayList<>();

    OkHttpClient.Builder httpClientBuilder;
    Retrofit retrofit;
    /**
     * Copies of the last loadNews arguments, read by fetchToken to repeat the same request after a
     * new token arrives.
     */
    String lastId;
    String page;
    // The request in flight, cancelled when the screen is destroyed.
    Call<?> pendingCall;

    /**
     * Rebuilds retrofit on every call from SplashActivity.baseUrl with a Gson converter, so each
     * request gets a fresh instance built from the current base URL.
     */
    private void setupHttpClient()
    {
        httpClientBuilder = new OkHttpClient.Builder();
        // The interceptor copies each request it sees, sets Cache-Control to no-cache, keeps the
        // original method and body, and passes the copy on.
        httpClientBuilder.interceptors().add(new Interceptor()
        {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {

                Request original = chain.request();

                // Request customization: add request headers
                Request.Builder requestBuilder = original.newBuilder()
                        .header("Cache-Control", "no-cache")
                        .method(original.method(), original.body());

                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });

        Retrofit.Builder builder =
                new Retrofit.Builder()
                        .baseUrl(SplashActivity.baseUrl)
                        .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());

        retrofit = builder.build();
    }

    /**
     * Creates the progress dialog before the list. A tap at position i maps to newsItems.get(i),
     * and ShowNewsActivity opens with the title and content under the keys that activity reads.
     */
    private void setupListView() {

        createProgressDialog();
        listView = findViewById(R.id.search_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent = new Intent(activity, ShowNewsActivity.class);
                Bundle bundle = new Bundle();

                bundle.putString("newsTitle", newsItems.get(i).get(1));
                bundle.putString("newsContent", newsItems.get(i).get(2));
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
    }
    private void createProgressDialog() {
        Spannable wordToSpan = new SpannableStringBuilder("\u0644\u0637\u0641\u0627\u064b \u06a9\u0645\u06cc \u0635\u0628\u0631 \u0646\u0645\u0627\u06cc\u06cc\u062f...");
        // The span covers index 0 to the full length, so the whole message is drawn in
        // iranSansTypeface.
        wordToSpan.setSpan( new StyledTypefaceSpan("", SplashActivity.iranSansTypeface), 0, wordToSpan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(wordToSpan);
        progressDialog.setIndeterminate(true);
    }
    @Override
    public void onClick(View v) {
    }

    /**
     * Replaces the action bar's own title with the main_menu_top_bar layout, stretched to full
     * size, aligned right and centred vertically, and puts the app name in its tv_title view.
     */
    private void setupToolbar()
    {
        toolbar =  (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null)
        { setSupportActionBar(toolbar); }
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.main_menu_top_bar, null), layoutParams);

        // tv_title exists only after setCustomView has inflated the top bar, so this lookup must
        // follow it.
        titleView = (TextView) findViewById(R.id.tv_title);  //this is  from main_menu_top_bar.xml ...
        titleView.setTypeface(SplashActivity.boldTypeface);
        titleView.setText(activity.getResources().getString(R.string.app_name));


        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        toolbar.setBackgroundColor(getResources().getColor(R.color.primary));

        actionBar.setTitle("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.news_main_list);
        // Set before the setup calls, since createProgressDialog and setupToolbar both read
        // activity.
        activity = this;

        setupListView();
        setupToolbar();

        // Retrofit leaves out a @Field whose value is null, so this first request sends only token
        // and last_id.
        loadNews(SplashActivity.token, null, "0");

    }

    /**
     * Cancels whichever request pendingCall last recorded, news or token, and closes the dialog if
     * it is still up.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pendingCall != null)
            pendingCall.cancel();
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Asks GetTkApi for a new token with the stored login. On status 1 it saves the token in
     * SplashActivity.token, where other screens also read it, and repeats loadNews with the kept
     * page and lastId. The open dialog stays because loadNews shows it only when hidden.
     */
    private void fetchToken(String username, String password)
    {
        setupHttpClient();

        // prepare call in Retrofit 2.0
        GetTkApi offerService =
                retrofit.create(GetTkApi.class);

        Call<GetTkPojo> offersCall = offerService.getOffDetailsBody(
                username, password);
        // Recorded so onDestroy cancels this token request rather than the news call that has
        // already answered.
        pendingCall = offersCall;

        //asynchronous call
        offersCall.enqueue(new Callback<GetTkPojo>()
        {
            @Override
            public void onResponse(Call<GetTkPojo> call, Response<GetTkPojo> response)
            {
                GetTkPojo pojo = response.body();
                // A null body or any status other than 1 ends the refresh here without another
                // load, and closes the dialog kept up on the 700 path.
                if (pojo!=null)
                    if (pojo.getStatus()==1) {
                        String token = pojo.getData() ;

                        SplashActivity.token = token ;
                        loadNews(token, page, lastId);
                    }
                if (pojo == null || pojo.getStatus() != 1)
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<GetTkPojo> call, Throwable e)
            {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

        });
    }

    /**
     * Records page and lastId, shows the dialog unless it is already up, and posts the request.
     * Success sets a new adapter rather than appending to the old list.
     */
    private void loadNews(String token, String page, String lastId) {
        // Kept for the repeated load after a token refresh.
        this.page = page;
        this.lastId = lastId;
        if (! progressDialog.isShowing())
            progressDialog.show();
        setupHttpClient();

        NewsRegisterAPI offerService =
                retrofit.create(NewsRegisterAPI.class);
        Call<NewsPojo> offersCall = offerService.getOffDetailsBody(token, page, lastId);
        pendingCall = offersCall;

        offersCall.enqueue(new Callback<NewsPojo>() {
            @Override
            public void onResponse(Call<NewsPojo> call, Response<NewsPojo> response) {


                        NewsPojo pojo = response.body();
                        if (pojo!=null) {
                            if (pojo.getStatus() == 1) {

                                // The list from the response becomes newsItems itself, so the new
                                // adapter and the click handler share one list and a tap maps to
                                // the row shown.
                                newsItems = pojo.getData();

                                NewsAdapter adapter = new NewsAdapter(activity, newsItems);
                                listView.setAdapter(adapter);

                                // Dismissed here on status 1. Status 700 keeps the dialog up
                                // while a new token is fetched.
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                            }
                            // On 700 the load continues in fetchToken, whose callback either
                            // repeats loadNews or closes the dialog itself.
                            if (pojo.getStatus() == 700) {
                                fetchToken(SplashActivity.loginUsername, SplashActivity.loginPassword);
                            }

                        }
                        // A null body or any other status ends the load with no list.
                        if (pojo == null || (pojo.getStatus() != 1 && pojo.getStatus() != 700))
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();


            }

            // A network failure, or a cancellation from onDestroy, lands here. The list keeps
            // whatever it showed before.
            @Override
            public void onFailure(Call<NewsPojo> call, Throwable e) {

                if (progressDialog.isShowing())
                    progressDialog.dismiss();

            }

        });


    }
}
