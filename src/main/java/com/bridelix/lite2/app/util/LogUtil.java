/*
 * Thin wrappers that log debug and info messages under the fixed tag lite2.
 */
package com.bridelix.lite2.app.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    private static final String TAG = "lite2";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
