/*
 * Connects a rotation animation to a CompassView: each frame stores the animated value as the
 * view's angle and asks the view to redraw at it.
 */
package com.tw.dravivan;

import android.animation.ValueAnimator;

/**
 * Turns a CompassView to each value of its rotation animation.
 */
public class CompassAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    private final CompassView compassView;

    public CompassAnimatorListener(CompassView compassView) {
        this.compassView = compassView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must yield Float values, or this cast throws ClassCastException.
        this.compassView.angle = (Float) animation.getAnimatedValue();
        this.compassView.invalidate();
    }
}
