/*
 * Parses a banner reply into a list of image and link pairs, read from data.list when status is 1,
 * and returns an empty list otherwise.
 */
package com.welnoro.messagehome.dao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerInfo {
	private String bannerImage; // banner图片
	private String bannerLink; // banner链接

	public String getBannerImage() {
		return bannerImage;
	}

	public void setBannerImage(String bannerImage) {
		this.bannerImage = bannerImage;
	}

	public String getBannerLink() {
		return bannerLink;
	}

	public void setBannerLink(String bannerLink) {
		this.bannerLink = bannerLink;
	}

	// 解析json中banner图片数据
	public static List<BannerInfo> parseJsonToBanner(JSONObject jsonOb) {
		List<BannerInfo> list = new ArrayList<BannerInfo>();
		try {
			// A failure anywhere inside, including a missing data object, is caught below, and the
			// entries added so far are returned.
			if (jsonOb.getInt("status") == 1) {
				JSONArray infos = jsonOb.getJSONObject("data").getJSONArray(
						"list");
				for (int i = 0; i < infos.length(); i++) {
					BannerInfo bannerInfo = new BannerInfo();
					JSONObject info = (JSONObject) infos.get(i);
					bannerInfo.setBannerImage(info.getString("img"));
					// optString gives an empty string when link is absent, so banners without a
					// link still parse, while a missing img throws.
					bannerInfo.setBannerLink(info.optString("link"));
					list.add(bannerInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
