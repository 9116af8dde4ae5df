package app.ui;

import android.content.Context;
import android.graphics.Color;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.splash.SplashActivity;

public class LoadingIndicator {

    private c.f.a.c_2 indicator;

    /**
     * Builds the indicator once; show() reuses it. SplashActivity's static typeface and font size
     * are read at construction.
     */
    public LoadingIndicator(Context activity, String message) {
        c.f.a.c_2.b_2 builder = new c.f.a.c_2.b_2(activity);
        builder.a(message);
        builder.e(Color.WHITE);
        builder.a(SplashActivity.faNumTypeface);
        // The font size is truncated to an int.
        builder.f((int) SplashActivity.contextFontSize);
        builder.c(30);
        builder.b(activity.getResources().getColor(R.color.primary));
        builder.d(1);
        builder.a(255);
        indicator = builder.a();
    }

    public void show() {
        indicator.b();
    }
}
