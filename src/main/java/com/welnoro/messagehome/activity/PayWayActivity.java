/*
 * Lets the user pick a payment method for a recharge option chosen on the previous screen, then
 * starts that payment. The chosen option and the phone to recharge arrive as intent extras read in
 * onCreate. On each resume, initData fetches the list of payment methods and caches the JSON in a
 * local file, falling back to that file when the request fails. A list click opens a web page for
 * "ylpay", or posts an order request for "alipay_phone" or "wxpay". The Alipay path builds and
 * signs an order string and runs PayTask on a worker thread, whose result returns through
 * mHandler; the WeChat path fills a PayReq from the server reply.
 */
package com.welnoro.messagehome.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.PayResult;
import com.alipay.SignUtils;
import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.activity.MyWebViewActivity;
import com.bridelix.lite2.app.util.FileUtil;
import com.bridelix.lite2.app.util.PreferenceUtil;
import com.bridelix.lite2.app.util.consts.MyConstant;
import com.bridelix.lite2.app.view.BaseTitle;
import com.bridelix.lite2.application.MyApplication;
import com.welnoro.messagehome.NetURL;
import com.welnoro.messagehome.adapter.PayWayListAdapter;
import com.welnoro.messagehome.dao.PayWayInfo;
import com.welnoro.messagehome.dao.RechargeValueInfo;
import com.welnoro.messagehome.tools.WebServiceUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.simcpux.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class PayWayActivity extends Activity implements View.OnClickListener{

	private ListView payWayList;
	private TextView recharge_account,recharge_value;
	/**
	 * The recharge option passed in under "rechargeInfo"; getValue supplies the price on every
	 * payment path, and getGift supplies the amount text shown on screen.
	 */
	private RechargeValueInfo rechargeValueInfo;
	private PayWayListAdapter payWayListAdapter;
	private String rechargePhone;

	/**
	 * Message codes that tell mHandler whether msg.obj holds an Alipay result string
	 * (SDK_PAY_FLAG) or a Boolean account check (SDK_CHECK_FLAG).
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Assigned in applyWxpay, first with a fixed id and then again with the appid taken from the
	 * server reply.
	 */
	private IWXAPI api;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_way);

		
		// The extras are read before initView because initView writes them into the header text
		// views.
		rechargeValueInfo = (RechargeValueInfo) getIntent().getSerializableExtra("rechargeInfo");
		rechargePhone = getIntent().getStringExtra("rechargePhone");

		Log.d("intent",rechargePhone);
		initView();	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume rather than onCreate refetches the list each time the screen returns
		// to the foreground, for example after the web payment page closes.
		initData();
	}

	private void initView() {
		BaseTitle activityTitle = (BaseTitle) findViewById(R.id.activity_title);
		activityTitle.getIvBack().setOnClickListener(this);
		activityTitle.setText(getString(R.string.choose_recharge));
		recharge_account = (TextView) findViewById(R.id.recharge_account);
		recharge_value = (TextView) findViewById(R.id.recharge_value);
		
		recharge_account.setText(rechargePhone);
		if(rechargeValueInfo!= null){
			recharge_value.setText(rechargeValueInfo.getGift());
		}

		payWayList = (ListView) findViewById(R.id.pay_way_list);
	}

	private void initData() {
		
		// Credentials come from shared preferences; only the password is URI-encoded, and a
		// missing entry is concatenated into the URL as the text "null".
		WebServiceUtil.getJsonData(NetURL.PAYWAY_URL + 	
				"&phone=" + MyApplication.mSpInformation.getString("sp_account", null) +
				"&passwd=" + Uri.encode(MyApplication.mSpInformation.getString("sp_password", null))
				, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							int resultCode = jsonObject.getInt("status");
							// Only status 1 is cached and shown; any other status leaves the list
							// as it was.
							if(resultCode==1){
								//存到本地记录
								FileUtil.write(getApplicationContext(),jsonObject.toString(),"pay_way_list");
								
								
								// isNull is true both for an absent "list" key and for a JSON
								// null, and in either case no adapter is set.
								if(!jsonObject.isNull("list")){
									List<PayWayInfo> payWayInfos = PayWayInfo.parseJsonToPayWayInfo(jsonObject);
									payWayListAdapter = new PayWayListAdapter(getApplicationContext(),payWayInfos);
									payWayList.setAdapter(payWayListAdapter);
									// The listener gets the same list as the adapter, so a click
									// position indexes the item shown in that row.
									payWayList.setOnItemClickListener(new MyItemOnClickListener(payWayInfos));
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
						if(FileUtil.exists(getApplicationContext().getFileStreamPath("pay_way_list"))){
							try {
								JSONObject noNetResponse = new JSONObject(FileUtil.read(getApplicationContext(),"pay_way_list"));
								if(!noNetResponse.isNull("list")){
									List<PayWayInfo> payWayInfos = PayWayInfo.parseJsonToPayWayInfo(noNetResponse);
									payWayListAdapter = new PayWayListAdapter(getApplicationContext(),payWayInfos);
									payWayList.setAdapter(payWayListAdapter);
									payWayList.setOnItemClickListener(new MyItemOnClickListener(payWayInfos));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	//post数据
	private void applyAlipay(String URL,Map<String,String> param){

		Toast.makeText(PayWayActivity.this, "获取订单中...", Toast.LENGTH_SHORT).show();
		
		WebServiceUtil.postStringData(URL,  new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					int resultCode = jsonObject.getInt("status");
					if(resultCode ==1){
						String PARTNER = jsonObject.getString("partner");
						String SELLER = jsonObject.getString("seller_id");
						String orderId = jsonObject.getString("orderId");
						String notify_url = jsonObject.getString("notify_url");
						//开始支付
						String tempOrder = getOrderInfo(PARTNER,SELLER,orderId,"账户充值",
								MyApplication.mSpInformation.getString("sp_account", ""),rechargeValueInfo.getValue(),notify_url);
						pay(tempOrder);

					}else if(resultCode ==2){
						Toast.makeText(PayWayActivity.this, "支付失败，支付账号错误", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(PayWayActivity.this, "网络不通", Toast.LENGTH_SHORT).show();
			}
		},param);
	}
	
	
	//post数据，微信支付
	private void applyWxpay(String URL,Map<String,String> param){
		// This handle is replaced in onResponse by one created with the appid the server returns.
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		Toast.makeText(PayWayActivity.this, "获取订单中...", Toast.LENGTH_SHORT).show();
		WebServiceUtil.postStringData(URL,  new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					int resultCode = jsonObject.getInt("status");
					if(resultCode ==1){
						PayReq req = new PayReq();
						// Constants.APP_ID is a shared static field, so after this line any code
						// reading it sees the server's appid.
						Constants.APP_ID = jsonObject.getString("appid");
						req.appId = Constants.APP_ID;//微信开放平台申请得到唯一标示
						Log.d("appId", req.appId);
						
						req.partnerId = jsonObject.getString("mch_id");//合作者身份ID
						Log.d("partnerId", req.partnerId);
						req.prepayId = jsonObject.getString("prepay_id");//预支付订单
						Log.d("prepayId", req.prepayId);
						req.nonceStr = jsonObject.getString("nonce_str");//随机串，防重发
						Log.d("nonceStr", req.nonceStr);
						req.timeStamp = jsonObject.getString("timestamp");//时间戳，防重发
						Log.d("timeStamp", req.timeStamp);
						req.packageValue = "Sign=WXPay";//暂填写固定值Sign=WXPay
						req.sign = jsonObject.getString("sign");//签名
						//在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
						Log.d("sign", req.sign);
						api = WXAPIFactory.createWXAPI(PayWayActivity.this, req.appId);
						api.registerApp(req.appId);
						Log.d("registerApp", api.registerApp(req.appId) + "");
						Toast.makeText(PayWayActivity.this, "调起支付", Toast.LENGTH_SHORT).show();
						// A false return means the request was not handed to the WeChat client,
						// which the toast reports as the client probably not being installed.
						boolean isInstalled = api.sendReq(req);//直接调用微信支付
						if(!isInstalled){
							Toast.makeText(PayWayActivity.this, "调起失败，可能未安卓微信客户端", Toast.LENGTH_SHORT).show();
						}
					}else if(resultCode ==2){
						Toast.makeText(PayWayActivity.this, "支付失败，支付账号错误", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(PayWayActivity.this, "网络不通", Toast.LENGTH_SHORT).show();
			}
		},param);
	}

	

	/**
	 * ListView的条目点击监听类
	 * 
	 */
	class MyItemOnClickListener implements AdapterView.OnItemClickListener {

		private List<PayWayInfo> infos;
		
		public MyItemOnClickListener(List<PayWayInfo> payWayInfos){
			infos = payWayInfos;
		}

		

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Storing the position and then calling notifyDataSetChanged redraws the rows, so the
			// adapter can mark the selected one.
			payWayListAdapter.setclickPosition(position);
			payWayListAdapter.notifyDataSetChanged();

			
			// The branch is chosen by the item's name; any name other than these three only
			// updates the highlight.
			if("ylpay".equals(infos.get(position).getName())){
				Intent intent = new Intent(PayWayActivity.this,
						MyWebViewActivity.class);
				// The union-pay path needs no order request from the app: price and recharge phone
				// go straight into the web page's query string.
				intent.putExtra("web_url", NetURL.YL_PAY_URL + 	
						"&phone=" + MyApplication.mSpInformation.getString("sp_account", null) +
						"&passwd=" + Uri.encode(MyApplication.mSpInformation.getString("sp_password", null)) +
						"&price=" + rechargeValueInfo.getValue() +
						"&rechargePhone=" + rechargePhone
					);
				startActivity(intent);
				
			}else if("alipay_phone".equals(infos.get(position).getName())){
				Map<String,String> map = new HashMap<String,String>();
				map.put("price", rechargeValueInfo.getValue());//充值金额
				map.put("paytype", infos.get(position).getPayid());//支付类型
				map.put("rechargePhone", rechargePhone);
				// Price, pay id and recharge phone travel as POST parameters; the wxpay call below
				// also appends the price to the URL.
				applyAlipay(NetURL.PAY_URL + 	
						"&phone=" + MyApplication.mSpInformation.getString("sp_account", null) +
						"&passwd=" + Uri.encode(MyApplication.mSpInformation.getString("sp_password", null)), map);
				
			}else if("wxpay".equals(infos.get(position).getName())){
				Map<String,String> map = new HashMap<String,String>();
				map.put("price", rechargeValueInfo.getValue());//充值金额
				map.put("paytype", infos.get(position).getPayid());//支付类型
				map.put("rechargePhone", rechargePhone);
				applyWxpay(NetURL.PAY_URL + 	
						"&phone=" + MyApplication.mSpInformation.getString("sp_account", null) +
						"&passwd=" + Uri.encode(MyApplication.mSpInformation.getString("sp_password", null)) +
						"&price=" + rechargeValueInfo.getValue(), map);
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 
	 * 描述:组装商品及交易信息，生成订单信息
	 */
	public String getOrderInfo(String PARTNER, String SELLER, String orderId, String subject, String body, String price, String notify_url) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderId + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notify_url + "\"";
		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";
		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";
		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";


		return orderInfo;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// pay appends this after the sign field, so it is not part of the signed content.
		return "sign_type=\"RSA\"";
	}
	
	
	// //////支付宝功能///////

	/**
	 * 注意：签名成功后一定要执行Url Encode操作
	 */
	public void pay(String orderInfo) {

		// The signature covers the exact orderInfo string, so orderInfo must not change after
		// this. Only the signature is URL-encoded, and if encoding throws, the unencoded signature
		// is used.
		String sign = sign(orderInfo);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"" + "&" + getSignType();

		// PayTask.pay blocks until the payment flow ends, so it runs on a new thread, and its
		// result string is posted to mHandler as SDK_PAY_FLAG.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PayWayActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * check whether the device has authentication alipay account.
	 * 查询终端设备是否存在支付宝认证账户
	 * 
	 */
	public void check(View v) {
		// Same worker-thread pattern as pay; the Boolean from checkAccountIfExist goes to mHandler
		// as SDK_CHECK_FLAG.
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(PayWayActivity.this);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();

	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// Signing happens on the device through SignUtils, and pay places the returned string into
		// the sign field.
		return SignUtils.sign(content, "RSA_PRIVATE_KEY_PLACEHOLDER");
	}


	//////// handler//////
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// mHandler is created as a field while the activity is constructed on the main thread,
			// so messages posted from the worker threads run here, where Toast and finish are
			// allowed.
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult parses the raw result string; the value from getResult is not used.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PayWayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					PreferenceUtil.setValue(MyConstant.ACTIVETAG, 1);
					PayWayActivity.this.finish();
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PayWayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
						PayWayActivity.this.finish();
					} else {
						// 其他值判断为支付失败
						Toast.makeText(PayWayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// msg.obj holds the Boolean from check, shown as true or false.
				Toast.makeText(PayWayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		}
	};
}
