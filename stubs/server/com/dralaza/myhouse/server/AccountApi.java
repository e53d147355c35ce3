/*
 * Part of the backend stand-in (see Backend): accounts, codes, login, regions, communities,
 * owner certification and the start log.
 */
package com.dralaza.myhouse.server;

import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers the account endpoints on the Backend, which read and change its in-memory users,
 * regions, houses and appStarts tables and its sentCodes and sessions maps. A code stored by
 * getCode.do must be sent back to register.do for the same phone, and the session id that login.do
 * stores and sets as JSESSIONID is what later b.user calls look up.
 */
public class AccountApi {

	static void register(final Backend b) {
		final Random random = new Random();

		b.on("user/RegController/getCode.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				String phone = r.need("mobilePhone");
				boolean known = b.find("users", "mobilePhone", phone) != null;
				if ("1".equals(r.get("status")) && known) {
					throw new Backend.Refused("该手机号已注册");
				}
				if ("2".equals(r.get("status")) && !known) {
					throw new Backend.Refused("该手机号未注册");
				}
				// the code goes to the phone by SMS, never in the answer
				b.sentCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
				return null;
			}
		});

		b.on("user/RegController/register.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				String phone = r.need("mobilePhone");
				String password = r.need("password");
				if (!r.get("code").equals(b.sentCodes.get(phone))) {
					throw new Backend.Refused("验证码错误,请重新获取！");
				}
				JSONObject user = b.find("users", "mobilePhone", phone);
				if ("2".equals(r.get("type"))) {
					if (user == null) {
						throw new Backend.Refused("该手机号未注册");
					}
					user.put("password", password);
					b.sentCodes.remove(phone);
					return null;
				}
				if (user != null) {
					throw new Backend.Refused("该手机号已注册");
				}
				user = new JSONObject().put("userId", b.newId()).put("mobilePhone", phone).put("password", password)
						.put("petname", r.get("petname")).put("email", r.get("email")).put("certificationFlag", "2");
				b.table("users").put(user);
				b.sentCodes.remove(phone);
				return null;
			}
		});

		b.on("user/LogonController/login.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONObject user = b.find("users", "mobilePhone", r.need("username"));
				if (user == null || !user.optString("password").equals(r.get("password"))) {
					throw new Backend.Refused("用户名或密码错误");
				}
				String session = UUID.randomUUID().toString().replace("-", "");
				b.sessions.put(session, user.getString("userId"));
				r.setCookie("JSESSIONID", session);
				JSONObject result = new JSONObject(user.toString());
				result.remove("password");
				return result.put("username", user.getString("mobilePhone")).put("token", session);
			}
		});

		b.on("house/regionController/listAll.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) {
				return b.table("regions");
			}
		});

		b.on("house/houseController/find.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				String regionId = r.need("regionId");
				JSONArray houses = b.table("houses");
				JSONArray result = new JSONArray();
				for (int i = 0; i < houses.length(); i++) {
					if (houses.getJSONObject(i).optString("regionId").equals(regionId)) {
						result.put(houses.getJSONObject(i));
					}
				}
				return result;
			}
		});

		b.on("user/userController/certification.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONObject user = b.user(r);
				JSONObject house = b.find("houses", "houseId", r.need("houseId"));
				if (house == null) {
					throw new Backend.Refused("小区不存在");
				}
				String hourseNum = r.get("phase") + "*" + r.need("floor") + "#" + r.need("unit") + "-" + r.need("floorNum")
						+ "-" + r.need("roomNum");
				JSONObject region = b.find("regions", "regionId", house.optString("regionId"));
				user.put("certificationFlag", "1").put("houseId", house.getInt("houseId"))
						.put("houseName", house.optString("houseName")).put("regionId", house.getInt("regionId"))
						.put("regionName", region == null ? "" : region.optString("district"))
						.put("lat", house.optString("lat")).put("lng", house.optString("lng"))
						.put("realName", r.get("realName")).put("idCard", r.get("idCard")).put("carport", r.get("carport"))
						.put("hourseNum", hourseNum);
				return new JSONObject().put("certificationFlag", "1").put("houseName", house.optString("houseName"))
						.put("hourseNum", hourseNum);
			}
		});

		b.on("appStart/appStartController/add.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				b.table("appStarts").put(new JSONObject(r.params));
				return null;
			}
		});
	}
}
