/* Part of the stand-in for the app's server: the interfaces Reg001/54L0110 (register) and
 * Log002/54L0121 (find password: on the right code the member gets a new random password, sent by
 * SMS, that is, logged). */
package com.norrorio.qingup.server;

import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class AccountApi {

	static void register(StandInServer server) {
		server.on("54L0110", call -> {
			String phone = call.b("phone");
			if (server.find("members", "phone", phone) != null) {
				return StandInServer.fail("该手机号已注册");
			}
			if (!call.b("regCode").equals(server.code(phone, "1"))) {
				return StandInServer.fail("验证码错误");
			}
			// A new member has every field a seeded one has, empty; not yet verified (AccountAndSecurity).
			JsonObject member = blank(server.data.getAsJsonArray("members").get(0)).getAsJsonObject();
			member.addProperty("acctId", server.newId(""));
			member.addProperty("userName", call.b("userName"));
			member.addProperty("phone", phone);
			member.addProperty("password", call.b("password"));
			member.addProperty("approve", "未认证");
			server.data.getAsJsonArray("members").add(member);
			return StandInServer.ok("注册成功");
		});
		server.on("54L0121", call -> {
			String phone = call.b("bindName");
			JsonObject member = server.find("members", "phone", phone);
			if (member == null) {
				return StandInServer.fail("该手机号未注册");
			}
			if (!call.b("codeword").equals(server.code(phone, "2"))) {
				return StandInServer.fail("验证码错误");
			}
			String password = "";
			for (int i = 0; i < 8; i++) {
				password += i < 4 ? (char) ('a' + (int) (Math.random() * 26)) : (char) ('0' + (int) (Math.random() * 10));
			}
			member.addProperty("password", LoginApi.des(password));
			server.sms(phone, "您的新密码是" + password + "，请登录后及时修改。");
			return StandInServer.ok("验证成功");
		});
	}

	/** A copy with every string "", every array empty, objects alike. */
	private static JsonElement blank(JsonElement e) {
		if (e.isJsonObject()) {
			JsonObject o = new JsonObject();
			for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
				o.add(f.getKey(), blank(f.getValue()));
			}
			return o;
		}
		return e.isJsonArray() ? new JsonArray() : new JsonPrimitive("");
	}
}
