// Stand-in for ru.noties.scrollable.ScrollableLayout (the Scrollable library), because that library
// is not served here.
package ru.noties.scrollable;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that scrolls its content up until the header, its first child, is out of sight:
 * maxY is the first child's height and scrollTo keeps y in [0, maxY]. A vertical drag scrolls the
 * layout while it can go that way; downwards only once the content reports (through the delegate)
 * that it cannot scroll up, unless the drag started on the draggable view. A fling that hides the
 * header hands its rest to the OnFlingOverListener.
 */
public class ScrollableLayout extends FrameLayout {

    private final List<OnScrollChangedListener> onScrollChangedListeners = new ArrayList<>();
    private final OverScroller scroller;
    private final int touchSlop;
    private View draggableView;
    private CanScrollVerticallyDelegate canScrollVerticallyDelegate;
    private OnFlingOverListener onFlingOverListener;
    private VelocityTracker velocityTracker;
    private float lastY;
    private boolean dragging;
    private boolean touchOnDraggableView;

    /**
     * Reads no attributes from attrs, unlike the Scrollable library, whose layout XML can set the
     * maximum scroll; here the maximum is always the first child's current height, read afresh by
     * maxY on each call.
     */
    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDraggableView(View view) {
        draggableView = view;
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        canScrollVerticallyDelegate = delegate;
    }

    public void setOnFlingOverListener(OnFlingOverListener listener) {
        onFlingOverListener = listener;
    }

    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListeners.add(listener);
    }

    @Override
    public void scrollTo(int x, int y) {
        int maxY = maxY();
        int newY = Math.max(0, Math.min(y, maxY));
        int oldY = getScrollY();
        super.scrollTo(0, newY);
        if (newY != oldY) {
            for (OnScrollChangedListener listener : new ArrayList<>(onScrollChangedListeners)) {
                listener.onScrollChanged(newY, oldY, maxY);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                dragging = false;
                touchOnDraggableView = isOnDraggableView(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - event.getY();
                if (Math.abs(dy) > touchSlop && canScrollBy(dy)) {
                    dragging = true;
                    lastY = event.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                touchOnDraggableView = isOnDraggableView(event);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy(0, Math.round(lastY - event.getY()));
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                fling(-Math.round(velocityTracker.getYVelocity()));
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
        return true;
    }

    /** Runs the fling; once y reaches maxY, the rest of it goes to the OnFlingOverListener. */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int maxY = maxY();
            int y = scroller.getCurrY();
            scrollTo(0, y);
            if (y >= maxY && scroller.getFinalY() > maxY) {
                int rest = scroller.getFinalY() - y;
                long duration = Math.max(0, scroller.getDuration() - scroller.timePassed());
                scroller.forceFinished(true);
                if (onFlingOverListener != null) {
                    onFlingOverListener.onFlingOver(rest, duration);
                }
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    private void fling(int velocityY) {
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, Integer.MAX_VALUE);
        postInvalidateOnAnimation();
    }

    private void endDrag() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /** dy > 0 scrolls the content up (the finger moves up). */
    private boolean canScrollBy(float dy) {
        if (dy > 0) {
            return getScrollY() < maxY();
        }
        return getScrollY() > 0 && (touchOnDraggableView || canScrollVerticallyDelegate == null
                || !canScrollVerticallyDelegate.canScrollVertically(-1));
    }

    private boolean isOnDraggableView(MotionEvent event) {
        if (draggableView == null || draggableView.getParent() == null) {
            return false;
        }
        Rect rect = new Rect();
        draggableView.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(draggableView, rect);
        rect.offset(0, Math.round(draggableView.getTranslationY()));
        return rect.contains(Math.round(event.getX()) + getScrollX(), Math.round(event.getY()) + getScrollY());
    }

    private int maxY() {
        return getChildCount() == 0 ? 0 : getChildAt(0).getHeight();
    }
}
