package cn.ralralia.cqnewsnet.common;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Encodes a stored string with a key (DES, as hex digits) and decodes it back.
 */
public class CyptoUtils {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static Cipher cipher(String key, int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(UTF8))));
		return cipher;
	}

	public static String encode(String key, String data) {
		if (data == null) {
			return null;
		}
		try {
			byte[] bytes = cipher(key, Cipher.ENCRYPT_MODE).doFinal(data.getBytes(UTF8));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * null when the text is missing or was not made by encode with this key.
	 */
	public static String decode(String key, String data) {
		if (data == null) {
			return null;
		}
		try {
			byte[] bytes = new byte[data.length() / 2];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) Integer.parseInt(data.substring(i * 2, i * 2 + 2), 16);
			}
			return new String(cipher(key, Cipher.DECRYPT_MODE).doFinal(bytes), UTF8);
		} catch (Exception e) {
			return null;
		}
	}
}
