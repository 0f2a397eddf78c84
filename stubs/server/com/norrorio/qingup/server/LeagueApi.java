/* Part of the stand-in for the app's server: the interfaces Lef001/54L0540 and Lef002/54L0541
 * (league membership data). The person fields (realName, sex, birthday, birthplace as a
 * county id, MZ, phone, headPath) are the member's own, shared with the basic information; the rest
 * is the member's "league" object. */
package com.norrorio.qingup.server;

import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class LeagueApi {
	private static final List<String> PERSON_TITLES = Arrays.asList("sex", "birthday", "birthplace",
			"MZ");
	private static final List<String> LEAGUE_TITLES = Arrays.asList("political", "EDU", "addresses",
			"remarks", "fixPhone");

	static void register(StandInServer server) {
		server.on("54L0540", call -> {
			JsonObject member = server.member(call.b("acctId"));
			if (member == null) {
				return StandInServer.fail("账号不存在");
			}
			JsonObject info = new JsonObject();
			for (String key : new String[] { "realName", "sex", "birthday", "MZ", "phone" }) {
				info.addProperty(key, text(member.get(key)));
			}
			info.addProperty("birthplace", CommonApi.areaNames(server, text(member.get("birthplace"))));
			info.addProperty("imgUrl", server.url(text(member.get("headPath"))));
			for (String key : new String[] { "political", "duty", "EDU", "identity", "mail", "addresses",
					"joinDate", "league", "regDate", "unit", "remarks", "fixPhone" }) {
				info.addProperty(key, text(member.getAsJsonObject("league").get(key)));
			}
			JsonObject dicts = server.data.getAsJsonObject("dicts");
			JsonObject reply = StandInServer.ok("");
			reply.add("leagueInfo", info);
			reply.add("mzDicMap", dicts.get("1"));
			reply.add("polDicMap", dicts.get("political"));
			reply.add("eduDicMap", dicts.get("edu"));
			reply.add("dutyDicMap", dicts.get("duty"));
			return reply;
		});
		server.on("54L0541", call -> {
			JsonObject member = server.member(call.b("acctId"));
			String title = call.b("title");
			String value = call.b("newValue");
			if (member == null) {
				return StandInServer.fail("账号不存在");
			}
			if ("birthplace".equals(title) && CommonApi.areaNames(server, value).isEmpty()
					|| "MZ".equals(title) && CommonApi.dicName(server, "1", value).isEmpty()
					|| "political".equals(title) && CommonApi.dicName(server, "political", value).isEmpty()
					|| "EDU".equals(title) && CommonApi.dicName(server, "edu", value).isEmpty()) {
				return StandInServer.fail("没有该选项");
			}
			if ("imgUrl".equals(title)) {
				StandInServer.Part file = call.parts.get("file");
				if (file == null) {
					return StandInServer.fail("没有收到头像");
				}
				member.addProperty("headPath", server.store(file));
			} else if (PERSON_TITLES.contains(title)) {
				member.addProperty(title, value);
			} else if (LEAGUE_TITLES.contains(title)) {
				member.getAsJsonObject("league").addProperty(title, value);
			} else {
				return StandInServer.fail("不能修改该项");
			}
			return StandInServer.ok("修改成功");
		});
	}

	/** The value as a string, "" when it is missing or null. */
	private static String text(JsonElement value) {
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}
}
