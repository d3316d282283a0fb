/*
 * Stand-in for the MaterialDialogs library: where a dialog's title or list items are placed
 * horizontally. Written from this app's callers.
 */
package com.afollestad.materialdialogs;

import android.view.Gravity;

public enum GravityEnum {
    START(Gravity.START | Gravity.CENTER_VERTICAL),
    CENTER(Gravity.CENTER);

    final int gravity;

    GravityEnum(int gravity) {
        this.gravity = gravity;
    }
}
