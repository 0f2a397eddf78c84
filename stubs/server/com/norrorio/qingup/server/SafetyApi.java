/* Part of the stand-in for the app's server: the interfaces Saf001/54L0320 (the member's phone and
 * certification state), Saf002/54L0321 (the phone change, checked with the type-"3" code made for
 * the current phone; a free number of the series, the code names none) and Mdp001/54L0340 (change
 * password). */
package com.norrorio.qingup.server;

import com.google.gson.JsonObject;

class SafetyApi {

	static void register(StandInServer server) {
		server.on("54L0320", call -> {
			JsonObject member = server.member(call.b("acctId"));
			if (member == null) {
				return StandInServer.fail("账号不存在");
			}
			JsonObject reply = StandInServer.ok("");
			reply.add("phone", member.get("phone"));
			reply.add("approve", member.get("approve"));
			return reply;
		});
		server.on("54L0321", call -> {
			JsonObject member = server.member(call.b("acctId"));
			String phone = call.b("phone");
			if (member == null) {
				return StandInServer.fail("账号不存在");
			}
			String oldPhone = member.get("phone").getAsString();
			if (!call.b("codeword").equals(server.code(oldPhone, "3"))) {
				return StandInServer.fail("验证码错误");
			}
			if (!phone.matches("1\\d{10}")) {
				return StandInServer.fail("手机号格式不正确");
			}
			if (server.find("members", "phone", phone) != null
					|| server.find("members", "userName", phone) != null) {
				return StandInServer.fail("该手机号已注册");
			}
			if (member.get("userName").getAsString().equals(oldPhone)) {
				member.addProperty("userName", phone);
			}
			member.addProperty("phone", phone);
			return StandInServer.ok("手机号修改成功");
		});
		server.on("54L0340", call -> {
			JsonObject member = server.member(call.b("acctId"));
			if (member == null) {
				return StandInServer.fail("账号不存在");
			}
			if (!member.get("password").getAsString().equals(call.b("oldPwd"))) {
				return StandInServer.fail("原密码错误");
			}
			member.addProperty("password", call.b("newPwd"));
			return StandInServer.ok("密码修改成功");
		});
	}
}
