// Stands in for the com.androidlicenser licensing library, which cannot be had.
package com.androidlicenser.android.licenser;

import android.os.Handler;

public abstract class LicenserResponseHandler extends Handler {
	protected abstract void createLicenseResult(boolean success, boolean alreadyLicensed);

	protected abstract void licenseCheckResult(boolean licensed, String expiration);
}
