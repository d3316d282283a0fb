/*
 * Stand-in for the ShareSDK sharing library: initSDK only logs that it was called. Sharing itself
 * is done by cn.sharesdk.onekeyshare.OnekeyShare through the system share sheet.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {

    public static void initSDK(Context context) {
        Log.d("ShareSDK", "initSDK");
    }
}
