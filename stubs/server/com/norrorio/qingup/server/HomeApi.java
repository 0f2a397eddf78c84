package com.norrorio.qingup.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in server interfaces of the home page and its screens: Log002/54L0122 (session login of a
 * stored account), Org001/54L0521 (the member's organisations), Lea001/54L0510 (unread messages,
 * banners, menu tiles); issue 6 adds Cha001, Mes001, Mes002, Qns001, Qns002 and Pub001.
 */
class HomeApi {

	static void register(StandInServer server) {
		server.on("54L0122", call -> server.member(call.b("acctId")) == null
				? StandInServer.fail("账号不存在") : StandInServer.ok("登录成功"));
		server.on("54L0521", call -> {
			JsonObject member = server.member(call.b("acctId"));
			if (member == null) {
				return StandInServer.fail("账号不存在");
			}
			JsonArray list = new JsonArray();
			for (JsonElement id : member.getAsJsonArray("orgs")) {
				JsonObject org = server.find("orgs", "orgId", id.getAsString()).deepCopy();
				org.addProperty("status", String.valueOf(id.getAsString().equals(
						member.get("defaultOrg").getAsString())));
				list.add(org);
			}
			JsonObject reply = StandInServer.ok("");
			reply.add("orgList", list);
			return reply;
		});
		server.on("54L0510", call -> {
			String acctId = call.b("acctId");
			if (server.member(acctId) == null) {
				return StandInServer.fail("账号不存在");
			}
			int unread = 0;
			for (JsonElement e : server.data.getAsJsonArray("messages")) {
				JsonObject message = e.getAsJsonObject();
				if (message.get("acctId").getAsString().equals(acctId)
						&& "0".equals(message.get("isRead").getAsString())) {
					unread++;
				}
			}
			JsonArray banners = new JsonArray();
			for (JsonElement e : server.data.getAsJsonArray("banners")) {
				JsonObject banner = new JsonObject();
				banner.addProperty("imgUrl", server.url(e.getAsJsonObject().get("imgUrl").getAsString()));
				banners.add(banner);
			}
			JsonArray menus = new JsonArray();
			for (JsonElement e : server.data.getAsJsonArray("menus")) {
				JsonObject menu = new JsonObject();
				menu.add("status", e);
				menus.add(menu);
			}
			JsonObject reply = StandInServer.ok("");
			reply.addProperty("mesCount", String.valueOf(unread));
			reply.add("bannerList", banners);
			reply.add("menuList", menus);
			return reply;
		});
	}
}
