/*
 * Part of the backend stand-in (see Backend): group buys (details, reviews, my group buys and the
 * payment notice of their orders), the deliveries of a paid group buy with their tracking and
 * ratings, and reverse group buys with their participants.
 */
package com.dralaza.myhouse.server;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupBuyApi {

	static void register(final Backend b) {

		b.on("shop/groupBuyController/details.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONObject groupBuy = b.find("groupBuys", "groupBuyId", r.need("groupBuyId"));
				if (groupBuy == null) {
					throw new Backend.Refused("团购不存在");
				}
				JSONArray comments = comments(b, groupBuy.getString("groupBuyId"));
				JSONArray latest = new JSONArray();
				for (int i = 0; i < comments.length() && i < 3; i++) {
					latest.put(comments.get(i));
				}
				return new JSONObject(groupBuy.toString())
						.put("comments", new JSONObject().put("resultlist", latest).put("totalrecord", comments.length()));
			}
		});

		b.on("orderItem/orderItemCommentController/getGroupBuyCommentData.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				return new JSONObject().put("records", Backend.page(comments(b, r.need("groupBuyId")), r));
			}
		});

		b.on("shop/groupBuyController/myGroupBuyList.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				String userId = b.user(r).getString("userId");
				JSONArray orders = b.table("orders");
				JSONArray rows = new JSONArray();
				for (int i = orders.length() - 1; i >= 0; i--) {
					JSONObject order = orders.getJSONObject(i);
					if (order.optString("userId").equals(userId) && order.optInt("orderType") == 1) {
						JSONObject row = copy(b.find("groupBuys", "groupBuyId", order.optString("temp1")), new JSONObject(), "title",
								"originalPrice", "groupBuyPrice", "discount", "smallPicPath", "endTime");
						rows.put(copy(order, row, "orderId", "productNum", "createTime", "orderStatus", "distributionSurplusNum",
								"isComment"));
					}
				}
				return Backend.page(rows, r);
			}
		});

		b.on("orderItem/orderItemController/orderPayment.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONObject order = b.find("orders", "orderId", r.need("out_trade_no"));
				if (order == null || order.optInt("orderType") != 1) {
					throw new Backend.Refused("订单不存在");
				}
				if (!"TRADE_SUCCESS".equals(r.get("trade_status"))) {
					throw new Backend.Refused("交易未成功");
				}
				if (!"未支付".equals(order.optString("orderStatus"))) {
					throw new Backend.Refused("该订单已支付");
				}
				if (new BigDecimal(r.need("total_fee")).compareTo(new BigDecimal(order.getString("totalprice"))) != 0) {
					throw new Backend.Refused("支付金额不符");
				}
				order.put("orderStatus", "已支付").put("payTime", now());
				JSONObject groupBuy = b.find("groupBuys", "groupBuyId", order.optString("temp1"));
				groupBuy.put("productNum", groupBuy.optInt("productNum") - order.optInt("productNum"));
				return null;
			}
		});

		b.on("distribution/distributionController/add.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				String userId = b.user(r).getString("userId");
				JSONObject order = b.find("orders", "orderId", r.need("orderId"));
				if (order == null || !order.optString("userId").equals(userId)) {
					throw new Backend.Refused("订单不存在");
				}
				if ("未支付".equals(order.optString("orderStatus"))) {
					throw new Backend.Refused("订单未支付，不能配送");
				}
				int left = order.optInt("distributionSurplusNum");
				if (left <= 0) {
					throw new Backend.Refused("剩余配送次数不足");
				}
				if (!time(r.need("sendDate") + " " + r.need("sendStartTime")).after(new Date())) {
					throw new Backend.Refused("请选择以后的配送时间");
				}
				JSONObject groupBuy = b.find("groupBuys", "groupBuyId", order.optString("temp1"));
				JSONObject delivery = new JSONObject().put("distributionId", b.newId()).put("orderId", order.getString("orderId"))
						.put("userId", userId).put("title", groupBuy == null ? "" : groupBuy.optString("title"))
						.put("sendDate", r.get("sendDate")).put("sendStartTime", r.get("sendStartTime"))
						.put("sendEndTime", r.need("sendEndTime")).put("receiveUserName", r.need("receiveUserName"))
						.put("telephone", r.need("telephone")).put("receiveAddress", r.need("receiveAddress"))
						.put("createTime", now()).put("distributionStatus", 1).put("isComment", 0);
				b.table("distributions").put(delivery);
				order.put("distributionSurplusNum", left - 1);
				track(b, delivery, "配送预约已提交，等待商家配送");
				return delivery.getString("distributionId");
			}
		});

		b.on("distribution/distributionController/list.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				return Backend.page(newestFirst(b.table("distributions"), "orderId", r.need("orderId")), r);
			}
		});

		b.on("distribution/distributionController/cancelDistribution.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONObject delivery = delivery(b, r.need("distributionId"));
				if (delivery.optInt("distributionStatus") != 1
						|| !time(delivery.optString("sendDate") + " " + delivery.optString("sendStartTime")).after(new Date())) {
					throw new Backend.Refused("只能取消尚未开始的配送");
				}
				delivery.put("distributionStatus", 4);
				JSONObject order = b.find("orders", "orderId", delivery.optString("orderId"));
				order.put("distributionSurplusNum", order.optInt("distributionSurplusNum") + 1);
				track(b, delivery, "配送已取消");
				return null;
			}
		});

		b.on("distribution/distributionDetailController/list.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				String id = delivery(b, r.need("distributionId")).getString("distributionId");
				return newestFirst(b.table("distributionDetails"), "distributionId", id);
			}
		});

		b.on("distribution/distributionCommentController/add.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONObject delivery = delivery(b, r.need("distributionId"));
				if (delivery.optInt("distributionStatus") == 4) {
					throw new Backend.Refused("已取消的配送不能评价");
				}
				if (delivery.optInt("isComment") == 1) {
					throw new Backend.Refused("该配送已评价");
				}
				double star = r.getDouble("starLevel", 0);
				if (star <= 0 || star > 5) {
					throw new Backend.Refused("请选择1到5星的评价星级");
				}
				b.table("distributionComments").put(new JSONObject().put("distributionId", delivery.getString("distributionId"))
						.put("distributionContent", r.need("distributionContent")).put("starLevel", star)
						.put("distributionUserName", r.get("distributionUserName")).put("createTime", now()));
				delivery.put("isComment", 1);
				return null;
			}
		});

		b.on("shop/revGroupBuyController/add.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONObject user = b.user(r);
				if (!"1".equals(user.optString("certificationFlag")) || !user.optString("houseId").equals(r.get("houseId"))) {
					throw new Backend.Refused("只有本小区的认证业主才能发起反向团购");
				}
				if (!time(r.need("endTime")).after(new Date())) {
					throw new Backend.Refused("截止时间必须大于当前时间");
				}
				JSONObject group = new JSONObject().put("revGroupBuyId", b.newId()).put("userId", user.getString("userId"))
						.put("houseId", user.getInt("houseId")).put("revGroupBuyName", r.need("revGroupBuyName"))
						.put("shopPrice", r.need("shopPrice")).put("revGroupBuyPrice", r.need("revGroupBuyPrice"))
						.put("revGroupBuyNum", r.need("revGroupBuyNum")).put("startTime", now())
						.put("endTime", r.get("endTime").replace('/', '-')).put("telephone", r.need("telephone"))
						.put("remark", r.get("remark")).put("picPath", new JSONArray()).put("status", 1);
				b.table("revGroupBuys").put(group);
				return group.getString("revGroupBuyId");
			}
		});

		b.on("shop/revGroupBuyController/list.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				String houseId = r.need("houseId");
				JSONArray groups = b.table("revGroupBuys");
				JSONArray rows = new JSONArray();
				for (int i = groups.length() - 1; i >= 0; i--) {
					JSONObject group = groups.getJSONObject(i);
					if (group.optString("houseId").equals(houseId) && group.optInt("status") != 4) {
						rows.put(row(b, group));
					}
				}
				return Backend.page(rows, r);
			}
		});

		b.on("shop/revGroupBuyController/myList.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				String userId = b.user(r).getString("userId");
				JSONArray groups = b.table("revGroupBuys");
				JSONArray rows = new JSONArray();
				for (int i = groups.length() - 1; i >= 0; i--) {
					JSONObject group = groups.getJSONObject(i);
					if (group.optInt("status") != 4 && (group.optString("userId").equals(userId)
							|| joined(b, group.getString("revGroupBuyId"), userId) >= 0)) {
						rows.put(row(b, group));
					}
				}
				return Backend.page(rows, r);
			}
		});

		b.on("shop/revGroupBuyController/details.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONObject group = revGroupBuy(b, r.need("revGroupBuyId"));
				JSONObject result = new JSONObject(group.toString());
				copy(b.find("users", "userId", group.optString("userId")), result, "petname", "realName");
				return result.put("activityList", newestFirst(b.table("revActivities"), "revGroupBuyId", group.getString("revGroupBuyId")));
			}
		});

		b.on("shop/revGroupBuyController/editStatus.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONObject group = revGroupBuy(b, r.need("revGroupBuyId"));
				if (!group.optString("userId").equals(b.user(r).getString("userId"))) {
					throw new Backend.Refused("只有发起人才能关闭或删除");
				}
				String status = r.need("status");
				if (!"3".equals(status) && !"4".equals(status)) {
					throw new Backend.Refused("状态有误");
				}
				group.put("status", Integer.parseInt(status));
				return null;
			}
		});

		b.on("shop/revActivityController/add.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				String userId = b.user(r).getString("userId");
				JSONObject group = revGroupBuy(b, r.need("revGroupBuyId"));
				if (group.optInt("status") != 1) {
					throw new Backend.Refused("该团购已关闭");
				}
				if (!time(group.optString("endTime")).after(new Date())) {
					throw new Backend.Refused("该团购已截止");
				}
				if (joined(b, group.getString("revGroupBuyId"), userId) >= 0) {
					throw new Backend.Refused("您已报名该团购");
				}
				b.table("revActivities").put(new JSONObject().put("revGroupBuyId", group.getString("revGroupBuyId"))
						.put("activityUserId", userId).put("activityName", r.get("activityName"))
						.put("activityPhone", r.need("activityPhone")).put("createTime", now()));
				return null;
			}
		});

		b.on("shop/revActivityController/cancel.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				int index = joined(b, revGroupBuy(b, r.need("revGroupBuyId")).getString("revGroupBuyId"), b.user(r).getString("userId"));
				if (index < 0) {
					throw new Backend.Refused("您未报名该团购");
				}
				b.table("revActivities").remove(index);
				return null;
			}
		});
	}

	/** The reviews of the group buy, newest first, as the app reads them. */
	private static JSONArray comments(Backend b, String groupBuyId) throws Exception {
		JSONArray rows = new JSONArray();
		JSONArray comments = newestFirst(b.table("comments"), "groupBuyId", groupBuyId);
		for (int i = 0; i < comments.length(); i++) {
			rows.put(copy(comments.getJSONObject(i), new JSONObject(), "commentContent", "commentTime", "commentUser", "orderId",
					"flag", "orderItemCommentId", "starLevel"));
		}
		return rows;
	}

	private static JSONObject copy(JSONObject from, JSONObject to, String... fields) throws Exception {
		for (String field : fields) {
			to.put(field, from.opt(field));
		}
		return to;
	}

	/** The records of the table whose field has the value, the last added first. */
	private static JSONArray newestFirst(JSONArray table, String field, String value) {
		JSONArray rows = new JSONArray();
		for (int i = table.length() - 1; i >= 0; i--) {
			if (table.optJSONObject(i).optString(field).equals(value)) {
				rows.put(table.optJSONObject(i));
			}
		}
		return rows;
	}

	private static JSONObject delivery(Backend b, String distributionId) throws Backend.Refused {
		JSONObject delivery = b.find("distributions", "distributionId", distributionId);
		if (delivery == null) {
			throw new Backend.Refused("配送记录不存在");
		}
		return delivery;
	}

	/** Adds a line to the delivery's tracking. */
	private static void track(Backend b, JSONObject delivery, String content) throws Exception {
		b.table("distributionDetails").put(new JSONObject().put("distributionId", delivery.getString("distributionId"))
				.put("content", content).put("createTime", now()));
	}

	private static JSONObject revGroupBuy(Backend b, String revGroupBuyId) throws Backend.Refused {
		JSONObject group = b.find("revGroupBuys", "revGroupBuyId", revGroupBuyId);
		if (group == null || group.optInt("status") == 4) {
			throw new Backend.Refused("该团购不存在");
		}
		return group;
	}

	/** The index in revActivities of the user's sign-up to the reverse group buy, or -1. */
	private static int joined(Backend b, String revGroupBuyId, String userId) {
		JSONArray activities = b.table("revActivities");
		for (int i = 0; i < activities.length(); i++) {
			JSONObject activity = activities.optJSONObject(i);
			if (activity.optString("revGroupBuyId").equals(revGroupBuyId) && activity.optString("activityUserId").equals(userId)) {
				return i;
			}
		}
		return -1;
	}

	/** One row of a reverse group buy list, with its number of participants. */
	private static JSONObject row(Backend b, JSONObject group) throws Exception {
		return copy(group, new JSONObject(), "revGroupBuyId", "revGroupBuyName", "revGroupBuyPrice", "revGroupBuyNum", "endTime")
				.put("activityCount", newestFirst(b.table("revActivities"), "revGroupBuyId", group.getString("revGroupBuyId")).length());
	}

	/** A time as the app writes it ("yyyy-MM-dd HH:mm", seconds and "24:00" allowed, "/" for "-"). */
	private static Date time(String text) throws Backend.Refused {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text.replace('/', '-'));
		} catch (ParseException e) {
			throw new Backend.Refused("时间格式错误");
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
