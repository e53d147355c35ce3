/*
 * Part of the backend stand-in (see Backend): shops, their reviews, and orders (orderType 2 shop
 * orders, orderType 1 group-buy orders priced from the "groupBuys" table).
 */
package com.dralaza.myhouse.server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopApi {

	static void register(final Backend b) {

		b.on("shop/shopController/list.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				String category = r.get("categoryList");
				String flag = r.get("flag");
				int distanceType = r.getInt("distanceType", 3);
				double limit = distanceType == 1 ? 500 : distanceType == 2 ? 1000 : Double.MAX_VALUE;
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject shop : shops(b, r)) {
					JSONObject row = row(b, shop, r);
					if ((category.isEmpty() || category.equals(shop.optString("categoryLiss")))
							&& ("0".equals(flag) || flag.equals(shop.optString("flag")))
							&& row.getDouble("distance") <= limit) {
						rows.add(row);
					}
				}
				return Backend.page(sort(b, rows, "distanceTag"), r);
			}
		});

		b.on("shop/shopController/searchShopList.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject shop : shops(b, r)) {
					if (matches(shop, r.get("shopName"), r.get("shopNo"))
							&& (r.get("category").isEmpty() || r.get("category").equals(shop.optString("category")))
							&& (r.get("flag").isEmpty() || r.get("flag").equals(shop.optString("flag")))) {
						rows.add(row(b, shop, r));
					}
				}
				return Backend.page(sort(b, rows, r.get("sortTag")), r);
			}
		});

		b.on("shop/shopController/searchShopName.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONArray result = new JSONArray();
				for (JSONObject shop : shops(b, r)) {
					if (result.length() < 10 && matches(shop, r.get("shopName"), r.get("shopNo"))) {
						result.put(new JSONObject().put("shopName", shop.optString("shopName")));
					}
				}
				return result;
			}
		});

		b.on("shop/shopController/details.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONObject shop = shop(b, r.need("shopId"));
				List<JSONObject> comments = comments(b, "shopId", shop.optString("shopId"));
				JSONArray latest = new JSONArray();
				for (int i = 0; i < comments.size() && i < 3; i++) {
					latest.put(comments.get(i));
				}
				JSONArray pictures = new JSONArray();
				JSONArray paths = shop.optJSONArray("picPath");
				for (int i = 0; paths != null && i < paths.length(); i++) {
					pictures.put(new JSONObject().put("picPath", paths.getString(i)));
				}
				return new JSONObject().put("shopName", shop.optString("shopName"))
						.put("telephone", shop.optString("telephone")).put("telephone2", shop.optString("telephone2"))
						.put("shopAddress", shop.optString("shopAddress")).put("shopDesc", shop.optString("shopDesc"))
						.put("shopComments", new JSONObject().put("resultlist", latest).put("totalrecord", comments.size()))
						.put("picPath", pictures);
			}
		});

		b.on("orderItem/orderItemCommentController/getShopComments.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONArray records = new JSONArray();
				for (JSONObject comment : comments(b, "shopId", shop(b, r.need("shopId")).optString("shopId"))) {
					records.put(comment);
				}
				return new JSONObject().put("records", Backend.page(records, r));
			}
		});

		b.on("orderItem/orderItemController/add.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONObject user = b.user(r);
				String type = r.need("orderType");
				JSONObject order = new JSONObject().put("orderId", b.newId()).put("userId", user.optString("userId"))
						.put("houseId", r.get("houseId")).put("shopId", r.get("shopId"))
						.put("receiveUserName", r.need("receiveUserName")).put("telephone", r.need("telephone"))
						.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
						.put("starLevel", 0).put("isComment", 0);
				if ("2".equals(type)) {
					if (!"1".equals(shop(b, r.get("shopId")).optString("flag"))) {
						throw new Backend.Refused("该商户未开通下单");
					}
					order.put("orderType", 2).put("orderStatus", "待发货").put("productNum", 1).put("totalprice", "")
							.put("receiveAddress", r.need("receiveAddress")).put("remark", r.need("remark"));
				} else if ("1".equals(type)) {
					JSONObject groupBuy = b.find("groupBuys", "groupBuyId", r.need("temp1"));
					if (groupBuy == null) {
						throw new Backend.Refused("团购不存在");
					}
					int num = r.getInt("productNum", 0);
					if (num < 1) {
						throw new Backend.Refused("购买数量有误");
					}
					order.put("orderType", 1).put("orderStatus", "未支付").put("productNum", num).put("temp1", r.get("temp1"))
							.put("totalprice", new BigDecimal(groupBuy.optString("groupBuyPrice")).multiply(new BigDecimal(num)).toPlainString())
							.put("distributionSurplusNum", r.getInt("distributionSurplusNum", 0))
							.put("receiveAddress", r.get("receiveAddress")).put("remark", r.get("remark"));
				} else {
					throw new Backend.Refused("订单类型有误");
				}
				b.table("orders").put(order);
				return order.getString("orderId");
			}
		});

		b.on("orderItem/orderItemController/list.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				String userId = b.user(r).optString("userId");
				JSONArray orders = b.table("orders");
				JSONArray rows = new JSONArray();
				for (int i = orders.length() - 1; i >= 0; i--) {
					JSONObject order = orders.getJSONObject(i);
					if (order.optString("userId").equals(userId)
							&& (r.get("orderType").isEmpty() || r.get("orderType").equals(order.optString("orderType")))) {
						JSONObject shop = b.find("shops", "shopId", order.optString("shopId"));
						rows.put(new JSONObject().put("orderId", order.optString("orderId"))
								.put("logoPath", shop == null ? "" : shop.optString("logoPath"))
								.put("shopName", shop == null ? "" : shop.optString("shopName"))
								.put("starLevel", order.optDouble("starLevel", 0)).put("totalprice", order.optString("totalprice"))
								.put("createTime", order.optString("createTime")).put("orderStatus", order.optString("orderStatus")));
					}
				}
				return Backend.page(rows, r);
			}
		});

		b.on("orderItem/orderItemController/find.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONObject order = order(b, r);
				JSONObject shop = b.find("shops", "shopId", order.optString("shopId"));
				JSONObject result = new JSONObject().put("shopName", shop == null ? "" : shop.optString("shopName"));
				for (String field : new String[] { "orderId", "createTime", "orderStatus", "totalprice", "receiveUserName",
						"telephone", "receiveAddress", "remark", "productNum", "distributionSurplusNum" }) {
					result.put(field, order.opt(field));
				}
				return result;
			}
		});

		b.on("orderItem/orderItemController/orderReceipt.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONObject order = order(b, r);
				if (!order.optString("userId").equals(b.user(r).optString("userId"))) {
					throw new Backend.Refused("订单不存在");
				}
				if (!"已发货".equals(order.optString("orderStatus"))) {
					throw new Backend.Refused("订单未发货，不能确认收货");
				}
				order.put("orderStatus", "已完成");
				return null;
			}
		});

		b.on("orderItem/orderItemCommentController/add.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONObject order = order(b, r);
				String status = order.optString("orderStatus");
				if (order.optInt("isComment") == 1) {
					throw new Backend.Refused("该订单已评价");
				}
				if (order.optInt("orderType") == 2 ? !"已完成".equals(status) : "未支付".equals(status)) {
					throw new Backend.Refused("订单未完成，不能评价");
				}
				double star = r.getDouble("starLevel", 0);
				if (star <= 0 || star > 5) {
					throw new Backend.Refused("请选择1到5星的评价星级");
				}
				b.table("comments").put(new JSONObject().put("orderItemCommentId", b.newId())
						.put("orderId", order.optString("orderId")).put("shopId", order.optString("shopId"))
						.put("groupBuyId", order.optString("temp1")).put("commentContent", r.need("commentContent"))
						.put("commentTime", System.currentTimeMillis()).put("commentUser", r.get("commentUser"))
						.put("starLevel", star).put("flag", 1));
				order.put("isComment", 1).put("starLevel", star);
				if (order.optInt("orderType") == 2) {
					order.put("orderStatus", "已评价");
				}
				return null;
			}
		});
	}

	/** The shops of the region of the request's community (all shops when it names none). */
	private static List<JSONObject> shops(Backend b, Backend.Request r) throws Exception {
		JSONObject house = b.find("houses", "houseId", r.get("houseId"));
		JSONArray table = b.table("shops");
		List<JSONObject> shops = new ArrayList<JSONObject>();
		for (int i = 0; i < table.length(); i++) {
			JSONObject shop = table.getJSONObject(i);
			if (house == null || house.optString("regionId").equals(shop.optString("regionId"))) {
				shops.add(shop);
			}
		}
		return shops;
	}

	private static JSONObject shop(Backend b, String shopId) throws Backend.Refused {
		JSONObject shop = b.find("shops", "shopId", shopId);
		if (shop == null) {
			throw new Backend.Refused("商户不存在");
		}
		return shop;
	}

	private static JSONObject order(Backend b, Backend.Request r) throws Backend.Refused {
		JSONObject order = b.find("orders", "orderId", r.need("orderId"));
		if (order == null) {
			throw new Backend.Refused("订单不存在");
		}
		return order;
	}

	private static boolean matches(JSONObject shop, String name, String number) {
		return shop.optString("shopName").contains(name.trim()) && shop.optString("shopNo").startsWith(number.trim());
	}

	/** The reviews whose field has the value, newest first, as the app reads them. */
	private static List<JSONObject> comments(Backend b, String field, String value) throws Exception {
		JSONArray table = b.table("comments");
		List<JSONObject> comments = new ArrayList<JSONObject>();
		for (int i = table.length() - 1; i >= 0; i--) {
			JSONObject c = table.getJSONObject(i);
			if (c.optString(field).equals(value)) {
				comments.add(new JSONObject().put("commentContent", c.optString("commentContent"))
						.put("commentTime", c.optLong("commentTime")).put("commentUser", c.optString("commentUser"))
						.put("orderId", c.optString("orderId")).put("flag", c.optInt("flag"))
						.put("orderItemCommentId", c.optString("orderItemCommentId")).put("starLevel", c.optDouble("starLevel")));
			}
		}
		return comments;
	}

	/** One row of a shop list: its distance in metres from the request's lat/lng, its mean star level. */
	private static JSONObject row(Backend b, JSONObject shop, Backend.Request r) throws Exception {
		double stars = 0;
		List<JSONObject> comments = comments(b, "shopId", shop.optString("shopId"));
		for (JSONObject comment : comments) {
			stars += comment.getDouble("starLevel");
		}
		double lat1 = Math.toRadians(number(r.get("lat")));
		double lat2 = Math.toRadians(shop.optDouble("lat"));
		double dLng = Math.toRadians(shop.optDouble("lng") - number(r.get("lng")));
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return new JSONObject().put("shopId", shop.optString("shopId")).put("logoPath", shop.optString("logoPath"))
				.put("categoryLiss", shop.optString("categoryLiss")).put("shopName", shop.optString("shopName"))
				.put("starLevel", comments.isEmpty() ? 0 : Math.round(stars / comments.size() * 10) / 10.0)
				.put("telephone", shop.optString("telephone")).put("telephone2", shop.optString("telephone2"))
				.put("distance", Math.round(2 * 6371000 * Math.asin(Math.sqrt(a))))
				.put("comment", shop.optString("comment")).put("flag", shop.optString("flag"))
				.put("shopAddress", shop.optString("shopAddress"));
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Nearest first, best rated first (then nearest) or most ordered first (then nearest). */
	private static JSONArray sort(final Backend b, List<JSONObject> rows, final String sortTag) {
		final JSONArray orders = b.table("orders");
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject x, JSONObject y) {
				int order = 0;
				if ("starLevelTag".equals(sortTag)) {
					order = Double.compare(y.optDouble("starLevel"), x.optDouble("starLevel"));
				} else if ("orderNumTag".equals(sortTag)) {
					order = orderNum(y) - orderNum(x);
				}
				return order != 0 ? order : Double.compare(x.optDouble("distance"), y.optDouble("distance"));
			}

			private int orderNum(JSONObject shop) {
				int n = 0;
				for (int i = 0; i < orders.length(); i++) {
					if (orders.optJSONObject(i).optString("shopId").equals(shop.optString("shopId"))) {
						n++;
					}
				}
				return n;
			}
		});
		return new JSONArray(rows);
	}
}
