/*
 * Asks the server to set up a callback call. On creation it shows the called number, after local
 * area-code prefixing, and at once posts the stored credentials, that number and two on/off
 * settings to the callback API. The server's msg text is shown as the call state, or a
 * network-error string when the request fails.
 */
package com.bridelix.lite2.app.activity.call;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bridelix.lite2.R;
import com.bridelix.lite2.app.util.ApiResponseTask;
import com.bridelix.lite2.app.util.XmlUtil;
import com.bridelix.lite2.app.view.BaseTitle;
import com.bridelix.lite2.application.MyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * desc:回拨，请求服务器先呼叫本机再接通被叫号码
 */
public class CallBackActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_back);
        BaseTitle title = (BaseTitle) findViewById(R.id.activity_title);
        title.setText(getString(R.string.call_method_cb));
        title.getIvBack().setOnClickListener(this);
        // The number shown on screen and the number sent to the server are the same prefixed
        // value.
        String number = withAreaCode(getIntent().getStringExtra("called_number"));
        ((TextView) findViewById(R.id.tv_called_number)).setText(number);
        final TextView tvState = (TextView) findViewById(R.id.tv_call_state);

        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("regnum", MyApplication.mSpInformation.getString("sp_account", null));
        urlParams.put("regpwd", MyApplication.mSpInformation.getString("sp_password", null));
        urlParams.put("called", number);
        //来电显示、语音提醒设置，1开 0关
        urlParams.put("ldxs", MyApplication.mSpInformation.getBoolean("sp_settings_ldxs", true) ? "1" : "0");
        // Like ldxs above, this defaults to on, sent as '1', when the setting was never saved.
        urlParams.put("yytx", MyApplication.mSpInformation.getBoolean("sp_settings_yytx", true) ? "1" : "0");
        new ApiResponseTask(this, urlParams) {
            @Override
            public void onDoTask(String result) {
            }

            @Override
            public void onExecute(String result) {
                if (result == null) {
                    tvState.setText(R.string.string_network_error);
                } else {
                    // A reply without a msg node yields null here, which leaves the state text
                    // empty.
                    tvState.setText(XmlUtil.parserFilterXML(result, "msg"));
                }
            }
        }.execute("http://m.service.example:1733/api/callback.php");
    }

    /**
     * 本地固定电话（2-9开头的7、8位号码）前加上设置的本地区号，其他号码不变
     */
    static String withAreaCode(String number) {
        // Example: '83456789' has 8 digits and starts with 8, so it gets the saved prefix;
        // '13800138000' starts with 1 and '0755...' starts with 0, so both come back unchanged, as
        // does null.
        if (number != null && number.matches("[2-9]\\d{6,7}")) {
            return MyApplication.mSpInformation.getString("sp_settings_bdqh", "") + number;
        }
        return number;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
