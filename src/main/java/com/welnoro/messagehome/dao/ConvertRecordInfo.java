/*
 * Parses the withdrawal-record reply into ConvertRecordInfo items, one per element of the
 * top-level list. Type, status and amount are taken directly, and the account number comes from a
 * nested value string. Returns an empty list unless status is 1.
 */
package com.welnoro.messagehome.dao;

import com.welnoro.messagehome.tools.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvertRecordInfo {
	private int type;// 1支付宝 2.银行卡
	private String account;// 支付宝账号/银行卡号
	private int status;// 审核状态
	private String money;// 提现金额
	private String apply_time;// 申请时间

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getApply_time() {
		return apply_time;
	}

	public void setApply_time(String apply_time) {
		this.apply_time = apply_time;
	}

	// 解析json中提现记录数据
	public static List<ConvertRecordInfo> parseJsonToConvertRecordInfo(
			JSONObject jsonOb) {
		List<ConvertRecordInfo> list = new ArrayList<ConvertRecordInfo>();
		try {
			if (jsonOb.getInt("status") == 1) {
				JSONArray infos = jsonOb.getJSONArray("list");
				for (int i = 0; i < infos.length(); i++) {
					ConvertRecordInfo convertRecordInfo = new ConvertRecordInfo();
					JSONObject info = (JSONObject) infos.get(i);
					// type and status arrive as strings and are parsed to int; non-numeric text
					// throws NumberFormatException, which is not caught here.
					convertRecordInfo.setType(Integer.parseInt(info
							.getString("type")));
					convertRecordInfo.setStatus(Integer.parseInt(info
							.getString("status")));
					convertRecordInfo.setMoney(info.getString("money"));
					// value holds JSON text inside a string, so it is parsed again with new
					// JSONObject before its account keys can be read.
					JSONObject valueOb = new JSONObject(info.getString("value"));
					// type 1 reads alipayAccount and type 2 reads bankNumber; any other type
					// leaves account null.
					if (convertRecordInfo.getType() == 1) {// 支付宝
						convertRecordInfo.setAccount(valueOb
								.getString("alipayAccount"));
					} else if (convertRecordInfo.getType() == 2) {// 银行卡
						convertRecordInfo.setAccount(valueOb
								.getString("bankNumber"));
					}
					// isNull is true for a missing key or for JSON null, and in that case
					// apply_time stays null instead of being formatted.
					if(!info.isNull("createtime")){
						convertRecordInfo.setApply_time(DateUtils.getDateToString(info.getString("createtime"),
								"yyyy-MM-dd HH:mm:ss"));
					}
					list.add(convertRecordInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
