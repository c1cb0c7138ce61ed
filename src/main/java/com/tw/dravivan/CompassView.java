/*
 * Draws the view's image rotated by angle degrees about the view's centre, and turns it smoothly.
 * rotateTo drops changes of one degree or less. animateTo runs a 350 ms linear ValueAnimator from
 * the present angle to the target, with an update listener built around this view. onDraw reads
 * angle on every draw.
 */
package com.tw.dravivan;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class CompassView extends ImageView {
    private Drawable dial;
    /**
     * Rotation in degrees, positive turning clockwise on screen; it starts at 0 and is the start
     * value of every animation.
     */
    float angle;

    public CompassView(Context context) {
        super(context);
        this.angle = 0.0f;
        this.dial = null;
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.angle = 0.0f;
        this.dial = null;
    }

    public CompassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.angle = 0.0f;
        this.dial = null;
    }

    public void rotateTo(float newAngle) {
        // Changes of one degree or less are skipped.
        if (Math.abs(newAngle - this.angle) > 1.0f) {
            animateTo(newAngle);
        }
    }

    public void animateTo(float newAngle) {
        ValueAnimator rotateAnim = ValueAnimator.ofFloat(this.angle, newAngle);
        rotateAnim.setDuration(350);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.addUpdateListener(new CompassAnimatorListener(this));
        rotateAnim.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The view's current drawable is drawn, so a new image shows on the next draw. Without one
        // there is nothing to draw.
        this.dial = getDrawable();
        if (this.dial == null) {
            return;
        }
        this.dial.setBounds(0, 0, getWidth(), getHeight());
        canvas.save();
        // The pivot uses integer halves, so a 101 px wide view turns about x 50.
        canvas.rotate(this.angle, getWidth() / 2, getHeight() / 2);
        this.dial.draw(canvas);
        canvas.restore();
    }
}
