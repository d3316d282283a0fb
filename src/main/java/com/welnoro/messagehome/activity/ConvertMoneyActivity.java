/*
 * Shows the user's saved payment methods, lets them pick one and enter an amount, and posts a
 * withdrawal request. onResume reloads the list every time the screen comes to the front. A
 * successful list response is cached in the private file "bank_record", and a network failure
 * falls back to that cache. Tapping a row stores its id in exchangeId and highlights it, and the
 * convert button checks the amount and the selection before posting.
 */
package com.welnoro.messagehome.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.util.FileUtil;
import com.bridelix.lite2.app.view.BaseTitle;
import com.bridelix.lite2.application.MyApplication;
import com.welnoro.messagehome.NetURL;
import com.welnoro.messagehome.adapter.ConvertBankAdapter;
import com.welnoro.messagehome.dao.BankCardInfo;
import com.welnoro.messagehome.tools.WebServiceUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConvertMoneyActivity extends Activity implements View.OnClickListener{

    private ListView bankList;
    private Button convertButton;
    private EditText countMoney;
    private ConvertBankAdapter convertBankAdapter;

    private String exchangeId;
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN shifts the window so the focused amount field stays above the keyboard
        // without resizing the list.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.view_activity_convert_money);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list whenever the user returns from
        // another activity.
        initData();
    }

    private void initView() {
        BaseTitle baseTitle = (BaseTitle) findViewById(R.id.activity_title);
        baseTitle.getIvBack().setOnClickListener(this);
        baseTitle.setText(getString(R.string.bank_card));

        bankList = (ListView) findViewById(R.id.account_pay_list);
        countMoney = (EditText) findViewById(R.id.account_enter_money);
        convertButton = (Button) findViewById(R.id.account_convert);
        convertButton.setOnClickListener(this);
    }

    /**
     * Each load builds a fresh adapter and click listener from the parsed list. The network and
     * cache paths use the same parse-and-bind steps.
     */
    private void initData() {
        WebServiceUtil.getJsonData(NetURL.BANK_CARD_RUL+"&phone="+MyApplication.mSpInformation.getString("sp_account",null)+"&passwd="+Uri.encode(MyApplication.mSpInformation.getString("sp_password",null)),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            if(jsonObject.getInt("status")==1){
                                // The whole response is cached before "list" is checked, so a
                                // status-1 reply without a list still replaces the older cache.
                                FileUtil.write(getApplicationContext(),jsonObject.toString(),"bank_record");
                                // A missing or null "list" leaves any adapter from an earlier load
                                // in place.
                                if(!jsonObject.isNull("list")){
                                    List<BankCardInfo> list = BankCardInfo.parseJsonToBankCardInfo(jsonObject);
                                    convertBankAdapter=new ConvertBankAdapter(getApplicationContext(),list);
                                    bankList.setAdapter(convertBankAdapter);
                                    bankList.setOnItemClickListener(new MyItemOnClickListener(list));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //读取缓存数据
                File file=getApplicationContext().getFileStreamPath("bank_record");
                // With no cache file the list simply stays as it was; a corrupt cache is only
                // logged.
                if(FileUtil.exists(file)){
                    try {
                        String content=FileUtil.read(getApplicationContext(),"bank_record");
                        JSONObject jsonObject=new JSONObject(content);
                        if(!jsonObject.isNull("list")){
                            List<BankCardInfo> list = BankCardInfo.parseJsonToBankCardInfo(jsonObject);
                            convertBankAdapter=new ConvertBankAdapter(getApplicationContext(),list);
                            bankList.setAdapter(convertBankAdapter);
                            bankList.setOnItemClickListener(new MyItemOnClickListener(list));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Status 1 confirms the withdrawal and closes the screen, and status 2 reports an insufficient
     * balance. Unlike post in BankCardAddActivity, a parse error here also shows the failure
     * message.
     */
    private void convertMoney(String URL,Map<String,String> param){
        WebServiceUtil.postStringData(URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject= new JSONObject(response);
                            if(jsonObject.getInt("status")==1){
                                Toast.makeText(ConvertMoneyActivity.this,"申请提现成功",Toast.LENGTH_SHORT).show();
                                finish();
                            }else if(jsonObject.getInt("status")==2){
                                Toast.makeText(ConvertMoneyActivity.this,"余额不足",Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(ConvertMoneyActivity.this,"申请提现失败",Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ConvertMoneyActivity.this,"申请提现失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(ConvertMoneyActivity.this,"网络不通",Toast.LENGTH_SHORT).show();
                    }
                },param);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.account_convert:
                // The amount is only checked for being non-empty and is sent as typed, as a
                // string.
                if(TextUtils.isEmpty(countMoney.getText())){
                    Toast.makeText(ConvertMoneyActivity.this,"金额不能为空",Toast.LENGTH_SHORT).show();
                    break;
                }else{
                    money=countMoney.getText()+"";
                }
                // exchangeId stays null until a row is tapped. Because it is a field, the choice
                // survives the reloads triggered by onResume.
                if(exchangeId==null){
                    Toast.makeText(this, "请选择一个提现方式", Toast.LENGTH_SHORT).show();
                    break;
                }
                Map<String,String> param=new HashMap<>();
                param.put("money",money);
                param.put("exchangeId",exchangeId);
                convertMoney(NetURL.CONVERT_MONEY+"&phone="+MyApplication.mSpInformation.getString("sp_account",null)+"&passwd="+
                        Uri.encode(MyApplication.mSpInformation.getString("sp_password",null)),param);
                break;
        }
    }

    /**
     * Keeps the same list that built the current adapter, so position i maps to the BankCardInfo
     * shown in that row. A new listener is installed with every reload.
     */
    class MyItemOnClickListener implements AdapterView.OnItemClickListener{

        private List<BankCardInfo> infos;
        public MyItemOnClickListener(List<BankCardInfo> list){
            infos=list;
        }
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            exchangeId=infos.get(i).getId();
            // The adapter is told which position to highlight, and notifyDataSetChanged redraws
            // the rows to show the new selection.
            convertBankAdapter.setclickPosition(i);
            convertBankAdapter.notifyDataSetChanged();
        }
    }

}
