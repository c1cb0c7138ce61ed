/*
 * Registers itself at UI rate for the accelerometer and the orientation sensor and keeps the
 * latest reading of each in shared fields. After each event it calls the listener, which then
 * reads accel and heading straight from this object, so the data travels through the fields rather
 * than through the call.
 */
package com.tw.dravivan;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reads the accelerometer and the orientation sensor, keeps their last values and tells its
 * listener after each reading. A sensor that the device lacks is left out.
 */
public class DataHelper implements SensorEventListener {
    /**
     * Overwritten in place and never reallocated, so a reader copying it always gets the latest
     * three axes.
     */
    final float[] accel = new float[3];
    float heading;
    private DataHelperListener listener;

    public DataHelper(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_ORIENTATION}) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            // getDefaultSensor returns null when the device lacks that sensor; that type is then
            // never registered and its field keeps its starting zero.
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    public void setListener(DataHelperListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, this.accel, 0, 3);
        } else {
            this.heading = event.values[0];
        }
        // Readings that arrive before setListener are stored but not reported.
        if (this.listener != null) {
            this.listener.onDataChanged();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
