package com.tw.dravivan;

import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * The screen's UI handler. Message 11 keeps GPS updates on and redraws the speed gauge while the
 * screen is resumed. Message 1292 comes from the car through TWUtil: arg1 not 0 shows the
 * headlights, 0 hides them.
 */
public class ScreenHandler extends Handler {
    private final ScreenActivity activity;

    public ScreenHandler(ScreenActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 11:
                if (this.activity.locationListener == null) {
                    this.activity.locationListener = new GpsLocationListener(this.activity);
                    ((LocationManager) this.activity.getSystemService("location")).requestLocationUpdates("gps", 1000, 0.0f, this.activity.locationListener);
                }
                // SpeedView steps toward its target only while it is drawn.
                this.activity.speedView.invalidate();
                sendEmptyMessageDelayed(11, 100);
                break;
            case 1292:
                int visibility = msg.arg1 != 0 ? View.VISIBLE : View.INVISIBLE;
                this.activity.headlight1.setVisibility(visibility);
                this.activity.headlight2.setVisibility(visibility);
                break;
            default:
                break;
        }
    }
}
