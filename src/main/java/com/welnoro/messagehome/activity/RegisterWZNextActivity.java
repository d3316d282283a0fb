/*
 * Second registration step: takes the phone and referrer passed by the first step, lets the user
 * request an SMS code, and submits that code with a confirmed password to finish registering.
 * onCreate reads the extras before initView so both request URLs can use them. The clock text view
 * doubles as the resend button and is driven by TimeCount, which disables it while counting down
 * and re-enables it when done. Each input field clears the error line on every edit through
 * MyTextWatcher. Status 1 from the final request clears the task and opens LoginActivity, while
 * status 0 sends the user back to RegisterWZActivity.
 */
package com.welnoro.messagehome.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.LoginActivity;
import com.bridelix.lite2.app.view.BaseTitle;
import com.bridelix.lite2.application.MyApplication;
import com.welnoro.messagehome.NetURL;
import com.welnoro.messagehome.tools.WebServiceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Register 2nd Activity
 * Input password
 */
public class RegisterWZNextActivity extends Activity implements View.OnClickListener {

    private EditText etVerify, etPassword, etPasswordConfirm;//验证码，密码，重复密码
    private Button completeBtn;//完成
    private TextView tvVerifyClock, tvError;//倒计时，错误
    private Dialog dialog;
    /**
     * Filled from the previous step's intent extras; both are appended to the code request and to
     * the registration request.
     */
    private String phone;
    private String farther;

