/*
 * Lets the user add a new Alipay account or bank card, or edit an existing one, and confirm the
 * change with a verification code fetched from the server. The mode `type` is taken from the
 * serialized BankCardInfo extra when one is passed, and otherwise from the "type" int extra. It
 * picks the layout, which fields initView binds and prefills, and which endpoint save posts to.
 * The user fills the fields, taps the clock text to request a code (this starts a 90-second
 * countdown), types the code and taps Save. onClick validates the input, save builds the form map,
 * and post sends it and reacts to the returned status.
 */
package com.welnoro.messagehome.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.view.BaseTitle;
import com.bridelix.lite2.application.MyApplication;
import com.welnoro.messagehome.NetURL;
import com.welnoro.messagehome.dao.BankCardInfo;
import com.welnoro.messagehome.tools.WebServiceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardAddActivity extends Activity implements View.OnClickListener {

	private EditText alipay_num;
    private EditText alipay_name;
    private EditText bank_num;
    private EditText bank_user_name;
    private EditText bank_name;
    /**
     * Set only when an existing entry is being edited; modes 1 and 2 read its id and fields
     * without a null check, so those modes depend on the extra being present.
     */
    private BankCardInfo  bankCardInfo;

	/**
	 * tvVerify holds the code the user types; its text is sent as "code" and must be non-empty
	 * before Save goes through. tvVerifyClock doubles as the request button and the countdown
	 * display.
	 */
	private TextView tvVerify;
	private TextView tvVerifyClock;
	
	/**
	 * Replaced on every code response and cancelled in onDestroy, so a running countdown stops
	 * updating tvVerifyClock once the activity is destroyed.
	 */
	private TimeCount mTimeCount;
    /**
     * Countdown length in seconds; it is multiplied by 1000 for the timer, so 90 becomes 90000 ms.
     */
    private static final int CLOCK = 90;

    private int type;//1:修改支付宝 2:修改银行卡 3:添加支付宝 4:添加银行卡
    //0为尚未查询银行名称，1为已查询
    private static int BANK_NAME_TAG=0;
	/**
	 * Progress dialog shown while a code is requested; both the success and the error callback
	 * dismiss it.
	 */
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        // On the edit path the type stored in the BankCardInfo wins over any "type" extra.
        bankCardInfo =(BankCardInfo)intent.getSerializableExtra("bankInfo");
        if(bankCardInfo!=null){
            type=bankCardInfo.getType();
        }else{
            type=intent.getIntExtra("type",0);
        }
        // The two Alipay modes share one layout and the two bank modes share another, so initView
        // must look up ids that exist in whichever layout was set here.
        if(type==1||type==3){
            setContentView(R.layout.view_activity_acc_alipay_add);
        }
        if(type==2||type==4){
            setContentView(R.layout.view_activity_acc_bank_add);
        }
        initView(type);
	}

    @SuppressLint("NewApi")
    private void initView(int type) {
        BaseTitle baseTitle = (BaseTitle) findViewById(R.id.activity_title);
        baseTitle.getIvBack().setOnClickListener(this);
        baseTitle.getTvRight().setText("保存");
        baseTitle.getTvRight().setTextColor(getResources().getColor(R.color.black));
        baseTitle.getTvRight().setOnClickListener(this);
        tvVerify = (TextView) findViewById(R.id.wz_register2_verification);
        tvVerifyClock = (TextView) findViewById(R.id.wz_register2_verify_clock);
        tvVerifyClock.setOnClickListener(this);
        // The clock text starts clickable; TimeCount turns clicking off on each tick and back on
        // when it finishes.
        tvVerifyClock.setClickable(true);

        if (type == 1) {
            baseTitle.setText(getString(R.string.alipay));
            alipay_num = (EditText) findViewById(R.id.alipay_add_num);
            alipay_name = (EditText) findViewById(R.id.alipay_add_name);
            initData(type);

        }
        if (type == 2) {
            baseTitle.setText(getString(R.string.bank));
            bank_num = (EditText) findViewById(R.id.bank_add_num);
            bank_user_name = (EditText) findViewById(R.id.bank_add_user_name);
            bank_name = (EditText) findViewById(R.id.bank_add_name);
            initData(type);
        }
        if(type==3){
            baseTitle.setText(getString(R.string.alipay));
            alipay_num = (EditText) findViewById(R.id.alipay_add_num);
            alipay_name = (EditText) findViewById(R.id.alipay_add_name);
        }
        if(type==4){
            baseTitle.setText(getString(R.string.bank));
            bank_num=(EditText)findViewById(R.id.bank_add_num);
            bank_user_name=(EditText)findViewById(R.id.bank_add_user_name);
            bank_name=(EditText)findViewById(R.id.bank_add_name);
            bank_num.addTextChangedListener(new BankCardTextWatcher());
        }
    }

    /**
     * Copies the passed BankCardInfo into the fields. In bank mode getName fills the holder-name
     * field and getAccountName fills the bank-name field.
     */
    private void initData(int type) {
        if(type==1){
            alipay_num.setText(bankCardInfo.getAccountNum());
            alipay_name.setText(bankCardInfo.getName());
        }
        if(type==2){
            bank_num.setText(bankCardInfo.getAccountNum());
            bank_user_name.setText(bankCardInfo.getName());
            bank_name.setText(bankCardInfo.getAccountName());
        }
    }
    /**
     * Builds the form for the current mode. Alipay modes send "type" 1 and bank modes send 2. Edit
     * modes add the record "id" and post to EDIT_PAY_WAY, and add modes post to ADD_PAY_WAY.
     * getText()+"" turns each Editable into a String. The stored phone and password are appended
     * as query parameters, and the password goes through Uri.encode so characters such as & or +
     * do not split the query.
     */
    private void save(int type){
        if(type==1){
            Map<String, String> param = new HashMap<String, String>();
            param.put("id",bankCardInfo.getId());
            param.put("alipayAccount",alipay_num.getText() + "");
            param.put("alipayName", alipay_name.getText() + "");
            param.put("type", "1");
            param.put("code", tvVerify.getText() + "");
            post(param,NetURL.EDIT_PAY_WAY +"&phone="+MyApplication.mSpInformation.getString("sp_account",null)+"&passwd="+Uri.encode(MyApplication.mSpInformation.getString("sp_password",null)));
        }
        if(type==2){
            Map<String, String> param = new HashMap<String, String>();
            param.put("id",bankCardInfo.getId());
            param.put("bankNumber",bank_num.getText() + "");
            param.put("bankAccountName", bank_user_name.getText() + "");
            param.put("bankAccount", bank_name.getText() + "");
            param.put("type", "2");
            param.put("code", tvVerify.getText() + "");
            post(param,NetURL.EDIT_PAY_WAY +"&phone="+MyApplication.mSpInformation.getString("sp_account",null)+"&passwd="+Uri.encode(MyApplication.mSpInformation.getString("sp_password",null)));
        }
        if(type==3){
            Map<String, String> param = new HashMap<String, String>();
            param.put("alipayAccount",alipay_num.getText() + "");
            param.put("alipayName", alipay_name.getText() + "");
            param.put("type", "1");
            param.put("code", tvVerify.getText() + "");
            post(param,NetURL.ADD_PAY_WAY +"&phone="+MyApplication.mSpInformation.getString("sp_account",null)+"&passwd="+Uri.encode(MyApplication.mSpInformation.getString("sp_password",null)));
        }
        if(type==4){
            Map<String, String> param = new HashMap<String, String>();
            param.put("bankNumber",bank_num.getText() + "");
            param.put("bankAccountName", bank_user_name.getText() + "");
            param.put("bankAccount", bank_name.getText() + "");
            param.put("type", "2");
            param.put("code", tvVerify.getText() + "");
            post(param,NetURL.ADD_PAY_WAY +"&phone="+MyApplication.mSpInformation.getString("sp_account",null)+"&passwd="+Uri.encode(MyApplication.mSpInformation.getString("sp_password",null)));
        }
    }

    /**
     * Status 1 (saved) and -1 (account not activated) both close the screen. Status 2 (wrong code)
     * keeps it open so the user can retype the code. Any other status shows a generic failure. A
     * JSON parse error is only logged, with no message to the user.
     */
    private void post(Map<String, String> param, String URL) {
        WebServiceUtil.postStringData(URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result=new JSONObject(response);
                    if(result.getInt("status")==1){
                        Toast.makeText(BankCardAddActivity.this,"保存成功",Toast.LENGTH_SHORT).show();
                        finish();
                    }else if(result.getInt("status")==-1){
                        Toast.makeText(BankCardAddActivity.this,"账号未激活",Toast.LENGTH_SHORT).show();
                        finish();
                    }else if(result.getInt("status")==2){
                        Toast.makeText(BankCardAddActivity.this,"验证码错误",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(BankCardAddActivity.this,"保存失败",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(BankCardAddActivity.this,"网络不通",Toast.LENGTH_SHORT).show();
            }
        }, param);
    }

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.wz_register2_verify_clock:
            // A code may only be requested once the payment fields are filled; these are the same
            // fields Save checks, minus the code itself.
            boolean empty=false;

            if(type==1||type==3){
                if(TextUtils.isEmpty(alipay_name.getText())||TextUtils.isEmpty(alipay_num.getText())){
                    empty=true;
                }
            }
            if(type==2||type==4){
                if(TextUtils.isEmpty(bank_name.getText())||TextUtils.isEmpty(bank_num.getText())||TextUtils.isEmpty(bank_user_name.getText())){
                    empty=true;
                }
            }
            if(empty){
                Toast.makeText(this, getString(R.string.empty_erro), Toast.LENGTH_SHORT).show();
                break;
            }
			dialog = ProgressDialog.show(this, null, "获取验证码..");
			WebServiceUtil.getJsonData(NetURL.ADDCARD_GETCODE + "&phone="+MyApplication.mSpInformation.getString("sp_account",null)+"&passwd="+Uri.encode(MyApplication.mSpInformation.getString("sp_password",null)), new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					dialog.dismiss();
					// A new timer is built for every response but started only on status 1. Status
					// 2 means codes were requested too often.
					mTimeCount=new TimeCount(CLOCK*1000, 1000);
					try {
						if (response.getInt("status") == 1) {
							// The timer runs 90000 ms in steps of 1000 ms, so the label counts
							// down from about 90 one second at a time.
							mTimeCount.start();
						} else if(response.getInt("status") == 2) {
							Toast.makeText(BankCardAddActivity.this, "获取失败，不可频繁获取。", Toast.LENGTH_SHORT).show();
						}
						else {
							Toast.makeText(BankCardAddActivity.this, getString(R.string.verify_error), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dialog.dismiss();
					Toast.makeText(BankCardAddActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				}
			});
			break;
		// Save needs the same fields as the code request, plus a non-empty code in tvVerify.
		case R.id.tv_title_right://保存
            if(type==1||type==3){
			    if(TextUtils.isEmpty(alipay_name.getText())||TextUtils.isEmpty(alipay_num.getText())||TextUtils.isEmpty(tvVerify.getText())){
                    Toast.makeText(BankCardAddActivity.this, getString(R.string.add_erro), Toast.LENGTH_SHORT).show();
                }else{
                    save(type);
                }
            }
            if(type==2||type==4) {
                if (TextUtils.isEmpty(bank_name.getText()) || TextUtils.isEmpty(bank_num.getText()) || TextUtils.isEmpty(bank_user_name.getText()) || TextUtils.isEmpty(tvVerify.getText())) {
                    Toast.makeText(BankCardAddActivity.this, getString(R.string.add_erro), Toast.LENGTH_SHORT).show();
                }else{
                    save(type);
                }
            }
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (mTimeCount != null) {
			// Cancelling stops further onTick and onFinish calls on the views of a finished
			// activity.
			mTimeCount.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Drives the resend countdown on tvVerifyClock. Each tick disables the view and shows the
	 * whole seconds left, and onFinish restores the resend label and clickability.
	 */
	class TimeCount extends CountDownTimer { 
		public TimeCount(long millisInFuture, long countDownInterval) { 
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔 
		} 
		@Override 
		public void onFinish() {
			tvVerifyClock.setText(getString(R.string.verification_verify_again)); 
			tvVerifyClock.setClickable(true);
		} 
		@Override 
		public void onTick(long millisUntilFinished){
			tvVerifyClock.setClickable(false); 
			// Integer division drops the fraction: 45600 ms left shows 45 followed by the seconds
			// suffix.
			tvVerifyClock.setText(millisUntilFinished / 1000 + getString(R.string.verification_sec)); 
		} 
	}

    /**
     * Only afterTextChanged does any work; the other two callbacks are required by TextWatcher and
     * left empty.
     */
    class BankCardTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // BANK_NAME_TAG makes the lookup fire only on the edit that first pushes the length
            // past 5. Typing the 6th digit queries, typing the 7th does not, and deleting back to
            // 5 digits resets the tag so the next crossing queries again.
            if(editable.length()>5){
                if(BANK_NAME_TAG==0){
                    // The current card-number text is appended directly to the GET_BANK_NAME URL.
                    WebServiceUtil.getJsonData(NetURL.GET_BANK_NAME+editable, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                // This response uses the short keys "s" for status and "n" for the
                                // name. On success it overwrites whatever the user typed in the
                                // bank-name field. On a network error the error listener does
                                // nothing and the field is left as it was.
                                if(jsonObject.getInt("s")==1){
                                    String bankName=jsonObject.getString("n");
                                    bank_name.setText(bankName);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    });
                }
                BANK_NAME_TAG=1;
            }else{
                BANK_NAME_TAG=0;
            }
        }
    }
}
