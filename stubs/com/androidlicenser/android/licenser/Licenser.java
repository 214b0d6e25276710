// Stands in for the com.androidlicenser licensing library, which cannot be had.
// It never grants a licence: every key is refused.
package com.androidlicenser.android.licenser;

import android.content.Context;

public class Licenser {
	private final LicenserResponseHandler handler;

	public Licenser(Context context, String applicationKey, LicenserResponseHandler handler) {
		this.handler = handler;
	}

	public void createLicense(String key) {
		handler.post(new Runnable() {
			public void run() {
				handler.createLicenseResult(false, false);
			}
		});
	}
}
