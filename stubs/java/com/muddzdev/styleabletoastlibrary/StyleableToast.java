// Stand-in for com.muddzdev.styleabletoastlibrary.StyleableToast (the StyleableToast library),
// because that library is not served here.
package com.muddzdev.styleabletoastlibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

/**
 * An android.widget.Toast with the builder's text whose view is a TextView styled by the builder:
 * text colour, typeface and size (pixels), and a rounded background (corner radius in pixels) of the
 * background colour at the given alpha (0-255).
 */
public class StyleableToast {

    private final Toast toast;

    private StyleableToast(Builder builder) {
        TextView textView = new TextView(builder.context);
        textView.setText(builder.text);
        textView.setTextColor(builder.textColor);
        if (builder.typeface != null) {
            textView.setTypeface(builder.typeface);
        }
        if (builder.textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.textSize);
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        background.setCornerRadius(builder.cornerRadius);
        background.setAlpha(builder.alpha);
        textView.setBackground(background);
        int padding = Math.round(12 * builder.context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding * 2, padding, padding * 2, padding);

        toast = Toast.makeText(builder.context, builder.text, builder.duration);
        toast.setView(textView);
    }

    public void show() {
        toast.show();
    }

    public static class Builder {

        private final Context context;
        private String text = "";
        private int textColor = Color.WHITE;
        private Typeface typeface;
        private int textSize;
        private int cornerRadius;
        private int backgroundColor = Color.DKGRAY;
        private int duration = Toast.LENGTH_SHORT;
        private int alpha = 255;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder typeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder cornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /** Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder alpha(int alpha) {
            this.alpha = alpha;
            return this;
        }

        public StyleableToast build() {
            return new StyleableToast(this);
        }
    }
}
