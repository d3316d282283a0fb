/*
 * Volley error callback for a request started from RegisterWZActivity: it dismisses the activity's
 * progress dialog and shows the network-error toast.
 */
package com.welnoro.messagehome.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridelix.lite2.R;

class RegisterWZVerifyErrorListener implements Response.ErrorListener {
    final RegisterWZActivity activity;

    RegisterWZVerifyErrorListener(RegisterWZActivity a) {
        this.activity  = a;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Relies on the activity's dialog field having been assigned before the request was sent.
        this.activity.dialog.dismiss();
        Toast.makeText(this.activity, this.activity.getString(R.string.net_error), Toast.LENGTH_SHORT).show();
    }
}
