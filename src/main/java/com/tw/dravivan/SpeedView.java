/*
 * Draws a speed gauge: a background bitmap, an orange arc whose sweep in degrees equals
 * currentSpeed, and a needle bitmap turned by the same value. Each onDraw moves currentSpeed one
 * step of 3 toward targetSpeed, so the gauge reaches a new value only while the view keeps being
 * redrawn. The needle bitmap is freed on detach and decoded again on attach, and nothing is drawn
 * while it is missing.
 */
package com.tw.dravivan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SpeedView extends ImageView {
    private Bitmap speedBar;
    private Paint barPaint;
    private PaintFlagsDrawFilter barFilter;
    private int unusedJ;
    private int unusedQ;
    public float currentSpeed;
    /**
     * Set from outside; it starts at 0 while currentSpeed starts at 3.
     */
    public float targetSpeed;
    Paint arcPaint;
    Paint bgPaint;
    int strokeWidth;
    /**
     * Inset of the arc's oval from each edge. The 25 px stroke is centred on the oval, so its
     * outer side lies 10.5 px from the edge.
     */
    int arcInset;
    private Bitmap speedBg;

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.speedBar = null;
        this.barPaint = null;
        this.barFilter = null;
        this.unusedJ = 0;
        this.unusedQ = 0;
        this.currentSpeed = 3.0f;
        this.strokeWidth = 25;
        this.arcInset = 23;
        // speedBar was set to null just above, so this block runs on every construction.
        if (this.speedBar == null) {
            this.speedBg = BitmapFactory.decodeResource(getResources(), R.drawable.left_chesu);
            this.bgPaint = new Paint();
            this.bgPaint.setAntiAlias(true);
            this.arcPaint = new Paint();
            this.arcPaint.setColor(getResources().getColor(R.color.orange03));
            this.arcPaint.setStyle(Paint.Style.STROKE);
            this.arcPaint.setAntiAlias(false);
            this.arcPaint.setStrokeWidth(this.strokeWidth);
            this.speedBar = BitmapFactory.decodeResource(getResources(), R.drawable.left_chesu_bar);
            this.barPaint = new Paint();
            this.barPaint.setAntiAlias(true);
            this.barFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
        }
    }

    /**
     * A step can pass a limit once before the next call pulls it back. For example, 241 toward 300
     * gives 244 then 242, and 4 toward 0 gives 1 then 3.
     */
    public void stepSpeed() {
        if (this.targetSpeed > this.currentSpeed) {
            if (this.currentSpeed >= 242.0f) {
                this.currentSpeed = 242.0f;
            } else {
                this.currentSpeed += 3.0f;
                if (this.currentSpeed > this.targetSpeed) {
                    this.currentSpeed = this.targetSpeed;
                }
            }
        } else if (this.targetSpeed < this.currentSpeed) {
            if (this.currentSpeed <= 3.0f) {
                this.currentSpeed = 3.0f;
            } else {
                this.currentSpeed -= 3.0f;
                if (this.currentSpeed < this.targetSpeed) {
                    this.currentSpeed = this.targetSpeed;
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The needle is released here and loaded again in onAttachedToWindow.
        if (this.speedBar != null) {
            this.speedBar.recycle();
            this.speedBar = null;
            this.barPaint = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.speedBar == null) {
            this.speedBar = BitmapFactory.decodeResource(getResources(), R.drawable.left_chesu_bar);
            this.barPaint = new Paint();
            this.barPaint.setAntiAlias(true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.speedBar != null) {
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(this.speedBg, 0.0f, 0.0f, this.bgPaint);
            // Stepping happens only during drawing, so currentSpeed approaches targetSpeed one
            // step per frame as the view is redrawn. The arc and the needle show the same step.
            stepSpeed();
            // Angles run clockwise from 3 o'clock, so speed 90 sweeps from 149° to 239°.
            canvas.drawArc(new RectF(this.arcInset, this.arcInset, getWidth() - this.arcInset, getHeight() - this.arcInset), 149.0f, this.currentSpeed, false, this.arcPaint);
            canvas.setDrawFilter(this.barFilter);
            // The pivot uses the needle's width for both coordinates, so the needle image turns
            // about (w/2, w/2) with integer halves.
            canvas.rotate(this.currentSpeed, this.speedBar.getWidth() / 2, this.speedBar.getWidth() / 2);
            canvas.drawBitmap(this.speedBar, 0.0f, 0.0f, this.barPaint);
        }
    }
}
