package com.tw.dravivan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Calendar;

/**
 * Clock tick of DialView: message 0 sets the hands to the current time.
 */
public class DialHandler extends Handler {
    private final DialView dialView;

    public DialHandler(DialView dialView) {
        super(Looper.getMainLooper());
        this.dialView = dialView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            // Ticks queued by other draws are dropped, so the clock keeps one tick a second.
            removeMessages(0);
            this.dialView.calendar.setTimeInMillis(System.currentTimeMillis());
            this.dialView.setTime(this.dialView.calendar.get(Calendar.HOUR), this.dialView.calendar.get(Calendar.MINUTE), this.dialView.calendar.get(Calendar.SECOND));
        }
    }
}
