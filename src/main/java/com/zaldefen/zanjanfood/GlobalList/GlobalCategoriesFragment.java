package com.zaldefen.zanjanfood.GlobalList;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.j_2;
import android.support.v4.app.k_2;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.interfaces.GetTkApi;
import com.zaldefen.zanjanfood.models.GetTkPojo;
import com.zaldefen.zanjanfood.models.GlobalListCategoriesPojo;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import app.ui.AppHelper;
import app.ui.LoadingIndicatorBuilder;
import j.b_2;
import j.d_2;
import j.r;

/**
 * Shows categories in a two-column grid. They are loaded with SplashActivity.token and reloaded
 * with a fresh token when the server answers 700.
 */
public class GlobalCategoriesFragment extends j_2 {
    GlobalListCategoriesPojo categories = new GlobalListCategoriesPojo();
    CategoriesAdapter categoriesAdapter;
    private StaggeredGridLayoutManager layoutManager;
    ProgressDialog progressDialog;
    RecyclerView recyclerView;
    AppHelper apiHelper;
    private Activity activity;


    /**
     * Any exception while building or showing the message is discarded, so it never reaches the
     * network callbacks that call this.
     */
    private void showConnectionError() {
        try {

            String connectionError = activity.getResources().getString(R.string.internetConnection);
            LoadingIndicatorBuilder dialogInternet = new LoadingIndicatorBuilder(activity,
                    connectionError);
            dialogInternet.show();
        } catch (Exception e) {

        }
    }

    @Override
    public void b(Menu menu) {

    }

    @Override
    public void M() {
        super.M();
    }

    @Override
    public void P() {
        super.P();
    }

    @Override
    public void T() {
        super.T();
    }

    @Override
    public boolean b(MenuItem item) {
        return super.b(item);
    }

    /**
     * Order matters. apiHelper must exist before loadCategories, and the grid gets an adapter over
     * the empty placeholder pojo before the request starts.
     */
    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        activity = b();

        apiHelper = new AppHelper((k_2) activity);

        // Records this screen as "catList" under "currentFrag".
        apiHelper.saveString("currentFrag", "catList");

        initialize();

        recyclerView = (RecyclerView) B().findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);

        // 2 spans with orientation 1 (VERTICAL) give two columns; CategoriesAdapter sizes each
        // tile to half the width to match.
        layoutManager = new StaggeredGridLayoutManager(2, 1);
        recyclerView.setLayoutManager(layoutManager);

        categoriesAdapter = new CategoriesAdapter(this, categories);
        recyclerView.setAdapter(categoriesAdapter);

        loadCategories(SplashActivity.token);
    }

    @Override
    public void d(Bundle outState) {
        super.d(outState);
    }


    /**
     * Shows a progress dialog, then requests categories; both callbacks dismiss it.
     */
    private void loadCategories(String token) {

        ProgressDialog createdDialog = apiHelper
                .createProgressDialog(activity.getResources().getString(R.string.waitString));
        progressDialog = createdDialog;
        // Skips show() when no dialog was created or it is already showing.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        apiHelper.buildRetrofit().a(GlobListCategoriesRegisterAPI.class).getOffDetailsBody(token).a(new d_2<GlobalListCategoriesPojo>() {
                                                                                                                                      @Override
                                                                                                                                      public void a(b_2<GlobalListCategoriesPojo> apiCall, r<GlobalListCategoriesPojo> response) {
                                                                                                                                          if (progressDialog.isShowing()) {
                                                                                                                                              progressDialog.dismiss();
                                                                                                                                          }
                                                                                                                                          
                                                                                                                                          // The field is overwritten even when the result is
                                                                                                                                          // null, so the placeholder is lost.
                                                                                                                                          categories = response.a();


                                                                                                                                          // A new adapter is built because the old one still
                                                                                                                                          // holds the previous pojo. A null result or any
                                                                                                                                          // other status leaves the grid as it was and shows
                                                                                                                                          // nothing.
                                                                                                                                          if (categories != null && categories.getStatus() == 1) {
                                                                                                                                              categoriesAdapter = new CategoriesAdapter(GlobalCategoriesFragment.this, categories);
                                                                                                                                              recyclerView.setAdapter(categoriesAdapter);
                                                                                                                                          } else if (categories != null && categories.getStatus() == 700) {
                                                                                                                                              // 700: get a new token and load again
                                                                                                                                              fetchToken(SplashActivity.loginUsername, SplashActivity.loginPassword);
                                                                                                                                          }

                                                                                                                                      }

                                                                                                                                      @Override
                                                                                                                                      public void a(b_2<GlobalListCategoriesPojo> apiCall, Throwable t) {
                                                                                                                                          if (progressDialog.isShowing()) {
                                                                                                                                              progressDialog.dismiss();
                                                                                                                                          }
                                                                                                                                          // Network failures end loading with the connection
                                                                                                                                          // message and no retry.
                                                                                                                                          showConnectionError();

                                                                                                                                      }
                                                                                                                                  }

        );
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.global_list_categories, container, false);
        return layout;
    }

    /**
     * Gets a new token with the stored login and saves it in SplashActivity.token for later
     * requests, then reloads. Nothing limits this cycle: every 700 answer leads to another fetch
     * and reload.
     */
    private void fetchToken(final String username, final String password) {
        GetTkApi fetchTkApi = apiHelper.buildRetrofit().a(GetTkApi.class);
        fetchTkApi.getOffDetailsBody(username, password).a(new d_2<GetTkPojo>() {
            @Override
            public void a(b_2<GetTkPojo> call, r<GetTkPojo> response) {
                GetTkPojo tkPojo = response.a();
                // With no result or a status other than 1, loading just stops and no message is
                // shown.
                if (tkPojo != null && tkPojo.getStatus() == 1) {
                    String token = tkPojo.getData();
                    SplashActivity.token = token;
                    loadCategories(token);
                }
            }

            @Override
            public void a(b_2<GetTkPojo> call, Throwable t) {
                showConnectionError();
            }
        });
    }


    private void initialize() {
    }
}
