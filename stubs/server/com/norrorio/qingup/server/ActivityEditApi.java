/* Part of the stand-in for the app's server: the interfaces Act010/54L0581 (activity types),
 * Act002/54L0573 (create an activity) and Act016/54L0587 (search activities). */
package com.norrorio.qingup.server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ActivityEditApi {
	/** Body fields of Act002 kept as they come. */
	private static final String[] CREATE_FIELDS = { "title", "type", "actTime", "attendTime", "addresses",
			"contents", "orgId", "limitNum", "actHours", "isSms" };
	/** The search's dates: "2026-12-12" or "2026-12-9". */
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("y-M-d");

	static void register(StandInServer server) {
		// Act010: the activity types.
		server.on("54L0581", call -> {
			JsonObject reply = StandInServer.ok("");
			reply.add("typeList", server.data.get("actTypes"));
			return reply;
		});
		// Act002: a member who may create starts an activity, with its cover; it waits for review.
		server.on("54L0573", call -> {
			JsonObject member = server.member(call.b("acctId"));
			if (member == null || !"1".equals(member.get("canCreate").getAsString())) {
				return StandInServer.fail("您没有发起活动的权限");
			}
			if (call.b("title").isEmpty()) {
				return StandInServer.fail("请输入活动标题");
			}
			JsonObject acty = new JsonObject();
			acty.addProperty("aId", server.newId("A"));
			for (String field : CREATE_FIELDS) {
				acty.addProperty(field, call.b(field));
			}
			acty.addProperty("area", call.b("actSite"));
			StandInServer.Part cover = call.parts.get("file");
			acty.addProperty("imgUrl", cover == null ? "" : server.store(cover));
			acty.addProperty("status", "10");
			acty.addProperty("createdBy", call.b("acctId"));
			acty.add("signups", new JsonArray());
			acty.add("likes", new JsonArray());
			acty.add("collects", new JsonArray());
			acty.addProperty("shares", 0);
			acty.add("pics", new JsonArray());
			server.data.getAsJsonArray("activities").add(acty);
			return StandInServer.ok("发起成功");
		});
		// Act016: search by keyword in the title, city code (the county's prefix), type and the
		// day of actTime within startDate..endDate, paged by page/rows.
		server.on("54L0587", call -> {
			String keyWord = call.b("keyWord");
			String area = call.b("area");
			String type = call.b("type");
			LocalDate from = call.b("startDate").isEmpty() ? null : LocalDate.parse(call.b("startDate"), DAY);
			LocalDate to = call.b("endDate").isEmpty() ? null : LocalDate.parse(call.b("endDate"), DAY);
			List<JsonObject> found = new ArrayList<>();
			for (JsonElement e : server.data.getAsJsonArray("activities")) {
				JsonObject acty = e.getAsJsonObject();
				LocalDate day = LocalDate.parse(acty.get("actTime").getAsString().substring(0, 10));
				if (!acty.get("title").getAsString().contains(keyWord)
						|| !acty.get("area").getAsString().startsWith(area)
						|| !type.isEmpty() && !type.equals(acty.get("type").getAsString())
						|| from != null && day.isBefore(from) || to != null && day.isAfter(to)) {
					continue;
				}
				found.add(acty);
			}
			JsonArray list = new JsonArray();
			for (JsonObject acty : StandInServer.page(call, found)) {
				JsonObject row = new JsonObject();
				row.add("aId", acty.get("aId"));
				row.add("title", acty.get("title"));
				list.add(row);
			}
			JsonObject reply = StandInServer.ok("");
			reply.add("activityList ", list);
			return reply;
		});
	}
}
