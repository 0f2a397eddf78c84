/* Part of the stand-in for the app's server: the interfaces Apl001/54L0711 and Apl002/54L0712
 * (complaints). Tickets are kept in the top-level array "complaints", made on first
 * use. */
package com.norrorio.qingup.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ComplaintApi {

	static void register(StandInServer server) {
		server.on("54L0711", call -> {
			if (!call.b("codeNo").equals(server.code(call.b("phone"), "4"))) {
				return StandInServer.fail("验证码错误");
			}
			JsonArray pics = new JsonArray();
			for (int i = 0; i < 3; i++) {
				StandInServer.Part part = call.parts.get("file" + i);
				if (part == null) {
					return StandInServer.fail("请上传3张照片");
				}
				pics.add(server.store(part));
			}
			JsonObject ticket = new JsonObject();
			ticket.addProperty("apId", server.newId("AP"));
			for (String key : new String[] { "describe", "idcardNo", "name", "phone" }) {
				ticket.addProperty(key, call.b(key));
			}
			ticket.add("imgUrlList", pics);
			ticket.addProperty("status", "2");
			ticket.addProperty("reply", "");
			complaints(server).add(ticket);
			JsonObject reply = StandInServer.ok("投诉已提交");
			reply.add("apId", ticket.get("apId"));
			return reply;
		});
		server.on("54L0712", call -> {
			complaints(server);
			JsonObject ticket = server.find("complaints", "apId", call.b("apId"));
			if (ticket == null) {
				return StandInServer.fail("工单号不存在");
			}
			JsonObject map = ticket.deepCopy();
			JsonArray urls = new JsonArray();
			for (JsonElement path : ticket.getAsJsonArray("imgUrlList")) {
				JsonObject url = new JsonObject();
				url.addProperty("imgUrl", server.url(path.getAsString()));
				urls.add(url);
			}
			map.add("imgUrlList", urls);
			JsonObject reply = StandInServer.ok("");
			reply.add("appealMap ", map);
			return reply;
		});
	}

	private static JsonArray complaints(StandInServer server) {
		if (!server.data.has("complaints")) {
			server.data.add("complaints", new JsonArray());
		}
		return server.data.getAsJsonArray("complaints");
	}
}
