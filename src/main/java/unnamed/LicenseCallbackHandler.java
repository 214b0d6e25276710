/*
 * Handler that unpacks licence messages: what 1 goes to onLicenseResult with full_licensed and
 * expiration, what 2 to onLicenseStatus with full_licensed and already_licensed; other codes, and
 * messages without full_licensed, are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

public abstract class LicenseCallbackHandler extends Handler {
	
	protected abstract void onLicenseResult (boolean full_licensed, String expired);
	protected abstract void onLicenseStatus (boolean full_licensed, boolean already_licensed);
	
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (msg.getData().containsKey("full_licensed")) {
				this.onLicenseResult (msg.getData().getBoolean("full_licensed"), msg.getData().getString("expiration"));
			}
			break;
		case 2:
			if (msg.getData().containsKey("full_licensed")) {
				this.onLicenseStatus (msg.getData().getBoolean("full_licensed"), msg.getData().getBoolean("already_licensed"));
			}
			break;
		}
	}
}
