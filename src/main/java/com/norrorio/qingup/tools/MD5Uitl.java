package com.norrorio.qingup.tools;

import java.security.MessageDigest;

/**
 * MD5 摘要，输出 32 位小写十六进制。
 */
public class MD5Uitl {

	public static String md5(String str) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(
				str.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
