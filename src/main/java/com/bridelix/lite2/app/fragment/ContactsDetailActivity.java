/*
 * Shows one contact's name and phone numbers, looked up by the contact ID passed in the CDA_ID
 * extra, and starts a call when a number is tapped. onCreate binds the views first. searchContact
 * then finds the contact row and hands its lookup key to getAllPhoneNumbers, which fills the
 * shared phones list and binds it to the list view. A tap reads phones at the tapped position,
 * checks the stored account expiry, and then picks callback or direct calling from a saved
 * setting. Both call paths launch another activity with the number in the "called_number" extra.
 */
package com.bridelix.lite2.app.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.CursorLoader;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.activity.call.CallBackActivity;
import com.bridelix.lite2.app.activity.call.CallDirectActivity;
import com.bridelix.lite2.app.adapter.ListItemContactsDetailAdapter;
import com.bridelix.lite2.app.util.LogUtil;
import com.bridelix.lite2.app.util.NetworkUtil;
import com.bridelix.lite2.app.view.BaseTitle;
import com.bridelix.lite2.application.MyApplication;
import com.welnoro.messagehome.activity.RechargeActivity;
import com.welnoro.messagehome.tools.DateUtils;

import java.util.ArrayList;

public class ContactsDetailActivity extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private ListView lvContactsDetail;
	/**
	 * Numbers of the shown contact, in the order the provider returned them; list positions in
	 * lvContactsDetail index straight into it, so it must stay in step with the adapter.
	 */
	private ArrayList<String> phones;
	/**
	 * Intent extra key carrying the contact _ID as a string; searchContact uses it as the only
	 * selection argument.
	 */
	public static final String CDA_ID = "cda_id";
	private TextView tvName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_detail);
		initView();
		searchContact();
	}

	private void initView() {
		phones = new ArrayList<>();

		BaseTitle activityTitle = (BaseTitle) findViewById(R.id.activity_title);
		activityTitle.setText(getString(R.string.contacts_detail_title));
		activityTitle.getIvBack().setOnClickListener(this);

		tvName = (TextView) findViewById(R.id.tv_name);
		lvContactsDetail = (ListView) findViewById(R.id.lv_contacts_detail);
	}

	/**
	 * 根据传入的联系人ID查询联系人
	 */
	private void searchContact() {
		// Queries the contacts table for the row whose _ID equals the CDA_ID extra; column 1 is
		// the display name and column 3 the lookup key read below.
		CursorLoader cl = new CursorLoader(this,
				ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts._ID,
						ContactsContract.Contacts.DISPLAY_NAME,
						ContactsContract.Contacts.HAS_PHONE_NUMBER,
						ContactsContract.Contacts.LOOKUP_KEY }, ContactsContract.Contacts._ID + "=?",
				new String[] {getIntent().getStringExtra(CDA_ID)}, null);
		// Calling loadInBackground directly runs the query synchronously on the calling thread,
		// here the UI thread during onCreate.
		Cursor cursor = cl.loadInBackground();
		if (cursor != null) {
			// If no contact matches, the name stays blank and no adapter is set, so the list shows
			// nothing.
			if (cursor.moveToFirst()) {
				tvName.setText(cursor.getString(1));
				// 获取联系人的所有电话号码
				getAllPhoneNumbers(cursor.getString(3));
			}
			cursor.close();
		}
	}

	/**
	 * 获取联系人所有电话号码
	 *
	 * @param lookUp_Key
	 *            ：联系人索引查询值
	 */
	public void getAllPhoneNumbers(String lookUp_Key) {
		// 获取电话数据的URI
		Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		// Only the number column is requested, so index 0 below is the number.
		String[] project = { ContactsContract.CommonDataKinds.Phone.NUMBER };
		// 查询条件
		String selection = ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY
				+ "=?";
		// 根据联系人的索引查询值查询
		Cursor cur = getContentResolver().query(phoneUri, project, selection,
				new String[] { lookUp_Key }, null);
		if (cur != null) {
			// Each phone row for the lookup key adds one entry; a contact with three numbers
			// yields three list rows.
			while (cur.moveToNext()) {
				// 获取联系人的电话号码
				phones.add(cur.getString(0));
			}
			cur.close();
		}
		if (phones != null) {
			// The adapter and item listener are bound only after the list is filled, so a tapped
			// position maps to an entry in phones.
			ListItemContactsDetailAdapter mAdapter = new ListItemContactsDetailAdapter(this,phones);
			lvContactsDetail.setAdapter(mAdapter);
			lvContactsDetail.setOnItemClickListener(this);
		}
	}

	/**
	 * Both call screens receive the number under the same "called_number" key.
	 */
	private void mCallDirect(String number){
		Intent intent = new Intent(this, CallDirectActivity.class);
		intent.putExtra("called_number", number);
		startActivity(intent);
	}

	private void mCallBack(String number){
		Intent intent = new Intent(this, CallBackActivity.class);
		intent.putExtra("called_number", number);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_invite:
				// Joins every number with ";" and drops the trailing separator, e.g. "123" and
				// "456" become "123;456;" and then "123;456", giving one SMS draft addressed to
				// all numbers.
				String friends = "";
				if (phones!=null && !phones.isEmpty()){
					for (int i = 0; i<phones.size();i++){
						friends = friends + phones.get(i) + ";";
					}
					friends = friends.substring(0,friends.length()-1);
					Uri uri = Uri.parse("smsto:" + friends);
					Intent sms = new Intent(Intent.ACTION_SENDTO, uri);
					// The message body comes from the "sp_share_sms" preference; with no stored
					// value the extra is null.
					sms.putExtra("sms_body", MyApplication.mSpInformation.getString("sp_share_sms",null));
					startActivity(sms);
				}
				break;
			case R.id.iv_back:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// A tap counts as expired when the current time in milliseconds is past the value
		// DateUtils.getStringToDate returns for the stored "Date" string; in that case a dialog
		// offers the recharge screen instead of calling.
		final String number = phones.get(i);

		/**判断该手机号码是否为空*/
		if (!TextUtils.isEmpty(phones.get(i))) {

			/**账号已过期时提示充值*/
			if (System.currentTimeMillis() > DateUtils.getStringToDate(MyApplication.mSpInformation.getString(
					"Date", ""))) {
				new MaterialDialog.Builder(this)
						.title("提示")
						.titleColor(getResources().getColor(R.color.theme_color))
						.titleGravity(GravityEnum.CENTER)
						.content("您的账号" + MyApplication.mSpInformation.getString("sp_account", "") + "在"
						+ MyApplication.mSpInformation.getString("Date", "") +"已经过期，请及时充值。跳转到充值页面？" )
						.positiveText(R.string.dialog_ok)
						.positiveColor(getResources().getColor(R.color.theme_color))
						.negativeText(R.string.dialog_cancel)
						.negativeColor(getResources().getColor(R.color.theme_color))
						.callback(new MaterialDialog.ButtonCallback() {
							@Override
							public void onPositive(MaterialDialog dialog) {
								// Opens RechargeActivity; the tapped number is not passed on.
								Intent i = new Intent(ContactsDetailActivity.this, RechargeActivity.class);
								startActivity(i);
							}

							@Override
							public void onNegative(MaterialDialog dialog) {
								dialog.dismiss();
							}
						})
						.show();
			} else {

				/**根据拨打方式设置选择回拨或直拨*/
				if (MyApplication.mSpInformation.getInt("sp_settings_bdfs", 0) == 3){
					// The "sp_settings_bdfs" setting picks the call path: 3 asks each time, 0
					// chooses by network, 1 always dials direct and 2 always uses callback; any
					// other value does nothing.
					new MaterialDialog.Builder(this)
							.title(getString(R.string.choose_call_method))
							.titleColor(getResources().getColor(R.color.theme_color))
							.titleGravity(GravityEnum.CENTER)
							.items(new CharSequence[]{getString(R.string.call_method_cb),
									getString(R.string.call_method_cd)})
							.itemsGravity(GravityEnum.CENTER)
							.itemsCallback(new MaterialDialog.ListCallback() {
								@Override
								public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
									// Item 0 is the callback label and item 1 the direct label,
									// matching the order of the items array.
									switch (which){
										case 0:
											mCallBack(number);
											break;
										case 1:
											mCallDirect(number);
											break;
										default:
											break;
									}
								}
							}).show();
				}else if (MyApplication.mSpInformation.getInt("sp_settings_bdfs", 0) == 0){
					// In mode 0, a Wi-Fi connection leads to a direct call and any other network
					// state to a callback.
					if (NetworkUtil.isWifiConnection(MyApplication.mApplicationContext)){
						mCallDirect(number);
					}else {
						mCallBack(number);
					}
				}else if (MyApplication.mSpInformation.getInt("sp_settings_bdfs", 0) == 1){
					mCallDirect(number);
				}else if (MyApplication.mSpInformation.getInt("sp_settings_bdfs", 0) == 2){
					mCallBack(number);
				}
			}
		}else {
			// Empty numbers are only logged; no call or dialog starts.
			LogUtil.i("联系人数据为空");

		}
	}
}
