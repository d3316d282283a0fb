/*
 * Hub screen for account extras. On creation it shows the stored account number, queries the
 * balance endpoint, caches the returned values in preferences and displays them, and fills four
 * menu captions from the XML saved under "file_login". Taps go through one onClick. Four rows open
 * fixed targets: an admin web page, the SMS composer, SettingsActivity and RechargeActivity. The
 * other four open MyWebViewActivity with URLs read from the same saved XML, and transNewActivity
 * passes the title and URL as extras.
 */
package com.bridelix.lite2.app.activity.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridelix.lite2.R;
import com.bridelix.lite2.app.activity.MyWebViewActivity;
import com.bridelix.lite2.app.util.ApiResponseTask;
import com.bridelix.lite2.app.util.FileUtil;
import com.bridelix.lite2.app.util.HttpUtils;
import com.bridelix.lite2.app.util.PreferenceUtil;
import com.bridelix.lite2.app.util.XmlUtil;
import com.bridelix.lite2.app.view.BaseTitle;
import com.bridelix.lite2.application.MyApplication;
import com.welnoro.messagehome.activity.RechargeActivity;

import java.util.HashMap;
import java.util.Map;

public class MoreOptActivity extends AppCompatActivity implements View.OnClickListener{

    private LinearLayout accountQRCode;
    private TextView myselfAccount;
    /**
     * more001 to more004 take their captions and targets from the saved login XML; more01 to
     * more04 have fixed actions.
     */
    private TextView more001,more002,more003,more004;
    private TextView more01,more02,more03,more04;

