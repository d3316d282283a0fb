/*
 * Turns the withdrawal-account reply into a list of BankCardInfo objects, one per element of its
 * top-level list array. Alipay entries and bank-card entries fill the same four display fields,
 * and the type value selects which keys of the nested value object are read.
 */
package com.welnoro.messagehome.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankCardInfo implements Serializable {
	private String id;// 银行卡id
	private String name;// 提现人的真实姓名
	private String accountName;// 开户行（bankAccount）/支付宝
	private String accountNum;// 银行卡号码（bankNumber）/支付宝账号（alipayAccount）
	/**
	 * Only the values 1 and 2 are written here by the parser; an entry of any other type leaves
	 * this at 0.
	 */
	private int type; // 1为支付宝 2为银行卡

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountNum() {
		return accountNum;
	}

	public void setAccountNum(String accountNum) {
		this.accountNum = accountNum;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	// 解析json中提现账户数据
	public static List<BankCardInfo> parseJsonToBankCardInfo(JSONObject jsonOb) {
		// Returns an empty list when status is not 1; on a JSONException the list keeps the
		// entries parsed before the failing one.
		List<BankCardInfo> list = new ArrayList<BankCardInfo>();
		try {
			if (jsonOb.getInt("status") == 1) {
				JSONArray infos = jsonOb.getJSONArray("list");
				for (int i = 0; i < infos.length(); i++) {
					BankCardInfo bankCardInfo = new BankCardInfo();
					JSONObject info = (JSONObject) infos.get(i);
					// type arrives as a string and is parsed to int; non-numeric text throws
					// NumberFormatException, which the JSONException catch below does not
					// intercept.
					if (Integer.parseInt(info.getString("type")) == 1) {
						bankCardInfo.setId(info.getString("id"));
						bankCardInfo.setType(Integer.parseInt(info
								.getString("type")));
						JSONObject value = info.getJSONObject("value");
						// Alipay entries carry no bank name, so the fixed label 支付宝 fills
						// accountName.
						bankCardInfo.setAccountName("支付宝");
						bankCardInfo.setAccountNum(value
								.getString("alipayAccount"));
						bankCardInfo
								.setName(value.getString("alipayName"));
					}
					if (Integer.parseInt(info.getString("type")) == 2) {
						bankCardInfo.setId(info.getString("id"));
						bankCardInfo.setType(Integer.parseInt(info
								.getString("type")));
						JSONObject value = info.getJSONObject("value");
						bankCardInfo.setAccountName(value
								.getString("bankAccount"));
						bankCardInfo.setAccountNum(value.getString("bankNumber"));
						bankCardInfo.setName(value
								.getString("bankAccountName"));
					}
					// An entry whose type is neither 1 nor 2 is still added, with every field left
					// at its default.
					list.add(bankCardInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
