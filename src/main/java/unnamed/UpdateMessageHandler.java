package unnamed;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import sylalio.games.reactor.GameActivity;
import sylalio.games.reactor.R;

/**
 * Handles messages from the update check thread. First, the freshly-fetched
 * server messages are checked for update notifications. If an update exists,
 * periodically show a dialog.
 * 
 * @see ServerMessageThread
 */
public final class UpdateMessageHandler extends Handler {
	/** The current activity */
	final GameActivity activity;

	/**
	 * Create a new handler
	 * 
	 * @param a
	 *            The current activity
	 */
	public UpdateMessageHandler(GameActivity a) {
		super();
		activity = a;
	}
	
	/**
	 * msg.obj is the server text or null. Fields are split on pipes: version, message flag,
	 * message, alert flag, title, body, then optional extended settings from index 6.
	 */
	public final void handleMessage(Message msg) {
		// String obtained by matching text from the server
		String outputString = (String) msg.obj;

		// Test server's response for null, terminate if so
		if (outputString != null) {
			// Split server output by pipes ("|")
			String[] results = outputString.trim().split("\\|");

			// A response with fewer than six fields is ignored.
			if (results.length >= 6) {
				// Pull version information from server data
				int serverVersion = 0;
				try {
					// Server versions carry one extra digit: they apply when serverVersion >=
					// versionCode * 10, e.g. code 12 matches 120 and above. A non-numeric value
					// stays 0 and fails both checks for any positive version code.
					serverVersion = Integer.parseInt(results[0]);
				} catch (Exception e) {
				}

				// If the message-display flag has been set on the server,
				// store the message
				if (results[1].equals("1")
						&& GameActivity.getVersionCode(activity) * 10 <= serverVersion) {
					activity.serverMessage = results[2];
				}

				// If the alert flag has been set on the server,
				// show the alert dialog
				if (results[3].equals("1")
						&& GameActivity.getVersionCode(activity) * 10 <= serverVersion) {
					// Load preferences
					final SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(activity);
					final int acooldown = preferences.getInt("alertcooldown", 0);
					int lastAlert = preferences.getInt("lastAlertDisplayed", 0);
					// A last digit of 0 lets the same alert repeat, but only when alertcooldown is
					// 0. A higher serverVersion is always shown. The cooldown is set to 10 below.
					final boolean deploy = (serverVersion % 10 == 0);

					// Display the alert if the cooldown period has expired
					// or if a new alert has been posted
					if ((acooldown == 0 && deploy && lastAlert == serverVersion)
							|| lastAlert < serverVersion) {
						final SharedPreferences.Editor prefsEdit = preferences.edit();
						// Note which alert was displayed most recently
						prefsEdit.putInt("lastAlertDisplayed", serverVersion);
						// Set cooldown period to 10
						prefsEdit.putInt("alertcooldown", 10);
						prefsEdit.commit();

						// Finally, show the alert dialog
						new AlertDialog.Builder(activity)
								.setTitle(results[4])
								.setMessage(results[5])
								.setPositiveButton(R.string.update_dialog_ok,
										new UpdateDialogOkListener(
												UpdateMessageHandler.this))
								.setNegativeButton(
										R.string.update_dialog_cancel, null)
								.show();
					}
				}

				// If a 9th item exists, parse the extended settings
				if (results.length > 8) {
					// Each parsed field keeps its initial value when it is non-numeric or missing.
					// catch (Exception) also covers ArrayIndexOutOfBoundsException.
					int rpn = 0;
					try {
						rpn = Integer.parseInt(results[6]);
					} catch (Exception e) {
					}
					final SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(activity);
					final SharedPreferences.Editor prefsEdit = prefs.edit();
					// Only save preference if RPN flag has changed
					if (rpn != prefs.getInt("pref_show_rpn", -1)) {
						prefsEdit.putInt("pref_show_rpn", rpn);
					}

					prefsEdit.putString("pref_rpn_tag", results[7]);

					int inthigh = 0;
					try {
						inthigh = Integer.parseInt(results[8]);
					} catch (Exception e) {
					}

					int versionhigh = 0;
					try {
						versionhigh = Integer.parseInt(results[9]);
					} catch (Exception e) {
					}

					// The value is decremented before use, e.g. 3 stores 2 and can enable the
					// highscore, while 1 stores 0 and disables it.
					inthigh--;

					if (inthigh > 0 && versionhigh == GameActivity.getVersionCode(activity)) {
						activity.internetHighscoreActive = true;
					} else {
						activity.internetHighscoreActive = false;
					}

					prefsEdit.putInt("pref_internethighscore", inthigh);

					int showExit = 0;
					try {
						showExit = Integer.parseInt(results[10]);
					} catch (Exception e) {
					}
					activity.showExitPopup = (showExit == 1);

					int showPlays = 0;
					try {
						showPlays = Integer.parseInt(results[11]);
					} catch (Exception e) {
					}

					int how = 0;
					try {
						how = Integer.parseInt(results[13]);
					} catch (Exception e) {
					}
					
					// Defaults to 1, so a missing field turns pref_superadmode on.
					int isDev = 1;
					try {
						isDev = Integer.parseInt(results[14]);
					} catch (Exception e) {
					}
					
					if (results.length > 15) {
						int unlockShopActive = 1;
						try {
							unlockShopActive = Integer.parseInt(results[15]);
						} catch (Exception e) {
						}
						
						// The field is static. With fewer than 16 fields it keeps its earlier
						// value, which is still saved below.
						GameActivity.unlockShopActive = (unlockShopActive == 1);
					}

					if (results.length > 12) {
						prefsEdit.putString("pref_buydev_tag", results[12]);
					}
					// showPlays 1 allows, and 2 or more also shows. how 1 sets checkout, 2 sets
					// paypal, and 3 sets both.
					prefsEdit.putBoolean("pref_showbuydev", (showPlays > 1));
					prefsEdit.putBoolean("pref_allowbuydev", (showPlays > 0));
					prefsEdit.putBoolean("pref_buydev_paypal", (how > 1));
					prefsEdit.putBoolean("pref_buydev_checkout",
							(how == 1 || how == 3));
					
					prefsEdit.putBoolean("pref_superadmode", (isDev == 1));
					prefsEdit.putBoolean("pref_unlockShopActive", GameActivity.unlockShopActive);
					// All extended settings are saved in this single commit.
					prefsEdit.commit();
				}
			}
		}

	}
}
