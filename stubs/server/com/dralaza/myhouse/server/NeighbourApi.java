/*
 * Part of the backend stand-in (see Backend): neighbourhood posts and activities.
 * A post (table "operations") has an oprateType 1 活动, 2 求助, 3 转让二手, 4 求购二手, 5 出租, 6 求租, 7 出售,
 * 8 求购, and temp1 1 open, 3 closed, 4 deleted.
 */
package com.dralaza.myhouse.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NeighbourApi {

	static void register(final Backend b) {

		b.on("operation/operationController/list.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONObject house = b.find("houses", "houseId", r.need("houseId"));
				if (house == null) {
					throw new Backend.Refused("小区不存在");
				}
				String oprateType = r.need("oprateType");
				boolean sameCity = "1".equals(r.get("type"));
				JSONArray result = new JSONArray();
				for (JSONObject post : newestFirst(b)) {
					JSONObject postHouse = b.find("houses", "houseId", post.optString("houseId"));
					boolean inScope = sameCity
							? postHouse != null && postHouse.optString("regionId").equals(house.optString("regionId"))
							: post.optString("houseId").equals(house.optString("houseId"));
					if (inScope && post.optString("oprateType").equals(oprateType)) {
						result.put(new JSONObject().put("operationId", post.getString("operationId"))
								.put("theme", post.optString("theme")).put("createTime", post.optString("createTime")));
					}
				}
				return Backend.page(result, r);
			}
		});

		b.on("operation/operationController/findByType.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				String userId = b.user(r).getString("userId");
				String oprateType = r.get("oprateType");
				JSONArray result = new JSONArray();
				for (JSONObject post : newestFirst(b)) {
					if (post.optString("userId").equals(userId)
							&& ("0".equals(oprateType) || post.optString("oprateType").equals(oprateType))) {
						result.put(new JSONObject().put("operationId", post.getString("operationId"))
								.put("theme", post.optString("theme")).put("createTime", post.optString("createTime"))
								.put("oprateType", post.optString("oprateType")));
					}
				}
				return Backend.page(result, r);
			}
		});

		b.on("operation/operationController/details.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONObject post = post(b, r.need("operationId"));
				JSONObject poster = b.find("users", "userId", post.optString("userId"));
				return new JSONObject().put("theme", post.optString("theme")).put("endTime", post.optString("endTime"))
						.put("oprateDetail", post.optString("oprateDetail")).put("telephone", post.optString("telephone"))
						.put("petname", poster == null ? "" : poster.optString("petname"))
						.put("realName", poster == null ? "" : poster.optString("realName"))
						.put("activityList", post.optJSONArray("activityList") == null ? new JSONArray() : post.getJSONArray("activityList"))
						.put("picPath", post.optJSONArray("picPath") == null ? new JSONArray() : post.getJSONArray("picPath"))
						.put("temp1", post.optInt("temp1"));
			}
		});

		b.on("operation/operationController/add.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONObject user = b.user(r);
				String houseId = r.need("houseId");
				if (!"1".equals(user.optString("certificationFlag")) || !user.optString("houseId").equals(houseId)) {
					throw new Backend.Refused("您还不是该小区的业主哦！");
				}
				int oprateType = r.getInt("oprateType", 0);
				if (oprateType < 1 || oprateType > 8) {
					throw new Backend.Refused("发布类型错误");
				}
				JSONObject post = new JSONObject().put("operationId", b.newId()).put("oprateType", oprateType)
						.put("houseId", Integer.parseInt(houseId)).put("userId", user.getString("userId"))
						.put("theme", r.need("theme")).put("oprateDetail", r.need("oprateDetail"))
						.put("telephone", r.need("telephone"))
						.put("endTime", oprateType == 1 ? r.need("endTime") : r.get("endTime"))
						.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
						.put("temp1", 1).put("activityList", new JSONArray());
				JSONArray picPath = new JSONArray();
				for (String picture : r.get("upload").split(",")) {
					if (!picture.trim().isEmpty()) {
						picPath.put(b.saveUpload(picture, "jpg"));
					}
				}
				post.put("picPath", picPath);
				b.table("operations").put(post);
				r.setField("operationId", post.getString("operationId"));
				r.setField("theme", post.getString("theme"));
				r.setField("createTime", post.getString("createTime"));
				return null;
			}
		});

		b.on("operation/operationController/editStatus.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONObject user = b.user(r);
				JSONObject post = post(b, r.need("operationId"));
				if (!post.optString("userId").equals(user.getString("userId"))) {
					throw new Backend.Refused("只能操作自己发布的信息");
				}
				String temp1 = r.need("temp1");
				if (!"3".equals(temp1) && !"4".equals(temp1)) {
					throw new Backend.Refused("状态错误");
				}
				post.put("temp1", Integer.parseInt(temp1));
				return null;
			}
		});

		b.on("operation/activityController/update.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONObject user = b.user(r);
				JSONObject post = post(b, r.need("operationId"));
				if (post.optInt("oprateType") != 1) {
					throw new Backend.Refused("该信息不是活动");
				}
				if (post.optInt("temp1") == 3) {
					throw new Backend.Refused("活动已关闭");
				}
				if (new Date().after(endOf(post.optString("endTime")))) {
					throw new Backend.Refused("报名已截止");
				}
				JSONArray activityList = post.optJSONArray("activityList");
				if (activityList == null) {
					activityList = new JSONArray();
					post.put("activityList", activityList);
				}
				for (int i = 0; i < activityList.length(); i++) {
					if (activityList.getJSONObject(i).optString("activityUserId").equals(user.getString("userId"))) {
						throw new Backend.Refused("您已报名");
					}
				}
				activityList.put(new JSONObject().put("activityUserId", user.getString("userId"))
						.put("activityName", r.need("activityName")).put("activityPhone", r.need("activityPhone")));
				return null;
			}
		});
	}

	/** The post of that id, unless deleted. */
	private static JSONObject post(Backend b, String operationId) throws Backend.Refused {
		JSONObject post = b.find("operations", "operationId", operationId);
		if (post == null || post.optInt("temp1") == 4) {
			throw new Backend.Refused("信息不存在");
		}
		return post;
	}

	/** The posts not deleted, the newest first (of the same time, the one added last first). */
	private static List<JSONObject> newestFirst(Backend b) {
		JSONArray table = b.table("operations");
		List<JSONObject> posts = new ArrayList<JSONObject>();
		for (int i = table.length() - 1; i >= 0; i--) {
			if (table.optJSONObject(i).optInt("temp1") != 4) {
				posts.add(table.optJSONObject(i));
			}
		}
		Collections.sort(posts, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject c) {
				return c.optString("createTime").compareTo(a.optString("createTime"));
			}
		});
		return posts;
	}

	/** The deadline "yyyy/MM/dd 24:00:00" as sent by the app: the end of that day. */
	private static Date endOf(String endTime) throws Backend.Refused {
		try {
			return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(endTime);
		} catch (ParseException e) {
			throw new Backend.Refused("截止时间格式错误");
		}
	}
}
