package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.splash.SplashActivity;

public class LoadingIndicator {

    private com.muddzdev.styleabletoastlibrary.StyleableToast indicator;

    /**
     * Builds the indicator once; show() reuses it. SplashActivity's static typeface and font size
     * are read at construction.
     */
    public LoadingIndicator(Context activity, String message) {
        com.muddzdev.styleabletoastlibrary.StyleableToast.Builder builder = new com.muddzdev.styleabletoastlibrary.StyleableToast.Builder(activity);
        builder.text(message);
        builder.textColor(Color.WHITE);
        builder.typeface(SplashActivity.faNumTypeface);
        // The font size is truncated to an int.
        builder.textSize((int) SplashActivity.contextFontSize);
        builder.cornerRadius(30);
        builder.backgroundColor(activity.getResources().getColor(R.color.primary));
        builder.duration(Toast.LENGTH_LONG);
        builder.alpha(255);
        indicator = builder.build();
    }

    public void show() {
        indicator.show();
    }
}
