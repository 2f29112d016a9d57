/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 32-character lowercase hex form. The
 * tests use it to hash passwords for the server's login form.
 */
package com.soltalix.sfa.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

	// 返回字符串的MD5值(32位小写十六进制)
	public static String GetMD5Code(String strObj) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(strObj.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// The & 0xff turns a negative byte such as -1 into 255, so it prints as ff. %02x
				// pads a value like 5 to 05, which keeps every byte at two characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
