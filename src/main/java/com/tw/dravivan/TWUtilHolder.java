package com.tw.dravivan;

import android.tw.john.TWUtil;

/**
 * Holds the one TWUtil that the app shares, made on first use.
 */
public class TWUtilHolder {
    private static TWUtil twUtil;

    public static synchronized TWUtil getTWUtil() {
        if (twUtil == null) {
            twUtil = new TWUtil();
        }
        return twUtil;
    }
}
