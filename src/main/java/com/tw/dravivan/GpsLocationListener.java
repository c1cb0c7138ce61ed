package com.tw.dravivan;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Sets the speed gauge's target in km/h and shows the position of each GPS fix.
 */
public class GpsLocationListener implements LocationListener {
    private final ScreenActivity activity;

    public GpsLocationListener(ScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location location) {
        // getSpeed is in m/s.
        this.activity.speedView.targetSpeed = location.getSpeed() * 3.6f;
        this.activity.longitudeText.setText(String.valueOf(location.getLongitude()));
        this.activity.latitudeText.setText(String.valueOf(location.getLatitude()));
        this.activity.altitudeText.setText(String.valueOf(location.getAltitude()));
    }

    // Before API 30 these three have no default and must be implemented.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
