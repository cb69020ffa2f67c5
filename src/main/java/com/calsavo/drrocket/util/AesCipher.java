/*
 * Turns strings into uppercase hex ciphertext and back using AES. The key string is hashed with
 * MD5 into a 16-byte AES key, the text bytes are encrypted with the provider's default AES
 * transformation, and the result is hex-encoded; decrypt reverses each step. Both directions use
 * the platform default charset for string bytes.
 */
package com.calsavo.drrocket.util;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	public static String encrypt(String key, String toEncrypt)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		return toHex(aesEncrypt(md5Key(key.getBytes()), toEncrypt.getBytes()));
	}
	public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        } else {
            StringBuffer buf = new StringBuffer(bytes.length * 2);
            for (int i = 0; i < bytes.length; ++i) {
                appendHexByte(buf, bytes[i]);
            }
            return buf.toString();
        }
    }
	private static void appendHexByte(StringBuffer sb, byte b) {
		String list = "0123456789ABCDEF";
		// High nibble then low nibble; the byte -1 masks to 15 and 15, giving "FF".
		sb.append(list.charAt((b >> 4) & 0xf)).append(list.charAt(b & 0xf));
	}
	public static byte[] fromHex(String hex) {
		int i;
		// An odd trailing character is ignored, and non-hex text makes Integer.valueOf throw
		// NumberFormatException.
		byte[] result = new byte[hex.length() / 2];
		for (i = 0; i < result.length; i++) {
			// Pairs parse to 0..255 and byteValue wraps the upper half, so "FF" becomes -1.
			result[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16)
					.byteValue();
		}
		return result;
	}
	private static byte[] aesEncrypt(byte[] key, byte[] val)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		return cipher.doFinal(val);
	}
	public static String decrypt(String key, String encrypted)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// Same key derivation as encrypt, so only text made with the same key string decrypts
		// back.
		byte[] decrypted = aesDecrypt(md5Key(key.getBytes()),
				fromHex(encrypted));
		return new String(decrypted);
	}
	private static byte[] md5Key(byte[] val) throws NoSuchAlgorithmException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		// MD5 yields 16 bytes, so the key is always 128 bits whatever the key string's length.
		return new SecretKeySpec(md5.digest(val), "AES").getEncoded();
	}
	private static byte[] aesDecrypt(byte[] key, byte[] val)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		return cipher.doFinal(val);
	}
}
