/*
 * Typed setters that each open an editor on MyApplication.mSpInformation, put one value and apply
 * it; apply writes to disk in the background.
 */
package com.bridelix.lite2.app.util;

import com.bridelix.lite2.application.MyApplication;

/**
 * 写入MyApplication.mSpInformation，写入后立即可读
 */
public class PreferenceUtil {

    public static void setValue(String key, String value) {
        MyApplication.mSpInformation.edit().putString(key, value).apply();
    }

    public static void setValue(String key, int value) {
        MyApplication.mSpInformation.edit().putInt(key, value).apply();
    }

    public static void setValue(String key, boolean value) {
        MyApplication.mSpInformation.edit().putBoolean(key, value).apply();
    }
}
