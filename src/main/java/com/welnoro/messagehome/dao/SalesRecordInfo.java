/*
 * Parses the sales-record reply into SalesRecordInfo items from the top-level list. Each item
 * holds the name, phone as account, recharge amount, commission as return money and a formatted
 * recharge time. Returns an empty list unless status is 1.
 */
package com.welnoro.messagehome.dao;

import com.welnoro.messagehome.tools.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesRecordInfo {
	private String name; // 名字
	private String account;// 账号
	private String rechargeMoney;// 充值金额
	private String returnMoney;// 返现金额
	private String rechargeTime;// 充值时间

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getRechargeMoney() {
		return rechargeMoney;
	}

	public void setRechargeMoney(String rechargeMoney) {
		this.rechargeMoney = rechargeMoney;
	}

	public String getReturnMoney() {
		return returnMoney;
	}

	public void setReturnMoney(String returnMoney) {
		this.returnMoney = returnMoney;
	}

	public String getRechargeTime() {
		return rechargeTime;
	}

	public void setRechargeTime(String rechargeTime) {
		this.rechargeTime = rechargeTime;
	}

	// 销售页面销售记录信息
	public static List<SalesRecordInfo> parseJsonToSalesRecordInfo(
			JSONObject jsonOb) {
		List<SalesRecordInfo> list = new ArrayList<SalesRecordInfo>();
		try {
			if (jsonOb.getInt("status") == 1) {
				JSONArray infos = jsonOb.getJSONArray("list");
				for (int i = 0; i < infos.length(); i++) {
					SalesRecordInfo salesRecordInfo = new SalesRecordInfo();
					JSONObject info = (JSONObject) infos.get(i);
					// name is required; if it is absent, parsing ends at this record.
					salesRecordInfo.setName(info.getString("name"));
					salesRecordInfo.setAccount(info.getString("phone"));
					// A create_time that is missing or JSON null leaves rechargeTime null rather
					// than calling DateUtils.getDateToString.
					if(!info.isNull("create_time")){
						salesRecordInfo.setRechargeTime(DateUtils.getDateToString(info.getString("create_time"),
								"yyyy-MM-dd HH:mm:ss"));
					}
					
					// money and commission are read after the time, so a record lacking either
					// throws JSONException, and the returned list holds only the records before
					// it.
					salesRecordInfo.setRechargeMoney(info.getString("money"));
					salesRecordInfo.setReturnMoney(info.getString("commission"));
					list.add(salesRecordInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
