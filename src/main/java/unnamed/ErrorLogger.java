/*
 * Writes fixed error and debug lines to the Android log under the tag VirtualGoods.
 */
package unnamed;

import android.util.Log;

public final class ErrorLogger {

	private static final String TAG = "VirtualGoods";

	public static void logError() {
		Log.e(TAG, "virtual goods error");
	}

	public static void logDebug() {
		Log.d(TAG, "virtual goods event");
	}
}
