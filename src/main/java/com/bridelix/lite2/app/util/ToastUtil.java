/*
 * Shows a short-duration Toast with the given text in the given context.
 */
package com.bridelix.lite2.app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtil {

    public static void showShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
