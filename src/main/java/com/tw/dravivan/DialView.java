/*
 * Draws an analog clock. The constructor decodes a face and three hand bitmaps, setTime turns
 * hour, minute and second into angles and asks for a redraw, and onDraw paints the face and then
 * each hand rotated about its own centre. After every draw a message 0 is posted to tickHandler
 * one second later, and the constructor and each visibility change post one at once. The static
 * instance field gives access to the last view built.
 */
package com.tw.dravivan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

public class DialView extends View {
    /**
     * Overwritten by each constructor and never cleared here, so it keeps the newest view
     * reachable.
     */
    public static DialView instance;
    private Bitmap faceBitmap;
    private int faceHeight;
    private int faceWidth;
    private Bitmap hourBitmap;
    private float hourAngle = 0.0f;
    private Matrix hourMatrix;
    private Bitmap minuteBitmap;
    private Matrix minuteMatrix;
    private float minuteAngle = 0.0f;
    private Bitmap secondBitmap;
    private Matrix secondMatrix;
    private float secondAngle = 0.0f;
    Calendar calendar = Calendar.getInstance();
    private int diameter;
    private int size;
    private Paint paint = new Paint();
    private PaintFlagsDrawFilter drawFilter;
    /**
     * Built around this view; every message this class sends to it has what 0.
     */
    Handler tickHandler = new DialHandler(this);
    /**
     * Read from the second-hand bitmap only but used as the pivot of all three hands, so the hour
     * and minute images need the same size to turn about their own centres.
     */
    private int handWidth;
    private int handHeight;

    public DialView(Context context) {
        this(context, null);
    }

    public DialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor ends here, so each sets instance, loads the bitmaps and starts ticking.
        instance = this;
        this.secondBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.time_miao);
        this.minuteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.time_fen);
        this.hourBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.time_shi);
        this.faceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.time_bg);
        this.faceHeight = this.faceBitmap.getHeight();
        this.faceWidth = this.faceBitmap.getWidth();
        this.tickHandler.sendEmptyMessage(0);
        this.paint.setAntiAlias(true);
        this.secondMatrix = new Matrix();
        this.hourMatrix = new Matrix();
        this.minuteMatrix = new Matrix();
        this.handWidth = this.secondBitmap.getWidth();
        this.handHeight = this.secondBitmap.getHeight();
    }

    public void setTime(int hour, int minute, int second) {
        // The hour hand moves on with the minutes and the minute hand with the seconds. For
        // example, 3:45:10 gives hour 112.5°, minute 271° and second 60°.
        this.hourAngle = (((minute / 60.0f) + hour) * 360) / 12.0f;
        this.minuteAngle = (((second / 60.0f) + minute) * 360) / 60.0f;
        this.secondAngle = (second * 360) / 60.0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(this.drawFilter);
        canvas.drawBitmap(this.faceBitmap, getPaddingLeft(), getPaddingTop(), this.paint);
        super.onDraw(canvas);
        canvas.save();
        // setRotate replaces the matrix rather than adding to it, so angles never pile up between
        // frames. One degree is taken off each hand, e.g. secondAngle 60 draws at 59°. The hand
        // bitmaps sit at the canvas origin with no padding offset.
        this.hourMatrix.setRotate(this.hourAngle - 1.0f, this.handWidth / 2.0f, this.handHeight / 2.0f);
        canvas.drawBitmap(this.hourBitmap, this.hourMatrix, this.paint);
        canvas.restore();
        canvas.save();
        this.minuteMatrix.setRotate(this.minuteAngle - 1.0f, this.handWidth / 2.0f, this.handHeight / 2.0f);
        canvas.drawBitmap(this.minuteBitmap, this.minuteMatrix, this.paint);
        canvas.restore();
        canvas.save();
        this.secondMatrix.setRotate(this.secondAngle - 1.0f, this.handWidth / 2.0f, this.handHeight / 2.0f);
        canvas.drawBitmap(this.secondBitmap, this.secondMatrix, this.paint);
        canvas.restore();
        // Every draw queues one more message, so draws caused by other invalidations add extra
        // pending messages.
        this.tickHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This is the shorter side, e.g. 300 by 200 gives 200; diameter copies it.
        this.size = h < w ? h : w;
        this.diameter = this.size;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        this.calendar = Calendar.getInstance();
        // Until the first visibility change drawFilter is null and no filter is applied.
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Queued on every visibility change, including when the view is hidden.
        this.tickHandler.sendEmptyMessage(0);
        super.onVisibilityChanged(changedView, visibility);
    }

}
