// Stand-in for cn.iwgang.countdownview.CountdownView (the CountdownView library), because the served
// version (2.1.6) has no setTypeFace, which the app calls.
package cn.iwgang.countdownview;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time left as mm:ss (hh:mm:ss from an hour up), counting down once a second on the main
 * looper, and tells the listener when it reaches 0. Seconds are rounded up, so the last second
 * shows 00:01 until the end.
 */
public class CountdownView extends TextView {

    private CountDownTimer timer;
    private long endTime;
    private OnCountdownEndListener onCountdownEndListener;

    /**
     * The library's CountdownView is a View that draws its digits according to layout attributes
     * such as isShowHour; here attrs reach only TextView, and the format is fixed by showTime.
     */
    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts counting down from millisecond, replacing a countdown already running. */
    public void start(long millisecond) {
        if (timer != null) {
            timer.cancel();
        }
        endTime = SystemClock.elapsedRealtime() + millisecond;
        showTime();
        timer = new CountDownTimer(millisecond, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                showTime();
            }

            @Override
            public void onFinish() {
                showTime();
                if (onCountdownEndListener != null) {
                    onCountdownEndListener.onEnd(CountdownView.this);
                }
            }
        };
        timer.start();
    }

    /** The seconds part (0-59) of the time left. */
    public int getSecond() {
        return (int) (secondsLeft() % 60);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        onCountdownEndListener = listener;
    }

    public void setTypeFace(Typeface typeface) {
        setTypeface(typeface);
    }

    private long secondsLeft() {
        long left = Math.max(0, endTime - SystemClock.elapsedRealtime());
        return (left + 999) / 1000;
    }

    private void showTime() {
        long seconds = secondsLeft();
        if (seconds >= 3600) {
            setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        } else {
            setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        }
    }

    public interface OnCountdownEndListener {

        void onEnd(CountdownView cv);
    }
}
