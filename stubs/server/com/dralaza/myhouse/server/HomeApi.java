/*
 * Part of the backend stand-in (see Backend): the home tab: banners, notices, news, group-buy list, coupons, convenience phones.
 */
package com.dralaza.myhouse.server;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeApi {

	static void register(final Backend b) {

		b.on("houseManage/homePicController/homePicList.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				return where(b.table("homePics"), "houseId", r.need("houseId"));
			}
		});

		b.on("news/newsController/noticeList.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				return where(where(b.table("news"), "houseId", r.need("houseId")), "newsType", "1");
			}
		});

		b.on("news/newsController/list.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONArray news = where(b.table("news"), "houseId", r.need("houseId"));
				return Backend.page(where(news, "newsType", r.need("newsType")), r);
			}
		});

		b.on("news/newsController/findContent.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONObject news = b.find("news", "newsId", r.need("newsId"));
				if (news == null) {
					throw new Backend.Refused("该资讯不存在");
				}
				return news;
			}
		});

		b.on("shop/groupBuyController/list.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				return Backend.page(where(b.table("groupBuys"), "houseId", r.need("houseId")), r);
			}
		});

		b.on("privilege/privilegeController/list.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				return Backend.page(where(b.table("privileges"), "houseId", r.need("houseId")), r);
			}
		});

		b.on("privilege/privilegeController/findContent.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				return privilege(b, r.need("privilegeId"));
			}
		});

		b.on("privilege/privilegeActivityController/add.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				String userId = b.user(r).getString("userId");
				String privilegeId = privilege(b, r.need("privilegeId")).getString("privilegeId");
				if (where(where(b.table("privilegeTakes"), "userId", userId), "privilegeId", privilegeId).length() > 0) {
					throw new Backend.Refused("您已领取过该优惠券");
				}
				b.table("privilegeTakes").put(new JSONObject().put("privilegeId", privilegeId).put("userId", userId));
				return null;
			}
		});

		b.on("privilege/privilegeActivityController/find.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONArray takes = where(b.table("privilegeTakes"), "userId", b.user(r).getString("userId"));
				JSONArray result = new JSONArray();
				for (int i = 0; i < takes.length(); i++) {
					result.put(privilege(b, takes.getJSONObject(i).getString("privilegeId")));
				}
				return result;
			}
		});

		b.on("house/convenienceController/list.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				return where(b.table("conveniences"), "houseId", r.need("houseId"));
			}
		});
	}

	/** The records whose field has the value (compared as text), in table order. */
	static JSONArray where(JSONArray rows, String field, String value) {
		JSONArray result = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			if (rows.optJSONObject(i).optString(field).equals(value)) {
				result.put(rows.optJSONObject(i));
			}
		}
		return result;
	}

	private static JSONObject privilege(Backend b, String privilegeId) throws Backend.Refused {
		JSONObject privilege = b.find("privileges", "privilegeId", privilegeId);
		if (privilege == null) {
			throw new Backend.Refused("该优惠券不存在");
		}
		return privilege;
	}
}
