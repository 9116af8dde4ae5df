/*
 * Shows the signed-in customer's past orders in a list and opens the invoice screen for a tapped
 * order. onCreate calls initViews, which reads customer_id and auth_token from
 * SplashActivity.prefs and starts loadOrders before the toolbar is set up. loadOrders fills the
 * list on status 1, and on status 700 calls requestToken, which refreshes SplashActivity.token and
 * loads again. Any other outcome shows an error message. The progress dialog is shared by these
 * callbacks and set to null in onPause, so every use of it checks for null first.
 */
package com.zaldefen.zanjanfood.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.interfaces.GetTkApi;
import com.zaldefen.zanjanfood.models.DatumOrders;
import com.zaldefen.zanjanfood.models.GetTkPojo;
import com.zaldefen.zanjanfood.models.MyOrdersListPojo;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyOrdersList extends AppCompatActivity
{

	/**
	 * Replaced by the reply's list on each successful load. The adapter is built from this list.
	 */
	List<DatumOrders> orders = new ArrayList<>();
	ListView ordersListView;
	/**
	 * Set on each tap. Only its order id is passed on.
	 */
	DatumOrders selectedOrder;
	TextView titleView;
	private Activity activity;
	private Toolbar toolbar;
	public ActionBar actionBar;
	String customerId, authToken;
	OkHttpClient.Builder httpClientBuilder;
	Retrofit retrofit;
	ProgressDialog progressDialog;

	/**
	 * Builds a new Retrofit with SplashActivity.baseUrl and a Gson converter on every call. Both
	 * loadOrders and requestToken call this first.
	 */
	private void initRetrofit()
	{
		httpClientBuilder = new OkHttpClient.Builder();
		httpClientBuilder.interceptors()
				.add(new Interceptor()
				{
					@Override
					public okhttp3.Response intercept(Chain chain) throws IOException
					{
						Request original = chain.request();

						// Request customization: add request headers
						Request.Builder requestBuilder = original.newBuilder()
								.header("Cache-Control", "no-cache")
								.method(original.method(), original.body());

						Request request = requestBuilder.build();
						return chain.proceed(request);
					}

				});
		Retrofit.Builder builder = new Retrofit.Builder()
				.baseUrl(SplashActivity.baseUrl)
				.addConverterFactory(GsonConverterFactory.create());

		retrofit = builder.build();

	}

	/**
	 * An exception while building or showing the message is swallowed, so it cannot escape from a
	 * network callback.
	 */
	private void showNoInternetMessage()
	{
		try
		{
			app.ui.LoadingIndicator message = new app.ui.LoadingIndicator(activity,
					activity.getResources().getString(R.string.internetConnection));
			message.show();
		} catch (Exception ignored)
		{
		}
	}

	private void initViews()
	{
		// Created before loadOrders runs, which shows it.
		progressDialog = new ProgressDialog(activity);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("لطفاً کمی صبر نمایید...");
		ordersListView = (ListView) findViewById(R.id.lv_myOrders);
		// Kept as the stored strings and sent unchanged. Unlike in EditProfileActivity, the
		// customer id is never parsed as a number here.
		customerId = SplashActivity.prefs.getString("customer_id", null);
		authToken = SplashActivity.prefs.getString("auth_token", null);
		Log.d("customer_id", customerId);
		// The request starts before setupToolbar runs in onCreate. Retrofit delivers its callback
		// later on the main thread, so the toolbar is already set up by then.
		loadOrders(SplashActivity.token, customerId, authToken);

	}

	private void setupToolbar()
	{

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar !=null)
		{

			setSupportActionBar(toolbar);

		}


		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT);
		// The custom bar view fills the action bar and is aligned right and centred vertically.
		layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.main_menu_top_bar, null), layoutParams);

		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setTypeface(SplashActivity.boldTypeface);
		titleView.setText("سفارشات من");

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
		setContentView(R.layout.my_orders_list);
		// Assigned before initViews, which passes it to the ProgressDialog constructor and to the
		// adapter and intents built in the callbacks.
		activity = this;

		initViews();
		setupToolbar();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Every item, including the up arrow, is passed to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		return super.onOptionsItemSelected(item);
	}


	/**
	 * Dismissed so the dialog does not outlive the window. The reference is dropped and is not
	 * recreated on resume, so the callbacks check it for null.
	 */
	@Override
	public void onPause()
	{


		super.onPause();
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		// Once this is null, later loads still run and fill the list, but no spinner appears.
		progressDialog = null;
	}


	@Override
	public void onStop()
	{

		super.onStop();
	}


	/**
	 * Reloads the orders with the new token. A reply without status 1 ends the load as a failed
	 * fetch does.
	 */
	private void requestToken(final String username, final String password)
	{

		initRetrofit();
		GetTkApi getTkApi = retrofit.create(GetTkApi.class);
		Call<GetTkPojo> call = getTkApi.getOffDetailsBody(username,
				password);
		call.enqueue(new Callback<GetTkPojo>()
		{

			@Override
			public void onResponse(Call<GetTkPojo> call, Response<GetTkPojo> response)
			{

				GetTkPojo resp = response.body();

				if (resp != null)
				{
					if (resp.getStatus() == 1)
					{

						// Stored in the static field shared with EditProfileActivity, then the
						// load runs again with the same customer id and auth token.
						SplashActivity.token = resp.getData();
						loadOrders(SplashActivity.token, customerId, authToken);
						return;
					}
				}
				onFailure(call, null);
			}

			@Override
			public void onFailure(Call<GetTkPojo> call, Throwable error)
			{
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				showNoInternetMessage();
			}
		});

	}

	private void loadOrders(String token, String customerId, String authToken)
	{
		// If the dialog was dropped in onPause, the null check skips showing it while the request
		// still goes out.
		if (progressDialog != null && !progressDialog.isShowing())
			progressDialog.show();

		initRetrofit();
		MyOrdersListRegisterAPI myOrdersListRegisterAPI = retrofit.create(MyOrdersListRegisterAPI.class);
		Call<MyOrdersListPojo> call = myOrdersListRegisterAPI.getOffDetailsBody(token,
				customerId,
				authToken);
		call.enqueue(new Callback<MyOrdersListPojo>()
		{

			@Override
			public void onResponse(Call<MyOrdersListPojo> call, Response<MyOrdersListPojo> response)
			{
				final MyOrdersListPojo resp = response.body();

				// Also catches the NullPointerException from resp.getStatus() when the body is
				// empty. That case closes the dialog and shows the server error message instead of
				// crashing.
				try
				{
					if (resp != null && resp.getStatus() == 1)
					{
						orders = resp.getData();
						OrdersListAdapter ordersListAdapter = new OrdersListAdapter(activity, orders);
						ordersListView.setAdapter(ordersListAdapter);
						ordersListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
						{
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id)
							{

								// A tap reads the row at its position from resp.getData(); for
								// example, the third row gives position 2.
								selectedOrder = resp.getData().get(position);
								Intent invoiceIntent = new Intent(activity, ShowFactorActivity.class);
								// Only the order id goes to ShowFactorActivity, under the extra
								// key "order_id".
								invoiceIntent.putExtra("order_id", selectedOrder.getOrdId());
								startActivity(invoiceIntent);


							}
						});
						if (progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();
					} else if (resp.getStatus() == 700)
					{
						requestToken(SplashActivity.loginUsername, SplashActivity.loginPassword);

					}
					// any other status is a refusal, ended below as an empty body is
					else throw new IllegalStateException(String.valueOf(resp.getStatus()));
				} catch (Exception ignored)
				{
					// Everything thrown in the try ends here: an empty body, the
					// IllegalStateException for a status other than 1 or 700, or an exception from
					// building the adapter. All of them get the same server-error message.
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					app.ui.LoadingIndicator serverErrorMessage = new app.ui.LoadingIndicator(activity,
							"مشکل در دسترسی به سرور");
					serverErrorMessage.show();
				}
			}

			@Override
			public void onFailure(Call<MyOrdersListPojo> call, Throwable error)
			{

				// Network and conversion failures land here and show the connection message rather
				// than the server-error message.
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();

				showNoInternetMessage();
			}
		});
	}

}
