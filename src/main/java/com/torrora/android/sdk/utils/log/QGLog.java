/*
 * Thin wrapper over android.util.Log: d, i and e pass the caller's tag through, while LogException
 * writes the whole stack trace at error level under the tag "QGLog".
 */
package com.torrora.android.sdk.utils.log;

import android.util.Log;

/**
 * The SDK's log.
 */
public class QGLog {
    private static final String TAG = "QGLog";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void LogException(Throwable t) {
        Log.e(TAG, Log.getStackTraceString(t));
    }
}
