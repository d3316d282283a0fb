/*
 * Shows the current account's number, name and balance details. Each field is first filled from
 * values cached in MyApplication.mSpInformation and then refreshed by two server calls on every
 * resume. A JSON request updates the name and stores referrer and news-url values; an
 * ApiResponseTask call posts the account number and, when the XML return code is 0, stores and
 * shows balance, duration and expiry. Each handler saves values through PreferenceUtil and then
 * displays what it reads from mSpInformation.
 */
package com.welnoro.messagehome.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.util.ApiResponseTask;
import com.bridelix.lite2.app.util.PreferenceUtil;
import com.bridelix.lite2.app.util.XmlUtil;
import com.bridelix.lite2.app.view.BaseTitle;
import com.bridelix.lite2.application.MyApplication;
import com.welnoro.messagehome.NetURL;
import com.welnoro.messagehome.tools.WebServiceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WZMyAccountActivity extends Activity implements View.OnClickListener{

    /**
     * wzBalance_name holds the view that shows the TimeLong duration value, not a name.
     */
    TextView wzAccount, wzName, wzBalance_money, wzBalance_name, wzBalance_expiry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wz_my_account);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume instead of onCreate refreshes the figures each time the user returns
        // to this screen.
        initPersonalData();
    }

    private void initView() {
        BaseTitle activityTitle = (BaseTitle) findViewById(R.id.activity_title);
        activityTitle.getIvBack().setOnClickListener(this);
        activityTitle.setText(getString(R.string.more_txt_04));

        wzAccount = (TextView) findViewById(R.id.wzmy_acct);//账号
        wzName = (TextView) findViewById(R.id.wzmy_name);//姓名
        wzBalance_money = (TextView) findViewById(R.id.wzmy_balance_money);//余额
        wzBalance_name = (TextView) findViewById(R.id.wzmy_balance_time);
        wzBalance_expiry = (TextView) findViewById(R.id.wzmy_balance_expiry);

    }

    private void initPersonalData() {

        // Cached values appear at once; the network responses below may overwrite them.
        wzAccount.setText(MyApplication.mSpInformation.getString("sp_account", null));
        wzName.setText(MyApplication.mSpInformation.getString("sp_name", null));

        // Sends the stored account and the Uri.encode'd password so special characters in the
        // password stay inside the query value.
        WebServiceUtil.getJsonData(NetURL.PERSONAL_URL + "&phone="
                        + MyApplication.mSpInformation.getString("sp_account", null) + "&passwd="
                        + Uri.encode(MyApplication.mSpInformation.getString("sp_password", null)),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // Only status 1 updates anything; other statuses, parse errors and
                            // network errors leave the cached name on screen.
                            if (jsonObject.getInt("status") == 1) {
                                // Here "list" is read as a single object holding profile fields,
                                // not as an array.
                                JSONObject object = jsonObject.getJSONObject("list");
                                String name = object.getString("name");//姓名
                                String parentName = object.getString("parentName");//推荐人name
                                String parentPhone = object.getString("parentPhone");//推荐人电话
                                String newsUrl = object.getString("newsUrl");

                                // The referrer and news-url values are only stored, not shown on
                                // this screen.
                                PreferenceUtil.setValue("sp_name", name);
                                PreferenceUtil.setValue("sp_parent_name", parentName);
                                PreferenceUtil.setValue("sp_parent_phone", parentPhone);
                                PreferenceUtil.setValue("sp_news_url", newsUrl);

                                wzName.setText(MyApplication.mSpInformation.getString("sp_name", null));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }
        );

        // Runs right after the JSON request is queued, not after its response, so the two
        // refreshes proceed independently.
        setBalance();
    }

    private void setBalance() {
        // 余额、时长、有效期
        wzBalance_money.setText(MyApplication.mSpInformation.getString("Val", "") + getString(R.string.balance_unit));
        wzBalance_name.setText(MyApplication.mSpInformation.getString("TimeLong", "") + getString(R.string.balance_unit_1));
        wzBalance_expiry.setText(MyApplication.mSpInformation.getString("Date", ""));

        Map<String, String> urlParams = new HashMap<>();
        // The balance query is keyed only by the account number, sent as regnum.
        urlParams.put("regnum", MyApplication.mSpInformation.getString("sp_account", null));

        new ApiResponseTask(this, urlParams) {
            @Override
            public void onExecute(String result){
                // Only return code 0 refreshes the cache and views; any other code keeps the
                // previously cached values.
                int ret = XmlUtil.getRetXML(result);//解析返回码
                switch(ret){
                    case 0:
                        PreferenceUtil.setValue("Val", XmlUtil.parserFilterXML(result, "Val"));//余额
                        PreferenceUtil.setValue("TimeLong", XmlUtil.parserFilterXML(result, "TimeLong"));//时长
                        PreferenceUtil.setValue("Date", XmlUtil.parserFilterXML(result, "Date"));//到期描述
                        // Displays the values just stored. The null defaults here are reached only
                        // if nothing was saved under these keys.
                        wzBalance_money.setText(MyApplication.mSpInformation.getString("Val", null)
                                + getString(R.string.balance_unit));
                        wzBalance_name.setText(MyApplication.mSpInformation.getString("TimeLong", null)
                                + getString(R.string.balance_unit_1));
                        wzBalance_expiry.setText(MyApplication.mSpInformation.getString("Date", null));
                        break;
                    default:
                        break;
                }
            }

            // Left empty; all result handling happens in onExecute.
            @Override
            public void onDoTask(String result) {

            }
        }
                .execute("http://account.example:1733/api/queryaccount.php");
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled, and it closes the activity.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

}
