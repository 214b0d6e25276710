package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import sylalio.games.reactor.GameActivity;

/**
 * Simple utility class to implement an in-line listener for alert dialogs
 * requesting a game restart.
 */
final class RestartAfterLicenseListener implements DialogInterface.OnClickListener {
	
	/** The parent license handler */
	private DirectLicenseActivityHandler licenseHandler;

	/**
	 * Create a new listener
	 * 
	 * @param h
	 *            The parent license handler
	 */
	RestartAfterLicenseListener(DirectLicenseActivityHandler h) {
		licenseHandler = h;
	}

	/**
	 * The new GameActivity is started before this one finishes. The activity is read from the
	 * handler at click time.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		// Launch a new instance of the app and close this one
		licenseHandler.activity.startActivity(new Intent(
				licenseHandler.activity, GameActivity.class));
		licenseHandler.activity.finish();
	}
}
