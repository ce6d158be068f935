/*
 * Encrypts request parameters with DES and builds the MD5 token that the exchange requests send
 * with them. encryptDES and decryptDES both build their cipher through cipher. The token hashes
 * the map's values in the map's own iteration order, so it covers only the fields added before it
 * is computed.
 */
package com.valtezo.common;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 接口参数加解密：DES（ECB/PKCS5Padding，密钥取前8字节），密文为Base64；
 * token为参数值依次拼接后加签名串的MD5。
 */
public class Des {

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec uses the first 8 bytes of the key and throws if the key is shorter.
		// encryptDES turns that into an empty string; decryptDES passes it on.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return cipher;
	}

	/**
	 * DES加密，失败（如明文为空）时返回空字符串
	 */
	public static String encryptDES(String data, String key) {
		try {
			// NO_WRAP keeps the Base64 output on one line with no line breaks.
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	public static String decryptDES(String data, String key) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
	}

	/**
	 * 生成token：参数值按放入顺序拼接，再加签名串，取MD5
	 */
	public static String getSeralizedMuliteCode(String rule, Map<String, String> params) {
		return getSeralizedMuliteCode("", rule, params);
	}

	/**
	 * 生成token：用户签名、参数值按放入顺序拼接，再加签名串，取MD5
	 */
	public static String getSeralizedMuliteCode(String signature, String rule, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(signature == null ? "" : signature);
		// The 2-argument overload passes "" as the signature. With signature "s", values "a" and
		// "b", and rule "r", the hashed text is "sabr".
		for (String value : params.values()) {
			sb.append(value);
		}
		sb.append(rule);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
				// Masks each byte to 0–255 and pads it to two lowercase hex digits, which gives a
				// 32-character result.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
