/*
 * Queries ConnectivityManager's active network to report whether any connection, or specifically a
 * Wi-Fi connection, is up.
 */
package com.bridelix.lite2.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {

    /** 当前网络是否已连接 */
    public static boolean isConnection(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /** 当前连接的网络是否为Wi-Fi */
    public static boolean isWifiConnection(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both give null, which both public checks treat
        // as not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
