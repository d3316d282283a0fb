/*
 * Entry screen that either skips straight to MainTabActivity when the stored login flag is set, or
 * collects account and password and posts them to the login API through ApiResponseTask. On a ret
 * of 0 the raw response is saved to a private file. The account, password, share_sms value and
 * login flag are then written to MyApplication.mSpInformation through PreferenceUtil, which is
 * what makes the next onCreate skip this screen. Any other reply shows an error text and leaves
 * the form open for another try.
 */
package com.bridelix.lite2.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bridelix.lite2.R;
import com.bridelix.lite2.app.util.ApiResponseTask;
import com.bridelix.lite2.app.util.FileUtil;
import com.bridelix.lite2.app.util.MD5EncodeUtil;
import com.bridelix.lite2.app.util.PreferenceUtil;
import com.bridelix.lite2.app.util.XmlUtil;
import com.bridelix.lite2.application.MyApplication;
import com.welnoro.messagehome.activity.RegisterWZActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * desc:登录界面，已登录时直接进入主界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private EditText etAccount;
    private EditText etPassword;
    private TextView tvError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView; startMain finishes this activity, so the view fields are
        // never used on this path.
        if (MyApplication.mSpInformation.getBoolean("sp_login_state", false)) {
            startMain();
            return;
        }
        setContentView(R.layout.activity_login);
        etAccount = (EditText) findViewById(R.id.et_account);
        etPassword = (EditText) findViewById(R.id.et_password);
        tvError = (TextView) findViewById(R.id.tv_error);
        // Prefills the last account saved by a successful login, or nothing on first run.
        etAccount.setText(MyApplication.mSpInformation.getString("sp_account", ""));
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login(etAccount.getText().toString().trim(), etPassword.getText().toString().trim());
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterWZActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Inputs arrive trimmed from onClick, so a value made only of spaces counts as empty.
     */
    private void login(final String account, final String password) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            tvError.setText(R.string.login_empty);
            return;
        }
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("regnum", account);
        urlParams.put("regpwd", password);
        // The key is the lowercase MD5 hex of the account with a fixed suffix appended, computed
        // by MD5EncodeUtil.
        urlParams.put("key", MD5EncodeUtil.getMD5EncodeStr(account + "YOUR_KEY_SALT"));
        new ApiResponseTask(this, urlParams) {
            @Override
            public void onDoTask(String result) {
            }

            @Override
            public void onExecute(String result) {
                // A null result from a failed request makes getRetXML return -1, so it falls to
                // the else branch, which then tells a network error apart from a rejected login.
                if (XmlUtil.getRetXML(result) == 0) {
                    FileUtil.write(LoginActivity.this, result, "file_login");
                    PreferenceUtil.setValue("sp_account", account);
                    PreferenceUtil.setValue("sp_password", password);
                    PreferenceUtil.setValue("sp_share_sms", XmlUtil.parserFilterXML(result, "share_sms"));
                    PreferenceUtil.setValue("sp_login_state", true);
                    startMain();
                } else {
                    tvError.setText(result == null ? R.string.string_network_error : R.string.login_error);
                }
            }
        }.execute("http://m.service.example:1733/api/userlogin.php");
    }

    /**
     * finish removes this screen so that Back from the main screen does not return to the login
     * form.
     */
    private void startMain() {
        startActivity(new Intent(this, MainTabActivity.class));
        finish();
    }
}
