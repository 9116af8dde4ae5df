package com.zaldefen.zanjanfood.LoginAndSignUp;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Loads the dialogs' entry and exit animations. Callers cast the result to AnimationSet, so the
 * anim resource must have a set root.
 */
public class AnimUtils {

    public static Animation loadAnimation(Context context, int id) {
        return AnimationUtils.loadAnimation(context, id);
    }
}
