// Stand-in for com.bluehomestudio.luckywheel.WheelItem (the LuckyWheel library), because that
// library is not served here (and the served versions lack this five-argument constructor).
package com.bluehomestudio.luckywheel;

import android.graphics.Bitmap;
import android.graphics.Typeface;

/**
 * One slice of the wheel. The bitmap may be null (BitmapFactory gives null for drawables that are
 * not bitmaps); the slice then shows only its text. textSize is in pixels.
 */
public class WheelItem {

    final int color;
    final Bitmap bitmap;
    final String text;
    final Typeface typeface;
    final float textSize;

    public WheelItem(int color, Bitmap bitmap, String text, Typeface typeface, float textSize) {
        this.color = color;
        this.bitmap = bitmap;
        this.text = text;
        this.typeface = typeface;
        this.textSize = textSize;
    }
}
