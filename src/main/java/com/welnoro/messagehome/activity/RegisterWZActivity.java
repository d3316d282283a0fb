/*
 * Collects a phone number and an optional referrer, asks the server whether registration may go
 * ahead, and on success passes both values to RegisterWZNextActivity. initView routes the title's
 * back view and the next button to onClick, which tells them apart by view id. For the next
 * button, onClick checks the input, stores phone and farther in fields, shows a progress dialog
 * held in the dialog field, and sends a JSON GET through WebServiceUtil. The response callbacks
 * dismiss that dialog and branch on the server's "status" field, reading phone and farther back
 * from the fields they were stored in.
 */
package com.welnoro.messagehome.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.view.BaseTitle;
import com.welnoro.messagehome.NetURL;
import com.welnoro.messagehome.tools.WebServiceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证手机号码
 */
public class RegisterWZActivity extends Activity implements View.OnClickListener {

    private EditText register_phone, register_referrer;
    private TextView register_error;
    private Button next_btn;

    /**
     * Package-private, so the listener classes in this package can read them; set in onClick just
     * before the request and forwarded as intent extras on success.
     */
    String phone, farther;
    /**
     * Progress dialog for the pending check; both callbacks dismiss it, so it must be assigned
     * before getJsonData is called.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_wz_1);
        initView();
    }

    private void initView() {
        BaseTitle activityTitle = (BaseTitle) findViewById(R.id.activity_title);
        activityTitle.getIvBack().setOnClickListener(this);
        activityTitle.setText(getString(R.string.register_free));

        register_phone = (EditText) findViewById(R.id.wz_register1_phone);

        register_referrer = (EditText) findViewById(R.id.wz_register1_farther);

        register_error = (TextView) findViewById(R.id.wz_register1_error);

        next_btn = (Button) findViewById(R.id.wz_btn_next);
        next_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wz_btn_next:
                // An empty phone stops here with a toast and no request; the referrer field is
                // never required.
                if (TextUtils.isEmpty(register_phone.getText())) {
                    Toast.makeText(RegisterWZActivity.this, getString(R.string.register_free_other_empty_params), Toast.LENGTH_SHORT).show();
                } else {
                    // Appending "" turns the Editable into a plain String for the URL and the
                    // intent extra.
                    phone = register_phone.getText() + "";

                    if (!TextUtils.isEmpty(register_phone.getText())) {
                        farther = register_referrer.getText() + "";
                    } else {
                        farther = "";
                    }

                    // Assigned before the request starts so that whichever callback fires finds a
                    // dialog to dismiss.
                    dialog = ProgressDialog.show(RegisterWZActivity.this, null, "检测手机号..");
                    // Values are concatenated as typed, e.g. phone 13800000000 with an empty
                    // referrer produces "...&phone=13800000000&farther=".
                    WebServiceUtil.getJsonData(NetURL.REGISTER_1_URL + "&phone=" + phone + "&farther=" + farther
                            , new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    dialog.dismiss();
                                    try {
                                        // Status 0 and 2 keep the user here with an inline
                                        // message, 1 moves on, and any other value shows a generic
                                        // toast; a missing or non-integer status throws
                                        // JSONException, which is only printed, leaving the dialog
                                        // closed and no message shown.
                                        if (jsonObject.getInt("status") == 0) {
                                            register_error.setText(getString(R.string.register_free_api_ret_2));
                                        } else if (jsonObject.getInt("status") == 2) {//推荐人未注册
                                            register_error.setText(getString(R.string.register_free_farther_erro));
                                        } else if (jsonObject.getInt("status") == 1) {
                                            //到下一页
                                            Intent intent = new Intent(RegisterWZActivity.this, RegisterWZNextActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            intent.putExtra("phone", phone);
                                            intent.putExtra("farther", farther);

                                            startActivity(intent);
                                            // Finishing after startActivity removes this screen,
                                            // so back from the next step does not return to the
                                            // phone check.
                                            finish();

                                        } else {
                                            Toast.makeText(RegisterWZActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // Any network or HTTP failure closes the dialog and shows the
                                    // network-error toast; the user can simply press next again.
                                    dialog.dismiss();
                                    Toast.makeText(RegisterWZActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                                }
                            });
                }

                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }

    }
}
