/*
 * Emulates view transform properties below API 11 by attaching a zero-duration, fill-after
 * Animation to the view. applyTransformation then applies the stored alpha and matrix whenever the
 * view draws. wrap() keeps one proxy per view in a weak map, and each geometry setter records the
 * old bounds, stores the value, then invalidates the parent over the union of old and new bounds
 * so both areas repaint. transformMatrix composes rotation, scale and translation, and computeRect
 * uses it to map the view into parent coordinates.
 */
package compat.view.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class AnimatorProxy extends Animation 
{
	/**
	 * Weak keys let views be collected. The proxy holds its view only through a WeakReference, so
	 * the map value does not keep the key alive.
	 */
	private static final WeakHashMap<View, AnimatorProxy> PROXIES = new WeakHashMap<View, AnimatorProxy>();
	// Below API 11 views have no native transform properties, so they are emulated through an Animation.
	public static final boolean NEEDS_PROXY = Integer.valueOf(Build.VERSION.SDK).intValue() < Build.VERSION_CODES.HONEYCOMB;
	
	private final WeakReference<View> viewRef;
	private final Camera camera = new Camera();
	
	/**
	 * False until a pivot setter runs. While false, transformMatrix pivots at the view centre;
	 * once true, it uses both stored pivots.
	 */
	private boolean hasPivot;
    /**
     * Alpha and scale start at 1 and the rest at 0, which together form the identity transform.
     */
    private float alpha = 1;
    private float pivotX;
    private float pivotY;
    private float rotationX;
    private float rotationY;
    private float rotation;
    private float scaleX = 1;
    private float scaleY = 1;
    private float translationX;
    private float translationY;
    
    /**
     * Reused rather than allocated on each change: boundsBefore holds the rectangle from
     * captureBounds, and boundsAfter holds the rectangle after the change.
     */
    private final RectF boundsBefore = new RectF();
    private final RectF boundsAfter = new RectF();
    private final Matrix matrix = new Matrix();

	/**
	 * Reuses the cached proxy only while it is still the view's current animation. If another
	 * animation replaced it, a new proxy is attached that starts from the defaults, so earlier
	 * settings are lost.
	 */
	public static AnimatorProxy wrap(View view) 
	{
		AnimatorProxy proxy = PROXIES.get(view);
		
		if (proxy == null || proxy != view.getAnimation()) {
			proxy = new AnimatorProxy(view);
			PROXIES.put(view, proxy);
		}
		
		return proxy;
	}
	
	/**
	 * Zero duration with fill-after keeps the transformation applied after the animation ends.
	 */
	private AnimatorProxy(View view)
	{
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);
        this.viewRef = new WeakReference<View>(view);
	}
	
    /**
     * Must run after captureBounds and the field update. Edges round outward, so bounds 10.4 to
     * 20.6 invalidate 10 to 21.
     */
    private void invalidateParent() {
        final View view = viewRef.get();
        if (view != null && view.getParent() != null) {
            final RectF boundsAfter = this.boundsAfter;
            computeRect(boundsAfter, view);
            boundsAfter.union(boundsBefore);
            ((View) view.getParent()).invalidate((int) Math.floor(boundsAfter.left),
                    (int) Math.floor(boundsAfter.top),
                    (int) Math.ceil(boundsAfter.right),
                    (int) Math.ceil(boundsAfter.bottom));
        }
    }
	
    private void captureBounds() {
        final View view = viewRef.get();
        if (view != null) {
            computeRect(this.boundsBefore, view);
        }
    }
	
    /**
     * interpolatedTime is ignored; the stored state is applied as it stands.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final View view = viewRef.get();
        if (view != null) {
            t.setAlpha(alpha);
            transformMatrix(t.getMatrix(), view);
        }
    }
    
    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getRotation() {
        return rotation;
    }

    public float getRotationX() {
        return rotationX;
    }

    public float getRotationY() {
        return rotationY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public int getScrollX() {
        final View view = viewRef.get();
        return view == null ? 0 : view.getScrollX();
    }

    public int getScrollY() {
        final View view = viewRef.get();
        return view == null ? 0 : view.getScrollY();
    }

    public float getTranslationX() {
        return translationX;
    }

    public float getTranslationY() {
        return translationY;
    }

    public float getX() {
        final View view = viewRef.get();
        return view == null ? 0 : view.getLeft() + translationX;
    }

    public float getY() {
        final View view = viewRef.get();
        return view == null ? 0 : view.getTop() + translationY;
    }
    
    /**
     * The check passes on the first call even for an unchanged value, so hasPivot is turned on.
     */
    public void setPivotX(float pivotX) {
        if (!hasPivot || this.pivotX != pivotX) {
            captureBounds();
            hasPivot = true;
            this.pivotX = pivotX;
            invalidateParent();
        }
    }

    public void setPivotY(float pivotY) {
        if (!hasPivot || this.pivotY != pivotY) {
            captureBounds();
            hasPivot = true;
            this.pivotY = pivotY;
            invalidateParent();
        }
    }

    public void setRotation(float rotation) {
        if (this.rotation != rotation) {
            captureBounds();
            this.rotation = rotation;
            invalidateParent();
        }
    }

    public void setRotationX(float rotationX) {
        if (this.rotationX != rotationX) {
            captureBounds();
            this.rotationX = rotationX;
            invalidateParent();
        }
    }

    public void setRotationY(float rotationY) {
        if (this.rotationY != rotationY) {
            captureBounds();
            this.rotationY = rotationY;
            invalidateParent();
        }
    }

    public void setScaleX(float scaleX) {
        if (this.scaleX != scaleX) {
            captureBounds();
            this.scaleX = scaleX;
            invalidateParent();
        }
    }

    public void setScaleY(float scaleY) {
        if (this.scaleY != scaleY) {
            captureBounds();
            this.scaleY = scaleY;
            invalidateParent();
        }
    }

    /**
     * Converts an absolute x into a translation: left 40 and x 100 give translation 60.
     */
    public void setX(float x) {
        final View view = viewRef.get();
        if (view != null) {
            setTranslationX(x - view.getLeft());
        }
    }

    public void setY(float y) {
        final View view = viewRef.get();
        if (view != null) {
            setTranslationY(y - view.getTop());
        }
    }

    public void setTranslationX(float translationX) {
        if (this.translationX != translationX) {
            captureBounds();
            this.translationX = translationX;
            invalidateParent();
        }
    }

    public void setTranslationY(float translationY) {
        if (this.translationY != translationY) {
            captureBounds();
            this.translationY = translationY;
            invalidateParent();
        }
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * Alpha does not move the bounds, so only the view itself is invalidated.
     */
    public void setAlpha(float alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;
            final View view = viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }
    
    /**
     * Example: a 100×50 view at left 10, top 20 with scaleX 2 and no pivot maps x from 0..100 to
     * -50..150, then offsets it to -40..160. The swaps keep left ≤ right and top ≤ bottom.
     */
    private void computeRect(final RectF r, View view) {
        r.set(0, 0, view.getWidth(), view.getHeight());
        final Matrix m = this.matrix;
        m.reset();
        transformMatrix(m, view);
        m.mapRect(r);
        r.offset(view.getLeft(), view.getTop());

        if (r.right < r.left) {
            final float f = r.right;
            r.right = r.left;
            r.left = f;
        }
        if (r.bottom < r.top) {
            final float f = r.top;
            r.top = r.bottom;
            r.bottom = f;
        }
    }
    
    private void transformMatrix(Matrix m, View view) {
        final float w = view.getWidth();
        final float h = view.getHeight();
        final boolean hasPivot = this.hasPivot;
        final float pX = hasPivot ? this.pivotX : w / 2f;
        final float pY = hasPivot ? this.pivotY : h / 2f;
        
        final float rX = this.rotationX;
        final float rY = this.rotationY;
        final float rZ = this.rotation;
        if (rX != 0 || rY != 0 || rZ != 0) {
            final Camera camera = this.camera;
            camera.save();
            camera.rotateX(rX);
            camera.rotateY(rY);
            camera.rotateZ(-rZ);
            camera.getMatrix(m);
            camera.restore();
            // Moves the pivot to the origin and back, so rotation turns about (pX, pY).
            m.preTranslate(-pX, -pY);
            m.postTranslate(pX, pY);
        }
        
        final float sX = scaleX;
        final float sY = scaleY;
        if (sX != 1.0f || sY != 1.0f) {
            m.postScale(sX, sY);
            
            // Keeps the pivot fixed: with w 100, pX 25 and sX 2 this gives -25, so point 25 scales
            // to 50 and returns to 25.
            final float sPX = -(pX / w) * ((w * sX) - w);
            final float sPY = -(pY / h) * ((h * sY) - h);
            m.postTranslate(sPX, sPY);
        }
        
        m.postTranslate(translationX, translationY);
    }
}
