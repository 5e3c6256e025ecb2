/*
 * A single static encode call builds a new cipher and key on every call, so calls share no state.
 */
package com.mibetia.evaptor.util.des;

import android.util.Base64;

import com.mibetia.evaptor.util.constant.DesSecretKey;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with DesSecretKey.DES_SECRET_KEY; the cipher text is Base64 text.
 */
public class Des {

	public static String encode(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(DesSecretKey.DES_SECRET_KEY.getBytes("UTF-8"))));
		// NO_WRAP keeps the Base64 on one line with no trailing newline.
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
