package unnamed;

import android.content.Context;

/**
 * Keeps the application context for the virtual-goods code.
 */
public final class ContextUtils {

	private static Context context;

	public static void init(Context con) {
		// Keeps the application context rather than the caller's, so no activity is held.
		context = con.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
