package com.norrorio.qingup.tools;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import android.util.Base64;

/**
 * DES 加密（CBC，密钥兼作向量），结果为 Base64 文本，供接口传输密码。
 */
public class DESUtils {

	public static String encryptDES(String encryptString, String encryptKey)
			throws Exception {
		byte[] key = encryptKey.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(key)), new IvParameterSpec(key,
				0, 8));
		return Base64.encodeToString(
				cipher.doFinal(encryptString.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
