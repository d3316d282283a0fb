/*
 * Reads the app's version name from PackageManager, returning an empty string when its own package
 * is not found.
 */
package com.bridelix.lite2.app.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppUtils {

    /**
     * 显示用的版本号（清单中的versionName，如 "1.0"），取不到时返回空字符串
     */
    public static String getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
