/* Part of the stand-in for the app's server: the interfaces Usf001/54L0311 (the member's basic
 * information, names in place of the stored ids) and Rup001/54L0350 (points: upMap for the points
 * zone, userMap and the two lists for the detail). */
package com.norrorio.qingup.server;

import com.google.gson.JsonObject;

class ProfileApi {

	static void register(StandInServer server) {
		server.on("54L0311", call -> {
			JsonObject member = server.member(call.b("acctId"));
			if (member == null) {
				return StandInServer.fail("账号不存在");
			}
			JsonObject user = new JsonObject();
			for (String key : new String[] { "userName", "acctType", "adress", "birthday", "idcardNo",
					"idcardType", "nickname", "realName", "sex" }) {
				user.add(key, member.get(key));
			}
			user.addProperty("MZ", CommonApi.dicName(server, "1", member.get("MZ").getAsString()));
			user.addProperty("birthplace", CommonApi.areaNames(server, member.get("birthplace").getAsString()));
			user.addProperty("QRCode", server.url(member.get("QRCode").getAsString()));
			user.addProperty("headPath", server.url(member.get("headPath").getAsString()));
			JsonObject reply = StandInServer.ok("");
			reply.add("userMap", user);
			return reply;
		});
		server.on("54L0350", call -> {
			JsonObject member = server.member(call.b("acctId"));
			if (member == null) {
				return StandInServer.fail("账号不存在");
			}
			JsonObject up = new JsonObject();
			JsonObject user = new JsonObject();
			for (JsonObject map : new JsonObject[] { up, user }) {
				map.add("integrals", member.get("integrals"));
				map.add("integralMax", member.get("integralMax"));
			}
			up.add("greadeName", member.get("gradeName"));
			user.add("gradeName", member.get("gradeName"));
			JsonObject lists = server.data.getAsJsonObject("upLists");
			JsonObject reply = StandInServer.ok("");
			reply.add("upMap", up);
			reply.add("userMap", user);
			reply.add("strategyList", lists.get("strategyList"));
			reply.add("missionList", lists.get("missionList"));
			return reply;
		});
	}
}
