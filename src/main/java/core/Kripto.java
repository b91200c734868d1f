package core;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Turns the user's mail into the user code that a vote carries.
 */
public class Kripto {

	private static final byte[] KEY = "appsssDijitalKey".getBytes();

	/**
	 * AES of the UTF-8 text in Base64; the same text always gives the same code.
	 */
	public static String encryption(String text) throws Exception {
		// ECB uses no IV, which is why equal text gives an equal code.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		// NO_WRAP keeps the code on one line for a query string.
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
