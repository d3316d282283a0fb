/*
 * Volley success callback for a verification request started from RegisterWZActivity. It dismisses
 * the activity's progress dialog, then on status 1 forwards the activity's phone and farther
 * fields to RegisterWZNextActivity and finishes the activity.
 */
package com.welnoro.messagehome.activity;

import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;
import com.bridelix.lite2.R;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterWZVerifySuccessListener implements Response.Listener<JSONObject> {
    final RegisterWZActivity activity;

    RegisterWZVerifySuccessListener(RegisterWZActivity a) {
        this.activity = a;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        this.activity.dialog.dismiss();
        try {
            // Any status other than 1 shows the verify-error toast; a missing or non-integer
            // status throws JSONException, which is only printed.
            if (jsonObject.getInt("status") == 1) {//验证成功
                //到手机验证界面
                Intent intent = new Intent(this.activity, RegisterWZNextActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                intent.putExtra("phone", this.activity.phone);
                intent.putExtra("farther", this.activity.farther);

                this.activity.startActivity(intent);
                this.activity.finish();

            } else {//验证出错

                Toast.makeText(this.activity, this.activity.getString(R.string.verify_error), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
