/*
 * Logs the class, method and line number of whoever called traceLogging, at debug level.
 */
package com.bravitor.account.util;

import android.util.Log;

public class YDLogger {
    private static final String TAG = "YDLogger";

    /**
     * 打印调用处
     */
    public static void traceLogging() {
        // Index 0 is traceLogging itself and index 1 is its direct caller.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d(TAG, "trace " + caller.getClassName() + "." + caller.getMethodName()
                + ":" + caller.getLineNumber());
    }
}
