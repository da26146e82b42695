/*
 * Starts alpha fades on a view. fadeOut and fadeIn each pass a fixed pair of alpha values to
 * animateProperty, which builds, configures and starts an ObjectAnimator. The animator comes back
 * already running, so callers can cancel it or add listeners afterwards.
 */
package com.soldalin.puzzle.util;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class AnimUtils{

    public static ObjectAnimator fadeOut(View target, long startDelay, long duration){
        return animateProperty(target, startDelay,  duration,null, "alpha",  1f,0f);
    }

    public static ObjectAnimator fadeIn(View target, long startDelay, long duration){
        return animateProperty(target, startDelay, duration,  null,"alpha",0f, 1f);
    }

    private static ObjectAnimator animateProperty(View target, long startDelay, long duration, AnimatorListenerAdapter listener, String prop, float ... values){
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, PropertyValuesHolder.ofFloat(prop, values))
                .setDuration(duration);

        animator.setStartDelay(startDelay);

        // The listener is attached before start() so it also receives the start callback. Both
        // fade helpers pass null, so neither adds a listener.
        if(listener != null) animator.addListener(listener);

        animator.start();

        return animator;

    }
}
