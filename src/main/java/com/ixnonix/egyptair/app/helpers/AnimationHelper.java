/*
 * Builds view animations in code or from a resource and starts them on the given view. The
 * entrance effects share one 800 ms duration, except the overshoot slide, whose length the caller
 * passes, and the resource slide, whose timing comes from the resource file. Each call makes a new
 * Animation, so starting one on a view replaces whatever was running there.
 */
package com.ixnonix.egyptair.app.helpers;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.ixnonix.egyptair.app.R;

/**
 * Entrance animations for views and the rotation used by the progress indicators.
 */
public class AnimationHelper {

    private static final long ROTATION_DURATION_MS = 1000;
    private static final long ENTRANCE_DURATION_MS = 800;

    /**
     * A full turn around the view centre, repeated repeatCount times (Animation.INFINITE to keep
     * turning).
     */
    public static Animation constructRotationAnimation(int repeatCount) {
        // The pivot sits at half the view's own width and height, so it spins about its centre.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(ROTATION_DURATION_MS);
        // A linear rate keeps the speed constant, with no slowing where one turn meets the next.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // Total turns are repeatCount plus one: a count of 2 gives three turns over 3 seconds.
        rotateAnimation.setRepeatCount(repeatCount);
        return rotateAnimation;
    }

    /**
     * Grows the view from its centre.
     */
    public static void startAnimationFromCenter(Context context, View view, Animation.AnimationListener listener) {
        // Scales both axes from 0 to 1, so the view starts with no size.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(ENTRANCE_DURATION_MS);
        scaleAnimation.setAnimationListener(listener);
        view.startAnimation(scaleAnimation);
    }

    public static void startAnimationFromBottomWithBounce(Context context, View view) {
        Animation animation = createFromBottomAnimation();
        animation.setDuration(ENTRANCE_DURATION_MS);
        // BounceInterpolator makes the view bounce on arrival at its place.
        animation.setInterpolator(new BounceInterpolator());
        view.startAnimation(animation);
    }

    public static void startAnimationFadeIn(Context context, View view, Animation.AnimationListener listener) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(ENTRANCE_DURATION_MS);
        alphaAnimation.setAnimationListener(listener);
        view.startAnimation(alphaAnimation);
    }

    public static void startAnimationFromBottom(Context context, View view) {
        startAnimationFromBottom(context, view, null);
    }

    public static void startAnimationFromBottom(Context context, View view, Animation.AnimationListener listener) {
        // Duration, interpolator and offsets come from the slide_in_from_bottom resource, not from
        // the constants here.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    public static void startAnimationFromBottomWithOvershoot(Context context, View view, int durationMs) {
        Animation animation = createFromBottomAnimation();
        animation.setDuration(durationMs);
        // The view passes its final place and settles back; durationMs is in milliseconds.
        animation.setInterpolator(new OvershootInterpolator());
        view.startAnimation(animation);
    }

    /**
     * Moves the view up from one parent height below its place.
     */
    private static Animation createFromBottomAnimation() {
        // With a 600 px tall parent the view starts 600 px lower; both X offsets are zero.
        return new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
    }
}
