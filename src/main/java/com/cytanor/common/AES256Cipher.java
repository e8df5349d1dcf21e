/*
 * Encrypts a text with one key string that supplies both key and IV, obtaining a fresh Cipher per
 * call so concurrent calls share no cipher state.
 */
package com.cytanor.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts request messages (market bids, guestbook comments) for the server.
 * Cipher: AES/CBC/PKCS5Padding. Key: the UTF-8 bytes of the key string as given, so it must be
 * 32 bytes for AES-256 (16 or 24 give AES-128/192; any other length throws). IV: the first 16
 * bytes of the key. Input: the UTF-8 bytes of the text. Output: Base64 without line breaks
 * (android.util.Base64.NO_WRAP).
 */
public class AES256Cipher {

	public static String AES_Encode(String str, String key) throws GeneralSecurityException {
		// Key size counts bytes, not characters: a non-ASCII character takes two or more UTF-8
		// bytes.
		byte[] keyData = key.getBytes(StandardCharsets.UTF_8);

		SecretKeySpec secretKey = new SecretKeySpec(keyData, "AES");
		IvParameterSpec iv = new IvParameterSpec(Arrays.copyOf(keyData, 16));

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);

		// A 5-byte text pads to one 16-byte block, which Base64 turns into 24 characters.
		byte[] encrypted = cipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}
}
