/*
 * Shows the signed-in account's balance. On creation it reads the stored account number, sends it
 * as the "regnum" parameter to the account query endpoint through ApiResponseTask, and fills four
 * text views from the XML reply. setUrlParam must run before the task is built, because the task
 * is constructed with the urlParams map. The back arrow in the title bar closes the screen.
 */
package com.bridelix.lite2.app.activity.more;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.bridelix.lite2.R;
import com.bridelix.lite2.app.util.ApiResponseTask;
import com.bridelix.lite2.app.util.XmlUtil;
import com.bridelix.lite2.app.view.BaseTitle;
import com.bridelix.lite2.application.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class BalanceActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView tvBalanceMoneyMain;
    private TextView tvBalanceMoney;
    private TextView tvBalanceTime;
    private TextView tvBalanceExpiry;

    /**
     * Request parameters for the balance query; null until setUrlParam fills it in onCreate.
     */
    private Map<String,String> urlParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        BaseTitle activityTitle = (BaseTitle)findViewById(R.id.activity_title);
        activityTitle.setText(getString(R.string.balance_title));
        activityTitle.setDLVisibility(false);
        activityTitle.getIvBack().setOnClickListener(this);

        tvBalanceMoneyMain = (TextView)findViewById(R.id.tv_balance_money_main);
        tvBalanceMoney = (TextView)findViewById(R.id.tv_balance_money);
        tvBalanceTime = (TextView)findViewById(R.id.tv_balance_time);
        tvBalanceExpiry = (TextView)findViewById(R.id.tv_balance_expiry);
        setUrlParam();
        // onDoTask is left empty, so the reply is handled only in onExecute.
        new ApiResponseTask(this,urlParams){
            @Override
            public void onDoTask(String url) {

            }

            @Override
            public void onExecute(String response) {
                int ret = XmlUtil.getRetXML(response);
                // Only a return code of 0 updates the views; any other code leaves them showing
                // their layout text.
                switch (ret){
                    case 0:
                        // "Val" fills two views: the headline gets the yuan sign in front, and the
                        // detail line gets the balance unit string after it.
                        tvBalanceMoneyMain.setText("￥" + XmlUtil.parserFilterXML(response, "Val"));
                        tvBalanceMoney.setText(XmlUtil.parserFilterXML(response, "Val") + getString(R.string.balance_unit));
                        tvBalanceTime.setText(XmlUtil.parserFilterXML(response, "TimeLong") + getString(R.string.balance_unit_1));
                        tvBalanceExpiry.setText(XmlUtil.parserFilterXML(response, "Date"));
                        break;
                }
            }
        }.execute(new String[]{"http://m.backend.example:1733/api/queryaccount.php"});
    }

    private void setUrlParam(){
        urlParams = new HashMap<>();
        // The account is read with null as the default, so the parameter value is null when no
        // account has been saved.
        urlParams.put("regnum", MyApplication.mSpInformation.getString("sp_account", null));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
