package tpmap.android.utils;

import android.util.Log;

/**
 * Log output of the map library.
 */
public class MapLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
