/*
 * Part of the backend stand-in (see Backend): the property tab: bills and their payment, the manager, complaints, service bookings.
 */
package com.dralaza.myhouse.server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PropertyApi {

	static void register(final Backend b) {

		b.on("cost/costController/list.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				return Backend.page(new JSONArray(bills(b, r.need("houseId"), r.need("houseNum"), r.need("costType"))), r);
			}
		});

		b.on("cost/costController/findCurHouseCost.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONObject user = b.user(r);
				List<JSONObject> bills = bills(b, user.optString("houseId"), user.optString("hourseNum"), "1");
				if (bills.isEmpty()) {
					throw new Backend.Refused("暂无物业费账单");
				}
				JSONObject bill = bills.get(0);
				LocalDate end = LocalDate.parse(bill.getString("endTime").substring(0, 10));
				return new JSONObject().put("NextCostTime", end.toString())
						.put("days", Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), end)))
						.put("year", Integer.parseInt(bill.getString("startTime").substring(0, 4)));
			}
		});

		b.on("cost/costController/costPayment.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONObject bill = b.find("costs", "costId", r.need("out_trade_no"));
				if (bill == null) {
					throw new Backend.Refused("账单不存在");
				}
				if (!"TRADE_SUCCESS".equals(r.get("trade_status"))) {
					throw new Backend.Refused("交易未成功");
				}
				if ("2".equals(bill.optString("activityFlag"))) {
					throw new Backend.Refused("该账单已缴费");
				}
				if (new BigDecimal(r.need("total_fee")).compareTo(new BigDecimal(bill.getString("shouldAmount"))) != 0) {
					throw new Backend.Refused("缴费金额不符");
				}
				bill.put("activityFlag", "2").put("payTime", now());
				return null;
			}
		});

		b.on(Backend.PROPERTY + "system/employeeController/find.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONObject employee = b.find("employees", "houseId", b.user(r).optString("houseId"));
				if (employee == null) {
					throw new Backend.Refused("暂无物业管家");
				}
				return employee;
			}
		});

		b.on("complaint/complaintController/add.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONObject user = b.user(r);
				String content = r.get("content").trim();
				if (content.isEmpty()) {
					throw new Backend.Refused("请输入投诉内容");
				}
				JSONArray pics = new JSONArray();
				for (String pic : r.get("upload").split(",")) {
					if (!pic.trim().isEmpty()) {
						pics.put(b.saveUpload(pic, "jpg"));
					}
				}
				b.table("complaints").put(new JSONObject().put("complaintId", b.newId())
						.put("userId", user.getString("userId")).put("houseId", r.need("houseId"))
						.put("content", content).put("picPath", pics).put("recordPath", record(b, r))
						.put("createTime", now()));
				return null;
			}
		});

		b.on("code/codeController/find.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				String houseId = r.need("houseId");
				JSONArray types = new JSONArray();
				JSONArray all = b.table("reservTypes");
				for (int i = 0; i < all.length(); i++) {
					if (all.getJSONObject(i).optString("houseId").equals(houseId)) {
						types.put(all.getJSONObject(i));
					}
				}
				return new JSONObject().put("reservTypeLink", houseId).put("resultReserv", types);
			}
		});

		b.on("reservationServ/reservationServController/add.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONObject user = b.user(r);
				String time = r.need("reservTime");
				try {
					new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(time);
				} catch (java.text.ParseException e) {
					throw new Backend.Refused("预约时间格式错误");
				}
				b.table("reservations").put(new JSONObject().put("reservId", b.newId())
						.put("userId", user.getString("userId")).put("houseId", r.need("houseId"))
						.put("reservTypeLink", r.get("reservTypeLink")).put("reservType", r.need("reservType"))
						.put("reservCost", r.get("reservCost")).put("reservTime", time)
						.put("address", r.need("address")).put("telephone", r.need("telephone"))
						.put("validateUser", r.need("validateUser")).put("reservMsg", r.get("reservMsg"))
						.put("recordPath", record(b, r)).put("reservStatusCode", 1).put("reservStatus", "未分派")
						.put("starLevel", 0).put("createTime", now()));
				return null;
			}
		});

		b.on("reservationServ/reservationServController/find.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONObject user = b.user(r);
				List<JSONObject> mine = new ArrayList<JSONObject>();
				JSONArray all = b.table("reservations");
				for (int i = 0; i < all.length(); i++) {
					if (all.getJSONObject(i).optString("userId").equals(user.getString("userId"))) {
						mine.add(all.getJSONObject(i));
					}
				}
				Collections.sort(mine, newestFirst("createTime"));
				JSONObject manager = b.find("employees", "houseId", user.optString("houseId"));
				return new JSONObject().put("help", manager == null ? "" : manager.optString("mobilePhone"))
						.put("info", Backend.page(new JSONArray(mine), r));
			}
		});

		b.on("reservationServ/reservationServController/cancel.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONObject reservation = reservation(b, r);
				if (reservation.optInt("reservStatusCode") != 1) {
					throw new Backend.Refused("该预约不能取消");
				}
				reservation.put("reservStatusCode", 5).put("reservStatus", "已取消");
				return null;
			}
		});

		b.on("reservationServ/reservationServCommentController/add.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONObject reservation = reservation(b, r);
				if (reservation.optInt("reservStatusCode") != 3) {
					throw new Backend.Refused("该预约不能评价");
				}
				r.need("starLevel");
				double star = r.getDouble("starLevel", 0);
				if (star <= 0 || star > 5) {
					throw new Backend.Refused("请输入评价星级！");
				}
				reservation.put("starLevel", star).put("commentContent", r.need("commentContent"))
						.put("reservStatusCode", 4).put("reservStatus", "已完成");
				return null;
			}
		});
	}

	/** The bills of one house number of a community, of one type, the latest period first. */
	private static List<JSONObject> bills(Backend b, String houseId, String houseNum, String costType) {
		List<JSONObject> bills = new ArrayList<JSONObject>();
		JSONArray all = b.table("costs");
		for (int i = 0; i < all.length(); i++) {
			JSONObject bill = all.optJSONObject(i);
			if (bill.optString("houseId").equals(houseId) && bill.optString("houseNum").equals(houseNum)
					&& bill.optString("costType").equals(costType)) {
				bills.add(bill);
			}
		}
		Collections.sort(bills, newestFirst("startTime"));
		return bills;
	}

	private static Comparator<JSONObject> newestFirst(final String field) {
		return new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject c) {
				return c.optString(field).compareTo(a.optString(field));
			}
		};
	}

	/** The request's reservation of its user. */
	private static JSONObject reservation(Backend b, Backend.Request r) throws Backend.Refused {
		JSONObject reservation = b.find("reservations", "reservId", r.need("reservId"));
		if (reservation == null || !reservation.optString("userId").equals(b.user(r).optString("userId"))) {
			throw new Backend.Refused("预约不存在");
		}
		return reservation;
	}

	/** The path of the request's voice note (recordMsg, Base64), or "" without one. */
	private static String record(Backend b, Backend.Request r) throws Backend.Refused {
		return r.get("recordMsg").trim().isEmpty() ? "" : b.saveUpload(r.get("recordMsg"), "amr");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
