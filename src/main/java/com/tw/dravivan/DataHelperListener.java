package com.tw.dravivan;

/**
 * Shows DataHelper's readings: the tilt turns the car images and the heading both compasses.
 */
public class DataHelperListener {
    private final ScreenActivity activity;
    private final DataHelper dataHelper;

    public DataHelperListener(ScreenActivity activity, DataHelper dataHelper) {
        this.activity = activity;
        this.dataHelper = dataHelper;
    }

    public void onDataChanged() {
        System.arraycopy(this.dataHelper.accel, 0, this.activity.accel, 0, 3);
        this.activity.updateAngles();
        this.activity.setCarLrAngle((int) this.activity.tilt[0]);
        this.activity.setCarFbAngle((int) this.activity.tilt[1]);
        // The dial turns against the heading, so its north stays on north.
        this.activity.setCompassAngle(-this.dataHelper.heading);
    }
}
