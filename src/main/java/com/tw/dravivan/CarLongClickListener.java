package com.tw.dravivan;

import android.view.View;

/**
 * A long press on a car image makes the next accelerometer reading the new zero.
 */
public class CarLongClickListener implements View.OnLongClickListener {
    private final ScreenActivity activity;

    public CarLongClickListener(ScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        this.activity.calibrate = true;
        return true;
    }
}
