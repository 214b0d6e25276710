/*
 * Dialog button handler that clears the adapter's shared dialogShowing flag, then cancels the
 * dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        DownloadAdapter.dialogShowing = false;

        dialog.cancel();
    }
}
