package com.zaldefen.zanjanfood.addresses;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Lays a full-size, transparent overlay over the view built by the superclass, so that the end of
 * a touch anywhere on it can be reported through TouchListener.
 */
public class TouchOverlayFragment extends SupportMapFragment
{
    private TouchListener listener;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        // The superclass result is cast to ViewGroup below, so it must be a ViewGroup or the cast
        // throws.
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        FrameLayout frameLayout = new TouchOverlayLayout(getActivity());
        frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ((ViewGroup) view).addView(frameLayout, new ViewGroup.LayoutParams(-1, -1));
        return view;
    }

    /**
     * Can be called after the view exists: the overlay reads this field on every event, not at
     * creation.
     */
    public void setListener(TouchListener touchListener)
    {
        listener = touchListener;
    }


    /**
     * Non-static so that it reads the fragment's current listener. It has no children and is not
     * clickable, so the default dispatch consumes nothing.
     */
    public class TouchOverlayLayout extends FrameLayout
    {
        public TouchOverlayLayout(Context context)
        {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent motionEvent)
        {
            // 1 == MotionEvent.ACTION_UP
            if (motionEvent.getAction() == 1)
                listener.onTouch();
            // Still returns the default result, so the parent can keep passing the touch on to the
            // views underneath.
            return super.dispatchTouchEvent(motionEvent);
        }
    }


    public interface TouchListener
    {
        void onTouch();
    }
}
