/*
 * Runs the code-verification step of login for the mobile number passed in the "mobile" argument.
 * The user types the code, and the dialog sends token, mobile and code to the server through
 * Retrofit. login() and resendCode() share one ProgressDialog and branch on a numeric status.
 * Status 1 succeeds, and 700 triggers refreshToken(), which stores a new token in
 * SplashActivity.token and repeats the request that resendPending names. A successful login writes
 * the user fields to SplashActivity.prefs and finishes the hosting activity with RESULT_OK, while
 * a CountdownView spaces out resend requests.
 */
package com.zaldefen.zanjanfood.LoginAndSignUp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import app.ui.LoadingIndicator;
import app.ui.StyledTypefaceSpan;

import cn.iwgang.countdownview.CountdownView;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.BillingAndPaying.BillingAndPayingBaseActivity;
import com.zaldefen.zanjanfood.MainMenu.MainMenuGlobalListFragmentActivity;
import com.zaldefen.zanjanfood.interfaces.GetTkApi;
import com.zaldefen.zanjanfood.models.GetTkPojo;
import com.zaldefen.zanjanfood.models.LoginPojo;
import com.zaldefen.zanjanfood.models.StatusAndMessagePojo;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PhoneConfirmDialog extends DialogFragment {

    Activity activity;
    View rootView;
    CountdownView countdownView;
    private TextView titleView, messageView , resendText , resendLabel ;
    private Button confirmButton;
    /**
     * mobile comes from the arguments; code keeps the last entered code so refreshToken() can
     * repeat login() with it.
     */
    String mobile  , code ;
    AnimationSet modalAnimation;
    OkHttpClient.Builder clientBuilder;
    Retrofit retrofit ;
    ProgressDialog progressDialog;
    EditText codeInput ;
    /**
     * Tells refreshToken() which request to repeat after a 700 status: false means login(), true
     * means resendCode(). Each click handler sets it before making its call.
     */
    boolean resendPending = false ;


    /**
     * Called at the start of every request method, so each call gets a fresh Retrofit with the
     * Gson converter aimed at SplashActivity.baseUrl as it is at that moment.
     */
    private void initRetrofit() {
        clientBuilder = new OkHttpClient.Builder();

        // The interceptor rebuilds the request it receives with a Cache-Control: no-cache header,
        // keeping the method and body unchanged.
        clientBuilder.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request newRequest = request.newBuilder().header("Cache-Control", "no-cache").method(request.method(), request.body()).build();
                return chain.proceed(newRequest);
            }
        });

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(SplashActivity.baseUrl).addConverterFactory(GsonConverterFactory.create());
        retrofit = builder.build();

    }

    /**
     * Asks GetTkApi for a new token using the given username and password. Only a non-null body
     * with status 1 is acted on; any other status or an empty body leads to nothing further here.
     */
    private void refreshToken(String loginUserName, String loginPassword) {

        initRetrofit();

        retrofit.create(GetTkApi.class).getOffDetailsBody(loginUserName, loginPassword).enqueue(new Callback<GetTkPojo>() {
            @Override
            public void onResponse(Call<GetTkPojo> call, retrofit2.Response<GetTkPojo> response) {
                GetTkPojo tkPojo = response.body();
                if (tkPojo != null) {
                    if (tkPojo.getStatus() == 1) {


                        // Stored statically because both click handlers read SplashActivity.token
                        // when they start a request.
                        SplashActivity.token = tkPojo.getData();

                        // Example: a login answered with 700 calls refreshToken(). resendPending
                        // is false, so login() runs again with the same mobile and code and the
                        // new token.
                        if(!resendPending) {
                            login(SplashActivity.token, mobile, code);
                        }
                        else
                        {
                            resendCode(SplashActivity.token , mobile);
                        }

                    }
                }

            }

            @Override
            public void onFailure(Call<GetTkPojo> call, Throwable error) {
                showInternetError();
            }
        });
    }

    /**
     * Shows the internet-connection string resource through LoadingIndicator. Any exception thrown
     * while building or showing it is caught and ignored, so the network callbacks that call this
     * do not crash on it.
     */
    private void showInternetError() {
        try {
            LoadingIndicator loadingIndicator = new LoadingIndicator(activity, activity.getResources().getString(R.string.internetConnection));
            loadingIndicator.show();
        } catch (Exception e) {

        }
    }

    /**
     * Posts token and mobile to ResendPassRegisterAPI. Status 1 closes the progress dialog and
     * confirms with a toast, and 0 closes it and reports an unregistered number. Status 700
     * refreshes the token and retries through refreshToken(), and an empty body or any other
     * status changes nothing.
     */
    private void resendCode(String token , String mobile) {

        // The check avoids calling show() again when this runs as a retry after a token refresh,
        // because the dialog is still up from the first attempt.
        if(!progressDialog.isShowing())
        {
            progressDialog.show();
        }

        initRetrofit();

        retrofit.create(ResendPassRegisterAPI.class).getOffDetailsBody(token, mobile).enqueue(new Callback<StatusAndMessagePojo>() {
            @Override
            public void onResponse(Call<StatusAndMessagePojo> call, retrofit2.Response<StatusAndMessagePojo> response) {
                StatusAndMessagePojo pojo = response.body();
                if (pojo != null) {
                    if (pojo.getStatus() == 1) {

                        if(progressDialog != null && progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(activity, "کد تأیید مجدداً ارسال شد", Toast.LENGTH_SHORT).show();

                    } else if (pojo.getStatus() == 700) {
                        // The progress dialog stays up here; the retried call closes it when its
                        // own status 1 or 0, or a failure, arrives.
                        refreshToken(SplashActivity.loginUsername, SplashActivity.loginPassword);
                    }else if(pojo.getStatus() == 0){
                        if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                        Toast.makeText(activity, "شماره همراه وارد شده نامعتبر است. لطفاً ابتدا ثبت نام کنید", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<StatusAndMessagePojo> call, Throwable error) {
                if(progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                showInternetError();
            }
        });
    }

    /**
     * Must run before login or resendCode, because both call progressDialog.isShowing() without a
     * null check. onCreateDialog() calls it first.
     */
    private void createProgressDialog()
    {
        // The message goes into a Spannable so that SplashActivity.iranSansTypeface can be
        // attached through StyledTypefaceSpan.
        SpannableStringBuilder ssb = new SpannableStringBuilder("لطفاً کمی صبر نمایید...");

// Apply the custom typeface
        StyledTypefaceSpan typefaceSpan = new StyledTypefaceSpan("", SplashActivity.iranSansTypeface);
        // The span runs from 0 to ssb.length(), covering the whole message.
        ssb.setSpan(typefaceSpan, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(ssb);
        // Indeterminate because the requests report no progress, only whether they have finished.
        progressDialog.setIndeterminate(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs every time, since onCreateDialog() always hides rootView. 250 ms after start, the
        // view is shown and the modal_in animation plays.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                rootView.setVisibility(View.VISIBLE);
                rootView.startAnimation(modalAnimation);
            }
        }, 250);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        // getArguments() must be non-null here, or this line throws NullPointerException; a
        // missing "mobile" key leaves mobile null.
        mobile = getArguments().getString("mobile");
        activity = getActivity();

        modalAnimation = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.modal_in);
        Dialog dialog = new Dialog(activity);

        createProgressDialog();

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        dialog.setContentView(R.layout.dialog_custom_phone_confirm);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);

        rootView = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
        // Kept hidden until onStart() reveals it, so the animation starts from an invisible view.
        rootView.setVisibility(View.INVISIBLE);


        //main alert

        final RelativeLayout rl_alertView = (RelativeLayout)dialog.findViewById(R.id.rl_alertView);

        countdownView = (CountdownView)dialog.findViewById(R.id.cdv_ResendCode);
        countdownView.setTypeFace(SplashActivity.faNumTypeface);
        resendText = (TextView)dialog.findViewById(R.id.tv_resend);
        resendText.setTypeface(SplashActivity.iranSansTypeface);
        resendLabel = (TextView)dialog.findViewById(R.id.lbl_resend);
        resendLabel.setTypeface(SplashActivity.iranSansTypeface);
        confirmButton = (Button)dialog.findViewById(R.id.btn_confirm);
        confirmButton.setTypeface(SplashActivity.iranSansTypeface);
        titleView = (TextView)dialog.findViewById(R.id.title);
        titleView.setTypeface(SplashActivity.boldTypeface);
        messageView = (TextView)dialog.findViewById(R.id.message);
        messageView.setTypeface(SplashActivity.iranSansTypeface);
        codeInput = (EditText)dialog.findViewById(R.id.et_code);
        codeInput.setTypeface(SplashActivity.boldTypeface);


        // resendPending is cleared first, so a 700 answer to this login makes refreshToken() retry
        // login() rather than a resend. The trimmed code is sent even when it is empty, and the
        // server's status decides what happens.
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                resendPending = false ;
                code = codeInput.getText().toString().trim();
                login(SplashActivity.token , mobile , code);

            }
        });

        dialog.findViewById(R.id.tv_resend).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With a 30 s countdown, the whole remaining time fits in the seconds field. For
                // example, 12 s left gives 12 and the resend is refused with a toast.
                if(countdownView.getSecond() > 0)
                {
                    Toast.makeText(activity , "لطفاً تا اتمام زمان شمارشگر صبر کنید" , Toast.LENGTH_LONG).show();
                }
                else
                {
                    resendPending = true ;
                    resendCode(SplashActivity.token , mobile);
                    // The countdown restarts right after the request is sent, so the next resend
                    // is possible 30 s later whatever the server answers.
                    countdownView.start(30 * 1000);
                }
            }
        });

        // The first countdown starts as soon as the dialog is built, so the first resend is
        // allowed 30 s after the dialog opens.
        countdownView.start(30 * 1000);
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                // When the countdown ends, the resend text is made enabled and fully opaque.
                resendText.setEnabled(true);
                resendText.setAlpha(1);
            }
        });

        return dialog ;
    }


    /**
     * commit() writes synchronously to SplashActivity.prefs, which must be initialised before a
     * login succeeds; saveBoolean works the same way.
     */
    public void saveString(String key , String value)
    {
        SharedPreferences.Editor editor = SplashActivity.prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void saveBoolean(String key , boolean value)
    {
        SharedPreferences.Editor editor = SplashActivity.prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Sends token, mobile and code to LoginRegisterAPI. Status 1 stores the profile and finishes
     * the activity, and 700 refreshes the token and retries. Status 300 shows a wrong-credentials
     * toast and closes the progress dialog, and an empty body or any other status changes nothing.
     */
    private void login(String token , String mobile , String code) {


        if(!progressDialog.isShowing())
        {
            progressDialog.show();
        }



        initRetrofit();

        retrofit.create(LoginRegisterAPI.class).getOffDetailsBody(token, mobile , code).enqueue(new Callback<LoginPojo>() {
            @Override
            public void onResponse(Call<LoginPojo> call, retrofit2.Response<LoginPojo> response) {
                LoginPojo loginBody = response.body();
                if (loginBody != null) {
                    if (loginBody.getStatus() == 1) {

                        // Each flag and field is committed on its own call, so the login flag is
                        // written before any profile field.
                        saveBoolean("UserLoggedIn" , true);


                        // Relies on getData() being non-null when the status is 1; the numeric id
                        // and money are stored as strings.
                        saveString("customer_id" , String.valueOf(loginBody.getData().getId()));
                        saveString("UserName" , loginBody.getData().getName());
                        saveString("UserFamily" , loginBody.getData().getFamily());
                        saveString("UserMobile" , loginBody.getData().getMobile());
                        saveString("auth_token" , loginBody.getData().getKey());
                        saveString("UserEmail" , loginBody.getData().getEmail());
                        saveString("UserMoney" , String.valueOf(loginBody.getData().getMoney()));


                        if(progressDialog != null && progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                        dismiss();
                        // LoadingIndicator is built on activity rather than on this fragment, so
                        // dismissing the dialog just before does not take its context away.
                        LoadingIndicator loadingIndicator = new LoadingIndicator(activity , "شما به حساب کاربری خود وارد شدید");
                        loadingIndicator.show();


                        // The "buying" preference, defaulting to false, picks the intent handed
                        // back with RESULT_OK: the billing screen when true, otherwise the main
                        // menu. The intent is only passed to setResult() and is not started here.
                        if(SplashActivity.prefs.getBoolean("buying" , false))
                        {
                            Intent buyIntent = new Intent(activity , BillingAndPayingBaseActivity.class);
                            activity.setResult(Activity.RESULT_OK , buyIntent);
                            activity.finish();
                        }
                        else
                        {
                            Intent mainMenuIntent = new Intent(activity , MainMenuGlobalListFragmentActivity.class);
                            activity.setResult(Activity.RESULT_OK , mainMenuIntent);
                            activity.finish();

                        }

                    } else if (loginBody.getStatus() == 700) {
                        refreshToken(SplashActivity.loginUsername, SplashActivity.loginPassword);
                    }
                    else if(loginBody.getStatus()==300){
                        Toast.makeText(activity, "کلمه کاربری یا رمز عبور اشتباه است", Toast.LENGTH_LONG).show();
                        if(progressDialog.isShowing()) progressDialog.dismiss();
                    }
                }

            }

            @Override
            public void onFailure(Call<LoginPojo> call, Throwable error) {
                if(progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                showInternetError();

            }
        });
    }
}
