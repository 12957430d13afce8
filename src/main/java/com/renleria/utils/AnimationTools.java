/*
 * Fades a view in or out with an alpha animation, setting the view's final visibility before the
 * fade starts.
 */
package com.renleria.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Shows or hides a view with a fade.
 */
public class AnimationTools {

    public enum AnimationState {
        STATE_SHOW,
        STATE_HIDDEN
    }

    public static void showAndHiddenAnimation(View view, AnimationState state, long duration) {
        boolean show = state == AnimationState.STATE_SHOW;
        AlphaAnimation animation = show ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        animation.setDuration(duration);
        // INVISIBLE, not GONE, so a hidden view keeps its space in the layout.
        view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        view.startAnimation(animation);
    }
}
