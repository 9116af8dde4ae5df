/*
 * Shows the food categories in a two-column grid and fetches them once the host activity exists.
 * onActivityCreated records "catList" under "currentFrag" and builds the grid around a
 * default-constructed pojo. It then calls loadCategories with SplashActivity.token. loadCategories
 * shows a progress dialog and enqueues the request. On status 1 it swaps in a new
 * CategoriesAdapter over the reply. On status 700 it calls fetchToken, which logs in with
 * SplashActivity's stored credentials, saves the new token and calls loadCategories again.
 * Transport failures close the progress dialog and show a connection-error dialog.
 */
package com.zaldefen.zanjanfood.GlobalList;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import app.ui.LoadingIndicator;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GlobalCategoriesFragment extends Fragment {
    /**
     * Default-constructed so that the first adapter has an object to bind before the reply
     * arrives; every reply overwrites it with response.body(), which may be null.
     */
    GlobalListCategoriesPojo categories = new GlobalListCategoriesPojo();
    CategoriesAdapter categoriesAdapter;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Recreated on each loadCategories call; the callbacks dismiss whichever instance the field
     * holds when they run.
     */
    ProgressDialog progressDialog;
    RecyclerView recyclerView;
    AppHelper apiHelper;
    /**
     * Captured in onActivityCreated; loadCategories and showConnectionError read resources from
     * it.
     */
    private Activity activity;


    /**
     * Any exception while reading the string or showing the LoadingIndicator is caught and
     * dropped, so at worst no error appears.
     */
    private void showConnectionError() {
        try {

            String connectionError = activity.getResources().getString(R.string.internetConnection);
            LoadingIndicator dialogInternet = new LoadingIndicator(activity,
                    connectionError);
            dialogInternet.show();
        } catch (Exception e) {

        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set first because AppHelper, the progress dialog and the error dialog below all depend
        // on it.
        activity = getActivity();

        apiHelper = new AppHelper((FragmentActivity) activity);

        apiHelper.saveString("currentFrag", "catList");

        initialize();

        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);

        // The grid's own size does not depend on its items, so adapter changes skip relayout of
        // the RecyclerView itself.
        recyclerView.setHasFixedSize(true);

        // 2 vertical spans give two columns; CategoriesAdapter sizes each
        // tile to half the width to match.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // This first adapter binds the placeholder pojo; a status-1 reply replaces it.
        categoriesAdapter = new CategoriesAdapter(this, categories);
        recyclerView.setAdapter(categoriesAdapter);

        // One request per call; a 700 status can lead to a second request through fetchToken.
        loadCategories(SplashActivity.token);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    private void loadCategories(String token) {

        // A new dialog is made per call, so the retry after a token refresh shows its own.
        progressDialog = apiHelper
                .createProgressDialog(activity.getResources().getString(R.string.waitString));
        // Shown only if one was created and is not already on screen.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        apiHelper.buildRetrofit().create(GlobListCategoriesRegisterAPI.class).getOffDetailsBody(token).enqueue(new Callback<GlobalListCategoriesPojo>() {
                                                                                                                                      @Override
                                                                                                                                      public void onResponse(Call<GlobalListCategoriesPojo> apiCall, Response<GlobalListCategoriesPojo> response) {
                                                                                                                                          // The dialog closes before the body is inspected,
                                                                                                                                          // whatever the status.
                                                                                                                                          if (progressDialog.isShowing()) {
                                                                                                                                              progressDialog.dismiss();
                                                                                                                                          }
                                                                                                                                          
                                                                                                                                          // The field takes the new body even when it is null
                                                                                                                                          // or has a failing status; the visible adapter keeps
                                                                                                                                          // its own earlier pojo in that case.
                                                                                                                                          categories = response.body();


                                                                                                                                          // Any status other than 1 or 700, or a null body,
                                                                                                                                          // ends here with nothing shown.
                                                                                                                                          if (categories != null && categories.getStatus() == 1) {
                                                                                                                                              // A new adapter is built rather than notifying the
                                                                                                                                              // old one, since CategoriesAdapter keeps the pojo
                                                                                                                                              // passed to its constructor.
                                                                                                                                              categoriesAdapter = new CategoriesAdapter(GlobalCategoriesFragment.this, categories);
                                                                                                                                              recyclerView.setAdapter(categoriesAdapter);
                                                                                                                                          } else if (categories != null && categories.getStatus() == 700) {
                                                                                                                                              // 700: get a new token and load again
                                                                                                                                              fetchToken(SplashActivity.loginUsername, SplashActivity.loginPassword);
                                                                                                                                          }

                                                                                                                                      }

                                                                                                                                      // Retrofit reaches onFailure only for transport
                                                                                                                                      // errors; HTTP error codes arrive in onResponse,
                                                                                                                                      // usually with a null body.
                                                                                                                                      @Override
                                                                                                                                      public void onFailure(Call<GlobalListCategoriesPojo> apiCall, Throwable t) {
                                                                                                                                          if (progressDialog.isShowing()) {
                                                                                                                                              progressDialog.dismiss();
                                                                                                                                          }
                                                                                                                                          showConnectionError();

                                                                                                                                      }
                                                                                                                                  }

        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager inserts the view into container
        // itself.
        return inflater.inflate(R.layout.global_list_categories, container, false);
    }

    /**
     * Logs in again with the given credentials. On status 1 it stores the token in
     * SplashActivity.token for later calls and retries loadCategories with it. A null body or any
     * other status ends silently.
     */
    private void fetchToken(final String username, final String password) {
        GetTkApi fetchTkApi = apiHelper.buildRetrofit().create(GetTkApi.class);
        fetchTkApi.getOffDetailsBody(username, password).enqueue(new Callback<GetTkPojo>() {
            @Override
            public void onResponse(Call<GetTkPojo> call, Response<GetTkPojo> response) {
                GetTkPojo tkPojo = response.body();
                if (tkPojo != null && tkPojo.getStatus() == 1) {
                    String token = tkPojo.getData();
                    SplashActivity.token = token;
                    loadCategories(token);
                }
            }

            @Override
            public void onFailure(Call<GetTkPojo> call, Throwable t) {
                // The progress dialog was already dismissed before this call began, so only the
                // error dialog appears.
                showConnectionError();
            }
        });
    }


    private void initialize() {
    }
}
