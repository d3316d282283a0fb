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
        String number = getIntent().getStringExtra("called_number");
        ((TextView) findViewById(R.id.tv_called_number)).setText(number);
        final TextView tvState = (TextView) findViewById(R.id.tv_call_state);

        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("regnum", MyApplication.mSpInformation.getString("sp_account", null));
        urlParams.put("regpwd", MyApplication.mSpInformation.getString("sp_password", null));
        urlParams.put("called", number);
        new ApiResponseTask(this, urlParams) {
            @Override
            public void onDoTask(String result) {
            }

            @Override
            public void onExecute(String result) {
                if (result == null) {
                    tvState.setText(R.string.string_network_error);
                } else {
                    tvState.setText(XmlUtil.parserFilterXML(result, "msg"));
                }
            }
        }.execute("http://m.service.example:1733/api/callback.php");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
