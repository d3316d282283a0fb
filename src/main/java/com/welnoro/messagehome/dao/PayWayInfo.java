/*
 * Parses the recharge-method reply into PayWayInfo name and id pairs from the top-level list
 * array, not from under data, and returns an empty list unless status is 1.
 */
package com.welnoro.messagehome.dao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayWayInfo {
	String name; //充值方式名称
	String payid; //充值方式Id
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPayid() {
		return payid;
	}

	public void setPayid(String payid) {
		this.payid = payid;
	}

	
	// 充值页面充值方式
	public static List<PayWayInfo> parseJsonToPayWayInfo(JSONObject jsonOb) {
		// A JSONException on any element ends the loop, so the returned list holds only the pairs
		// before it.
		List<PayWayInfo> list = new ArrayList<PayWayInfo>();
		try {
			if (jsonOb.getInt("status") == 1) {
				JSONArray infos = jsonOb.getJSONArray("list");
				for (int i = 0; i < infos.length(); i++) {
					PayWayInfo payWayInfo = new PayWayInfo();
					JSONObject info = (JSONObject) infos.get(i);
					payWayInfo.setName(info.getString("name"));
					payWayInfo.setPayid(info.getString("payid"));
				
					list.add(payWayInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
