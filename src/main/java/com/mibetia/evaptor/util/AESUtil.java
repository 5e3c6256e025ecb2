package com.mibetia.evaptor.util;

import android.util.Base64;

import com.mibetia.evaptor.util.md5.Md5;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The update check's encryption: AES (ECB, PKCS5 padding) of the payload as Base64 text, and the
 * SHA-1 signature of the signed string as lower-case hex.
 */
public class AESUtil {
	public static final String AES_KEY = "evaptorupdatekey";

	public static String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes("UTF-8"), "AES"));
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String encryptSHA(String text) throws Exception {
		return Md5.hex(MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8")));
	}
}
