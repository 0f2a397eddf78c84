/* Part of the stand-in for the app's server: the interfaces of the home page and its screens:
 * Log002/54L0122 (session login of a stored account), Org001/54L0521 (the member's organisations),
 * Lea001/54L0510 (unread messages, banners, menu tiles), Cha001/54L0522 (the member's default
 * organisation), Mes001/54L0410 and Mes002/54L0411 (the member's messages: paged, read once listed,
 * deleted), Qns001/54L0610 and Qns002/54L0611 (the organisations that take messages, and a message
 * left for one; kept in "wantMessages") and Pub001/54L0530 (the publicity page). */
package com.norrorio.qingup.server;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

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
		server.on("54L0522", call -> {
			JsonObject member = server.member(call.b("acctId"));
			if (member == null) {
				return StandInServer.fail("账号不存在");
			}
			if (!member.getAsJsonArray("orgs").contains(new JsonPrimitive(call.b("orgId")))) {
				return StandInServer.fail("您不是该组织的成员");
			}
			member.addProperty("defaultOrg", call.b("orgId"));
			return StandInServer.ok("默认组织设置成功");
		});
		server.on("54L0410", call -> {
			String acctId = call.b("acctId");
			if (server.member(acctId) == null) {
				return StandInServer.fail("账号不存在");
			}
			List<JsonObject> mine = new ArrayList<>();
			for (JsonElement e : server.data.getAsJsonArray("messages")) {
				if (e.getAsJsonObject().get("acctId").getAsString().equals(acctId)) {
					mine.add(e.getAsJsonObject());
				}
			}
			JsonArray list = new JsonArray();
			for (JsonObject message : StandInServer.page(call, mine)) {
				JsonObject item = new JsonObject();
				for (String key : new String[] { "mesId", "title", "dateStr", "contents" }) {
					item.add(key, message.get(key));
				}
				list.add(item);
				message.addProperty("isRead", "1");
			}
			JsonObject reply = StandInServer.ok("");
			reply.add("mesList", list);
			return reply;
		});
		server.on("54L0411", call -> {
			JsonArray messages = server.data.getAsJsonArray("messages");
			for (int i = 0; i < messages.size(); i++) {
				JsonObject message = messages.get(i).getAsJsonObject();
				if (message.get("mesId").getAsString().equals(call.b("mesId"))
						&& message.get("acctId").getAsString().equals(call.b("acctId"))) {
					messages.remove(i);
					return StandInServer.ok("删除成功");
				}
			}
			return StandInServer.fail("消息不存在");
		});
		server.on("54L0610", call -> {
			if (server.member(call.b("acctId")) == null) {
				return StandInServer.fail("账号不存在");
			}
			JsonObject reply = StandInServer.ok("");
			reply.add("orgList", server.data.getAsJsonArray("orgs").deepCopy());
			return reply;
		});
		server.on("54L0611", call -> {
			if (server.member(call.b("acctId")) == null) {
				return StandInServer.fail("账号不存在");
			}
			if (server.find("orgs", "orgId", call.b("resOrgId")) == null
					|| CommonApi.dicName(server, "6", call.b("type")).isEmpty()) {
				return StandInServer.fail("留言对象或类型不存在");
			}
			if (call.b("content").isEmpty()) {
				return StandInServer.fail("留言内容不能为空");
			}
			JsonObject message = new JsonObject();
			message.addProperty("wmId", server.newId("W"));
			for (String key : new String[] { "acctId", "orgId", "resOrgId", "type", "content" }) {
				message.addProperty(key, call.b(key));
			}
			server.data.getAsJsonArray("wantMessages").add(message);
			return StandInServer.ok("留言成功");
		});
		server.on("54L0530", call -> {
			if (server.member(call.b("acctId")) == null) {
				return StandInServer.fail("账号不存在");
			}
			JsonObject publicity = server.data.getAsJsonObject("publicity").deepCopy();
			publicity.addProperty("imgUrl", server.url(publicity.get("imgUrl").getAsString()));
			JsonObject reply = StandInServer.ok("");
			reply.add("publicityMap", publicity);
			return reply;
		});
	}
}
