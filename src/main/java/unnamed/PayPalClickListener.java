/*
 * Dialog button handler for AboutActivity that opens a fixed payment web page through an
 * ACTION_VIEW intent; AboutActivityTest reaches it through the upgrade dialog's neutral button.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import sylalio.games.reactor.AboutActivity;

public final class PayPalClickListener implements DialogInterface.OnClickListener {
	
	private AboutActivity activity;
	
	
	public PayPalClickListener(AboutActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// placeholder payment page
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://paypal.example/reactor")));
	}
	
}
