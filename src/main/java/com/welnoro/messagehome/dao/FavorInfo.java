/*
 * Parses the special-offer reply into FavorInfo items from data.list, each with image, title, link
 * and description, and returns an empty list unless status is 1.
 */
package com.welnoro.messagehome.dao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavorInfo {
	private String favorImg; // 超值特惠图片
	private String favorLink; // 超值特惠链接
	private String favorTitle; // 特惠标题
	private String favorDescription; // 特惠描述

	public String getFavorImg() {
		return favorImg;
	}

	public void setFavorImg(String favorImg) {
		this.favorImg = favorImg;
	}

	public String getFavorLink() {
		return favorLink;
	}

	public void setFavorLink(String favorLink) {
		this.favorLink = favorLink;
	}

	public String getFavorTitle() {
		return favorTitle;
	}

	public void setFavorTitle(String favorTitle) {
		this.favorTitle = favorTitle;
	}

	public String getFavorDescription() {
		return favorDescription;
	}

	public void setFavorDescription(String favorDescription) {
		this.favorDescription = favorDescription;
	}

	// 解析json中超值特惠数据
	public static List<FavorInfo> parseJsonToFavor(JSONObject jsonOb) {
		List<FavorInfo> list = new ArrayList<FavorInfo>();
		try {
			if (jsonOb.getInt("status") == 1) {
				JSONArray infos = jsonOb.getJSONObject("data").getJSONArray(
						"list");
				for (int i = 0; i < infos.length(); i++) {
					FavorInfo favorInfo = new FavorInfo();
					// Each element must be a JSON object, or the cast throws ClassCastException,
					// which the JSONException catch does not handle.
					JSONObject info = (JSONObject) infos.get(i);
					favorInfo.setFavorImg(info.getString("img"));
					// The name key fills the title. All four keys are required, and the first
					// missing one ends parsing with the items added so far.
					favorInfo.setFavorTitle(info.getString("name"));
					favorInfo.setFavorLink(info.getString("link"));
					favorInfo.setFavorDescription(info
							.getString("description"));
					list.add(favorInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
