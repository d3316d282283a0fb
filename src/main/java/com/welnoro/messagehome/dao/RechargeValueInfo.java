/*
 * Parses the recharge-amount reply, whose top-level list holds small arrays rather than objects,
 * into RechargeValueInfo items. The amount, gift and time values are read by position.
 */
package com.welnoro.messagehome.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeValueInfo implements Serializable {
	String value; // 充值金额
	String gift; // 赠送数量
	String time;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getGift() {
		return gift;
	}

	public void setGift(String gift) {
		this.gift = gift;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	// 充值页面充值金额
	public static List<RechargeValueInfo> parseJsonToRechargeValueInfo(
			JSONObject jsonOb) {
		List<RechargeValueInfo> list = new ArrayList<RechargeValueInfo>();
		try {
			if (jsonOb.getInt("status") == 1) {
				JSONArray infos = jsonOb.getJSONArray("list");
				for (int i = 0; i < infos.length(); i++) {
					RechargeValueInfo rechargeValueInfo = new RechargeValueInfo();
					// Each element is cast to JSONArray and its members to String, so an element
					// of another shape or a numeric member throws ClassCastException.
					JSONArray info = (JSONArray) infos.get(i);
					// Only three-element arrays fill the fields; an array of any other length
					// still adds an item whose fields are all null.
					if (info.length() == 3) {
						rechargeValueInfo.setValue((String) info.get(0));
						rechargeValueInfo.setGift((String) info.get(1));
						rechargeValueInfo.setTime((String) info.get(2));
					}

					list.add(rechargeValueInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