    //定义倒计时时间1.5分钟
    private static final int CLOCK = 90;
    //倒计时回调类
    private TimeCount mTimeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_wz_2);

        // getStringExtra returns null when the extra is absent, and that null would then be
        // concatenated into the URLs as the text "null".
        phone = getIntent().getStringExtra("phone");
        farther = getIntent().getStringExtra("farther");

        Log.d("----", phone);
        Log.d("----", farther);

        initView();
    }

    private void initView() {
        BaseTitle activityTitle = (BaseTitle) findViewById(R.id.activity_title);
        activityTitle.getIvBack().setOnClickListener(this);
        activityTitle.setText(getString(R.string.verification_title));
        tvError = (TextView) findViewById(R.id.wz_register2_error);//错误信息

        tvVerifyClock = (TextView) findViewById(R.id.wz_register2_verify_clock);
        tvVerifyClock.setOnClickListener(this);

        etVerify = (EditText) findViewById(R.id.wz_register2_verification);
        // Each field gets its own watcher instance, but all three do the same thing: clear
        // tvError.
        etVerify.addTextChangedListener(new MyTextWatcher());

        etPassword = (EditText) findViewById(R.id.wz_register2_password);
        etPassword.addTextChangedListener(new MyTextWatcher());

        etPasswordConfirm = (EditText) findViewById(R.id.wz_register2_password_confirm);
        etPasswordConfirm.addTextChangedListener(new MyTextWatcher());

        completeBtn = (Button) findViewById(R.id.wz_register2_btn_finish);
        completeBtn.setOnClickListener(this);

        //1.5分钟的倒计时
        mTimeCount = new TimeCount(1000 * CLOCK, 1000);
    }

    /**
     * Dispatches by view id: the clock view requests a new code, the finish button validates and
     * registers, and the back view closes the screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wz_register2_verify_clock:
                //重新获取验证码
                //再次发送请求
                dialog = ProgressDialog.show(RegisterWZNextActivity.this, null, "获取验证码..");
                // The query carries phone twice: first the stored sp_account with the URL-encoded
                // stored password, then the phone and referrer received from the previous step.
                WebServiceUtil.getJsonData(NetURL.REGISTER_GETCODE
                        + "&phone=" + MyApplication.mSpInformation.getString("sp_account", null)
                        + "&passwd=" + Uri.encode(MyApplication.mSpInformation.getString("sp_password", null))
                        + "&phone=" + phone + "&farther=" + farther
                        , new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                dialog.dismiss();
                                try {
                                    // Only status 1 starts the 90-second countdown; 0 shows the
                                    // network-error toast, and any other status is ignored,
                                    // leaving the clock clickable.
                                    switch (jsonObject.getInt("status")) {
                                        case 1://发送验证码成功
                                            // Once ticking, onTick turns the clock view's click
                                            // handling off, so another code cannot be requested
                                            // until onFinish re-enables it.
                                            mTimeCount.start();
                                            break;
                                        case 0:
                                            Toast.makeText(RegisterWZNextActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                dialog.dismiss();
                                Toast.makeText(RegisterWZNextActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                            }
                        });

                break;
            case R.id.wz_register2_btn_finish:
                // Checks run in order (empty code, then either password empty, then mismatch), and
                // only the first failing check's message is shown.
                if (TextUtils.isEmpty(etVerify.getText())) {//验证码为null
                    tvError.setText(R.string.verification_empty);
                } else if (TextUtils.isEmpty(etPassword.getText()) || TextUtils.isEmpty(etPasswordConfirm.getText())) {
                    tvError.setText(R.string.register_free_other_empty_params);
                } else if (!etPassword.getText().toString().equals(etPasswordConfirm.getText().toString())) {//密码不一致
                    tvError.setText(getString(R.string.password_different));
                } else {
                    String password = etPassword.getText() + "";
                    String code = etVerify.getText() + "";

                    // Stored account credentials come first, followed by this step's phone,
                    // referrer, code and the new password; only the two passwords go through
                    // Uri.encode. No progress dialog is shown for this request.
                    WebServiceUtil.getJsonData(NetURL.REGISTER_2_URL
                            + "&phone=" + MyApplication.mSpInformation.getString("sp_account", null)
                            + "&passwd=" + Uri.encode(MyApplication.mSpInformation.getString("sp_password", null))
                            + "&phone=" + phone + "&farther=" + farther + "&code=" + code + "&passwd=" + Uri.encode(password)
                            , new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    try {
                                        // Status 0 restarts from the first step, 2 shows an inline
                                        // code error that the watchers clear on the next edit, 1
                                        // goes to login, and any other value does nothing.
                                        if (jsonObject.getInt("status") == 0) {//注册失败
                                            Toast.makeText(RegisterWZNextActivity.this, getString(R.string.register_failed), Toast.LENGTH_SHORT).show();
                                            //返回第一个界面
                                            startActivity(new Intent(RegisterWZNextActivity.this, RegisterWZActivity.class));
                                            finish();
                                        } else if (jsonObject.getInt("status") == 2) {//验证码错误
                                            tvError.setText(R.string.verification_error);
                                        } else if (jsonObject.getInt("status") == 1) {//注册完成
                                            Toast.makeText(RegisterWZNextActivity.this, getString(R.string.register_success), Toast.LENGTH_SHORT).show();
                                            Intent intent1 = new Intent(RegisterWZNextActivity.this, LoginActivity.class);
                                            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent1);
                                            // Finishing after startActivity means back from the
                                            // login screen does not return to this step.
                                            finish();

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    Toast.makeText(RegisterWZNextActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                                }
                            });

                }


                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    //输入框内容变化时清除错误信息
    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Fires after any edit to the code or either password field, so a stale error
            // disappears as soon as the user changes the input.
            tvError.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks that would otherwise keep updating tvVerifyClock after
        // the activity is destroyed.
        mTimeCount.cancel();
        super.onDestroy();
    }

    //控制验证码的倒计时（继承自CountDownTimer）
    /**
     * 第一个参数是从开始到结束总的时间，第二个参数是计时过程中的回调间隔时间
     */
    class TimeCount extends CountDownTimer {
        /**
         * Built in initView with 1000 * CLOCK = 90000 ms total and a 1000 ms interval, so there is
         * about one tick per second for 90 seconds.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完成时

            tvVerifyClock.setText(getString(R.string.verification_verify_again));
            // Restores the resend text and makes the clock view clickable again once the full
            // countdown has elapsed.
            tvVerifyClock.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            tvVerifyClock.setClickable(false);
            // Integer division truncates, e.g. 89500 ms remaining shows as 89 followed by the
            // seconds suffix string.
            tvVerifyClock.setText(millisUntilFinished / 1000 + getString(R.string.verification_sec));
        }
    }
}
