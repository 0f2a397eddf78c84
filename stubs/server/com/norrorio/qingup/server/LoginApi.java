/* Part of the stand-in for the app's server: the interfaces Ini001/54L0100 (first-run device
 * registration, which records the device and hands out a device token) and Log001/54L0120 (login). */
package com.norrorio.qingup.server;

import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import com.google.gson.JsonObject;

class LoginApi {
	/** The key the app encrypts passwords with (the protocol's, see LoginActivity). */
	static final String DES_KEY = "stw12355";

	static void register(StandInServer server) {
		server.on("54L0100", call -> {
			JsonObject device = call.b.deepCopy();
			device.addProperty("token", UUID.randomUUID().toString());
			server.data.getAsJsonArray("devices").add(device);
			JsonObject reply = StandInServer.ok("设备已登记");
			reply.add("token", device.get("token"));
			return reply;
		});
		server.on("54L0120", call -> {
			JsonObject member = server.find("members", "userName", call.b("userName"));
			if (member == null || !member.get("password").getAsString().equals(call.b("password"))) {
				return StandInServer.fail("用户名或密码错误");
			}
			String token = UUID.randomUUID().toString();
			member.addProperty("token", token);
			JsonObject reply = StandInServer.ok("登录成功");
			reply.addProperty("acctid", member.get("acctId").getAsString());
			reply.addProperty("token", token);
			reply.addProperty("isLmm", isWeak(plain(call.b("password"))) ? "1" : "0");
			return reply;
		});
	}

	/** Too weak by the app's own rule (ChangePwdActivty): up to 6 characters, or digits only. */
	static boolean isWeak(String password) {
		return password.length() <= 6 || password.matches("\\d+");
	}

	/** The password the app encrypted. */
	static String plain(String des) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(des)), "UTF-8");
	}

	/** The password as the app encrypts it, the form in which members' passwords are kept. */
	static String des(String plain) throws Exception {
		return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("UTF-8")));
	}

	private static Cipher cipher(int mode) throws Exception {
		byte[] key = DES_KEY.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
				new IvParameterSpec(key, 0, 8));
		return cipher;
	}
}
