package tpmap.android.utils;

import android.util.Base64;

/**
 * Base64 text of a byte array, on one line.
 */
public class Base64Encoder {

	public static String toEncode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
