/*
 * Routes broadcasts to ScreenActivity: the weather action hands its intent to onWeatherReceived,
 * and any other action this receiver gets refreshes the digital time.
 */
package com.tw.dravivan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Updates the digital time on clock broadcasts and the weather on "dofun.intent.receive.weather".
 */
public class TimeWeatherReceiver extends BroadcastReceiver {
    private final ScreenActivity activity;

    public TimeWeatherReceiver(ScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the constant means an intent with a null action goes to the time
        // branch instead of throwing.
        if ("dofun.intent.receive.weather".equals(intent.getAction())) {
            this.activity.onWeatherReceived(intent);
        } else {
            this.activity.updateTime();
        }
    }
}
