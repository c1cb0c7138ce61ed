package android.tw.john;

import android.os.Handler;

/**
 * Stand-in for the head unit's car library, which exists only on the device. It takes the app's
 * calls and does nothing with them: no car is attached, so no message ever reaches the handlers.
 */
public class TWUtil {
    public TWUtil() {
    }

    public void start() {
    }

    public void addHandler(String name, Handler handler) {
    }

    public void write(int what, int arg1, int arg2, byte[] data) {
    }
}
