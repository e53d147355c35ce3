/*
 * Part of the backend stand-in (see Backend): the profile, about, feedback and the version check.
 */
package com.dralaza.myhouse.server;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeApi {

	static void register(final Backend b) {
		b.on("user/userController/edit.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONObject user = b.user(r);
				user.put("petname", r.need("petname")).put("realName", r.get("realName")).put("gender", r.get("gender"))
						.put("email", r.get("email")).put("introduce", r.get("introduce"));
				if (!r.get("upload").isEmpty()) {
					user.put("headUrl", b.saveUpload(r.get("upload"), "jpg"));
				}
				return user.optString("headUrl");
			}
		});

		b.on("appSet/aboutController/find.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONArray about = b.table("about");
				if (about.length() == 0) {
					throw new Backend.Refused("暂无介绍");
				}
				return about.getJSONObject(about.length() - 1);
			}
		});

		b.on("appSet/adviceController/add.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				b.table("advices").put(new JSONObject().put("adviceId", b.newId()).put("advice", r.need("advice"))
						.put("contactWay", r.need("contactWay")));
				return null;
			}
		});

		b.on("appSet/versionController/find.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				JSONArray versions = b.table("versions");
				JSONObject latest = null;
				for (int i = 0; i < versions.length(); i++) {
					JSONObject version = versions.getJSONObject(i);
					if (version.optString("systemType").equals(r.get("systemType"))
							&& (latest == null || version.getInt("versionCode") > latest.getInt("versionCode"))) {
						latest = version;
					}
				}
				if (latest == null) {
					throw new Backend.Refused("暂无版本信息");
				}
				return latest;
			}
		});
	}
}
