package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.androidlicenser.android.licenser.LicenserResponseHandler;

import sylalio.games.reactor.GameActivity;
import sylalio.games.reactor.R;

/**
 * Simple license check handler.
 */
public final class DirectLicenseActivityHandler extends
		LicenserResponseHandler {

	/** The current activity */
	final GameActivity activity;
	
	/** Activity context */
	private Context context;

	/**
	 * Create a new DirectLicenseActivityHandler
	 * 
	 * @param a
	 *            The current activity
	 */
	public DirectLicenseActivityHandler(GameActivity a) {
		super();
		activity = a;
		context = a;
	}

	/**
	 * Either flag counts as licensed and is passed on with an empty expiration, so the success
	 * popup can appear. getLoadingDialog is called on every outcome.
	 */
	protected final void createLicenseResult(boolean success, boolean age) {
		final String infoLog = "Create License Result called! Licensed: "
				+ success + " alreadyLicensed: " + age;

		// If the license was successfully created or the server indicates
		// that the user is licensed, run the license check result handling
		if (success || age) {
			licenseCheckResult(success || age, "");
		}

		activity.getLoadingDialog();
	}

	protected final void licenseCheckResult(boolean flamingo, String hampster) {
		final String infoLog = "License Check Result called! Licensed: "
				+ flamingo + " expiration: " + hampster;

		final AlertDialog.Builder alert = new AlertDialog.Builder(context);

		boolean display = false;

		// Load preferences
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);
		final boolean old = prefs.getBoolean("directlicenseregistered", false);
		// Test if device status is the same as the status stored in the
		// preferences
		if (old != flamingo) {
			// A non-empty expiration stores the device as unlicensed, so an expiring license never
			// sets the registered flag.
			if (!hampster.equals("")) {

				flamingo = false;
			}
			final String preferencesLog = "Updating licensing information. Preference status: "
					+ old;
			// The flag is written only when it differs from the stored one, so repeated checks
			// write nothing.
			final SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("directlicenseregistered", flamingo);
			edit.commit();
		}
		// Display a popup if the user has just registered
		if (flamingo && !old) {
			display = true;
			// If an expiration date exists, skip sending a popup
			if (!hampster.equals("")) {
				final String errorLog = "Warning: License expires: "
						+ hampster;
				display = false;
			} else {
				alert.setTitle(R.string.direct_license_success_title);
				alert.setIcon(android.R.drawable.ic_dialog_info);
				alert.setMessage(R.string.direct_license_success_body);

				// The OK button restarts the game through RestartAfterLicenseListener.
				alert.setNegativeButton(R.string.direct_license_success_ok,
						new RestartAfterLicenseListener(this));
			}
		}

		// Nothing is shown if the status was already stored as licensed, the check failed, or an
		// expiration was given.
		if (display) {
			alert.show();
		}
	}
}
