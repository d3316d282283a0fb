/*
 * Lets the user change their password. Three fields are checked locally in a fixed order, then the
 * account number, old password and new password go to the password edit endpoint through
 * ApiResponseTask. On a success code the new password is saved, the login state is set to false
 * and LoginActivity replaces the task stack. Codes 1 and 2 and any other code each show their own
 * message in tvError. A shared TextWatcher clears that message whenever a field is emptied.
 */
package com.bridelix.lite2.app.activity.more;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bridelix.lite2.R;
import com.bridelix.lite2.app.LoginActivity;
import com.bridelix.lite2.app.util.ApiResponseTask;
import com.bridelix.lite2.app.util.NetworkUtil;
import com.bridelix.lite2.app.util.PreferenceUtil;
import com.bridelix.lite2.app.util.ToastUtil;
import com.bridelix.lite2.app.util.XmlUtil;
import com.bridelix.lite2.app.view.BaseTitle;
import com.bridelix.lite2.application.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends Activity implements View.OnClickListener{

    /**
     * One line for both local validation and server errors; each new message replaces the last.
     */
    private TextView tvError;
    /**
     * A single watcher instance is attached to all three password fields.
     */
    private MyTextWatcher mWatcher = new MyTextWatcher();
    /**
     * Rebuilt by setUrlParam on each confirm press, so every request carries the current field
     * text.
     */
    private Map<String ,String> urlParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initFBI();
    }

    private void initFBI(){
        BaseTitle titleBase = (BaseTitle)findViewById(R.id.activity_title);
        tvError = (TextView)findViewById(R.id.tv_error);
        titleBase.setText(getString(R.string.change_password_title));
        titleBase.getIvBack().setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        getEtOldPassword().addTextChangedListener(mWatcher);
        getEtSetPassword().addTextChangedListener(mWatcher);
        getEtConfirmPassword().addTextChangedListener(mWatcher);
    }

    /**
     * The three getters look the view up on each call instead of keeping it in a field.
     */
    private EditText getEtOldPassword(){
        return (EditText)findViewById(R.id.et_old_password);
    }

    private EditText getEtSetPassword(){
        return (EditText)findViewById(R.id.et_set_password);
    }

    private EditText getEtConfirmPassword(){
        return (EditText)findViewById(R.id.et_confirm_password);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_confirm:
                // Checks run in the order old, new, confirm, match. The first failure writes its
                // message and breaks out, so only one error shows and no request is sent.
                if(TextUtils.isEmpty(getEtOldPassword().getText())){
                    tvError.setText(getString(R.string.change_password_tips01));
                    break;
                }
                if(TextUtils.isEmpty(getEtSetPassword().getText())){
                    tvError.setText(getString(R.string.change_password_tips02));
                    break;
                }
                if(TextUtils.isEmpty(getEtConfirmPassword().getText())){
                    tvError.setText(getString(R.string.change_password_tips03));
                    break;
                }
                // The comparison is exact string equality, so "abc" against "abc " with a trailing
                // space fails and shows the mismatch message.
                if(!getEtSetPassword().getText().toString().equals(getEtConfirmPassword().getText().toString())){
                    tvError.setText(getString(R.string.change_password_tips04));
                    break;
                }
                // Without a connection only a short toast appears, and tvError keeps whatever it
                // showed before.
                if(NetworkUtil.isConnection(this)){
                    setUrlParam();
                    new ApiResponseTask(this,urlParams){
                        @Override
                        public void onDoTask(String url) {

                        }

                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        @Override
                        public void onExecute(String response) {
                            int ret = XmlUtil.getRetXML(response);
                            switch (ret){
                                case 0:
                                    // The saved password is updated before leaving, and
                                    // sp_login_state is set to false, marking the user as signed
                                    // out.
                                    PreferenceUtil.setValue("sp_password", getEtSetPassword().getText().toString());
                                    PreferenceUtil.setValue("sp_login_state", false);
                                    // NEW_TASK together with CLEAR_TASK empties the current task,
                                    // so pressing back from the login screen cannot return here;
                                    // finish() also closes this screen.
                                    startActivity(new Intent(getBaseContext(),LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                    finish();
                                    break;
                                // Codes 1 and 2 each map to their own error string; any other
                                // value falls through to the generic XML error.
                                case 1:
                                    tvError.setText(getString(R.string.change_password_error01));
                                    break;
                                case 2:
                                    tvError.setText(getString(R.string.change_password_error02));
                                    break;
                                default:
                                    tvError.setText(getString(R.string.xml_error));
                                    break;
                            }
                        }
                    }.execute(new String[]{"http://m.backend.example:1733/api/editpassword.php"});
                }else{
                    ToastUtil.showShort(this, getString(R.string.string_network_error));
                }
                break;
        }
    }

    private void setUrlParam(){
        urlParams = new HashMap<>();
        // The account is read with a null default, so "regnum" is null when no account is stored.
        urlParams.put("regnum", MyApplication.mSpInformation.getString("sp_account", null));
        urlParams.put("oldpwd", getEtOldPassword().getText().toString());
        urlParams.put("newpwd",getEtSetPassword().getText().toString());
    }

    private class MyTextWatcher implements TextWatcher{

        public MyTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The message is cleared only when a field becomes empty; typing into a field that
            // still has text leaves the last message visible.
            if(TextUtils.isEmpty(editable)){
                tvError.setText("");
            }
        }
    }
}
