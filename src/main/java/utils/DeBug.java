/*
 * Writes info and debug lines to the Android log under one shared tag.
 */
package utils;

import android.util.Log;

public class DeBug {

	public static void ShowLog(String message) {
		Log.i("garrarex", message);
	}

	public static void ShowLogD(String message) {
		Log.d("garrarex", message);
	}
}
