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
 * Wraps the view built by the superclass in a full-size, transparent layout, so that the end of
 * a touch anywhere on it can be reported through TouchListener.
 */
public class TouchOverlayFragment extends SupportMapFragment
{
    private TouchListener listener;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        // The map's view goes inside the layout, which so sees every event of a touch the map
        // takes, up to its end.
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        FrameLayout frameLayout = new TouchOverlayLayout(getActivity());
        frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        frameLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frameLayout;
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
     * Non-static so that it reads the fragment's current listener. The default dispatch hands each
     * event on to the map inside.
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
            // The listener is set once the location is known, so a touch can come before it.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && listener != null)
                listener.onTouch();
            // Still returns the default result, so the map inside gets the touch as before.
            return super.dispatchTouchEvent(motionEvent);
        }
    }


    public interface TouchListener
    {
        void onTouch();
    }
}
