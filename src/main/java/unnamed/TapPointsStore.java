/*
 * Static helpers that read and write a point total and a currency name in the private "tapPoints"
 * preferences file, committing each write synchronously; reads of unset keys return the defaults
 * passed to the getters.
 */
package unnamed;

import android.content.Context;

/**
 * The store's tap points and currency name, kept in preferences.
 */
public final class TapPointsStore {

	private static final String PREFS = "tapPoints";

	public String pointsId;

	public static void savePoints(int points, Context con) {
		con.getSharedPreferences(PREFS, 0).edit().putInt("points", points).commit();
	}

	public static void saveCurrencyName(String name, Context con) {
		con.getSharedPreferences(PREFS, 0).edit().putString("currencyName", name).commit();
	}

	public static int getPoints(Context con) {
		return con.getSharedPreferences(PREFS, 0).getInt("points", 0);
	}

	public static String getCurrencyName(Context con) {
		return con.getSharedPreferences(PREFS, 0).getString("currencyName", "");
	}
}
