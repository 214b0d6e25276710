/*
 * Dialog button listener that cancels the dialog it belongs to.
 */
package unnamed;

import android.content.DialogInterface;

public final class DialogCancelListener implements
		DialogInterface.OnClickListener {
	public final void onClick(DialogInterface dlg, int which) {
		dlg.cancel();
	}
}
