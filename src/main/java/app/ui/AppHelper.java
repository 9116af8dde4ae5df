package app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.zaldefen.zanjanfood.BuildConfig;
import com.zaldefen.zanjanfood.models.PS_Size;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import retrofit2.Retrofit;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class AppHelper {

    Context context;

    public AppHelper(Context context) {
        this.context = context;
    }

    public AppHelper(Fragment fragment) {
        context = fragment.getActivity();
    }

    public void saveString(String key, String value) {
        // commit() writes synchronously on the calling thread; its success result is ignored.
        SharedPreferences.Editor editor = context.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void saveInt(String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public int getTimeStamp() {
        // Returns -1 when no timestamp has been saved.
        return getPrefs().getInt("TimeStamp", -1);
    }

    /**
     * Null or blank returns false, but any parse or lookup failure returns true.
     */
    public boolean isDateNear(String dateStr) {
        try {
            if (dateStr == null || dateStr.trim().length() == 0)
                return false;

            long now = getTimeStamp();
            // Index 3 is epoch seconds; a failed parse yields a short list, so get(3) throws and
            // the catch returns true.
            long datePeriod = parseDateParts(dateStr).get(3);
            long diff = datePeriod - now;
            // diff is in seconds, so a day is 86400; truncation makes 1.9 days count as 1.
            long diffInDays = diff / ((60 * 60) * 24);
            // Past dates give a negative diff and also count as near.
            return diffInDays <= 1;


        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Reads the digits at 0-3, 5-6 and 8-9 as a Persian date, e.g. "1402-05-10". Returns Gregorian
     * year, month, day and epoch seconds; a failure yields a shorter or empty list instead of an
     * exception.
     */
    public List<Long> parseDateParts(String dateStr) {
        List<Long> result = new ArrayList<>();
        try {
            int year = Integer.valueOf(dateStr.substring(0, 4));
            int month = Integer.valueOf(dateStr.substring(5, 7));
            int day = Integer.valueOf(dateStr.substring(8, 10));
            PersianDate date = new PersianDate();
            date.setDate(year, month, day);
            result.add((long) date.getYear());
            result.add((long) date.getMonth());
            result.add((long) date.getDay());
            // Parsed in the device's default time zone, so this is local midnight of that day.
            result.add(toEpochSeconds("" + date.getYear(), "" + date.getMonth(), "" + date.getDay()));
        } catch (Exception e) {

        }
        return result;
    }

    private long toEpochSeconds(String year, String month, String day) {
        // Year 2024, month 3, day 5 gives "3-5-2024"; lenient number parsing accepts single-digit
        // month and day.
        String dtStart = month + "-" + day + "-" + year;
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
        Date date = null;
        try {
            date = format.parse(dtStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // stays -1 when parsing failed
        long epoch = -1;
        try {
            // Converts milliseconds to the seconds that isDateNear compares with.
            epoch = date.getTime() / 1000;
        } catch (Exception ex) {

        }
        return epoch;
    }

    public SharedPreferences getPrefs() {
        return context.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
    }

    public Retrofit buildRetrofit() {
        String baseUrl = SplashActivity.baseUrl;
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // request bodies carry credentials and tokens, so they are only logged in debug builds
        logging.setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        // The token is read once while building; a token saved later is not seen by this client.
        final String authorization = "Bearer " + getPrefs().getString("token", null);

        // Connect, write and read each allow two minutes.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(logging)
                .connectTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
                .readTimeout(2, TimeUnit.MINUTES)
                .addNetworkInterceptor(new Interceptor() {

                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = null;
                        if (authorization != null) {
                            original = chain.request();
                            Request.Builder requestBuilder = original.newBuilder()
                                    .addHeader("Accept", "application/json")
                                    .addHeader("Authorization", authorization);
                            original = requestBuilder.build();

                        }
                        return chain.proceed(original);
                    }
                })
                .build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(baseUrl);
        retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        retrofitBuilder.client(client);
        return retrofitBuilder.build();
    }

    public ProgressDialog createProgressDialog(String message) {
        SpannableStringBuilder messageStr = new SpannableStringBuilder(message);
        // The span covers the whole message; EXCLUSIVE_INCLUSIVE also extends it over text
        // appended at the end.
        messageStr.setSpan(new StyledTypefaceSpan("", SplashActivity.iranSansTypeface), 0, messageStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(messageStr);
        progressDialog.setIndeterminate(true);
        return progressDialog;
    }

    public PS_Size getPsSize() {
        PS_Size size = new PS_Size();
        // Width and height are 0 when never saved.
        size.setPS_Width(getPrefs().getInt("PS_Width", 0));
        size.setPS_Height(getPrefs().getInt("PS_Height", 0));
        return size;
    }
}
