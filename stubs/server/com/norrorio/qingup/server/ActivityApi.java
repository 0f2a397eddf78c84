/* Part of the stand-in for the app's server: the interfaces of the activity list over
 * seed "activities": Act001/54L0570 (reqType 1 square = statuses 30..80, 2 sign-up open = 30,
 * 3 ended = 80), Mya002/54L0572 (created by the member), Mya001/54L0571 (signed up), Act012/54L0583
 * (collected), Act020/54L0591 (may create: the member's "canCreate"), Act014/54L0585 (share),
 * Act015/54L0586 (like toggle), Act011/54L0582 (collect toggle), Act006/54L0577 (sign up),
 * Act019/54L0590 (cancel: status 81), Act021/54L0592 (restore the status before the cancel). Lists
 * are paged by page/rows under "activityList " (the key the app reads, trailing space kept);
 * rows(...) builds such a reply for any activities. Act005/54L0576 (the activity's
 * pictures), Act013/54L0584 (delete pictures by "7,9,"), and on free numbers Act003/54L0574 (upload
 * parts file0.. as pictures, three at most), Act004/54L0575 (the detail) and Act007/54L0578 (the
 * sign-ups, checked in when the activity's optional "checkins" holds the member). */
package com.norrorio.qingup.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class ActivityApi {
	private static final List<String> VISIBLE = Arrays.asList("30", "40", "50", "60", "70", "80");

	static void register(StandInServer server) {
		server.on("54L0570", call -> {
			String reqType = call.b("reqType");
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject act : activities(server)) {
				String status = act.get("status").getAsString();
				if ("1".equals(reqType) ? VISIBLE.contains(status)
						: "2".equals(reqType) ? "30".equals(status) : "3".equals(reqType) && "80".equals(status)) {
					list.add(act);
				}
			}
			return rows(server, call, list);
		});
		server.on("54L0572", call -> rows(server, call, having(server, "createdBy", call.b("acctId"))));
		server.on("54L0571", call -> rows(server, call, having(server, "signups", call.b("acctId"))));
		server.on("54L0583", call -> rows(server, call, having(server, "collects", call.b("acctId"))));
		server.on("54L0591", call -> {
			JsonObject member = server.member(call.b("acctId"));
			if (member == null) {
				return StandInServer.fail("账号不存在");
			}
			JsonObject reply = StandInServer.ok("");
			reply.addProperty("status", "1".equals(member.get("canCreate").getAsString()) ? "1" : "0");
			return reply;
		});
		server.on("54L0585", call -> act(server, call, act -> {
			act.addProperty("shares", act.get("shares").getAsInt() + 1);
			return StandInServer.ok("分享成功");
		}));
		server.on("54L0586", call -> act(server, call, act -> StandInServer.ok(
				toggle(act.getAsJsonArray("likes"), call.b("acctId")) ? "点赞成功" : "已取消点赞")));
		server.on("54L0582", call -> act(server, call, act -> StandInServer.ok(
				toggle(act.getAsJsonArray("collects"), call.b("acctId")) ? "收藏成功" : "已取消收藏")));
		server.on("54L0577", call -> act(server, call, act -> {
			JsonArray signups = act.getAsJsonArray("signups");
			String limit = act.get("limitNum").getAsString();
			if (!"30".equals(act.get("status").getAsString())) {
				return StandInServer.fail("该活动不在报名中");
			}
			if (signups.contains(new JsonPrimitive(call.b("acctId")))) {
				return StandInServer.fail("您已报名该活动");
			}
			if (!limit.isEmpty() && signups.size() >= Integer.parseInt(limit)) {
				return StandInServer.fail("报名人数已满");
			}
			signups.add(call.b("acctId"));
			return StandInServer.ok("报名成功");
		}));
		server.on("54L0590", call -> act(server, call, act -> {
			String status = act.get("status").getAsString();
			if (!act.get("createdBy").getAsString().equals(call.b("acctId"))) {
				return StandInServer.fail("只能取消自己发起的活动");
			}
			if ("80".equals(status) || "81".equals(status)) {
				return StandInServer.fail("该活动不能取消");
			}
			act.addProperty("preStatus", status);
			act.addProperty("status", "81");
			return StandInServer.ok("活动已取消");
		}));
		server.on("54L0592", call -> act(server, call, act -> {
			if (!act.get("createdBy").getAsString().equals(call.b("acctId"))
					|| !"81".equals(act.get("status").getAsString())) {
				return StandInServer.fail("该活动不能恢复");
			}
			act.add("status", act.has("preStatus") ? act.remove("preStatus") : new JsonPrimitive("10"));
			return StandInServer.ok("活动已恢复");
		}));
		server.on("54L0576", call -> act(server, call, act -> {
			JsonArray pics = new JsonArray();
			for (JsonElement e : act.getAsJsonArray("pics")) {
				JsonObject pic = e.getAsJsonObject().deepCopy();
				pic.addProperty("imgUrl", server.url(pic.get("imgUrl").getAsString()));
				pics.add(pic);
			}
			JsonObject reply = StandInServer.ok("");
			reply.add("picList", pics);
			return reply;
		}));
		server.on("54L0584", call -> act(server, call, act -> {
			if (!act.get("createdBy").getAsString().equals(call.b("acctId"))) {
				return StandInServer.fail("只能删除自己活动的图片");
			}
			List<String> ids = Arrays.asList(call.b("picId").split(","));
			JsonArray pics = act.getAsJsonArray("pics");
			for (int i = pics.size() - 1; i >= 0; i--) {
				if (ids.contains(pics.get(i).getAsJsonObject().get("picId").getAsString())) {
					pics.remove(i);
				}
			}
			return StandInServer.ok("删除成功");
		}));
		server.on("54L0574", call -> act(server, call, act -> {
			JsonArray pics = act.getAsJsonArray("pics");
			if (!act.get("createdBy").getAsString().equals(call.b("acctId"))) {
				return StandInServer.fail("只能上传自己活动的图片");
			}
			if (call.parts.isEmpty()) {
				return StandInServer.fail("没有收到图片");
			}
			if (pics.size() + call.parts.size() > 3) {
				return StandInServer.fail("每个活动最多3张图片");
			}
			for (int i = 0; call.parts.containsKey("file" + i); i++) {
				JsonObject pic = new JsonObject();
				pic.addProperty("picId", server.newId(""));
				pic.addProperty("imgUrl", server.store(call.parts.get("file" + i)));
				pics.add(pic);
			}
			return StandInServer.ok("上传成功");
		}));
		server.on("54L0575", call -> act(server, call, act -> {
			JsonObject detail = row(server, act, call.b("acctId"));
			detail.add("addresses", act.get("addresses"));
			detail.add("contents", act.get("contents"));
			JsonObject reply = StandInServer.ok("");
			reply.add("activity", detail);
			return reply;
		}));
		server.on("54L0578", call -> act(server, call, act -> {
			JsonArray list = new JsonArray();
			int checked = 0;
			for (JsonElement id : act.getAsJsonArray("signups")) {
				boolean in = act.has("checkins") && act.getAsJsonArray("checkins").contains(id);
				JsonObject sign = new JsonObject();
				sign.add("acctId", id);
				sign.add("userName", server.member(id.getAsString()).get("realName"));
				sign.addProperty("status", in ? "1" : "0");
				list.add(sign);
				checked += in ? 1 : 0;
			}
			JsonObject reply = StandInServer.ok("");
			reply.addProperty("bmrs", String.valueOf(list.size()));
			reply.addProperty("qdrs", String.valueOf(checked));
			reply.add("signList", list);
			return reply;
		}));
	}

	/** One change to the activity named by "aId"; "活动不存在" when there is none. */
	interface Change {
		JsonObject apply(JsonObject act);
	}

	static JsonObject act(StandInServer server, StandInServer.Call call, Change change) {
		JsonObject act = server.find("activities", "aId", call.b("aId"));
		return act == null ? StandInServer.fail("活动不存在") : change.apply(act);
	}

	static List<JsonObject> activities(StandInServer server) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : server.data.getAsJsonArray("activities")) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	/** The activities whose field is this value or, for an array field, holds it. */
	static List<JsonObject> having(StandInServer server, String field, String value) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject act : activities(server)) {
			JsonElement f = act.get(field);
			if (f.isJsonArray() ? f.getAsJsonArray().contains(new JsonPrimitive(value))
					: f.getAsString().equals(value)) {
				list.add(act);
			}
		}
		return list;
	}

	/** Adds the member when absent, removes it when present; true when it was added. */
	static boolean toggle(JsonArray ids, String acctId) {
		JsonPrimitive id = new JsonPrimitive(acctId);
		if (ids.remove(id)) {
			return false;
		}
		ids.add(id);
		return true;
	}

	/**
	 * The reply of a list interface: page "page" (from 1; lower values read as 1) of "rows" rows of
	 * these activities, as the member "acctId" sees them, under "activityList ".
	 */
	static JsonObject rows(StandInServer server, StandInServer.Call call, List<JsonObject> list) {
		String acctId = call.b("acctId");
		if (server.member(acctId) == null) {
			return StandInServer.fail("账号不存在");
		}
		JsonArray page = new JsonArray();
		for (JsonObject act : StandInServer.page(call, list)) {
			page.add(row(server, act, acctId));
		}
		JsonObject reply = StandInServer.ok("");
		reply.add("activityList ", page);
		return reply;
	}

	/** One list row of the activity, with the member's sign-up, like and collect flags. */
	static JsonObject row(StandInServer server, JsonObject act, String acctId) {
		JsonPrimitive id = new JsonPrimitive(acctId);
		JsonObject row = new JsonObject();
		row.add("aId", act.get("aId"));
		row.addProperty("aStatus", act.getAsJsonArray("signups").contains(id) ? "1" : "0");
		row.add("title", act.get("title"));
		row.add("actTime", act.get("actTime"));
		row.addProperty("actSite", CommonApi.areaNames(server, act.get("area").getAsString()));
		row.addProperty("imgUrl", server.url(act.get("imgUrl").getAsString()));
		row.addProperty("pCount", String.valueOf(act.getAsJsonArray("likes").size()));
		row.addProperty("cCount", String.valueOf(act.getAsJsonArray("collects").size()));
		JsonObject type = server.find("actTypes", "tId", act.get("type").getAsString());
		row.addProperty("typeStr", type == null ? "" : type.get("typeName").getAsString());
		row.add("status", act.get("status"));
		row.addProperty("pStatus", act.getAsJsonArray("likes").contains(id) ? "1" : "0");
		row.addProperty("cStatus", act.getAsJsonArray("collects").contains(id) ? "1" : "0");
		return row;
	}
}
