/* Part of the stand-in for the app's server: the interfaces Not001/54L0550 (notices).
 * listType "1" answers every notice of the organisation, each with the member's isRead, and
 * remembers which notices this device (imei) was given; any other listType is the update check and
 * answers only the notices published since then (none when nothing is new). Not002/54L0551 (notice
 * detail). It answers the notice's text and records that the member has read it, so that
 * Not001 reports it read. */
package com.norrorio.qingup.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class NoticeApi {

	static void register(StandInServer server) {
		server.on("54L0550", call -> {
			JsonObject member = server.member(call.b("acctId"));
			String orgId = call.b("orgId");
			if (member == null) {
				return StandInServer.fail("账号不存在");
			}
			if (!member.getAsJsonArray("orgs").contains(new JsonPrimitive(orgId))) {
				return StandInServer.fail("您不是该组织的成员");
			}
			if (!member.has("noticesSent")) {
				member.add("noticesSent", new JsonObject());
			}
			JsonObject sent = member.getAsJsonObject("noticesSent");
			String device = call.b("imei") + "/" + orgId;
			JsonArray had = sent.has(device) ? sent.getAsJsonArray(device) : new JsonArray();
			boolean full = "1".equals(call.b("listType"));
			JsonArray ids = new JsonArray();
			JsonArray list = new JsonArray();
			for (JsonElement e : server.data.getAsJsonArray("notices")) {
				JsonObject notice = e.getAsJsonObject();
				if (!notice.get("orgId").getAsString().equals(orgId)) {
					continue;
				}
				ids.add(notice.get("nId"));
				if (full || !had.contains(notice.get("nId"))) {
					JsonObject item = new JsonObject();
					for (String key : new String[] { "nId", "type", "title", "pubBy", "pubTime", "isTop",
							"orgId" }) {
						item.add(key, notice.get(key));
					}
					item.addProperty("isRead",
							member.getAsJsonArray("readNotices").contains(notice.get("nId")) ? "1" : "0");
					list.add(item);
				}
			}
			if (full) {
				sent.add(device, ids);
			}
			JsonObject reply = StandInServer.ok("");
			reply.add("notifyList", list);
			return reply;
		});
		server.on("54L0551", call -> {
			JsonObject member = server.member(call.b("acctId"));
			JsonObject notice = server.find("notices", "nId", call.b("nId"));
			if (member == null) {
				return StandInServer.fail("账号不存在");
			}
			if (notice == null || !member.getAsJsonArray("orgs").contains(notice.get("orgId"))) {
				return StandInServer.fail("通知不存在");
			}
			JsonArray read = member.getAsJsonArray("readNotices");
			if (!read.contains(notice.get("nId"))) {
				read.add(notice.get("nId"));
			}
			JsonObject reply = StandInServer.ok("");
			reply.add("notice", notice);
			return reply;
		});
	}
}
