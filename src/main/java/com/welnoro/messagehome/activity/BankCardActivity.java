/*
 * Lists the account's saved withdrawal methods and opens BankCardAddActivity to add or edit one.
 * onResume requests BANK_CARD_RUL with the stored phone and password each time the screen becomes
 * visible. A status-1 response is saved to "bank_record", and its "list" becomes the adapter's
 * data and the row-click listener's data. On a network error, the saved copy is used instead if it
 * exists. The two add rows start BankCardAddActivity with an int "type" extra, and tapping a row
 * starts it with that row's BankCardInfo.
 */
package com.welnoro.messagehome.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.util.FileUtil;
import com.bridelix.lite2.app.view.BaseTitle;
import com.bridelix.lite2.application.MyApplication;
import com.welnoro.messagehome.NetURL;
import com.welnoro.messagehome.adapter.BankCardAdapter;
import com.welnoro.messagehome.dao.BankCardInfo;
import com.welnoro.messagehome.tools.WebServiceUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardActivity extends Activity implements View.OnClickListener {

	/**
	 * 银行卡信息列表
	 */
	private ListView bankList;
	/**
	 * Tappable rows that start adding a new bank card or Alipay account; both use this activity as
	 * their click listener.
	 */
	private LinearLayout addBankCard;
	private LinearLayout addAlipay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_activity_acc_bank);
        initView();
    }
    
    /**
     * initData runs on every resume, so returning from BankCardAddActivity after adding or editing
     * reloads the list. The request starts before super.onResume, and its result arrives later in
     * a callback.
     */
    @Override
	protected void onResume() {
    	initData();
		super.onResume();
	}

    private void initView() {
		BaseTitle activityTitle = (BaseTitle) findViewById(R.id.activity_title);
		activityTitle.getIvBack().setOnClickListener(this);
		activityTitle.setText(getString(R.string.bank_card));

		this.bankList = (ListView) this.findViewById(R.id.account_pay_list);
		this.addAlipay = (LinearLayout) this.findViewById(R.id.account_add_alipay);
		this.addBankCard = (LinearLayout) this.findViewById(R.id.account_add_bank);
		
		addAlipay.setOnClickListener(this);
		addBankCard.setOnClickListener(this);
	}

	private void initData() {

		// The phone value is added as stored, and the password is passed through Uri.encode.
		WebServiceUtil.getJsonData(NetURL.BANK_CARD_RUL
				+ "&phone="+MyApplication.mSpInformation.getString("sp_account",null)
				+ "&passwd="+Uri.encode(MyApplication.mSpInformation.getString("sp_password",null)),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getInt("status") == 1) {
								// The response is saved whenever status is 1, even when "list" is
								// null. Such a saved copy shows nothing on the error path.
								FileUtil.write(getApplicationContext(), response.toString(), "bank_record");
								// When "list" is null, the adapter and click listener from an
								// earlier load stay in place.
								if (! response.isNull("list")) {
									List<BankCardInfo> bankCardInfos = BankCardInfo.parseJsonToBankCardInfo(response);
									BankCardAdapter bankCardAdapter = new BankCardAdapter(getApplicationContext(), bankCardInfos);
									bankList.setAdapter(bankCardAdapter);
									// The listener gets the same list object as the adapter, so a
									// row position selects the BankCardInfo shown in that row.
									bankList.setOnItemClickListener(new MyItemOnClickListener(bankCardInfos));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Without a saved file, a network error leaves whatever list is already
						// shown.
						if (FileUtil.exists(getApplicationContext().getFileStreamPath("bank_record"))) {
							try {
								JSONObject mainJsonRecord = new JSONObject(FileUtil.read(getApplicationContext(), "bank_record"));
								if (!mainJsonRecord.isNull("list")) {
									List<BankCardInfo> bankCardInfos = BankCardInfo.parseJsonToBankCardInfo(mainJsonRecord);
									BankCardAdapter bankCardAdapter = new BankCardAdapter(getApplicationContext(), bankCardInfos);
									bankList.setAdapter(bankCardAdapter);
									bankList.setOnItemClickListener(new MyItemOnClickListener(bankCardInfos));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		// Add actions pass only an int "type" extra. Row taps in MyItemOnClickListener pass a
		// "bankInfo" extra and no type.
		case R.id.account_add_bank:
			Intent intent1 = new Intent();
			intent1.setClass(this, BankCardAddActivity.class);
			intent1.putExtra("type", 4);//表示 银行卡类别
			this.startActivity(intent1);
			break;
		case R.id.account_add_alipay:
			Intent intent = new Intent();
			intent.setClass(this, BankCardAddActivity.class);
			intent.putExtra("type", 3);//表示 支付宝类别
			this.startActivity(intent);
			break;
		}
		
	}
	
	 /**
	  * Declared as an inner class so it can start activities through BankCardActivity.this. It
	  * keeps the list it was built with until initData replaces the listener.
	  */
	 class MyItemOnClickListener implements AdapterView.OnItemClickListener{
		 
		 private List<BankCardInfo> infos;
		 
		 public MyItemOnClickListener(List<BankCardInfo> bankCardInfos) {
			infos = bankCardInfos;
		}

		 /**
		 * 编辑提现方式，点击进入编辑提现方式界面
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.setClass(BankCardActivity.this, BankCardAddActivity.class);
			Bundle bundle = new Bundle();
			// putSerializable requires BankCardInfo to be Serializable. The position indexes the
			// same list the adapter displays.
			bundle.putSerializable("bankInfo", infos.get(position));
			intent.putExtras(bundle);
			BankCardActivity.this.startActivity(intent);
		}
	 }

}
