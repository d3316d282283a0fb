/*
 * Shows the recharge options for the logged-in account and passes the chosen one to
 * PayWayActivity. Each resume fetches the options list, writes a successful reply to the
 * "recharge_list" file, and on network failure rebuilds the list from that file. A click sends the
 * chosen RechargeValueInfo under "rechargeInfo" and the displayed account under "rechargePhone",
 * the two extras PayWayActivity reads in onCreate.
 */
package com.welnoro.messagehome.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.util.FileUtil;
import com.bridelix.lite2.app.view.BaseTitle;
import com.bridelix.lite2.application.MyApplication;
import com.welnoro.messagehome.NetURL;
import com.welnoro.messagehome.adapter.RechargeListAdapter;
import com.welnoro.messagehome.dao.RechargeValueInfo;
import com.welnoro.messagehome.tools.WebServiceUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends Activity implements View.OnClickListener{

	private ListView rechargeList;
	private TextView recharge_account;
	private RechargeListAdapter rechargeListAdapter;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		
		

		initView();	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
	

	private void initView() {
		BaseTitle activityTitle = (BaseTitle) findViewById(R.id.activity_title);
		activityTitle.getIvBack().setOnClickListener(this);
		activityTitle.setText(getString(R.string.recharge_view));
		recharge_account = (TextView) findViewById(R.id.recharge_account);
		// The stored account is both shown here and later passed on as the phone to recharge.
		recharge_account.setText(MyApplication.mSpInformation.getString("sp_account", null));

		rechargeList = (ListView) findViewById(R.id.recharge_list);

	}

	private void initData() {
		

		// The password is URI-encoded and the account is not; a missing preference adds the text
		// "null" to the URL.
		WebServiceUtil.getJsonData(NetURL.RECHARGE_URL + 	
				"&phone=" + MyApplication.mSpInformation.getString("sp_account", null) +
				"&passwd=" + Uri.encode(MyApplication.mSpInformation.getString("sp_password", null)) 
				, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							int resultCode = jsonObject.getInt("status");
							// Only status 1 is cached and displayed; other statuses leave the list
							// unchanged.
							if(resultCode==1){
								//存到本地记录
								FileUtil.write(getApplicationContext(),jsonObject.toString(),"recharge_list");
								
								
								if(!jsonObject.isNull("list")){
									List<RechargeValueInfo> rechargeValueInfos = RechargeValueInfo.parseJsonToRechargeValueInfo(jsonObject);
									rechargeListAdapter = new RechargeListAdapter(getApplicationContext(),rechargeValueInfos);
									rechargeList.setAdapter(rechargeListAdapter);
									// The same list backs the adapter and the listener, so a click
									// position maps to the shown option.
									rechargeList.setOnItemClickListener(new MyItemOnClickListener(rechargeValueInfos));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						//加载本地记录
						if(FileUtil.exists(getApplicationContext().getFileStreamPath("recharge_list"))){
							try {
								JSONObject noNetResponse = new JSONObject(FileUtil.read(getApplicationContext(),"recharge_list"));
								if(!noNetResponse.isNull("list")){
									List<RechargeValueInfo> rechargeValueInfos = RechargeValueInfo.parseJsonToRechargeValueInfo(noNetResponse);
									rechargeListAdapter = new RechargeListAdapter(getApplicationContext(),rechargeValueInfos);
									rechargeList.setAdapter(rechargeListAdapter);
									rechargeList.setOnItemClickListener(new MyItemOnClickListener(rechargeValueInfos));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

	}

	/**
	 * ListView的条目点击监听类
	 * 
	 */
	class MyItemOnClickListener implements AdapterView.OnItemClickListener {

		private List<RechargeValueInfo> infos;
		
		public MyItemOnClickListener(List<RechargeValueInfo> rechargeValueInfos){
			infos = rechargeValueInfos;
		}

		

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Stores the clicked row and redraws the list so the adapter can highlight it.
			rechargeListAdapter.setclickPosition(position);
			rechargeListAdapter.notifyDataSetChanged();
			
			Intent intent = new Intent(RechargeActivity.this,
					PayWayActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("rechargeInfo", infos.get(position));
			intent.putExtras(bundle);
			// Appending "" turns the CharSequence into a String for the extra.
			intent.putExtra("rechargePhone", recharge_account.getText()+"");
			// An empty account text blocks navigation with a toast, so PayWayActivity never starts
			// without a recharge phone.
			if (TextUtils.isEmpty(recharge_account.getText())) {
				Toast.makeText(RechargeActivity.this, "充值账号不能为空", Toast.LENGTH_SHORT).show();
			}else{
				startActivity(intent);
			}
		}
	}


	@Override
	public void onClick(View v) {
		// Only the title bar's back icon is registered with this listener, and it closes the
		// screen.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}
}
