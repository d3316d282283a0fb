/*
 * Parses the daily-pick reply into ChoicInfo items from data.list. Each item carries its image,
 * title, link and description, plus the page numbers of the reply as a whole. Returns an empty
 * list unless status is 1.
 */
package com.welnoro.messagehome.dao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoicInfo {
	private String choicImg; // 每日精选图片
	private String choicLink; // 每日精选链接
	private String choicTitle; // 每日标题
	private String choicDescription; // 每日精选描述
	private int choicCurrentPage; //当前页码
	private int choicCountPage; //总页码

	public String getChoicImg() {
		return choicImg;
	}

	public void setChoicImg(String choicImg) {
		this.choicImg = choicImg;
	}

	public String getChoicLink() {
		return choicLink;
	}

	public void setChoicLink(String choicLink) {
		this.choicLink = choicLink;
	}

	public String getChoicTitle() {
		return choicTitle;
	}

	public void setChoicTitle(String choicTitle) {
		this.choicTitle = choicTitle;
	}

	public String getChoicDescription() {
		return choicDescription;
	}

	public void setChoicDescription(String choicDescription) {
		this.choicDescription = choicDescription;
	}

	public int getChoicCurrentPage() {
		return choicCurrentPage;
	}

	public void setChoicCurrentPage(int choicCurrentPage) {
		this.choicCurrentPage = choicCurrentPage;
	}

	public int getChoicCountPage() {
		return choicCountPage;
	}

	public void setChoicCountPage(int choicCountPage) {
		this.choicCountPage = choicCountPage;
	}

	// 解析json中每日精选数据
	public static List<ChoicInfo> parseJsonToChoic(JSONObject jsonOb) {
		List<ChoicInfo> list = new ArrayList<ChoicInfo>();
		try {
			if (jsonOb.getInt("status") == 1) {
				// ob is kept because the page fields sit beside list inside data, not inside each
				// item.
				JSONObject ob = jsonOb.getJSONObject("data");
				JSONArray infos = ob.getJSONArray("list");
				for (int i = 0; i < infos.length(); i++) {
					ChoicInfo choicInfo = new ChoicInfo();
					JSONObject info = (JSONObject) infos.get(i);
					choicInfo.setChoicImg(info.getString("img"));
					// The item's name key fills the title.
					choicInfo.setChoicTitle(info.getString("name"));
					choicInfo.setChoicLink(info.getString("link"));
					choicInfo.setChoicDescription(info.getString("description"));
					// curPage and countPage are copied onto every item, so a caller can read
					// paging from any element, but an empty list yields no paging data at all.
					// Example: data {curPage:2, countPage:5, list:[a,b]} gives two items that both
					// hold 2 and 5.
					choicInfo.setChoicCurrentPage(ob.getInt("curPage"));
					choicInfo.setChoicCountPage(ob.getInt("countPage"));
					list.add(choicInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
