/* Part of the stand-in for the app's server: the interfaces that several screens share:
 * Cod001/54L0111 (SMS codes: made, kept and logged, never sent), Dic001/54L0313 (dictionaries by
 * type), Dic002/54L0314 (areas by superId), Cen001/54L0310 (the member's profile summary) and
 * Mod001/54L0312 (profile edits by title). */
package com.norrorio.qingup.server;

import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class CommonApi {
	private static final List<String> PLAIN_TITLES = Arrays.asList("nickname", "realName", "adress",
			"userName", "sex", "birthday", "birthplace", "MZ");

	static void register(StandInServer server) {
		server.on("54L0111", call -> {
			String phone = call.b("phone").isEmpty() ? call.b("userName") : call.b("phone");
			String type = call.b("type");
			if (!phone.matches("1\\d{10}")) {
				return StandInServer.fail("手机号格式不正确");
			}
			boolean known = server.find("members", "phone", phone) != null;
			if ("1".equals(type) && known) {
				return StandInServer.fail("该手机号已注册");
			}
			if (("2".equals(type) || "3".equals(type)) && !known) {
				return StandInServer.fail("该手机号未注册");
			}
			server.newCode(phone, type);
			return StandInServer.ok("验证码已发送");
		});
		server.on("54L0313", call -> {
			JsonElement list = server.data.getAsJsonObject("dicts").get(call.b("type"));
			if (list == null) {
				return StandInServer.fail("没有该类字典");
			}
			JsonObject reply = StandInServer.ok("");
			reply.add("dicList", list);
			return reply;
		});
		server.on("54L0314", call -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : server.data.getAsJsonArray("areas")) {
				JsonObject area = e.getAsJsonObject();
				if (area.get("superId").getAsString().equals(call.b("superId"))) {
					JsonObject item = new JsonObject();
					item.add("aId", area.get("aId"));
					item.add("areaName", area.get("areaName"));
					list.add(item);
				}
			}
			JsonObject reply = StandInServer.ok("");
			reply.add("dicList", list);
			return reply;
		});
		server.on("54L0310", call -> {
			JsonObject member = server.member(call.b("acctId"));
			if (member == null) {
				return StandInServer.fail("账号不存在");
			}
			JsonObject user = new JsonObject();
			user.addProperty("headPath", server.url(member.get("headPath").getAsString()));
			for (String key : new String[] { "nickname", "realName", "beans", "gradeName", "integrals",
					"integralMax" }) {
				user.add(key, member.get(key));
			}
			user.addProperty("gradeUrl", server.url(member.get("gradeUrl").getAsString()));
			JsonObject reply = StandInServer.ok("");
			reply.add("userMap", user);
			return reply;
		});
		server.on("54L0312", call -> {
			JsonObject member = server.member(call.b("acctId"));
			String title = call.b("title");
			String value = call.b("newValue");
			if (member == null) {
				return StandInServer.fail("账号不存在");
			}
			if ("headPath".equals(title)) {
				StandInServer.Part file = call.parts.get("file");
				if (file == null) {
					return StandInServer.fail("没有收到头像");
				}
				member.addProperty("headPath", server.store(file));
			} else if ("idcardNo".equals(title) && value.matches("[123]-.+")) {
				member.addProperty("idcardType", value.substring(0, 1));
				member.addProperty("idcardNo", value.substring(2));
			} else if (PLAIN_TITLES.contains(title)) {
				member.addProperty(title, value);
			} else {
				return StandInServer.fail("不能修改该项");
			}
			return StandInServer.ok("修改成功");
		});
	}

	/** "省-市-县" for a county id, "" when unknown. */
	static String areaNames(StandInServer server, String countyId) {
		StringBuilder names = new StringBuilder();
		JsonObject area = server.find("areas", "aId", countyId);
		while (area != null) {
			names.insert(0, names.length() == 0 ? area.get("areaName").getAsString()
					: area.get("areaName").getAsString() + "-");
			area = server.find("areas", "aId", area.get("superId").getAsString());
		}
		return names.toString();
	}

	/** The dictionary name of dId in the dictionary of this type, "" when unknown. */
	static String dicName(StandInServer server, String type, String dId) {
		for (JsonElement e : server.data.getAsJsonObject("dicts").getAsJsonArray(type)) {
			if (e.getAsJsonObject().get("dId").getAsString().equals(dId)) {
				return e.getAsJsonObject().get("dicName").getAsString();
			}
		}
		return "";
	}
}
