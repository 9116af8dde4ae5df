// Stand-in for com.lid.lib.LabelImageView (the com.lid.lib LabelView library), because that
// library is not served here.
package com.lid.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * An ImageView with a label band across its top left corner: the band starts labelDistance pixels
 * from the corner and is labelHeight pixels wide; a height of 0 hides it. Sizes are in pixels.
 */
public class LabelImageView extends ImageView {

    private static final float SQRT2 = (float) Math.sqrt(2);

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String labelText = "";
    private int labelHeight;
    private int labelDistance;

    /**
     * Reads no label attributes from attrs and draws only at the top left corner, unlike the
     * LabelView library, which takes them from layout XML and offers four corners; here the label
     * starts hidden (height 0) until setLabelHeight is called.
     */
    public LabelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bandPaint.setColor(0xffe53935);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    public void setLabelText(String text) {
        labelText = text;
        invalidate();
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelTextSize(int size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    public void setLabelHeight(int height) {
        labelHeight = height;
        invalidate();
    }

    public void setLabelDistance(int distance) {
        labelDistance = distance;
        invalidate();
    }

    public void setLabelTypeFace(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (labelHeight <= 0) {
            return;
        }
        // The band lies between the lines x + y = near and x + y = far.
        float near = labelDistance * SQRT2;
        float far = near + labelHeight * SQRT2;
        Path band = new Path();
        band.moveTo(near, 0);
        band.lineTo(far, 0);
        band.lineTo(0, far);
        band.lineTo(0, near);
        band.close();
        canvas.drawPath(band, bandPaint);

        float middle = (near + far) / 4;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        canvas.save();
        canvas.rotate(-45, middle, middle);
        canvas.drawText(labelText, middle, middle - (metrics.ascent + metrics.descent) / 2, textPaint);
        canvas.restore();
    }
}
