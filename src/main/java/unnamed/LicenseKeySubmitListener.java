package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import sylalio.games.reactor.GameActivity;

import org.apache.http.client.ResponseHandler;

/**
 * Handler for when the license key entry is submitted by the user. Stores the
 * license key and creates the license.
 */
public final class LicenseKeySubmitListener implements View.OnClickListener {

	/** Activity to use */
	private GameActivity activity;
	
	/** Text object */
	private EditText text;

	/**
	 * Create a new handler
	 * 
	 * @param a
	 *            Activity to use
	 * @param t
	 *            License key object
	 */
	public LicenseKeySubmitListener(GameActivity a, EditText t) {
		activity = a;
		text = t;
	}
	
	/**
	 * The key is committed to preferences before any request is made. A request thread starts only
	 * when the billing manager has a session, but createLicense always runs.
	 */
	public final void onClick(View v) {
		final String licenseKey = text.getText().toString();
		// Store the submitted license key in preferences
		final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
				activity).edit();
		editor.putString("directlicensekey", licenseKey);
		editor.commit();

		BillingManager bill = GameActivity.getBillingManager(activity);
		if (bill.session != null) {
			ResponseHandler handler = HttpPostTask.createResponseHandler(bill.responseSource);
			new LicenseRequestThread(bill, licenseKey,
					handler).start();
		}
		GameActivity.getLicenser(activity).createLicense(
				licenseKey);
	}

}
