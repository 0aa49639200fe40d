/*
 * Logs messages at info level under the fixed tag XALog.
 */
package com.prireza.util;

import android.util.Log;

public class XALog {
    private static final String TAG = "XALog";

    public static void I(String msg) {
        Log.i(TAG, msg);
    }
}
