/*
 * Dialog button handler that opens this app's market details page, built from the package name of
 * the activity held by the given UpdateMessageHandler; ServerMessageAndLicenceTest presses it as
 * the update alert's positive button.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class UpdateDialogOkListener implements DialogInterface.OnClickListener {
	
	private UpdateMessageHandler handler;
	
	
	public UpdateDialogOkListener(UpdateMessageHandler handler) {
		this.handler = handler;
	}
	
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		handler.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + handler.activity.getPackageName())));
	}
	
}
