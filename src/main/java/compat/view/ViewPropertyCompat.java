/*
 * Applies view transforms (alpha, pivot, rotation, scale, translation) and reads Y across API
 * levels. Each public method checks AnimatorProxy.NEEDS_PROXY and either routes the value to the
 * AnimatorProxy attached to the view or calls the native View method through the nested Honeycomb
 * class. The same branch is repeated for each property, so adding a property means writing both
 * paths.
 */
package compat.view;

import android.view.View;

import compat.view.animation.AnimatorProxy;

public final class ViewPropertyCompat {
    /**
     * Direct View calls, reached only when NEEDS_PROXY is false.
     */
    private static final class Honeycomb {

        static void setAlpha(View view, float alpha) {
            view.setAlpha(alpha);
        }

        static void setPivotX(View view, float pivotX) {
            view.setPivotX(pivotX);
        }

        static void setPivotY(View view, float pivotY) {
            view.setPivotY(pivotY);
        }

        static void setRotation(View view, float rotation) {
            view.setRotation(rotation);
        }

        static void setRotationX(View view, float rotationX) {
            view.setRotationX(rotationX);
        }

        static void setRotationY(View view, float rotationY) {
            view.setRotationY(rotationY);
        }

        static void setScaleX(View view, float scaleX) {
            view.setScaleX(scaleX);
        }

        static void setScaleY(View view, float scaleY) {
            view.setScaleY(scaleY);
        }

        static void setTranslationX(View view, float translationX) {
            view.setTranslationX(translationX);
        }

        static void setTranslationY(View view, float translationY) {
            view.setTranslationY(translationY);
        }

        static float getY(View view) {
            return view.getY();
        }

    }
	
	/**
	 * On the proxy path, wrap() reuses or attaches the view's proxy, which stores the value and
	 * applies it while the view draws.
	 */
	public static void setAlpha(View view, float alpha)
	{	
		if (AnimatorProxy.NEEDS_PROXY) {
			AnimatorProxy.wrap(view).setAlpha(alpha);
		} else {
			Honeycomb.setAlpha(view, alpha);
		}
	}
	
	/**
	 * On the proxy path, the first pivot set moves both axes off the view centre. Setting only
	 * pivotX to 10 on a 100×50 view leaves pivotY at 0, not 25.
	 */
	public static void setPivotX(View view, float pivotX)
	{	
		if (AnimatorProxy.NEEDS_PROXY) {
			AnimatorProxy.wrap(view).setPivotX(pivotX);
		} else {
			Honeycomb.setPivotX(view, pivotX);
		}
	}
	
	public static void setPivotY(View view, float pivotY)
	{	
		if (AnimatorProxy.NEEDS_PROXY) {
			AnimatorProxy.wrap(view).setPivotY(pivotY);
		} else {
			Honeycomb.setPivotY(view, pivotY);
		}
	}
	
	/**
	 * Proxy path: rotation turns about the pivot, or about the view centre when no pivot has been
	 * set.
	 */
	public static void setRotation(View view, float rotation)
	{	
		if (AnimatorProxy.NEEDS_PROXY) {
			AnimatorProxy.wrap(view).setRotation(rotation);
		} else {
			Honeycomb.setRotation(view, rotation);
		}
	}
	
	public static void setRotationX(View view, float rotationX)
	{	
		if (AnimatorProxy.NEEDS_PROXY) {
			AnimatorProxy.wrap(view).setRotationX(rotationX);
		} else {
			Honeycomb.setRotationX(view, rotationX);
		}
	}
	
	public static void setRotationY(View view, float rotationY)
	{	
		if (AnimatorProxy.NEEDS_PROXY) {
			AnimatorProxy.wrap(view).setRotationY(rotationY);
		} else {
			Honeycomb.setRotationY(view, rotationY);
		}
	}
	
	/**
	 * Proxy path: scaling keeps the pivot point fixed, and the pivot defaults to the centre.
	 */
	public static void setScaleX(View view, float scaleX)
	{	
		if (AnimatorProxy.NEEDS_PROXY) {
			AnimatorProxy.wrap(view).setScaleX(scaleX);
		} else {
			Honeycomb.setScaleX(view, scaleX);
		}
	}

	public static void setScaleY(View view, float scaleY)
	{	
		if (AnimatorProxy.NEEDS_PROXY) {
			AnimatorProxy.wrap(view).setScaleY(scaleY);
		} else {
			Honeycomb.setScaleY(view, scaleY);
		}
	}
	
	/**
	 * Proxy path: translation is applied last, so it is in parent pixels whatever the scale or
	 * rotation.
	 */
	public static void setTranslationX(View view, float translationX)
	{	
		if (AnimatorProxy.NEEDS_PROXY) {
			AnimatorProxy.wrap(view).setTranslationX(translationX);
		} else {
			Honeycomb.setTranslationX(view, translationX);
		}
	}

	public static void setTranslationY(View view, float translationY)
	{	
		if (AnimatorProxy.NEEDS_PROXY) {
			AnimatorProxy.wrap(view).setTranslationY(translationY);
		} else {
			Honeycomb.setTranslationY(view, translationY);
		}
	}
	
	/**
	 * Proxy path returns top plus translationY, or 0 once the view has been collected.
	 */
	public static float getY(View view)
	{	
		if (AnimatorProxy.NEEDS_PROXY) {
			return AnimatorProxy.wrap(view).getY();
		} else {
			return Honeycomb.getY(view);
		}
	}
}
