// Stand-in for com.bluehomestudio.luckywheel.LuckyWheel (the LuckyWheel library), because that
// library is not served here.
package com.bluehomestudio.luckywheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of slices, the first starting at the top and going clockwise, under a fixed pointer at
 * the top. rotateWheelTo turns it a few times and stops with the middle of the given slice under
 * the pointer, then tells the listener.
 */
public class LuckyWheel extends View {

    private static final int TURNS = 5;
    private static final long DURATION = 4000L;

    private final List<WheelItem> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final RectF bitmapRect = new RectF();
    private OnLuckyWheelReachTheTarget onLuckyWheelReachTheTarget;
    private float rotation;

    /**
     * The library's LuckyWheel reads layout attributes for its background colour and arrow image;
     * here attrs go only to View, and the pointer is always a dark grey triangle drawn in onDraw.
     */
    public LuckyWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addWheelItems(List<WheelItem> wheelItems) {
        items.addAll(wheelItems);
        invalidate();
    }

    public void setLuckyWheelReachTheTarget(OnLuckyWheelReachTheTarget listener) {
        onLuckyWheelReachTheTarget = listener;
    }

    /** number is 1-based. The listener is called on the main looper when the wheel stops. */
    public void rotateWheelTo(int number) {
        float sweep = 360f / items.size();
        float target = 360f * TURNS - (number - 0.5f) * sweep;
        ValueAnimator animator = ValueAnimator.ofFloat(rotation % 360f, target);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onLuckyWheelReachTheTarget != null) {
                    onLuckyWheelReachTheTarget.onReachTarget();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float pointer = Math.min(cx, cy) / 8f;
        float radius = Math.min(cx, cy) - pointer;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / items.size();

        canvas.save();
        canvas.rotate(rotation, cx, cy);
        for (int i = 0; i < items.size(); i++) {
            WheelItem item = items.get(i);
            float start = -90f + i * sweep;
            paint.setColor(item.color);
            canvas.drawArc(oval, start, sweep, true, paint);

            // Picture and text sit on the slice's middle line, turned to read from the centre out.
            canvas.save();
            canvas.rotate(start + sweep / 2 + 90f, cx, cy);
            if (item.bitmap != null) {
                float half = radius / 8f;
                float centreY = cy - radius * 0.7f;
                bitmapRect.set(cx - half, centreY - half, cx + half, centreY + half);
                canvas.drawBitmap(item.bitmap, null, bitmapRect, null);
            }
            paint.setColor(Color.WHITE);
            paint.setTypeface(item.typeface);
            paint.setTextSize(item.textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(item.text, cx, cy - radius * 0.4f, paint);
            canvas.restore();
        }
        canvas.restore();

        Path path = new Path();
        path.moveTo(cx - pointer, cy - radius - pointer);
        path.lineTo(cx + pointer, cy - radius - pointer);
        path.lineTo(cx, cy - radius + pointer);
        path.close();
        paint.setColor(Color.DKGRAY);
        canvas.drawPath(path, paint);
    }
}
