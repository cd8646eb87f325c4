/*
 * Writes messages to the Android log at error, debug or info level, all under one tag.
 */
package com.base.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "BranelinSDK";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
