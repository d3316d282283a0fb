/*
 * Parses the menu reply into MenuInfo items holding title, image and link from data.list; a status
 * other than 1 gives an empty list.
 */
package com.welnoro.messagehome.dao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuInfo {
	private String menuTitle;// 菜单标题
	private String menuImg;// 菜单图片
	private String menuLink;// 菜单链接

	public String getMenuImg() {
		return menuImg;
	}

	public void setMenuImg(String menuImg) {
		this.menuImg = menuImg;
	}

	public String getMenuLink() {
		return menuLink;
	}

	public void setMenuLink(String menuLink) {
		this.menuLink = menuLink;
	}

	public String getMenuTitle() {
		return menuTitle;
	}

	public void setMenuTitle(String menuTitle) {
		this.menuTitle = menuTitle;
	}

	// 解析json中菜单数据
	public static List<MenuInfo> parseJsonToMenu(JSONObject jsonOb) {
		List<MenuInfo> list = new ArrayList<MenuInfo>();
		try {
			if (jsonOb.getInt("status") == 1) {
				// A missing data or list key throws JSONException, which is caught below, so the
				// caller still receives a list.
				JSONArray infos = jsonOb.getJSONObject("data").getJSONArray(
						"list");
				for (int i = 0; i < infos.length(); i++) {
					MenuInfo menuInfo = new MenuInfo();
					JSONObject info = (JSONObject) infos.get(i);
					menuInfo.setMenuImg(info.getString("img"));
					menuInfo.setMenuLink(info.getString("link"));
					// name is stored as the menu title; img, link and name are all required.
					menuInfo.setMenuTitle(info.getString("name"));
					list.add(menuInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
