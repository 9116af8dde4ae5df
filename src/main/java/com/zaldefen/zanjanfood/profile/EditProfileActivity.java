/*
 * Lets a signed-in user either edit name, family, email and mobile, or change the password,
 * through the server. Each button copies its inputs into fields and calls submitProfile or
 * submitPassword. Both of these share one progress dialog and build a fresh Retrofit on each call.
 * Status 1 means success. Status 700 calls requestToken, which stores a new app token in
 * SplashActivity.token and then, guided by changingPassword, sends the same request again from the
 * saved fields. A successful profile edit writes the values into SplashActivity.prefs and returns
 * RESULT_OK. Any other status shows the server's message.
 */
package com.zaldefen.zanjanfood.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.LoginAndSignUp.ChangePassRegisterAPI;
import com.zaldefen.zanjanfood.ShowResturant.SampleHeaderView;
import com.zaldefen.zanjanfood.interfaces.GetTkApi;
import com.zaldefen.zanjanfood.models.GetTkPojo;
import com.zaldefen.zanjanfood.models.StatusAndMessagePojo;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener {

	private EditText nameInput,
			familyInput,
			mobileInput,
			emailInput,
			oldPassInput,
			newPassInput,
			repeatNewPassInput;

	private TextInputLayout nameLayout,
			familyLayout,
			mobileLayout,
			emailLayout,
			oldPassLayout,
			newPassLayout,
			repeatNewPassLayout;

	Button changePassButton, changeInfoButton;
	OkHttpClient.Builder httpClientBuilder;
	Retrofit retrofit;
	ProgressDialog progressDialog;
	/**
	 * The last submitted values are kept in fields because requestToken resends from them and has
	 * no other copy. A click handler must therefore set them before any submit call.
	 */
	String authToken;
	String userName;
	String userFamily;
	String userEmail;
	String userMobile;
	String oldPass;
	String newPass;
	/**
	 * On each profile submit these are read from the preferences only so they can be written back
	 * unchanged on success.
	 */
	int customerId;
	int userMoney;
	private Activity activity;
	TextView titleView;
	private Toolbar toolbar;
	public ActionBar actionBar;
	/**
	 * Set by whichever button was pressed last. After a token refresh, requestToken reads it to
	 * choose which of the two requests to send again.
	 */
	boolean changingPassword = false;


	/**
	 * Builds a new Retrofit with SplashActivity.baseUrl and a Gson converter and overwrites the
	 * retrofit field. Every request method calls this first, so no instance is reused between
	 * calls.
	 */
	private void initRetrofit() {

		httpClientBuilder = new OkHttpClient.Builder();
		httpClientBuilder.interceptors()
				.add(new Interceptor() {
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
		Retrofit.Builder builder = new Retrofit.Builder()
				.baseUrl(SplashActivity.baseUrl)
				.addConverterFactory(GsonConverterFactory.create());


		retrofit = builder.build();

	}


	/**
	 * An exception while building or showing the message is swallowed, so it cannot escape from
	 * the network callbacks that call this.
	 */
	private void showNoInternetMessage() {
		try {
			app.ui.LoadingIndicator message = new app.ui.LoadingIndicator(activity,
					activity.getResources().getString(R.string.internetConnection));
			message.show();
		} catch (Exception ignored) {
		}
	}


	private void initViews() {
		LinearLayout mobileRow = (LinearLayout) findViewById(R.id.ll_mobile);
		// The dialog must exist before either button can be clicked, because submitProfile and
		// submitPassword call isShowing on it with no null check.
		initProgressDialog();
		changeInfoButton = (Button) findViewById(R.id.btn_changeUserInfo);
		changeInfoButton.setTypeface(SplashActivity.iranSansTypeface);
		changePassButton = (Button) findViewById(R.id.btn_changePass);
		changePassButton.setTypeface(SplashActivity.iranSansTypeface);

		nameInput = (EditText) findViewById(R.id.et_name);
		nameInput.setTypeface(SplashActivity.iranSansTypeface);
		// A missing name falls back to a fixed placeholder text. The other fields get null when
		// missing, which an EditText shows as empty.
		nameInput.setText(SplashActivity.prefs.getString("UserName", "نام کاربری"));

		familyInput = (EditText) findViewById(R.id.et_family);
		familyInput.setTypeface(SplashActivity.iranSansTypeface);
		familyInput.setText(SplashActivity.prefs.getString("UserFamily", null));

		emailInput = (EditText) findViewById(R.id.et_email);
		emailInput.setTypeface(SplashActivity.iranSansTypeface);
		emailInput.setText(SplashActivity.prefs.getString("UserEmail", null));

		mobileInput = (EditText) findViewById(R.id.et_mobile);
		mobileInput.setTypeface(SplashActivity.iranSansTypeface);
		mobileInput.setText(SplashActivity.prefs.getString("UserMobile", null));

		oldPassInput = (EditText) findViewById(R.id.et_oldPass);
		oldPassInput.setTypeface(SplashActivity.iranSansTypeface);

		newPassInput = (EditText) findViewById(R.id.et_newPass);
		newPassInput.setTypeface(SplashActivity.iranSansTypeface);

		repeatNewPassInput = (EditText) findViewById(R.id.et_repeatNewPass);
		repeatNewPassInput.setTypeface(SplashActivity.iranSansTypeface);

		nameLayout = (TextInputLayout) findViewById(R.id.til_name);
		nameLayout.setTypeface(SplashActivity.iranSansTypeface);

		familyLayout = (TextInputLayout) findViewById(R.id.til_family);
		familyLayout.setTypeface(SplashActivity.iranSansTypeface);

		mobileLayout = (TextInputLayout) findViewById(R.id.til_mobile);
		mobileLayout.setTypeface(SplashActivity.iranSansTypeface);

		emailLayout = (TextInputLayout) findViewById(R.id.til_email);
		emailLayout.setTypeface(SplashActivity.iranSansTypeface);

		oldPassLayout = (TextInputLayout) findViewById(R.id.til_oldPass);
		oldPassLayout.setTypeface(SplashActivity.iranSansTypeface);

		newPassLayout = (TextInputLayout) findViewById(R.id.til_newPass);
		newPassLayout.setTypeface(SplashActivity.iranSansTypeface);

		repeatNewPassLayout = (TextInputLayout) findViewById(R.id.til_repeatNewPass);
		repeatNewPassLayout.setTypeface(SplashActivity.iranSansTypeface);

		changeInfoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				changingPassword = false;
				// A missing id becomes -1. Integer.valueOf throws NumberFormatException if the
				// stored text is not numeric. Both values are only written back on success; for
				// example, a stored "42" is parsed to 42 and saved again as "42".
				customerId = Integer.valueOf(SplashActivity.prefs.getString("customer_id", "-1"));
				userMoney = Integer.valueOf(SplashActivity.prefs.getString("UserMoney", "0"));
				authToken = SplashActivity.prefs.getString("auth_token", null);
				// Profile values are trimmed, so "  a b  " is sent and later saved as "a b".
				userName = nameInput.getText().toString().trim();
				userFamily = familyInput.getText().toString().trim();
				userEmail = emailInput.getText().toString().trim();
				userMobile = mobileInput.getText().toString().trim();
				submitProfile(SplashActivity.token, authToken, userName, userFamily, userEmail, userMobile);
			}
		});
		changePassButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				changingPassword = true;
				// Passwords are taken as typed, without trimming, so leading or trailing spaces
				// count both in the comparison below and in what is sent.
				oldPass = oldPassInput.getText().toString();
				newPass = newPassInput.getText().toString();
				// A repeat that differs from the new password sends nothing.
				if (!newPass.equals(repeatNewPassInput.getText().toString())) {
					Toast.makeText(activity, "تکرار رمز عبور جدید با رمز عبور جدید یکسان نیست", Toast.LENGTH_SHORT).show();
					return;
				}
				authToken = SplashActivity.prefs.getString("auth_token", null);
				// The mobile number comes from the saved preferences rather than the mobile field,
				// so an unsaved edit in that field is not sent with a password change.
				userMobile = SplashActivity.prefs.getString("UserMobile", null);
				Log.d("mobile", String.valueOf(userMobile));
				submitPassword(SplashActivity.token, authToken, oldPass, newPass, userMobile);
			}
		});
	}

	private void initProgressDialog() {
		// The span covers the whole message, from 0 to its length, so the entire text uses the app
		// typeface.
		Spannable spannableTitle = new SpannableStringBuilder("لطفاً کمی صبر نمایید...");
		spannableTitle.setSpan(new app.ui.StyledTypefaceSpan("", SplashActivity.iranSansTypeface), 0,
				spannableTitle.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(spannableTitle);
		progressDialog.setIndeterminate(true);
	}

	private void setupToolbar() {

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
		//noinspection ConstantConditions
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT);
		// The custom bar view fills the full width and height of the action bar and is aligned
		// right and centred vertically.
		layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.main_menu_top_bar, null), layoutParams);

		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setTypeface(SplashActivity.boldTypeface);
		titleView.setText("تغییر مشخصات کاربری");

		actionBar = getSupportActionBar();

		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		toolbar.setBackgroundColor(getResources().getColor(R.color.primary));

		actionBar.setTitle("");


	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_profile_activity);

		// Assigned before initViews because initProgressDialog passes it to the ProgressDialog
		// constructor, and the handlers and callbacks use it for toasts and finish.
		activity = this;
		initViews();

		setupToolbar();

	}



	/**
	 * Back finishes without calling setResult, so the caller receives RESULT_CANCELED. Only a
	 * successful profile save returns RESULT_OK.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}


	/**
	 * Gets a new app token with the stored login credentials. Only status 1 triggers a retry. An
	 * empty body or any other status ends the request as a failed fetch does.
	 */
	private void requestToken(String username, String password) {

		initRetrofit();
		GetTkApi getTkApi = retrofit.create(GetTkApi.class);
		Call<GetTkPojo> call = getTkApi.getOffDetailsBody(username,
				password);
		call.enqueue(new Callback<GetTkPojo>() {

			@Override
			public void onResponse(Call<GetTkPojo> call, Response<GetTkPojo> response) {
				GetTkPojo resp = response.body();

				if (resp != null) {
					if (resp.getStatus() == 1) {

						// Stored in the static field, so later requests from any screen, including
						// MyOrdersList, send the new token.
						SplashActivity.token = resp.getData();

						// retry the request that failed because of the expired token
						if (changingPassword)
							submitPassword(SplashActivity.token, authToken, oldPass, newPass, userMobile);
						else
							submitProfile(SplashActivity.token, authToken, userName, userFamily, userEmail, userMobile);

						return;
					}
				}
				onFailure(call, null);
			}

			@Override
			public void onFailure(Call<GetTkPojo> call, Throwable error) {
				progressDialog.dismiss();
				showNoInternetMessage();
			}
		});
	}


	/**
	 * Each call commits its own edit synchronously, so the seven saves in submitProfile are seven
	 * separate writes.
	 */
	public void saveToPreferences(String key, String value) {
		SharedPreferences.Editor editor = SplashActivity.prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}


	private void submitProfile(String token, String authToken,
							   String name, String family, String email, String mobile) {

		// Shown only when not already showing. A resend after requestToken therefore reuses the
		// dialog that stayed open through the token refresh.
		if (!progressDialog.isShowing())
			progressDialog.show();

		initRetrofit();

		EditProfileRegisterAPI editProfileRegisterAPI = retrofit.create(EditProfileRegisterAPI.class);
		Call<StatusAndMessagePojo> call = editProfileRegisterAPI.getOffDetailsBody(token,
				authToken,
				name,
				family,
				email,
				mobile);
		call.enqueue(new Callback<StatusAndMessagePojo>() {

			@Override
			public void onResponse(Call<StatusAndMessagePojo> call, Response<StatusAndMessagePojo> response) {
				StatusAndMessagePojo resp = response.body();

				if (resp != null) {
					if (resp.getStatus() == 1) {

						// These saves use the fields set by the click handler, not this method's
						// parameters. On a retry after requestToken, both hold the same values.
						saveToPreferences("customer_id", String.valueOf(customerId));
						saveToPreferences("UserName", userName);
						saveToPreferences("UserFamily", userFamily);
						saveToPreferences("UserMobile", userMobile);
						// The parameter authToken shadows the field, so the qualifier is needed to
						// store the field's value.
						saveToPreferences("auth_token", EditProfileActivity.this.authToken);
						saveToPreferences("UserEmail", userEmail);
						saveToPreferences("UserMoney", String.valueOf(userMoney));
						if (progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();

						final com.muddzdev.styleabletoastlibrary.StyleableToast.Builder builder = new com.muddzdev.styleabletoastlibrary.StyleableToast.Builder(activity);
						builder.text("ویرایش شد");
						builder.textColor(Color.RED);
						builder.typeface(SplashActivity.boldTypeface);
						builder.cornerRadius(45);
						builder.backgroundColor(Color.BLACK);
						builder.duration(Toast.LENGTH_LONG);
						builder.alpha(255);


						builder.build().show();

						// This intent only carries the result back to the caller. It is not
						// started.
						Intent intent = new Intent(activity, SampleHeaderView.class);
						setResult(RESULT_OK, intent);
						activity.finish();


					} else if (resp.getStatus() == 700) requestToken(SplashActivity.loginUsername, SplashActivity.loginPassword);
					// Any other reply is a refusal: the spinner closes and the server's message shows.
					else {
						progressDialog.dismiss();
						Toast.makeText(activity, String.valueOf(resp.getMessage()), Toast.LENGTH_SHORT).show();
					}
				} else onFailure(call, null);
			}

			@Override
			public void onFailure(Call<StatusAndMessagePojo> call, Throwable error) {

				if (progressDialog.isShowing())
					progressDialog.dismiss();

				showNoInternetMessage();
			}
		});
	}

	/**
	 * Follows the same flow as submitProfile, but nothing is saved locally and success finishes
	 * without setResult, so the caller sees RESULT_CANCELED.
	 */
	private void submitPassword(String token, String authToken, String oldPass, String newPass, String mobile) {

		if (!progressDialog.isShowing())
			progressDialog.show();

		initRetrofit();

		ChangePassRegisterAPI changePassRegisterAPI = retrofit.create(ChangePassRegisterAPI.class);
		Call<StatusAndMessagePojo> call = changePassRegisterAPI.getOffDetailsBody(token,
				authToken,
				oldPass,
				newPass,
				mobile);
		call.enqueue(new Callback<StatusAndMessagePojo>() {

			@Override
			public void onResponse(Call<StatusAndMessagePojo> call, Response<StatusAndMessagePojo> response) {
				StatusAndMessagePojo resp = response.body();

				if (resp != null) {
					if (resp.getStatus() == 1) {
						if (progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();

						final com.muddzdev.styleabletoastlibrary.StyleableToast.Builder builder = new com.muddzdev.styleabletoastlibrary.StyleableToast.Builder(activity);
						builder.text("تغییر یافت");
						builder.textColor(Color.RED);
						builder.typeface(SplashActivity.boldTypeface);
						builder.cornerRadius(45);
						builder.backgroundColor(Color.BLACK);
						builder.duration(Toast.LENGTH_LONG);
						builder.alpha(255);

						builder.build().show();
						activity.finish();

					} else if (resp.getStatus() == 700) requestToken(SplashActivity.loginUsername, SplashActivity.loginPassword);

					// Any other reply is a refusal: the spinner closes and the server's message shows.
					else {
						progressDialog.dismiss();
						Toast.makeText(activity, String.valueOf(resp.getMessage()), Toast.LENGTH_SHORT).show();
					}
				} else {
					// Reached when the body is empty, for example on an HTTP error status. The
					// progress dialog closes here too.
					progressDialog.dismiss();
					Toast.makeText(activity, "null", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call<StatusAndMessagePojo> call, Throwable error) {

				if (progressDialog.isShowing())
					progressDialog.dismiss();

				showNoInternetMessage();
			}
		});
	}

}