    private TextView tvBalanceMoney;
    private TextView tvBalanceTime;
    private TextView tvBalanceExpiry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_opt);
        initView();
        initMenuText();
    }

    private void initView() {
        BaseTitle activityTitle = (BaseTitle)findViewById(R.id.activity_title);
        activityTitle.getIvBack().setOnClickListener(this);
        activityTitle.setText("更多设置");
        accountQRCode = (LinearLayout) findViewById(R.id.account_QR_code);
        myselfAccount = (TextView) findViewById(R.id.myself_account);
        myselfAccount.setText(MyApplication.mSpInformation.getString("sp_account", null));

        more01 = (TextView) findViewById(R.id.more_01);
        more02 = (TextView) findViewById(R.id.more_02);
        more03 = (TextView) findViewById(R.id.more_03);
        more04 = (TextView) findViewById(R.id.more_04);

        more001 = (TextView)findViewById(R.id.more_001);
        more002 = (TextView)findViewById(R.id.more_002);
        more003 = (TextView)findViewById(R.id.more_003);
        more004 = (TextView)findViewById(R.id.more_004);

        accountQRCode.setOnClickListener(this);
        more01.setOnClickListener(this);
        more02.setOnClickListener(this);
        more03.setOnClickListener(this);
        more04.setOnClickListener(this);
        more001.setOnClickListener(this);
        more002.setOnClickListener(this);
        more003.setOnClickListener(this);
        more004.setOnClickListener(this);

        tvBalanceMoney = (TextView)findViewById(R.id.tv_balance_money);
        tvBalanceTime = (TextView)findViewById(R.id.tv_balance_time);
        tvBalanceExpiry = (TextView)findViewById(R.id.tv_balance_expiry);
        // Started only after the balance views are bound, so the reply always has its target
        // views.
        setBalance();
    }

    private void setBalance(){
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("regnum", MyApplication.mSpInformation.getString("sp_account", null));
        new ApiResponseTask(this,urlParams){
            @Override
            public void onDoTask(String url) {

            }

            @Override
            public void onExecute(String response) {
                int ret = XmlUtil.getRetXML(response);
                switch (ret){
                    case 0:
                        // Values are written to preferences first and then read back for display,
                        // so the latest balance stays in preferences after this screen closes. On
                        // a nonzero code neither preferences nor views change.
                        PreferenceUtil.setValue("Val", XmlUtil.parserFilterXML(response, "Val"));
                        PreferenceUtil.setValue("TimeLong",XmlUtil.parserFilterXML(response, "TimeLong"));
                        PreferenceUtil.setValue("Date", XmlUtil.parserFilterXML(response, "Date"));

                        tvBalanceMoney.setText(MyApplication.mSpInformation.getString("Val", null) + getString(R.string.balance_unit));
                        tvBalanceTime.setText(MyApplication.mSpInformation.getString("TimeLong", null) + getString(R.string.balance_unit_1));
                        tvBalanceExpiry.setText(MyApplication.mSpInformation.getString("Date", null));
                        break;
                }
            }
        }.execute(new String[]{"http://m.backend.example:1733/api/queryaccount.php"});
    }

    /**
     * Reads the whole saved file on every call and pulls out one element by name, so each caption
     * or URL lookup repeats the file read.
     */
    private String getXmlNode(String filter) {
        return XmlUtil.parserFilterXML(FileUtil.read(this, "file_login"), filter);
    }

    private void initMenuText() {
        more001.setText(getXmlNode("newffers_caption"));
        more002.setText(getXmlNode("service_caption"));
        more003.setText(getXmlNode("gotowap_caption"));
        more004.setText(getXmlNode("help_caption"));
    }

    /**
     * Copies every map entry into the intent as a string extra; MyWebViewActivity receives the
     * keys "web_title" and "web_url".
     */
    private void transNewActivity(Map<String,String> map){
        Intent intent = new Intent(this, MyWebViewActivity.class);
        for(String key:map.keySet()){
            intent.putExtra(key,map.get(key));
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // A fresh map for each click. Clearing it after transNewActivity does not touch the
        // intent, because the extras were already copied in.
        Map<String,String> map = new HashMap<>();
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.more_01:
                // The account number and stored password are passed with the base address to
                // HttpUtils.getFullUrl to form the page URL.
                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("regnum",MyApplication.mSpInformation.getString("sp_account",null));
                hashMap.put("newpwd",MyApplication.mSpInformation.getString("sp_password",null));
                map.put("web_title","管理员登录");
                map.put("web_url", HttpUtils.getFullUrl("http://m.backend.example:1733/astgo2015/index.php",hashMap));
                transNewActivity(map);
                hashMap.clear();
                map.clear();
                break;
            case R.id.more_02:
                // An empty smsto: address opens the SMS composer with no recipient and the saved
                // share text as the body.
                Uri uri = Uri.parse("smsto:");
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra("sms_body", MyApplication.mSpInformation.getString("sp_share_sms", null));
                startActivity(intent);
                break;
            case R.id.more_03:
                Intent intent1 = new Intent(MoreOptActivity.this,SettingsActivity.class);
                // With CLEAR_TOP, if SettingsActivity is already in the task, the activities above
                // it are closed and it comes forward instead of a second copy.
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MoreOptActivity.this.startActivity(intent1);
                break;
            case R.id.more_04:
                Intent intent2 = new Intent(MoreOptActivity.this,RechargeActivity.class);
                startActivity(intent2);
                break;
            case R.id.more_001:
                map.put("web_title", more001.getText().toString());
                map.put("web_url", getXmlNode("Newffers"));
                transNewActivity(map);
                map.clear();
                break;
            case R.id.more_002:
                map.put("web_title", more002.getText().toString());
                // "[tel]" in the saved URL template is replaced by the account number; for example
                // "…?u=[tel]" with account 1380000 becomes "…?u=1380000". String.replace throws if
                // the account is missing.
                map.put("web_url", getXmlNode("service").replace("[tel]", MyApplication.mSpInformation.getString("sp_account", null)));
                transNewActivity(map);
                map.clear();
                break;
            case R.id.more_003:
                map.put("web_title", more003.getText().toString());
                map.put("web_url", getXmlNode("gotowap").replace("[tel]", MyApplication.mSpInformation.getString("sp_account", null)));
                transNewActivity(map);
                map.clear();
                break;
            case R.id.more_004:
                map.put("web_title", more004.getText().toString());
                // The help and new-offers URLs are used as stored, with no "[tel]" substitution.
                map.put("web_url", getXmlNode("help"));
                transNewActivity(map);
                map.clear();
                break;
        }
    }
}
