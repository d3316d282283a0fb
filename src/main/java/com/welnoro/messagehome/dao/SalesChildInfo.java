/*
 * Parses the sales page's subordinate list into SalesChildInfo items, one per element of the
 * top-level list. Name, phone as account, total recharge, earnings and agent id are copied as
 * strings, and the last recharge time is formatted. Returns an empty list unless status is 1.
 */
package com.welnoro.messagehome.dao;

import com.welnoro.messagehome.tools.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesChildInfo {
	private String agentId;//代理id 
	private String name; // 名字
	private String account;// 账号
	private String lastRecharge;// 最后一次充值时间
	private String count; // 累计充值多少钱
	private String rechargeCount; // 累计让我赚到多少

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

	public String getLastRecharge() {
		return lastRecharge;
	}

	public void setLastRecharge(String lastRecharge) {
		this.lastRecharge = lastRecharge;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getRechargeCount() {
		return rechargeCount;
	}

	public void setRechargeCount(String rechargeCount) {
		this.rechargeCount = rechargeCount;
	}

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	// 销售页面下级列表信息
	public static List<SalesChildInfo> parseJsonToChildInfo(JSONObject jsonOb) {
		List<SalesChildInfo> list = new ArrayList<SalesChildInfo>();
		try {
			if (jsonOb.getInt("status") == 1) {
				JSONArray infos = jsonOb.getJSONArray("list");
				for (int i = 0; i < infos.length(); i++) {
					SalesChildInfo salesChildInfo = new SalesChildInfo();
					JSONObject info = (JSONObject) infos.get(i);
					salesChildInfo.setName(info.getString("name"));
					// The phone key fills account.
					salesChildInfo.setAccount(info.getString("phone"));
					// When lastRechargeTime is missing or JSON null, lastRecharge stays null.
					// Otherwise the raw value and the pattern yyyy-MM-dd HH:mm:ss are passed to
					// DateUtils.getDateToString.
					if(!info.isNull("lastRechargeTime")){
						salesChildInfo.setLastRecharge(DateUtils.getDateToString(info.getString("lastRechargeTime"),
								"yyyy-MM-dd HH:mm:ss"));
					}
					// count and rechargeCount are kept as the strings received, with no numeric
					// parsing.
					salesChildInfo.setCount(info.getString("count"));
					salesChildInfo.setRechargeCount(info
							.getString("rechargeCount"));
					// agentId is read last, so a missing agentId throws after the other fields are
					// set, and that item is not added to the returned list.
					salesChildInfo.setAgentId(info.getString("agentId"));
					list.add(salesChildInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
