/*
 * Turns the local-data key string into an AES key once per instance, then encrypts strings to
 * single-line Base64 and back. Text can only be decrypted by an instance built from the same key
 * string.
 */
package cn.renvarel.infoplatform.sysu.common.util;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

import cn.renvarel.infoplatform.sysu.main.activity.MyApplication;

/**
 * 本地数据加解密：以清单中的lacaldata_key（MyApplication.localDataKey）为密钥，AES加密后以Base64保存
 */
public class CryptoUtil {

	private final SecretKeySpec key;

	public CryptoUtil() {
		SecretKeySpec spec = null;
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256")
					.digest(MyApplication.getInstance().localDataKey.getBytes("UTF-8"));
			// The 32-byte SHA-256 digest is cut to its first 16 bytes, so a key string of any
			// length yields an AES-128 key.
			spec = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
		} catch (Exception e) {
			// On failure the key stays null, so each later cipher.init throws and encrypt or
			// decrypt returns null.
			e.printStackTrace();
		}
		this.key = spec;
	}

	/**
	 * @return 密文；空内容加密为空字符串
	 */
	public String encrypt(String text) {
		if (text == null || text.length() == 0) return "";
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// PKCS5 padding rounds up to 16-byte blocks. For example, 5 UTF-8 bytes give 16 cipher
			// bytes and 24 Base64 characters, while exactly 16 bytes give 32 and 44. NO_WRAP keeps
			// the output on one line.
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * @return 明文；空内容解密为空字符串，解密失败时为null
	 */
	public String decrypt(String text) {
		if (text == null || text.length() == 0) return "";
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			// A wrong key, bad padding or non-Base64 input all end in the catch below.
			return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
