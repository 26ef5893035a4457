/*
 * Hashing helper for the keys sent to the server.
 */
package pritetec.cja.communication;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Helper {

	/** Le MD5 de s, en hexadecimal */
	public static String MD5(String s) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			// Reading the digest as a positive number and padding it to 32 hex digits keeps
			// leading zero bytes, which a plain hex conversion would drop.
			return String.format("%032x", new BigInteger(1, md5));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
