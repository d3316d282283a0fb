/*
 * Parses the broadcast reply into MsgInfo items from data.list when status is 1, taking each
 * entry's name as the message text along with its link.
 */
package com.welnoro.messagehome.dao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgInfo {
	private String msgContent; // 播报内容
	private String msgLink; // 播报链接

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getMsgLink() {
		return msgLink;
	}

	public void setMsgLink(String msgLink) {
		this.msgLink = msgLink;
	}

	// 解析json中播报数据
	public static List<MsgInfo> parseJsonToMsg(JSONObject jsonOb) {
		List<MsgInfo> list = new ArrayList<MsgInfo>();
		try {
			if (jsonOb.getInt("status") == 1) {
				JSONArray infos = jsonOb.getJSONObject("data").getJSONArray(
						"list");
				for (int i = 0; i < infos.length(); i++) {
					MsgInfo msgInfo = new MsgInfo();
					JSONObject info = (JSONObject) infos.get(i);
					// name and link are both required; if either is missing, parsing stops and the
					// items gathered so far are returned.
					msgInfo.setMsgContent(info.getString("name"));
					msgInfo.setMsgLink(info.getString("link"));
					list.add(msgInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
