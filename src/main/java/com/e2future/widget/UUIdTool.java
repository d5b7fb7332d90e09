/*
 * Encrypts a string with DES in CBC mode, using PKCS5 padding and a fixed IV, and returns the
 * ciphertext as uppercase hex with two digits per byte.
 */
package com.e2future.widget;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 设备唯一标识加密：DES（CBC）加密后转为十六进制字符串
 */
public class UUIdTool {

	private static final byte[] iv = { 1, 2, 3, 4, 5, 6, 7, 8 };

	/**
	 * @param encryptString 明文
	 * @param encryptKey 密钥（取前8个字节）
	 * @return 密文（十六进制），加密失败返回明文
	 */
	public static String encryptDES(String encryptString, String encryptKey) {
		try {
			// DESKeySpec uses the first 8 bytes of the UTF-8 key; a shorter key throws, and the
			// catch then returns the input.
			SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(encryptKey.getBytes("UTF-8")));
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			// Padding rounds the input up to the next multiple of 8 bytes: 5 bytes become 8, and 8
			// bytes become 16, which is 32 hex characters.
			byte[] encryptedData = cipher.doFinal(encryptString.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : encryptedData) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the caller gets the unencrypted input back, so the result is not
			// always hex.
			return encryptString;
		}
	}
}
