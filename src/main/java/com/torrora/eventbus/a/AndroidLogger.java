/*
 * Implements the EventBus Logger by writing messages to android.util.Log under one fixed tag,
 * translating java.util.logging levels into Android priorities. A static check records whether
 * android.util.Log can be loaded in the running environment.
 */
package com.torrora.eventbus.a;

import android.util.Log;

import org.greenrobot.eventbus.Logger;

import java.util.logging.Level;

/**
 * Logger for Android.
 */
public class AndroidLogger implements Logger {

    static private final boolean androidAvailable;

    static {
        boolean success;
        try {
            // A ClassNotFoundException here means the class is absent, and the flag is set to
            // false instead of the error propagating.
            Class.forName("android.util.Log");
            success = true;
        } catch (ClassNotFoundException ignore) {
            success = false;
        }
        androidAvailable = success;
    }

    public static boolean isAndroidAvailable() {
        return androidAvailable;
    }

    private final String tag;

    public AndroidLogger(String tag) {
        this.tag = tag;
    }

    @Override
    public void log(Level level, String msg) {
        // Level.OFF suppresses output completely; without this check its huge int value would map
        // to ERROR.
        if (level == Level.OFF) {
            return;
        }
        Log.println(toAndroidPriority(level), tag, msg);
    }

    @Override
    public void log(Level level, String msg, Throwable exception) {
        if(level == Level.OFF) {
            return;
        }
        // The stack trace text is appended on a new line after the message, so both go out in one
        // log entry.
        Log.println(toAndroidPriority(level), tag, new StringBuilder(msg).append("\n")
                .append(Log.getStackTraceString(exception)).toString());
    }

    // Maps java.util.logging levels to android.util.Log priorities
    private int toAndroidPriority(Level level) {
        // Below 500 (FINER, FINEST) maps to VERBOSE, 500–799 (FINE, CONFIG) to DEBUG, 800–899
        // (INFO) to INFO, 900–999 (WARNING) to WARN, and 1000 and up (SEVERE) to ERROR; for
        // example CONFIG is 700, which gives DEBUG.
        int value = level.intValue();
        if (value < 800) {
            if (value < 500) {
                return Log.VERBOSE;
            } else {
                return Log.DEBUG;
            }
        } else {
            if (value < 900) {
                return Log.INFO;
            } else if (value < 1000) {
                return Log.WARN;
            } else {
                return Log.ERROR;
            }
        }
    }
}
