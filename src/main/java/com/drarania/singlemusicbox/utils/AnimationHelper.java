/*
 * Builds short view animations. The four rotation factories return animators that have not been
 * started, each turning a view half a turn about its Z or X axis. shake and errorAnim start their
 * effect right away: a scale pulse and a sideways wobble. Running the 0→180 animator and then the
 * matching 180→360 one completes a full turn and leaves the view looking as it began.
 */
package com.drarania.singlemusicbox.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 动画工具类
 *
 */
public final class AnimationHelper {
    private AnimationHelper() {
    }

    /**
     * Rotates the view on screen from 0 to 180 degrees over 300 ms with fast-out-slow-in easing.
     * The repeat mode only matters if the caller also sets a repeat count, because the default
     * count is 0.
     */
    public static ObjectAnimator spin0To180(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation",
                0.0f, 180.0f);
        animator.setDuration(300);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        return animator;
    }

    /**
     * Starts at 180 so it carries on from where spin0To180 stops. 360 looks the same as 0, so a
     * toggle can alternate between the two.
     */
    public static ObjectAnimator spin180To360(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation",
                180.0f, 360f);
        animator.setDuration(300);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        return animator;
    }

    /**
     * Same timing as spin0To180, but it turns about the horizontal axis, flipping the view top
     * over bottom.
     */
    public static ObjectAnimator rotationX0To180(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationX",
                0.0f, 180f);
        animator.setDuration(300);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        return animator;
    }

    public static ObjectAnimator rotationX180To360(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationX",
                180.0f, 360f);
        animator.setDuration(300);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        return animator;
    }

    /**
     * setDuration on the outer set is passed down to both child sets. The view therefore grows to
     * 1.2× in 250 ms and then shrinks back to 1.0× in another 250 ms, about 500 ms in all.
     */
    public static void shake(View view) {


        AnimatorSet scaleUpSet = new AnimatorSet();
        // The one-value form of ofFloat starts from the view's scale at the time it runs. A second
        // call made mid-pulse therefore starts from the current size.
        Animator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.2f);
        Animator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.2f);
        scaleUpSet.playTogether(scaleX, scaleY);
        scaleUpSet.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet scaleDownSet = new AnimatorSet();
        scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f);
        scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f);
        scaleDownSet.playTogether(scaleX, scaleY);

        AnimatorSet set = new AnimatorSet();
        // after() makes the scale-down set wait until the scale-up set ends.
        set.play(scaleDownSet).after(scaleUpSet);
        set.setDuration(250);

        set.start();

    }

    /**
     * Shifts the view sideways by sin(13·t)·10 pixels as t runs from 0 to 1. 13 radians is about
     * two full swings, peaking at ±10 px. At t = 1 the offset is about 4.2 px; once the animation
     * ends the view is drawn at its normal position again.
     */
    static class ErrorAnim extends Animation {
        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // setTranslate replaces the whole matrix, so only the sideways shift applies while the
            // animation runs.
            t.getMatrix().setTranslate(
                    (float) (Math.sin(13f * interpolatedTime) * 10f), 0.00f);
            super.applyTransformation(interpolatedTime, t);
        }
    }

    /**
     * Runs the wobble for 200 ms on the given view.
     */
    public static void errorAnim(View view) {
        ErrorAnim anim = new ErrorAnim();
        anim.setDuration(200);
        view.startAnimation(anim);
    }
}
