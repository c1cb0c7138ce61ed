package com.tw.dravivan;

/**
 * Callback that the dashboard screen implements.
 */
public interface ScreenCallback {
    void onCallback();
}
